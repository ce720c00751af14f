/*
 * Binds search results into sj_search_item rows through BaseListAdapter's bindView and
 * getLayoutId. Each row shows the logo, shop name, login name, commission rate and the part of
 * createtime before the first space. When the constructor's hideCommission flag is true, the
 * commission section is hidden for every row. Tapping the rate text passes its current text, the
 * item id and the view itself to the registered SearchClickListener, if one is set.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseListAdapter;
import com.zennoria.yzjapplication.base.CachedViewHolder;
import com.zennoria.yzjapplication.bean.Sj_Search_Bean;
import com.zennoria.yzjapplication.custom.CircleImageView;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<Sj_Search_Bean.DataBeanX.DataBean> {
    private SearchClickListener clickListener;
    /**
     * Fixed at construction and applied to every row.
     */
    private boolean hideCommission;

    public SearchResultAdapter(Context context, boolean hideCommission) {
        super();
        this.context = context;
        this.hideCommission = hideCommission;
    }
    public void setData(List<Sj_Search_Bean.DataBeanX.DataBean> items) {
        this.items = items;
    }
    /**
     * Guards against a null list and notifies the view itself; the caller's list is emptied too,
     * since it is held by reference.
     */
    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }
    @Override
    public void bindView(CachedViewHolder holder, int position) {
    	Sj_Search_Bean.DataBeanX.DataBean bean = items.get(position);
        if (bean != null) {
	        ImageLoader.loadRoundedImageCached(context, bean.getLogo(), holder.findView(R.id.img_pic, CircleImageView.class),12);
	        holder.findView(R.id.name,TextView.class).setText(bean.getShop_name());
	        holder.findView(R.id.id,TextView.class).setText(context.getString(R.string.sj_tag_txt_6)+bean.getLogin_name());
	        final TextView tv_bl = holder.findView(R.id.dl_bl,TextView.class);
	        tv_bl.setText(bean.getCommission());
	        LinearLayout rel_bl = holder.findView(R.id.rel_bl, LinearLayout.class);
	        // Both branches set visibility, so a recycled row follows the current flag.
	        if (hideCommission) {
	            rel_bl.setVisibility(View.GONE);
	        } else {
	            rel_bl.setVisibility(View.VISIBLE);
	        }
	        // Only the text before the first space is kept: "X Y" shows "X", and a value without a
	        // space is shown whole. An empty createtime leaves the time view untouched.
	        String createtime = bean.getCreatetime();
	        if (!TextUtils.isEmpty(createtime)) {
	            if (createtime.contains(" ")) {
	                String[] temp = createtime.split(" ");
	                holder.findView(R.id.time,TextView.class).setText(context.getString(R.string.sj_tag_txt_5)+temp[0]);
	            } else {
	                holder.findView(R.id.time,TextView.class).setText(context.getString(R.string.sj_tag_txt_5)+bean.getCreatetime());
	            }
	        }

	        // Captured as final for the listener. The rate is read from tv_bl at click time, so
	        // any value written into the view after binding is what gets reported.
	        final String id = bean.getId();
	        tv_bl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clicks are ignored until setClickListener has been called.
					if (clickListener != null) {
						clickListener.onSearchItemClick(tv_bl.getText().toString(), id, tv_bl);
					}
				}
			});
        }
    }
    
    @Override
    public int getLayoutId(int position) {
        return R.layout.sj_search_item;
    }

    /**
     * The listener is read at click time, so it can be set after rows are bound.
     */
    public void setClickListener(SearchClickListener listener) {
    	this.clickListener = listener;
	}
    
    /** 项点击事件监听器*/
    public interface SearchClickListener {
    	/**
    	 * shareCom is the rate view's current text, gId the row's id, and view the rate TextView
    	 * itself.
    	 */
    	public void onSearchItemClick(String shareCom, String gId, TextView view);
    }
}
