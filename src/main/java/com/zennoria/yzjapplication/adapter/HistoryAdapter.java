/*
 * Shows browsing history grouped by key. Each outer row is one New_HistoryBean: its key, with
 * underscores turned into dashes, becomes the heading, and its bean list fills a nested MyGridview
 * through a new HisListAdapter. Tapping a grid cell routes by the item's ctype: "1" and "2" open
 * Goods_DetailActivity, "5" opens VIP_GoodsDetailActivity, and any other non-empty code opens
 * JDPDD_GoodsDetailActivity. Each route copies His_Bean fields into the bean or extras that its
 * target activity expects. bindView and getLayoutId are the BaseListAdapter overrides that fill
 * and lay out a row.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.His_Bean;
import com.zennoria.yzjapplication.bean.New_HistoryBean;
import com.zennoria.yzjapplication.bean.VIP_Goods_Bean;
import com.zennoria.yzjapplication.custom.MyGridview;
import com.zennoria.yzjapplication.vipshop.VIP_GoodsDetailActivity;

import java.util.List;

public class HistoryAdapter extends BaseListAdapter<New_HistoryBean>{
    private final com.google.gson.Gson gson = new com.google.gson.Gson();

    public HistoryAdapter(Context context) {
        // context and items are fields inherited from BaseListAdapter.
        this.context = context;
    }
    /**
     * Stores the list by reference; notifying the view is left to the caller.
     */
    public void setData(List<New_HistoryBean> items) {
        this.items = items;
    }
    /**
     * Empties the caller's list too, since it is held by reference, and does not notify.
     */
    public void clear() {
        items.clear();
    }
    
    @Override
    public void bindView(CachedViewHolder holder, int position) {
    	New_HistoryBean key = items.get(position);
        if (key != null) {
        	String date = key.getKey();
    		// Only keys containing an underscore update the heading, and replace swaps every
    		// underscore, so "a_b_c" is shown as "a-b-c".
    		if (!TextUtils.isEmpty(date) && date.contains("_")) {
                String new_date = date.replace("_", "-");
				holder.findView(R.id.txt,TextView.class).setText(new_date);
			}
            // Declared final so the click listener below can read this group's list.
            final List<His_Bean> beanList = key.getBeanList();
            if (beanList != null && beanList.size() > 0) {
            	MyGridview grid_item = holder.findView(R.id.grid_item,MyGridview.class);
                // A new HisListAdapter and listener are built on every bind, so a recycled row
                // always shows and routes its own group's items.
                HisListAdapter sub_goodsAdapter = new HisListAdapter(context,beanList);
                grid_item.setAdapter(sub_goodsAdapter);
                grid_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Here position is the cell's index in the nested grid, shadowing the
                        // outer row position; beanList is the group captured at bind time.
                        His_Bean bean = beanList.get(position);
                        if (bean != null) {
                            String the_code = bean.getCtype();
                            if (!TextUtils.isEmpty(the_code)) {
                                // ctype "1" and "2" share the goods detail screen; an empty ctype
                                // opens nothing.
                                if (the_code.equals("1") || the_code.equals("2")) {
                                    openGoodsDetail(bean);
                                } else if (the_code.equals("5")) {
                                    openVipDetail(bean);
                                }  else {
                                    openJdPddDetail(bean);
                                }
                            }
                        }
                    }
                });
            }
        }
    }
    @Override
    public int getLayoutId(int position) {
        return R.layout.new_history_item;
    }
    
    /**
     * Only the id, price and commission are copied. The partial bean travels in the "goodsBean"
     * extra, so DataBean must be Serializable or Parcelable for putExtra to accept it.
     */
    private void openVipDetail(His_Bean bean) {
    	VIP_Goods_Bean.DataBean goods = new VIP_Goods_Bean.DataBean();
        goods.setGoodsID(bean.getGid());
        goods.setVipPrice(bean.getPrice());
        goods.setCommission(bean.getCommission());
        context.startActivity(new Intent(context, VIP_GoodsDetailActivity.class).putExtra("goodsBean",goods));
	}

    private void openGoodsDetail(His_Bean bean) {
        CommodyList.DataBean tbGoodsBean = new CommodyList.DataBean();
        // Any exception during the copy is swallowed, and the activity still starts with whatever
        // fields were set before it. ctype arrives here as "1" or "2" from the router, so
        // Integer.valueOf on it succeeds.
        try {
            tbGoodsBean.setGoodsID(bean.getGid());
            tbGoodsBean.setPic(bean.getPic());
            // Both D_title and Title receive the history title.
            tbGoodsBean.setD_title(bean.getTitle());
            tbGoodsBean.setOrg_Price(bean.getOrg_Price());
            tbGoodsBean.setPrice(bean.getPrice()); 
            tbGoodsBean.setSales_num(bean.getSales_num());
            tbGoodsBean.setQuan_price(bean.getQuan_price());
            tbGoodsBean.setQuan_link(bean.getQuan_link());
            tbGoodsBean.setCtype(Integer.valueOf(bean.getCtype()));
            
            tbGoodsBean.setTitle(bean.getTitle());
            tbGoodsBean.setQuan_time(bean.getQuan_time());
            tbGoodsBean.setImgs(bean.getGoods_imgs());
            
            String istmall = bean.getIstmall();
            if (!TextUtils.isEmpty(istmall)) {
            	// A non-numeric istmall leaves IsTmall at its default instead of aborting the rest
            	// of the copy.
            	try {
            		tbGoodsBean.setIsTmall(Integer.valueOf(istmall));
            	} catch (Exception e) {
            	}
            }
            tbGoodsBean.setCommission(bean.getCommission());
            String cId = bean.getCid();
            if (!TextUtils.isEmpty(cId)) {
            	// Same guard for cid, so a bad category id does not skip the commission and
            	// description fields after it.
            	try {
            		tbGoodsBean.setCid(Integer.valueOf(cId));
            	} catch (Exception e) {
            	}
            }
            tbGoodsBean.setShare_com(bean.getShare_com());
            tbGoodsBean.setMax_share_com(bean.getMax_share_com());
            tbGoodsBean.setAgent_share_com(bean.getAgent_share_com());
            tbGoodsBean.setIntroduce(bean.getGoods_desc());
        } catch (Exception e) {
        }
        context.startActivity(new Intent(context, Goods_DetailActivity.class)
                .putExtra("goodsBean", tbGoodsBean));
    }
    
    private void openJdPddDetail(His_Bean bean) {
        try {
            // ctype maps to the the_code extra: "3" gives "jd", any other non-empty value gives
            // "pdd", and an empty value gives "jd". The router only reaches this method with
            // non-empty codes other than 1, 2 and 5, so for example "4" sends "pdd".
            String ctype = bean.getCtype();
            String type = "pdd";
            if (!TextUtils.isEmpty(ctype)) {
                if (ctype.equals("3")) {
                    type = "jd";
                } else {
                    type = "pdd";
                }
            } else {
                type = "jd";
            }
            context.startActivity(new Intent(context, JDPDD_GoodsDetailActivity.class)
                    .putExtra("GoodsId", bean.getGid())
                    .putExtra("the_code", type));
        } catch (Exception e) {
        }
    }
}
