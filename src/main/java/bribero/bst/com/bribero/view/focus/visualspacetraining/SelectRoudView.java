/*
 * Draws a 3x3 grid in two layers. A fixed answer layer shows the cells the user has toggled. A
 * cover layer shows the target pattern and slides vertically by moveY, with a handle bitmap at its
 * bottom edge. init scales the sizes from the given width and loads the bitmaps,
 * setSelectRoundTypeModels supplies the target, and both must run before the view draws. In select
 * mode the cover rests shifted up so only the handle shows. Tapping a cell cycles its answer, and
 * dragging the handle pulls the cover down until release animates it back. Once submitted, cells
 * where answer and target differ get a fail mark.
 */
package bribero.bst.com.bribero.view.focus.visualspacetraining;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;

public class SelectRoudView extends View {
    /**
     * margin, padding and roundSize are pixel sizes scaled by init; all three stay 0 until init
     * runs.
     */
    private int margin = 0;
    private int padding = 0;
    private int backGroundColor = 0;
    private int roundSize = 0;
    private int roundColor = Color.rgb(248, 158, 106);
    private Paint roundPaint = null;
    private Paint borderPaint = null;
    /**
     * Vertical offset of the cover layer. At 0 the cover sits over the answers. Select mode parks
     * it at -(getViewSize() - handle height), where only the handle strip is visible.
     */
    private int moveY = 0;

    private Bitmap moveBitmap = null;
    private Bitmap defaultRadio, fullRadio, failBitmap;

    /**
     * Target pattern; each model's value is -1 (empty), 0 or 1 or more. onDraw and inList iterate
     * it, so it must be set before drawing.
     */
    private List<SelectRoundTypeModel> selectRoundTypeModels = null;
    // 保存显示上去的
    private List<SelectRoundTypeModel> answerROundTypeModels = new ArrayList<>();

    private boolean isSelectMode = false;
    private boolean isSubmited = false;


    private ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister;

    public SelectRoudView(Context context) {
        super(context);
    }

    public SelectRoudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectRoudView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Recycles and nulls each loaded bitmap. init must run again before the view draws or enters
     * select mode, because those paths use the bitmaps.
     */
    public void recyleBitmaps() {
        if (moveBitmap != null && !moveBitmap.isRecycled()) {
            moveBitmap.recycle();
            moveBitmap = null;
        }

        if (defaultRadio != null && !defaultRadio.isRecycled()) {
            defaultRadio.recycle();
            defaultRadio = null;
        }

        if (fullRadio != null && !fullRadio.isRecycled()) {
            fullRadio.recycle();
            fullRadio = null;
        }

        if (failBitmap != null && !failBitmap.isRecycled()) {
            failBitmap.recycle();
            failBitmap = null;
        }
    }

    public interface WrongTimesUpdateCallBackListener {
        void onWrongTimesUpdate();
    }

    public void setWrongTimesUpdateCallBackListener(WrongTimesUpdateCallBackListener wrongTimesUpdateCallBackListener) {
        this.wrongTimesUpdateCallBackListener = wrongTimesUpdateCallBackListener;
    }

    private WrongTimesUpdateCallBackListener wrongTimesUpdateCallBackListener;

    /**
     * 按宽度缩放尺寸并加载图片
     */
    public void init(ConnectLineDrawView.UpdateSubmitCallbackLister updateSubmitCallbackLister, String backGroundColor, double width, double height) {
        // All sizes scale linearly against a reference width of 800. With width 400 the scale is
        // 0.5, so each dimen is halved and then truncated to int.
        double scale = width / 800;
        this.updateSubmitCallbackLister = updateSubmitCallbackLister;
        margin = (int) (GetResourceUtil.getDimenPx(getContext(), R.dimen.stanand_magin) * scale);
        padding = (int) (GetResourceUtil.getDimenPx(getContext(), R.dimen.small_margin) * scale);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        this.backGroundColor = Color.parseColor(backGroundColor);
        this.roundSize = (int) (GetResourceUtil.getDimenPx(getContext(), R.dimen.visualspace_selectround_type_size) * scale);
        roundPaint = new Paint();
        borderPaint = new Paint();
        roundPaint.setColor(roundColor);
        borderPaint.setColor(this.backGroundColor);

        // Releases any bitmaps from an earlier init before decoding new ones.
        recyleBitmaps();
        defaultRadio = BitmapFactory.decodeResource(getResources(), R.drawable.ic_visual_space_default_radio);
        fullRadio = BitmapFactory.decodeResource(getResources(), R.drawable.ic_visual_space_full_radio);
        moveBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_visual_space_move_tag);
        failBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_focus_fail_tag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = getViewSize();
        // The view is always square, with side getViewSize(), whatever the parent offers.
        setMeasuredDimension(size, size);
        if (isSelectMode) {
            // Places the cover so only the handle strip shows. moveBitmap must already be loaded
            // here.
            moveY = 0 - getViewSize() + moveBitmap.getHeight();
        } else {
            moveY = 0;
        }
    }

    /**
     * 得到移动前的View大小
     */
    protected int getViewSize() {
        // Three cells, two gaps and two outer margins. For example, margin 20, roundSize 60 and
        // padding 10 give 40 + 180 + 20 = 240.
        return margin * 2 + roundSize * 3 + padding * 2;
    }

    public void setSelectRoundTypeModels(List<SelectRoundTypeModel> selectRoundTypeModels) {
        this.selectRoundTypeModels = selectRoundTypeModels;
        postInvalidate();
    }

    /**
     * Returns the value of the last model matching (row, colum), or -1 when none matches.
     */
    private int inList(List<SelectRoundTypeModel> selectRoundTypeModels, int row, int colum) {
        int result = -1;
        for (SelectRoundTypeModel selectRoundTypeModel : selectRoundTypeModels) {
            if (selectRoundTypeModel.row == row && selectRoundTypeModel.colum == colum) {
                result = selectRoundTypeModel.value;
            }
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画背景
        canvas.drawColor(backGroundColor);
        // i is the row and j the column. For each cell, the answer layer is painted first and the
        // cover cell on top of it.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // 左上角的点
                int left = margin + padding * j + roundSize * j;
                // top and bottom include moveY, so they follow the sliding cover. displayTop and
                // displayBottom below do not, so the answer cells stay fixed.
                int top = moveY + margin + padding * i + roundSize * i;
                int right = margin + padding * j + roundSize * (j + 1);
                int bottom = moveY + margin + padding * i + roundSize * (i + 1);

                int data = inList(selectRoundTypeModels, i, j);
                // 显示的选择
                int dataAnswer = inList(answerROundTypeModels, i, j);

                // 得到显示的宽高
                int displayTop = margin + padding * i + roundSize * i;
                int displayBottom = margin + padding * i + roundSize * (i + 1);
//                画选择
                Rect selectRect = new Rect(left, displayTop, right, displayBottom);
                canvas.drawRect(selectRect, roundPaint);
                // Value 0 draws defaultRadio and a value of 1 or more draws fullRadio, centred in
                // the cell.
                if(dataAnswer >= 0) {
                    int barLeft = left + ((right - left) - defaultRadio.getWidth()) / 2;
                    int barTop = displayTop + ((displayBottom - displayTop) - defaultRadio.getHeight()) / 2;
                    canvas.drawBitmap(dataAnswer == 0 ? defaultRadio : fullRadio, barLeft, barTop, roundPaint);
                }

                // 画错误标记
                if(isSubmited) {
                    // Marks any cell where the answer value and the target value differ, including
                    // a cell filled on only one side. The mark sits in the cell's bottom-right
                    // corner, at right minus the mark width.
                    if(data != dataAnswer) {
                        int instanceOfOffestRight = right - left - failBitmap.getWidth() + left;
                        int instanceOfOffestTop = displayBottom - displayTop - failBitmap.getHeight() + displayTop;
                        canvas.drawBitmap(failBitmap, instanceOfOffestRight, instanceOfOffestTop, roundPaint);
                    }
                }
                //画边框
                Rect borderRect = new Rect(left, bottom, right, padding + bottom);
                canvas.drawRect(borderRect, borderPaint);


                // 画选择框
                Rect rect = new Rect(left, top, right, bottom);
                canvas.drawRect(rect, roundPaint);
                if (data >= 0) {
                    int barLeft = left + ((right - left) - defaultRadio.getWidth()) / 2;
                    int barTop = top + ((bottom - top) - defaultRadio.getHeight()) / 2;
                    canvas.drawBitmap(data == 0 ? defaultRadio : fullRadio, barLeft, barTop, roundPaint);
                }
            }
        }
        // 画底部的显示
        canvas.drawBitmap(moveBitmap, 0, moveY + getViewSize() - moveBitmap.getHeight(), roundPaint);
    }

    /**
     * 设置选择模式
     */
    public void setSelectMode(boolean selectMode) {
        // Animates between the parked offset (select mode) and 0 (covered). moveBitmap must be
        // loaded.
        this.isSelectMode = selectMode;
        if (isSelectMode) {
            animationTo(0 - getViewSize() + moveBitmap.getHeight());
        } else {
            animationTo(0);
        }
    }

    /**
     * 清除选择的
     */
    public void clearAnswers() {
        answerROundTypeModels.clear();
        postInvalidate();
    }

    /**
     * Counts answers whose value differs from the target at the same cell, plus target cells with
     * no answer. Example: target {(0,0)=1} with answers {(0,0)=0, (1,1)=1} gives 1 for (0,0), 1
     * for (1,1) against an empty target cell, and nothing from the second loop, so the total is 2.
     */
    public int getWrongTimes() {
        int result = 0;
        for (SelectRoundTypeModel answerRoundTypeModel :
                answerROundTypeModels) {
            if (inList(selectRoundTypeModels, answerRoundTypeModel.row, answerRoundTypeModel.colum) != answerRoundTypeModel.value) {
                result++;
            }
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                int data = inList(selectRoundTypeModels, i, j);
                // 显示的选择
                int dataAnswer = inList(answerROundTypeModels, i, j);
                if (data >= 0 && dataAnswer < 0) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * 得到中间点 位于屏幕中的位置
     */
    public int[] getCenterPointsOnScreen() {
        // getLocationInWindow gives window coordinates, not screen coordinates.
        int[] results = new int[2];
        getLocationInWindow(results);
        int i = 1;
        int j = 1;
        // 左上角的点
        int left = margin + padding * j + roundSize * j;
        int top = moveY + margin + padding * i + roundSize * i;
        int right = margin + padding * j + roundSize * (j + 1);
        int bottom = moveY + margin + padding * i + roundSize * (i + 1);

        int data = inList(selectRoundTypeModels, i, j);
        // 显示的选择
        int dataAnswer = inList(answerROundTypeModels, i, j);

        // 得到显示的宽高
        int displayTop = margin + padding * i + roundSize * i;
        int displayBottom = margin + padding * i + roundSize * (i + 1);
        int barLeft = left + ((right - left) - defaultRadio.getWidth()) / 2;
        int barTop = displayTop + ((displayBottom - displayTop) - defaultRadio.getHeight()) / 2;

        // The result is the top-left of the radio bitmap in the centre cell of the fixed answer
        // layer, so it does not depend on moveY.
        results[0] += barLeft;
        results[1] += barTop;
        return results;
    }

    /**
     * 清除所有答案
     */
    public void clearsSelected() {
        answerROundTypeModels.clear();
        postInvalidate();
    }

    /**
     * 循环切换中间格的状态
     */
    public void animationClick() {
        // Cycles the centre cell -1 → 0 → 1 → -1 by editing the model in place. An existing answer
        // model therefore changes inside the list without being re-added.
        SelectRoundTypeModel selectRoundTypeModel = getCenterRoundTypeModel();
        if (selectRoundTypeModel.value <= 0) {
            selectRoundTypeModel.value++;
        } else if (selectRoundTypeModel.value >= 1) {
            selectRoundTypeModel.value = -1;
        }
        // A cell that returns to -1 leaves the answer list, which keeps that list free of empty
        // cells.
        if (selectRoundTypeModel.value < 0) {
            answerROundTypeModels.remove(selectRoundTypeModel);
        } else {
            if (inList(answerROundTypeModels, selectRoundTypeModel.row, selectRoundTypeModel.colum) < 0) {
                answerROundTypeModels.add(selectRoundTypeModel);
            }
        }
        if (wrongTimesUpdateCallBackListener != null) {
            wrongTimesUpdateCallBackListener.onWrongTimesUpdate();
        }
        postInvalidate();
    }

    /**
     * Returns the listed answer for cell (1,1), or a new unlisted model with value -1.
     */
    public SelectRoundTypeModel getCenterRoundTypeModel() {
        int row = 1;
        int colum = 1;
        for (SelectRoundTypeModel selectRoundTypeModel :
                answerROundTypeModels) {
            if (selectRoundTypeModel.row == row && selectRoundTypeModel.colum == colum) {
                return selectRoundTypeModel;
            }
        }
        return new SelectRoundTypeModel(row, colum, -1);
    }

    private SelectRoundTypeModel getDownSelectRoundTypeModel(double x, double y) {
        int size = getViewSize();
        double start = margin;
        double itemSize = roundSize + padding;

        // The cell index divides by roundSize plus padding. Points outside the grid give indices below 0
        // or above 2, which ACTION_UP filters out.
        int row = (int) Math.floor((y - start) / itemSize);
        int colum = (int) Math.floor((x - start) / itemSize);
        for (SelectRoundTypeModel selectRoundTypeModel :
                answerROundTypeModels) {
            if (selectRoundTypeModel.row == row && selectRoundTypeModel.colum == colum) {
                return selectRoundTypeModel;
            }
        }
        return new SelectRoundTypeModel(row, colum, -1);
    }

    /**
     * 按下去的点
     */
    private SelectRoundTypeModel downSelectRoundTypeModel;
    /**
     * True while a drag that started on the handle is in progress.
     */
    private boolean isTouched = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Outside select mode every event is ignored, but the method still returns true and so
        // consumes it.
        if (isSelectMode) {
            float y = event.getY();
            float x = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A press inside the handle strip starts a drag. Clearing the down cell makes
                    // sure the release cannot also toggle a cell.
                    if (y >= moveY + getViewSize() - moveBitmap.getHeight() && y <= moveY + getViewSize()) {
                        isTouched = true;
                        downSelectRoundTypeModel = null;
                    } else {
                        downSelectRoundTypeModel = getDownSelectRoundTypeModel(x,y);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Once submitted, taps no longer change answers, but the release still
                    // re-parks the cover and notifies the callback.
                    if(!isSubmited) {
                        SelectRoundTypeModel selectRoundTypeModel =  getDownSelectRoundTypeModel(x,y);
                        // The cell toggles only when press and release land on the same cell and
                        // it is inside the 0..2 range.
                        if(selectRoundTypeModel != null && downSelectRoundTypeModel != null && selectRoundTypeModel.row == downSelectRoundTypeModel.row && selectRoundTypeModel.colum == downSelectRoundTypeModel.colum) {
                            if (selectRoundTypeModel.row >= 0 && selectRoundTypeModel.colum >= 0
                                    && selectRoundTypeModel.row <= 2 && selectRoundTypeModel.colum <= 2) {
                                // 开始循环切换状态, 通过xiy转换为对应的round
                                SelectRoundTypeModel selectRoundTypeModel1 = selectRoundTypeModel;
                                // Same -1 → 0 → 1 → -1 cycle and list update as animationClick.
                                if (selectRoundTypeModel1.value <= 0) {
                                    selectRoundTypeModel1.value++;
                                } else if (selectRoundTypeModel1.value >= 1) {
                                    selectRoundTypeModel1.value = -1;
                                }
                                if (selectRoundTypeModel1.value < 0) {
                                    answerROundTypeModels.remove(selectRoundTypeModel1);
                                } else {
                                    if (inList(answerROundTypeModels, selectRoundTypeModel1.row, selectRoundTypeModel1.colum) < 0) {
                                        answerROundTypeModels.add(selectRoundTypeModel1);
                                    }
                                }
                                if (wrongTimesUpdateCallBackListener != null) {
                                    wrongTimesUpdateCallBackListener.onWrongTimesUpdate();
                                }
                                postInvalidate();
                            }
                        }
                    }
                    // Every release animates the cover back to the parked offset, whether or not a
                    // tap or a drag happened.
                    animationTo(0 - getViewSize() + moveBitmap.getHeight());
                    isTouched = false;
                    postInvalidate();
                    if(updateSubmitCallbackLister != null) {
                        updateSubmitCallbackLister.onSubmitUpdate();
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (isTouched) {
                        // Puts the top of the handle at the finger's y.
                        moveY = (int) (y - getViewSize() + moveBitmap.getHeight());
                        // Clamped at 0, so the cover cannot be dragged below fully covered; there
                        // is no upper clamp while dragging.
                        if (moveY >= 0) {
                            moveY = 0;
                        }
                        postInvalidate();
                    }
                    break;
                }
            }
        }
        return true;
    }


    public void goBack() {
        animationTo(0 - getViewSize() + moveBitmap.getHeight());
    }

    /**
     * Moves the cover one pixel down and returns false once it reaches 0.
     */
    public boolean goDown() {
        moveY++;
        postInvalidate();
        if (moveY >= 0) {
            moveY = 0;
            return false;
        }
        return true;
    }

    /**
     * Moves the cover one pixel up and returns false once it reaches the parked offset.
     */
    public boolean goUp() {
        moveY--;
        postInvalidate();
        if (moveY <= 0 - getViewSize() + moveBitmap.getHeight()) {
            moveY = 0 - getViewSize() + moveBitmap.getHeight();
            return false;
        }
        return true;
    }

    /**
     * Moves moveY one pixel toward end every 3 ms on a Timer thread, which is why postInvalidate
     * is used; the timer is cancelled on arrival, and a new call cancels any earlier timer.
     * Going from 0 to -130 takes about 130 ticks, roughly 0.4 s.
     */
    private Timer animationTimer = null;

    /**
     * A finished run cancels its own captured timer, not the field, so a run that a newer call has
     * replaced cannot stop the newer animation.
     */
    private void animationTo(final int end) {
        if (animationTimer != null) {
            animationTimer.cancel();
        }
        final Timer timer = new Timer();
        animationTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (moveY != end) {
                    // 向上移动
                    if (moveY >= end) {
                        moveY--;
                    } else {
                        moveY++;
                    }
                    postInvalidate();
                } else {
                    timer.cancel();
                }
            }
        }, 0, 3);
    }

    /**
     * Redraws so the fail marks appear or disappear at once.
     */
    public void setSubmited(boolean submited) {
        isSubmited = submited;
        postInvalidate();
    }

    /**
     * True once at least one cell holds an answer.
     */
    public boolean isDrawd() {
        return answerROundTypeModels != null && answerROundTypeModels.size() > 0;
    }
}
