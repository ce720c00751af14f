/*
 * Shows a shop's detail tab: its description, coupons, a paged grid of pictures and videos, and
 * its goods, all in one scrolling list. The list's header holds everything above the goods. The
 * shop arrives as a serialized SJ_List_Bean.DataBean under the sj_bean argument. initRootView
 * reads its phone and order, builds the goods adapter with them and inflates the header, and then
 * loadData fills the header from the same bean. bindPictures splits the combined picture list into
 * grid pages of eight, and a tap opens the full list in MyImage_showActivity at the tapped item.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.donkingliang.headerviewadapter.view.HeaderRecyclerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.LoginActivity;
import com.zennoria.yzjapplication.activity.MyImage_showActivity;
import com.zennoria.yzjapplication.activity.SJ_Post_MsgActivity;
import com.zennoria.yzjapplication.adapter.ShopCouponAdapter;
import com.zennoria.yzjapplication.adapter.ImageListAdapter;
import com.zennoria.yzjapplication.adapter.SJ_JF_Goods_Adapter;
import com.zennoria.yzjapplication.adapter.ViewPage_Meua_Adapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.ViewPagerIndicator;
import com.zennoria.yzjapplication.tools.RouteUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SJ_Frag_Msg extends BaseLazyFragment implements View.OnClickListener {
    private SJ_List_Bean.DataBean sjBean;
    private Gson gson;
    private HeaderRecyclerView goodsList;
    private LinearLayout couponLayout;
    private MyList couponList;
    private LinearLayout pagerLayout;
    private ViewPager viewPager;
    private ViewPagerIndicator indicator;
    private ViewPage_Meua_Adapter pagerAdapter;
    private SJ_JF_Goods_Adapter goodsAdapter;
    /**
     * Shop phone and order from the bean. Both stay null when no bean was passed, and the goods
     * adapter and the post-message screen receive them as they are.
     */
    private String phone;
    private String order;
    private UserConfig userConfig;
    /**
     * Holds the pictures first and then one entry per video, in the order bindPictures pages them
     * and the viewer receives them.
     */
    private List<String> picList = new ArrayList<>();
    private String[] picUrls;
    private TextView aboutText;

    @Override
    protected int getLayoutId() {
        gson = new Gson();
        // Keeps the shared UserConfig so onClick can check the login token.
        userConfig = UserConfig.instance();
        return R.layout.frag_msg;
    }

    @Override
    protected void initRootView(View view) {
        Bundle args = getArguments();
        if(args != null)
        {
            sjBean = (SJ_List_Bean.DataBean) args.getSerializable("sj_bean");
            if(sjBean != null){
                phone = sjBean.getPhone();
                order = sjBean.getOrder();
            }
        }

        ((RelativeLayout) view.findViewById(R.id.rel_post_msg)).setOnClickListener(this);

        goodsList = view.findViewById(R.id.listview_goods_jf);
        goodsList.setFocusable(false);
        //创建默认的线性LayoutManager
        LinearLayoutManager girdLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        goodsList.setLayoutManager(girdLayoutManager);

        goodsAdapter = new SJ_JF_Goods_Adapter(getActivity(), phone, order);
        goodsList.setAdapter(goodsAdapter);

        //添加HeadView
        View head = LayoutInflater.from(getActivity()).inflate(R.layout.jf_goods_head, goodsList, false);
        // The header is inflated against the list only for its layout params and is attached
        // through addHeaderView, so its child views are looked up on head rather than on the
        // fragment root.
        goodsList.addHeaderView(head);

        couponLayout = head.findViewById(R.id.lin_coupon);
        couponList = head.findViewById(R.id.my_Listview);
        aboutText = head.findViewById(R.id.tx_sj_about);

        pagerLayout = head.findViewById(R.id.lin_viewPage);
        viewPager = head.findViewById(R.id.viewpagemeua);
        indicator = head.findViewById(R.id.indicator_line);
        // Runs after the header views are found, since loadData writes into them.
        loadData();
    }

    private void loadData() {
        // With no bean nothing is filled, and the header views keep what the layout defines.
        if(sjBean != null){

            String about = sjBean.getDes();
            if(!TextUtils.isEmpty(about)){
                // Leading spaces indent the first line of the description. An empty description
                // shows the sj_msg_no text instead.
                aboutText.setText("        " + about);
            }else{
                aboutText.setText(R.string.sj_msg_no);
            }
            List<SJ_List_Bean.DataBean.ConponBean> conponlist = sjBean.getConpon();
            // The coupon block is hidden when the coupon list is null or empty.
            if(conponlist != null && conponlist.size() > 0){
                couponLayout.setVisibility(View.VISIBLE);
                ShopCouponAdapter adapter = new ShopCouponAdapter(getActivity(), conponlist);
                couponList.setAdapter(adapter);
            }else {
                couponLayout.setVisibility(View.GONE);
            }

            String pics = sjBean.getPic();
            if(!TextUtils.isEmpty(pics)){
               // Splits on commas, so "a.jpg,b.jpg" gives two entries. String.split drops trailing
               // empty strings.
               picUrls = pics.split(",");
               if(picUrls.length > 0){
                   List<String> list = Arrays.asList(picUrls);
                   picList.addAll(list);
               }
           }
            List<SJ_List_Bean.DataBean.SJ_Video> videos = sjBean.getVideo();
            if(videos != null && videos.size() > 0){
                for(SJ_List_Bean.DataBean.SJ_Video video : videos){
                    // Each video is stored as its cover URL, the literal sj_vidoe: marker, then
                    // its play URL, so videos travel through the same list as the pictures.
                    String item = video.getPicUrl() + "sj_vidoe:" + video.getPlayUrl();
                    picList.add(item);
                }
            }
           // The pager block is shown only when at least one picture or video was collected.
           if(picList != null && picList.size() > 0){
               pagerLayout.setVisibility(View.VISIBLE);
               bindPictures(picList);
           }else{
               pagerLayout.setVisibility(View.GONE);
           }
        }
    }

    private void bindPictures(List<String> picUrls){

        //图片多于4张时高度设置为170dp，否则为80dp。
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        // More than four entries get 170dp and four or fewer get 80dp. The dp value is converted
        // to pixels using the screen density.
        if(picUrls.size() > 4){
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics());//改变高度
        }else{
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());//改变高度
        }
        viewPager.setLayoutParams(params);

        List<View> viewList = new ArrayList<>();
        //8个一页，分页展示
        List<List<String>> pictures = RouteUtils.partition(picUrls, 8);
        for (int i = 0; i < pictures.size(); i++) {
            List<String> urlList = pictures.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.sj_pic_gridview, null);

            GridView gridView = view.findViewById(R.id.gridview_meua);
            // The page index is kept on the grid so the click handler can turn a cell position
            // into a position in the whole list.
            gridView.setTag(i);
            ImageListAdapter adapter = new ImageListAdapter(getActivity(), urlList);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        int index = (int) gridView.getTag(); // 页码，用于计算图片在全部列表中的位置
                        // The start position is the page index times 8 plus the cell, so cell 2 on
                        // the second page (index 1) gives 10. The whole list is passed, not just
                        // this page, and the cast holds because picList is an ArrayList.
                        startActivity(new Intent(getActivity(), MyImage_showActivity.class).putStringArrayListExtra("imgList", (ArrayList<String>) picUrls)
                                .putExtra("position", index * 8 + position));
                    } catch (Exception e){

                    }
                }
            });
            viewList.add(view);
        }
        if (viewList.size() > 0) {
            //设置适配器到ViewPager中
            if (pagerAdapter == null) {
                pagerAdapter = new ViewPage_Meua_Adapter(getActivity(), viewList);
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }
            // The indicator is shown and bound to the pager only when there is more than one page.
            if (viewList.size() > 1) {//有多页
                indicator.setVisibility(View.VISIBLE);
                //indicator初始化加到viewpager后面
                indicator.setViewPager(viewPager);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rel_post_msg) {
            // An empty login token sends the user to LoginActivity. Otherwise the message screen
            // opens with the shop phone.
            if (TextUtils.isEmpty(userConfig.token)) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }else{
                startActivity(new Intent(getActivity(), SJ_Post_MsgActivity.class).putExtra("sj_phone", phone));
            }
        }
    }
}
