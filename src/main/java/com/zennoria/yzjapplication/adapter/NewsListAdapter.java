/*
 * Feeds a ListView of news items using two row layouts: items with more than one image get a title
 * row with an image grid, and all others get a single-image row. getItemViewType chooses the
 * layout and getView inflates or reuses the matching holder. Tapping either kind of row opens
 * NewWebActivity with the item's URL and the current banner list. The adapter never calls
 * notifyDataSetChanged itself, so after addNews, setNewsList or setBannerList the caller has to
 * refresh the list.
 */
package com.zennoria.yzjapplication.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.NewWebActivity;
import com.zennoria.yzjapplication.bean.Lock_Banner;
import com.zennoria.yzjapplication.bean.News_ListBean;
import com.zennoria.yzjapplication.net.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Starts empty so getCount returns 0 before any data arrives. Null entries are counted but get
     * no text or click handler.
     */
    private List<News_ListBean.DataBeanX.DataBean> newsList = new ArrayList<>();
    /**
     * Only forwarded to NewWebActivity as the "banner" extra. The (Serializable) cast there needs
     * the list held here to be a Serializable implementation such as ArrayList.
     */
    private List<Lock_Banner> bannerList = new ArrayList<>();

    public NewsListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to whatever list is held at the moment. After setNewsList, that is the caller's own
     * list object, so the caller's list grows too.
     */
    public void addNews(List<News_ListBean.DataBeanX.DataBean> newss) {
        newsList.addAll(newss);
    }

    /**
     * Replaces the reference rather than copying. Passing null makes getCount throw.
     */
    public void setNewsList(List<News_ListBean.DataBeanX.DataBean> newsList) {
        this.newsList = newsList;
    }

    public void setBannerList(List<Lock_Banner> bannerList) {
        this.bannerList = bannerList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Must match the values returned by getItemViewType, which are 0 and 1, so that ListView hands
     * back a recycled view of the same layout.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item with 3 image URLs gets type 1, the grid layout. An item with one URL,
        // no URLs or a null list gets type 0.
        News_ListBean.DataBeanX.DataBean dataBean = newsList.get(position);
        List<String> imgs = dataBean.getImgs();
        if (imgs != null && imgs.size() > 1) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ImageNewsHolder newsHolder = null;
        SingleNewsHolder singleHolder = null;
        // Each type stores its holder under its own tag key. Because recycling keeps to one view
        // type, the getTag lookup in the else branch finds the holder that layout was inflated
        // with.
        if (convertView == null) {
            if (type == 1) {
                newsHolder = new ImageNewsHolder();
            } else {
                singleHolder = new SingleNewsHolder();
            }
            View convertView1 = null;
            if (type == 1) {
                convertView1 = LayoutInflater.from(context).inflate(R.layout.news_item, null);
                newsHolder.title = convertView1.findViewById(R.id.news_title);
                newsHolder.gridView = convertView1.findViewById(R.id.my_news_list);
                // The grid is made non-focusable and non-clickable so that it does not handle
                // presses itself. Taps then fall to rollLayout's click listener.
                newsHolder.gridView.setFocusable(false);
                newsHolder.gridView.setPressed(false);
                newsHolder.gridView.setEnabled(false);
                newsHolder.gridView.setClickable(false);
                newsHolder.author = convertView1.findViewById(R.id.news_author);
                newsHolder.date = convertView1.findViewById(R.id.news_date);
                newsHolder.rollLayout = convertView1.findViewById(R.id.lin_roll);
                convertView1.setTag(R.id.tag_first, newsHolder);
            } else {
                convertView1 = LayoutInflater.from(context).inflate(R.layout.single_news_item, null);
                singleHolder.title = convertView1.findViewById(R.id.tx_single_news);
                singleHolder.author = convertView1.findViewById(R.id.tx_author);
                singleHolder.date = convertView1.findViewById(R.id.tx_date);
                singleHolder.image = convertView1.findViewById(R.id.img_single_news);
                singleHolder.topLayout = convertView1.findViewById(R.id.lin_top);
                convertView1.setTag(R.id.tag_second, singleHolder);
            }
            convertView = convertView1;
        } else {
            if (type == 1) {
                newsHolder = (ImageNewsHolder) convertView.getTag(R.id.tag_first);
            } else {
                singleHolder = (SingleNewsHolder) convertView.getTag(R.id.tag_second);
            }
        }
        // dataBean is captured by the click listeners below, so each tap opens the URL of the item
        // last bound to that row.
        News_ListBean.DataBeanX.DataBean dataBean = newsList.get(position);
        if (dataBean != null) {
            if (type == 1) {
                newsHolder.title.setText(dataBean.getTitle());
                newsHolder.author.setText(dataBean.getAuthor());
                newsHolder.date.setText(dataBean.getCreate_time());
                newsHolder.imageUrls = dataBean.getImgs();
                // The image adapter is created only once per holder and then reused, receiving the
                // new URL list on every bind.
                if (newsHolder.imageAdapter == null) {
                    newsHolder.imageAdapter = new NewsListImageAdapter(context);
                }
                newsHolder.imageAdapter.setImageUrls(newsHolder.imageUrls);
                newsHolder.gridView.setAdapter(newsHolder.imageAdapter);
                newsHolder.rollLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, NewWebActivity.class).putExtra("url", dataBean.getUrl()).putExtra("banner", (Serializable) bannerList));
                    }
                });
            } else {
                singleHolder.title.setText(dataBean.getTitle());
                singleHolder.author.setText(dataBean.getAuthor());
                singleHolder.date.setText(dataBean.getCreate_time());
                List<String> imgs = dataBean.getImgs();
                // An empty or null image list clears the image view, so a recycled row does not
                // keep showing the previous item's picture.
                if (imgs != null && imgs.size() > 0) {
                    ImageLoader.loadImage(context, imgs.get(0), singleHolder.image);
                } else {
                    singleHolder.image.setImageDrawable(null);
                }
                singleHolder.topLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, NewWebActivity.class).putExtra("url", dataBean.getUrl()).putExtra("banner", (Serializable) bannerList));
                    }
                });

            }
        }
        return convertView;
    }

    public class ImageNewsHolder {
        public TextView title;
        public GridView gridView;
        public NewsListImageAdapter imageAdapter;
        public List<String> imageUrls;
        public TextView author;
        public TextView date;
        public LinearLayout rollLayout;
    }

    /**
     * Holds the views of single_news_item. Only the first URL of an item's image list is shown in
     * image.
     */
    public class SingleNewsHolder {
        public TextView title;
        public TextView author;
        public TextView date;
        public ImageView image;
        public LinearLayout topLayout;
    }
}
