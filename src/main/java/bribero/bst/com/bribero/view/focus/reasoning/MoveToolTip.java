/*
 * Shows a title-less, transparent, non-dimming dialog at a chosen screen point. It holds a text
 * image and a hand view, each sized as a fraction of the width and height given at construction.
 * setLayout must run before setPopUpDescption or show(x, y), and any touch closes the dialog.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;

public class MoveToolTip extends Dialog {

    private Context mContext;
    private WindowManager.LayoutParams wmlp;

    private RelativeLayout rlToolTipMoveRoot;

    private ImageView ivText;
    private View ivHand;

    private int mWidth;
    private int mHeight;

    private int mgL;
    private int mgT;

    public MoveToolTip(@NonNull Context context, int with, int mHeight) {
        super(context);
        this.mContext = context;
        this.mWidth = with;
        this.mHeight = mHeight;

        init();
    }

    /**
     * Runs from the constructor so the no-title request comes before setContentView in setLayout;
     * TOP|LEFT gravity makes the x and y set in show offsets from the top-left corner.
     */
    private void init() {
        wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Valid only after setLayout has assigned ivText.
     */
    public void setPopUpDescption(int descid) {
        ivText.setImageResource(descid);


    }

    public void setLayout(int id) {
        setContentView(id);
        rlToolTipMoveRoot = (RelativeLayout) findViewById(R.id.rl_tooltip_move_root);
        ivText = (ImageView) findViewById(R.id.rs_tooltip2);
        ivHand = findViewById(R.id.rs_hand);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(mWidth, mHeight);
        rlToolTipMoveRoot.setLayoutParams(flp);

        // Sizes use integer math: with mWidth 500 and mHeight 400, the text is 450 wide, aligned
        // bottom-right, and sits 80 above the bottom edge.
        RelativeLayout.LayoutParams ivTextParam = new RelativeLayout.LayoutParams(mWidth * 90 / 100, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivTextParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ivTextParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivTextParam.setMargins(0, 0, 0, mHeight / 5);
        ivText.setLayoutParams(ivTextParam);

        // Same example: the hand is 166 wide (500 / 3 truncated), right-aligned, and 20 below the
        // top.
        RelativeLayout.LayoutParams ivHandParam = new RelativeLayout.LayoutParams(mWidth / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivHandParam.setMargins(0, 5 * mHeight / 100, 0, 0);
        ivHandParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ivHand.setLayoutParams(ivHandParam);

    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Dismisses on any touch, then still passes the event to Dialog's default handling.
        dismiss();
        return super.onTouchEvent(event);
    }

    /**
     * The position is written to the window attributes before super.show so the dialog opens at
     * (x, y).
     */
    public void show(int x, int y) {
        wmlp.x = x;
        wmlp.y = y;
        super.show();

    }

}
