/*
 * Shows a full-screen, untitled, transparent dialog with a tooltip text image and a hand image,
 * and closes it on touch. Both images are sized from the width and margin passed to the
 * constructor. The constructor stores those values before calling init, because init calls
 * setLayout, which reads them to build the layout params. show(mgL, mgT) sets the window's
 * top-left offset before opening the dialog.
 */
package bribero.bst.com.bribero.view.focus.maze;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;

/**
 * 重点训练 第一步 进来提示
 */
public class GuideTooltip extends Dialog {

    private Context mContext;

    private View rlMain;

    private ImageView ivText;

    private View ivHand;

    private int mWidth;//气泡底图的宽

    private int mgTop;//文字图片的上边距

    private int mgL;

    private int mgT;

    private int[] pos;

    private WindowManager.LayoutParams wmlp;

    public GuideTooltip(@NonNull Context context, int layoutWidth, int margin, int[] pos) {
        super(context);
        this.mContext = context;
        this.mWidth = layoutWidth;
        this.mgTop = margin;
        this.pos = pos;
        this.init();
    }

    private void init() {
        wmlp = this.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window spans the whole screen, so a touch anywhere on it that no child view handles
        // reaches onTouchEvent and dismisses the guide.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setLayout();
    }

    /**
     * 动态的去设定布局
     */

    public void setLayout() {
        this.setContentView(R.layout.maze_tooltip_guide);

        rlMain = this.findViewById(R.id.rl_main);

        ivText = (ImageView) this.findViewById(R.id.rs_tooltip2);
        ivHand = this.findViewById(R.id.rs_hand);

        RelativeLayout.LayoutParams ivTextParam = new RelativeLayout.LayoutParams(mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text image is pushed down by 1.2 times the margin, truncated to int: a margin of 100
        // gives a top margin of 120.
        ivTextParam.setMargins(0, (int) (mgTop * 1.2), 0, 0);
        ivTextParam.addRule(RelativeLayout.ALIGN_PARENT_START);
        ivTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivText.setLayoutParams(ivTextParam);

        RelativeLayout.LayoutParams rlMainParam = new RelativeLayout.LayoutParams(mWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlMain.setLayoutParams(rlMainParam);

        // The hand is 40% of the bubble width, computed in integer math, and centred along the
        // top: a width of 300 gives 120.
        RelativeLayout.LayoutParams ivHandParam = new RelativeLayout.LayoutParams(mWidth * 40 / 100, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivHandParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivHandParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivHand.setLayoutParams(ivHandParam);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        dismiss();
        return super.onTouchEvent(event);
    }

    /**
     * mgL:距离左边的距离，mgT:距离设备上边的距离
     *
     * @param mgL
     * @param mgT
     */
    public void show(int mgL, int mgT) {
        wmlp.x = mgL;
        wmlp.y = mgT;
        super.show();
    }

}
