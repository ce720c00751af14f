/*
 * Shows the second fan list, requested from account/fans with relation=2 and otherwise built like
 * the first page. initRootView binds the list, the sort headers and the date-filter label, loads
 * once, then registers a receiver whose action is this page's position string. Sort clicks, label
 * changes and search broadcasts all write to the shared query fields and reset page to 1 before
 * calling loadFans, which reads those fields when it builds the request. A successful response
 * replaces the list on page 1 and appends otherwise, and onDestroy unregisters the receiver.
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
public class Fans_two_Frag extends BaseLazyFragment implements View.OnClickListener {



    /**
     * Parses a successful response into FansBean in loadFans; it is created in getLayoutId.
     */
    private Gson gson;
    private UserConfig userConfig;
    private FansAdapter adapter;
    /**
     * Sent as a parameter pair by loadFans, so each request from this page carries relation=2.
     */
    private String relation = "relation";
    private String value="2";
    /**
     * Reset to 1 before each reload shown here; page == 1 makes loadFans replace the list instead
     * of appending to it.
     */
    private int page = 1;
    private int pageSize = 400;
    /**
     * Holds the search term from a broadcast; sort and date-filter changes clear it.
     */
    private String mobile = "";
    private String sort_time = "desc";  //时间排序(asc(升序)desc(降序))
    /**
     * Cleared when the time sort is chosen, and sort_time is cleared when this one is chosen, so
     * at most one of the two is non-empty after a click.
     */
    private String sort_num = "";  //数量排序(asc(升序)desc(降序))
    private String ctime = "";//时间筛选(1=>今天2=>昨天 空=>全部)
    /**
     * true means the time header sends "asc"; false means "desc".
     */
    private boolean isSequenceS = false;
    /**
     * true means the count header sends "asc"; false means "desc".
     */
    private boolean isDescendingOrderS = false;
    private MyList myList;
    private LinearLayout lin_3;
    private TextView freight_txt;
    private ImageView imgS_1;
    private ImageView imgS_2;

    /**
     * Null until registerBroadcast runs; onDestroy unregisters it only when it is set.
     */
    private MyBrocast brocast;
    private NewCustomViewPager viewPager;
    /**
     * The pager position, which also serves as the broadcast action; with position 1 the action is
     * "1".
     */
    private int position=1;
    @SuppressLint("ValidFragment")
    public Fans_two_Frag(NewCustomViewPager pager,int position) {
        this.viewPager=pager;
        this.position=position;
    }

    @Override
    protected int getLayoutId() {
        // loadFans relies on these two objects: the token comes from userConfig and the parsing
        // uses gson.
        userConfig=UserConfig.instance();
        gson=new Gson();
        // Uses the same layout as the first fan page, so the view ids below are shared.
        return R.layout.fans_one_frag;
    }


    @Override
    protected void initRootView(View rootView) {
        // Registers this view with the pager at its position.
        viewPager.setObjectForPosition(rootView,position);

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

        // The text changes when an entry is picked from the menu that lin_3 opens. Today's label
        // sets ctime "1", yesterday's sets "2", and any other label sets "" for all dates; each
        // one clears the search and reloads from page 1.
        freight_txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                final String txt = s.toString();
                // An empty label does not trigger a request.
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
        // The initial request sorts by time descending, with no date filter and no search term.
        loadFans(relation, value);
        registerBroadcast();
    }

    /**
     * Acts only on intents whose action equals the position string and that carry a non-empty
     * search_code; that code replaces mobile and the list reloads from page 1 with the same sort
     * and date filter.
     */
    public class MyBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A null or empty action returns before action.equals is reached.
            if (TextUtils.isEmpty(intent.getAction())) return;

                if (action.equals(String.valueOf(position))) {
                    String search_code = intent.getStringExtra("search_code");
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
            // Unregisters from the same activity that registered the receiver.
            getActivity().unregisterReceiver(brocast);
        }
    }

    /**
     * Registers on the activity with a filter for the single action String.valueOf(position).
     */
    private void registerBroadcast() {

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(String.valueOf(position));
        brocast = new MyBrocast();
        getActivity().registerReceiver(brocast, intentFilter);


    }

    /**
     * Builds the POST from the current query fields, sends the user's token as a Bearer header and
     * shows a loading dialog until a reply or an error arrives. The relation and value parameters
     * hide the fields of the same names.
     */
    private void loadFans(String relation, String value) {
        showLoadingDialog(getActivity(), getString(R.string.loading));
        Map<String, String> params = new HashMap<>();
        // The sign is the encrypted form of a constant text, the same on every request.
        String s = DesEncryptor.encrypt("account,fans,"+Configure.sign_key);
        params.put("sign", s);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("mobile", mobile);
        params.put("sort_time", sort_time);
        params.put("sort_num", sort_num);
        params.put("ctime", ctime);
        params.put("exchange_gold", "true");
        // The filter pair; here it gives relation=2.
        params.put(relation, value);
        OkHttpUtils.post().url(AppConfig.baseUrl + "account/fans").params(params).addHeader("Authorization", "Bearer " + userConfig.token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A request failure keeps the current list and only shows a toast.
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    // Only code 200 updates the list; other codes leave it as it is.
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
                                // On page 1 an empty result clears the list; on later pages the
                                // existing rows stay.
                                if (page == 1) {
                                    adapter.clear();
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                }

                // Runs after the try/catch, so the dialog closes even if parsing fails.
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_1:
                isSequenceS = !isSequenceS;
                // Example: from the initial false, one tap gives true and "asc"; the next tap
                // gives "desc".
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
                // Example: from the initial false, one tap sets sort_num to "asc"; the next tap
                // sets it to "desc".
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
