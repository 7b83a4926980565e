/*
 * Shows the user's courses as a horizontally scrolling row of image cards and opens the class
 * chooser for the card that is tapped. onCreate binds the views, wires the listeners and builds
 * the cards. The card names come from the user role list or the session course list, chosen by the
 * static isAppParent flag. updateSessionState rebuilds the cards when the session changes.
 * Scrolling keeps the first on-screen card enlarged, and when logged out a single login prompt
 * card is shown.
 */
package bribero.bst.com.bribero.view.choose;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.AbacusMathGameApplication;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.model.UserRoleModel;
import bribero.bst.com.bribero.service.HttpLoginController;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.ScreenUtils;
import bribero.bst.com.bribero.util.StringUtil;
import bribero.bst.com.bribero.util.UserRoleManager;
import bribero.bst.com.bribero.view.login.RegisterActivity;
import bribero.bst.com.bribero.view.login.TextViewRubrikBold;

public class ChooseCourseActivity extends ChooseBaseActivity {

    public static final String TAG = "ChooseCourseActivity";

    /**
     * Static, so every instance shares it; onCreate sets it by comparing the application id with a
     * fixed id, ignoring case, and later methods read it to choose between the role list and the
     * course list.
     */
    public static boolean isAppParent = false;

    private LinearLayout llCoursesContainer;

    private HorizontalScrollView hsvCourses;

    private ImageView ivBackground;

    /**
     * Pixel width of the enlarged card image, read from a dimension resource in onCreate; it is
     * used for the first card at build time and for whichever card is zoomed while scrolling.
     */
    private int ZOOM_IMAGE_WIDTH;
    private RelativeLayout rlUpdatePackageBtn;
    private TextView tvCurrentPackageTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before findView, which hides the upgrade button and the package label when
        // the flag is false.
        isAppParent = AbacusMathGameApplication.APPLICATION_ID.equalsIgnoreCase("bribero.bst.com.parentdemo");
        ZOOM_IMAGE_WIDTH = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_list_item_zoom_width);
        // findView must run before addLister and setView, because both use the views it binds.
        findView();
        addLister();
        setView();
        updateTopController();

        // When logged out with a stored password, a login message is sent with the stored account;
        // with no stored password the user goes to the login page instead. The upgrade button is
        // only set up here when already logged in.
        if (CurrentSession.isLogouted()) {
            if (StringUtil.notNull(MyPreference.getInstance().getUserPassword())) {
                HttpLoginController.sendMessageToService(HttpLoginController.createUserLoginMessage(MyPreference.getInstance().getUserAccount(), MyPreference.getInstance().getUserPassword()));
            } else {
                //跳转至登录界面，获取最新的个人信息
                goingToLoginPage();
            }
        } else if (isAppParent) {
            setupUpgradeButton();
        }
    }

    private void findView() {
        rlUpdatePackageBtn = (RelativeLayout) findViewById(R.id.rl_upgrade_package_btn);
        tvCurrentPackageTag = (TextView) findViewById(R.id.tv_current_package);
        if (!isAppParent) {
            rlUpdatePackageBtn.setVisibility(View.GONE);
            tvCurrentPackageTag.setVisibility(View.GONE);
        }

        hsvCourses = (HorizontalScrollView) findViewById(R.id.hsv_courses);
        llCoursesContainer = (LinearLayout) findViewById(R.id.ll_courses_container);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        ivBackground.setOnClickListener(this);

        // iv_choose_top and icTopMargin come from the base class; this page overrides the top
        // image's margin with its own dimension.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_choose_top.getLayoutParams();
        icTopMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_logo_margin_top);
        layoutParams.topMargin = icTopMargin;
        iv_choose_top.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only on creation.
        updateBackground(ivBackground);
    }

    private void addLister() {
        if (isAppParent) {
            rlUpdatePackageBtn.setOnClickListener(this);
        }
        // The listener is on the scroll view's tree observer, so any scroll change re-picks the
        // zoomed card.
        hsvCourses.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                changeCourseImageSize();
            }
        });
    }

    /**
     * Scans the cards in index order and zooms the first one whose left edge on screen lies
     * between -5 and screenW + 5. With screenW 1280 and cards at x = -400, 300 and 900, the card
     * at 300 is picked because -400 is out of range. That card is widened to ZOOM_IMAGE_WIDTH and
     * all the others are reset; if no card qualifies, nothing changes.
     */
    private void changeCourseImageSize() {
        for (int i = 0; i < currentCourseList.size(); i++) {
            // setView tags each card with its Integer index, so looking up tag i finds card i;
            // this holds only while currentCourseList and the container are built together.
            RelativeLayout rlItem = (RelativeLayout) llCoursesContainer.findViewWithTag(i);
            int[] loc = {0, 0};
            rlItem.getLocationOnScreen(loc);
            int x = loc[0];
            if (x > -5 && x < ScreenUtils.screenW + 5) {
                // Zoom the first visible course image, reset all the others
                setImageSize((ImageView) rlItem.getChildAt(0), ZOOM_IMAGE_WIDTH, ViewGroup.LayoutParams.WRAP_CONTENT);
                clearCourseImageSize(i);
                break;
            }
        }
    }

    /**
     * Resets every card except the one at index to wrap-content size.
     */
    private void clearCourseImageSize(int index) {
        for (int i = 0; i < currentCourseList.size(); i++) {
            RelativeLayout rlItem = (RelativeLayout) llCoursesContainer.findViewWithTag(i);
            if (i != index) {
                setImageSize((ImageView) rlItem.getChildAt(0), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Replaces the image's layout params with new RelativeLayout params, so any rules the old
     * params held are dropped.
     */
    private void setImageSize(ImageView imageView, int w, int h) {
        android.widget.RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        imageView.setLayoutParams(params);
    }

    /**
     * Course names in card order; index i here matches card tag i and the index passed to
     * gotoClassActivity.
     */
    private List<String> currentCourseList = new ArrayList<>();

    /**
     * Clears and rebuilds all the cards, so it can run again whenever the session changes.
     */
    private void setView() {
        llCoursesContainer.removeAllViews();
        currentCourseList.clear();


        boolean isLoggedIn = CurrentSession.isLogouted() ? false : true;

        if (isLoggedIn) {
            if (isAppParent) {
                // gotoClassActivity indexes these same sources, so the order of names here must
                // match theirs.
                List<UserRoleModel> userRoleModels = UserRoleManager.getInstance().getUserRoleModelList(CurrentSession.currentUserProduct);
                for (UserRoleModel userRoleModel : userRoleModels) {
                    currentCourseList.add(userRoleModel.courseName);
                }
            } else {
                List<CourseModel> courseModelList = CurrentSession.courseModelList;
                for (CourseModel courseModel : courseModelList) {
                    currentCourseList.add(courseModel.name);
                }
            }
        } else {
            // When logged out there is exactly one card, and it shows the login prompt.
            currentCourseList.add(getResources().getString(R.string.please_login));
        }

        for (int i = 0; i < currentCourseList.size(); i++) {

            String s = currentCourseList.get(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.rightMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_list_item_margin);
            params.leftMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_list_item_margin);
            // The first card gets its own left margin and the last card its own right margin; with
            // a single card, both replace the default.
            if (i == 0) {
                params.leftMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_list_item_margin_left);
            }
            if (i == currentCourseList.size() - 1) {
                params.rightMargin = GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_list_item_margin_right);
            }
            android.widget.RelativeLayout rlItem = new android.widget.RelativeLayout(this);
            rlItem.setLayoutParams(params);
            rlItem.setOnClickListener(onCourseClickListener);
            rlItem.setTag(i);

            int w = ViewGroup.LayoutParams.WRAP_CONTENT;
            int h = ViewGroup.LayoutParams.WRAP_CONTENT;

            // Only the first card starts zoomed, which matches what changeCourseImageSize picks
            // before any scroll.
            if (i == 0) {
                w = ZOOM_IMAGE_WIDTH;
            }

            LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(w, h);
            ImageView ivBackground = new ImageView(this);
            // Every card's image uses the same id; the align rules below resolve it within the
            // card's own RelativeLayout.
            ivBackground.setId(R.id.lkt_image_id);
            ivBackground.setAdjustViewBounds(true);
            ivBackground.setLayoutParams(imageParam);

            ivBackground.setImageResource(R.drawable.ic_login_caurse_shadow);

            // The text container aligns all four edges to the image, so the name is centred over
            // the card image.
            RelativeLayout.LayoutParams textContainerParams = new android.widget.RelativeLayout.LayoutParams(
                    GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_list_item_width),
                    ViewGroup.LayoutParams.MATCH_PARENT);
            textContainerParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.lkt_image_id);
            textContainerParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.lkt_image_id);
            textContainerParams.addRule(RelativeLayout.ALIGN_TOP, R.id.lkt_image_id);
            textContainerParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.lkt_image_id);
            RelativeLayout textContainer = new RelativeLayout(this);
            textContainer.setLayoutParams(textContainerParams);

            RelativeLayout.LayoutParams textParam = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, //
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            TextViewRubrikBold textView = new TextViewRubrikBold(this);
            // The left padding dimension is used for the right side as well.
            textView.setPadding(
                    GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_list_item_text_padding_left),
                    0,
                    GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_list_item_text_padding_left),
                    GetResourceUtil.getDimenPx(getApplicationContext(), R.dimen.choose_course_page_list_item_text_padding_bottom));
            textView.setGravity(Gravity.CENTER);
            // The id comes from the card index; see getTextCourseId.
            textView.setId(getTextCourseId(i));
            textView.setLayoutParams(textParam);
            textView.setTextSize(38);
            textView.setText(isLoggedIn ? s : getResources().getString(R.string.please_login));
            textView.setTextColor(Color.WHITE);

            textContainer.addView(textView);

            rlItem.addView(ivBackground);
            rlItem.addView(textContainer);
            llCoursesContainer.addView(rlItem);
        }
    }

    private View.OnClickListener onCourseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The session is rechecked at click time, so a card built while logged in still leads
            // to login if the session has since ended.
            if (CurrentSession.isLogouted()) {
                //跳转
                goToLoginPage();
            } else {
                // Clearing the flag stops setupUpgradeButton from showing the trial notice once a
                // course has been opened.
                IS_SHOW_TRAIL_NOTICE_DIALOG = false;
                // The tag set in setView is the card index, parsed back from its string form.
                gotoClassActivity(Integer.parseInt(view.getTag().toString()));
            }
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_background:
                // A background tap does anything only when logged out.
                if (CurrentSession.isLogouted()) {
                    //跳转
                    goToLoginPage();
                }
                break;

            case R.id.rl_upgrade_package_btn:
                displayUpgradeDialog();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_course;
    }

    private void gotoClassActivity(int courseIndex) {
        Intent intent = new Intent(this, ChooseClassActivity.class);
        // The chosen model is handed over through static fields on ChooseClassActivity, which must
        // be set before startActivity.
        if (isAppParent) {
            ChooseClassActivity.currentUserRoleModel = UserRoleManager.getInstance().getUserRoleModelList(CurrentSession.currentUserProduct).get(courseIndex);
        }
        else {
            ChooseClassActivity.currentCourseModel = CurrentSession.courseModelList.get(courseIndex);
        }
        startActivity(intent);
    }

    @Override
    protected boolean hasTopTitle() {
        return false;
    }

    private void setupUpgradeButton() {
        // The product code is parsed and used directly as an index into PACKAGE_NAME_ARRAY.
        // Product 5 hides the button, and product 1 also shows the trial notice while the flag is
        // still set.
        int prod = Integer.parseInt(CurrentSession.currentUserProduct);

        if (!CurrentSession.isLogouted() && prod != 5) {
            rlUpdatePackageBtn.setVisibility(View.VISIBLE);
            tvCurrentPackageTag.setText(RegisterActivity.PACKAGE_NAME_ARRAY[prod]);

            if (prod == 1 && IS_SHOW_TRAIL_NOTICE_DIALOG) displayTrailNoticDialog();
        }
        else {
            rlUpdatePackageBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateSessionState() {
        // The upgrade button is refreshed before the card list is rebuilt.
        if (isAppParent) {
            setupUpgradeButton();
        }
        setView();
    }

    /**
     * Appends the decimal index to a fixed digit prefix and parses the result: index 3 gives
     * 20171003 and index 12 gives 201710012.
     */
    private int getTextCourseId(int i) {
        return Integer.parseInt("2017100" + String.valueOf(i));
    }
}
