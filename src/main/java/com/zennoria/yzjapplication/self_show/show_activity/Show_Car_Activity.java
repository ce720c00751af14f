/*
 * Shows the shopping cart. It fetches the cart from the "mallcart"/"list" endpoint, hands the item
 * list to CartAdapter, and keeps a running total and a select-all state in step with each item's
 * selection flag. The adapter calls back into onSelectChanged, onReduce and onIncrease, and each
 * of these recomputes the total from goodsList. A manager toggle swaps the bottom bar between
 * checkout and delete. Checkout passes the whole parsed cart to Affirm_Order_Activity. Delete
 * first collects the selected goods_sn values, waits for the confirm dialog, posts them to
 * "mallcart"/"del" and then reloads the cart.
 */
package com.zennoria.yzjapplication.self_show.show_activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Cart_GoodsList;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.self_show.show_adapter.CartAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */

public class Show_Car_Activity extends BaseActivity implements CartAdapter.CartActionListener {
    /**
     * Self-reference used wherever a Context is needed, including inside the anonymous ApiCallback
     * classes.
     */
    private Show_Car_Activity activity;
    /**
     * Item list from the latest successful load; it stays null until then, which is why every
     * handler checks it before use.
     */
    private List<Cart_GoodsList.DataBeanX.DataBean> goodsList;

    /**
     * True while the delete bottom bar is shown instead of the checkout bar.
     */
    private boolean managerMode = false;
    /**
     * Tracks whether every item is selected; the select-all rows flip it, and updateTotal
     * recomputes it.
     */
    private boolean allSelected = false;
    /**
     * Sum of price times quantity over the selected items, rebuilt from zero in each updateTotal
     * pass.
     */
    private float totalPrice = 0.00f;
    private int selectedCount = 0;
    private ImageView checkAllImage, checkAllManagerImage;
    private TextView totalPriceText, totalPriceCatText;
    private CartAdapter cartAdapter;
    private TextView managerText;
    private RelativeLayout bottomLayout, managerBottomLayout;

    private Cart_GoodsList cartGoodsList;

    /**
     * Comma-joined goods_sn of the selected items, built by confirmDeleteSelected and read by
     * deleteGoods after the dialog is confirmed.
     */
    private String selectedGoodsSn = "";

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.show_car_lay;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);
        MyList listView = (MyList) getView(R.id.mylist);
        cartAdapter = new CartAdapter(activity);
        // The adapter reports checkbox and quantity changes through this listener, which feeds
        // updateTotal.
        cartAdapter.setListener(this);
        listView.setAdapter(cartAdapter);
        //全选
        ((LinearLayout) getView(R.id.lin_cheak_all)).setOnClickListener(this);
        ((LinearLayout) getView(R.id.lin_cheak_all_manager)).setOnClickListener(this);
        checkAllImage = (ImageView) getView(R.id.img_cheak);
        checkAllManagerImage = (ImageView) getView(R.id.img_cheak_manager);

        totalPriceText = (TextView) getView(R.id.tx_price_all);
        totalPriceCatText = (TextView) getView(R.id.tx_price_all_cat);
        ((TextView) getView(R.id.tx_pay_order)).setOnClickListener(this);

        //管理
        managerText = (TextView) getView(R.id.tx_manager);
        managerText.setOnClickListener(this);
        bottomLayout = (RelativeLayout) getView(R.id.rel_bottom);
        managerBottomLayout = (RelativeLayout) getView(R.id.rel_bottom_manager);
        ((TextView) getView(R.id.tx_pay_order_manager)).setOnClickListener(this);
        // Loads the cart as the last step, after the adapter and total views exist, since the
        // callbacks write to them.
        loadCart();
    }

    // 获取购物车列表
    private void loadCart() {
        // The loading dialog is dismissed in onSuccess and in onFailure.
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("mallcart", "list", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Dismissed before parsing, so a malformed response still closes the dialog; a
                    // JSONException is only printed.
                    dismissLoadingDialog();
                    JSONObject jsonObject1 = new JSONObject(result);
                    int code = jsonObject1.getInt("code");
                    if (code == 200) {
                        // Once the code is 200, the raw response is parsed a second time with Gson
                        // into the typed bean, which is kept for checkout.
                        cartGoodsList = gson.fromJson(result, Cart_GoodsList.class);
                        Cart_GoodsList.DataBeanX dataBeanX = cartGoodsList.getData();
                        goodsList = dataBeanX.getData();
                        // An empty or missing item list, and any non-200 code below, clear the
                        // adapter so that stale rows are not shown.
                        if (goodsList != null && goodsList.size() > 0) {
                            cartAdapter.setList(goodsList);
                            cartAdapter.notifyDataSetChanged();
                        } else {
                            cartAdapter.clear();
                            cartAdapter.notifyDataSetChanged();
                        }
                    } else {
                        cartAdapter.clear();
                        cartAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorType) {
                dismissLoadingDialog();
                toast(getString(R.string.net_error));
            }
        });
    }

    @Override
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.lin_cheak_all://普通模式全选
            case R.id.lin_cheak_all_manager://管理模式全选
                // With nothing loaded, both select-all rows only show the nothing-selected toast,
                // and allSelected is left unchanged.
                if (goodsList != null && goodsList.size() > 0) {
                    allSelected = !allSelected;
                    selectAll(allSelected);
                } else toast(getString(R.string.Sel_no));
                break;
            case R.id.tx_manager:
                // The branch reads the old mode value, so the label and visible bar are set for
                // the new mode before the flag flips below.
                if (managerMode) {
                    managerText.setText(getString(R.string.manager));
                    bottomLayout.setVisibility(View.VISIBLE);
                    managerBottomLayout.setVisibility(View.GONE);
                } else {
                    managerText.setText(getString(R.string.finish_ing));
                    bottomLayout.setVisibility(View.GONE);
                    managerBottomLayout.setVisibility(View.VISIBLE);
                }
                managerMode = !managerMode; // 切换模式
                break;

            case R.id.tx_pay_order://结算
                openCheckout();
                break;
            case R.id.tx_pay_order_manager://删除
                confirmDeleteSelected();
                break;
            default:
                break;
        }
    }

    private void openCheckout() {
        if (goodsList != null && goodsList.size() > 0) {
            // Checkout needs at least one selected item; the loop stops at the first one found.
            boolean hasSel = false;
            for (Cart_GoodsList.DataBeanX.DataBean dataBean : goodsList) {
                if (dataBean.getIs_Sel()) {
                    hasSel = true;
                    break;
                }
            }
            if (hasSel) {
                // The whole parsed cart bean is sent with isCart set to true, not only the
                // selected items.
                startActivity(new Intent(activity, Affirm_Order_Activity.class).putExtra("isCart", true).putExtra("cart_goodsList", cartGoodsList));
            } else toast(getString(R.string.Sel_no));
        } else toast(getString(R.string.Sel_no));
    }

    private void confirmDeleteSelected() {
        if (goodsList != null && goodsList.size() > 0) {
            // Reset each time so that selections from an earlier, cancelled confirmation do not
            // carry over. For example, selected items with goods_sn "A1" and "B2" give "A1,B2".
            selectedGoodsSn = "";
            for (Cart_GoodsList.DataBeanX.DataBean dataBean : goodsList) {
                if (dataBean.getIs_Sel()) {
                    String goods_sn = dataBean.getGoods_sn();
                    if (TextUtils.isEmpty(selectedGoodsSn))
                        selectedGoodsSn = goods_sn;
                    else
                        selectedGoodsSn = selectedGoodsSn + "," + goods_sn;
                }
            }
            if (!TextUtils.isEmpty(selectedGoodsSn)) {
                showConfirmDialog(activity, getString(R.string.sure_del_car));
            } else {
                toast(getString(R.string.Sel_no));
            }
        } else {
            toast(getString(R.string.Sel_no));
        }
    }

    @Override
    public void onDialogOk() {
        // This only runs after the confirmation shown by confirmDeleteSelected, so selectedGoodsSn
        // already holds the items to delete.
        deleteGoods();
    }

    private void deleteGoods() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("goods_sn", selectedGoodsSn);
        // Sends the comma-joined list as one goods_sn parameter.
        ApiClient.postWithParams("mallcart", "del", mParams, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    dismissLoadingDialog();
                    JSONObject jsonObject1 = new JSONObject(result);
                    int code = jsonObject1.getInt("code");
                    if (code == 200) {
                        // Marks a result for the caller, then resets both select-all icons, the
                        // flag and the shown total before reloading the list from the server.
                        setResult(RESULT_OK);
                        // On success the server's "data" field is shown as the message; on other
                        // codes its "msg" field is shown instead.
                        toast(jsonObject1.getString("data"));
                        checkAllImage.setImageResource(R.mipmap.ic_uncheck_s);
                        checkAllManagerImage.setImageResource(R.mipmap.ic_uncheck_s);
                        allSelected = false;
                        totalPriceText.setText("0.0");
                        loadCart();
                    } else {
                        toast(jsonObject1.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int errorType) {
                dismissLoadingDialog();
                toast(getString(R.string.net_error));
            }
        });
    }

    private void selectAll(boolean isChecked) {
        if (goodsList != null && goodsList.size() > 0) {
            for (Cart_GoodsList.DataBeanX.DataBean dataBean : goodsList) {
                // Sets every item's flag to the requested state, then redraws the list.
                if (isChecked) dataBean.setIs_Sel(true);
                else dataBean.setIs_Sel(false);
            }
            if (cartAdapter != null) cartAdapter.notifyDataSetChanged();
            // Selecting all recomputes the sum and sets the icons through updateTotal; clearing
            // only zeroes the shown text and unchecks both icons.
            if (isChecked) updateTotal();
            else {
                totalPriceText.setText("0.0");
                checkAllImage.setImageResource(R.mipmap.ic_uncheck_s);
                checkAllManagerImage.setImageResource(R.mipmap.ic_uncheck_s);
            }
        }
    }

    @Override
    public void onSelectChanged(Cart_GoodsList.DataBeanX.DataBean dataBean) {
        // All three adapter callbacks ignore the item passed and recompute over the whole list.
        updateTotal();
    }

    @Override
    public void onReduce(Cart_GoodsList.DataBeanX.DataBean dataBean) {
        updateTotal();
    }

    @Override
    public void onIncrease(Cart_GoodsList.DataBeanX.DataBean dataBean) {
        updateTotal();
    }

    private void updateTotal() {
        if (goodsList != null && goodsList.size() > 0) {
            // Starts from zero on each pass so that repeated calls do not accumulate.
            totalPrice = 0.00f;
            selectedCount = 0;
            for (Cart_GoodsList.DataBeanX.DataBean dataBean : goodsList) {
                if (dataBean.getIs_Sel()) {
                    selectedCount++;
                    String num = dataBean.getGoods_num();
                    String price = dataBean.getPrice();
                    try {
                        int product = Integer.valueOf(num);
                        float cost = Float.valueOf(price);
                        // Each line amount is rounded half-up to two places before it is added.
                        // For example, goods_num "3" and price "19.99" give 59.97, which is then
                        // added to the running total as a float.
                        double amt = new BigDecimal(product * cost).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        totalPrice = (float) (totalPrice + amt);
                    } catch (Exception e) {
                        // A quantity or price that fails to parse sets the running total back to
                        // zero, and items after it still add to it.
                        totalPrice = 0;
                    }
                }
            }
            totalPriceText.setText(String.valueOf(totalPrice));
            //检查是否全选
            if (selectedCount == goodsList.size()) {
                checkAllImage.setImageResource(R.mipmap.ic_check_s);
                checkAllManagerImage.setImageResource(R.mipmap.ic_check_s);
                allSelected = true;
            } else {
                checkAllImage.setImageResource(R.mipmap.ic_uncheck_s);
                checkAllManagerImage.setImageResource(R.mipmap.ic_uncheck_s);
                allSelected = false;
            }
        }
    }

    @Override
    protected void initListeners() {
    }

}
