/*
 * The adapter splits a count of levels into pages of at most PAGE_SIZE cells. Each page is a
 * GridView backed by a FocusTitleStartsAdapter and cached by page position in mViews, so a page is
 * built once and then reused. Tapping a cell turns the page and cell into an index into the
 * model's childArr, subtracts one from the stored value, and passes the result to goToFocus.
 * goToFocus first asks LockManager whether that focus is locked; if not, it picks the activity
 * class from the model's type string, puts the model in that activity's static field, adds extras,
 * and starts it. setSize replaces the level count and model and pushes both into every cached
 * page's adapter.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.LockManager;
import bribero.bst.com.bribero.view.focus.analogy.AnalogyActivity;
import bribero.bst.com.bribero.view.focus.calculate.CalculateActivity;
import bribero.bst.com.bribero.view.focus.coding.CodingActivity;
import bribero.bst.com.bribero.view.focus.connectdots.ConnectDotsActivity;
import bribero.bst.com.bribero.view.focus.connectparts.ConnectPartsActivity;
import bribero.bst.com.bribero.view.focus.drawing.DrawingActivity;
import bribero.bst.com.bribero.view.focus.eyetrack.EyeTrackActivity;
import bribero.bst.com.bribero.view.focus.finddbpic.FindDBPicActivity;
import bribero.bst.com.bribero.view.focus.findexcessobjects.FindExcessObjectsActivity;
import bribero.bst.com.bribero.view.focus.findhiddenobject.FindHiddenObjectActivity;
import bribero.bst.com.bribero.view.focus.findhiddenshapes.FindHiddenShapesActivity;
import bribero.bst.com.bribero.view.focus.findlostpart.FindLostPartActivity;
import bribero.bst.com.bribero.view.focus.findoidcategory.FindOIDCategoryActivity;
import bribero.bst.com.bribero.view.focus.findtheword.FindTheWordActivity;
import bribero.bst.com.bribero.view.focus.findtwinsnums.FindTwinsNumbersActivity;
import bribero.bst.com.bribero.view.focus.lookfordsobject.LookForDSObjectActivity;
import bribero.bst.com.bribero.view.focus.lookingtarget.LookingTargetActivity;
import bribero.bst.com.bribero.view.focus.matchmissedpieces.MatchMPActivity;
import bribero.bst.com.bribero.view.focus.maze.MazeActivity;
import bribero.bst.com.bribero.view.focus.numbermemory.NumberMemoryActivity;
import bribero.bst.com.bribero.view.focus.paring.ParingActivity;
import bribero.bst.com.bribero.view.focus.picturememory.PictureMemoryActivity;
import bribero.bst.com.bribero.view.focus.reasoning.ReasoningActivity;
import bribero.bst.com.bribero.view.focus.schultegrid.SchulteGridActivity;
import bribero.bst.com.bribero.view.focus.traceline.TraceLineActivity;
import bribero.bst.com.bribero.view.focus.visualmotorskill.VisualMotorSkillActivity;
import bribero.bst.com.bribero.view.focus.visualspacetraining.VisualSpaceTrainingActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;

/**
 * Page views are GridViews that stay in mViews for the adapter's whole life. destroyItem only
 * detaches a grid from the container, so returning to a page reattaches the same grid object
 * instead of inflating a new one.
 */
public class ChildFocusViewPagerAdapter extends PagerAdapter {

    /**
     * The same constant sets the page count in getCount and turns a cell position into a flat
     * index in onItemClick, so both must agree with the number of cells each page's grid shows.
     */
    public static final int PAGE_SIZE = 9;//每页顶多显示9个数字；
    /**
     * Keys are page positions and entries are never removed, so the cache can only grow up to
     * getCount() grids.
     */
    private SparseArray<GridView> mViews;//缓存当前已经存在的页面，储存为SparseArray，防止每次展示页面都会重新生成View；
    private Context mContext;
    /**
     * Total number of level cells across all pages; getCount derives the page count from it and
     * each page adapter receives it unchanged.
     */
    private int size;
    /**
     * Passed unchanged to every FocusTitleStartsAdapter, both at creation and in
     * notifyDataSetChanged.
     */
    private boolean isScale = false;
    /**
     * Stays null when the three-argument constructor is used and setSize is not called; cell taps
     * are then ignored because onItemClick checks for null.
     */
    private ChildFocusModel childFocusModel;

    public ChildFocusViewPagerAdapter(Context mContext, int levelCount, boolean isScale, ChildFocusModel childFocusModel) {
        // Delegation runs first, so mContext, size, isScale and mViews are ready before the model
        // is stored; no grid exists yet, so nothing needs the model during construction.
        this(mContext, levelCount, isScale);
        this.childFocusModel = childFocusModel;
    }

    public ChildFocusViewPagerAdapter(Context mContext, int levelCount, boolean isScale) {
        this.mContext = mContext;
        this.size = levelCount;
        this.isScale = isScale;
        // getCount already reads size here, so the initial capacity equals the page count; the
        // capacity is only a sizing hint and does not limit how many pages can be cached.
        mViews = new SparseArray<GridView>(this.getCount());
    }

    /**
     * Changing size changes getCount, and notifyDataSetChanged both tells the pager and updates
     * grids that were already built, so callers should use this method rather than change fields
     * directly.
     */
    public void setSize(int nSize, ChildFocusModel childFocusModel) {
        size = nSize;
        this.childFocusModel = childFocusModel;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The pager itself is notified first; the loop after it refreshes the cached grids, whose
        // views the pager does not rebuild.
        super.notifyDataSetChanged();
        for (int i = 0; i < mViews.size(); i++) {
            // Cached pages are keyed by page position, so the key of entry i is its page. Each cached
            // grid's adapter gets the new size and model in place, because the pager keeps its
            // existing page views.
            FocusTitleStartsAdapter nba = (FocusTitleStartsAdapter) mViews.valueAt(i).getAdapter();
            // Refreshes the page adapter but not the grid's click listener; that listener reads
            // childFocusModel from this adapter when clicked, so it sees the new model without the
            // grid being rebuilt.
            nba.setData(mViews.keyAt(i), size, isScale, childFocusModel);
        }
    }

    @Override
    public int getCount() {
        // Dividing as doubles keeps the fraction so the last partial page counts: 20 levels give
        // 20 / 9 = 2.22, rounded up to 3 pages; 18 give exactly 2; 0 give 0 pages.
        return (int) Math.ceil((double) size / (double) PAGE_SIZE);
    }

    /**
     * Returns the page position itself, boxed; no lookup into cached grids or model data happens
     * here.
     */
    public Integer getItem(int position) {
        return position;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the GridView itself as the page key, so a plain identity
        // comparison is enough.
        return view == object;
    }

    /**
     * 该函数需要返回一个对象用于表示当前你需要放入container中的View
     * 而该对象可以是任意类型的，如：View，Fragment，整型等等，如果你是返回的一个view对象，那么你需要将该view对象作为该方法的返回值返回
     * 对于参数container，表示的是ViewPager, 也就是成为该数据的容器
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A cache hit reuses a grid built earlier, keeping the adapter and data it already holds.
        GridView gv = mViews.get(position);
        if (gv == null) {
            gv = getView(position);
            mViews.put(position, gv);
        }
        // Reusing a cached grid depends on destroyItem having removed it from the container,
        // because a view that still has a parent cannot be added again.
        container.addView(gv);
        return gv;
    }

    /**
     * 通过这个全局的函数goToFocus，可方便的开启各种聚焦游戏的Activity；
     */
    public static void goToFocus(Context mContext, int focusPosition, ChildFocusModel childFocusModel, boolean isHomeWork) {
        // Passes -1 for both reveal coordinates, so every launch from this overload carries -1 in
        // the reveal extras.
        ChildFocusViewPagerAdapter.goToFocus(mContext, focusPosition, childFocusModel, isHomeWork, -1, -1);
    }

    /**
     * 通过这个全局的函数goToFocus，可方便的开启各种聚焦游戏的Activity；
     */
    public static void goToFocus(Context mContext, int focusPosition, ChildFocusModel childFocusModel, boolean isHomeWork, int center_x, int center_y) {

        // A locked focus causes nothing at all: no intent is built and no activity starts.
        if (!LockManager.getInstance().isFocusLocked(childFocusModel.type, focusPosition)) {
            Intent intent = new Intent();
            // Starting an activity from a Context that is not an Activity requires this flag; with
            // it the call works for any Context handed in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The reveal coordinates are added before any type check, so every launch carries them
            // whichever activity is chosen.
            intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", center_x);
            intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", center_y);

            //跳转:眼球追踪、线条追踪
            if ("K_THREE_EYE_TRACK".equals(childFocusModel.type)) {//眼部追踪
                EyeTrackActivity.childFocusModel = childFocusModel;
                intent.setClass(mContext, EyeTrackActivity.class);
                intent.putExtras(EyeTrackActivity.getBundle(focusPosition));
            } else if ("K_TWO_TRACE_LINE".equals(childFocusModel.type)) {//线条追踪
                TraceLineActivity.childFocusModel = childFocusModel;
                intent.setClass(mContext, TraceLineActivity.class);
                // The second getBundle argument depends on the type: K_TWO_TRACE_LINE passes 1,
                // K_THREE_TRACE_LINE passes 2, and S_ONE_TRACE_LINE further down passes 3.
                intent.putExtras(TraceLineActivity.getBundle(focusPosition, 1));
            } else if ("K_THREE_TRACE_LINE".equals(childFocusModel.type)) {//线条追踪
                TraceLineActivity.childFocusModel = childFocusModel;
                intent.setClass(mContext, TraceLineActivity.class);
                intent.putExtras(TraceLineActivity.getBundle(focusPosition, 2));
            }
            //跳转:空间想象训练
            else if (
                    "S_FIVE_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)
                            || "S_ONE_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)
                            || "S_FOUR_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)
                            || "K_THREE_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)
                            || "S_TWO_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)
                            || "S_THREE_VISUAL_SPACE_TRAINING".equals(childFocusModel.type)
                            || "S_ONE_PATTERN".equals(childFocusModel.type)) {
                // Seven different type strings share this activity, and only focusPosition goes
                // into its bundle, so the activity can tell them apart only through the static
                // model.
                VisualSpaceTrainingActivity.childFocusModel = childFocusModel;
                intent.setClass(mContext, VisualSpaceTrainingActivity.class);
                intent.putExtras(VisualSpaceTrainingActivity.getBundle(focusPosition));
            } else if ("S_ONE_TRACE_LINE".equals(childFocusModel.type)) {//线条追踪
                TraceLineActivity.childFocusModel = childFocusModel;
                intent.setClass(mContext, TraceLineActivity.class);
                intent.putExtras(TraceLineActivity.getBundle(focusPosition, 3));
            }
            //跳转:配多 coding
            else if ("K_TWO_CODING".equals(childFocusModel.type)
                    || "K_THREE_CODING".equals(childFocusModel.type)
                    || "S_ONE_CODING".equals(childFocusModel.type)
                    || "S_TWO_CODING".equals(childFocusModel.type)
                    || "S_THREE_CODING".equals(childFocusModel.type)
                    || "S_FOUR_CODING".equals(childFocusModel.type)
                    || "S_FIVE_CODING".equals(childFocusModel.type)) {
                // The starting value of 1 is always replaced, because the switch covers all seven
                // types accepted by the condition above. The mapping does not follow the order of
                // the names: S_TWO_CODING gives 7 and K_TWO_CODING gives 6, while K_THREE_CODING
                // gives 1.
                int currentLevel = 1;
                switch (childFocusModel.type) {
                    case "K_TWO_CODING":
                        currentLevel = 6;
                        break;
                    case "K_THREE_CODING":
                        currentLevel = 1;
                        break;
                    case "S_ONE_CODING":
                        currentLevel = 2;
                        break;
                    case "S_TWO_CODING":
                        currentLevel = 7;
                        break;
                    case "S_THREE_CODING":
                        currentLevel = 3;
                        break;
                    case "S_FOUR_CODING":
                        currentLevel = 4;
                        break;
                    case "S_FIVE_CODING":
                        currentLevel = 5;
                        break;
                }
                intent.setClass(mContext, CodingActivity.class);
                CodingActivity.childFocusModel = childFocusModel;
                // Coding gets plain extras under the keys "position" and "currentLevel" rather
                // than a bundle built by the activity.
                intent.putExtra("position", focusPosition);
                intent.putExtra("currentLevel", currentLevel);
            }
            //跳转:找目标
            else if ("K_ONE_LOOK_FOR_TARGET_OBJECT".equals(childFocusModel.type)
                    || "K_THREE_FIND_TARGET_OBJECT".equals(childFocusModel.type)
                    || "K_TWO_FIND_OBJECTS_IN_ONE_CATEGORY".equals(childFocusModel.type)
                    || "S_FOUR_FIND_TARGET_LETTERS".equals(childFocusModel.type)
                    || "S_ONE_LOOK_FOR_TARGET_OBJECT".equals(childFocusModel.type)
                    || "S_THREE_FIND_TARGET_OBJECT".equals(childFocusModel.type)
                    || "S_TWO_FIND_TARGET_OBJECT".equals(childFocusModel.type)) {
                LookingTargetActivity.childFocusModel = childFocusModel;
                intent.setClass(mContext, LookingTargetActivity.class);
                intent.putExtra("position", focusPosition);
            } //跳转:找部件
            else if ("K_ONE_CONNECT_PARTS".equals(childFocusModel.type)
                    || "K_TWO_CONNECT_PARTS".equals(childFocusModel.type)) {
                intent.setClass(mContext, ConnectPartsActivity.class);
                ConnectPartsActivity.childFocusModel = childFocusModel;
                // ConnectParts is the only target that receives isHomeWork; every other branch
                // ignores that argument.
                intent.putExtras(ConnectPartsActivity.getBundle(focusPosition, isHomeWork));
            } //跳转:找不同、找相同
            else if ("K_ONE_LOOK_FOR_DIFFETENT_OBJECTS".equals(childFocusModel.type)
                    || "K_THREE_FIND_THE_SAME_OBJECT".equals(childFocusModel.type)) {
                intent.setClass(mContext, LookForDSObjectActivity.class);
                intent.putExtra("position", focusPosition);
                LookForDSObjectActivity.childFocusModel = childFocusModel;
            } //找找看
            else if ("S_ONE_FIND_DIFFERENCE_BETWEEN_PICTURES".equals(childFocusModel.type)
                    || "S_TWO_FIND_DIFFERENCE_BETWEEN_PICTURES".equals(childFocusModel.type)
                    || "S_THREE_FIND_DIFFERENCE_BETWEEN_PICTURES".equals(childFocusModel.type)
                    || "S_SIX_FIND_DIFFERENCE_BETWEEN_PICTURES".equals(childFocusModel.type)) {
                intent.setClass(mContext, FindDBPicActivity.class);
                FindDBPicActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } //舒尔特方格
            else if ("S_ONE_SCHULTE_GRID".equals(childFocusModel.type)
                    || "S_TWO_SCHULTE_GRID".equals(childFocusModel.type)
                    || "S_THREE_SCHULTE_GRID".equals(childFocusModel.type)
                    || "K_THREE_SCHULTE_GRID".equals(childFocusModel.type)) {
                // All four inner branches set the same class and position; only currentLevel
                // differs, taking 1, 2, 3 and 4 for S_ONE, S_TWO, S_THREE and K_THREE in that
                // order.
                if ("S_ONE_SCHULTE_GRID".equals(childFocusModel.type)) {
                    SchulteGridActivity.childFocusModel = childFocusModel;
                    intent.setClass(mContext, SchulteGridActivity.class);
                    intent.putExtra("position", focusPosition);
                    intent.putExtra("currentLevel", 1);
                } else if ("S_TWO_SCHULTE_GRID".equals(childFocusModel.type)) {
                    SchulteGridActivity.childFocusModel = childFocusModel;
                    intent.setClass(mContext, SchulteGridActivity.class);
                    intent.putExtra("position", focusPosition);
                    intent.putExtra("currentLevel", 2);
                } else if ("S_THREE_SCHULTE_GRID".equals(childFocusModel.type)) {
                    SchulteGridActivity.childFocusModel = childFocusModel;
                    intent.setClass(mContext, SchulteGridActivity.class);
                    intent.putExtra("position", focusPosition);
                    intent.putExtra("currentLevel", 3);
                } else if ("K_THREE_SCHULTE_GRID".equals(childFocusModel.type)) {
                    SchulteGridActivity.childFocusModel = childFocusModel;
                    intent.setClass(mContext, SchulteGridActivity.class);
                    intent.putExtra("position", focusPosition);
                    intent.putExtra("currentLevel", 4);
                }
            } else if ("K_ONE_PARING".equals(childFocusModel.type)) {//配对图
                intent.setClass(mContext, ParingActivity.class);
                ParingActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } else if ("K_TWO_ANALOGY".equals(childFocusModel.type)) {//类比推理
                intent.setClass(mContext, AnalogyActivity.class);
                AnalogyActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } //点连线
            else if ("S_ONE_CONNECT_DOTS".equals(childFocusModel.type)
                    || "S_TWO_CONNECT_DOTS".equals(childFocusModel.type)
                    || "S_THREE_CONNECT_DOTS".equals(childFocusModel.type)
                    || "S_SIX_CONNECT_DOTS".equals(childFocusModel.type)) {
                intent.setClass(mContext, ConnectDotsActivity.class);
                ConnectDotsActivity.childFocusModel = childFocusModel;
                intent.putExtras(ConnectDotsActivity.getBundle(focusPosition));
            } //找不同类别的物体
            else if ("K_TWO_FIND_OBJECT_IN_DIFFERENT_CATAGORY".equals(childFocusModel.type)) {
                intent.setClass(mContext, FindOIDCategoryActivity.class);
                FindOIDCategoryActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } //视觉运动技能
            else if ("S_ONE_VISUAL_MOTOR_SKILL".equals(childFocusModel.type) ||
                    "S_TWO_VISUAL_MOTOR_SKILL".equals(childFocusModel.type)) {
                intent.setClass(mContext, VisualMotorSkillActivity.class);
                VisualMotorSkillActivity.childFocusModel = childFocusModel;
                intent.putExtras(VisualMotorSkillActivity.getBundle(focusPosition));
            } //推理聚焦
            else if ("K_THREE_REASONING".equals(childFocusModel.type) || "K_TWO_REASONING".equals(childFocusModel.type)) {
                // The default of 1 is always replaced: K_TWO_REASONING maps to 1 and
                // K_THREE_REASONING to 2.
                int currentLevel = 1;
                switch (childFocusModel.type) {
                    case "K_THREE_REASONING":
                        currentLevel = 2;
                        break;
                    case "K_TWO_REASONING":
                        currentLevel = 1;
                        break;
                }
                intent.setClass(mContext, ReasoningActivity.class);
                intent.putExtra("currentLevel", currentLevel);
                intent.putExtra("position", focusPosition);
                ReasoningActivity.childFocusModel = childFocusModel;
            } //绘画
            else if ("K_THREE_DRAWING".equals(childFocusModel.type)) {
                intent.setClass(mContext, DrawingActivity.class);
                DrawingActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);

            } //找多余物体
            else if ("S_TWO_FIND_EXCESS_OBJECTS".equals(childFocusModel.type)) {
                intent.setClass(mContext, FindExcessObjectsActivity.class);
                intent.putExtras(FindExcessObjectsActivity.getBundle(focusPosition));
                FindExcessObjectsActivity.childFocusModel = childFocusModel;
            } //数字记忆
            else if ("S_TWO_NUMBER_MEMORY".equals(childFocusModel.type)) {
                // Only the class and the static model are set here; this intent carries just the
                // two reveal extras and no position.
                intent.setClass(mContext, NumberMemoryActivity.class);
                NumberMemoryActivity.childFocusModel = childFocusModel;
            } //图片记忆
            else if ("S_THREE_PICTURE_MEMORY".equals(childFocusModel.type)) {
                intent.setClass(mContext, PictureMemoryActivity.class);
                intent.putExtras(PictureMemoryActivity.getBundle(focusPosition));
                PictureMemoryActivity.childFocusModel = childFocusModel;
            } //找缺失部件
            else if ("K_THREE_FIND_LOST_PART".equals(childFocusModel.type)) {
                intent.setClass(mContext, FindLostPartActivity.class);
                FindLostPartActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } //找隐藏物
            else if ("S_THREE_FIND_HIDDEN_OBJECTS".equals(childFocusModel.type)
                    || "S_SIX_FIND_HIDDEN_OBJECTS".equals(childFocusModel.type)) {
                intent.setClass(mContext, FindHiddenObjectActivity.class);
                FindHiddenObjectActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } //匹配缺失部件
            else if ("S_FIVE_MATCH_MISSED_PIECES".equals(childFocusModel.type)) {
                intent.setClass(mContext, MatchMPActivity.class);
                MatchMPActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } //找双胞胎数
            else if ("S_FIVE_FIND_TWINGS_NUMBERS".equals(childFocusModel.type)) {
                intent.setClass(mContext, FindTwinsNumbersActivity.class);
                FindTwinsNumbersActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } //算一算
            else if ("S_FIVE_CALCULATING".equals(childFocusModel.type)) {
                intent.setClass(mContext, CalculateActivity.class);
                CalculateActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } //迷宫聚焦
            else if ("K_ONE_MAZE".equals(childFocusModel.type)
                    || "K_TWO_MAZE".equals(childFocusModel.type)
                    || "S_TWO_MAZE".equals(childFocusModel.type)
                    || "S_ONE_MAZE".equals(childFocusModel.type)
                    || "S_SIX_MAZE".equals(childFocusModel.type)) {
                intent.setClass(mContext, MazeActivity.class);
                MazeActivity.childFocusModel = childFocusModel;
                // Five maze types from both K and S groups share one activity and pass only
                // focusPosition through its bundle.
                intent.putExtras(MazeActivity.getBundle(focusPosition));
            } //找隐藏图形
            else if ("S_FIVE_FIND_HIDDEN_SHAPES".equals(childFocusModel.type)) {
                intent.setClass(mContext, FindHiddenShapesActivity.class);
                FindHiddenShapesActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            } //找字
            else if ("S_SIX_FIND_THE_WORD".equals(childFocusModel.type)) {
                intent.setClass(mContext, FindTheWordActivity.class);
                FindTheWordActivity.childFocusModel = childFocusModel;
                intent.putExtra("position", focusPosition);
            }

            // Reached for any unlocked call once the type chain has run; the activity starts from
            // the Context passed in, not from mContext held by an adapter instance.
            mContext.startActivity(intent);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches the cached grid but leaves it in mViews, so instantiateItem can re-add the same
        // object later; the grid is found by position, which matches what instantiateItem returned
        // for that page.
        container.removeView(mViews.get(position));
    }

    public GridView getView(final int pagePosition) {
        // Inflating with a null parent leaves the grid unattached; instantiateItem attaches it to
        // the pager afterwards.
        GridView gv = (GridView) View.inflate(mContext, R.layout.item_focustitle_star_gridview, null);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (childFocusModel != null) {
                    // Converts a cell on a page to a flat index: the cell at position 4 on page 1
                    // gives 4 + 1 * 9 = 13.
                    int positionIndex = position + pagePosition * PAGE_SIZE;
                    // The value stored in childArr at that index, minus one, becomes the focus
                    // position; if childArr holds 15 at index 13, focusPosition is 14.
                    int focusPosition = childFocusModel.childArr.get(positionIndex) - 1;
                    // Launches from a grid tap are never homework and carry no reveal coordinates,
                    // because the short overload passes -1 for both.
                    goToFocus(mContext, focusPosition, childFocusModel, false);
                }
            }
        });
        // The page adapter gets the page number, total size, scale flag and current model;
        // notifyDataSetChanged later overwrites the same values through setData.
        gv.setAdapter(new FocusTitleStartsAdapter(mContext, pagePosition, size, isScale, childFocusModel));
        return gv;
    }
}// end of class
