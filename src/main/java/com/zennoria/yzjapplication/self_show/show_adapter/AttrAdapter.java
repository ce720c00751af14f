/*
 * Renders each attribute group as a title plus a grid of its option values, and reports a tapped
 * option upward. For each row, bindView builds a ColorAdapter for the group's children and hands
 * it the same selectedId, which ColorAdapter uses to preselect options until the user taps. A tap
 * first moves the grid's highlight through ColorAdapter.selectItem. Then, if the child has a
 * non-empty id and a listener was set with setOnAttrSelectListener, it passes the group id and
 * child id to onAttrSelected.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Show_Arr_Bean;
import com.zennoria.yzjapplication.custom.MyGridview;

import java.util.List;

public class AttrAdapter extends BaseListAdapter<Show_Arr_Bean> {
    /**
     * Passed unchanged to every ColorAdapter this adapter creates.
     */
    private String selectedId; //筛选过来的id
    private AttrSelectListener clickListener;
    public AttrAdapter(Context context, List<Show_Arr_Bean> dataList,String selectedId){
        this.context = context;
        this.items = dataList;
        this.selectedId = selectedId;

    }
    @Override
    public int getLayoutId(int position){
        return R.layout.attr_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position){
        final Show_Arr_Bean bean = items.get(position);
        if (bean!=null){
            TextView title = holder.findView(R.id.txt_tag,TextView.class);
            final String tagId = bean.getId();
            title.setText(tagId);
            final List<Show_Arr_Bean.ChildBean> children = bean.getChildren();
            if (children!=null&&children.size()>0){
                MyGridview gridview = holder.findView(R.id.gridview_meua, MyGridview.class);
                // A new ColorAdapter is made on every bind, so its tap selection lasts only until
                // the row is bound again; after that, preselection starts over from selectedId.
                final ColorAdapter colorAdapter = new ColorAdapter(context, children, selectedId);
                gridview.setAdapter(colorAdapter);
                gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                        // The highlight changes even when the child is null or has an empty id;
                        // only the callback is skipped.
                        colorAdapter.selectItem(i);
                        Show_Arr_Bean.ChildBean childBean = children.get(i);
                        if (childBean!=null){
                            String childId = childBean.getId();
                            if (!TextUtils.isEmpty(childId)){
                                if (clickListener!=null){
                                    clickListener.onAttrSelected(tagId,childId);
                                }
                            }

                        }

                    }
                });
            }


        }
    }
    public interface AttrSelectListener{
        void onAttrSelected(String tagId, String childId);
    }

    public void setOnAttrSelectListener (AttrSelectListener listener){
        this.clickListener = listener;
    }
}
