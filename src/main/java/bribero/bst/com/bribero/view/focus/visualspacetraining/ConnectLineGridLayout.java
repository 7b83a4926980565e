/*
 * Builds a vertical list of rows from pairs of image files: each row shows two display images side
 * by side, each with a drawing view beneath it that holds the matching question image and answer
 * paths. The layout sends submit state to every drawing view, combines their completion and wrong
 * counts, and keeps one undo stack shared by all of them. Each drawing view pushes a view and undo
 * id pair when it stores a line, and rollBack pops the newest pair and asks that view to remove
 * the line. init rebuilds all of this from arrays read two entries at a time, and casts the
 * layout's parent to ScrollView.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.RecyclerImageView;

public class ConnectLineGridLayout extends LinearLayout {
    private String[] sources;
    private String[] questionSources;
    /**
     * Draw views in row order, left then right, matching the indexes of questionSources and
     * results.
     */
    private List<ConnectLineGridDrawView> connectLineDrawViews = new ArrayList<>();
    private List<RecyclerImageView> displayViews = new ArrayList<>();
    /**
     * One entry per draw view: its list of answer paths, each path a list of grid points.
     */
    private List<List<List<SelectRoundTypeModel>>> results;
    private boolean submited = false;
    private ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister;
    /**
     * Shared undo stack; the newest entry is last.
     */
    private List<ConnectLineRollBack> connectLineRollBacks = new ArrayList<>();


    public ConnectLineGridLayout(Context context) {
        super(context);
    }

    public ConnectLineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(String[] sources, ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister
            , String[] questionSources, List<List<List<SelectRoundTypeModel>>> results) {
        // Cleared first so no old entry points at a draw view that is about to be thrown away.
        connectLineRollBacks.clear();
        this.results = results;
        this.sources = sources;
        this.questionSources = questionSources;
        // Must run before the view lists are cleared below, because it walks those lists to
        // release the old bitmaps.
        recyleCaches();
        setSubmited(false);
        removeAllViews();
        connectLineDrawViews.clear();
        displayViews.clear();
        Context context = getContext();
        int margin = GetResourceUtil.getDimenPx(context, R.dimen.medium_margin);
        int largeMargin = GetResourceUtil.getDimenPx(context, R.dimen.large_magin);
        // The doubled value is the gap between each display image and the draw view below it.
        largeMargin = largeMargin * 2;
        int bottomPadding = 0;
        // Each row takes two entries from every array: i is the left column, i + 1 the right. For
        // example six sources give three rows and six draw views.
        for (int i = 0; i < sources.length; i += 2) {
            RelativeLayout displayLayout = new RelativeLayout(getContext());
            LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Subtracting PADDING_PX offsets the draw views' inner padding, so their bitmaps start
            // at margin * 2 from the edge; the images get PADDING_PX back to line up with them.
            lp.leftMargin = margin * 2 - ConnectLineGridDrawView.PADDING_PX;
            lp.topMargin = margin;
            lp.rightMargin = margin * 2 - ConnectLineGridDrawView.PADDING_PX;
            lp.bottomMargin = margin;
            displayLayout.setLayoutParams(lp);

            RecyclerImageView displayImageView = new RecyclerImageView(getContext());
            // The id lets both draw views be placed BELOW this image; each row has its own
            // RelativeLayout, so reusing one id is resolved per row.
            displayImageView.setId(R.id.iv_left);
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params1.leftMargin = ConnectLineGridDrawView.PADDING_PX;
            displayImageView.setLayoutParams(params1);

            String sourcePath = sources[i];
            try {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) readDrawable(context, sourcePath);
                // Only the first row's left image sets the layout's bottom padding; if that file
                // is missing the padding stays 0.
                if (i == 0) {
                    bottomPadding = bitmapDrawable.getBitmap().getHeight();
                }
                displayImageView.setImageDrawable(bitmapDrawable);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            RecyclerImageView displayImageView1 = new RecyclerImageView(getContext());
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params2.rightMargin = ConnectLineGridDrawView.PADDING_PX;
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            displayImageView1.setLayoutParams(params2);
            String sourcePath1 = sources[i + 1];
            try {
                displayImageView1.setImageDrawable(readDrawable(context, sourcePath1));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            displayLayout.addView(displayImageView);
            displayLayout.addView(displayImageView1);
            displayViews.add(displayImageView);
            displayViews.add(displayImageView1);
            ConnectLineGridDrawView leftDrawImageView = new ConnectLineGridDrawView(getContext());
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params3.topMargin = largeMargin;
            // Both draw views, left and right, are positioned below the left display image.
            params3.addRule(RelativeLayout.BELOW, displayImageView.getId());
            leftDrawImageView.setLayoutParams(params3);

            String questionSource1 = questionSources[i];
            leftDrawImageView.init(this, updateSubmitCallbackLister, (ScrollView) getParent(), questionSource1, results.get(i));
            connectLineDrawViews.add(leftDrawImageView);


            ConnectLineGridDrawView rightDrawImageView = new ConnectLineGridDrawView(getContext());
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params4.topMargin = largeMargin;
            params4.addRule(RelativeLayout.BELOW, displayImageView.getId());
            params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightDrawImageView.setLayoutParams(params4);

            String questionSource2 = questionSources[i + 1];
            rightDrawImageView.init(this, updateSubmitCallbackLister, (ScrollView) getParent(), questionSource2, results.get(i + 1));
            connectLineDrawViews.add(rightDrawImageView);

            displayLayout.addView(leftDrawImageView);
            displayLayout.addView(rightDrawImageView);

            addView(displayLayout);
        }

        setPadding(0, 0, 0, bottomPadding);
    }


    /**
     * Stores the flag and passes it to every draw view, which then ignores touches and shows the
     * results.
     */
    public void setSubmited(boolean isSubmited) {
        submited = isSubmited;
        for (ConnectLineGridDrawView connectLineDrawView : connectLineDrawViews) {
            connectLineDrawView.setSubmited(isSubmited);
        }
    }

    public boolean isSubmited() {
        return submited;
    }

    /**
     * True only if every draw view holds a line; with no draw views it is also true.
     */
    public boolean canSubmited() {
        for (ConnectLineGridDrawView connectLineDrawView : connectLineDrawViews) {
            if (!connectLineDrawView.isDrawd()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each view adds at most 1, so this counts views with any wrong line, e.g. two such views out
     * of four give 2.
     */
    public int getWrongTimes() {
        int wrongTimes = 0;
        for (ConnectLineGridDrawView connectLineDrawView : connectLineDrawViews) {
            wrongTimes += connectLineDrawView.getWrongTimes();
        }
        return wrongTimes;
    }

    /**
     * Releases image caches and draw-view bitmaps but keeps the views themselves.
     */
    public void recyleCaches() {
        for (RecyclerImageView recyclerImageView : displayViews) {
            recyclerImageView.recyclerCaches();
        }
        for (ConnectLineGridDrawView connectLineGridDrawView : connectLineDrawViews) {
            connectLineGridDrawView.recyleBitmaps();
        }

    }
    public void addRollBack(ConnectLineGridDrawView connectLineDrawView, int index){
        connectLineRollBacks.add(new ConnectLineRollBack(connectLineDrawView,index));
    }

    public boolean hasBack(){
        return connectLineRollBacks.size() > 0;
    }

    /**
     * Undoes the newest stroke. If that line was already merged into another, the view skips it,
     * yet the entry is still used up.
     */
    public void rollBack(){
        if(connectLineRollBacks.size() > 0) {
            int index = connectLineRollBacks.size() - 1;
            ConnectLineRollBack connectLineRollBack = connectLineRollBacks.get(index);
            connectLineRollBack.connectLineGridDrawView.removeLines(connectLineRollBack.lineIndex);
            connectLineRollBacks.remove(index);
        }
    }

    /**
     * Opens the path from the app's private files; a missing file throws to the caller, and a
     * failure on close is ignored.
     */
    private static Drawable readDrawable(Context context, String path) throws FileNotFoundException {
        FileInputStream in = context.openFileInput(path);
        try {
            return BitmapDrawable.createFromStream(in, path);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Pairs a draw view with an undo id, the index of the line in that view's own undo list.
     */
    class ConnectLineRollBack{
        public int lineIndex;
        public ConnectLineGridDrawView connectLineGridDrawView;

        public ConnectLineRollBack( ConnectLineGridDrawView connectLineGridDrawView,int lineIndex){
            this.lineIndex = lineIndex;
            this.connectLineGridDrawView = connectLineGridDrawView;
        }
    }
}
