/*
 * Lists FocusModel entries as rows with a folder icon, a title and a description, placing the icon
 * against the right edge on even rows and the left edge on odd rows. Tapping a row's icon starts
 * FocusChildListActivity with extras that FocusChildListActivity.getArgements builds from that
 * row's model.
 */
package bribero.bst.com.bribero.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.CustomTextView;
import bribero.bst.com.bribero.view.focus.FocusChildListActivity;
import bribero.bst.com.bribero.view.login.TextViewRubrikBold;
import bribero.bst.com.bribero.view.model.FocusModel;

public class FocusListAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<FocusModel> focusModelList = null;
    private Context mContext;

    public FocusListAdapter(Context mContext, List<FocusModel> focusModelList) {
        this.mContext = mContext;
        this.focusModelList = focusModelList;
    }

    @Override
    public int getCount() {
        return focusModelList == null ? 0 : focusModelList.size();
    }

    @Override
    public FocusModel getItem(int i) {
        return focusModelList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Cached in the row's tag so that recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        public ImageView iv_icon;
        public TextViewRubrikBold txt_title;
        public CustomTextView txt_descript;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if(view == null) {
            viewHolder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_focus, null);
            viewHolder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            viewHolder.txt_title = (TextViewRubrikBold) view.findViewById(R.id.txt_folder_title);
            viewHolder.txt_descript = (CustomTextView) view.findViewById(R.id.txt_descipt);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Fresh layout params are built on every bind because a recycled row may still carry the
        // other side's rule; row 0 puts the icon on the right, row 1 on the left.
        if(i % 2 == 0) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.rightMargin = GetResourceUtil.getDimenPx(mContext,R.dimen.focustitle_margin);
            viewHolder.iv_icon.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = GetResourceUtil.getDimenPx(mContext,R.dimen.focustitle_margin);
            viewHolder.iv_icon.setLayoutParams(layoutParams);
        }
        // Declared final so the click listener below can capture this row's model.
        final FocusModel focusModel = getItem(i);
        int resourceId = R.drawable.ic_folder;
        viewHolder.iv_icon.setBackgroundResource(resourceId);
        viewHolder.txt_title.setText(focusModel.name);
        viewHolder.txt_descript.setText(focusModel.desctiption);
        // Each bind replaces the previous listener, so a recycled row opens the model of the
        // position it now shows, not the one it was first inflated for.
        viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FocusChildListActivity.class);
                intent.putExtras(FocusChildListActivity.getArgements(focusModel));
                mContext.startActivity(intent);
            }
        });
        return view;
    }
}
