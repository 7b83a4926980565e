/*
 * Hosts a PopupHelpAnimationView as a transparent full-screen popup. showPopupWindow passes the
 * view a type plus the step position and radius, then shows it centred. Taps dismiss the popup
 * only once the view reports that it has finished. Any dismissal tells the view to recycle its
 * resources.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

import bribero.bst.com.bribero.view.popuphelp.PopupHelpAnimationView;

public class PopupHelpPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    /**
     * Held weakly so that the popup does not keep the context alive.
     */
    protected WeakReference<Context> context;

    private PopupHelpAnimationView rootView;

    public PopupHelpPopWindow(Context context) {
        super();
        this.context = new WeakReference<Context>(context);
        rootView = new PopupHelpAnimationView(context);
        // A value of -1 is MATCH_PARENT, so the view fills the popup in both directions.
        rootView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

        setWidgetView();
        setView();
    }


    private void setWidgetView() {
        setContentView(rootView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.update();
        this.rootView.setOnClickListener(this);
        setOnDismissListener(this);

    }

    private void setView() {
        this.rootView.setOnClickListener(this);

    }


    public void showPopupWindow(View parentView, int curretnType, int stepX, int stepY, int stepRadis) {
        rootView.setCurrentValue(curretnType, stepX, stepY, stepRadis);
        this.showAtLocation(parentView, Gravity.CENTER, 0, 0);

    }


    @Override
    public void onClick(View v) {

        // Taps that arrive before the view reports finished are ignored, so the help cannot be
        // closed early by tapping.
        if (rootView.isFinished()) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Runs on every dismissal, including outside touches, so the view's resources are freed
        // however the popup closes.
        rootView.recycleResources();
    }


}
