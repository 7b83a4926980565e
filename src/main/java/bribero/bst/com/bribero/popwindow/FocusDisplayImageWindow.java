/*
 * Shows a bitmap at full screen width in a dimmed, full-screen popup that closes on any tap. The
 * constructor sets the image view's height so the bitmap keeps its aspect ratio at screen width,
 * then configures the window. showPopupWindow centres it over the given parent, and onClick simply
 * dismisses, with no callback to the caller.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.ScreenUtils;

public class FocusDisplayImageWindow extends PopupWindow implements View.OnClickListener {
    protected Context context;
    private View rootView;

    private ImageView iv_display;

    public FocusDisplayImageWindow(Context context, BitmapDrawable drawable) {
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_focus_displayimage, null);
        iv_display = ((ImageView) rootView.findViewById(R.id.iv_display));
        ViewGroup.LayoutParams layoutParams = iv_display.getLayoutParams();
        // Scale is screen width divided by bitmap width, as floats. For screenW 1080 and a 540x300
        // bitmap, scale is 2.0 and the height becomes 600. If ScreenUtils.screenW is still 0, the
        // height becomes 0.
        float scale = (float) ScreenUtils.screenW / (float) drawable.getBitmap().getWidth();
        // The int cast truncates, so 300 × 1.333 gives 399, not 400.
        layoutParams.height = (int) (drawable.getBitmap().getHeight() * scale);
        iv_display.setLayoutParams(layoutParams);
        iv_display.setBackgroundDrawable(drawable);
        setWidgetView();
        setView();
    }

    private void setWidgetView() {
        this.setContentView(rootView);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        this.update();

        rootView.setOnClickListener(this);
    }

    private void setView() {
        rootView.setOnClickListener(this);
    }

    public void showPopupWindow(View parentView) {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    /**
     * Every registered click, which here means only the root view, closes the window.
     */
    @Override
    public void onClick(View v) {
        this.dismiss();
    }
}
