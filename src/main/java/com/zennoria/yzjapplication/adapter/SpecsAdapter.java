/*
 * Shows the option values of a product spec as grid_norms_item cells and highlights one of them.
 * setSelection stores a position and a mode, then redraws. In select mode each bind colours the
 * chosen cell red, writes attr_sel back into every bound bean and calls
 * SpecSelectionDispatcher.dispatch. In the other mode the cells only reflect the attr_sel flags
 * already stored in the beans.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Specs_Bean;
import com.zennoria.yzjapplication.callback.SpecSelectionDispatcher;

import java.util.List;

/**
  * 类描述：商品详情 规格列表
  */
public class SpecsAdapter extends BaseListAdapter<Specs_Bean.OptionBean> {

    /**
     * Position highlighted in select mode; it is ignored while selectMode is false.
     */
    private int selectedPosition = 0;
    /**
     * Starts false, so the beans' own attr_sel flags decide the highlight until setSelection(...,
     * true) is called.
     */
    private boolean selectMode = false;

    public SpecsAdapter(Context context, List<Specs_Bean.OptionBean> selectItems) {
        this.items = selectItems;
        this.context = context;
    }

    /**
     * Redrawing makes each visible cell's bindView run again, which applies the new selection.
     */
    public void setSelection(int position,boolean isGoodChoose) {
        selectedPosition = position;
        selectMode = isGoodChoose;
        notifyDataSetChanged();
    }

    @Override
    public void bindView(CachedViewHolder holder, int position) {
        Specs_Bean.OptionBean bean = items.get(position);
        if (null!=bean){
            TextView nameText = holder.findView(R.id.tx_name,TextView.class);
            nameText.setText(bean.getAttr());

            if(selectMode){//选择模式
                if (selectedPosition==position){
                    nameText.setBackgroundResource(R.drawable.norms_bg_sel);
                    nameText.setTextColor(context.getResources().getColor(R.color.red3));
                    // The selection is written into the bean itself, so it survives a later switch
                    // to the other mode, where attr_sel is read back.
                    bean.setAttr_sel(true);
                }else{
                    nameText.setBackgroundResource(R.drawable.norms_bg);
                    nameText.setTextColor(context.getResources().getColor(R.color.black));
                    bean.setAttr_sel(false);
                }
                // This runs once for every cell bound in select mode, not once per selection
                // change.
                SpecSelectionDispatcher.dispatch();
            }else{//设置模式
                // Here the beans' stored flags decide the look; nothing is written back.
                boolean is_Selected = bean.getAttr_sel();
                if (is_Selected){
                    nameText.setBackgroundResource(R.drawable.norms_bg_sel);
                    nameText.setTextColor(context.getResources().getColor(R.color.red3));
                }else{
                    nameText.setBackgroundResource(R.drawable.norms_bg);
                    nameText.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.grid_norms_item;
    }
}
