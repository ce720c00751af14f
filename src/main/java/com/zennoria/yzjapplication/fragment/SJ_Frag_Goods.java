/*
 * Shows one shop's goods in two linked lists and keeps a shopping cart with running totals. The
 * left list holds category names and the right list holds one entry per category. Goods from the
 * shop bean in the arguments are grouped under their category. Scrolling the right list moves the
 * left highlight, and tapping the left list scrolls the right. Taps, the spec dialog, the cart
 * popup and the broadcasts change carGoods, totalPrice and totalShopmoney. The add and quantity
 * paths then call updateTotalText, updateCouponHint and refreshCountText, which update the views
 * and the optional CartListener. Checkout hands the cart and the raw total to
 * SJ_Godos_PayActivity.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.SJ_Godos_PayActivity;
import com.zennoria.yzjapplication.adapter.NormsDialog;
import com.zennoria.yzjapplication.adapter.RvLeftAdapter;
import com.zennoria.yzjapplication.adapter.RvRightAdapter;
import com.zennoria.yzjapplication.adapter.ShopCartGoodsAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.base.BaseRecAdapter;
import com.zennoria.yzjapplication.bean.SJ_Goods_Cate;
import com.zennoria.yzjapplication.bean.SJ_List_Bean;
import com.zennoria.yzjapplication.bean.Specs_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.callback.GoodDispatcher;
import com.zennoria.yzjapplication.callback.GoodListener;
import com.zennoria.yzjapplication.tools.DensityUtil;
import com.zennoria.yzjapplication.tools.FlyAnimationUtils;
import com.zennoria.yzjapplication.tools.NavigationBarUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the listener for the left list's clicks, the spec dialog, the cart popup's adapter and
 * GoodDispatcher. Every callback mutates the same cart fields.
 */
public class SJ_Frag_Goods extends BaseLazyFragment implements View.OnClickListener, NormsDialog.OnNormsConfirmListener, ShopCartGoodsAdapter.OnGoodsChangeListener, BaseRecAdapter.OnItemClickListener, GoodListener {
    private RecyclerView leftRecycler, goodsRecycler;
    private LinearLayoutManager rightLayoutManager;
    private RvLeftAdapter leftAdapter;
    private RvRightAdapter rightAdapter;
    private RelativeLayout carRel;
    private TextView goodsCountText;
    private TextView totalPriceText;
    private TextView couponText;
    /**
     * Running sum of the gprice values added and subtracted by the cart callbacks. It is formatted
     * only for display. The unformatted value is sent to checkout as "money".
     */
    private double totalPrice = 0d;
    /**
     * Running sum of the goods' shopmoney values, kept the same way as totalPrice. It is shown
     * after the price only when it is positive.
     */
    private double totalShopmoney = 0d;
    private SJ_List_Bean.DataBean shopData;
    /**
     * Cart entries are new GoodBean objects built from the catalog beans, not the catalog beans
     * themselves. Their num fields are summed for the badge count.
     */
    private List<SJ_List_Bean.DataBean.GoodBean> carGoods = new ArrayList<>();
    /**
     * Coupon thresholds (qdiscount values), sorted ascending in initCoupons and searched by
     * updateCouponHint.
     */
    private List<Float> couponThresholds = new ArrayList<>();
    /**
     * Coupon titles, collected by walking the sorted thresholds, so they normally follow the same
     * ascending order.
     */
    private List<String> couponTitles = new ArrayList<>();
    /**
     * True while a scroll started by code is running. It stops onScrolled from moving the left
     * highlight until the scroll goes idle.
     */
    private boolean scrollingFromClick = false;
    private List<String> cateNames = new ArrayList<>();
    private List<SJ_Goods_Cate> goodCates = new ArrayList<>();
    private ImageView shopCarImg;
    private LinearLayout rollLayout;
    private String goodsId;
    private String selectedGoodId;
    private UserConfig userConfig;
    /**
     * Index into goodCates of the category named by the "goods_id" argument. It stays 0 when there
     * is no match, and the delayed scroll to a single good uses it.
     */
    private int selectedCateIndex = 0;

    /**
     * Besides returning the layout, it caches the UserConfig instance and registers this fragment
     * as the GoodDispatcher callback.
     */
    @Override
    protected int getLayoutId() {
        userConfig = UserConfig.instance();
        GoodDispatcher.setCallback(this);
        return R.layout.frag_goods;
    }

    private RelativeLayout bottomRel;


    @Override
    protected void initRootView(View rootView) {
        // Arguments: "sj_bean" is the shop data, "goods_id" is a category id to open at, and
        // "goods_sel_id" is a good id to scroll to inside that category. Any of them may be
        // missing.
        Bundle bundle = getArguments();
        if (bundle != null) {
            shopData = (SJ_List_Bean.DataBean) bundle.getSerializable("sj_bean");
            goodsId = bundle.getString("goods_id");
            selectedGoodId = bundle.getString("goods_sel_id");
        }
        if (shopData != null) {
            if (shopData.getGoodcate() != null) {
                goodCates = shopData.getGoodcate();
            }
            // Goods are attached to categories by matching each good's gcid to the category id. A
            // category with an empty id gets no goods. A good whose gcid matches no category
            // appears in no section.
            List<SJ_List_Bean.DataBean.GoodBean> goodBeans = shopData.getGood();
            if (goodCates.size() > 0) {
                for (SJ_Goods_Cate goodCate : goodCates) {
                    cateNames.add(goodCate.getCatename());
                    if (goodBeans != null && goodBeans.size() > 0) {
                        for (SJ_List_Bean.DataBean.GoodBean goodBean : goodBeans) {
                            // Reassigned for every good on every category pass, so it ends as the
                            // last good's rate. It stays null when there are no categories or no
                            // goods.
                            shopmoneyRate = goodBean.getShopmoneyRate();
                            String gc = goodCate.getId();
                            if (!TextUtils.isEmpty(gc)) {
                                if (gc.equals(goodBean.getGcid())) {
                                    goodCate.add_Goods(goodBean);
                                }
                            }
                        }
                    }
                }
            }
        }
        shopCarImg = rootView.findViewById(R.id.img_shop_car);
        rollLayout = rootView.findViewById(R.id.lin_roll);
        bottomRel = rootView.findViewById(R.id.bottom_rel);
        goodsRecycler = rootView.findViewById(R.id.listview_goods);
        // The right list's adapter is built over goodCates, so its positions are category indices.
        // That is why scroll positions can be mirrored straight onto the left list.
        rightLayoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        goodsRecycler.setLayoutManager(rightLayoutManager);
        rightAdapter = new RvRightAdapter(goodCates);
        goodsRecycler.setAdapter(rightAdapter);
        goodsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips syncing while a click-started scroll is running, so intermediate positions
                // do not flicker the left highlight.
                if (scrollingFromClick) {
                    return;
                }
                scrollToSelectedCate();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When a scroll settles, a click-started scroll syncs the highlight once to where
                // it actually stopped. Then the flag is cleared, so that manual scrolling syncs
                // continuously again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollingFromClick) {
                        scrollToSelectedCate();
                    }
                    scrollingFromClick = false;
                }
            }

            // The first visible right-hand position is used as the category index. The left list
            // is redrawn and scrolled only when that index changes.
            private void scrollToSelectedCate() {
                int firstPosition = rightLayoutManager.findFirstVisibleItemPosition();
                if (leftAdapter.selectedIndex != firstPosition) {
                    leftAdapter.selectedIndex = firstPosition;
                    leftAdapter.notifyDataSetChanged();
                    leftRecycler.scrollToPosition(leftAdapter.selectedIndex);
                }
            }
        });

        leftRecycler = rootView.findViewById(R.id.rv_rvliandong_Left);
        leftRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        // cateNames was filled in the same order as goodCates, so left and right positions refer
        // to the same category.
        leftAdapter = new RvLeftAdapter(cateNames);
        leftAdapter.setOnItemClickListener(this);
        leftRecycler.setAdapter(leftAdapter);


        totalPriceText = rootView.findViewById(R.id.tx_all);
        couponText = rootView.findViewById(R.id.tx_dk);
        goodsCountText = rootView.findViewById(R.id.tx_goods_num);
        carRel = rootView.findViewById(R.id.rel_car);
        TextView orderPayText = rootView.findViewById(R.id.tx_pay_order);

        // Must run after couponText is found, because initCoupons hides it when the shop has no
        // coupons.
        initCoupons();
        registerCartReceiver();


        // Opens the page at the requested category. The left highlight and the right list are
        // moved together, so that they agree before any user scroll.
        if (!TextUtils.isEmpty(goodsId) && goodCates.size() > 0) {
            for (SJ_Goods_Cate cate : goodCates) {
                if (goodsId.equals(cate.getId())) {
                    selectedCateIndex = goodCates.indexOf(cate);
                    if (leftAdapter != null) {
                        scrollingFromClick = true;
                        leftAdapter.selectedIndex = selectedCateIndex;
                        leftAdapter.notifyDataSetChanged();
                        if (rightLayoutManager != null) {
                            rightLayoutManager.scrollToPositionWithOffset(selectedCateIndex, 0);
                            scrollingFromClick = false;
                        }
                    }
                    break;
                }
            }
        }
        // Delayed by 400 ms, so the category scroll above is applied before an extra pixel offset
        // is scrolled to reach one good. Nothing happens if the handler is null.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(selectedGoodId) && goodCates.size() > 0) {
                        // Uses the category chosen from "goods_id", or index 0 when none matched.
                        // The good is looked for only inside that category.
                        SJ_Goods_Cate catBeen = goodCates.get(selectedCateIndex);
                        if (catBeen != null) {
                            List<SJ_List_Bean.DataBean.GoodBean> goodBeans = catBeen.getData();
                            if (goodBeans != null && goodBeans.size() > 0) {
                                for (SJ_List_Bean.DataBean.GoodBean goodBean : goodBeans) {
                                    // Only a payType of "3" sets these heights. For every other
                                    // good both stay 0.
                                    String payType = goodBean.getPayType();
                                    int promotionHeight = 0;
                                    int badgeHeight = 0;
                                    if (!TextUtils.isEmpty(payType)) {
                                        if (payType.equals("3")) {
                                            badgeHeight = DensityUtil.dip2px(getActivity(), 22.0F);
                                            promotionHeight = badgeHeight + 0;
                                        }
                                    }
                                    String gid = goodBean.getGid();
                                    if (selectedGoodId.equals(gid)) {
                                        int goodIndex = goodBeans.indexOf(goodBean);
                                        // The distance is estimated from fixed heights: 107dp per
                                        // good row before the target, plus 40dp for the selected
                                        // category's header, since the list already starts at that
                                        // category. For example, goodIndex 2 gives 107*2 + 40 =
                                        // 254dp.
                                        int totalDistance = DensityUtil.dip2px(getActivity(), 107.0F) * goodIndex;
                                        totalDistance = totalDistance + DensityUtil.dip2px(getActivity(), 40.0F);
                                        if (promotionHeight > 0) {
                                            totalDistance = totalDistance + (promotionHeight - badgeHeight);
                                        }
                                        DensityUtil.dip2px(getActivity(), 22.0F);
                                        goodsRecycler.smoothScrollBy(0, totalDistance);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }, 400L);
        }
        // Stored in the static screenHeight, which showCarPopup adds to the bottom bar height as
        // the popup's vertical offset.
        screenHeight = NavigationBarUtils.getNavBarHeight(getActivity());
    }


    @Override
    public void onItemClick(BaseRecAdapter adapter, View view, int position) {
        //点击左侧时要取消滑动时的监听和其中的逻辑，必须在设置滑动之前就设置点击了标识true
        scrollingFromClick = true;
        // The clicked left position is used directly as the right list position, because both
        // lists are built from goodCates in the same order.
        leftAdapter.selectedIndex = position;
        leftAdapter.notifyDataSetChanged();
        //找到右侧该商品项的位置，并滚动到RecyclerView的顶部
        rightLayoutManager.scrollToPositionWithOffset(position, 0);
    }

    /**
     * Created in registerCartReceiver and unregistered in onDestroy. The null check there covers
     * the case where registration never ran.
     */
    private MyBroCast carReceiver;

    /**
     * Has the same value as the platform's Context.RECEIVER_NOT_EXPORTED flag, which limits the
     * receiver to broadcasts from this app.
     */
    private static final int RECEIVER_NOT_EXPORTED = 0x4;

    // 在 Activity/Fragment 中初始化广播接收器
    private void registerCartReceiver() {
        // Listens for "car_bro", which opens the cart popup, and "order_bro", which starts
        // checkout. Both are handled in MyBroCast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("car_bro");
        filter.addAction("order_bro");
        carReceiver = new MyBroCast();
        // From API 33 the three-argument form is used, so an export flag is passed. Older versions
        // use the plain two-argument registration.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(carReceiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(carReceiver, filter);
        }
    }

    /**
     * Unregisters the receiver registered in initRootView. It uses the same activity, so the pair
     * matches.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (carReceiver != null) {
            getActivity().unregisterReceiver(carReceiver);
        }
    }

    /**
     * Builds couponThresholds and couponTitles from the shop's coupons. Without shop data it
     * returns early and leaves couponText as the layout set it.
     */
    private void initCoupons() {
        if (shopData == null) return;
        List<SJ_List_Bean.DataBean.ConponBean> coupontList = shopData.getConpon();
        if (coupontList != null && coupontList.size() > 0) {
            for (SJ_List_Bean.DataBean.ConponBean conponBean : coupontList) {
                // The list is re-sorted after each add, so after the loop it is ascending. For
                // example, qdiscount values "50", "20" and "100" become [20.0, 50.0, 100.0].
                couponThresholds.add(Float.valueOf(conponBean.getQdiscount()));
                Collections.sort(couponThresholds);
            }
            // Walks thresholds in ascending order and appends the title of every coupon with that
            // threshold. Empty titles and repeated titles are skipped.
            for (Float aFloat : couponThresholds) {
                float threshold = aFloat;
                for (SJ_List_Bean.DataBean.ConponBean conponBean : coupontList) {
                    if (threshold == Float.valueOf(conponBean.getQdiscount()).floatValue()) {
                        String title = conponBean.getTitle();
                        if (!TextUtils.isEmpty(title) && !couponTitles.contains(title)) {
                            couponTitles.add(title);
                        }
                    }
                }
            }
        } else {
            // A shop with no coupons never shows the coupon hint.
            couponText.setVisibility(View.GONE);
        }
    }


    /**
     * Adds a good chosen in the spec dialog. The parameter totalPrice shadows the field, so the
     * running sum is reached through this.totalPrice below.
     */
    @Override
    public void onConfirmWithSpecs(SJ_List_Bean.DataBean.GoodBean goodBean, String specsName, String totalPrice, String shopmoneyStr, List<Specs_Bean> specsBeans, int num) {
        if (goodBean != null) {
            // Copies the catalog good with quantity num. The catalog bean is never stored in the
            // cart, so its own num is left as it was.
            SJ_List_Bean.DataBean.GoodBean goodBean2 = new SJ_List_Bean.DataBean.GoodBean(goodBean.getGprice(),
                    goodBean.getGid(),
                    goodBean.getGpic(),
                    goodBean.getGtitle(),
                    num,
                    goodBean.getGdes(),
                    goodBean.getGtotle(),
                    goodBean.getGsell(),
                    goodBean.getGcid(),
                    goodBean.getGaprice(),
                    goodBean.getGactPrice(),
                    goodBean.getShopmoney(),
                    goodBean.getSpecs()
            );
            // Rebuilds the spec list with new Specs_Bean and OptionBean objects. The cart entry
            // then holds its own spec objects, separate from the dialog's list.
            if (specsBeans != null && specsBeans.size() > 0) {
                List<Specs_Bean> beanList = new ArrayList<>();
                for (Specs_Bean specs_bean : specsBeans) {
                    Specs_Bean specs_bean1 = new Specs_Bean();
                    specs_bean1.setAtt_name(specs_bean.getAtt_name());
                    List<Specs_Bean.OptionBean> optionBeans0 =
                            specs_bean.getOption();
                    if (optionBeans0 != null && optionBeans0.size() > 0) {
                        List<Specs_Bean.OptionBean> opt = new ArrayList<>();
                        for (Specs_Bean.OptionBean bean : optionBeans0) {
                            Specs_Bean.OptionBean option = new Specs_Bean.OptionBean();
                            option.setAttr_sel(bean.getAttr_sel());
                            option.setAttr(bean.getAttr());
                            option.setPrice(bean.getPrice());
                            opt.add(option);
                        }
                        specs_bean1.setOption(opt);
                    }
                    beanList.add(specs_bean1);
                }
                goodBean2.setSpecs(beanList);
            }


            goodBean2.setSpecs_sel(specsName);
            // An empty cart takes the new entry directly. hasNorms is set to true only to skip the
            // second add below.
            int i = carGoods.size();
            boolean hasNorms = false;
            if (i > 0) {
                // An existing entry is merged only when both gid and specs_sel match. The same
                // good with a different spec choice becomes its own cart entry. On a merge, only
                // the existing entry's num grows, and goodBean2 is not stored.
                for (SJ_List_Bean.DataBean.GoodBean cartGood : carGoods) {
                    String id = cartGood.getGid();
                    String ms = cartGood.getSpecs_sel();
                    if (!TextUtils.isEmpty(id)) {
                        if (id.equals(goodBean2.getGid())) {
                            if (!TextUtils.isEmpty(ms)) {
                                if (ms.equals(goodBean2.getSpecs_sel())) {
                                    hasNorms = true;
                                    int position1 = carGoods.indexOf(cartGood);
                                    int num0 = carGoods.get(position1).getNum();
                                    carGoods.get(position1).setNum(num0 + num);
                                    break;
                                }
                            }
                        }
                    }
                }
            } else {
                hasNorms = true;
                carGoods.add(goodBean2);
            }
            if (!hasNorms) {
                carGoods.add(goodBean2);
            }


            // These setters reach the cart only when goodBean2 was added. On a merge they only
            // feed the price and shopmoney used below.
            goodBean2.setNum(num);
            double price = 0d;
            // The dialog's price string replaces the catalog price. It is later added to the total
            // once, not multiplied by num.
            goodBean2.setGprice(totalPrice);
            goodBean2.setShopmoney(shopmoneyStr);
            goodBean2.setPayType(goodBean.getPayType());

            String priceStr = goodBean2.getGprice();
            if (!TextUtils.isEmpty(priceStr)) {
                try {
                    price = Double.valueOf(priceStr);
                } catch (Exception ignored) {
                }
            }

            // An unparsable or empty price adds 0. The display uses the absolute value, formatted
            // with two decimals, so 12.5 is shown as "12.50".
            this.totalPrice += price;
            double absTotal = Math.abs(this.totalPrice);
            String total = new DecimalFormat("##0.00").format(absTotal);
            double shopsell = 0;
            String shopmoney = goodBean2.getShopmoney();
            // An empty string, the literal "null" or "0" counts as no shopmoney. A value that
            // fails to parse also adds 0.
            if (!TextUtils.isEmpty(shopmoney) && !shopmoney.equals("null") && !shopmoney.equals("0")) {
                try {
                    shopsell = Double.parseDouble(shopmoney);
                } catch (Exception ignored) {
                }
            }
            this.totalShopmoney += shopsell;
            double absShopmoney = Math.abs(this.totalShopmoney);
            String totalShopmoneyStr = new DecimalFormat("##0.00").format(absShopmoney);

            // Totals, then coupon hint, then count. Each step reads state that was just updated
            // here.
            updateTotalText(total, totalShopmoneyStr, shopmoneyRate);
            updateCouponHint(absTotal);

            refreshCountText();
            // The fly animation runs only after onAddTapped has recorded the tapped view.
            if (clickedGoodView != null) {
                playCartAnim();
            }
        }
    }

    /**
     * Holds the view from the latest onAddTapped. It is the start point of the fly-to-cart
     * animation.
     */
    private View clickedGoodView;

    /**
     * Animates from the tapped view to the cart icon, using rollLayout as the animation's
     * container.
     */
    private void playCartAnim() {
        FlyAnimationUtils.playFlyAnimation(clickedGoodView, shopCarImg, getActivity(), rollLayout);
    }


    /**
     * 无规格商品点击了加入购物车按钮
     */
    @Override
    public void onConfirm(SJ_List_Bean.DataBean.GoodBean goodBean, String goodPrice, String shopmoneyStr, int num) {
        // Same flow as onConfirmWithSpecs, but without spec copying. Cart entries are merged on
        // gid alone.
        if (goodBean != null) {
            SJ_List_Bean.DataBean.GoodBean goodBean2 = new SJ_List_Bean.DataBean.GoodBean(goodBean.getGprice(),
                    goodBean.getGid(),
                    goodBean.getGpic(),
                    goodBean.getGtitle(),
                    num,
                    goodBean.getGdes(),
                    goodBean.getGtotle(),
                    goodBean.getGsell(),
                    goodBean.getGcid(),
                    goodBean.getGaprice(),
                    goodBean.getGactPrice(),
                    goodBean.getShopmoney(),
                    goodBean.getSpecs()
            );
            goodBean2.setNum(num);
            double price = 0d;
            goodBean2.setGprice(goodPrice);
            goodBean2.setShopmoney(shopmoneyStr);
            goodBean2.setPayType(goodBean.getPayType());

            // A match adds num to the existing entry. goodBean2 is used only for the price that
            // follows.
            boolean have = false;
            if (carGoods.size() > 0) {
                for (SJ_List_Bean.DataBean.GoodBean goodBean1 : carGoods) {
                    String g = goodBean1.getGid();
                    if (!TextUtils.isEmpty(g)) {
                        if (g.equals(goodBean2.getGid())) {
                            have = true;
                            int position1 = carGoods.indexOf(goodBean1);
                            int num0 = carGoods.get(position1).getNum();
                            carGoods.get(position1).setNum(num0 + num);
                            break;
                        }
                    }
                }
            } else {
                have = true;
                carGoods.add(goodBean2);
            }
            if (!have) {
                carGoods.add(goodBean2);
            }


            // Adds goodPrice once to the running total, whatever num is.
            String priceStr = goodBean2.getGprice();
            if (!TextUtils.isEmpty(priceStr)) {
                try {
                    price = Double.valueOf(priceStr);
                } catch (Exception ignored) {
                }
            }

            totalPrice += price;
            double absTotal = Math.abs(totalPrice);
            String total = new DecimalFormat("##0.00").format(absTotal);
            double shopsell = 0;
            String shopmoney = goodBean2.getShopmoney();
            if (!TextUtils.isEmpty(shopmoney) && !shopmoney.equals("null") && !shopmoney.equals("0")) {
                try {
                    shopsell = Double.parseDouble(shopmoney);
                } catch (Exception ignored) {
                }
            }
            totalShopmoney += shopsell;
            double absShopmoney = Math.abs(totalShopmoney);
            String totalShopmoneyStr = new DecimalFormat("##0.00").format(absShopmoney);

            updateTotalText(total, totalShopmoneyStr, shopmoneyRate);

            updateCouponHint(absTotal);

            refreshCountText();
            if (clickedGoodView != null) {
                playCartAnim();
            }
        }
    }

    @Override
    public void onGoodCountChanged(SJ_List_Bean.DataBean.GoodBean goodBean, int num) {
        // Called with the new quantity for a cart entry. It always takes one unit's price and
        // shopmoney off the totals, so it fits decrements by one.
        if (goodBean != null) {
            //数量为0时从购物车移除
            if (num == 0) {
                // Removal at zero uses List.remove, so it depends on GoodBean's equals, or on
                // identity if equals is not overridden.
                carGoods.remove(goodBean);
            }
            //处理总金额
            double price = 0d;
            String goodPriceStr = goodBean.getGprice();
            if (!TextUtils.isEmpty(goodPriceStr)) {
                try {
                    price = Double.valueOf(goodPriceStr);
                } catch (Exception e) {
                }
            }
            // Subtracts the entry's own gprice. For entries added through the spec dialog, that is
            // the dialog's price string.
            totalPrice -= price;
            double absTotal = Math.abs(totalPrice);
            String total = new DecimalFormat("##0.00").format(absTotal);


            double shopsell = 0;
            String shopmoney = goodBean.getShopmoney();
            if (!TextUtils.isEmpty(shopmoney) && !shopmoney.equals("null") && !shopmoney.equals("0")) {
                try {
                    shopsell = Double.parseDouble(shopmoney);
                } catch (Exception ignored) {
                }
            }
            totalShopmoney -= shopsell;
            double absShopmoney = Math.abs(totalShopmoney);
            String totalShopmoneyStr = new DecimalFormat("##0.00").format(absShopmoney);

            updateTotalText(total, totalShopmoneyStr, shopmoneyRate);
            updateCouponHint(absTotal);

            goodBean.setNum(num);
            refreshCountText();
        }
    }

    /**
     * Entry point for a tap on a good's add button. It records the view for the animation, tells
     * the host listener, then either opens the spec dialog or schedules a direct add.
     */
    @Override
    public void onAddTapped(final SJ_List_Bean.DataBean.GoodBean goodBean, View view) {
        clickedGoodView = view;
        if (listener != null) {
            listener.onAddGoodsTapped();
        }
        if (goodBean != null) {
            List<Specs_Bean> specs = goodBean.getSpecs();
            // A good with specs goes through NormsDialog, which receives this fragment as its
            // listener. The dialog cannot be dismissed by touching outside it.
            if (specs != null && specs.size() > 0) {
                NormsDialog normsDialog = new NormsDialog(getActivity(), goodBean);
                normsDialog.setCanceledOnTouchOutside(false);
                normsDialog.setListener(this);
                normsDialog.show();
            } else if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addGoodToCart(goodBean);
                    }
                }, 200L);
            }
        }
    }

    //无规格商品直接加入一件
    private void addGoodToCart(SJ_List_Bean.DataBean.GoodBean goodBean) {
        // Adds exactly one unit at the catalog price and shopmoney. It uses the same gid-only
        // merge as onConfirm.
        if (goodBean != null) {
            SJ_List_Bean.DataBean.GoodBean goodBean2 = new SJ_List_Bean.DataBean.GoodBean(goodBean.getGprice(),
                    goodBean.getGid(),
                    goodBean.getGpic(),
                    goodBean.getGtitle(),
                    1,
                    goodBean.getGdes(),
                    goodBean.getGtotle(),
                    goodBean.getGsell(),
                    goodBean.getGcid(),
                    goodBean.getGaprice(),
                    goodBean.getGactPrice(),
                    goodBean.getShopmoney(),
                    goodBean.getSpecs()
            );
            goodBean2.setNum(1);
            double price = 0d;
            goodBean2.setGprice(goodBean.getGprice());
            goodBean2.setShopmoney(goodBean.getShopmoney());
            goodBean2.setPayType(goodBean.getPayType());

            // When the good is already in the cart, its entry's num grows by 1 and the running
            // total grows by one catalog price.
            boolean have = false;
            if (carGoods.size() > 0) {
                for (SJ_List_Bean.DataBean.GoodBean goodBean1 : carGoods) {
                    String g = goodBean1.getGid();
                    if (!TextUtils.isEmpty(g)) {
                        if (g.equals(goodBean2.getGid())) {
                            have = true;
                            int position1 = carGoods.indexOf(goodBean1);
                            int num0 = carGoods.get(position1).getNum();
                            carGoods.get(position1).setNum(num0 + goodBean2.getNum());
                            break;
                        }
                    }
                }
            } else {
                have = true;
                carGoods.add(goodBean2);
            }
            if (!have) {
                carGoods.add(goodBean2);
            }

            String priceStr = goodBean2.getGprice();
            if (!TextUtils.isEmpty(priceStr)) {
                try {
                    price = Double.valueOf(priceStr);
                } catch (Exception ignored) {
                }
            }

            totalPrice += price;
            double absTotal = Math.abs(totalPrice);
            String total = new DecimalFormat("##0.00").format(absTotal);
            double shopsell = 0;
            String shopmoney = goodBean2.getShopmoney();
            if (!TextUtils.isEmpty(shopmoney) && !shopmoney.equals("null") && !shopmoney.equals("0")) {
                try {
                    shopsell = Double.parseDouble(shopmoney);
                } catch (Exception ignored) {
                }
            }
            totalShopmoney += shopsell;
            double absShopmoney = Math.abs(totalShopmoney);
            String totalShopmoneyStr = new DecimalFormat("##0.00").format(absShopmoney);

            updateTotalText(total, totalShopmoneyStr, shopmoneyRate);

            updateCouponHint(absTotal);

            refreshCountText();
            if (clickedGoodView != null) {
                playCartAnim();
            }
        }
    }


    /**
     * Shows "should_pay" plus the price, adding "/shopTotal" and the yuan_dh suffix only when
     * shopTotal parses to more than zero. The same strings, with the rate, go to the listener.
     */
    private void updateTotalText(String total, String shopTotal, String shopmoneyRate) {
        float cost = 0;
        if (!TextUtils.isEmpty(shopTotal)) {
            try {
                cost = Float.valueOf(shopTotal);
            } catch (Exception ignored) {
            }
        }
        // For example, total "30.00" with shopTotal "5.00" shows price/shopmoney. With shopTotal
        // "0.00" only the price is shown.
        if (cost > 0) {
            totalPriceText.setText(getString(R.string.should_pay) + total + "/" + shopTotal + getString(R.string.yuan_dh));
        } else {
            totalPriceText.setText(getString(R.string.should_pay) + total);
        }
        if (listener != null) {
            listener.onTotalChanged(total, shopTotal, shopmoneyRate);
        }
    }

    /**
     * Picks the coupon title for the current total from the ascending thresholds. Titles are shown
     * only when there are at least as many titles as thresholds.
     */
    private void updateCouponHint(double total) {
        if (couponThresholds.size() > 0) {
            int size = couponThresholds.size();
            // Below the lowest threshold no coupon applies, so the hint is hidden and the listener
            // receives "".
            if (total < couponThresholds.get(0)) {
                hideCouponTip();
            } else if (total >= couponThresholds.get(size - 1)) {
                couponText.setVisibility(View.VISIBLE);
                if (couponTitles.size() > size - 1) {
                    String title = couponTitles.get(size - 1);
                    couponText.setText(title);
                    if (listener != null) {
                        listener.onCouponChanged(title);
                    }
                }
            } else if (size >= 2) {
                couponText.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    if (total >= couponThresholds.get(i) && total < couponThresholds.get(i + 1)) {
                        if (couponTitles.size() > size - 1) {
                            couponText.setText(couponTitles.get(i));
                            if (listener != null) {
                                listener.onCouponChanged(couponTitles.get(i));
                            }
                        }
                        break;
                    }
                }
            }
        } else {
            hideCouponTip();
        }
    }

    @Override
    public void onAdd(SJ_List_Bean.DataBean.GoodBean goodBean, int index) {
        // Increments the totals by one unit and stores the new quantity. The cart list itself is
        // left unchanged.
        if (goodBean != null) {
            double price = 0d;
            String goodPriceStr = goodBean.getGprice();
            if (!TextUtils.isEmpty(goodPriceStr)) {
                try {
                    price = Double.valueOf(goodPriceStr);
                } catch (Exception e) {
                }
            }
            // One unit's price is added per call, so index is expected to be the previous num plus
            // one.
            totalPrice += price;
            double absTotal = Math.abs(totalPrice);
            String total = new DecimalFormat("##0.00").format(absTotal);

            double shopsell = 0;
            String shopmoney = goodBean.getShopmoney();
            if (!TextUtils.isEmpty(shopmoney) && !shopmoney.equals("null") && !shopmoney.equals("0")) {
                try {
                    shopsell = Double.parseDouble(shopmoney);
                } catch (Exception ignored) {
                }
            }
            totalShopmoney += shopsell;
            double absShopmoney = Math.abs(totalShopmoney);
            String totalShopmoneyStr = new DecimalFormat("##0.00").format(absShopmoney);

            updateTotalText(total, totalShopmoneyStr, shopmoneyRate);

            updateCouponHint(absTotal);

            // The count is refreshed only after num is set, so the badge includes the new
            // quantity.
            goodBean.setNum(index);
            refreshCountText();
        }
    }

    @Override
    public void onSubtract(SJ_List_Bean.DataBean.GoodBean goodBean, int index) {
        // The mirror of onAdd. It takes one unit's price and shopmoney off the totals and stores
        // the new quantity without removing the entry.
        if (goodBean != null) {
            double price = 0d;
            String goodPriceStr = goodBean.getGprice();
            if (!TextUtils.isEmpty(goodPriceStr)) {
                try {
                    price = Double.valueOf(goodPriceStr);
                } catch (Exception e) {
                }
            }
            totalPrice -= price;
            double absTotal = Math.abs(totalPrice);
            String total = new DecimalFormat("##0.00").format(absTotal);

            double shopsell = 0;
            String shopmoney = goodBean.getShopmoney();
            if (!TextUtils.isEmpty(shopmoney) && !shopmoney.equals("null") && !shopmoney.equals("0")) {
                try {
                    shopsell = Double.parseDouble(shopmoney);
                } catch (Exception ignored) {
                }
            }
            totalShopmoney -= shopsell;
            double absShopmoney = Math.abs(totalShopmoney);
            String totalShopmoneyStr = new DecimalFormat("##0.00").format(absShopmoney);

            updateTotalText(total, totalShopmoneyStr, shopmoneyRate);
            updateCouponHint(absTotal);

            goodBean.setNum(index);
            refreshCountText();
        }
    }

    @Override
    public void onRemove(SJ_List_Bean.DataBean.GoodBean goodBean, int index) {
        if (goodBean != null) {
            // The entry leaves the list before the count is refreshed, so its quantity no longer
            // counts toward the badge.
            carGoods.remove(goodBean);
            if (carAdapter != null) {
                carAdapter.setData(carGoods);
                carAdapter.notifyDataSetChanged();
            }
            refreshCountText();

            double price = 0d;
            String goodPriceStr = goodBean.getGprice();
            if (!TextUtils.isEmpty(goodPriceStr)) {
                try {
                    price = Double.valueOf(goodPriceStr);
                } catch (Exception e) {
                }
            }
            // Only one unit's price and shopmoney are subtracted, whatever the entry's num was.
            totalPrice -= price;
            double absTotal = Math.abs(totalPrice);
            String total = new DecimalFormat("##0.00").format(absTotal);

            double shopsell = 0;
            String shopmoney = goodBean.getShopmoney();
            if (!TextUtils.isEmpty(shopmoney) && !shopmoney.equals("null") && !shopmoney.equals("0")) {
                try {
                    shopsell = Double.parseDouble(shopmoney);
                } catch (Exception ignored) {
                }
            }
            totalShopmoney -= shopsell;
            double absShopmoney = Math.abs(totalShopmoney);
            String totalShopmoneyStr = new DecimalFormat("##0.00").format(absShopmoney);

            updateTotalText(total, totalShopmoneyStr, shopmoneyRate);

            updateCouponHint(absTotal);

            goodBean.setNum(index);
        }
    }

    /**
     * Shop money rate taken from the goods in initRootView. It is passed unchanged to
     * CartListener.onTotalChanged.
     */
    private String shopmoneyRate;

    /**
     * Sums num over the cart entries. For example, entries with num 2 and 3 give 5. The popup
     * label is updated only after the popup has been created.
     */
    private void refreshCountText() {
        int count = 0;
        if (carGoods.size() > 0) {
            for (SJ_List_Bean.DataBean.GoodBean b : carGoods) {
                count += b.getNum();
            }
        } else {
            count = 0;
        }

        if (selectedCountText != null) {
            selectedCountText.setText("已选择：" + count + "件");
        }

        // The badge is shown only for a positive count. The listener always receives the count,
        // with 0 for an empty cart.
        if (count > 0) {
            goodsCountText.setVisibility(View.VISIBLE);
            goodsCountText.setText(String.valueOf(count));
            if (listener != null) {
                listener.onCountChanged(count);
            }
        } else {
            goodsCountText.setVisibility(View.GONE);
            if (listener != null) {
                listener.onCountChanged(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_car:
                showCarPopup();
                break;
            // Clears the cart completely. updateTotalText gets "0.0" for both totals, so the text
            // shows should_pay followed by "0.0" and no shopmoney part.
            case R.id.lin_clean_all:
                selectedCountText.setText("已选择：" + 0 + "件");
                goodsCountText.setVisibility(View.GONE);
                goodsCountText.setText("0");
                if (listener != null) {
                    listener.onCountChanged(0);
                }
                this.totalPrice = 0d;
                this.totalShopmoney = 0d;
                updateTotalText(String.valueOf(totalPrice), String.valueOf(totalShopmoney), shopmoneyRate);
                hideCouponTip();
                carGoods.clear();
                if (carAdapter != null) {
                    carAdapter.notifyDataSetChanged();
                }
                if (carPopup != null && carPopup.isShowing()) {
                    carPopup.dismiss();
                }
                // The catalog beans' quantities are zeroed as well, so the right list no longer
                // shows chosen amounts.
                if (goodCates.size() > 0) {
                    for (SJ_Goods_Cate bean : goodCates) {
                        List<SJ_List_Bean.DataBean.GoodBean> ds = bean.getData();
                        if (ds != null && ds.size() > 0) {
                            for (SJ_List_Bean.DataBean.GoodBean good : ds) {
                                good.setNum(0);
                            }
                        }
                    }
                }
                if (rightAdapter != null) {
                    rightAdapter.notifyDataSetChanged();
                }
                break;
            // Checkout: with no token it goes to login. Otherwise a closeStatus of "0" shows the
            // shop_close toast and stops.
            case R.id.tx_pay_order:
                if (TextUtils.isEmpty(userConfig.token)) {
                    navigateToLogin();
                } else {
                    String closeStatus = shopData.getCloseStatus();
                    if (!TextUtils.isEmpty(closeStatus)) {
                        if (closeStatus.equals("0")) {
                            showToast(getString(R.string.shop_close));
                            return;
                        }
                    }
                    if (shopData != null) {
                        // The cart list is attached to the shop bean, and the unformatted
                        // totalPrice is passed as "money". An empty cart only shows the pay_no
                        // toast.
                        if (carGoods.size() > 0) {
                            shopData.setGood_car(carGoods);
                            startActivity(new Intent(getActivity(), SJ_Godos_PayActivity.class).putExtra("sj_bean", shopData)
                                    .putExtra("money", totalPrice));
                        } else {
                            showToast(getString(R.string.pay_no));
                        }
                    }
                }
                break;
        }
    }

    /**
     * Hides the coupon hint and sends "" to the listener, so the host can clear its own coupon
     * display.
     */
    private void hideCouponTip() {
        couponText.setVisibility(View.GONE);
        if (listener != null) {
            listener.onCouponChanged("");
        }
    }


    /**
     * A new popup, adapter and view are created on each showCarPopup call. Until the first call
     * these fields are null, which the other methods check.
     */
    private PopupWindow carPopup;
    private View carDialogView;
    private ListView carListView;
    private ShopCartGoodsAdapter carAdapter;
    /**
     * Label inside the popup. It stays null until the popup is first shown.
     */
    private TextView selectedCountText;
    /**
     * Static, so it is shared by all instances of this fragment. initRootView sets it.
     */
    private static int screenHeight;


    /**
     * Builds the cart popup over the same carGoods list, so quantity changes made in the popup
     * update this fragment's cart through the adapter callbacks.
     */
    private void showCarPopup() {
        carDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.goods_car_dialog, null);
        carListView = carDialogView.findViewById(R.id.listview);
        carAdapter = new ShopCartGoodsAdapter(getActivity(), carGoods);
        carAdapter.setOnChangeListener(this);
        carListView.setAdapter(carAdapter);
        selectedCountText = carDialogView.findViewById(R.id.tx_goods_nm);
        // Called after selectedCountText is found, so the popup opens with the current count.
        refreshCountText();
        LinearLayout linCleanAll = carDialogView.findViewById(R.id.lin_clean_all);
        linCleanAll.setOnClickListener(this);
        // The popup is full width and sized to its content. The BitmapDrawable background together
        // with outside-touchable lets taps outside dismiss it.
        carPopup = new PopupWindow(carDialogView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow可获得焦点
        carPopup.setFocusable(true);
        // 设置PopupWindow的背景
        carPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置PopupWindow是否能响应外部点击事件
        carPopup.setOutsideTouchable(true);
        // 设置PopupWindow是否能响应点击事件
        carPopup.setTouchable(true);

        // 动画效果-由底部弹出
        carPopup.setAnimationStyle(R.style.pop_shop_anim);

        // 显示PopupWindow
        carPopup.showAtLocation(carDialogView, Gravity.BOTTOM, 0, bottomRel.getHeight() + screenHeight);
    }


    /**
     * Optional host callback. Every call site checks for null, so the fragment works without one.
     */
    private CartListener listener;

    /**
     * Sets the host that receives count, total, coupon and add-tap notifications. Passing null
     * stops them.
     */
    public void setCartListener(CartListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks that let the host mirror the cart state.
     */
    public interface CartListener {

        /**
         * Receives the summed quantity of all cart entries, or 0 when the cart is empty.
         */
        void onCountChanged(int count);

        /**
         * Receives the two-decimal absolute totals and the shop money rate.
         */
        void onTotalChanged(String total, String shopTotal, String shopmoneyRate);

        /**
         * Receives the matching coupon title, or "" when no coupon applies.
         */
        void onCouponChanged(String title);

        /**
         * Called at the start of each add tap, before the spec dialog opens or the direct add is
         * scheduled.
         */
        void onAddGoodsTapped();
    }

    /**
     * Handles the two actions registered in registerCartReceiver.
     */
    public class MyBroCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "car_bro" opens the cart popup unless it is already showing.
            if (action.equals("car_bro")) {
                if (carPopup != null && carPopup.isShowing()) {

                } else {
                    showCarPopup();
                }
            } else if (action.equals("order_bro")) {
                String token = userConfig.token;
                if (TextUtils.isEmpty(token)) {
                    navigateToLogin();
                } else {
                    if (carPopup != null && carPopup.isShowing()){
                        carPopup.dismiss();
                    }
                    String closeStatus = shopData.getCloseStatus();
                    if (!TextUtils.isEmpty(closeStatus)) {
                        if (closeStatus.equals("0")) {
                            showToast(getString(R.string.shop_close));
                            return;
                        }
                    }
                    if (shopData != null) {
                        if (carGoods.size() > 0) {
                            shopData.setGood_car(carGoods);
                            startActivity(new Intent(getActivity(), SJ_Godos_PayActivity.class)
                                    .putExtra("sj_bean", shopData).putExtra("money",totalPrice));
                        } else {
                            showToast(getString(R.string.pay_no));
                        }
                    }
                }
            }
        }
    }
}
