/*
 * Lists the user's fans from the account/fans endpoint with the fixed filter relation=1, and
 * reloads the list whenever the sort, the date filter or the search term changes. initRootView
 * wires the list, the two sort headers and the date-filter label, starts the first load, then
 * registers a broadcast receiver keyed on the pager position. The click handler, the text watcher
 * and the receiver each change the shared query fields (page, mobile, sort_time, sort_num, ctime)
 * and then call loadFans, which builds the POST from whatever those fields hold. A response
 * replaces the list when page is 1 and appends to it otherwise, and onDestroy unregisters the
 * receiver.
 */
package com.zennoria.yzjapplication.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.FansAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.FansBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.NewCustomViewPager;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.AppTools;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 我的粉丝页面
 */

@SuppressLint("ValidFragment")
public class                                                            Fans_one_Frag extends BaseLazyFragment implements View.OnClickListener {



    /**
     * Created in getLayoutId and used by loadFans to parse a successful response into FansBean.
     */
    private Gson gson;
    private UserConfig userConfig;
    private FansAdapter adapter;
    /**
     * loadFans sends relation as a parameter key and value as its value, so every request from
     * this page carries relation=1.
     */
    private String relation = "relation";
    private String value="1";
    /**
     * Every path shown sets this to 1 before loading; loadFans uses page == 1 to choose between
     * replacing and appending the list.
     */
    private int page = 1;
    private int pageSize = 400;
    /**
     * The search term from the broadcast; a sort or date-filter change resets it to "" so those
     * requests cover all fans again.
     */
    private String mobile = "";
    private String sort_time = "desc";  //时间排序(asc(升序)desc(降序))
    /**
     * Time sort and count sort exclude each other: choosing one in onClick sets the other to "".
     */
    private String sort_num = "";  //数量排序(asc(升序)desc(降序))
    private String ctime = "";//时间筛选(1=>今天2=>昨天 空=>全部)
    /**
     * Toggle state of the time header: true sends sort_time "asc" and false sends "desc", which
     * matches the initial "desc".
     */
    private boolean isSequenceS = false;
    /**
     * Toggle state of the count header: true sends sort_num "asc" and false sends "desc".
     */
    private boolean isDescendingOrderS = false;
    private MyList myList;
    private LinearLayout lin_3;
    private TextView freight_txt;
    private ImageView imgS_1;
    private ImageView imgS_2;

    /**
     * Held so that onDestroy can unregister it; it stays null until registerBroadcast runs.
     */
    private MyBrocast brocast;
    /**
     * Used both to register the root view with the pager and as the broadcast action string, so
     * pos 0 listens for action "0".
     */
    private int pos=0;
    private NewCustomViewPager viewPager;
    @SuppressLint("ValidFragment")
    public Fans_one_Frag(NewCustomViewPager pager, int pos) {
        this.viewPager=pager;
        this.pos=pos;
    }

    @Override
    protected int getLayoutId() {
        // userConfig and gson are set here, not in initRootView, and loadFans needs both (the
        // token and the parser).
        userConfig=UserConfig.instance();
        gson=new Gson();
        return R.layout.fans_one_frag;
    }


    @Override
    protected void initRootView(View rootView) {
        // Hands the inflated view to the pager for this position.
        viewPager.setObjectForPosition(rootView,pos);

        myList = (MyList) rootView.findViewById(R.id.my_list);
        adapter = new FansAdapter(getActivity());
        myList.setAdapter(adapter);
        myList.setFocusable(false);

        LinearLayout lin_1 = (LinearLayout) rootView.findViewById(R.id.lin_1);
        LinearLayout lin_2 = (LinearLayout) rootView.findViewById(R.id.lin_2);
        lin_3 = (LinearLayout) rootView.findViewById(R.id.lin_3);

        lin_1.setOnClickListener(this);
        lin_2.setOnClickListener(this);
        lin_3.setOnClickListener(this);



        imgS_1 = (ImageView) rootView.findViewById(R.id.img_1);
        imgS_2 = (ImageView) rootView.findViewById(R.id.img_2);
        freight_txt = (TextView) rootView.findViewById(R.id.tx_txt);

        // The label's text is set by the menu opened from lin_3. Each non-empty change maps the
        // label to ctime: today gives "1", yesterday gives "2", and any other text gives "" (all).
        // It also clears the search, resets page and reloads.
        freight_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String txt = s.toString();
                // Empty text is ignored, so clearing the label does not start a request.
                if (TextUtils.isEmpty(txt)) return;

                if (txt.equals(getString(R.string.tx_today))) {

                    ctime = "1";
                    mobile = "";
                    page = 1;
                    loadFans(relation, value);

                } else if (txt.equals(getString(R.string.tx_yestoday))) {
                    ctime = "2";
                    mobile = "";
                    page = 1;
                    loadFans(relation, value);

                } else {
                    ctime = "";
                    mobile = "";
                    page = 1;
                    loadFans(relation, value);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }


        });
        // The first load uses the defaults: page 1, time descending, no date filter and no search
        // term.
        loadFans(relation, value);
        registerBroadcast();
    }

    /**
     * Receives intents whose action equals the position string. A non-empty search_code extra
     * becomes mobile, the page resets to 1 and the list reloads, and the current sort and date
     * filter stay as they are.
     */
    public class MyBrocast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The action is checked for emptiness before equals is called, so a null action
            // returns here instead of throwing.
            if (TextUtils.isEmpty(intent.getAction())) return;

                if (action.equals(String.valueOf(pos))) {
                    String search_code = intent.getStringExtra("search_code");
                    // A missing or empty search code leaves the current query untouched.
                    if (TextUtils.isEmpty(search_code)) return;
                    page = 1;
                    mobile = search_code;
                    loadFans(relation, value);
                }


        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != brocast) {
            // The receiver was registered on the activity, so it is unregistered from the activity
            // too.
            getActivity().unregisterReceiver(brocast);
        }
    }

    /**
     * The filter matches a single action, String.valueOf(pos), so each pager page reacts only to
     * broadcasts addressed to its own position.
     */
    private void registerBroadcast() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(String.valueOf(pos));
        brocast = new MyBrocast();
        getActivity().registerReceiver(brocast, intentFilter);

    }

    /**
     * Shows the loading dialog and posts the current query fields, with the user's token as a
     * Bearer Authorization header. The relation and value parameters shadow the fields of the same
     * names. The response is read twice: first as a JSONObject to check code, then with Gson into
     * FansBean.
     */
    private void loadFans(String relation, String value) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        // The sign is the encrypted text of "account,fans," plus the configured key, so it is the
        // same on every call.
        String s = DesEncryptor.encrypt("account,fans,"+Configure.sign_key);
        params.put("sign", s);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("mobile", mobile);
        params.put("sort_time", sort_time);
        params.put("sort_num", sort_num);
        params.put("ctime", ctime);
        params.put("exchange_gold", "true");
        // Adds the filter pair, for example "relation" -> "1" on this page.
        params.put(relation, value);
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/fans").params(params).addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network failure the list is left as it was; only the dialog closes and a
                // toast appears.
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // Responses with any other code leave the list unchanged.
                    if (code == 200) {
                        FansBean bean = gson.fromJson(response, FansBean.class);
                        FansBean.DataBean dataBean = bean.getData();
                        if (dataBean != null) {
                            List<FansBean.DataBean.ListBean> items = dataBean.getList();
                            if (items != null && items.size() > 0) {
                                if (page == 1) {
                                    adapter.setData(items);
                                } else {
                                    adapter.appendData(items);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // An empty result on page 1 clears the adapter, so results from an
                                // earlier filter do not stay on screen; an empty later page keeps
                                // what is already shown.
                                if (page == 1) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                }

                // The dialog closes after the try/catch, so it closes even when parsing throws.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_1:
                isSequenceS = !isSequenceS;
                // Example: the first tap sets isSequenceS to true, so the up icon and "asc" are
                // used; a second tap goes back to the down icon and "desc".
                if (isSequenceS) {
                    imgS_1.setImageResource(R.mipmap.ic_sort_up);
                    sort_time = "asc";
                } else {
                    imgS_1.setImageResource(R.mipmap.ic_sort_down);
                    sort_time = "desc";
                }
                imgS_2.setImageResource(R.mipmap.ic_home_sort_no);

                sort_num = "";
                mobile = "";
                page = 1;
                loadFans(relation, value);
                break;
            case R.id.lin_2:
                isDescendingOrderS = !isDescendingOrderS;
                // Example: the first tap sets isDescendingOrderS to true, so sort_num becomes
                // "asc"; the next tap gives "desc".
                if (isDescendingOrderS) {
                    imgS_2.setImageResource(R.mipmap.ic_sort_up);
                    sort_num = "asc";
                } else {
                    imgS_2.setImageResource(R.mipmap.ic_sort_down);
                    sort_num = "desc";
                }
                imgS_1.setImageResource(R.mipmap.ic_home_sort_no);

                sort_time = "";
                mobile = "";
                page = 1;
                loadFans(relation, value);
                break;
            case R.id.lin_3:
                AppTools.showStateMenu(getActivity(), lin_3.getWidth(), lin_3, freight_txt);
                break;
        }
    }
}
