/*
 * Shows a title-less, transparent, non-dimming dialog at a given screen point, sized only from the
 * width passed in. A text image spanning that width sits above a hand strip. The constructor
 * prepares the window, and setLayout must run before setPopUpDescption, show or showNoHand.
 * showNoHand opens the dialog with the hand strip hidden, and any touch closes it.
 */
package bribero.bst.com.bribero.view.focus.reasoning;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;

public class ToolTip extends Dialog {

    private Context mContext;
    private WindowManager.LayoutParams wmlp;

    private ImageView ivText;
    private View ivHand;
    private View rlHand;

    private int mWidth;

    private int mgL;
    private int mgT;

    public ToolTip(@NonNull Context context, int width) {
        super(context);
        this.mContext = context;
        this.mWidth = width;

        init();
    }

    /**
     * Called from the constructor so the no-title request comes before setContentView in
     * setLayout; TOP|LEFT gravity makes the x and y of show and showNoHand offsets from the
     * top-left corner.
     */
    private void init() {
        wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setPopUpDescption(int descid) {
        ivText.setImageResource(descid);
    }

    public void setLayout(int id) {
        setContentView(id);
        ivText = (ImageView) findViewById(R.id.rs_tooltip2);
        rlHand = findViewById(R.id.rl_hand);
        ivHand = findViewById(R.id.rs_hand);

        LinearLayout.LayoutParams ivTextParam = new LinearLayout.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivText.setLayoutParams(ivTextParam);

        // With mWidth 600, the strip is 180 tall and the hand is 225 wide (180 * 100 / 80), placed
        // right-aligned below the text image.
        int rlHandHeight = mWidth * 30 / 100;
        LinearLayout.LayoutParams rlHandParam = new LinearLayout.LayoutParams(mWidth, rlHandHeight);
        rlHand.setLayoutParams(rlHandParam);

        int ivHandWidth = rlHandHeight * 100 / 80;
        RelativeLayout.LayoutParams ivHandParam = new RelativeLayout.LayoutParams(ivHandWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivHandParam.addRule(RelativeLayout.BELOW, R.id.rs_tooltip2);
        ivHandParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivHand.setLayoutParams(ivHandParam);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }

    public void show(int x, int y) {
        wmlp.x = x;
        wmlp.y = y;
        super.show();

    }

    /**
     * The strip stays GONE for any later show call on this instance, since show never makes it
     * visible again.
     */
    public void showNoHand(int x, int y) {
        wmlp.x = x;
        wmlp.y = y;
        rlHand.setVisibility(View.GONE);
        super.show();

    }

}
