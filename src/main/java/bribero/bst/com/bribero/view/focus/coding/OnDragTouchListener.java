package bribero.bst.com.bribero.view.focus.coding;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the player slide the cover image over the coding target pictures upwards to peek at them.
 * The cover follows the finger up to its own height plus the top/bottom padding of the strip, so
 * at the limit the strip is fully uncovered, and it drops back when released. The length of each
 * peek, from the first upward move to the release, is kept in milliseconds for getSeeTimes.
 */
public class OnDragTouchListener implements View.OnTouchListener {

    private ImageView imageView;
    private int paddingTB;
    private float downY;
    private long seeStartTime;
    private boolean isSeeing = false;
    private List<Long> seeTimes = new ArrayList<Long>();

    public OnDragTouchListener(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setPaddingTB(int paddingTB) {
        this.paddingTB = paddingTB;
    }

    /**
     * Puts the cover back in place and forgets the peeks of the previous round.
     */
    public void clear() {
        seeTimes.clear();
        isSeeing = false;
        imageView.setTranslationY(0);
    }

    public List<Long> getSeeTimes() {
        return seeTimes;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                float limit = -(imageView.getHeight() + paddingTB);
                if (dy > 0) {
                    dy = 0;
                } else if (dy < limit) {
                    dy = limit;
                }
                imageView.setTranslationY(dy);
                if (dy < 0 && !isSeeing) {
                    isSeeing = true;
                    seeStartTime = System.currentTimeMillis();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                imageView.setTranslationY(0);
                if (isSeeing) {
                    seeTimes.add(System.currentTimeMillis() - seeStartTime);
                    isSeeing = false;
                }
                return true;
        }
        return false;
    }
}
