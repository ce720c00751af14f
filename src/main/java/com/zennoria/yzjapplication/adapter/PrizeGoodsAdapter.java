/*
 * Lists prize goods from Prize_Goods_bean.DataBean with an icon, title, price and a probability
 * field, where at most one row, selectedPosition, is selected. The selected row shows a checked
 * mark, an enabled EditText filled with its probability, and highlighted labels. Every other row
 * shows an unchecked mark and a disabled, empty field. Text typed into the selected field is
 * written back into that row's bean by a TextWatcher. The watcher is kept in the EditText's tag so
 * the next bind of the recycled view can detach it.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Prize_Goods_bean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class PrizeGoodsAdapter extends BaseListAdapter<Prize_Goods_bean.DataBean> {
    private OnPrizeSelectListener listener;
    /**
     * -1 means no row is selected, because no position equals it.
     */
    private int selectedPosition = -1;

    public PrizeGoodsAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<Prize_Goods_bean.DataBean> items) {
        this.items = items;
    }

    /**
     * Changes the selection and redraws every row, so the old row loses its mark and the new one
     * gains it.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();

    }

    @Override
    public void bindView(CachedViewHolder viewHolder, final int position) {
        final Prize_Goods_bean.DataBean dataBean = items.get(position);
        if (dataBean != null) {

            final ImageView imgSel = viewHolder.findView(R.id.img_sel, ImageView.class);
            ImageLoader.loadRoundedImageCached(context, dataBean.getPic(), viewHolder.findView(R.id.icon, ImageView.class), 10);
            viewHolder.findView(R.id.tx_title, TextView.class).setText(dataBean.getTitle());
            viewHolder.findView(R.id.yuan_money, TextView.class).setText(dataBean.getPrice());

            final EditText editText = viewHolder.findView(R.id.edit_per, EditText.class);
            // The EditText's own id R.id.edit_per serves here only as the tag key for its current
            // watcher.
            Object oldWatcher = editText.getTag(R.id.edit_per);
            // Without this removal, the earlier watcher would still write into the previous row's
            // bean, and listeners would pile up with each bind.
            if (oldWatcher instanceof TextWatcher) {
                editText.removeTextChangedListener((TextWatcher) oldWatcher);
            }
            final TextView zjView = viewHolder.findView(R.id.tx_zj, TextView.class);
            final TextView perView = viewHolder.findView(R.id.tx_per, TextView.class);
            String status = dataBean.getStatus();
            String probability = dataBean.getProbability();

            if (selectedPosition == position) {
                imgSel.setImageResource(R.mipmap.ic_check_s);
                editText.setEnabled(true);
                // setText runs before this bind adds its watcher, and the watcher from the
                // previous bind of the same recycled EditText has already been removed.
                editText.setText(probability);
                zjView.setTextColor(context.getResources().getColor(R.color.gpld_cj));
                perView.setTextColor(context.getResources().getColor(R.color.gpld_cj));
            } else {
                imgSel.setImageResource(R.mipmap.ic_uncheck_s);
                editText.setEnabled(false);
                // Clearing to "" writes nothing into any bean, because the watcher ignores empty
                // text.
                editText.setText("");
                zjView.setTextColor(context.getResources().getColor(R.color.gray_new_del));
                perView.setTextColor(context.getResources().getColor(R.color.gray_new_del));
            }

            // A new watcher is added on every bind and kept in the view's tag, so the next
            // bind of a recycled EditText can remove it first.
            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                  if(s!=null){
                      String str = s.toString();
                      if(!TextUtils.isEmpty(str)){
                          dataBean.setProbability(str);
                      }
                  }
                }
            };
            editText.addTextChangedListener(watcher);
            editText.setTag(R.id.edit_per, watcher);




        }

    }

    public interface OnPrizeSelectListener {

    }

    public void setListener(OnPrizeSelectListener l) {
        this.listener = l;

    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.prize_goods_item;
    }
}
