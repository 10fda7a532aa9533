package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorbevik.applock.adapter.RecommendAdapter;
import com.lorbevik.applock.entity.AppInfo;
import com.lorbevik.applock.entity.GroupAppInfo;

import java.util.List;

/** The message locker's titled app groups; tapping an app adds it to the lock or removes it. */
public class GroupAppAdapter extends BaseExpandableListAdapter {
    public interface GroupActionListener {
        void onRefresh();

        void onAddToLock(AppInfo info);

        void onRemoveFromLock(AppInfo info);
    }

    private List<GroupAppInfo> mGroups;
    private final Context mContext;
    private final GroupActionListener mListener;

    public GroupAppAdapter(List<GroupAppInfo> groups, Context context, GroupActionListener listener) {
        mGroups = groups;
        mContext = context;
        mListener = listener;
    }

    public void setGroups(List<GroupAppInfo> groups) {
        mGroups = groups;
    }

    @Override
    public int getGroupCount() {
        return mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mGroups.get(groupPosition).getList().size();
    }

    @Override
    public GroupAppInfo getGroup(int groupPosition) {
        return mGroups.get(groupPosition);
    }

    @Override
    public AppInfo getChild(int groupPosition, int childPosition) {
        return mGroups.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView title = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(mContext).inflate(R.layout.locker_group_title, parent, false);
        title.setText(getGroup(groupPosition).getTitle());
        return title;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.locker_app_item, parent, false);
        final AppInfo info = getChild(groupPosition, childPosition);
        RecommendAdapter.bindRow(row, info, info.isMsgLock());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.isMsgLock()) {
                    mListener.onRemoveFromLock(info);
                } else {
                    mListener.onAddToLock(info);
                }
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
