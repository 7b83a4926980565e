/*
 * Shows arithmetic operations in a horizontal list, four to a page, and keeps a running score.
 * setList fills operationModelList from the first preset subject page when no level extra is
 * given, or with twelve items generated for that level. Values from SpTouchView and from the
 * Bluetooth service both go through onSpTouchOperation, which ticks matching subjects of the
 * selected operation. onKeyBoardDone grades a typed answer, updates the scores, may raise the
 * stored test level and moves the selection to the next operation, paging when needed.
 */
package bribero.bst.com.bribero.view.goal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.blueservice.BlueServiceManager;
import bribero.bst.com.bribero.model.SubjectModel;
import bribero.bst.com.bribero.popwindow.LowBatteryPopUpWindow;
import bribero.bst.com.bribero.util.MyPreference;
import bribero.bst.com.bribero.util.SubjectUtils;
import bribero.bst.com.bribero.view.NumberView;

public class MainActivity extends Activity implements View.OnClickListener, SpTouchView.CallbackListener, BlueServiceManager.BlueServiceMangerCallBackListener {

    private NumberView scope_add;
    private NumberView scope_delete;
    private NumberView scope_sum;
    private KeyBoardView keyBoardView;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_back;

    /**
     * Zero-based page of PAGE_SIZE items, kept between 0 and getMaxPage() - 1 by the arrow
     * handlers.
     */
    private int currentPage = 0;
    private static final int PAGE_SIZE = 4;
    /**
     * getMaxPage derives the page count from this constant rather than from the list size: 12 / 4
     * gives 3 pages.
     */
    private static final int OPEATIONS_SIZE = 12;
    private HorizontalListView hlvOperationList;
    private List<OperationModel> operationModelList = new ArrayList<OperationModel>();
    private OperationAdapter operationAdapter;
    private ReferenceView referenceView;
    private SpTouchView spTouchView;


    /**
     * addScope grows by 10 for each correct answer, and deleteScope falls by 10 for each wrong
     * one, so deleteScope is zero or negative.
     */
    private int addScope = 0;
    private int deleteScope = 0;
    /**
     * -1 means no level extra was given, which selects the preset list and turns off level
     * promotion.
     */
    private int currentLevel = -1;


    /**
     * parseArgements must run before setList, which reads currentLevel, and setList needs
     * hlvOperationList to be found already.
     */
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
        parseArgements();
        setContentView(R.layout.activity_main);
        scope_add = (NumberView) findViewById(R.id.scope_add);
        scope_delete = (NumberView) findViewById(R.id.scope_delete);
        scope_sum = (NumberView) findViewById(R.id.scope_sum);
        findViewById(R.id.rl_root_view).setOnClickListener(this);
        keyBoardView = new KeyBoardView(findViewById(R.id.frame_keyboard));

        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        hlvOperationList = (HorizontalListView) findViewById(R.id.hlvOperationList);
        referenceView = (ReferenceView) findViewById(R.id.refernceview);
        spTouchView = (SpTouchView) findViewById(R.id.sp_touchview);
        spTouchView.setCallbackListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        setList();

    }

    /**
     * Pairs with onPause, which passes null, so this activity is the Bluetooth listener only while
     * it is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BlueServiceManager.getInstance().setBlueServiceMangerCallBackListener(null);
    }


    protected void parseArgements() {
        Intent intent = getIntent();
        if (intent != null) {
            currentLevel = intent.getIntExtra("level", -1);
        }


    }

    /**
     * Without a level, it takes the ids of the first preset subject page and looks each one up in
     * operationModelMap; otherwise it creates OPEATIONS_SIZE items with autoCreate for that level.
     */
    protected void setList() {
        if (currentLevel < 0) {
            List<Integer> ids = SubjectUtils.subjectPageModels.get(0).subjectIds;
            for (Integer id : ids) {
                operationModelList.add(SubjectUtils.operationModelMap.get(id));
            }
        } else {
            for (int i = 0; i < OPEATIONS_SIZE; i++) {
                operationModelList.add(OperationModel.autoCreate(currentLevel));

            }
        }

        operationAdapter = new OperationAdapter(this, operationModelList);
        hlvOperationList.setAdapter(operationAdapter);

    }

    /**
     * Position 0 scrolls to 0, and position 4 gives 4 * 123 + 3 * 30 = 582.
     */
    protected void scrollTo(int position) {
        int scrollX = 0;
        if (position != 0) {
            scrollX = position * 123 + (position - 1) * 30;//123是每个item的宽度,30是每个item的间距
        }
        hlvOperationList.scrollTo(scrollX);

    }



    /**
     * Ignored once the selected operation has ended. Otherwise it checks the first unchecked
     * subject whose getResult(i) equals the value, compared as a double so that 5.0 matches a
     * result of 5, and it checks at most one subject per call.
     */
    @Override
    public void onSpTouchOperation(double value) {
        Log.d("test1", "value=" + value);
        OperationModel operationModel = operationAdapter.getCurrentSelectOperationModel();
        if (!operationModel.isEnd) {
            for (int i = 0; i < operationModel.subjectModelList.size(); i++) {
                SubjectModel subjectModel = operationModel.subjectModelList.get(i);
                if (!subjectModel.isChecked) {
                    int result = operationModel.getResult(i);
                    Log.d("test", "i=" + i + " result=" + result + " value=" + value);
                    if (result == value) {
                        subjectModel.isChecked = true;
                        break;
                    }
                }

            }
            Log.d("test", "value=" + value);
            operationAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onInited(int realDisplayHeight) {
    }

    private int getMaxPage() {
        return (int) Math.ceil((double) OPEATIONS_SIZE / (double) PAGE_SIZE);
    }

    /**
     * Greys out the left arrow on the first page and the right arrow on the last, scrolls to the
     * page's first item, then selects the first unfinished item from there on. On page 1 with
     * items 4 and 5 ended, item 6 is selected; if every item from 4 onward has ended, the
     * selection stays at 4.
     */
    protected void onScrollClick() {
        iv_left.setBackgroundResource(currentPage == 0 ? R.drawable.ic_operation_disable_left : R.drawable.ic_operation_enable_left);
        iv_right.setBackgroundResource(currentPage + 1 == getMaxPage() ? R.drawable.ic_operation_disable_right : R.drawable.ic_operation_enable_right);
        scrollTo(currentPage * PAGE_SIZE);
        int currentPageDefaultSeletion = currentPage * PAGE_SIZE;
        for (int i = currentPageDefaultSeletion; i < operationModelList.size(); i++) {
            OperationModel operationModel = operationAdapter.getItem(i);
            if (!operationModel.isEnd) {
                currentPageDefaultSeletion = i;
                break;
            }
        }

        operationAdapter.setCurrentSelectPostion(currentPageDefaultSeletion);

    }

    /**
     * The arrows move one page at a time and do nothing at either end.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_left:
                if (currentPage > 0) {
                    currentPage--;
                    onScrollClick();
                }
                break;
            case R.id.iv_right:
                int maxPage = getMaxPage();
                if (currentPage + 1 < maxPage) {
                    currentPage++;
                    onScrollClick();
                }
                break;

            default:
                break;

        }
    }


    /**
     * A second done for an operation that has already ended is ignored. A correct answer checks
     * all subjects and adds 10, and a wrong one unchecks them and subtracts 10. The next row is
     * counted from the selected position, not from the passed model.
     */
    public void onKeyBoardDone(int doneValue, OperationModel operationModel) {
        if (operationModel.isEnd) {
            return;
        }
        operationModel.isEnd = true;
        operationModel.inputValue = doneValue;
        double nextPostion = operationAdapter.getCurrentSelectPostion() + 1;

        if (doneValue == operationModel.getResult()) {
            operationModel.setAllChecked(true);
            addScope += 10;
        } else {
            operationModel.setAllChecked(false);
            deleteScope -= 10;
        }
        refreshScope();
        // After the last row there is nothing left to select, so only a redraw shows the result.
        if (nextPostion == operationAdapter.getCount()) {
            operationAdapter.notifyDataSetChanged();

        } else {
            operationAdapter.setCurrentSelectPostion((int) nextPostion);
            // Converts the zero-based index to its page: index 4 gives ceil(5 / 4) - 1 = 1, and
            // index 3 gives ceil(4 / 4) - 1 = 0.
            int page = (int) Math.ceil((nextPostion + 1) / (double) PAGE_SIZE) - 1;
            if (page != currentPage) {
                currentPage = page;
                onScrollClick();
            }
        }



    }


    public void showKeyBoard(KeyBoardView.KeyBoadCallBackListener keyBoadCallBackListener) {
        keyBoardView.showKeyBoard(keyBoadCallBackListener);
    }

    /**
     * The wrong-answer total is shown as a positive number. A sum above 60, for example 8 right
     * and 1 wrong giving 70, stores the next test level only for levels 0 to 2, and a negative
     * level never promotes.
     */
    public void refreshScope() {
        scope_add.setValue(addScope);
        scope_delete.setValue(Math.abs(deleteScope));
        int sumScope = addScope + deleteScope;
        boolean isNextLevel = sumScope > 60;
        scope_sum.setValue(sumScope);

        if (currentLevel >= 0) {
            switch (currentLevel) {
                case 0:
                    if (isNextLevel) {
                        MyPreference.getInstance().setTestLevel(1);
                    }
                    break;
                case 1:
                    if (isNextLevel) {
                        MyPreference.getInstance().setTestLevel(2);
                    }
                    break;
                case 2:
                    if (isNextLevel) {
                        MyPreference.getInstance().setTestLevel(3);
                    }
                    break;
            }
        }
    }

    public static Context context;


    @Override
    public void onBlueToothConnectStatusUpdate(String address, boolean connected) {

    }

    /**
     * Bluetooth values take the same path as touch values and also update the touch view's
     * display.
     */
    @Override
    public void onBlueServiceDataCallBack(String address, int value) {
        Log.d("test1", "value=" + value);
        onSpTouchOperation(value);
        spTouchView.setHasBlueToothDisplay(value);
    }

    @Override
    public void onBlueToothConnectingCallBack(String address, int connectTime, int maxConncectTime) {

    }

    private LowBatteryPopUpWindow lowBatteryPopUpWindow;


    /**
     * A popup that is still showing is dismissed before a new one is anchored at spTouchView, and
     * a popup appears on every update, whatever the value.
     */
    @Override
    public void onBlueToothBetteryValueUpdated(int betteryValue) {
        if (lowBatteryPopUpWindow != null && lowBatteryPopUpWindow.isShowing()) {
            lowBatteryPopUpWindow.dismiss();
            lowBatteryPopUpWindow = null;
        }
        lowBatteryPopUpWindow = new LowBatteryPopUpWindow(this, betteryValue);
        lowBatteryPopUpWindow.showPopupWindow(spTouchView);
    }
}
