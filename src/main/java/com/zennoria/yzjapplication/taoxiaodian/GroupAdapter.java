/*
 * Shows a list of groups, each a list of children, as rows that each hold a MyGridview; every bind
 * builds a new TagAdapter over that row's group, so the groups passed to setGroups drive both the
 * outer list and the grids inside it.
 */
package com.zennoria.yzjapplication.taoxiaodian;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Txd_Meua_Bean;
import com.zennoria.yzjapplication.custom.MyGridview;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held as the reference given to setGroups; it stays null until then, and getCount reports
     * that as zero rows.
     */
    private List<List<Txd_Meua_Bean.DataBean.ChildrenBean>> groups;

    public GroupAdapter(Context context) {
        this.context = context;
    }

    public void setGroups(List<List<Txd_Meua_Bean.DataBean.ChildrenBean>> groups) {
        this.groups = groups;
    }

    public void clearGroups() {
        groups.clear();
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their GroupHolder in the view tag, so the grid is looked up only when
        // a row is first inflated.
        GroupHolder holder = null;
        if (convertView == null) {
            holder = new GroupHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.txd_list_item, null);
            holder.gridView = (MyGridview) convertView.findViewById(R.id.txt_gride);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        List<Txd_Meua_Bean.DataBean.ChildrenBean> group = groups.get(position);
        // The grid only gets a new adapter when the group has at least one child.
        if (group != null && group.size() > 0) {
            TagAdapter adapter = new TagAdapter(context, group);
            holder.gridView.setAdapter(adapter);
        }
        return convertView;
    }

    public class GroupHolder {
        public MyGridview gridView;
    }
}
