/*
 * Square text cell: a RelativeLayout holding a centred SquareTextView, with text size and margin
 * scaled from a given width. Its background and text colour come from the selection state, and
 * unselected cells alternate between two backgrounds by index parity. Callers change the public
 * isSelected or enable fields and call changeUI to redraw.
 */
package bribero.bst.com.bribero.view.focus.lookingtarget.View;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;

public class ShadowTextView extends RelativeLayout {


    public boolean isSelected = false;
    public boolean enable = true;
    private String text;
    private SquareTextView textView;
    private Context mContext;
    private int index;
    private float textSize;

    private RelativeLayout.LayoutParams layoutParams;
    private int margin;

    public ShadowTextView(Context context, float width, int index) {
        super(context);
        mContext = context;
        int size;
        // The factor drops from 40 to 22 to 26 as width rises; e.g. width 1600 gives 26×1600/1000
        // = 41.6, and width 1000 gives 40×1000/1000 = 40.
        if(width>=1600){
            size=26;
        }else if(width>=1200){
            size=22;
        }else{
            size=40;
        }
        textSize = (size * width) / 1000;//设置文字大小
        this.index = index;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Half a percent of width, cut to int: width 1600 gives an 8 px margin, and any width
        // under 200 gives 0.
        margin = ((int) (width * 5)) / 1000;
        layoutParams.setMargins(margin, margin, margin, margin);
        init();
    }

    private void init() {
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView = new SquareTextView(mContext);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        // text is still null here because init runs from the constructor before any setText.
        textView.setText(text);
        textView.setTextSize(textSize);
        // Must follow the creation of textView, since changeUI sets its colour; enable starts
        // true, so the first background already depends on index.
        changeUI();
        addView(textView);
    }


    /**
     * Safe to call after construction because the constructor's init always creates textView
     * first.
     */
    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

    public void changeUI() {
        if (enable) {
            if (isSelected) {
                setBackgroundResource(R.drawable.looking_target_text_bg_active);
                textView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                // Even and odd indexes get different backgrounds, so neighbouring cells alternate.
                if (index % 2 == 0) {
                    setBackgroundResource(R.drawable.looking_target_text_bg);
                } else {
                    setBackgroundResource(R.drawable.looking_target_text_bg1);
                }
                textView.setTextColor(Color.parseColor("#577cb7"));
            }

        }
        setLayoutParams(layoutParams);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children with the original specs; only the cell's own height
        // is then forced to its width, which makes it square.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
