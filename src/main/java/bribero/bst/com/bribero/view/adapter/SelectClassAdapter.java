/*
 * Shows a list of courses, each with a checkbox and a row that expands to list the session's
 * classes, each with its own checkbox. The outer `checked` and `parentChecked` arrays are shared
 * by every ViewHolder and child listener, keyed by course position and then class index. Tapping a
 * course row builds or removes its child rows. The course checkbox selects or clears all of that
 * course's classes. Tapping a child toggles one class and recomputes the course checkbox from all
 * of its children.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.model.UserRoleClassModel;
import bribero.bst.com.bribero.util.CurrentSession;

public class SelectClassAdapter extends BaseAdapter {
    /**
     * Read from CurrentSession when the adapter is created; both arrays below are sized from this
     * list once, at that moment.
     */
    private List<CourseModel> courseModels = CurrentSession.courseModelList;
    private Context mContext;
    
    /**
     * Outer index is the course position. Each inner array stays null until initChekcedArr
     * allocates it with one slot per entry of CurrentSession.userRoleClassModels.
     */
    public boolean[][] checked = new boolean[courseModels.size()][];
    /**
     * Selection state of each course checkbox. Child clicks set it to "all children checked", and
     * checkChild sets or clears it directly.
     */
    public boolean[] parentChecked = new boolean[getCount()];
    
    public SelectClassAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return courseModels.size();
    }

    @Override
    public CourseModel getItem(int position) {
        return courseModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_select_class, null);
            viewHolder.iv_checkbox = convertView.findViewById(R.id.iv_checkbox);
            viewHolder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_open_status = convertView.findViewById(R.id.iv_open_status);
            viewHolder.iv_checkbox.setOnClickListener(viewHolder);
            viewHolder.tv_name.setOnClickListener(viewHolder);
            viewHolder.iv_open_status.setOnClickListener(viewHolder);

            viewHolder.ll_child = (LinearLayout)convertView.findViewById(R.id.ll_child);

            viewHolder.clickView = convertView.findViewById(R.id.clickView);
            viewHolder.clickView.setOnClickListener(viewHolder);

            viewHolder.rl_open_status = convertView.findViewById(R.id.rl_open_status);
            viewHolder.rl_open_status.setOnClickListener(viewHolder);
            
            viewHolder.top_clickView = convertView.findViewById(R.id.top_clickView);
            viewHolder.top_clickView.setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // A recycled row may still hold the expanded children of another course, whose listeners
        // point at that course's index. Collapsing here stops them showing under the wrong course.
        if (viewHolder.parentPosition != position) {
            viewHolder.hideChild();
        }
        viewHolder.parentPosition = position;
        CourseModel courseModel = getItem(position);
        viewHolder.tv_name.setText(courseModel.name);
        // The course checkbox is redrawn on every bind because a recycled view keeps the previous
        // row's drawable.
        viewHolder.refreshParetView();
        return convertView;
    }

    class ViewHolder implements View.OnClickListener{
        public View iv_checkbox;
        public TextView tv_name;
        public View iv_open_status;
        public LinearLayout ll_child;
        public View clickView;
        public View rl_open_status;
        public View top_clickView;
        
        public int parentPosition;

        @Override
        public void onClick(View v) {
            // Every tap target in the row except the checkbox toggles expansion. The checkbox
            // toggles the selection of all children.
            switch (v.getId()) {
            case R.id.top_clickView:
            case R.id.rl_open_status:
            case R.id.iv_open_status:
            case R.id.clickView:
            case R.id.tv_name:
                if(ll_child.getVisibility() == View.GONE){
                    displayChild();
                }else{
                    hideChild();
                }
                break;
            case R.id.iv_checkbox:
                checkChild();
                break;

            default:
                break;
            }
        }

        public void hideChild() {
            // Child views are discarded rather than kept hidden, so each expansion rebuilds them
            // and their order stays equal to the class index.
            ll_child.removeAllViews();
            ll_child.setVisibility(View.GONE);
        }
        public void displayChild() {
            // Builds one child row per class in CurrentSession.userRoleClassModels, so every
            // course lists the same classes. Each child reuses the course row layout with both
            // click areas and the expand icon hidden, so a child cannot expand further.
            ll_child.setVisibility(View.VISIBLE);
            int index = 0;
            for (UserRoleClassModel userRoleClassModel : CurrentSession.userRoleClassModels) {
                View v = View.inflate(mContext, R.layout.item_select_class, null);
                
                View checkBoxView = v.findViewById(R.id.iv_checkbox);
                v.findViewById(R.id.top_clickView).setVisibility(View.GONE);
                v.findViewById(R.id.clickView).setVisibility(View.GONE);
                
                v.setPadding(0, 10, 0, 0);
                // The listener captures this course's checkbox, so a child toggle can repaint the
                // course checkbox without going through getView.
                ChildClassClickListener clickListener = new ChildClassClickListener(this.iv_checkbox, checkBoxView, this.parentPosition, index);
                v.findViewById(R.id.tv_name).setOnClickListener(clickListener);
                checkBoxView.setOnClickListener(clickListener);
                
                // Allocates only on the first pass for a course; later iterations and later
                // expansions find the array already present and keep earlier choices.
                initChekcedArr();
                
                if (checked[this.parentPosition][index]) {
                    checkBoxView.setBackgroundResource(R.drawable.ic_select_class_selected);
                }else{
                    checkBoxView.setBackgroundResource(R.drawable.ic_select_class_default);
                }
                ((TextView)v.findViewById(R.id.tv_name)).setText(userRoleClassModel.getClassName());
                
                v.findViewById(R.id.iv_open_status).setVisibility(View.GONE);
                ll_child.addView(v);

                index++;
            }
        }
        
        class ChildClassClickListener implements View.OnClickListener {
            public View parentCheckView;
            public View checkView;
            public int parentPosition;
            public int position;
            
            public ChildClassClickListener(View parentCheckView, View checkView, int parentPosition, int position) {
                this.parentCheckView = parentCheckView;
                this.checkView = checkView;
                this.parentPosition = parentPosition;
                this.position = position;
            }
            
            @Override
            public void onClick(View v) {
                // Flips one class and its drawable. For example, with three classes where the
                // first two are checked, checking the third makes isAllChecked true and the course
                // checkbox turns selected; unchecking any one clears it again.
                if (checked[parentPosition][position]) {
                    checkView.setBackgroundResource(R.drawable.ic_select_class_default);
                    checked[parentPosition][position] = false;
                }else{
                    checkView.setBackgroundResource(R.drawable.ic_select_class_selected);
                    checked[parentPosition][position] = true;
                }
                
                parentChecked[parentPosition] = isAllChecked();
                
                parentCheckView.setBackgroundResource(parentChecked[parentPosition]?
                        R.drawable.ic_select_class_selected
                        :R.drawable.ic_select_class_default);
            }
            
            /**
             * Returns true only when every slot is true, so an empty class list counts as all
             * checked.
             */
            private boolean isAllChecked() {
                for (int i = 0; i < checked[parentPosition].length; i++) {
                    if (checked[parentPosition][i] == false) {
                        return false;
                    }
                }
                return true;
            }
        }
        
        /**
         * Lazily creates this course's child array so that clicks and checkChild can index it even
         * if the course was never expanded.
         */
        private void initChekcedArr() {
            boolean[] itemCheck = checked[parentPosition];
            if (itemCheck == null) {
                itemCheck = new boolean[CurrentSession.userRoleClassModels.size()];
                checked[parentPosition] = itemCheck;
            }
        }
        
        public void checkChild() {
            // Acts on the course state, not on the children: if the course is selected, every
            // child is cleared; otherwise every child is set, even when only some were checked.
            initChekcedArr();
            if (parentChecked[parentPosition]) {
                for (int i = 0; i < checked[parentPosition].length; i++) {
                    checked[parentPosition][i] = false;
                }
                parentChecked[parentPosition] = false;
            }else{
                for (int i = 0; i < checked[parentPosition].length; i++) {
                    checked[parentPosition][i] = true;
                }
                parentChecked[parentPosition] = true;
            }
            refreshChildViews();
            refreshParetView();
        }

        private void refreshParetView() {
            iv_checkbox.setBackgroundResource(parentChecked[parentPosition]?
                    R.drawable.ic_select_class_selected
                    :R.drawable.ic_select_class_default);
        }

        private void refreshChildViews() {
            // Collapsed courses have no child views to update. Their state lives only in `checked`
            // and is drawn by displayChild on the next expansion. Child view i is assumed to be
            // class i, as built by displayChild.
            if (this.ll_child.getVisibility() == View.VISIBLE) {
                for (int i = 0; i < checked[parentPosition].length; i++) {
                    View child = this.ll_child.getChildAt(i);
                    View iv_checkbox = child.findViewById(R.id.iv_checkbox);
                    if (checked[parentPosition][i] == true) {
                        iv_checkbox.setBackgroundResource(R.drawable.ic_select_class_selected);
                    } else {
                        iv_checkbox.setBackgroundResource(R.drawable.ic_select_class_default);
                    }
                }
            }
        }
    }


}
