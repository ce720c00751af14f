/*
 * Shows the signed-in agent's ads in five collapsible lists, filled from one authenticated POST
 * whose response is split by category. initRootView finds the views and wires each list: a tap
 * opens Add_AD_Activity to edit that row, and a long press stores the row's id and asks for
 * confirmation. It then calls loadAds, which parses the response and hands it to bindAds; bindAds
 * replaces the five list fields and their adapters, and the click handlers read those same fields.
 * Confirming the dialog runs onDialogOk, then deleteAd with the stored id, which reloads
 * everything when the server reports code 200. Pull-to-refresh calls loadAds again, guarded by the
 * refreshing flag.
 */
package com.zennoria.yzjapplication.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.activity.Add_AD_Activity;
import com.zennoria.yzjapplication.adapter.AgentAdAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJ_Ad_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.NetworkUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class All_AD_ListFrag extends BaseLazyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private List<SJ_Ad_Bean.DataBean.AgentCallAdBean> traderAds; // 商户广告
    private List<SJ_Ad_Bean.DataBean.AgentCallAdBean> taoAds; // 淘宝广告
    private List<SJ_Ad_Bean.DataBean.AgentCallAdBean> callbackAds; // 回拨广告
    private List<SJ_Ad_Bean.DataBean.AgentCallAdBean> jdAds; // 京东广告
    private List<SJ_Ad_Bean.DataBean.AgentCallAdBean> callAds; // 呼叫广告
    /**
     * Each view pairs with one field: listOne with callAds, listTwo with jdAds, listThree with
     * callbackAds, listFour with taoAds and listFive with traderAds. A click position is used
     * directly as an index into the paired field.
     */
    private MyList listOne;
    private MyList listTwo;
    private MyList listThree;
    private MyList listFour;
    private MyList listFive;
    private AgentAdAdapter adapterOne;
    private AgentAdAdapter adapterTwo;
    private AgentAdAdapter adapterThree;
    private AgentAdAdapter adapterFour;
    private AgentAdAdapter adapterFive;
    private Context context;
    private UserConfig userConfig;
    private TextView txOne;
    private TextView txTwo;
    private TextView txThree;
    private TextView txFour;
    private TextView txFive;
    private Gson gson;
    private ImageView imgOne;
    private ImageView imgTwo;
    private ImageView imgThree;
    private ImageView imgFour;
    private ImageView imgFive;
    /**
     * Each flag records whether its list is currently expanded; onClick flips it and sets the
     * list's visibility and arrow icon to match.
     */
    private boolean listOneShown = true;
    private boolean listTwoShown = true;
    private boolean listThreeShown = true;
    private boolean listFourShown = true;
    private boolean listFiveShown = true;
    private SwipeRefreshLayout swipeLayout;
    /**
     * Written by a long press and read by onDialogOk, so only the most recent long-pressed ad is
     * pending; a second long press before confirming replaces it.
     */
    private String selectAdId;
    /**
     * Set while a pull-to-refresh is in progress; onRefresh ignores further pulls until the
     * delayed reset clears it.
     */
    private boolean refreshing = false;

    @Override
    protected int getLayoutId() {
        // loadAds and the row handlers read these three fields, so they must be set before
        // initRootView runs.
        context = getActivity();
        userConfig = UserConfig.instance();
        gson = new Gson();
        return R.layout.all_ad;
    }

    @Override
    protected void initRootView(View view) {
        txOne = (TextView) view.findViewById(R.id.tx_one);
        txTwo = (TextView) view.findViewById(R.id.tx_two);
        txThree = (TextView) view.findViewById(R.id.tx_three);
        txFour = (TextView) view.findViewById(R.id.tx_four);
        txFive = (TextView) view.findViewById(R.id.tx_five);
        txOne.setOnClickListener(this);
        txTwo.setOnClickListener(this);
        txThree.setOnClickListener(this);
        txFour.setOnClickListener(this);
        txFive.setOnClickListener(this);
        imgOne = (ImageView) view.findViewById(R.id.img_one);
        imgTwo = (ImageView) view.findViewById(R.id.img_two);
        imgThree = (ImageView) view.findViewById(R.id.img_three);
        imgFour = (ImageView) view.findViewById(R.id.img_four);
        imgFive = (ImageView) view.findViewById(R.id.img_five);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
        // The refresh spinner cycles through these three colours.
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.gray_del), Color.GREEN, Color.BLUE);
        swipeLayout.setDistanceToTriggerSync(300);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        swipeLayout.setOnRefreshListener(this);

        listOne = (MyList) view.findViewById(R.id.MyList_one);
        // A tap opens the editor for the tapped call ad. A null or empty callAds does nothing, and
        // any exception, such as a position past the end of the list, shows a short toast instead
        // of crashing.
        listOne.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (callAds != null && callAds.size() > 0) {
                        // The bean is cast to Serializable so it can travel as an Intent extra,
                        // and isEdit=true tells the activity it is editing an existing ad rather
                        // than creating one.
                        startActivity(new Intent(getActivity(), Add_AD_Activity.class).putExtra("Ad_Bean", (Serializable) callAds.get(position)).putExtra("isEdit", true));
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "跳转异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // A long press only stores the ad's id; the delete request waits until the user confirms
        // the dialog. A blank id shows no dialog.
        listOne.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (callAds != null && callAds.size() > 0) {
                        selectAdId = callAds.get(position).getId();
                        if (!TextUtils.isEmpty(selectAdId))
                            showConfirmDialog(getActivity(), getString(R.string.del_ad));
                    }
                } catch (Exception ex) {

                }
                // Returning true consumes the long press, so the tap handler does not also open
                // the editor.
                return true;
            }
        });

        // Same tap and long-press handling as listOne, but indexed into jdAds.
        listTwo = (MyList) view.findViewById(R.id.MyList_two);
        listTwo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (jdAds != null && jdAds.size() > 0) {
                        startActivity(new Intent(getActivity(), Add_AD_Activity.class).putExtra("Ad_Bean", (Serializable) jdAds.get(position)).putExtra("isEdit", true));
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "跳转异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        listTwo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (jdAds != null && jdAds.size() > 0) {
                        selectAdId = jdAds.get(position).getId();
                        if (!TextUtils.isEmpty(selectAdId))
                            showConfirmDialog(getActivity(), getString(R.string.del_ad));
                    }
                } catch (Exception ex) {

                }
                return true;
            }
        });

        // Same handling, indexed into callbackAds.
        listThree = (MyList) view.findViewById(R.id.MyList_three);
        listThree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (callbackAds != null && callbackAds.size() > 0) {
                        startActivity(new Intent(getActivity(), Add_AD_Activity.class).putExtra("Ad_Bean", (Serializable) callbackAds.get(position)).putExtra("isEdit", true));
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "跳转异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        listThree.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (callbackAds != null && callbackAds.size() > 0) {
                        selectAdId = callbackAds.get(position).getId();
                        if (!TextUtils.isEmpty(selectAdId))
                            showConfirmDialog(getActivity(), getString(R.string.del_ad));
                    }
                } catch (Exception ex) {

                }
                return true;
            }
        });

        // Same handling, indexed into taoAds.
        listFour = (MyList) view.findViewById(R.id.MyList_four);
        listFour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (taoAds != null && taoAds.size() > 0) {
                        startActivity(new Intent(getActivity(), Add_AD_Activity.class).putExtra("Ad_Bean", (Serializable) taoAds.get(position)).putExtra("isEdit", true));
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "跳转异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        listFour.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (taoAds != null && taoAds.size() > 0) {
                        selectAdId = taoAds.get(position).getId();
                        if (!TextUtils.isEmpty(selectAdId))
                            showConfirmDialog(getActivity(), getString(R.string.del_ad));
                    }
                } catch (Exception ex) {

                }
                return true;
            }
        });

        // Same handling, indexed into traderAds.
        listFive = (MyList) view.findViewById(R.id.MyList_five);
        listFive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (traderAds != null && traderAds.size() > 0) {
                        startActivity(new Intent(getActivity(), Add_AD_Activity.class).putExtra("Ad_Bean", (Serializable) traderAds.get(position)).putExtra("isEdit", true));
                    }
                } catch (Exception ex) {
                    Toast.makeText(context, "跳转异常", Toast.LENGTH_SHORT).show();
                }
            }
        });
        listFive.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (traderAds != null && traderAds.size() > 0) {
                        selectAdId = traderAds.get(position).getId();
                        if (!TextUtils.isEmpty(selectAdId))
                            showConfirmDialog(getActivity(), getString(R.string.del_ad));
                    }
                } catch (Exception ex) {

                }
                return true;
            }
        });

        // The first load starts as soon as the views and listeners are in place.
        loadAds();
    }

    /**
     * 加载广告列表
     */
    private void loadAds() {
        // The loading dialog opened here is closed in both onError and onResponse.
        showLoadingDialog(context, getString(R.string.loading));
        // The sign parameter is DesEncryptor's output for the route names joined with
        // Configure.sign_key; deleteAd builds its own the same way for its route. The bearer token
        // comes from the shared UserConfig.
        OkHttpUtils.post().url(AppConfig.baseUrl + "agent/adv")
                .addParams("sign", DesEncryptor.encrypt("agent,adv," + Configure.sign_key))
                .addParams("type", "manage")
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                // On a network failure the lists keep whatever was bound last.
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 200 rebinds the lists. Any other code, or a JSON or Gson failure
                    // caught below, leaves the current rows unchanged.
                    if (jsonObject.getInt("code") == 200) {
                        SJ_Ad_Bean bean = gson.fromJson(response, SJ_Ad_Bean.class);
                        SJ_Ad_Bean.DataBean dataBean = bean.getData();
                        // A missing data object also leaves the previous lists in place.
                        if (dataBean != null)
                            bindAds(dataBean);
                    }
                } catch (Exception ex) {
                }
                // Runs after the try block, so the dialog closes on success, on a non-200 code and
                // on a parse error alike.
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 将各类广告绑定到对应列表
     *
     * @param dataBean
     */
    private void bindAds(SJ_Ad_Bean.DataBean dataBean) {
        // All five fields are replaced together, even with null, so the row handlers always index
        // the data bound most recently.
        callAds = dataBean.getAgent_call_ad();
        jdAds = dataBean.getAgent_jd_ad();
        callbackAds = dataBean.getAgent_callback_ad();
        traderAds = dataBean.getAgent_trader_ad();
        taoAds = dataBean.getAgent_tao_ad();
        // An empty or null category gets a null adapter, which clears rows left from an earlier
        // load. For example, after deleting the only call ad, the reload returns an empty list and
        // listOne shows no rows. A fresh adapter is created on every load instead of updating the
        // old one.
        if (callAds != null && callAds.size() > 0) {
            adapterOne = new AgentAdAdapter(getActivity(), callAds);
            listOne.setAdapter(adapterOne);
        } else {
            listOne.setAdapter(null);
        }

        if (jdAds != null && jdAds.size() > 0) {
            adapterTwo = new AgentAdAdapter(getActivity(), jdAds);
            listTwo.setAdapter(adapterTwo);
        } else {
            listTwo.setAdapter(null);
        }

        if (callbackAds != null && callbackAds.size() > 0) {
            adapterThree = new AgentAdAdapter(getActivity(), callbackAds);
            listThree.setAdapter(adapterThree);
        } else {
            listThree.setAdapter(null);
        }

        if (taoAds != null && taoAds.size() > 0) {
            adapterFour = new AgentAdAdapter(getActivity(), taoAds);
            listFour.setAdapter(adapterFour);
        } else {
            listFour.setAdapter(null);
        }

        if (traderAds != null && traderAds.size() > 0) {
            adapterFive = new AgentAdAdapter(getActivity(), traderAds);
            listFive.setAdapter(adapterFive);
        } else {
            listFive.setAdapter(null);
        }
    }

    @Override
    public void onDialogOk() {
        // Deletes the id stored by the most recent long press.
        deleteAd(selectAdId);
    }

    /**
     * 删除广告
     */
    private void deleteAd(String id) {
        // The same loading dialog pattern as loadAds is used here.
        showLoadingDialog(context, getString(R.string.loading));
        OkHttpUtils.post().url(AppConfig.baseUrl + "agent/deladv")
                .addParams("sign", DesEncryptor.encrypt("agent,deladv," + Configure.sign_key))
                .addParams("id", id)
                .addParams("exchange_gold", "true")
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast(getString(R.string.net_error));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The server's msg is shown whether or not the delete succeeded.
                    showToast(jsonObject.getString("msg"));
                    // On success the five lists are fetched again so the deleted ad disappears.
                    // loadAds shows its own loading dialog for that request.
                    if (jsonObject.getInt("code") == 200) {
                        loadAds();
                    }
                } catch (Exception ex) {
                }
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each header text toggles its own list. For example, with listOneShown true, tapping
        // tx_one hides listOne, sets the flag to false and shows ic_next_d; tapping again shows
        // the list, sets the flag back to true and restores ic_next_right.
        switch (v.getId()) {
            case R.id.tx_one:
                if (listOneShown) {
                    listOne.setVisibility(View.GONE);
                    listOneShown = !listOneShown;
                    imgOne.setImageResource(R.mipmap.ic_next_d);
                } else {
                    listOne.setVisibility(View.VISIBLE);
                    listOneShown = !listOneShown;
                    imgOne.setImageResource(R.mipmap.ic_next_right);
                }
                break;
            case R.id.tx_two:
                if (listTwoShown) {
                    listTwo.setVisibility(View.GONE);
                    listTwoShown = !listTwoShown;
                    imgTwo.setImageResource(R.mipmap.ic_next_d);
                } else {
                    listTwo.setVisibility(View.VISIBLE);
                    listTwoShown = !listTwoShown;
                    imgTwo.setImageResource(R.mipmap.ic_next_right);
                }
                break;
            case R.id.tx_three:
                if (listThreeShown) {
                    listThree.setVisibility(View.GONE);
                    listThreeShown = !listThreeShown;
                    imgThree.setImageResource(R.mipmap.ic_next_d);
                } else {
                    listThree.setVisibility(View.VISIBLE);
                    listThreeShown = !listThreeShown;
                    imgThree.setImageResource(R.mipmap.ic_next_right);
                }
                break;
            case R.id.tx_four:
                if (listFourShown) {
                    listFour.setVisibility(View.GONE);
                    listFourShown = !listFourShown;
                    imgFour.setImageResource(R.mipmap.ic_next_d);
                } else {
                    listFour.setVisibility(View.VISIBLE);
                    listFourShown = !listFourShown;
                    imgFour.setImageResource(R.mipmap.ic_next_right);
                }
                break;
            case R.id.tx_five:
                if (listFiveShown) {
                    listFive.setVisibility(View.GONE);
                    listFiveShown = !listFiveShown;
                    imgFive.setImageResource(R.mipmap.ic_next_d);
                } else {
                    listFive.setVisibility(View.VISIBLE);
                    listFiveShown = !listFiveShown;
                    imgFive.setImageResource(R.mipmap.ic_next_right);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull that arrives while an earlier one is still pending is ignored.
        if (!refreshing) {
            refreshing = true;
            // When offline, the spinner is stopped and the flag is cleared straight away, and no
            // request is sent.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                swipeLayout.setRefreshing(false);
                refreshing = false;
                return;
            }
            loadAds();
            // The spinner stops after a fixed 1800 ms, whether or not the response has arrived;
            // until then, further pulls are ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                    refreshing = false;
                }
            }, 1800);
        }
    }
}
