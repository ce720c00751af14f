/*
 * Shows a list of option values and marks which ones are selected. Before any tap, selection comes
 * from filterText: an option is marked when filterText contains its id as a substring, and with no
 * filterText the first option is marked. After selectItem, exactly the tapped position is marked.
 */
package com.zennoria.yzjapplication.self_show.show_adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Show_Arr_Bean;

import java.util.List;

public class ColorAdapter extends BaseListAdapter<Show_Arr_Bean.ChildBean> {
    private int selectedPosition = 0;
    /**
     * Once true it stays true, so filterText is no longer consulted for this adapter.
     */
    private boolean hasClicked = false;
    private String filterText;

    public ColorAdapter(Context context, List<Show_Arr_Bean.ChildBean> dataList, String filterText) {
        this.context = context;
        this.items = dataList;
        this.filterText = filterText;
    }
    public void selectItem(int position) {
        hasClicked = true;
        selectedPosition = position;
        notifyDataSetChanged();
    }
    @Override
    public int getLayoutId(int position){
        return R.layout.color_item;
    }

    @Override
    public void bindView(CachedViewHolder holder, int position){
        Show_Arr_Bean.ChildBean bean = items.get(position);
        if (bean!=null){
            TextView textView = holder.findView(R.id.tx_txt, TextView.class);
            textView.setText(bean.getId());
            // setSelected is called in every branch, so a reused view never keeps the previous
            // row's selected state.
            if( hasClicked ){
                if (selectedPosition==position){
                    textView.setSelected(true);
                }else{
                    textView.setSelected(false);
                }

            }else{
                if (!TextUtils.isEmpty(filterText)){
                    // This is a substring test: with filterText "red,blue", both "red" and "blue"
                    // are marked, and so is an id such as "re".
                    if (filterText.contains(bean.getId())){
                        textView.setSelected(true);
                    }else{
                        textView.setSelected(false);
                    }
                }else{
                    if (position ==0){
                        textView.setSelected(true);
                    }else{
                        textView.setSelected(false);
                    }
                }
            }


        }
    }

}
