/*
 * Builds a radio-style option in code: an icon and a label, with the label laid out to the icon's
 * right and both vertically centered. setChecked only swaps the icon drawable and records
 * isChecked. Nothing here unchecks other buttons, so one-of-many selection is left to the caller.
 */
package bribero.bst.com.bribero.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.login.TextViewChalkboard;

public class CustomRadioButton extends RelativeLayout {

    private Context mContext;
    private BaseImageView ivIcon;
    private TextViewChalkboard tvText;
    public boolean isChecked=false;

    public CustomRadioButton(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * The icon needs its id before layout because the label's RIGHT_OF rule refers to it. The left
     * margin of 10 is in raw pixels. The label shows "Option" until setText supplies a string
     * resource.
     */
    private void init() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);

        ivIcon = new BaseImageView(mContext);
        ivIcon.setId(R.id.radio_button_icon_id);
        ivIcon.setLayoutParams(params);
        ivIcon.setBackgroundResource(R.drawable.ic_profile_radio_deselect);

        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.leftMargin = (int) (10);
        params1.addRule(CENTER_VERTICAL);
        params1.addRule(RIGHT_OF, R.id.radio_button_icon_id);

        tvText = new TextViewChalkboard(mContext);
        tvText.setLayoutParams(params1);
        tvText.setText("Option");
        tvText.setTextColor(Color.parseColor("#854100"));
        tvText.setTextSize(22);
        addView(ivIcon);
        addView(tvText);
    }

    /**
     * The flag and the drawable are set together so isChecked always matches what is shown after
     * this call.
     */
    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (isChecked) {
            ivIcon.setBackgroundResource(R.drawable.ic_profile_radio_select);
        } else {
            ivIcon.setBackgroundResource(R.drawable.ic_profile_radio_deselect);
        }
    }

    public void setText(int resId) {
        tvText.setText(resId);
    }
}
