/*
 * Drop-down list of subject page titles, shown just below an anchor view with the current position
 * preselected. showPopupWindow toggles the list, so calling it while the list is showing dismisses
 * it. Picking a row stores its position and dismisses. Every dismissal, whether by a row, an
 * outside touch, a root tap or a toggle, reports currentSelectPosition to the callback, so closing
 * without a pick reports the starting position.
 */
package bribero.bst.com.bribero.popwindow;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.SubjectPageModel;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.adapter.TitleListAdapter;

public class TitleListPopWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener, AdapterView.OnItemClickListener {

    private boolean isActionDismiss = false;

    private TitleListPopUpCallBackListener gamePauseCallBackListener;

    private View rootView;

    private ListView title_list;

    protected Context context;

    private List<SubjectPageModel> subjectPageModels;

    private TitleListAdapter titleListAdapter;

    /**
     * Starts as the caller's position and is replaced by the tapped row; onDismiss reports
     * whichever value it holds.
     */
    private int currentSelectPosition;

    public TitleListPopWindow(Context context, TitleListPopUpCallBackListener gamePauseCallBackListener, List<SubjectPageModel> suPageModels, int currentSelectPosition) {
        super();
        this.gamePauseCallBackListener = gamePauseCallBackListener;
        this.context = context;
        this.currentSelectPosition = currentSelectPosition;
        rootView = View.inflate(context, R.layout.frame_title_list_popwindow, null);
        subjectPageModels = suPageModels;
        setWidgetView();
        setView();

    }


    private void setWidgetView() {
        setContentView(rootView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height wraps the list, so the popup is only as tall as its content.
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);//!!!shi di dian ji shi fou bian mian dao peitu ceng de dian ji
        this.setOutsideTouchable(true);
        this.update();
        this.rootView.setOnClickListener(this);

    }

    public void showPopupWindow(View baseView) {
        if (!this.isShowing()) {
            int[] location = new int[2];
            context.getResources();
            // Example: an anchor whose top is at 200 px on screen and whose height is 96 puts the
            // popup's top at y = 296, right under it. With gravity 0, x and y are measured from
            // the top-left.
            baseView.getLocationOnScreen(location);
            int y = location[1];
            this.showAtLocation(baseView, 0, 0, baseView.getHeight() + y);
        } else {
            // A call while the list is visible closes it, which still fires onDismiss and the
            // callback.
            this.dismiss();
        }
    }

    private void setView() {


        GetResourceUtil.isChinseLanguage();

        this.rootView.setOnClickListener(this);
        title_list = (ListView) rootView.findViewById(R.id.title_list);
        titleListAdapter = new TitleListAdapter(context, subjectPageModels, currentSelectPosition);
        title_list.setAdapter(titleListAdapter);
        title_list.setOnItemClickListener(this);
        // Scrolls the list so that the preselected row is in view when the popup opens.
        title_list.setSelection(currentSelectPosition);
        this.setOnDismissListener(this);
        // Logs the content's measured size after layout. The listener removes itself on API 16 and
        // later and stays registered on earlier versions.
        ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int width = rootView.getWidth();
                        int height = rootView.getHeight();
                        Log.d("test", "width=" + width + " height=" + height);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(
                                    this);
                        }
                    }
                });

    }


    @Override
    public void onClick(View v) {
        // Only taps on the root view itself close the popup; taps on list rows go through
        // onItemClick instead.
        if (v == rootView) {
            dismiss();
        }

    }

    @Override
    public void onDismiss() {

        if (gamePauseCallBackListener != null) {
            // Fires on every dismissal, not only after a row has been picked.
            gamePauseCallBackListener.onTitleSelected(currentSelectPosition);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is stored before dismiss, because dismiss triggers onDismiss, which reads
        // it.
        currentSelectPosition = position;
        isActionDismiss = true;

        dismiss();
    }

    /**
     * Callback through which the owner learns the selected title position when the popup closes.
     */
    public interface TitleListPopUpCallBackListener {

        void onTitleSelected(int currentSection);

    }


}
