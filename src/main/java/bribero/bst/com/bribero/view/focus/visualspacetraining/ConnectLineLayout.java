/*
 * Builds a vertical list of rows for a line-connecting exercise and holds the state those rows
 * share. init turns each pair of entries in results into one RelativeLayout row. Each entry in a
 * pair gets a display ConnectLineDrawView on top and a drawing ConnectLineDrawView beneath it, and
 * the second entry sits against the right edge. Only the drawing views go into
 * connectLineDrawViews, so submit state, the can-submit check and the wrong count come from them
 * alone. A stack of (view, line index) records lets rollBack undo the most recently recorded line
 * first.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class ConnectLineLayout extends LinearLayout {

    /**
     * The seven fields below hold the values last passed to init; the same values go to every
     * child view that init creates.
     */
    public List<SelectRoundTypeModel> radios;
    public String resultgridcolor;
    public String pointcolor;
    public int gridcornerradius;
    public String gridbordercolor;
    public int gridborderwidth;
    public String gridcolor;
    public int gridsize;
    /**
     * 所有显示的
     */
    private List<ConnectLineDrawView> connectLineDrawViews = new ArrayList<>();
    private ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister;
    /**
     * 选择的结果
     */
    private List<List<List<SelectRoundTypeModel>>> results;
    private boolean submited = false;
    /**
     * Undo stack: addRollBack pushes to the end, and rollBack pops from the end.
     */
    private List<ConnectLineRollBack> connectLineRollBacks = new ArrayList<>();

    public ConnectLineLayout(Context context) {
        super(context);
    }

    public ConnectLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rebuilds every child from scratch, so call it again whenever results or the style values
     * change.
     */
    public void init(ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister, List<List<List<SelectRoundTypeModel>>> results, List<SelectRoundTypeModel> radios, String resultgridcolor, String pointcolor, int gridcornerradius, String gridbordercolor, int gridborderwidth, String gridcolor, int gridsize) {
        // Runs before connectLineDrawViews is cleared, so views from the previous build also get
        // setSubmited(false).
        setSubmited(false);
        // Earlier undo records point at views that are about to be removed, so they are dropped.
        connectLineRollBacks.clear();
        this.updateSubmitCallbackLister = updateSubmitCallbackLister;
        this.results = results;
        this.radios = radios;
        this.resultgridcolor = resultgridcolor;
        this.pointcolor = pointcolor;

        this.gridcornerradius = gridcornerradius;
        this.gridbordercolor = gridbordercolor;
        this.gridborderwidth = gridborderwidth;
        this.gridcolor = gridcolor;
        this.gridsize = gridsize;

        removeAllViews();
        connectLineDrawViews.clear();

        Context context = getContext();

        int paddingThin = GetResourceUtil.getDimenPx(context, R.dimen.medium_margin);
        int paddingStandend = GetResourceUtil.getDimenPx(context, R.dimen.large_magin) * 2;

        int scrollViewResize = 0;
        // The parent must be a ScrollView or null; any other parent type throws
        // ClassCastException. Every child view receives this parent.
        ScrollView parent = (ScrollView) getParent();

        // Steps by two so each row holds entries i and i+1. With five results the rows start at 0,
        // 2 and 4, and the last row has only left-hand views.
        for (int i = 0; i < results.size(); i = i + 2) {
            if (i == 0) {
                // The bottom padding is gridsize only when results is non-empty; with no results,
                // the padding stays 0.
                scrollViewResize = gridsize;
            }
            // 得到一行的layout
            RelativeLayout oneLayout = new RelativeLayout(getContext());
            oneLayout.setPadding(paddingThin * 2, paddingThin, paddingThin * 2, paddingThin);
            oneLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            final ConnectLineDrawView leftDisplayImageView = new ConnectLineDrawView(getContext());
            leftDisplayImageView.setId(R.id.iv_left);
            leftDisplayImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A false flag makes this the display view for entry i. It is not added to
            // connectLineDrawViews.
            leftDisplayImageView.init(this, parent, updateSubmitCallbackLister, false, results.get(i), radios, resultgridcolor, pointcolor, gridcornerradius, gridbordercolor, gridborderwidth, gridcolor, gridsize);

            // A right-hand pair exists only when entry i + 1 exists.
            if ((i + 1) < results.size()) {
                ConnectLineDrawView rightDisplayImageView = new ConnectLineDrawView(getContext());
                rightDisplayImageView.init(this, parent, updateSubmitCallbackLister, false, results.get(i + 1), radios, resultgridcolor, pointcolor, gridcornerradius, gridbordercolor, gridborderwidth, gridcolor, gridsize);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightDisplayImageView.setLayoutParams(layoutParams);
                oneLayout.addView(rightDisplayImageView);
            }

            oneLayout.addView(leftDisplayImageView);

            // 加入画线View
            ConnectLineDrawView leftDrawImageView = new ConnectLineDrawView(getContext());
            RelativeLayout.LayoutParams layoutParamsDrawView = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Puts the drawing view paddingStandend (twice large_magin) below the display view.
            layoutParamsDrawView.topMargin = paddingStandend;
            layoutParamsDrawView.addRule(RelativeLayout.BELOW, leftDisplayImageView.getId());
            leftDrawImageView.setLayoutParams(layoutParamsDrawView);
            // Tracked so that submit state and scoring reach this view.
            connectLineDrawViews.add(leftDrawImageView);
            leftDrawImageView.init(this, parent, updateSubmitCallbackLister, true, results.get(i), radios, resultgridcolor, pointcolor, gridcornerradius, gridbordercolor, gridborderwidth, gridcolor, gridsize);

            if ((i + 1) < results.size()) {
                ConnectLineDrawView rightDrawImageView = new ConnectLineDrawView(getContext());
                RelativeLayout.LayoutParams layoutParamsDrawViewRight = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                layoutParamsDrawViewRight.topMargin = paddingStandend;
                // The right drawing view is also placed below the left display view, the only view
                // in the row given an id.
                layoutParamsDrawViewRight.addRule(RelativeLayout.BELOW, leftDisplayImageView.getId());
                layoutParamsDrawViewRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                rightDrawImageView.setLayoutParams(layoutParamsDrawViewRight);
                rightDrawImageView.init(this, parent, updateSubmitCallbackLister, true, results.get(i + 1), radios, resultgridcolor, pointcolor, gridcornerradius, gridbordercolor, gridborderwidth, gridcolor, gridsize);
                oneLayout.addView(rightDrawImageView);
                connectLineDrawViews.add(rightDrawImageView);
            }

            oneLayout.addView(leftDrawImageView);
            addView(oneLayout);
        }

        // Applied once after all rows are added.
        setPadding(0, 0, 0, scrollViewResize);
    }

    /**
     * Stores the flag and forwards it to every tracked drawing view.
     */
    public void setSubmited(boolean submited) {
        this.submited = submited;
        for (ConnectLineDrawView connectLineDrawView :
                connectLineDrawViews) {
            connectLineDrawView.setSubmited(submited);
        }
    }

    public boolean isSubmited() {
        return submited;
    }

    /**
     * True when every drawing view reports isDrawd. With no drawing views it is true at once.
     */
    public boolean canSubmited() {
        for (ConnectLineDrawView connectLineDrawView :
                connectLineDrawViews) {
            if (!connectLineDrawView.isDrawd()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sums the wrong counts of the drawing views only.
     */
    public int getWrongTimes() {
        int result = 0;
        for (ConnectLineDrawView connectLineDrawView : connectLineDrawViews) {
            result += connectLineDrawView.getWrongTimes();
        }
        return result;
    }

    /**
     * Records which view received a line and at what index, for a later rollBack.
     */
    public void addRollBack(ConnectLineDrawView connectLineDrawView, int lineIndex) {
        connectLineRollBacks.add(new ConnectLineRollBack(connectLineDrawView, lineIndex));
    }

    public boolean hasBack() {
        return connectLineRollBacks.size() > 0;
    }

    /**
     * Undoes only the newest record by passing its index to removeLines on its view. Does nothing
     * when the stack is empty.
     */
    public void rollBack() {
        if (connectLineRollBacks.size() > 0) {
            int index = connectLineRollBacks.size() - 1;
            ConnectLineRollBack connectLineRollBack = connectLineRollBacks.get(index);
            connectLineRollBack.connectLineDrawView.removeLines(connectLineRollBack.lineIndex);
            connectLineRollBacks.remove(index);
        }
    }

    /**
     * One undo entry: the target view and the line index handed back to its removeLines.
     */
    class ConnectLineRollBack {
        public ConnectLineDrawView connectLineDrawView;
        public int lineIndex;

        public ConnectLineRollBack(ConnectLineDrawView connectLineDrawView, int lineIndex) {
            this.connectLineDrawView = connectLineDrawView;
            this.lineIndex = lineIndex;
        }
    }
}
