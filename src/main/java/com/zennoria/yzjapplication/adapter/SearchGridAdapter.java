/*
 * Fills grid cells of search results with an image, title, logo icon, price, buyer count and
 * coupon amount. setList swaps in the data, getCount treats a null list as zero cells, and getView
 * reuses a cell view when one is offered, keeping its child views in a SearchItemViewHolder stored
 * as the view's tag so each bind skips findViewById.
 */
package com.zennoria.yzjapplication.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.SuperSearch_Bean;

import java.util.List;

public class SearchGridAdapter extends BaseAdapter {
    private List<SuperSearch_Bean.DataBean> items;

    private Context context;

    public SearchGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference only; nothing here asks the grid to redraw.
     */
    public void setList(List<SuperSearch_Bean.DataBean> data) {
        this.items = data;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 获取item
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * 取item的id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //省去findviewbyid优化方式
        SearchItemViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new SearchItemViewHolder();

            view = LayoutInflater.from(context).inflate(R.layout.item_grid, null);

            viewHolder.imageView = (ImageView) view.findViewById(R.id.img);
            viewHolder.titleView = (TextView) view.findViewById(R.id.tx_title);
            viewHolder.moneyView = (TextView) view.findViewById(R.id.tx_money);
            viewHolder.peopleView = (TextView) view.findViewById(R.id.people);
            viewHolder.quanView = (TextView) view.findViewById(R.id.quan_num);
            viewHolder.tmallIcon = (ImageView) view.findViewById(R.id.img_small_icon);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (SearchItemViewHolder) convertView.getTag();
        }

        SuperSearch_Bean.DataBean item = items.get(position);

        if (item != null) {
            //url填充图片
            String pic = item.getPic();
            if (!TextUtils.isEmpty(pic)) {
                String url = pic;// 补全https协议头
                if (!pic.startsWith("http")) {
                    url = "https:" + pic;
                }
                //使用Picasso
                Picasso.with(context).load(url).fit().config(Bitmap.Config.RGB_565).into(viewHolder.imageView);
            }
            viewHolder.titleView.setText(item.getD_title());

            // An istmall value of 1 picks the first logo resource; 0 or any other value picks the
            // second.
            if (item.getIstmall() == 1) {
                viewHolder.tmallIcon.setImageResource(R.mipmap.logo_home_tamll);
            } else {
                viewHolder.tmallIcon.setImageResource(R.mipmap.logo_home_taobao);
            }

            // Labels are built with fixed text in code: 券后 marks the price after the coupon, 人已买
            // follows the buyer count and 元 follows the coupon amount.
            viewHolder.moneyView.setText("券后: ¥" + item.getJiage());
            viewHolder.peopleView.setText(item.getXiaoliang() + " 人已买");
            viewHolder.quanView.setText(item.getQuan_jine() + "元");
        }
        return view;
    }


    public class SearchItemViewHolder {
        public ImageView imageView;

        public TextView titleView;

        public TextView moneyView;

        public TextView peopleView;

        public TextView quanView;

        public ImageView tmallIcon;
    }
}
