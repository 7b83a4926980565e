/*
 * Builds a connect-the-parts board: setImages decodes each named image file into a bitmap, then
 * adds a centered border image and pairs of ConnectPartTypeTwoView panels, handing every panel the
 * shared bitmaps, paints, its own grid and the submit callback. The layout keeps the panels it
 * created in visibleViews, so submit state, line clearing, wrong-count totals and the can-submit
 * check are passed on to each of them. An undo stack of (panel, line index) records is filled
 * through addRoleBack and emptied one record at a time by rollBack. setImages must run first, or
 * the other calls have no panels to act on.
 */
package bribero.bst.com.bribero.view.focus.connectparts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.BaseImageView;
import bribero.bst.com.bribero.view.focus.visualspacetraining.ConnectLineDrawView;
import bribero.bst.com.bribero.util.StreamUtil;

public class ConnectTypeTwoLayout extends RelativeLayout {

    /**
     * One entry per panel, consumed two at a time by setImages; each entry is a list of integer
     * lists passed unchanged to that panel's setResource.
     */
    private List<List<List<Integer>>> grids;
    public static final int HORZONMARGIN=100;

    private Paint bitmapPaint;
    /**
     * Width and height of the last bitmap that decoded, shared by all panels; if no file decodes,
     * they keep their earlier value (0 on first use).
     */
    private float iconWidth;
    private float iconHeight;
    private float vertalMargin = 20;// 上下margin
    private float horzonMargin = 78;// 左右margin
    private float numberMargin = 20;// 上下margin
    private Paint pointPaint;
    private int numberSize = 0;

    private Paint drawingLinePaint;
    private Paint rightLinePaint;
    private Paint failLinePaint;

    private Paint fontPaint;

    public static final int VERTALMARGIN=30;
    public static final int BUTTOMMARGIN=43;
    public static final int RIGHTMARGIN=90;

    public ConnectTypeTwoLayout(Context context) {
        super(context);
    }

    public ConnectTypeTwoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // 用过的bitmap回收
    public void recyleBitmaps() {
        if (bitmapList != null) {
            for (Bitmap bitmap : bitmapList) {
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            bitmapList.clear();
            bitmapList = null;
        }
    }

    private List<Bitmap> bitmapList;
    private List<String> images;
    private List<ConnectPartTypeTwoView> visibleViews = new ArrayList<ConnectPartTypeTwoView>();

    public void setImages(List<String> images, List<List<List<Integer>>> grids, int numberSize, String pointColor, String drawingLineColor, String rightLineColor, ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister) {
        // Runs before visibleViews is cleared, so the previous panels are reset too; the undo
        // stack is emptied because its records point at panels that are about to be removed.
        setSubmited(false);
        rolleBackEvents.clear();

        this.numberSize = numberSize;
        this.grids = grids;
        this.images = images;
        visibleViews.clear();

        //连线画笔
        drawingLinePaint = new Paint();
        drawingLinePaint.setAntiAlias(true);
        // Color.parseColor throws IllegalArgumentException for an unparsable color string, which
        // ends setImages at this point.
        drawingLinePaint.setColor(Color.parseColor(drawingLineColor));
        drawingLinePaint.setStrokeWidth(2.0f);

        ////绘制正常颜色正确的线
        rightLinePaint = new Paint();
        rightLinePaint.setAntiAlias(true);
        rightLinePaint.setColor(Color.parseColor(rightLineColor));
        rightLinePaint.setStrokeWidth(2.0f);

        ////绘制失败颜色的线
        failLinePaint = new Paint();
        failLinePaint.setAntiAlias(true);
        failLinePaint.setColor(Color.RED);
        failLinePaint.setStrokeWidth(2.0f);

        fontPaint = new Paint();
        fontPaint.setColor(Color.WHITE);
        fontPaint.setAntiAlias(true);
        fontPaint.setTextSize(GetResourceUtil.getDimenPx(getContext(), R.dimen.small_text_size));
        fontPaint.setTypeface(Typeface.DEFAULT_BOLD);


        //画点的画笔
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setColor(Color.parseColor(pointColor));

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        // The previous call's bitmaps are recycled before the new list is filled.
        recyleBitmaps();
        bitmapList = new ArrayList<Bitmap>();
        for (String file : images) {
            Bitmap bitmap = null;
            FileInputStream in = null;
            try {
                in = getContext().openFileInput(file);
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) {
                    // Keeps bitmapList lined up with the image numbers in grids.
                    bitmapList.add(null);
                    continue;
                }
                iconWidth = bitmap.getWidth();
                iconHeight = bitmap.getHeight();
                bitmapList.add(bitmap);
            } catch (FileNotFoundException e) {
                // A missing file leaves its part blank; bitmapList stays lined up with images.
                bitmapList.add(null);
                e.printStackTrace();
            } finally {
                // Runs on every path, including the continue for an undecodable file.
                StreamUtil.closeQuietly(in);
            }
        }

        // Old children go first, so the border image is added before, and drawn beneath, the
        // panels.
        removeAllViews();

        BaseImageView centerImage = new BaseImageView(getContext());
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.addRule(CENTER_IN_PARENT);

        centerImage.setBackgroundResource(R.drawable.ic_connect_part_k2_border);
        centerImage.setLayoutParams(imageParams);
        addView(centerImage);

        int preId = 0;
        // Panels are built two per row: index is the left panel and index + 1 the right, so grids
        // needs an even size or grids.get(index + 1) throws IndexOutOfBoundsException. With four
        // grids, indexes 0 and 1 make the first row and 2 and 3 the second.
        for (int index = 0; index < grids.size(); index = index + 2) {
            // Only the first row (index 0) gets BUTTOMMARGIN below it; every later row gets 0.
            int buttomMargin = 0;
            if (index >= 2) {
                buttomMargin = 0;
            } else {
                buttomMargin = BUTTOMMARGIN;
            }
            int rightMargin = 0;
            // Left panels at index 0 and 2 get RIGHTMARGIN as the gap to their right partner; any
            // later left panel gets 0.
            if (index == 0 || index == 2) {
                rightMargin = RIGHTMARGIN;
            } else {
                rightMargin = 0;
            }
            List<List<Integer>> grid = grids.get(index);
            ConnectPartTypeTwoView connectPartView = new ConnectPartTypeTwoView(getContext());
            visibleViews.add(connectPartView);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Only the first left panel gets the id rl_add_scope; since preId is only ever set to
            // that id, every later panel is placed BELOW that single view.
            if (preId != 0) {
                layoutParams.addRule(BELOW, preId);
            } else {
                connectPartView.setId(R.id.rl_add_scope);
            }
            layoutParams.setMargins(0, 0, rightMargin, buttomMargin);
            connectPartView.setLayoutParams(layoutParams);
            // Each panel receives its position in grids, the whole shared bitmapList and this
            // layout, so it can index images by number and report back.
            connectPartView.setResource(this, index, bitmapList, grid, bitmapPaint, iconWidth, iconHeight, pointPaint, numberSize, drawingLinePaint, rightLinePaint, updateSubmitCallbackLister, failLinePaint);
            addView(connectPartView);

            int rightIndex = index + 1;
            List<List<Integer>> rightGrid = grids.get(rightIndex);
            ConnectPartTypeTwoView rightConnectPartView = new ConnectPartTypeTwoView(getContext());
            visibleViews.add(rightConnectPartView);
            RelativeLayout.LayoutParams rightLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            if (preId != 0) {
                rightLayoutParams.addRule(BELOW, preId);
            }
            // Every right panel, in any row, is aligned RIGHT_OF the first left panel.
            rightLayoutParams.addRule(RIGHT_OF, R.id.rl_add_scope);
            rightLayoutParams.setMargins(0, 0, 0, buttomMargin);
            rightConnectPartView.setLayoutParams(rightLayoutParams);
            rightConnectPartView.setResource(this, index + 1, bitmapList, rightGrid, bitmapPaint, iconWidth, iconHeight, pointPaint, numberSize, drawingLinePaint, rightLinePaint, updateSubmitCallbackLister, failLinePaint);
            addView(rightConnectPartView);
            preId = R.id.rl_add_scope;
        }

    }

    private boolean submited = false;

    public boolean isSubmited() {
        return submited;
    }

    /**
     * Stores the flag and copies it to each current panel.
     */
    public void setSubmited(boolean submited) {
        this.submited = submited;
        for (ConnectPartTypeTwoView connectPartTypeTwoView : visibleViews) {
            connectPartTypeTwoView.setSubmited(submited);
        }
    }

    public void clearDrawLines() {
        for (ConnectPartTypeTwoView connectPartTypeTwoView : visibleViews) {
            connectPartTypeTwoView.clearDrawLines();
        }
    }

    /**
     * Sum of the wrong counts reported by every current panel.
     */
    public int getWrongTimes() {
        int wrongTimes = 0;
        for (ConnectPartTypeTwoView connectPartTypeTwoView : visibleViews) {
            wrongTimes += connectPartTypeTwoView.getWrongTimes();
        }
        return wrongTimes;
    }

    /**
     * True only when every panel can submit; with no panels it returns true.
     */
    public boolean canSubmit() {
        for (ConnectPartTypeTwoView connectPartTypeTwoView : visibleViews) {
            if (!connectPartTypeTwoView.canSubmit()) {
                return false;
            }
        }
        return true;
    }

    private List<RolleBackEvent> rolleBackEvents = new ArrayList<RolleBackEvent>();


    /**
     * Undo: takes the newest record and asks its panel to remove lines using the stored lineIndex;
     * does nothing when the stack is empty.
     */
    public void rollBack() {
        if (rolleBackEvents.size() > 0) {
            int removeIndex = rolleBackEvents.size() - 1;
            RolleBackEvent rolleBackEvent = rolleBackEvents.get(removeIndex);
            rolleBackEvent.connectPartTypeTwoView.removeLines(rolleBackEvent.lineIndex);
            rolleBackEvents.remove(removeIndex);
        }
    }

    public boolean hasBack() {
        return rolleBackEvents.size() > 0;
    }


    /**
     * One undo step: the panel that drew the line and the index later handed to its removeLines.
     */
    class RolleBackEvent {
        public RolleBackEvent(ConnectPartTypeTwoView connectPartTypeTwoView, int lineIndex) {
            this.connectPartTypeTwoView = connectPartTypeTwoView;
            this.lineIndex = lineIndex;
        }

        public ConnectPartTypeTwoView connectPartTypeTwoView;
        public int lineIndex;
    }

    /**
     * Pushes an undo record; rollBack undoes records last-in, first-out.
     */
    public void addRoleBack(ConnectPartTypeTwoView connectPartTypeTwoView, int lineIndex) {
        rolleBackEvents.add(new RolleBackEvent(connectPartTypeTwoView, lineIndex));
    }
}
