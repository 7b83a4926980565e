/*
 * Abstract base screen for a paged focus exercise. onCreate sets the subclass layout and wires
 * whichever shared toolbar controls the layout has. onPostCreate starts a background task that
 * hides the content, runs prepareData off the main thread, then shows the screen, refreshes
 * arrows, title, bottom buttons and the description popup, and finally calls onDataPrepared.
 * Subclasses supply paging, text and layout through abstract methods, and opt into the reset,
 * submit, tip and rollback buttons by overriding the has* methods. Page clicks move the page and
 * call updateController, which reshows the description popup only when the info text has changed
 * since the last display.
 */
package bribero.bst.com.bribero.view.focus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.popwindow.FocusConfirmSubmitPopWindow;
import bribero.bst.com.bribero.popwindow.FocusDesctionPopWindow;
import bribero.bst.com.bribero.popwindow.FocusFailPopWindow;
import bribero.bst.com.bribero.popwindow.FocusPerfectPopWindow;
import bribero.bst.com.bribero.popwindow.FocusSubmitPopWindow;
import bribero.bst.com.bribero.popwindow.FocusTimePopWindow;
import bribero.bst.com.bribero.popwindow.FocusTitleListPopWindow;
import bribero.bst.com.bribero.popwindow.FocusWrongPopWindow;
import bribero.bst.com.bribero.popwindow.hw.HwFinishPopWindow;
import bribero.bst.com.bribero.view.TimeTextView;
import bribero.bst.com.bribero.view.focus.lookingtarget.View.TextViewWithImages;

public abstract class FocusBaseActivity extends BaseActivity implements View.OnClickListener,FocusTitleListPopWindow.FocusTitleListPopUpCallBackListener,
        PopupWindow.OnDismissListener ,FocusTimePopWindow.FocusTimePopUpCallBackListener, HwFinishPopWindow.HwFinishPopWindowCallbackListener {

    /**
     * Static, so one value is shared by every instance in the process; onCreate sets it back to
     * false each time a screen of this type is created.
     */
    public static boolean  isDescriptionOnlyImage = false;
    /**
     * Becomes true after the first layout pass has shown the popup, or when the reveal finishes.
     * Until then showInfoPopUpWindow defers the popup to a layout callback, because the anchor has
     * no position yet.
     */
    protected boolean isCreatd = false;
    /**
     * True when the last displayInfoUpWindow found the info text unchanged and so showed nothing;
     * onReset also forces it true.
     */
    protected boolean isDisplayedInfo = false;
    protected View rl_title;
    private TextView tv_title;
    protected ImageView iv_left_arrow;
    protected ImageView iv_right_arrow;
    /**
     * 用来定位弹出窗口的位置
     */
    private View iv_back;
    protected View rl_total;
    private View rl_submit;
    private View rl_back;
    private View rl_tip;
    private View iv_submit;
    private View iv_rollback;
    private View iv_reset;
    private View iv_tip;
    private View iv_info;
    private FocusDesctionPopWindow focusDesctionPopWindow;
    /**
     * Info text last put into the description popup. Setting it to null makes the next
     * displayInfoUpWindow show the popup again, as the info button and onPostExecute do.
     */
    protected String topDisplayInfoString;
    protected String descriptionNewLineImage;
    /**
     * Copied onto the popup's isShowTargetObject and targetObjectName on every display, so a
     * subclass must set both before the popup is shown or refreshed.
     */
    protected boolean isDescriptionNewLineImage = false;
    protected TextViewWithImages tv_info;

    private RevealView vPageCover;
    private ViewGroup rootView;

    /**
     * Detaches the cover from the content root and refreshes the controls and popup the same way
     * as after loading. It then sets isCreatd so that later popups open at once.
     */
    private RevealView.Listener onRevealFinish = new RevealView.Listener() {
        @Override
        public void onRevealFinish() {
            rootView.removeView(vPageCover);
            topDisplayInfoString = null;
            updateController();
            updateButtomController();
            isCreatd = true;
        }
    };
    private int revealX;
    private int revealY;
    private ProgressDialog dialog;
    /**
     * Drives rl_total visibility. A change made through setHasTotal takes effect only on the next
     * updateButtomController.
     */
    private boolean isHasTotal;
    private PrepareDataTask prepareDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // android.R.id.content is the parent of the inflated layout, so hiding it during loading
        // hides the whole screen.
        rootView = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));
        isDescriptionOnlyImage = false;

        iv_submit = findViewById(R.id.iv_submit);
        iv_rollback = findViewById(R.id.iv_rollback);
        iv_left_arrow = (ImageView) findViewById(R.id.iv_left_arrow);
        rl_title = findViewById(R.id.rl_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
        if(AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.teacher")){
            //如果打开子应用
            findViewById(R.id.iv_title_select).setVisibility(View.GONE);
        }
        tv_info = (TextViewWithImages) findViewById(R.id.tv_info);
        rl_back = findViewById(R.id.rl_back);
        iv_back = findViewById(R.id.iv_back);
        iv_reset = findViewById(R.id.iv_reset);
        rl_submit = findViewById(R.id.rl_submit);
        rl_tip = findViewById(R.id.rl_tip);
        rl_total = findViewById(R.id.rl_total);
        iv_info = (View) findViewById(R.id.iv_info);

        // Any control may be missing from a subclass layout, so a listener is attached only when
        // its view exists.
        if(iv_info != null){ iv_info.setOnClickListener(this);  }
        if (iv_rollback!=null){ iv_rollback.setOnClickListener(this); }
        if(iv_reset != null){ iv_reset.setOnClickListener(this);}
        if(iv_back!= null){ iv_back.setOnClickListener(this); }
        if(rl_submit != null){ rl_submit.setOnClickListener(this); }
        if(rl_tip!= null){ rl_tip.setOnClickListener(this); }
        if(iv_left_arrow!= null){ iv_left_arrow.setOnClickListener(this); }
        if(iv_right_arrow!= null) { iv_right_arrow.setOnClickListener(this); }
        if(rl_back!=null){ rl_back.setOnClickListener(this); }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Data is loaded off the main thread, once the subclass's onCreate has listed its images.
        // The content view stays hidden and a spinner shows until onPostExecute.
        prepareDataTask = new PrepareDataTask(this);
        prepareDataTask.execute();
    }



    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the subclass timer when the screen leaves the foreground; a subclass without a
        // timer returns null and nothing happens.
        if(getTimeTextView()!= null){   getTimeTextView().pause(); }
    }



    protected abstract TimeTextView getTimeTextView();

    /**
     * This helper and the two below call their views without null checks, so the layout must
     * contain them. Alpha dimming is applied only on API 11 and up, so older devices change only
     * the enabled state. Here the rl_submit container is enabled, while the iv_submit icon is the
     * one dimmed.
     */
    protected void setSubmitEnabled(boolean enable ){
        rl_submit.setEnabled(enable);
        if(enable){
            if(Build.VERSION.SDK_INT >= 11){
                iv_submit.setAlpha(1.0f);
            }
        }else{
            if(Build.VERSION.SDK_INT >= 11){
                iv_submit.setAlpha(0.5f);
            }
        }
    }

    protected void setRollBackEnabled(boolean enable){
        iv_rollback.setEnabled(enable);
        if(enable){
            if(Build.VERSION.SDK_INT >= 11){
                iv_rollback.setAlpha(1.0f);
            }
        }else{
            if(Build.VERSION.SDK_INT >= 11){
                iv_rollback.setAlpha(0.5f);
            }
        }
    }


    protected void setResetEnabled(boolean enable){
        iv_reset.setEnabled(enable);
        if(enable){
            if(Build.VERSION.SDK_INT >= 11){
                iv_reset.setAlpha(1.0f);
            }
        }else{
            if(Build.VERSION.SDK_INT >= 11){
                iv_reset.setAlpha(0.5f);
            }
        }
    }

    protected void updateTitle() {
        if (tv_title != null) {
            String title = getTitleString();
            if(title!= null) {
                // Drops the last two characters and adds a trailing space: for example, "ABCDE"
                // becomes "ABC ". A title shorter than two characters makes substring throw, and a
                // null title gives an empty label.
                title = title.substring(0, title.length() - 2);
            }
            title = title==null?"":title + " ";
            tv_title.setText(title);
        }
    }

    /**
     * Each optional control is shown or set to GONE, taking no space, according to its has* hook.
     * The total row reads the isHasTotal field directly, so an override of hasTotal does not
     * affect it.
     */
    protected void updateButtomController(){
        if(iv_reset != null){
            iv_reset.setVisibility(hasReset()?View.VISIBLE:View.GONE);
        }
        if(rl_submit!= null){
            rl_submit.setVisibility(hasSubmit()?View.VISIBLE:View.GONE);
        }
        if(rl_tip!= null){
            rl_tip.setVisibility(hasTip()?View.VISIBLE:View.GONE);
        }
        if(iv_rollback!=null){
            iv_rollback.setVisibility(hasRollBack()?View.VISIBLE:View.GONE);
        }
        if(rl_total!= null){
            rl_total.setVisibility(isHasTotal?View.VISIBLE:View.GONE);
        }
    }


    /**
     * Sets each arrow's enabled state and drawable together from hasProious and hasNext, then
     * updates the title and the info popup. It runs after every page move and after loading.
     */
    protected void updateController() {

        if (iv_left_arrow != null) {
            boolean hasProious = hasProious();
            iv_left_arrow.setEnabled(hasProious);
            iv_left_arrow.setBackgroundResource(hasProious ? R.drawable.iv_focus_left_select_arrow : R.drawable.iv_focus_left_default_arrow);
        }
        if (iv_right_arrow != null) {
            boolean hasNext = hasNext();
            iv_right_arrow.setEnabled(hasNext);
            iv_right_arrow.setBackgroundResource(hasNext ? R.drawable.iv_focus_right_select_arrow : R.drawable.iv_focus_right_default_arrow);
        }
        updateTitle();
        showInfoPopUpWindow();
    }


    /**
     * The default only marks the info as displayed; a subclass overrides it to restart the current
     * page.
     */
    protected void onReset() {
        isDisplayedInfo = true;
    }


    /**
     * These defaults hide every optional bottom control; a subclass returns true to show one.
     */
    protected boolean hasReset() {
        return false;
    }

    protected boolean hasSubmit() {
        return false;
    }

    protected boolean hasTip() {
        return false;
    }

    protected boolean hasRollBack() {
        return false;
    }


    protected abstract void onSubmit();

    protected void onShowTip() {

    }

    protected void onRollBack() {

    }

    protected boolean hasTotal(){
        return isHasTotal;
    }

    public void setHasTotal(boolean isHasTotal){
        this.isHasTotal = isHasTotal;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                hideSoftKeyboard();
                onBackPressed();
                break;
            case R.id.rl_title:
                // Opens the page-list popup with the focus type, page titles, page count and
                // current selection; the choice comes back through the
                // FocusTitleListPopUpCallBackListener this class implements.
                new FocusTitleListPopWindow(this,getFocusType(),this,getPageTitle(),getPageSize(),getCurrentSelectPage()).showPopupWindow(rl_title);
                break;
            case R.id.iv_reset:
                onReset();
                break;
            case R.id.iv_left_arrow:
                // The page changes first, so that updateController reads the new page's arrows,
                // title and info text.
                goToProious();
                updateController();
                break;
            case R.id.iv_right_arrow:
                goToNext();
                updateController();
                break;
            case R.id.iv_info:
                // Clearing the remembered text makes the equality check in displayInfoUpWindow
                // fail, so the same info opens again.
                topDisplayInfoString = null;
                showInfoPopUpWindow();
                break;
            case R.id.rl_back:
                // With a reset button present, rl_back does nothing here; the back button iv_back
                // always leaves.
                if(!hasReset()){
                    hideSoftKeyboard();
                    onBackPressed();
                }
                break;
            case R.id.iv_rollback:
                onRollBack();
                break;
            case R.id.rl_tip:
                onShowTip();
                break;
            case R.id.rl_submit:
                onSubmit();
                break;
        }
    }


    protected abstract String getFocusType();

    protected abstract String getPageTitle();

    protected abstract int getPageSize();

    protected abstract int getCurrentSelectPage();

    protected abstract void goToProious();

    protected abstract void goToNext();

    protected abstract boolean hasProious();

    protected abstract boolean hasNext();

    protected abstract String getInfoString();

    protected abstract String getTitleString();

    protected abstract int getLayoutId();

    protected abstract void prepareData();

    protected abstract void onDataPrepared();

    @Override
    protected void dispatchHttpResultMessage(Message msg) {

    }

    @Override
    protected void playMediaPlayer() {

    }

    /**
     * Before the first layout, iv_back has no screen position to anchor the popup, so display
     * waits for a layout callback. On API 16 and up that callback removes itself after one run;
     * below 16 it stays registered and runs on later layout passes too.
     */
    private void showInfoPopUpWindow() {
        if (!isCreatd) {
            ViewTreeObserver viewTreeObserver = iv_back.getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    displayInfoUpWindow();
                    if (Build.VERSION.SDK_INT >= 16) {
                        iv_back.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } 
                    isCreatd = true;
                }
            });
        } else {
            displayInfoUpWindow();
        }
    }

    private void displayInfoUpWindow() {
        // One popup is built lazily and reused for the activity's lifetime, with its text
        // alignment fixed at creation.
        if (focusDesctionPopWindow == null) {
            focusDesctionPopWindow = new FocusDesctionPopWindow(this, this);
            focusDesctionPopWindow.setDescriptionTextAlign(getInfoPopupTextDescriptionTextGravity());
        }
        focusDesctionPopWindow.isShowTargetObject = isDescriptionNewLineImage;
        focusDesctionPopWindow.targetObjectName = descriptionNewLineImage;
        // getInfoString must not return null here, because equals is called on it; onPostExecute,
        // by contrast, allows null.
        String currentDisplayInfoString = getInfoString();
        // If the same text comes twice in a row, the second call only sets isDisplayedInfo to true
        // and shows nothing.
        isDisplayedInfo = currentDisplayInfoString.equals(topDisplayInfoString);
        if (!currentDisplayInfoString.equals(topDisplayInfoString)) {
            String title = getTitleString();
            if(title!= null) {
                // Trims the title the same way as updateTitle, so the popup heading matches the
                // title bar.
                title = title.substring(0, title.length() - 2);
            }
            // A hidden popup is shown anchored on iv_back, while a visible one is updated in place
            // without reopening.
            if (!focusDesctionPopWindow.isShowing()) {
                focusDesctionPopWindow.showPopupWindow(iv_back,title ,currentDisplayInfoString);
            } else {
                focusDesctionPopWindow.updateTitleInfo(title,currentDisplayInfoString);
            }
            topDisplayInfoString = currentDisplayInfoString;
            onInfoPopUpDisplayed();
        }

    }

    /**
     * 信息弹框文本的对齐方式默认居中
     * @return
     */
    protected int getInfoPopupTextDescriptionTextGravity(){
        return Gravity.CENTER;
    }

    /**
     * A hook run after the description popup has been shown or updated, and also when it is
     * updated in place.
     */
    protected void onInfoPopUpDisplayed(){

    }
    protected void onInfoPopUpDismissed(){

    }

    /**
     * cancel(false) does not interrupt a running prepareData, but onPostExecute is not delivered
     * after a cancel. The popup's dismiss listener is cleared before dismissing, so teardown does
     * not call onInfoPopUpDismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(prepareDataTask != null){ prepareDataTask.cancel(false); }
        hideProgresDialog();
        if(focusDesctionPopWindow != null && focusDesctionPopWindow.isShowing()){ focusDesctionPopWindow.setOnDismissListener(null); focusDesctionPopWindow.dismiss(); }
        if(vPageCover != null){
            vPageCover.recyclerCaches();
        }
        vPageCover = null;
    }

    @Override
    public void onDismiss() {
        onInfoPopUpDismissed();
    }

    /**
     * Swaps the submit icon to a next image; resetSubmit puts back the submit image.
     */
    protected void updateSubmitToNext() {
        if(iv_submit!= null){
            iv_submit.setBackgroundResource(R.drawable.ic_focus_dialog_next);
        }
    }

    protected void resetSubmit() {
        if(iv_submit!= null){
            iv_submit.setBackgroundResource(R.drawable.ic_focus_submit);
        }
    }

    /**
     * Each result or confirm helper creates a new popup anchored on iv_back and keeps no
     * reference, so this class cannot close it later.
     */
    protected void displayPerfectDialog() {
        new FocusPerfectPopWindow(this, this).showPopupWindow(iv_back);
    }
    protected void displayConfirmSubmitDialog(FocusConfirmSubmitPopWindow.FocusConfirmSubmitPopUpCallBackListener confirmSubmitPopUpCallBackListener) {
        new FocusConfirmSubmitPopWindow(this, confirmSubmitPopUpCallBackListener).showPopupWindow(iv_back);
    }

    protected void displayWrongDialog(){
        new FocusWrongPopWindow(this).showPopupWindow(iv_back);
    }

    protected void displayWrongDialog( int description ) {
        new FocusFailPopWindow(this,description).showPopupWindow(iv_back);
    }
    protected void displayWrongDialog( int description, FocusFailPopWindow.FocusFailPopUpCallBackListener failPopUpCallBackListener) {
        new FocusFailPopWindow(this,description,failPopUpCallBackListener).showPopupWindow(iv_back);
    }

    protected void displaySubmitDialog(FocusSubmitPopWindow.FocusSubmitPopUpCallBackListener focusSubmitPopUpCallBackListener) {
        new FocusSubmitPopWindow(this, focusSubmitPopUpCallBackListener).showPopupWindow(iv_back);
    }

    protected void displayTimeDialog(FocusTimePopWindow.FocusTimePopUpCallBackListener focusTimePopUpCallBackListener, long time) {
        new FocusTimePopWindow(this, focusTimePopUpCallBackListener).showPopupWindow(iv_back, time);
    }
    /**
     * Works like displayTimeDialog, but first passes the number of tips used to the popup.
     */
    protected void displayTimeDialogWidthTipsUsed( FocusTimePopWindow.FocusTimePopUpCallBackListener focusTimePopUpCallBackListener, long time, int numTips) {
        FocusTimePopWindow focusTimePopWindow = new FocusTimePopWindow(this, focusTimePopUpCallBackListener);
        focusTimePopWindow.setNumberOfTipsUsed(numTips);
        focusTimePopWindow.showPopupWindow(iv_back, time);
    }

    /**
     * The homework-finish callbacks are empty here; subclasses override them to act on restart or
     * submit.
     */
    @Override
    public void onHomeWorkRestart() {

    }

    @Override
    public void onHomeWorkSubmit() {

    }

    /**
     * Builds the homework-finish popup with this activity as its callback listener, so the choice
     * reaches onHomeWorkRestart or onHomeWorkSubmit.
     */
    protected void displaySubmitHomeWorkDialog() {
        new HwFinishPopWindow(this, this,false).showPopupWindow(iv_back);
    }
    private void hideSoftKeyboard(){
        // Closes the keyboard of whichever view has focus; with no focused view, nothing happens.
        View view = this.getCurrentFocus();
        if(view !=null){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void hideProgresDialog() {
        // Does nothing when no dialog has been created or when it is already hidden.
        if (dialog != null) if (dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void showProgressDialog() {
        // Each call replaces the dialog field with a new spinner that neither back nor an outside
        // touch can cancel, so only hideProgresDialog closes it.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Static with a weak reference, so a pending task does not keep a finished activity strongly
     * reachable. Every callback returns early when the activity is gone.
     */
    static class PrepareDataTask extends AsyncTask<Void,Void,Void> {

        Reference<FocusBaseActivity> focusBaseActivityReference;

        PrepareDataTask(FocusBaseActivity focusBaseActivity){
            focusBaseActivityReference = new WeakReference<>(focusBaseActivity);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            FocusBaseActivity activity = focusBaseActivityReference.get();
            // A collected or finishing activity skips the spinner. Otherwise the whole content
            // root is hidden while loading, so half-built pages are never seen.
            if (activity == null || activity.isFinishing()) return;
            focusBaseActivityReference.get().showProgressDialog();
            focusBaseActivityReference.get().rootView.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // prepareData runs on a worker thread, so it must not touch views; if the activity has
            // been collected, loading is skipped.
            FocusBaseActivity activity = focusBaseActivityReference.get();
            if (activity == null) return null;
            activity.prepareData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            FocusBaseActivity activity = focusBaseActivityReference.get();
            // A finishing or collected activity gets no UI work after loading.
            if (activity == null || activity.isFinishing()) return;
            focusBaseActivityReference.get().hideProgresDialog();
            focusBaseActivityReference.get().rootView.setVisibility(View.VISIBLE);
            // tv_info shows the info text directly, with null shown as empty.
            if(focusBaseActivityReference.get().tv_info != null) {
                String info = focusBaseActivityReference.get().getInfoString();
                focusBaseActivityReference.get().tv_info.setText(info==null?"":info);
            }
            // Clearing the remembered text makes updateController show the popup for the first
            // page. onDataPrepared runs last, after the controls reflect the loaded data.
            focusBaseActivityReference.get().topDisplayInfoString = null;
            focusBaseActivityReference.get().updateController();
            focusBaseActivityReference.get().updateButtomController();
            focusBaseActivityReference.get().onDataPrepared();
        }
    };

}
