/*
 * Shows a full-screen popup where the current user edits the username and avatar, prefilled from
 * CurrentSession. The constructor builds the views and a fresh UserProfileModel. setAvatar fills
 * that model with image data, and onConfirmSubmit adds the id and username before handing it to
 * the host through CallbackListener. Choosing an image is handed to the host via onPickImage, and
 * setAvatar is public so a picked bitmap can be passed back in.
 */
package bribero.bst.com.bribero.popwindow.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.UserProfileModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.BaseImageView;

public class ProfileAvatarPopWindow extends PopupWindow implements OnClickListener {

	protected Context context;
	private CallbackListener listener;
	
	private View rootView;
	private EditText etUsername;
	private BaseImageView iv_profile_avatar,iv_add_avatar_btn;
	private View btnConfirm;
	private UserProfileModel userProfile;

	public ProfileAvatarPopWindow(Context context,CallbackListener listener) {
		this.context = context;
		this.listener = listener;
		rootView = View.inflate(context, R.layout.frame_profile_avatar, null);
		btnConfirm = rootView.findViewById(R.id.iv_confirm_btn);
		etUsername = (EditText) rootView.findViewById(R.id.et_username);
		iv_profile_avatar = (BaseImageView) rootView.findViewById(R.id.iv_profile_avatar);
		iv_add_avatar_btn = (BaseImageView) rootView.findViewById(R.id.iv_add_avatar_btn);
		// Created before setWidgetView because setData, called inside it, runs setAvatar, which
		// writes into this model.
		userProfile = new UserProfileModel();
		setWidgetView();
		setView();
	}

	private void setWidgetView() {
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Alpha 100 of 255 gives a translucent black scrim behind the content.
		ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
		setBackgroundDrawable(dw);
		update();
		setData();
		
		rootView.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		iv_add_avatar_btn.setOnClickListener(this);
		rootView.findViewById(R.id.iv_close)
				.setOnClickListener(this);
		rootView.findViewById(R.id.iv_background)
				.setOnClickListener(this);
	}
	
	private void setData()
	{
		etUsername.setText(CurrentSession.currentUserProfile.username);
		// A non-null session avatar also goes through setAvatar, so the model is flagged as an
		// avatar update even when the user picks nothing new.
		setAvatar(CurrentSession.currentUserProfile.getAvatar());
	}
	
	private void setView()
	{
		rootView.setOnClickListener(this);
	}

	public void showPopupWindow(View parentView) {
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Taps on the content background are consumed here so they do not fall through to the
		// default branch and close the popup.
		case R.id.iv_background:
			break;
		case R.id.iv_confirm_btn:
			if(listener!=null){
				onConfirmSubmit();
			}
			break;
		case R.id.iv_add_avatar_btn:
			listener.onPickImage();
			break;
		// Reached by the close button and by taps on rootView outside the content; the host is
		// told before the window closes.
		default:
			listener.onDismissAvatarPopWindow();
			dismiss();
			break;
		}
	}
	
	/**
	 * A null image hides the preview and leaves the model untouched. Otherwise the preview shows a
	 * circular crop, while the model keeps the full bitmap and its Base64 form.
	 */
	public void setAvatar(Bitmap image)
	{
		if(image==null) iv_profile_avatar.setVisibility(ViewGroup.GONE);
		else
		{
			iv_profile_avatar.setImageBitmap(GetResourceUtil.circleBitmap(image));
			userProfile.bitmap = image;
			userProfile.isUdateAvatar = true;
			userProfile.avatarPicture = GetResourceUtil.bitmapToBase64(image);
			iv_profile_avatar.setVisibility(ViewGroup.VISIBLE);
		}
	}
	
	/**
	 * An empty username only moves focus back to the field. The popup also stays open after a
	 * valid submit, so closing it is left to the listener.
	 */
	private void onConfirmSubmit(){
		String username = etUsername.getText().toString();
		if(username.isEmpty())
		{
			etUsername.requestFocus();
		}
		else
		{
			userProfile.id = CurrentSession.currentUserId;
			userProfile.username = username;
			this.listener.onConfirmProfileAvatar(userProfile);
		}
	}

	public interface CallbackListener {
		void onConfirmProfileAvatar(UserProfileModel userProfile);
		void onDismissAvatarPopWindow();
		void onPickImage();
	}
}
