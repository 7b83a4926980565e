/*
 * Shows a full-screen form for editing the current user's personal and parent details, prefilled
 * from CurrentSession. The constructor inflates the layout, then setWidgetView configures the
 * window, looks up the views, wires the click handler and loads data. That order matters because
 * each step uses fields set by the one before. showPopupWindow reloads the data before every
 * display. onClick routes taps to local gender toggling, to validation in submitInfo, or to the
 * host through CallbackListener.
 */
package bribero.bst.com.bribero.popwindow.profile;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.UserProfileModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.view.CustomRadioButton;
import bribero.bst.com.bribero.view.login.RegisterActivity;

public class ProfilePopWindow extends PopupWindow implements OnClickListener {

	protected Context context;
	private CallbackListener listener;
	
	private View rootView;
	private EditText et_first_name;
	private EditText et_last_name;
	private EditText et_email;
	private EditText et_phone;
	private EditText et_password;
	private EditText et_age;
	private EditText et_school;
	private EditText et_father_name;
	private EditText et_father_email;
	private EditText et_father_phone;
	private EditText et_mother_name;
	private EditText et_mother_email;
	private EditText et_mother_phone;
	
	private CustomRadioButton rb_boy;
	private CustomRadioButton rb_girl;
	/**
	 * Last value passed to changeGender; it is copied into the submitted model.
	 */
	private String gender;
	private View iv_submit_btn;
	private ImageView iv_avatar;
	private View rl_username;
	private View rl_profile_avatar;
	private TextView tv_username;
	private TextView tv_profile_version;

	public ProfilePopWindow(Context context,CallbackListener listener) {
		this.context = context;
		rootView = View.inflate(context, R.layout.frame_profile, null);
		this.listener = listener;
		setWidgetView();
	}

	private void setWidgetView() {
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// Alpha 100 of 255 gives a translucent black scrim.
		ColorDrawable dw = new ColorDrawable(Color.argb(100, 0, 0, 0));
		setBackgroundDrawable(dw);
		update();
		findView();
		addListener();
		setDefaultData();
	}

	private void findView()
	{
		iv_avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
		rl_username = rootView.findViewById(R.id.rl_username);
		rl_profile_avatar = rootView.findViewById(R.id.rl_profile_avatar);
		tv_username = (TextView) rootView.findViewById(R.id.tv_username);
		tv_profile_version = (TextView) rootView.findViewById(R.id.tv_profile_version);
		et_first_name = (EditText) rootView.findViewById(R.id.et_first_name);
		et_last_name = (EditText) rootView.findViewById(R.id.et_last_name);
		et_email = (EditText) rootView.findViewById(R.id.et_email);
		et_phone = (EditText) rootView.findViewById(R.id.et_phone);
		et_password = (EditText) rootView.findViewById(R.id.et_password);
		et_age = (EditText) rootView.findViewById(R.id.et_age);
		et_school = (EditText) rootView.findViewById(R.id.et_school);
		et_father_name = (EditText) rootView.findViewById(R.id.et_father_name);
		et_father_email = (EditText) rootView.findViewById(R.id.et_father_email);
		et_father_phone = (EditText) rootView.findViewById(R.id.et_father_phone);
		et_mother_name = (EditText) rootView.findViewById(R.id.et_mother_name);
		et_mother_email = (EditText) rootView.findViewById(R.id.et_mother_email);
		et_mother_phone = (EditText) rootView.findViewById(R.id.et_mother_phone);
		rb_boy = (CustomRadioButton) rootView.findViewById(R.id.rb_boy);
		rb_girl = (CustomRadioButton) rootView.findViewById(R.id.rb_girl);
		iv_submit_btn = rootView.findViewById(R.id.iv_submit_btn);
		iv_submit_btn.setOnClickListener(this);
		
		// In the build whose application id matches this string, the version label and its icon
		// are hidden.
		if(AbacusMathGameApplication.APPLICATION_ID.equals("bribero.bst.com.teacher"))
		{
			tv_profile_version.setOnClickListener(null);
			tv_profile_version.setVisibility(ViewGroup.INVISIBLE);
			rootView.findViewById(R.id.iv_version_icon).setVisibility(ViewGroup.INVISIBLE);
		}
	}
	
	private void addListener()
	{
		rootView.setOnClickListener(this);
		rl_username.setOnClickListener(this);
		rl_profile_avatar.setOnClickListener(this);
		rootView.findViewById(R.id.iv_close)
				.setOnClickListener(this);
		rootView.findViewById(R.id.iv_background)
				.setOnClickListener(this);
		rb_boy.setOnClickListener(this);
		rb_girl.setOnClickListener(this);
		
		tv_profile_version.setOnClickListener(this);
	}
	
	public void showPopupWindow(View parentView) {
		// Reloading here discards any unsaved edits from an earlier showing, so each display
		// reflects the current session profile.
		setDefaultData();
		showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_background:
			break;
		case R.id.iv_submit_btn:
			submitInfo();
			break;
		case R.id.iv_buy_now_btn:
			dismiss();
			break;
		// Both the avatar row and the username row hand off to the host's avatar editor and close
		// this form.
		case R.id.rl_profile_avatar:
		case R.id.rl_username:
			listener.onEditAvatar();
			dismiss();
			break;
		// The form stays open while the host shows the version history.
		case R.id.tv_profile_version:
			listener.showProfileHistory();
			break;
		case R.id.rb_boy:
			changeGender("boy");
			break;
		case R.id.rb_girl:
			changeGender("girl");
			break;
		// Covers the close button and taps on rootView outside the content; no callback is made.
		default:
			dismiss();
			break;
		}
	}
	
	/**
	 * Any value other than "boy", compared ignoring case, checks the girl button, so exactly one
	 * button is checked. The string is stored as given, e.g. "Boy" from the session keeps its
	 * capital letter.
	 */
	private void changeGender(String gender)
	{
		if(gender.equalsIgnoreCase("boy"))
		{
			rb_boy.setChecked(true);
			rb_girl.setChecked(false);
		}
		else
		{
			rb_boy.setChecked(false);
			rb_girl.setChecked(true);
		}
		this.gender = gender;
	}
	
	private void setDefaultData(){
		UserProfileModel userProfile = CurrentSession.currentUserProfile;
		// The product code must be a numeric string because it is used directly as an index, e.g.
		// "3" selects PACKAGE_NAME_ARRAY[3].
		int product = Integer.parseInt(CurrentSession.currentUserProduct);
		if(product == 5) product = 4;//product 5 is shown with the name of product 4
		tv_profile_version.setText("Version: "+RegisterActivity.PACKAGE_NAME_ARRAY[product]);
		iv_avatar.setImageBitmap(userProfile.getAvatar());
		tv_username.setText(userProfile.username);
		et_first_name.setText(userProfile.firstName);
		et_last_name.setText(userProfile.lastName);
		et_email.setText(userProfile.email);
		et_phone.setText(userProfile.phone);
		// A null age leaves the field as it was; a stored "0" is shown as an empty field rather
		// than as zero.
		if(userProfile.age!=null) 
			et_age.setText(userProfile.age.equalsIgnoreCase("0") ? "" : userProfile.age);
		
		// An empty stored gender selects boy, which also sets the gender that is submitted later.
		if(userProfile.gender.isEmpty())
			changeGender("boy");
		else
			changeGender(userProfile.gender);
			
		et_school.setText(userProfile.school);
		et_father_name.setText(userProfile.fatherName);
		et_father_email.setText(userProfile.fatherEmail);
		et_father_phone.setText(userProfile.fatherPhone);
		et_mother_name.setText(userProfile.motherName);
		et_mother_email.setText(userProfile.motherEmail);
		et_mother_phone.setText(userProfile.motherPhone);
		
		rb_boy.setText(R.string.profile_boy);
		rb_girl.setText(R.string.profile_girl);
	}
	
	/**
	 * Fields are checked in order: first name, last name, email. The first one that fails gets
	 * focus and nothing is sent. Password and the remaining fields are taken as typed, empty
	 * values included.
	 */
	private void submitInfo(){
		String firstName = et_first_name.getText().toString();
		if(firstName.isEmpty())
		{
			et_first_name.requestFocus();
		}
		else
		{
			String lastName = et_last_name.getText().toString();
			if(lastName.isEmpty())
			{
				et_last_name.requestFocus();
			}
			else
			{
				String email = et_email.getText().toString();
				if(!StringUtil.isValidEmail(email))
				{
					et_email.requestFocus();
				}
				else
				{
					String password = et_password.getText().toString();
					// A new model is built on each submit, so only the fields set below reach the
					// listener. The popup is not dismissed here.
					UserProfileModel userProfile = new UserProfileModel();
					userProfile.password = password;
					userProfile.id = CurrentSession.currentUserId;
					userProfile.firstName = firstName;
					userProfile.lastName = lastName;
					userProfile.email = email;
					userProfile.phone = et_phone.getText().toString();
					userProfile.age = et_age.getText().toString();
					userProfile.gender = gender;
					userProfile.school = et_school.getText().toString();
					userProfile.fatherName = et_father_name.getText().toString();
					userProfile.fatherEmail = et_father_email.getText().toString();
					userProfile.fatherPhone = et_father_phone.getText().toString();
					userProfile.motherName = et_mother_name.getText().toString();
					userProfile.motherEmail = et_mother_email.getText().toString();
					userProfile.motherPhone = et_mother_phone.getText().toString();
					userProfile.updateProfileType = 2;
					this.listener.onConfirmSubmit(userProfile);
				}
			}
		}
	}

	public interface CallbackListener {
		void onConfirmSubmit(UserProfileModel userProfile);
		void onEditAvatar();
		void showProfileHistory();
	}
}
