/*
 * Lists the classes held in CurrentSession.userRoleClassModels, showing each one's name, a
 * description in Chinese or the default language, and an arrow whose image marks whether the class
 * can be opened. The adapter keeps no items of its own: getItem and getCount read the shared
 * session list on each call, so changes there show once the view refreshes. Row position p stands
 * for class number p + 1, both for the arrow check and for the click that opens the class.
 */
package bribero.bst.com.bribero.view.goal.popwindow;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bribero.bst.com.bribero.R;
import bribero.bst.com.bribero.model.UserRoleClassModel;
import bribero.bst.com.bribero.util.CurrentSession;
import bribero.bst.com.bribero.util.GetResourceUtil;
import bribero.bst.com.bribero.view.classexample.ClassUtils;

public class SettingCourseConceptListAdapter extends ArrayAdapter {

    public SettingCourseConceptListAdapter(@NonNull Context context) {
        super(context, R.layout.item_setting_courseconcept);
    }

    @Nullable
    @Override
    public UserRoleClassModel getItem(int position) {
        return CurrentSession.userRoleClassModels.get(position);
    }

    @Override
    public int getCount() {
        return CurrentSession.userRoleClassModels.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (null == convertView) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_setting_courseconcept, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            viewHolder.rl_arrow = convertView.findViewById(R.id.rl_arrow);
            // The holder itself is the arrow area's click listener, so one listener object stays
            // with each recycled row.
            viewHolder.rl_arrow.setOnClickListener(viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, so a recycled row opens the class it now shows rather than the one it
        // was first made for.
        viewHolder.position = position;

        UserRoleClassModel model = getItem(position);

        viewHolder.tv_name.setText(model.getClassName());
        String desc;
        if (GetResourceUtil.isChinseLanguage()) {
            // A null description for the chosen language is shown as empty text below.
            desc = model.descriptionCn;
        } else {
            desc = model.description;
        }
        // Line breaks are removed from the description before it is shown.
        viewHolder.tv_desc.setText(desc == null ? "" : desc.replaceAll("\n",""));
        viewHolder.iv_arrow.setImageResource(
                ClassUtils.canOpenClassByNumber(position + 1) ?
                        R.drawable.ic_goal_green_arrow :
                        R.drawable.ic_goal_green_disable_arrow
        );

        return convertView;
    }

    /**
     * Inner rather than static, so onClick can use the adapter's getContext(). A click opens the
     * class whether the arrow is drawn enabled or disabled.
     */
    class ViewHolder implements View.OnClickListener {
        public TextView tv_name;
        public TextView tv_desc;
        ImageView iv_arrow;
        public View rl_arrow;

        public int position;

        @Override
        public void onClick(View v) {
            ClassUtils.goToClassActivity(getContext(), position + 1);
        }
    }
}
