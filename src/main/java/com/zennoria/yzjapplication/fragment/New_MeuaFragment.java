/*
 * Shows a list of category tabs from the server and passes the selected category to a child
 * Goods_MeuaFrag. initRootView sizes a status-bar spacer and wires the views. onResume starts a
 * load only while dataList is empty, so later resumes reuse the list already shown. A code-200
 * response is parsed into TBbean and sent to showCategories. Network errors and non-200 codes
 * instead read a JSON string cached under the "MAIN_MEUA" preference key. The tab click handler
 * and showCategories share selectedIndex, so a reload rebinds the tab the user last picked.
 */
package com.zennoria.yzjapplication.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.TabAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.TBbean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.PreferenceUtils;
import com.zennoria.yzjapplication.tools.ScreenUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class New_MeuaFragment extends BaseLazyFragment implements View.OnClickListener {

    /**
     * Underline indicators for the two header buttons; onClick keeps exactly one of them visible.
     */
    private View viewTj;
    private View viewHot;
    private TextView txHot;
    private TextView txTj;

    private ListView listView;
    private TabAdapter adapter;
    private Goods_MeuaFrag goodsFragment;
    private UserConfig userConfig;
    private Gson gson;

    /**
     * Starts empty because onResume uses emptiness as its signal to load. showCategories replaces
     * this reference with the parsed list.
     */
    private List<TBbean.DataBean> dataList = new ArrayList<>();

    /**
     * Position of the last tapped tab, 0 until the user taps one. showCategories reads it to
     * choose which entry to bind.
     */
    private int selectedIndex = 0;


    @Override
    protected void initRootView(View view) {
        userConfig = UserConfig.instance();
        gson = new Gson();

        // Sets the spacer's height to the status bar height so the content below starts under the
        // status bar.
        view.findViewById(R.id.view_top).setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getStatusBarHeight(getActivity())));
        initViews(view);
    }

    @Override
    public void onClick(View view) {
        // INVISIBLE rather than GONE keeps the hidden indicator's space, so the header does not
        // shift when the selection swaps. The selected title turns red2 and the other turns black.
        switch (view.getId()) {
            case R.id.lin_hot:
                viewTj.setVisibility(View.INVISIBLE);
                viewHot.setVisibility(View.VISIBLE);
                txHot.setTextColor(getActivity().getResources().getColor(R.color.red2));
                txTj.setTextColor(getActivity().getResources().getColor(R.color.black));

                break;
            case R.id.lin_tj:
                viewTj.setVisibility(View.VISIBLE);
                viewHot.setVisibility(View.INVISIBLE);
                txHot.setTextColor(getActivity().getResources().getColor(R.color.black));
                txTj.setTextColor(getActivity().getResources().getColor(R.color.red2));

                break;

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_meua_frag;
    }

    public void initViews(View view) {

        LinearLayout linHot = (LinearLayout) view.findViewById(R.id.lin_hot);
        LinearLayout linTj = (LinearLayout) view.findViewById(R.id.lin_tj);

        viewTj = view.findViewById(R.id.view_tj);
        viewHot = view.findViewById(R.id.view_hot);
        txHot = (TextView) view.findViewById(R.id.tx_hot);
        txTj=(TextView) view.findViewById(R.id.tx_tj);

        linHot.setOnClickListener(this);
        linTj.setOnClickListener(this);

        // Looked up from the child fragment manager. It can be null if the layout holds no
        // fragment with this id, which is why the click handler checks it.
        goodsFragment = (Goods_MeuaFrag) getChildFragmentManager().findFragmentById(R.id.fragment);

        listView = (ListView) view.findViewById(R.id.list_item);
        adapter = new TabAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                adapter.notifyDataSetChanged();
                adapter.setSelectedPosition(position);
                // Stored so that a later showCategories call rebinds this same tab, not tab 0.
                selectedIndex = position;

                if (goodsFragment != null) {
                    goodsFragment.bindData(dataList.get(position));
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the list is empty and a request goes out. Once showCategories has
        // filled dataList, returning to this fragment skips the network.
        if (dataList.size() <= 0) {
            loadCategories();
        }
    }

    private void loadCategories() {
        // POSTs to AppConfig.baseUrl + "category/all" with fixed filter parameters, a Bearer token
        // from UserConfig, and a sign parameter built by DesEncryptor.encrypt from "category,all,"
        // plus Configure.sign_key.
        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "category/all")
                .addParams("type", "1")
                .addParams("num", "2")
                .addParams("recommend", "1")
                .addParams("exchange_gold", "true")
                .addParams("mobile_globle_model", "android")
                .addParams("sign", DesEncryptor.encrypt("category," + "all" + "," + Configure.sign_key))
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // The "" default means nothing was cached, and the empty check then leaves
                        // the screen unchanged.
                        String kfi = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_MEUA", "");
                        if (!TextUtils.isEmpty(kfi)) {
                            TBbean tbBean = gson.fromJson(kfi, TBbean.class);

                            if (tbBean != null) {
                                showCategories(tbBean);
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }


                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only code 200 treats the body as fresh data. The whole response
                            // string is parsed again with Gson into TBbean.
                            if (jsonObject.getInt("code") == 200) {

                                TBbean bbean = gson.fromJson(response, TBbean.class);
                                showCategories(bbean);

                            } else {
                                // fall back to the cached category list
                                String kfi = (String) PreferenceUtils.getPreference(getActivity(), "MAIN_MEUA", "");
                                if (!TextUtils.isEmpty(kfi)) {
                                    TBbean bBean = gson.fromJson(kfi, TBbean.class);

                                    if (bBean != null) {
                                        showCategories(bBean);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }


    /**
     * An empty data list leaves the previous tabs and binding as they were. Otherwise the adapter
     * gets the new list and the entry at selectedIndex is bound. For example, if the user tapped
     * the third tab and the cached data reloads, entry 2 is bound again.
     */
    public void showCategories(TBbean tbBean) {
        List<TBbean.DataBean> allList = tbBean.getData();

        if (allList.size() > 0) {
            dataList = allList;
            adapter.setTabList(allList);
            adapter.notifyDataSetChanged();

            goodsFragment.bindData(dataList.get(selectedIndex));
        }
    }

}
