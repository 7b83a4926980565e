/*
 * Fills a BaseAdapter list with ranked ScopeModel rows that show each name and score, reusing row
 * views through a holder stored in the view tag. Row position doubles as rank: the first three
 * rows get their own tag drawables and hide the index view, and later rows show position plus one.
 * The row whose name equals the user name given at construction has its selected marker shown.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.view.CustomTextView;
import bribero.bst.com.bribero.view.game.ScopeListIndexView;
import bribero.bst.com.bribero.view.model.ScopeModel;

public class ScopeListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ScopeModel> scopeModelList = null;
	private String currentUserName = null;

	/**
	 * Caches the child views found once per inflated row, so rebinding a recycled row skips the
	 * view lookups.
	 */
	class ViewHolder {
		public View iv_selected;
		public ImageView iv_user_tag;
		public CustomTextView tv_name;
		public CustomTextView tv_scope;
		public ScopeListIndexView iv_index;

		public void setUserTag(int positon) {
			int backgroudId = 0;
			switch (positon) {
				case 0:
					backgroudId = R.drawable.ic_game_scope_firstuser_tag;
					iv_index.setVisibility(View.GONE);
					break;
				case 1:
					backgroudId = R.drawable.ic_game_scope_seconduser_tag;
					iv_index.setVisibility(View.GONE);
					break;
				case 2:
					backgroudId = R.drawable.ic_game_scope_thirduser_tag;
					iv_index.setVisibility(View.GONE);
					break;
				// From position 3 on, the index view shows the one-based rank, e.g. position 3
				// shows 4.
				default:
					iv_index.setVisibility(View.VISIBLE);
					backgroudId = R.drawable.ic_game_scope_otheruser_tag;
					iv_index.setValue(positon + 1);
					break;
			}
			iv_user_tag.setBackgroundResource(backgroudId);
		}
	}

	public ScopeListAdapter(Context context, List<ScopeModel> scopeModelList, String currentUserName) {
		mContext = context;
		this.currentUserName = currentUserName;
		this.scopeModelList = scopeModelList;
	}

	@Override
	public int getCount() {
		return scopeModelList == null ? 0 : scopeModelList.size();
	}

	@Override
	public ScopeModel getItem(int position) {
		// getCount returns 0 for a null list, so positions exist only when the list is set.
		return scopeModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_scope, null);
			viewHolder.iv_selected = convertView.findViewById(R.id.iv_selected);
			viewHolder.iv_user_tag = (ImageView) convertView.findViewById(R.id.iv_user_tag);
			viewHolder.tv_name = (CustomTextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_scope = (CustomTextView) convertView.findViewById(R.id.tv_scope);
			viewHolder.iv_index = (ScopeListIndexView) convertView.findViewById(R.id.iv_index);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ScopeModel scopeModel = getItem(position);

		viewHolder.tv_scope.setText(String.valueOf(scopeModel.scope));
		viewHolder.tv_name.setText(scopeModel.name);
		// The rank tag and marker are set on every bind because a recycled view keeps the previous
		// row's state.
		viewHolder.setUserTag(position);
		// INVISIBLE rather than GONE keeps the marker's space in the layout. The model's name must
		// be non-null for equals.
		viewHolder.iv_selected.setVisibility(scopeModel.name.equals(currentUserName) ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
