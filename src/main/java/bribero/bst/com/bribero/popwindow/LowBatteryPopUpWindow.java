/*
 * Shows a full-screen, dimmed low-battery popup whose content depends on the battery value given
 * at construction. The constructor inflates the layout, picks one of two image and text variants,
 * and then configures the window. showPopupWindow centres the popup over a parent view. The close
 * button only dismisses; the turn-off button dismisses and then asks the BlueServiceManager
 * singleton to disconnect Bluetooth.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;

public class LowBatteryPopUpWindow extends PopupWindow implements View.OnClickListener {
    protected Context context;

    private View rootView;
    private TextView tv_body;
    private ImageView iv_body;
    private View iv_close;

    private View iv_turn_off;
    /**
     * True when the battery value is 60 or less. It hides the close button and turns off
     * outside-touch dismissal for the window.
     */
    private boolean isClose = false;

    public LowBatteryPopUpWindow(Context context, int batteryValue) {
        super();
        this.context = context;
        // Example: a value of 60 gives the "time to replace" variant with no close button, while
        // 61 gives the milder variant with the close button shown.
        isClose = batteryValue <= 60;
        rootView = View.inflate(context, R.layout.frame_low_battery_dialog, null);

        iv_close = rootView.findViewById(R.id.iv_close);
        iv_body = (ImageView) rootView.findViewById(R.id.iv_body);
        tv_body = (TextView) rootView.findViewById(R.id.tv_body);
        iv_turn_off = rootView.findViewById(R.id.iv_turn_off);
        iv_close.setOnClickListener(this);
        iv_turn_off.setOnClickListener(this);
        if (isClose) {
            iv_close.setVisibility(View.GONE);
            iv_body.setBackgroundResource(R.drawable.ic_low_battery_close);
            tv_body.setText("It's time to replace your batteries.");
        } else {
            iv_body.setBackgroundResource(R.drawable.ic_low_battery);
            tv_body.setText("Please replace your batteries.");
        }
        setWidgetView();

        setView();

    }


    private void setWidgetView() {
        setContentView(rootView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);//!!!shi di dian ji shi fou bian mian dao peitu ceng de dian ji
        this.setOutsideTouchable(!isClose);
        // An alpha of 100 out of 255 over black dims the screen behind the popup by about forty
        // percent.
        ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
        this.setBackgroundDrawable(dw);
        this.update();
        this.rootView.setOnClickListener(this);

    }

    private void setView() {
        this.rootView.setOnClickListener(this);

    }


    public void showPopupWindow(View parentView) {
        this.showAtLocation(parentView, Gravity.CENTER, 0, 0);

    }


    @Override
    public void onClick(View v) {
        // Only the two button ids are handled here; clicks from the root view or any other id fall
        // through with no action.
        switch (v.getId()) {
            case R.id.iv_close:

                dismiss();
                break;
            case R.id.iv_turn_off:

                // The popup is dismissed before the disconnect call, so it is already gone however
                // the disconnect turns out.
                dismiss();

                BlueServiceManager.getInstance().disconnectBlueTooth();
                break;
        }
    }




}
