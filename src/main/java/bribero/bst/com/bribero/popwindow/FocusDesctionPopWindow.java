/*
 * Shows a full-screen, dimmed panel with a title and either a text description or an image looked
 * up by name, plus an optional target-object image. Any dismissal is relayed to the supplied
 * OnDismissListener. init inflates the layout, finds the views, sizes ivTarget and ivLight from
 * the background bitmap's width, and registers this window as its own dismiss listener.
 * showPopupWindow fills the content through updateTitleInfo before centring the window.
 * FocusBaseActivity.isDescriptionOnlyImage picks text or image mode. The public fields
 * isShowTargetObject and targetObjectName control the extra image and must be set before
 * updateTitleInfo runs.
 */
package bribero.bst.com.bribero.popwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.focus.FocusBaseActivity;

public class FocusDesctionPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
    protected WeakReference<Context> context;
    private View rootView;

    private RelativeLayout rlFocusOnlyImage;
    private TextView tv_title;
    private TextView tv_descption;
    private BaseImageView ivBackgruond;
    private BaseImageView ivTarget;
    private BaseImageView ivLight;
    /**
     * The caller's listener. This window registers itself with PopupWindow and forwards, so every
     * dismissal path (ok button, outside touch, back key) reaches the caller.
     */
    private OnDismissListener onDismissListener;
    /**
     * When true, updateTitleInfo needs a non-null targetObjectName.
     */
    public boolean isShowTargetObject = false;
    public String targetObjectName;
    private BaseImageView ivTargetObject;

    public FocusDesctionPopWindow(Context context, OnDismissListener onDismissListener) {
        init(context,onDismissListener);
    }

    private void init(Context context, OnDismissListener onDismissListener) {
        this.context = new WeakReference<Context>(context);
        this.onDismissListener = onDismissListener;
        rootView = View.inflate(context, R.layout.frame_focus_desction_dialog, null);
        ivBackgruond = (BaseImageView) rootView.findViewById(R.id.iv_background);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tv_descption = (TextView) rootView.findViewById(R.id.tv_info);
        rlFocusOnlyImage = (RelativeLayout) rootView.findViewById(R.id.rl_focus_only_image);
        ivTarget = (BaseImageView) rootView.findViewById(R.id.iv_focus_target);
        ivTargetObject = (BaseImageView) rootView.findViewById(R.id.iv_target_object);
        ivLight = (BaseImageView) rootView.findViewById(R.id.iv_focus_light);
        rootView.findViewById(R.id.iv_ok).setOnClickListener(this);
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

        // size the target and light images relative to the background bitmap width
        BitmapDrawable bm = (BitmapDrawable) ivBackgruond.getBackground();
        // Requires iv_background's background to be a BitmapDrawable; any other drawable makes the
        // cast throw.
        int bgW = bm.getBitmap().getWidth();
        // The target image is 18% of the bitmap width, with a top margin of 1%. For bgW 1000 that
        // gives 180 px and a 10 px margin; integer division truncates smaller values.
        RelativeLayout.LayoutParams ivTargetParam = new RelativeLayout.LayoutParams(bgW * 18 / 100, LayoutParams.WRAP_CONTENT);
        ivTargetParam.setMargins(0, bgW * 10 / 1000, 0, 0);
        ivTargetParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivTargetParam.addRule(RelativeLayout.CENTER_VERTICAL);

        ivTarget.setLayoutParams(ivTargetParam);

        // The light image is 35% of the bitmap width, e.g. 350 px for bgW 1000, centred the same
        // way as the target image.
        RelativeLayout.LayoutParams ivLightParam = new RelativeLayout.LayoutParams(bgW * 35 / 100, LayoutParams.WRAP_CONTENT);
        ivLightParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivLightParam.addRule(RelativeLayout.CENTER_VERTICAL);
        ivLight.setLayoutParams(ivLightParam);

    }

    private void setView() {

        rootView.setOnClickListener(this);

        this.setOnDismissListener(this);
    }

    /**
     * Content is filled before showing, so the window never appears with stale text.
     */
    public void showPopupWindow(View parentView, String title,
                                String descption) {
        updateTitleInfo(title, descption);
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    @SuppressLint("NewApi")
    public void updateTitleInfo(String title, String descption) {
        tv_title.setText(title);
        // In image mode, descption is a drawable resource name in the app package. getIdentifier
        // returns 0 when no drawable has that name.
        if (FocusBaseActivity.isDescriptionOnlyImage) {
            rlFocusOnlyImage.setVisibility(View.VISIBLE);
            tv_descption.setVisibility(View.GONE);
            ivTarget.setImageResource(context.get().getResources().getIdentifier(descption, "drawable", context.get().getPackageName()));
        } else {
            tv_descption.setText(descption);
            rlFocusOnlyImage.setVisibility(View.GONE);
            tv_descption.setVisibility(View.VISIBLE);
            // Descriptions of 292 or more characters switch the text size to 20 sp.
            if (descption.length() >= 292) {
                tv_descption.setTextSize(20);
            }
        }
        if (isShowTargetObject) {
            // Keeps only the part before the first dot and overwrites the field, so "apple.png"
            // becomes "apple". A name without a dot stays unchanged.
            targetObjectName = targetObjectName.split("\\.")[0];
            ivTargetObject.setImageResource(getImageId(getContentView().getContext(), targetObjectName));
            ivTargetObject.setAlpha(1.0f);
            ivTargetObject.setVisibility(View.VISIBLE);
        } else {
            isShowTargetObject = false;
            // Hidden both by alpha and by GONE, so no space is kept for the image.
            ivTargetObject.setAlpha(0.0f);
            ivTargetObject.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up "drawable/" plus the name with a null type, letting the prefix supply the type. The
     * result is 0 if no such drawable exists.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName,
                null, context.getPackageName());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Only the ok button dismisses. Root-view taps also arrive here but match no case.
            case R.id.iv_ok:
                this.dismiss();
                break;

        }

    }

    @Override
    public void onDismiss() {

        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }

    }

    /**
     * gravity is an android.view.Gravity value applied to the description text.
     */
    public void setDescriptionTextAlign(int gravity){
        tv_descption.setGravity(gravity);
    }


}
