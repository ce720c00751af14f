/*
 * Binds Bank_card_Bean.DataBean items into grid cells that show a rounded image, a title and
 * estimated earnings, and opens BankCard_DetailActivity with the tapped item. setData keeps the
 * list by reference, so a caller that appends to that same list and sends a range notification
 * stays in sync without calling setData again. There is a single view type, built by
 * createItemHolder, so onBindViewHolder can cast every holder to Re_ViewHolder.
 */
package com.zennoria.yzjapplication.bankcard;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.GoodsGridAdapter;
import com.zennoria.yzjapplication.bean.Bank_card_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Bank_RecycleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private static final String TAG = GoodsGridAdapter.class.getSimpleName();
    private Context context;
    /**
     * Replaced by setData, which may pass null; getItemCount treats null as empty.
     */
    private List<Bank_card_Bean.DataBean> dataList = new ArrayList<>();
    private final UserConfig userConfig;

    /**
     * Looks up the cell's views once per inflated cell so that binding does no further lookups.
     */
    public class Re_ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView titleView;
        public TextView priceView;
        public LinearLayout rootLayout;
        public RelativeLayout pricePanel;
        public LinearLayout tagLayout;
        public TextView tag1View;
        public TextView tag2View;
        public Re_ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            titleView = itemView.findViewById(R.id.tx_title);
            priceView = itemView.findViewById(R.id.tx_price);
            tag1View = itemView.findViewById(R.id.tag_1);
            tag2View = itemView.findViewById(R.id.tag_2);
            tagLayout = itemView.findViewById(R.id.lin_tag);
            rootLayout = itemView.findViewById(R.id.lin_root);
            pricePanel = itemView.findViewById(R.id.rel_price);
        }
    }

    public Bank_RecycleAdapter(Context context) {
        this.context = context;
        userConfig = UserConfig.instance();
    }

    /**
     * Stores the caller's list itself rather than a copy, then redraws every cell.
     */
    public void setData(List<Bank_card_Bean.DataBean> _list) {
        dataList = _list;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((Re_ViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @NonNull
    public Re_ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.bank_grid_re, parent, false);
        Re_ViewHolder mHolder = new Re_ViewHolder(view);
        return mHolder;
    }

    public void bindViewHolder(@NonNull Re_ViewHolder holder, final int position) {
        // A null entry binds nothing, and the cell keeps what it already showed.
        final Bank_card_Bean.DataBean item = dataList.get(position);
        if (item != null) {
            ImageLoader.loadRoundedImage(context, item.getImg(), holder.image, 10);
            holder.titleView.setText(item.getTitle());
            holder.priceView.setText("预估赚 ¥" + item.getTotal_com());
            // Same user_type rule as the detail screen: "2" or "3" shows the price panel, "4" or
            // an empty type hides it, and other values leave it as it was.
            if (!TextUtils.isEmpty(userConfig.user_type)) {
                if (userConfig.user_type.equals("2") || userConfig.user_type.equals("3")) {
                    holder.pricePanel.setVisibility(View.VISIBLE);
                } else if (userConfig.user_type.equals("4")) {
                    holder.pricePanel.setVisibility(View.GONE);
                }
            } else {
                holder.pricePanel.setVisibility(View.GONE);
            }
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item goes in as a Serializable extra under "BankCard_Bean", the key that
                    // BankCard_DetailActivity reads.
                    context.startActivity(new Intent(context, BankCard_DetailActivity.class)
                            .putExtra("BankCard_Bean", item));
                }
            });
        }
    }
}
