/*
 * Lists the training modules of the currently selected class in a grid and opens the level screen
 * for the one tapped. The module data is a JSON string held by
 * ChooseActivity.currentSelectClassModel. It is taken directly when
 * ChooseCourseActivity.isAppParent is set, and otherwise looked up by
 * ChooseClassActivity.currentCourseModel.level. parseFocusListFromJSON turns it into FocusModel
 * objects with their ChildFocusModel levels. The parsed modules go into the list the adapter
 * already holds, so notifyDataSetChanged is enough to redraw them. A tapped module is serialized
 * into the Intent through FocusChildListActivity.getArgements.
 */
package bribero.bst.com.bribero.view.focus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import bribero.bst.com.bribero.BaseActivity;
import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.MLog;
import bribero.bst.com.bribero.view.adapter.FocusListAdapter;
import bribero.bst.com.bribero.view.choose.ChooseActivity;
import bribero.bst.com.bribero.view.choose.ChooseClassActivity;
import bribero.bst.com.bribero.view.choose.ChooseCourseActivity;
import bribero.bst.com.bribero.view.model.ChildFocusModel;
import bribero.bst.com.bribero.view.model.FocusModel;

public class FocusListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private final static String TAG = FocusListActivity.class.getSimpleName();
	// 品种列表
	private GridView gridview;

	private FocusListAdapter focusListAdapter = null;

	// 该类还需要用到的数据对象列表
	private List<FocusModel> focusModelList = new ArrayList<FocusModel>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		watch();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focuslist);

		findViewById(R.id.iv_back).setOnClickListener(this);

		gridview = (GridView) findViewById(R.id.gridview);
		// setNestedScrollingEnabled needs API 21, hence the NewApi suppression on this method.
		gridview.setNestedScrollingEnabled(true);
		focusListAdapter = new FocusListAdapter(FocusListActivity.this, focusModelList);
		gridview.setAdapter(focusListAdapter);
		gridview.setOnItemClickListener(this);

		refreshFocusList();
	}



	/**
	 * Missing id and count keys default to 0 and missing strings to null. A JSONException is
	 * logged and stops parsing at that entry, so modules added before it stay in the list.
	 */
	private void parseFocusListFromJSON() {
		focusModelList.clear();
		String focusJson = null;
		if (ChooseCourseActivity.isAppParent) {
			focusJson = ChooseActivity.currentSelectClassModel.focusListJson;
		} else {
			focusJson = ChooseActivity.currentSelectClassModel
					.getFocusListJson(ChooseClassActivity.currentCourseModel.level);
		}
		// A null JSON string leaves the list empty.
		if (focusJson != null) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(focusJson);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					int id = 0;
					if (obj.has("id")) {
						id = obj.getInt("id");
					}
					String name = null;
					if (obj.has("name")) {
						name = obj.getString("name");
					}
					String type = null;
					if (obj.has("type")) {
						type = obj.getString("type");
					}
					String descript = null;
					if (obj.has("description")) {
						descript = obj.getString("description");
					}
					List<ChildFocusModel> childFocusModelList = null;
					// The parent is created before its children so each ChildFocusModel can hold a
					// reference back to it.
					FocusModel focusModel = new FocusModel(id, name, type, null);
					focusModel.desctiption = descript;
					if (obj.has("child")) {
						childFocusModelList = new ArrayList<ChildFocusModel>();
						JSONArray childJsonArray = obj.getJSONArray("child");
						for (int j = 0; j < childJsonArray.length(); j++) {

							JSONObject childObj = childJsonArray.getJSONObject(j);
							int child_count = 0;
							if (childObj.has("child_count")) {
								child_count = childObj.getInt("child_count");
							}

							String child_type = null;
							if (childObj.has("type")) {
								child_type = childObj.getString("type");
							}

							int child_id = 0;
							if (childObj.has("id")) {
								child_id = childObj.getInt("id");
							}
							// optString does not throw when train_type is absent.
							String train_type = childObj.optString("train_type");
							List<Integer> childArrIndexs = new ArrayList<Integer>();
							if (childObj.has("child_arr")) {
								JSONArray childindexArr = childObj.getJSONArray("child_arr");
								for (int k = 0; k < childindexArr.length(); k++) {
									// optInt gives 0 for a non-numeric entry instead of throwing.
									childArrIndexs.add(Integer.valueOf(childindexArr.optInt(k)));
								}
							}

							childFocusModelList.add(new ChildFocusModel(child_id, child_type, child_count, focusModel,
									train_type, childArrIndexs));
						}
					}
					// Stays null when the module has no "child" key.
					focusModel.childFocusModelList = childFocusModelList; // 这个模块没有child的话应该要怎么处理
					focusModelList.add(focusModel);
				}
			} catch (JSONException e) {
				MLog.e(TAG, e);
			}
		}
	}

	/**
	 * Must run after the adapter exists, because it notifies it.
	 */
	private void refreshFocusList() {
		parseFocusListFromJSON();
		focusListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void dispatchHttpResultMessage(Message msg) {

	}

	@Override
	protected void playMediaPlayer() {

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		FocusModel focusModel = focusListAdapter.getItem(position);
		if (focusModel != null) {
			Intent intent = new Intent(this, FocusChildListActivity.class);
			// The whole module, children included, is serialized under the "child" key that
			// FocusChildListActivity reads.
			intent.putExtras(FocusChildListActivity.getArgements(focusModel));
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		}
	}
}
