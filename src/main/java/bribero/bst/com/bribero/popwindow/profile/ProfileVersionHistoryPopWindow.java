/*
 * Shows a full-screen popup listing the current user's orders under the current product version
 * and offering an upgrade. setData runs on every showPopupWindow call. It reads the product and
 * orders from CurrentSession, picks a progress image by order count and fills up to four fixed
 * text slots. Confirming notifies the host through onUpgradeVersion and closes the window.
 */
package bribero.bst.com.bribero.popwindow.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.view.login.RegisterActivity;
import bribero.bst.com.bribero.view.login.model.RegisterInfo;

public class ProfileVersionHistoryPopWindow extends PopupWindow implements OnClickListener {

	protected Context context;
	private CallbackListener listener;

	private View rootView;
	private View iv_version_index;
	private TextView tv_profile_version;

	public ProfileVersionHistoryPopWindow(Context context,CallbackListener listener) {
		this.context = context;
		this.listener = listener;
		rootView = View.inflate(context, R.layout.frame_profile_version_history, null);
		setWidgetView();
		setView();
	}

	private void setWidgetView() {
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
		setBackgroundDrawable(dw);
		update();
		iv_version_index = rootView.findViewById(R.id.iv_version_index);
		tv_profile_version = (TextView) rootView.findViewById(R.id.tv_profile_version);
		
		rootView.setOnClickListener(this);
		rootView.findViewById(R.id.iv_close)
				.setOnClickListener(this);
		rootView.findViewById(R.id.iv_confirm_btn).setOnClickListener(this);
		rootView.findViewById(R.id.iv_background)
				.setOnClickListener(this);
	}

	private void setView()
	{
		rootView.setOnClickListener(this);
	}
	
	public void showPopupWindow(View parentView) {
		setData();
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	public void setData(){
		int product = Integer.parseInt(CurrentSession.currentUserProduct);
		if(product == 5) product = 4;//product 5 is shown with the name of product 4
		tv_profile_version.setText("Version: "+RegisterActivity.PACKAGE_NAME_ARRAY[product]);
		List<RegisterInfo> ordersInfo = CurrentSession.currentUserProfile.ordersInfo;
		// The drawable is looked up by a name built from the order count, e.g. two orders give
		// ic_version_history_2. A name with no matching resource yields id 0, which leaves no
		// background.
		iv_version_index.setBackgroundResource(context.getResources().getIdentifier("ic_version_history_"+ordersInfo.size(), "drawable", context.getPackageName()));
		// Order i goes into the i-th of four fixed slots, which is made visible and given that
		// order's text. Slots beyond the list size keep their current state.
		for (int i = 0; i < ordersInfo.size(); i++) {
			RegisterInfo orderInfo = ordersInfo.get(i); 
			int vId = 0;
			switch (i) {
			case 0:
				vId = R.id.tv_profile_version_1;
				break;
			case 1:
				vId = R.id.tv_profile_version_2;
				break;
			case 2:
				vId = R.id.tv_profile_version_3;
				break;
			case 3:
				vId = R.id.tv_profile_version_4;
				break;
			}
			TextView textView = (TextView) rootView.findViewById(vId);
			textView.setVisibility(ViewGroup.VISIBLE);
			textView.setText(orderInfo.getOrderInfo());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Consumed so that taps on the content do not close the popup.
		case R.id.iv_background:
			break;
		case R.id.iv_confirm_btn:
			listener.onUpgradeVersion();
			dismiss();
			break;
		// The close button and taps outside the content close the popup without a callback.
		default:
			dismiss();
			break;
		}
	}

	public interface CallbackListener {
		void onUpgradeVersion();
	}
}
