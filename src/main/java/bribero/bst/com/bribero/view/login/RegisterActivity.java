/*
 * Registration screen where the user enters a name, email, username and password, picks a package,
 * and accepts the user agreement before submitting. Every text edit, package change or agreement
 * toggle re-runs the validation in submitRegister(false), which only enables or dims the submit
 * button. Pressing submit validates again with messages and focus, builds a RegisterInfo and sends
 * an order request. HTTP replies arrive in dispatchHttpResultMessage and drive the next step: a
 * paid package goes through the in-app purchase flow before the UserRegister is sent, while a
 * trial is sent directly. Registration is followed by a login call and then a jump to
 * ChooseCourseActivity.
 */
package bribero.bst.com.bribero.view.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.inappbilling.IabBroadcastReceiver;
import bribero.bst.com.bribero.inappbilling.IabHelper;
import bribero.bst.com.bribero.inappbilling.IabResult;
import bribero.bst.com.bribero.inappbilling.Inventory;
import bribero.bst.com.bribero.inappbilling.Purchase;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.MD5Util;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.ToastUtil;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;
import bribero.bst.com.bribero.view.login.model.RegisterInfo;
import bribero.bst.com.bribero.view.login.model.UserRegister;

/**
 * Acts as its own click listener, popup callback target and billing broadcast listener, so all
 * screen events and billing events meet in this one activity.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, RegisterChooseAgePopWindow.CallbackListener,
        RegisterPriceTypeInfoPopWindow.CallbackListener, IabBroadcastReceiver.IabBroadcastListener{
    public static final int PRICE_TYPE_NOTHING = 0;
    public static final int PRICE_TYPE_TRAIL = 1;
    public static final int PRICE_TYPE_PARENT_LITE = 2;
    public static final int PRICE_TYPE_PARENT_AGE_5_7 = 3;
    public static final int PRICE_TYPE_PARENT_ABOVE_AGE_7 = 4;
    /**
     * Indexed by the PRICE_TYPE constants, so PRICE_TYPE_PARENT_LITE (2) maps to 0.01;
     * String.valueOf of an entry becomes the product option sent to the server.
     */
    private static final double[] PRICE_ARRAY = { 0.00, 0.00, 0.01, 0.011, 0.012};
    public static final String[] PACKAGE_NAME_ARRAY = {"No Select", "Trail", "Parent Lite","Parent(Age 5-7)","Parent(Age > 7)"};
    /**
     * Also indexed by PRICE_TYPE; an entry is used as the SKU for the purchase flow, e.g. product
     * 3 launches "parent_age_5_7".
     */
    public static final String[] PACKAGE_ID_ARRAY = {"no_select","trail", "parent_lite","parent_age_5_7","parent_age_above_7"};
    private static final String TAG = "RegisterActivity";
    private static final int CHECKED = 1;
    private static final int UNCHECK = 0;
    /**
     * Request code given to launchPurchaseFlow; the purchase result comes back through
     * onActivityResult.
     */
    private static final int RC_REQUEST = 432;

    private View rlContainer;

    private View ivBackground;
    private View ivInputBackground;
    private UserRegister userRegister;
    private View ivPriceSelectTrail, ivPriceSelectParent, ivPriceSelectParentLite, submitRegisterBtn;
    private View vPriceSelectTrail, vPriceSelectParent, vPriceSelectParentLite, tvReadMoreBtn, vUserAgreement;
    /**
     * Starts at PRICE_TYPE_NOTHING, which fails validation until a package is chosen.
     */
    private int currentPriceType = PRICE_TYPE_NOTHING;
    private int userAgreement = UNCHECK;
    private ProgressDialog progressDialog;
    private EditText etFirstName, etLastName, etEmail, etAccount, etPassword;
    private TextView tvRequiredFLNameMsg, tvRequiredUsernameMsg, tvRequiredPasswordMsg, tvRequiredEmailMsg, tvParentAge;
    private BaseImageView ivRadioUserAgreement;
    private RegisterInfo registerInfo;
    /**
     * Set true only by a successful billing setup; paid packages are blocked at submit while it is
     * false.
     */
    private boolean isPayable = false;
    /**
     * Keeps the layout's original email message so it can be restored after the text was replaced
     * by the invalid-address message.
     */
    private CharSequence requiredEmailMsg;
    IabHelper mHelper;
    IabBroadcastReceiver mBroadcastReceiver;

    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {}
    };

    /**
     * Receives the result of onPay's purchase flow and sends the stored userRegister in every
     * case. Each failing condition below independently rewrites the product to trial: product "1"
     * and option "0.0", from String.valueOf(0.00).
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            // Execution continues after this check, so a missing helper still leads to the
            // registration request.
            if (mHelper == null){
                userRegister.getRegisterInfo().setProduct(String.valueOf(PRICE_TYPE_TRAIL));
                userRegister.getRegisterInfo().setProductOption(String.valueOf(PRICE_ARRAY[PRICE_TYPE_TRAIL]));
            }

            if (result.isFailure()) {
                userRegister.getRegisterInfo().setProduct(String.valueOf(PRICE_TYPE_TRAIL));
                userRegister.getRegisterInfo().setProductOption(String.valueOf(PRICE_ARRAY[PRICE_TYPE_TRAIL]));
            }
            // A null purchase fails this check, so a failed or cancelled purchase with no Purchase
            // object is also registered as a trial.
            if (!verifyDeveloperPayload(purchase)) {
                userRegister.getRegisterInfo().setProduct(String.valueOf(PRICE_TYPE_TRAIL));
                userRegister.getRegisterInfo().setProductOption(String.valueOf(PRICE_ARRAY[PRICE_TYPE_TRAIL]));
            }
            HttpLoginController.sendMessageToService(HttpLoginController.createUserRegister(userRegister));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.iv_background).setOnClickListener(this);
        ((ImageView)findViewById(R.id.iv_background)).setImageBitmap(ChooseActivity.bitmap);

        // Billing setup runs first because it is asynchronous; findView must run before
        // initAction, since addListener and setEnableSubmit use the fields it fills.
        initInAppBilling();
        findView();
        initAction();
    }

    @Override
    protected void dispatchHttpResultMessage(Message message) {
        // Dismissed for every reply, so each branch that sends another request must show the
        // dialog again itself.
        progressDialog.dismiss();
        switch (message.what){
            case 301:
                 afterLoginSuccess();
                break;
            case 302:
                ToastUtil.toastErrorMsg(this, message.obj);
                break;

            // The message object is a UserRegister; it is kept in the field because the purchase
            // listener and userRegisterSuccess read it later.
            case 1001:
                userRegister = (UserRegister)message.obj;
                // The product was stored as a string by submitRegister, so it is parsed back to a
                // PRICE_TYPE index here.
                int product = Integer.parseInt(userRegister.getRegisterInfo().getProduct());
                // Anything above trial (2, 3 or 4) is a paid package and goes to the store first,
                // e.g. product 2 launches SKU "parent_lite".
                if (product > PRICE_TYPE_TRAIL) {
                     onPay(PACKAGE_ID_ARRAY[product]);
                } else {
                    progressDialog.show();
                    HttpLoginController.sendMessageToService(HttpLoginController.createUserRegister(userRegister));
                }
               break;
            case 1002:
                ToastUtil.toastErrorMsg(this, message.obj);
                break;

            // After registration succeeds, a login request follows; its reply is handled by the
            // 301 branch.
            case 1101:
               userRegisterSuccess();
               break;
            case 1102:
                ToastUtil.toastErrorMsg(this, message.obj);
                break;
        }
    }

     private void findView(){
         ivBackground = findViewById(R.id.iv_background);
         ivInputBackground = findViewById(R.id.iv_input_background);
         rlContainer = findViewById(R.id.rl_container);
         etFirstName = (EditText)findViewById(R.id.et_first_name);
         etLastName = (EditText)findViewById(R.id.et_last_name);
         etEmail = (EditText)findViewById(R.id.et_email);
         etAccount = (EditText)findViewById(R.id.et_username);
         etPassword = (EditText)findViewById(R.id.et_password);
         tvRequiredFLNameMsg = (TextView)findViewById(R.id.tv_required_flname);
         tvRequiredUsernameMsg = (TextView)findViewById(R.id.tv_required_username_msg);

         tvRequiredPasswordMsg = (TextView)findViewById(R.id.tv_required_password_msg);
         tvRequiredEmailMsg = (TextView)findViewById(R.id.tv_required_email_msg);
         // Read before any validation changes the text, so the original message is captured.
         requiredEmailMsg = tvRequiredEmailMsg.getText();
         tvParentAge = (TextView) findViewById(R.id.tv_parent_age);

         vPriceSelectTrail = findViewById(R.id.v_price_select_trail_btn);
         vPriceSelectParentLite = findViewById(R.id.v_price_select_parent_lite_btn);
         vPriceSelectParent = findViewById(R.id.v_price_select_parent_btn);

         ivPriceSelectTrail = findViewById(R.id.iv_price_select_trail_btn);
         ivPriceSelectParentLite = findViewById(R.id.iv_price_select_parent_lite_btn);
         ivPriceSelectParent = findViewById(R.id.iv_price_select_parent_btn);
         vUserAgreement = findViewById(R.id.v_above_age_7);
         ivRadioUserAgreement = (BaseImageView)findViewById(R.id.iv_radio_age_5_7);

         findViewById(R.id.rl_radio_age_5_7).setOnClickListener(this);
         tvReadMoreBtn = findViewById(R.id.tv_read_more_btn);
         submitRegisterBtn = findViewById(R.id.iv_submit);
         findViewById(R.id.textView).setOnClickListener(this);
    }

    private void initAction(){
        addListener();
        // The button starts disabled because the empty form cannot pass validation.
        setEnableSubmit(false);
        progressDialog = new ProgressDialog(this);
        // Not cancelable, so the user cannot leave the spinner while a request is pending.
        progressDialog.setCancelable(false);
    }

    private void addListener(){
        ivBackground.setOnClickListener(this);
        ivInputBackground.setOnClickListener(this);
        rlContainer.setOnClickListener(this);
        vPriceSelectTrail.setOnClickListener(this);
        vPriceSelectParentLite.setOnClickListener(this);
        vPriceSelectParent.setOnClickListener(this);
        vUserAgreement.setOnClickListener(this);
        tvReadMoreBtn.setOnClickListener(this);
        submitRegisterBtn.setOnClickListener(this);
        // One watcher is shared by all five fields; any change re-runs silent validation to update
        // the submit button.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                submitRegister(false);
            }
        };
        etFirstName.addTextChangedListener(watcher);
        etLastName.addTextChangedListener(watcher);
        etEmail.addTextChangedListener(watcher);
        etAccount.addTextChangedListener(watcher);
        etPassword.addTextChangedListener(watcher);
    }

    private void setPriceType(int selectType){
        currentPriceType = selectType;
        // All three indicators are cleared first so only the new selection stays highlighted.
        ivPriceSelectTrail.setBackgroundResource(0);
        ivPriceSelectParent.setBackgroundResource(0);
        ivPriceSelectParentLite.setBackgroundResource(0);

        switch (selectType){
            case PRICE_TYPE_TRAIL:
                ivPriceSelectTrail.setBackgroundResource(R.drawable.ic_register_price_selected);
                break;
            case PRICE_TYPE_PARENT_LITE:
                ivPriceSelectParentLite.setBackgroundResource(R.drawable.ic_register_price_selected);
                break;
            // Both age options share the single parent indicator; tvParentAge shows which age was
            // picked.
            case PRICE_TYPE_PARENT_AGE_5_7:
            case PRICE_TYPE_PARENT_ABOVE_AGE_7:
                ivPriceSelectParent.setBackgroundResource(R.drawable.ic_register_price_selected);
                break;
            default:

        }
        setAgeType();
        // Re-validates so the submit button reflects the newly chosen package.
        submitRegister(false);
    }

    private void setAgeType(){
        if (currentPriceType == PRICE_TYPE_PARENT_AGE_5_7)
            tvParentAge.setText(" Age 5-7");
        else if (currentPriceType == PRICE_TYPE_PARENT_ABOVE_AGE_7)
            tvParentAge.setText(" Above Age 7");
        else
            tvParentAge.setText("");
    }

    private void setUserAgreementCheck(){
        // Each call toggles between CHECKED and UNCHECK and swaps the radio image to match.
        if ( userAgreement == CHECKED){
            userAgreement = UNCHECK;
            ivRadioUserAgreement.setBackgroundResource(R.drawable.ic_register_radio);
        }else{
            userAgreement = CHECKED;
            ivRadioUserAgreement.setBackgroundResource(R.drawable.ic_register_radio_checked);
        }
        submitRegister(false);
    }

    /**
     * Counts failing checks; when isSubmit is false it only sets the button state, and when true
     * it also shows messages, focuses the first failing field and sends the request. Focus follows
     * the order first name, last name, email, username, password, because each focus call is gated
     * on failsCount still being 0. For example, first name "Ann", empty last name and email "x"
     * focus the last name, show both messages and give failsCount 2.
     */
    private void submitRegister(final boolean isSubmit){
        // Values are trimmed, so whitespace-only input counts as empty and the password is stored
        // without surrounding spaces.
        String account = etAccount.getText().toString().trim();
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String email = etEmail.getText().toString().trim();

        int failsCount = 0;

        if (firstName.isEmpty() || lastName.isEmpty()) {
            if (firstName.isEmpty()) {
                failsCount++;
                if (isSubmit)
                    etFirstName.requestFocus();
            }
            if (lastName.isEmpty()) {
                if (failsCount == 0 && isSubmit)
                    etLastName.requestFocus();
                failsCount++;
            }
            if (isSubmit)
                tvRequiredFLNameMsg.setVisibility(View.VISIBLE);
        }else{
            if (isSubmit)
                tvRequiredFLNameMsg.setVisibility(View.INVISIBLE);
        }

        if (email.isEmpty()) {
            if (failsCount == 0 && isSubmit)
                etEmail.requestFocus();
            failsCount++;
            if (isSubmit) {
                // Restores the original text in case an earlier submit replaced it with the
                // invalid-address message.
                tvRequiredEmailMsg.setText(requiredEmailMsg);
                tvRequiredEmailMsg.setVisibility(View.VISIBLE);
            }
        }else{
            if (StringUtil.isValidEmail(email)) {
                if (isSubmit)
                    tvRequiredEmailMsg.setVisibility(View.INVISIBLE);
            }else {
                failsCount++;
                if (isSubmit) {
                    tvRequiredEmailMsg.setText("Invalid email address.");
                    tvRequiredEmailMsg.setVisibility(View.VISIBLE);
                }
            }
        }

        if (account.isEmpty()) {
            if (isSubmit)
                tvRequiredUsernameMsg.setVisibility(View.VISIBLE);
            if (failsCount == 0 && isSubmit)
                etAccount.requestFocus();
            failsCount++;
        }else{
            if (isSubmit)
                tvRequiredUsernameMsg.setVisibility(View.INVISIBLE);
        }

        if (password.isEmpty()) {
            if (failsCount == 0 && isSubmit)
                etPassword.requestFocus();
            failsCount++;
            if (isSubmit)
                tvRequiredPasswordMsg.setVisibility(View.VISIBLE);
        }else{
            if (isSubmit)
                tvRequiredPasswordMsg.setVisibility(View.INVISIBLE);
        }

        // PRICE_TYPE_NOTHING is below trial; this toast shows even when other fields also fail.
        if (currentPriceType < PRICE_TYPE_TRAIL){
            failsCount++;
            if (isSubmit)
                ToastUtil.toastString(this,"Please choose package.");
        }

        // Only counted when everything else passed, so the agreement toast appears only after the
        // rest of the form is valid.
        if ( userAgreement == UNCHECK && failsCount == 0){
            failsCount++;
            if (isSubmit)
                ToastUtil.toastString(this,"Please accept user agreement.");
        }

        if (!isSubmit){
            // Silent mode: the button is enabled exactly when failsCount is 0.
            setEnableSubmit(failsCount > 0 ? false : true);
        }else{
            if (failsCount <= 0) {
                // Product and option come from the current price type, e.g. Parent Lite gives "2"
                // and "0.01".
                registerInfo = new RegisterInfo(firstName, lastName, email, account,password, String.valueOf(currentPriceType),String.valueOf(PRICE_ARRAY[currentPriceType]));
                // Paid packages without working billing show a notice instead of sending;
                // onDismissInfowindow then continues the registration as a trial.
                if (!isPayable && currentPriceType >= PRICE_TYPE_PARENT_LITE){
                    displayNoticeDialog(R.drawable.ic_dialog_title_notice, getString(R.string.no_payment_msg), 135);
                }else {
                    progressDialog.show();
                    // The order reply is handled by the 1001 branch of dispatchHttpResultMessage.
                    callGetOrderRegisterApi();
                }
            }
        }
    }
    private void callGetOrderRegisterApi(){
        HttpLoginController.sendMessageToService(HttpLoginController.createUserGetOrderRegisterInfo(registerInfo));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // After finishing, the bitmap shared through ChooseActivity's static field is recycled and
        // the ImageView is cleared, because a recycled bitmap cannot be drawn.
        if (ChooseActivity.bitmap != null && !ChooseActivity.bitmap.isRecycled())
            ChooseActivity.bitmap.recycle();
        ChooseActivity.bitmap = null;
        ((ImageView)findViewById(R.id.iv_background)).setImageBitmap(null);
        overridePendingTransition(R.anim.slide_top_in, R.anim.slide_bottom_out);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_background:
                // Tapping the background area leaves the screen the same way the back key does.
                onBackPressed();
                break;
            case R.id.iv_input_background:
            case R.id.rl_container:
                closeKeyboard();
                break;

            case R.id.iv_submit:
                // Only this path runs validation with messages and can send the request.
                submitRegister(true);
                break;

            case R.id.tv_read_more_btn:
            case R.id.textView:
                new RegisterReadMorePopWindow(this).showPopupWindow(view);
                break;

            case R.id.rl_radio_age_5_7:
            case R.id.v_above_age_7:
                setUserAgreementCheck();
                break;

            case R.id.v_price_select_trail_btn:
                setPriceType(PRICE_TYPE_TRAIL);
                break;
            case R.id.v_price_select_parent_lite_btn:
                setPriceType(PRICE_TYPE_PARENT_LITE);
                break;

            case R.id.v_price_select_parent_btn:
                // The parent package needs an age choice, so the price type is set later through
                // onSubmitChooseAge.
                displayChooseAgeDialog();
                break;
        }
    }



    private void closeKeyboard(){
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Takes the clicked View to match a click-handler signature; the view itself is not used.
     */
    public void displayTrailInfo(View view){
        String desc = "Welcome to the exciting world of the iBrain!  The trial version will give " +
                "you a slight taste of what’s to be expected this fantastic learning platform.";
        displayPriceTypeInfo(R.drawable.ic_register_price_trail_tag, desc, 135);
    }

    public void displayParentLiteInfo(View view){
        String desc = "Parent Lite contain a “learn as you go” model of the iBrain Platform, within the package you will " +
                "have a small set of classes designed for beginner student of using the abacus tool and associated" +
                " Brain development games.  “Learn as you go” allow you to buy more classes and games as your child develop with your guide.";
        displayPriceTypeInfo(R.drawable.ic_register_price_parent_lite_tag, desc, 220);
    }

    public void displayParentInfo(View view){
        String desc = "Parent’s package is the most exciting of all.  This package comes with a mail delivered physical abacus, " +
                "teaching manual, and full set of classes (contents & mind development games) that will " +
                "allow your child to learn making number, addition, and subtraction on the abacus.";
        displayPriceTypeInfo(R.drawable.ic_register_price_parent_tag, desc, 138);
    }

    private void displayPriceTypeInfo(int icTag, String desc, int contentHH){
        RegisterPriceTypeInfoPopWindow popWindow = new RegisterPriceTypeInfoPopWindow(this);
        popWindow.setDescription(icTag, desc, contentHH);
        popWindow.showPopupWindow(submitRegisterBtn);
    }

    private void displayNoticeDialog(int icTag, String desc, int contentHH){
        RegisterPriceTypeInfoPopWindow popWindow = new RegisterPriceTypeInfoPopWindow(this, this);
        popWindow.setDescription(icTag, desc, contentHH);
        popWindow.showPopupWindow(submitRegisterBtn);
    }

    private void displayChooseAgeDialog(){
        RegisterChooseAgePopWindow popWindow = new RegisterChooseAgePopWindow(this, this);
        popWindow.showPopupWindow(submitRegisterBtn);
        // Preselects the current price type so an existing age choice is shown.
        popWindow.setSelectedItem(currentPriceType);
    }

    /**
     * The index is used directly as a price type and later indexes PRICE_ARRAY and
     * PACKAGE_ID_ARRAY, so it must be one of the PRICE_TYPE constants.
     */
    public void onSubmitChooseAge(int selectedIdx){
        setPriceType(selectedIdx);
        setAgeType();
    }

    private void userRegisterSuccess(){
        // Logs in with the just-registered username and the password passed through MD5Util.mmd5;
        // the reply arrives as 301 or 302.
        HttpLoginController.sendMessageToService(HttpLoginController.createUserLoginMessage(userRegister.getRegisterInfo().getUsername(),
                MD5Util.mmd5(userRegister.getRegisterInfo().getPassword()) ));
    }

    private void afterLoginSuccess(){

        // The flag is cleared before ChooseCourseActivity starts; with FLAG_ACTIVITY_CLEAR_TOP,
        // activities above an existing instance of it are finished.
        ChooseCourseActivity.IS_SHOW_TRAIL_NOTICE_DIALOG = false;
        Intent intent = new Intent(this, ChooseCourseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public static double[] getPriceArray(){
        return PRICE_ARRAY;
    }



    private void setEnableSubmit(boolean isEnable){
        submitRegisterBtn.setEnabled(isEnable);
        if ( isEnable) {
            // View.setAlpha exists only from API 11, so older devices get the enabled state
            // without the dimming.
            if (Build.VERSION.SDK_INT >= 11)
                submitRegisterBtn.setAlpha(1f);
        }else {
            if (Build.VERSION.SDK_INT >= 11)
                submitRegisterBtn.setAlpha(0.5f);
        }
    }



    @Override
    protected void playMediaPlayer() {

    }

    @Override
    public void onDismissInfowindow() {
        // Relies on registerInfo having been built by submitRegister(true) before the notice was
        // shown; the package is downgraded to trial with option "0.0" and the order request is
        // sent.
        registerInfo.setProduct(String.valueOf(PRICE_TYPE_TRAIL));
        registerInfo.setProductOption(String.valueOf(PRICE_ARRAY[PRICE_TYPE_TRAIL]));
        callGetOrderRegisterApi();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only if billing setup succeeded, so it is unregistered only in that
        // case.
        if (mBroadcastReceiver != null)
            unregisterReceiver(mBroadcastReceiver);

        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            // Nulled so a billing setup callback arriving after destruction sees null and
            // registers nothing.
            mHelper = null;
        }
    }

    private void initInAppBilling(){
        mHelper = new IabHelper(this);

        mHelper.enableDebugLogging(true);
        // Setup completes asynchronously; until it succeeds, isPayable stays false and paid
        // packages cannot be bought.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // The null check covers the activity being destroyed before setup finished.
                if (result.isSuccess() && mHelper != null) {
                    isPayable = true;
                    mBroadcastReceiver = new IabBroadcastReceiver(RegisterActivity.this);
                    // Listens for store purchase updates; receivedBroadcast then re-queries the
                    // inventory.
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    registerReceiver(mBroadcastReceiver, broadcastFilter);
                }
            }
        });
    }

    void complain(String message) {
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        try {
            // The inventory listener ignores its result, so this query has no visible effect here;
            // a concurrent async billing call raises the exception below.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain("Error querying inventory. Another async operation in progress.");
        }
    }

    public void onPay(String SKU) {
        String payload = "";
        try {
            // The outcome arrives through onActivityResult, which passes it to the helper, which
            // in turn calls mPurchaseFinishedListener.
            mHelper.launchPurchaseFlow(this, SKU, RC_REQUEST,mPurchaseFinishedListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            complain(e.getMessage() + "");
        }
    }

    boolean verifyDeveloperPayload(Purchase p) {
        // Returns true exactly when a Purchase object exists.
        return p == null ? false : true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Pass on the activity result to the helper for handling
        if (mHelper != null) {
            // The helper gets first refusal; results it does not handle fall through to the
            // default handling.
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        }
    }
}
