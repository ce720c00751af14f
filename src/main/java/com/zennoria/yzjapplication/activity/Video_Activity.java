/*
 * Shows a full-screen, vertically paged feed of short videos loaded page by page from the server.
 * It plays the item snapped into view and turns taps on each item's buttons into network requests
 * or screen launches. initViews attaches a PagerSnapHelper, builds the adapter over videoList and
 * adds a scroll listener. loadVideos appends each page to videoList, and the listener starts the
 * snapped row's player and asks for the next page near the end of the list. onItemClick branches
 * on whether an item has a trader phone (merchant video) or not (goods or exchange item). Share
 * and like results change the bean in place, then markRebindAll refreshes the rows without setting
 * their players up again.
 */
package com.zennoria.yzjapplication.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.base.BaseRecAdapter;
import com.zennoria.yzjapplication.base.BaseRecViewHolder;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.DouQuanBean;
import com.zennoria.yzjapplication.bean.SJ_Coupon;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyVideoPlayer;
import com.zennoria.yzjapplication.custom.CommentDialog;
import com.zennoria.yzjapplication.custom.RechargeDialog;
import com.zennoria.yzjapplication.net.ImageLoader;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.exchange.ExChange_GoodsDetailActivity;
import com.zennoria.yzjapplication.tools.ShareUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PrefsStore;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's item click listener, so every button tap from every row
 * arrives in onItemClick with that row's position.
 */
public class Video_Activity extends BaseActivity implements BaseRecAdapter.OnItemClickListener {

    private RecyclerView recyclerView;
    /**
     * Used both to snap one row per screen and, once scrolling stops, to find which child is the
     * current page.
     */
    private PagerSnapHelper snapHelper;
    private ListVideoAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Always the same object as this; kept as the Context for anonymous callbacks, which cannot
     * use a bare this.
     */
    private Video_Activity activity;
    /**
     * Shared singleton that supplies uid, phone and token to every request; checkAuth writes
     * rs_status into it and buyCoupon writes tb_model, coupon_short_url and share_url.
     */
    private UserConfig userConfig;

    /**
     * Player of the most recently snapped row; it is set only in the scroll listener, so it stays
     * null until the first settled scroll.
     */
    private MyVideoPlayer currentPlayer;
    private int currentPosition;
    /**
     * Starts at 0 because the adapter starts row 0 itself; comparing it with currentPosition stops
     * a scroll that snaps back to the same row from restarting its video.
     */
    private int lastPosition = 0;

    /**
     * One-based page counter; the scroll listener increments it before a load, and onError steps
     * it back so the same page is asked for again later.
     */
    private int pageNo = 1;
    private int pageSize = 16;
    /**
     * Holds every page loaded so far, in server order; it is passed to the adapter, and loadVideos
     * appends to it and then sends the matching notify call.
     */
    private List<DouQuanBean.DataBean> videoList = new ArrayList<>();

    private PrefsStore spHelper;
    /**
     * Each entry is a one-key map from goods id to the goods bean; the whole list is read from and
     * written back to the "listMap" preference at once.
     */
    private List<Map<String, Object>> favoriteList = new ArrayList<>();

    /**
     * Rebuilt from the clicked row on every item click and read later by async callbacks such as
     * checkAuth and collectGoods. Those callbacks use whatever goods was clicked last when their
     * response arrives.
     */
    private CommodyList.DataBean selectedGoods;

    /**
     * Assigns activity and userConfig as a side effect; initViews and all the request methods read
     * them, so this must run before they do.
     */
    @Override
    protected int getLayoutId() {
        setStatusBarColorResource(R.color.black);
        activity = this;
        userConfig = UserConfig.instance();
        return R.layout.video_lay;
    }

    /**
     * Builds the pager and loads the stored favorites before the first page request. Only the back
     * button is registered with viewClick; row buttons go through the adapter's listener.
     */
    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) getView(R.id.recycleview);
        ImageView imgBack = (ImageView) getView(R.id.img_back);
        imgBack.setOnClickListener(this);

        // Snapping makes a fling stop on exactly one full-height row, so each video acts as a
        // page.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        adapter = new ListVideoAdapter(videoList);
        adapter.setOnItemClickListener(this);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // Creates the preference store only once, even if initViews is entered again.
        if (spHelper == null) {
            spHelper = new PrefsStore(activity, "MySharedPre");
        }
        // Replaces the empty initial list with the saved favorites, so later adds and removes
        // build on what was stored.
        favoriteList = spHelper.getList("listMap");

        // The listener is attached before the first load, so the first settled scroll already
        // finds rows to act on.
        addScrollListener();
        loadVideos();
    }

    /**
     * Posts the current pageNo and pageSize with the user's id, phone and bearer token, plus a
     * sign value produced by DesEncryptor. Results are appended in parseResponse; nothing is
     * cleared first.
     */
    private void loadVideos() {
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "zgnmt/doujuan/index")
                .addParams("page", String.valueOf(pageNo))
                .addParams("pageSize", String.valueOf(pageSize))
                .addParams("user_id", userConfig.uid)
                .addParams("phone", userConfig.phone)
                .addParams("trader_video", "all")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("doujuan" + "," + "index" + "," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    // Undoes the increment made by the scroll listener. For example, if loading
                    // page 3 fails, pageNo goes back to 2, and the next time the trigger row is
                    // reached page 3 is requested again. Page 1 is never decremented.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }

                    @Override
                    public void onResponse(String o, int id) {
                        parseResponse(o, id);
                    }

                    // Parses with the activity's gson into DouQuanBean. Code 200 with a non-empty
                    // data list appends rows; an empty list or any other code shows the no-more
                    // toast; a parse error is only printed.
                    public void parseResponse(String string, int id) {
                        try {
                            DouQuanBean baseBean = gson.fromJson(string, DouQuanBean.class);
                            if (baseBean.getCode() == 200) {
                                List<DouQuanBean.DataBean> list = baseBean.getData();
                                if (list != null && list.size() > 0) {
                                    // The first page does a full refresh. Later pages use a range
                                    // insert so rows that are already bound, including the one
                                    // playing, are not bound again. With 16 rows on screen and
                                    // another 16 arriving, the call is notifyItemRangeInserted(16,
                                    // 16).
                                    if (pageNo == 1) {
                                        videoList.addAll(list);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        int start = videoList.size();
                                        videoList.addAll(list);
                                        adapter.notifyItemRangeInserted(start, list.size());
                                    }
                                } else {
                                    showNoMoreVideos();
                                }
                            } else {
                                showNoMoreVideos();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shows a toast saying there are no more videos to load.
     */
    public void showNoMoreVideos() {
        showToast("暂无更多抖券视频...");
    }

    /**
     * All playback switching and paging happens here, and only when scrolling has fully stopped;
     * onScrolled does nothing.
     */
    private void addScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // Waiting for the idle state means the snap animation has finished, so
                    // findSnapView returns the row that is actually on screen.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        RecyclerView.ViewHolder view = recyclerView.getChildViewHolder(snapHelper.findSnapView(layoutManager));
                        // Takes the player only when the holder is a VideoViewHolder; otherwise
                        // currentPlayer keeps the previous row's player.
                        if (view != null && view instanceof VideoViewHolder) {
                            currentPlayer = ((VideoViewHolder) view).player;
                        }
                        currentPosition = view.getAdapterPosition();
                        // The same row as last time means the user only nudged the list and it
                        // snapped back, so the running video is left alone.
                        if (lastPosition == currentPosition) {
                            return;
                        }
                        lastPosition = currentPosition;

                        // Releases whatever is playing before starting the new row, so at most one
                        // video plays at once.
                        JZVideoPlayer.releaseAllVideos();
                        if (currentPlayer != null)
                            currentPlayer.startVideo();

                        // Loads the next page when the second-to-last row becomes current. For
                        // example, with 16 rows loaded, landing on index 14 requests page 2; the
                        // check is for that exact index only.
                        if (currentPosition == videoList.size() - 2) {
                            pageNo++;
                            loadVideos();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    /**
     * onPause releases all videos, so this restarts the current row's player when the screen comes
     * back. It does nothing before the first settled scroll, because currentPlayer is still null
     * then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (lastPosition == currentPosition && currentPlayer != null)
            currentPlayer.startVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    /**
     * Only the back image was given this listener in initViews; it finishes the activity.
     */
    @Override
    public void viewClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * The position comes from the bind that attached the clicked view's listener. Trader fields
     * default to empty strings, and TextUtils.isEmpty on x_trader_phone then decides between the
     * merchant path and the goods path in each branch below.
     */
    @Override
    public void onItemClick(final BaseRecAdapter adapter, final View view, final int position) {
        String x_trader_phone = "";
        String x_trader_order = "";
        String x_trader_like = "";
        String x_trader_id = "";
        final DouQuanBean.DataBean dataBean = videoList.get(position);
        if (dataBean != null) {
            // Converted on every click, whatever the button, so selectedGoods always describes the
            // most recently clicked row.
            selectedGoods = toCommodity(dataBean);

            x_trader_phone = dataBean.getTrader_phone();
            x_trader_like = dataBean.getLike_status();
            x_trader_order = dataBean.getOrder_id();
            x_trader_id = dataBean.getGoodID();
        }
        switch (view.getId()) {
            // The exchange image is shown only on rows whose id starts with "usershop"; it opens
            // the exchange detail screen only when the row has a goods id.
            case R.id.rel_img_dh:
                if (!TextUtils.isEmpty(x_trader_id)) {
                    startActivity(new Intent(activity, ExChange_GoodsDetailActivity.class).putExtra("Goods_id", x_trader_id));
                }
                break;
            // The add image is shown only on merchant rows, and its action needs a trader phone.
            case R.id.img_add:
                if (!TextUtils.isEmpty(x_trader_phone))
                    sendCollection(x_trader_phone, x_trader_order);
                break;
            // Merchant rows open the merchant screen. Other rows open the goods detail with the
            // converted bean, or show the data error toast if there is none.
            case R.id.rel_goumai:
                if (!TextUtils.isEmpty(x_trader_phone)) {
                    openMerchantDetail(x_trader_phone, x_trader_order);
                } else {
                    if (selectedGoods != null) {
                        startActivity(new Intent(activity, Goods_DetailActivity.class).putExtra("goodsBean", selectedGoods));
                    } else {
                        showToast(getString(R.string.data_error));
                    }
                }
                break;
            // Merchant rows share the video itself. Goods rows first need a token (otherwise
            // LoginActivity opens) and rs_status "1"; any other value goes through checkAuth,
            // which calls buyCoupon itself when the server confirms.
            case R.id.rel_share:
                if (!TextUtils.isEmpty(x_trader_phone))
                    shareVideo(x_trader_phone, x_trader_order, dataBean);
                else {
                    if (selectedGoods != null) {
                        if (TextUtils.isEmpty(userConfig.token)) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                            return;
                        }
                        if (TextUtils.isEmpty(userConfig.rs_status) || !userConfig.rs_status.equals("1")) {
                            checkAuth();
                            return;
                        } else {
                            buyCoupon(selectedGoods);
                        }
                    }
                }
                break;
            // For merchant rows the tap toggles the like: like_status "0" sends add, any other
            // non-empty value sends del, and an empty status does nothing. Goods rows always add
            // to favorites (type 1).
            case R.id.rel_collect:
                if (!TextUtils.isEmpty(x_trader_phone)) {
                    if (!TextUtils.isEmpty(x_trader_like)) {
                        if (x_trader_like.equals("0")) {
                            likeVideo("add", x_trader_phone, x_trader_order, dataBean);
                        } else {
                            likeVideo("del", x_trader_phone, x_trader_order, dataBean);
                        }
                    }
                } else {
                    if (selectedGoods != null)
                        collectGoods(1);
                    else
                        showToast(getString(R.string.data_error));
                }
                break;
            // Opens the comment dialog for any row; goods rows hide commentLayout, so in practice
            // only merchant rows reach this case.
            case R.id.rel_comment:
                showCommentDialog(x_trader_phone, x_trader_order);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to collect a merchant, sending an empty order when none is known. The
     * loading dialog is dismissed in both callbacks, so it never stays up after the request
     * finishes.
     */
    private void sendCollection(String trader_phone, String trader_order) {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> param = new HashMap<>();
        if (!TextUtils.isEmpty(trader_phone)) param.put("phone", trader_phone);
        if (!TextUtils.isEmpty(trader_order))
            param.put("order", trader_order);
        else
            param.put("order", "");

        ApiClient.postWithParams("trader", "collection", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBean) {
                try {
                    // Dismissed before parsing, so a malformed response that throws JSONException
                    // still closes the dialog.
                    dismissLoadingDialog();
                    JSONObject jsonObject = new JSONObject(responseBean);
                    showToast(jsonObject.getString("msg"));
                    // The server's message is shown first; a 401 code then logs the user out.
                    if (jsonObject.getInt("code") == 401)
                        logout();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * An empty order is replaced by the phone plus "-Main"; for a phone "p" the screen receives
     * "p-Main". Only the order is filled in this way; the phone is passed through unchanged.
     */
    private void openMerchantDetail(String sj_phone, String sj_order) {
        if (TextUtils.isEmpty(sj_order))
            sj_order = sj_phone + "-Main";

        startActivity(new Intent(activity, SJ_Detail_New_Activity.class)
                .putExtra("sj_phone", sj_phone)
                .putExtra("sj_order", sj_order));
    }

    /**
     * Sends the viewer's phone with the trader's phone and, if known, the trader order. On code
     * 200 the returned data.url is shared with the item's introduction and picture. Any other code
     * shows the server message; failures are ignored, and no loading dialog was shown, so none
     * needs closing.
     */
    private void shareVideo(String phone, String order, final DouQuanBean.DataBean douQuanBean) {
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", userConfig.phone);
        param.put("trader_phone", phone);
        if (!TextUtils.isEmpty(order))
            param.put("trader_order", order);

        ApiClient.postWithParams("doujuan", "share", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBean) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBean);
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                            if (jsonObject2.has("url")) {
                                String share_url = jsonObject2.getString("url");
                                if (!TextUtils.isEmpty(share_url)) {
                                    ShareUtils.shareWithImage(activity, share_url,
                                            douQuanBean.getIntroduce(), douQuanBean.getTrader_pic());

                                    // Adds one to the local share count so the row updates without
                                    // a reload, for example "7" becomes "8". A count that does not
                                    // parse as an integer is left as it was.
                                    String x_share_num = douQuanBean.getShare_num();
                                    if (!TextUtils.isEmpty(x_share_num)) {
                                        try {
                                            int num = Integer.valueOf(x_share_num);
                                            int num2 = num + 1;

                                            douQuanBean.setShare_num(String.valueOf(num2));
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Refreshes the counters on bound rows through the partial
                                    // path, so players keep running.
                                    adapter.markRebindAll();
                                }
                            }
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Sends "add" or "del" as ctype. On code 200 the bean's like count and like_status are updated
     * locally to match. The server message is shown whatever the code.
     */
    private void likeVideo(final String operate_type, String trader_phone, String trader_order,
                           final DouQuanBean.DataBean douQuanBean) {
        HashMap<String, String> param = new HashMap<>();
        param.put("phone", userConfig.phone);
        param.put("trader_phone", trader_phone);
        param.put("ctype", operate_type);
        if (!TextUtils.isEmpty(trader_order))
            param.put("trader_order", trader_order);

        ApiClient.postWithParams("doujuan", "like", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBean) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBean);
                    showToast(jsonObject.getString("msg"));
                    if (jsonObject.getInt("code") == 200) {
                        String x_like = douQuanBean.getLike();
                        // A missing or non-numeric like count counts as 0, so an add writes "1".
                        int like_num = 0;
                        if (!TextUtils.isEmpty(x_like)) {
                            try {
                                like_num = Integer.valueOf(x_like);
                            } catch (Exception e) {
                            }
                        }

                        // Add gives status "1" and count + 1 (for example "5" becomes "6"). Del
                        // gives status "0" and count - 1, but never below zero, so "0" stays "0".
                        if (operate_type.equals("add")) {
                            like_num = like_num + 1;
                            douQuanBean.setLike_status("1");
                            douQuanBean.setLike(String.valueOf(like_num));
                        } else {
                            douQuanBean.setLike_status("0");
                            if (like_num > 0)
                                like_num = like_num - 1;

                            douQuanBean.setLike(String.valueOf(like_num));
                        }
                        adapter.markRebindAll();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
            }
        });
    }

    /**
     * Shows the dialog as a full-width bottom sheet: gravity is bottom, the decor padding is
     * removed so it reaches the screen edges, and its height wraps its content.
     */
    private void showCommentDialog(String trader_phone, String trader_order) {
        CommentDialog commentDialog = new CommentDialog(activity, trader_phone, trader_order);
        Window window = commentDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.dialogAnimation);
        commentDialog.show();
    }

    /**
     * Checks the account's authorization on the server and caches the answer in
     * userConfig.rs_status. Code 200 sets "1" and continues straight into buyCoupon with the
     * current selectedGoods. Code 401 sets "0" and logs out; any other code sets "0" and asks for
     * an authorization link.
     */
    private void checkAuth() {
        showLoadingDialog(activity, getString(R.string.loading));
        ApiClient.postWithDefaults("account", "checkauth", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBean) {
                dismissLoadingDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseBean);
                    if (jsonObject.getInt("code") == 200) {
                        userConfig.rs_status = "1";
                        buyCoupon(selectedGoods);
                    } else if (jsonObject.getInt("code") == 401) {
                        userConfig.rs_status = "0";
                        logout();
                    } else {
                        userConfig.rs_status = "0";
                        requestTbAuth();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Posts the user id; on code 200 the data string is a link that opens in TB_ShouQuanActivity
     * after a toast. The dialog is dismissed after parsing whether or not parsing succeeded.
     */
    private void requestTbAuth() {
        showLoadingDialog(activity, getString(R.string.loading));
        HashMap<String, String> param = new HashMap<>();
        param.put("user_id", userConfig.uid);
        ApiClient.postWithParams("tbk", "auth", param, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String responseBean) {
                try {
                    JSONObject jsonObject = new JSONObject(responseBean);
                    if (jsonObject.getInt("code") == 200) {
                        if (jsonObject.has("data")) {
                            String link = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(link)) {
                                showToast(getString(R.string.tb_power));
                                startActivity(new Intent(activity, TB_ShouQuanActivity.class).putExtra("url", link));
                            }
                        }
                    } else if (jsonObject.getInt("code") == 401)
                        logout();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Requests coupon data for one goods item, passing its id, coupon price, picture and user id.
     * A 200 result launches GoodsShareActivity; 401 logs out; 265 shows a recharge dialog; other
     * codes show the server message.
     */
    private void buyCoupon(final CommodyList.DataBean dataBean) {
        showLoadingDialog(activity, getString(R.string.loading));
        OkHttpUtils.post().url(AppConfig.baseUrl + "coupon/buy")
                .addParams("gid", dataBean.getGoodsID())
                .addParams("sign", DesEncryptor.encrypt("coupon" + "," + "buy" + "," + Configure.sign_key))
                .addParams("quanprice", String.valueOf(dataBean.getQuan_price()))
                .addParams("gicon", dataBean.getPic())
                .addParams("signkey", Configure.sign_key)
                .addParams("user_id", userConfig.uid)
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String o, int id) {
                        parseResponse(o, id);
                    }


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                    }

                    public void parseResponse(String string, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                if (jsonObject.has("data")) {
                                    // Collected in server order; sent to the share screen as the
                                    // image list.
                                    List<String> smallImages = new ArrayList<>();

                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                    // Each value is written into userConfig only when its key is
                                    // present; an absent key leaves the earlier value in place.
                                    if (jsonObject2.has("tbk_pwd")) {
                                        userConfig.tb_model = jsonObject2.getString("tbk_pwd");
                                    }
                                    if (jsonObject2.has("coupon_short_url")) {
                                        userConfig.coupon_short_url = jsonObject2.getString("coupon_short_url");
                                    }
                                    if (jsonObject2.has("small_images")) {
                                        JSONArray jsonArray = jsonObject2.getJSONArray("small_images");
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                String imgUrl = (String) jsonArray.get(i);
                                                smallImages.add(imgUrl);
                                            }
                                        }
                                    }
                                    if (jsonObject2.has("share_url")) {
                                        userConfig.share_url = jsonObject2.getString("share_url");
                                    }

                                    // The share screen opens only when userConfig.tb_model is
                                    // non-empty after the update above; otherwise the err_tkl
                                    // toast is shown.
                                    if (!TextUtils.isEmpty(userConfig.tb_model)) {
                                        startActivity(new Intent(activity, GoodsShareActivity.class)
                                                .putStringArrayListExtra("imgList", (ArrayList<String>) smallImages)
                                                .putExtra("goodsBean", dataBean));
                                    } else {
                                        showToast(getString(R.string.err_tkl));
                                    }
                                }
                            } else if (code == 401) {
                                logout();
                            } else if (code == 265) {
                                if (jsonObject.has("data")) {
                                    JSONObject jsonObject2 = jsonObject.getJSONObject("data");
                                    if (jsonObject2 != null) {
                                        RechargeDialog rechargeDialog = new RechargeDialog(activity, jsonObject2);
                                        rechargeDialog.setCanceledOnTouchOutside(false);
                                        rechargeDialog.show();
                                    }
                                }
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                        }
                        // Sits outside the try, so the dialog is dismissed after every parsed
                        // response, even one whose parsing threw.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * type 1 collects and type 2 removes. The whole selectedGoods is sent as JSON, and the local
     * favorites change only after the server answers 200.
     */
    private void collectGoods(final int type) {
        showLoadingDialog(activity, getString(R.string.loading));
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "account/collect")
                .addParams("sign", DesEncryptor.encrypt("account" + "," + "collect" + "," + Configure.sign_key))
                .addParams("goods_info", gson.toJson(selectedGoods))
                .addParams("type", type + "")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String o, int id) {
                        parseResponse(o, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissLoadingDialog();
                    }

                    public void parseResponse(String string, int id) {
                        dismissLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            int code = jsonObject.getInt("code");
                            if (code == 200) {
                                if (type == 1) {
                                    addToFavorites(selectedGoods.getGoodsID());
                                } else if (type == 2) {
                                    removeFromFavorites(selectedGoods.getGoodsID());
                                }
                            } else {
                                showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }

    /**
     * Appends a new single-entry map without looking for an existing one, so collecting the same
     * goods twice stores two entries. Saves the full list each time.
     */
    private void addToFavorites(String goodsId) {
        Map<String, Object> tempMap = new HashMap<>();
        tempMap.put(goodsId, selectedGoods);
        favoriteList.add(tempMap);
        spHelper.saveList("listMap", favoriteList);

        showToast(getString(R.string.collect_seccess));
    }

    /**
     * Removes the id from every stored map; a map that held only that id stays in the list as an
     * empty map. Then saves the full list.
     */
    private void removeFromFavorites(String goodsId) {
        for (Map<String, Object> map : favoriteList) {
            map.remove(goodsId);
        }
        spHelper.saveList("listMap", favoriteList);

        showToast(getString(R.string.collect_cancle));
    }

    /**
     * Copies the feed item's fields into the goods bean used by the detail, coupon and favorite
     * flows. Any exception, such as a non-numeric cid or a missing isTmall, stops the copying
     * there, and the partly filled bean is still returned.
     */
    private CommodyList.DataBean toCommodity(DouQuanBean.DataBean dataBean) {
        CommodyList.DataBean x_dataBean = new CommodyList.DataBean();

        try {
            x_dataBean.setGoodsID(dataBean.getGoodID());
            x_dataBean.setPic(dataBean.getPic());
            x_dataBean.setD_title(dataBean.getD_title());
            x_dataBean.setOrg_Price(dataBean.getOrg_Price());
            x_dataBean.setPrice(dataBean.getPrice());
            x_dataBean.setSales_num(dataBean.getSales_num());
            x_dataBean.setAgent_share_com(dataBean.getAgent_share_com());
            x_dataBean.setQuan_price(dataBean.getQuan_price());
            x_dataBean.setQuan_link(dataBean.getQuan_link());
            x_dataBean.setTitle(dataBean.getTitle());
            x_dataBean.setQuan_time(dataBean.getQuan_time());
            x_dataBean.setCid(Integer.valueOf(dataBean.getCid()));
            x_dataBean.setShare_com(dataBean.getZhuan_price());
            x_dataBean.setCommission(dataBean.getCommission());
            // isTmall "1" maps to ctype 2 and isTmall 1; any other value maps to ctype 1 and
            // isTmall 2.
            if (dataBean.getIsTmall().equals("1")) {
                x_dataBean.setCtype(2);
                x_dataBean.setIsTmall(1);
            } else {
                x_dataBean.setCtype(1);
                x_dataBean.setIsTmall(2);
            }
        } catch (Exception e) {
        }
        return x_dataBean;
    }

    /**
     * Binds one full-screen video row per feed item and passes every button tap back to the
     * activity's onItemClick with the row position.
     */
    public class ListVideoAdapter extends BaseRecAdapter {

        // When set, the next bind of a merchant item only refreshes its counters and coupons
        boolean partialRefresh = false;

        public ListVideoAdapter(List<DouQuanBean.DataBean> dataList) {
            super(dataList);
        }

        @Override
        public BaseRecViewHolder newViewHolder() {
            return createItemHolder();
        }

        /**
         * After this call, the first merchant row that gets bound takes the partial path and
         * clears the flag. Rows bound after it in the same pass go through the full path.
         */
        public void markRebindAll() {
            partialRefresh = true;
            notifyDataSetChanged();
        }

        /**
         * The holder always comes from createItemHolder and the bean from the feed list, so both
         * casts hold for this adapter.
         */
        @Override
        public void bindItem(BaseRecViewHolder holder, Object bean, int position) {
            VideoViewHolder holder2 = (VideoViewHolder) holder;
            DouQuanBean.DataBean dataBean = (DouQuanBean.DataBean) bean;
            bindVideoItem(holder2, dataBean, position);
        }

        /**
         * The full path sets the row to full height, sets up the player with the video path, and
         * fills one of three layouts: merchant (has trader phone), exchange (id starts with
         * "usershop") or goods. The partial path only refreshes merchant counters and coupons.
         */
        public void bindVideoItem(VideoViewHolder holder, DouQuanBean.DataBean dataBean, final int position) {
            String trader_phone = dataBean.getTrader_phone();

            if (!partialRefresh) {
                holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.player.setUp(dataBean.getVideoPath(), 0);

                // Row 0 is started here because the scroll listener does nothing until the first
                // settled scroll.
                if (position == 0)
                    holder.player.startVideo();

                // Merchant rows show like, comment and share counts from the bean, hide the price
                // blocks, and use the merchant icon in place of the store logo.
                if (!TextUtils.isEmpty(trader_phone)) {
                    holder.normalLayout.setVisibility(View.VISIBLE);
                    holder.exchangeLayout.setVisibility(View.GONE);

                    ImageLoader.loadCircleImage(context, dataBean.getTrader_pic(), holder.iconImage);

                    holder.priceLayout1.setVisibility(View.INVISIBLE);
                    holder.priceLayout2.setVisibility(View.INVISIBLE);
                    holder.payText.setVisibility(View.INVISIBLE);

                    holder.collectText.setText(dataBean.getLike());
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    holder.commentText.setText(dataBean.getComment());
                    holder.shareText.setText(dataBean.getShare_num());
                    holder.addImage.setVisibility(View.VISIBLE);
                    holder.tmallImage.setVisibility(View.VISIBLE);
                    holder.tmallImage.setImageResource(R.mipmap.sj_icon_pic);

                    List<SJ_Coupon> sj_coupons = dataBean.getCoupon();
                    // Coupon titles fill at most two text views: none hides both, one shows only
                    // the first, and two or more show the first two.
                    if (sj_coupons != null && sj_coupons.size() > 0) {
                        holder.afterCouponText.setVisibility(View.VISIBLE);
                        holder.afterCouponText.setText(sj_coupons.get(0).getTitle());

                        if (sj_coupons.size() >= 2) {
                            holder.quanPriceText.setVisibility(View.VISIBLE);
                            holder.quanPriceText.setText(sj_coupons.get(1).getTitle());
                        } else {
                            holder.quanPriceText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.afterCouponText.setVisibility(View.GONE);
                        holder.quanPriceText.setVisibility(View.GONE);
                    }
                } else {
                    String x_id = dataBean.getId();
                    // Rows with no trader phone whose id starts with "usershop" show the exchange
                    // layout with the org price after the dh_link_num label.
                    if (!TextUtils.isEmpty(x_id) && x_id.startsWith("usershop")) {
                        holder.normalLayout.setVisibility(View.GONE);
                        holder.exchangeLayout.setVisibility(View.VISIBLE);

                        holder.tmallImage.setVisibility(View.GONE);
                        holder.quanPriceText.setVisibility(View.GONE);
                        holder.afterCouponText.setVisibility(View.VISIBLE);
                        holder.afterCouponText.setText(getString(R.string.dh_link_num) + dataBean.getOrg_Price());
                    } else {
                        holder.normalLayout.setVisibility(View.VISIBLE);
                        holder.exchangeLayout.setVisibility(View.GONE);

                        ImageLoader.loadCircleImage(context, dataBean.getPic(), holder.iconImage);

                        holder.priceLayout2.setVisibility(View.VISIBLE);
                        holder.payText.setVisibility(View.VISIBLE);

                        holder.addImage.setVisibility(View.GONE);

                        // The coupon price is shown with two decimals, so "5" appears as "5.00"
                        // followed by the yuan string. A value that does not parse leaves the text
                        // this recycled holder already had.
                        String x_coupon = dataBean.getQuan_price();
                        if (!TextUtils.isEmpty(x_coupon)) {
                            try {
                                float coupon = Float.valueOf(x_coupon);
                                holder.couponPriceText.setText(String.format("%.2f", coupon) + context.getString(R.string.yuan));
                            } catch (Exception e) {
                            }
                        }

                        String x_zhuan = dataBean.getAgent_share_com();
                        String x_sheng2 = dataBean.getShare_com();
                        // The agent commission wins when it is set and not "0.00"; otherwise
                        // share_com is used when it is not "0" or "0.00"; otherwise the block is
                        // hidden. For example, "0.00" and "1.5" show "1.5" with the exchange
                        // label.
                        if (!TextUtils.isEmpty(x_zhuan) && !x_zhuan.equals("0.00")) {
                            holder.priceLayout1.setVisibility(View.VISIBLE);
                            holder.commissionText.setVisibility(View.VISIBLE);
                            holder.commissionText.setText(x_zhuan + getString(R.string.agent_com));
                        } else if (!TextUtils.isEmpty(x_sheng2) && !x_sheng2.equals("0") && !x_sheng2.equals("0.00")) {
                            holder.priceLayout1.setVisibility(View.VISIBLE);
                            holder.commissionText.setVisibility(View.VISIBLE);
                            holder.commissionText.setText(x_sheng2 + AppConfig.exchangeCouponLabel);
                        } else {
                            holder.priceLayout1.setVisibility(View.INVISIBLE);
                        }

                        holder.collectText.setText(context.getString(R.string.collect));
                        holder.commentLayout.setVisibility(View.GONE);
                        holder.shareText.setText(context.getString(R.string.go_share));

                        holder.afterCouponText.setVisibility(View.VISIBLE);
                        holder.quanPriceText.setVisibility(View.VISIBLE);

                        holder.afterCouponText.setText(context.getString(R.string.quan_after_1) + dataBean.getPrice());
                        holder.quanPriceText.setText(dataBean.getQuan_price() + context.getString(R.string.much));

                        // isTmall "1" selects one store logo and every other value the other.
                        String isTmall = dataBean.getIsTmall();
                        holder.tmallImage.setVisibility(View.VISIBLE);
                        if (isTmall.equals("1"))
                            holder.tmallImage.setImageResource(R.mipmap.logo_home_tamll);
                        else
                            holder.tmallImage.setImageResource(R.mipmap.logo_home_taobao);
                    }
                }

                // Title, sales count and introduction are set on every full bind, whichever of the
                // three layouts was chosen.
                holder.titleText.setText(dataBean.getTitle());
                holder.saleText.setText(context.getString(R.string.sale_num) + dataBean.getSales_num());
                holder.introText.setText(dataBean.getIntroduce());
            } else {
                if (!TextUtils.isEmpty(trader_phone)) {
                    partialRefresh = false;
                    holder.priceLayout1.setVisibility(View.INVISIBLE);
                    holder.priceLayout2.setVisibility(View.INVISIBLE);
                    holder.payText.setVisibility(View.INVISIBLE);

                    holder.collectText.setText(dataBean.getLike());
                    holder.commentLayout.setVisibility(View.VISIBLE);
                    holder.commentText.setText(dataBean.getComment());
                    holder.shareText.setText(dataBean.getShare_num());
                    holder.addImage.setVisibility(View.VISIBLE);
                    holder.tmallImage.setVisibility(View.VISIBLE);
                    holder.tmallImage.setImageResource(R.mipmap.sj_icon_pic);

                    List<SJ_Coupon> sj_coupons = dataBean.getCoupon();
                    if (sj_coupons != null && sj_coupons.size() > 0) {
                        holder.afterCouponText.setVisibility(View.VISIBLE);
                        holder.afterCouponText.setText(sj_coupons.get(0).getTitle());

                        if (sj_coupons.size() >= 2) {
                            holder.quanPriceText.setVisibility(View.VISIBLE);
                            holder.quanPriceText.setText(sj_coupons.get(1).getTitle());
                        } else {
                            holder.quanPriceText.setVisibility(View.GONE);
                        }
                    } else {
                        holder.afterCouponText.setVisibility(View.GONE);
                        holder.quanPriceText.setVisibility(View.GONE);
                    }
                }
            }

            // Listeners are attached again on every bind, including partial ones, so each one
            // captures the row's current position.
            holder.buyLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(ListVideoAdapter.this, v, position);
                    }
                }
            });

            holder.collectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(ListVideoAdapter.this, v, position);
                    }
                }
            });

            holder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(ListVideoAdapter.this, v, position);
                    }
                }
            });

            holder.shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(ListVideoAdapter.this, v, position);
                    }
                }
            });

            holder.addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(ListVideoAdapter.this, v, position);
                    }
                }
            });

            holder.exchangeImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        getOnItemClickListener().onItemClick(ListVideoAdapter.this, v, position);
                    }
                }
            });
        }

        /**
         * Inflates item_page2 for every row; there is only one view type.
         */
        public VideoViewHolder createItemHolder() {
            return new VideoViewHolder(inflateRow(R.layout.item_page2));
        }
    }

    /**
     * Looks up every view of item_page2 once per holder, so binding only sets content and
     * visibility.
     */
    class VideoViewHolder extends BaseRecViewHolder {
        public View rootView;

        public ImageView iconImage;
        public ImageView tmallImage;

        public MyVideoPlayer player;

        public TextView couponPriceText;
        public TextView commissionText;
        public TextView saleText;
        public TextView titleText;
        public TextView afterCouponText;
        public TextView quanPriceText;
        public TextView payText;
        public TextView introText;

        public TextView commentText;
        public TextView collectText;
        public TextView shareText;
        public ImageView addImage;

        public RelativeLayout buyLayout;
        public RelativeLayout collectLayout;
        public RelativeLayout shareLayout;
        public RelativeLayout commentLayout;

        public RelativeLayout priceLayout1;
        public RelativeLayout priceLayout2;
        public RelativeLayout exchangeImageLayout;

        public LinearLayout exchangeLayout;
        public LinearLayout normalLayout;

        public VideoViewHolder(View rootView) {
            super(rootView);

            this.rootView = rootView;
            player = rootView.findViewById(R.id.mp_video);

            commissionText = rootView.findViewById(R.id.tx_zhuan);
            couponPriceText = rootView.findViewById(R.id.tx_sheng);
            iconImage = rootView.findViewById(R.id.img_icon);
            tmallImage = rootView.findViewById(R.id.img_tm);
            saleText = rootView.findViewById(R.id.tx_sale);
            titleText = rootView.findViewById(R.id.tx_title);
            afterCouponText = rootView.findViewById(R.id.tx_after_quan);
            quanPriceText = rootView.findViewById(R.id.tx_quan_price);
            introText = rootView.findViewById(R.id.tx_msg);
            payText = rootView.findViewById(R.id.tx_pay);

            buyLayout = rootView.findViewById(R.id.rel_goumai);
            collectLayout = rootView.findViewById(R.id.rel_collect);
            commentLayout = rootView.findViewById(R.id.rel_comment);
            shareLayout = rootView.findViewById(R.id.rel_share);

            priceLayout1 = rootView.findViewById(R.id.rel_price_1);
            priceLayout2 = rootView.findViewById(R.id.rel_price_2);

            collectText = rootView.findViewById(R.id.txt_collect);
            commentText = rootView.findViewById(R.id.txt_comment);
            shareText = rootView.findViewById(R.id.txt_zf);
            addImage = rootView.findViewById(R.id.img_add);

            exchangeLayout = rootView.findViewById(R.id.lin_mag_dh);
            normalLayout = rootView.findViewById(R.id.lin_mag_all);
            exchangeImageLayout = rootView.findViewById(R.id.rel_img_dh);
        }
    }
}
