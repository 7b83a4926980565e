/*
 * Shows the session's course list in a grid: onCreate wires the back icon and the grid to this
 * activity, and fills the adapter once from CurrentSession.courseModelList. Tapping a cell marks
 * it as the selected position, and the back icon acts like the system back button.
 */
package bribero.bst.com.bribero.view.focus.course;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.CourseModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.view.adapter.CourseListAdapter;

public class CourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
    private static final String TAG = CourseListActivity.class.getSimpleName();

    private CourseListAdapter courseListAdapter = null;
    /**
     * The adapter is built on this same list object, so changes to it show after
     * notifyDataSetChanged.
     */
    private List<CourseModel> courseModels = new ArrayList<CourseModel>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courselist);
        findViewById(R.id.iv_back).setOnClickListener(this);
        gridview = (GridView) findViewById(R.id.gridview);
        courseListAdapter = new CourseListAdapter(this,courseModels);
        gridview.setAdapter(courseListAdapter);
        gridview.setOnItemClickListener(this);
        refreshFocusList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        watch();
    }

    /**
     * Left empty: this screen acts on no HTTP result messages.
     */
    @Override
    protected void dispatchHttpResultMessage(Message msg) {

    }

    @Override
    protected void playMediaPlayer() {

    }

    private void refreshFocusList(){
        // Cleared first so that calling it again replaces the entries instead of appending
        // duplicates.
        courseModels.clear();
        courseModels.addAll(CurrentSession.courseModelList);
        courseListAdapter.notifyDataSetChanged();
    }

    private GridView gridview;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The returned item is not used; only the selected position is passed to the adapter.
        courseListAdapter.getItem(position);
        courseListAdapter.setCurrentSelectPosition(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
