/*
 * Fills a grid of commodity cells from img_item_grid, each showing the product picture and a price
 * prefixed with the yuan sign. getView follows the holder pattern. A new cell is inflated once,
 * its two child views are stored in a GridViewHolder kept as the view's tag, and recycled cells
 * read that holder back before rebinding.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.util.List;

//商品的grid view cell 商品图片
public class CommodityImageGridAdapter extends BaseAdapter {

    /**
     * Used to inflate cells and passed to the image loader.
     */
    private Context context;
    /**
     * May be null; getCount then reports zero rows.
     */
    private List<CommodyList.DataBean> commodities;

    public CommodityImageGridAdapter(Context context,List<CommodyList.DataBean> commodities){
        this.context = context;
        this.commodities = commodities;
    }

    @Override
    public int getCount() {
        return commodities==null?0:commodities.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not guard against a null list.
        return commodities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder gridViewHolder;
        if(convertView == null){
            gridViewHolder =new GridViewHolder();
            // Inflated with a null parent, so the root layout params of img_item_grid are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.img_item_grid,null);
            gridViewHolder.image = (ImageView) convertView.findViewById(R.id.new_img);
            gridViewHolder.priceText = (TextView) convertView.findViewById(R.id.tx_num);
            convertView.setTag(gridViewHolder);
        }else{
            gridViewHolder = (GridViewHolder) convertView.getTag();
        }
        // A null bean leaves the recycled cell showing its previous price and picture.
        CommodyList.DataBean dataBean = commodities.get(position);
        if(dataBean!=null){
            // The yuan sign is hardcoded here, not read from resources.
            gridViewHolder.priceText.setText("¥"+dataBean.getPrice());
            ImageLoader.loadImage(context,dataBean.getPic(),gridViewHolder.image);
        }
        return convertView;
    }

    /**
     * Holds a cell's child views, so findViewById runs only when the cell is first inflated.
     */
    public class GridViewHolder{
        public ImageView image;
        public TextView priceText;
    }
}
