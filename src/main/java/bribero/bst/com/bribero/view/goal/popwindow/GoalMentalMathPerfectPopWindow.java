/*
 * Shows the result of a mental-math round in a dimmed full-screen popup: elapsed time, best time,
 * the number of wrong answers and a set of stars. Callers fill it with setData before
 * showPopupWindow. setData formats both times through TimeTextView and rebuilds the stars from a
 * map keyed by index strings, where true gives a lit star and false a half star. Tapping redo or
 * back calls the matching CallbackListener method, if one was given, and then closes the window.
 */
package bribero.bst.com.bribero.view.goal.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.TimeTextView;

public class GoalMentalMathPerfectPopWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Offset added to both ends of each star row, so the map keys read start at this value rather
     * than 0; with 3 and a three-entry map, the keys "3" to "5" are read.
     */
    public int extraIndex = 0;
    protected Context context;
    private View rootView;
    private TextView tv_best_time;
    private LinearLayout ll_start;
    private TextView tv_time;
    private TextView tv_wrong;
    private CallbackListener callbackListener;

    public GoalMentalMathPerfectPopWindow(Context context, CallbackListener callbackListener) {
        super();
        this.callbackListener = callbackListener;
        this.context = context;
        rootView = View.inflate(context, R.layout.frame_goal_perfect_dialog, null);
        tv_best_time = (TextView) rootView.findViewById(R.id.tv_best_time);
        ll_start = (LinearLayout) rootView.findViewById(R.id.ll_start);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);
        tv_wrong = (TextView) rootView.findViewById(R.id.tv_wrong);
        setWidgetView();
        setListner();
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
    }

    private void setListner() {
        rootView.findViewById(R.id.iv_redo).setOnClickListener(this);
        rootView.findViewById(R.id.iv_back).setOnClickListener(this);
    }

    //Set labels and results in the view.
    public void setData(long time, int bestTime, int wrong, Map<String, Boolean> pefectsList) {
        TimeTextView.updateText(tv_time, time);
        TimeTextView.updateText(tv_best_time, bestTime);
        tv_wrong.setText("" + wrong);
        addStars(pefectsList);
    }

    //Display the stars in 2 rows when there are at least 8 of them
    private void addStars(Map<String, Boolean> pefectsList) {
        // Clearing first lets setData be called again without stacking old rows. With 9 entries,
        // 9/2 is 4, so the rows hold indexes 0 to 3 and 4 to 8; with 7 entries, 7/2 is 3, so all
        // seven share one row.
        ll_start.removeAllViews();
        if (pefectsList.size() / 2 > 3) {
            ll_start.addView(getStarRow(0, pefectsList.size() / 2, pefectsList));
            ll_start.addView(getStarRow(pefectsList.size() / 2, pefectsList.size(), pefectsList));
        } else
            ll_start.addView(getStarRow(0, pefectsList.size(), pefectsList));
    }

    private View getStarRow(int st, int m, Map<String, Boolean> perfectsList) {
        int start = st + extraIndex;
        int max = m + extraIndex;

        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Only the row starting at index 0 gets a 5 pixel bottom gap. When extraIndex is not 0, no
        // row starts there, so neither row gets the gap.
        if (start == 0)
            rowParams.bottomMargin = 5;
        LinearLayout llRowLayout = new LinearLayout(context);
        llRowLayout.setLayoutParams(rowParams);
        llRowLayout.setOrientation(LinearLayout.HORIZONTAL);
        for (int j = start; j < max; j++) {

            // Each index in the range needs a key in the map, because the lookup result is unboxed
            // straight into a boolean.
            boolean isPefects = perfectsList.get(String.valueOf(j));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Each star after the first in a row sits 8 pixels from the one to its left.
            if (j > start)
                params.leftMargin = 8;
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            imageView.setImageResource(isPefects ? R.drawable.ic_goal_star_light : R.drawable.ic_goal_star_half);
            llRowLayout.addView(imageView);
        }
        return llRowLayout;
    }


    public void showPopupWindow(View view) {
        this.showAtLocation(view, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_back:
                if (callbackListener != null)
                    callbackListener.onBack();
                break;
            case R.id.iv_redo:
                if (callbackListener != null)
                    callbackListener.onRedo();
                break;
        }
        // Only the redo and back images have listeners, so the window closes after either one's
        // callback has run.
        dismiss();
    }

    public interface CallbackListener {
        void onBack();

        void onRedo();
    }
}
