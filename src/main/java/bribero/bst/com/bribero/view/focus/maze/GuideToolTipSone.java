/*
 * Shows a small untitled, see-through dialog holding one tooltip image, placed at a caller-given
 * offset from the top-left of the screen, and closes it on touch. The constructor runs init, which
 * sets up the window and then calls setLayout to inflate the content. show(mgL, mgT) writes the
 * offset into the window attributes captured in init, then opens the dialog.
 */
package bribero.bst.com.bribero.view.focus.maze;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;

/**
 * 重点练习--->移动迷宫 tooltip 第二步
 */

public class GuideToolTipSone extends Dialog {

    private Context mContext;

    private ImageView ivText;

    public int mWidth = 245;//气泡底图的宽

    public int point = 88;//气泡中，小箭头的左右中心点位置

    private int mgL;

    private int mgT;

    private WindowManager.LayoutParams wmlp;

    public GuideToolTipSone(@NonNull Context context) {
        super(context);
        this.mContext = context;
        this.init();
    }

    private void init() {
        // Keeps the window's attribute object so show can set x and y later. With TOP|LEFT gravity
        // those values are offsets from the top-left corner.
        wmlp = this.getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;
        // Must come before the setContentView inside setLayout, since a window feature cannot be
        // requested once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setLayout();
    }

    /**
     * 动态的去设定布局
     */

    public void setLayout() {

        this.setContentView(R.layout.maze_tooltip_guide_sone);

        ivText = (ImageView) this.findViewById(R.id.rs_tooltip2);

        RelativeLayout.LayoutParams ivTextParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivTextParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        ivTextParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ivText.setLayoutParams(ivTextParam);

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
