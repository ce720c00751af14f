/*
 * Lists cards page by page from the card/alist endpoint and sends bulk actions (transfer, freeze
 * all, unfreeze all) to card/ado. The list can be filtered by type, status, an optional merchant
 * and one of three search modes. initRootView wires the views; loadCardTypes then fetches the
 * types and only on success triggers the first page load, while in agent mode loadAgents fills the
 * merchant picker alongside. readFilters turns the displayed filter texts back into typeId,
 * statusCode and agentUserId before a search or action. The page number, the loading flag and
 * lastSearchMode are shared by the list request, the scroll listener and the action request, which
 * reuses the search inputs of the last answered list query.
 */
package com.zennoria.yzjapplication.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.CardListAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Card_Type_Bean;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJCardBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.bean.UsersBean;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.MyScrollView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every clickable view through one onClick switch on the view ID, including the transfer
 * dialog buttons.
 */
public class SJDL_Card_ManagerFrag extends BaseLazyFragment implements View.OnClickListener {

    private Context context;
    private Gson gson;
    private UserConfig userConfig;

    private MyScrollView scrollView;
    private TextView typeText;
    private TextView stateText;
    private TextView agentText;
    private TextView shangjGetText;
    private TextView searchText;
    private EditText cardNumEdit;
    private EditText batchEdit;
    private EditText startCardEdit;
    private EditText endCardEdit;
    private TextView huaboText;
    private TextView dongjAllText;
    private TextView jiedAllText;
    private MyList listView;
    private CardListAdapter cardAdapter;
    private TextView totalNumText;

    /**
     * True when the fragment arguments carry isDL. Only then is the merchant row and transfer
     * button shown and the merchant list fetched.
     */
    private boolean isDlMode; // 代理模式

    // 类型和状态
    private List<String> typeNames = new ArrayList<>();
    /**
     * Parallel to typeNames: the value at the same index is what is sent as type for the displayed
     * title.
     */
    private List<String> typeValues = new ArrayList<>();
    /**
     * Order matters, because readFilters maps index 0..3 to statusCode 1..4.
     */
    private List<String> stateOptions = new ArrayList<>();

    // 商家列表
    private List<String> agentLabels = new ArrayList<>(); // 商家:手机号; ID:xxx
    /**
     * Parallel to agentLabels. Index 0 holds the empty ID paired with the 未选择 placeholder, so
     * choosing that placeholder clears the merchant filter.
     */
    private List<String> agentIds = new ArrayList<>();

    /**
     * Starts empty and takes the first type's value once the type list arrives.
     */
    private String typeId = "";      // 选中的类型值
    private int statusCode = 1;      // 状态码：1未使用,2已使用,3已冻结,4已过期
    /**
     * Empty means no t_user_id is sent. It is also compared with the transfer target to block
     * moving cards to the merchant already filtered on.
     */
    private String agentUserId = ""; // 选中的商家ID
    private String cardNum;
    private String batchNo;
    private String startCardNum;
    private String endCardNum;

    /**
     * 1-based page number. It is reset to 1 on search and reload, incremented by the scroll
     * listener and stepped back on a network error.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Set before a scroll-triggered page load and cleared in both callbacks, so the scroll
     * listener starts at most one page request at a time.
     */
    private boolean loading;
    private int searchMode = 0; // 查询方式：0全部,1按卡号,2按批号,3按范围
    /**
     * Copied from searchMode when a list response arrives. Bulk actions therefore use the mode of
     * the list on screen, not a selection the user changed afterwards without searching.
     */
    private int lastSearchMode = 0; // 上一次查询方式（操作时使用）

    // 划拨目标
    private String selectedAgentId = "";
    /**
     * Full label of the chosen transfer target, shown in the confirmation text.
     */
    private String transferTarget;
    private Dialog transferDialog;
    private Button cancelButton;
    private Button okButton;
    /**
     * Set to the same value as the mode argument of showAgentPicker; the select callback reads it
     * to decide whether to open the transfer confirmation.
     */
    private int pickerMode; // 1=筛选商家, 2=划拨目标

    // 查询方式选择
    private ImageView selImage1, selImage2, selImage3;

    /**
     * Besides returning the layout, sets up the context, Gson instance and user config that the
     * request callbacks and pickers read later.
     */
    @Override
    protected int getLayoutId() {
        context = getActivity();
        gson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.card_manager_frag;
    }

    /**
     * Binds the filter, search and action views to this click handler and fixes the four status
     * options. It also installs the bottom-of-scroll paging listener and starts the type request,
     * plus the merchant request in agent mode.
     */
    @Override
    protected void initRootView(View view) {
        // 获取是否代理模式
        if (getArguments() != null) {
            isDlMode = getArguments().getBoolean("isDL", false);
        }

        // 滚动控制
        scrollView = (MyScrollView) view.findViewById(R.id.myScrollview);
        LinearLayout v1 = (LinearLayout) view.findViewById(R.id.view_gone);
        scrollView.setFloatView(v1);

        listView = (MyList) view.findViewById(R.id.loadView);

        // 筛选栏
        typeText = (TextView) view.findViewById(R.id.tx_card_type);
        typeText.setOnClickListener(this);
        stateText = (TextView) view.findViewById(R.id.tx_card_state);
        stateText.setOnClickListener(this);
        agentText = (TextView) view.findViewById(R.id.tx_card_shangj);
        agentText.setOnClickListener(this);
        shangjGetText = (TextView) view.findViewById(R.id.tx_card_shangj_get);
        shangjGetText.setOnClickListener(this);

        // 商家选择栏（代理模式显示）
        LinearLayout linShangjSel = (LinearLayout) view.findViewById(R.id.lin_shangj_sel);
        LinearLayout linAllCard = (LinearLayout) view.findViewById(R.id.lin_all_card);

        // 搜索
        searchText = (TextView) view.findViewById(R.id.tx_card_search);
        searchText.setOnClickListener(this);
        cardNumEdit = (EditText) view.findViewById(R.id.edit_start_num);
        batchEdit = (EditText) view.findViewById(R.id.edit_end_num);
        totalNumText = (TextView) view.findViewById(R.id.tx_all_num);
        startCardEdit = (EditText) view.findViewById(R.id.edit_start_1);
        endCardEdit = (EditText) view.findViewById(R.id.edit_start_2);
        huaboText = (TextView) view.findViewById(R.id.tx_huabo);
        huaboText.setOnClickListener(this);
        dongjAllText = (TextView) view.findViewById(R.id.tx_dongj_all);
        dongjAllText.setOnClickListener(this);
        jiedAllText = (TextView) view.findViewById(R.id.tx_jied_all);
        jiedAllText.setOnClickListener(this);

        // 查询方式切换
        selImage1 = (ImageView) view.findViewById(R.id.img_sel_1);
        selImage2 = (ImageView) view.findViewById(R.id.img_sel_2);
        selImage3 = (ImageView) view.findViewById(R.id.img_sel_3);
        selImage1.setOnClickListener(this);
        selImage2.setOnClickListener(this);
        selImage3.setOnClickListener(this);

        // 适配器
        cardAdapter = new CardListAdapter(getActivity(), 1);
        listView.setAdapter(cardAdapter);

        // 状态选项
        stateOptions.add("未使用");
        stateOptions.add("已使用");
        stateOptions.add("已冻结");
        stateOptions.add("已过期");
        // The status filter starts at 未使用, matching the statusCode default of 1.
        stateText.setText(stateOptions.get(0));

        // 滑动到底部时加载下一页
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Detects the bottom when the content height is no more than the scroll
                        // offset plus the visible height. Example: content 2000, view 800 and
                        // offset 1200 give 2000 <= 2000, so the next page is requested; at offset
                        // 1100 it is not.
                        int scrollY = scrollView.getScrollY();
                        int height = scrollView.getHeight();
                        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                        if (scrollViewMeasuredHeight <= scrollY + height) {
                            if (!loading) {
                                // page is advanced before the request and onError steps it back. A
                                // successful but empty page leaves it advanced and the list
                                // unchanged.
                                page++;
                                loading = true;
                                loadCards();
                            }
                        }
                        break;
                }
                // Returning false lets the scroll view still handle the touch and keep scrolling.
                return false;
            }
        });

        // 代理模式：显示商家选择栏和划拨按钮
        if (isDlMode) {
            linShangjSel.setVisibility(View.VISIBLE);
            huaboText.setVisibility(View.VISIBLE);
            // Merchant options are fetched only in agent mode. Otherwise the lists stay empty, and
            // the merchant button shows a toast instead of a picker.
            loadAgents();
        } else {
            // 非代理模式：隐藏商家选择栏和划拨按钮
            linShangjSel.setVisibility(View.GONE);
            huaboText.setVisibility(View.GONE);
        }

        // 加载卡片类型
        loadCardTypes();
    }

    /**
     * Posts to card/cardtype through ApiClient and, on a 200 response, fills the parallel
     * name/value lists and selects the first type. Only then is the first card page requested, so
     * no list is loaded if this call fails, returns another code or cannot be parsed.
     */
    private void loadCardTypes() {
        ApiClient.postWithDefaults("card", "cardtype", new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.getInt("code") == 200) {
                        Card_Type_Bean ctb = gson.fromJson(json, Card_Type_Bean.class);
                        List<Card_Type_Bean.DataBean> data = ctb.getData();
                        if (data != null && data.size() > 0) {
                            for (Card_Type_Bean.DataBean b : data) {
                                typeNames.add(b.getTitle());
                                typeValues.add(b.getVal());
                            }
                            if (typeNames.size() > 0) {
                                // Selecting index 0 keeps typeId and typeText in step; readFilters
                                // later maps the text back to this same value.
                                typeId = typeValues.get(0);
                                typeText.setText(typeNames.get(0));
                            }
                        }
                        // Runs on every 200 response, even when no types came back, in which case
                        // typeId stays empty.
                        loadCards();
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

    private void loadAgents() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "trader");
        // Requests all merchants with type=trader and builds the picker labels when at least one
        // comes back. Other codes and failures leave the picker empty.
        ApiClient.postWithParams("agent", "traderall", params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject obj = new JSONObject(json);
                    if (obj.getInt("code") == 200) {
                        UsersBean ub = gson.fromJson(json, UsersBean.class);
                        List<UsersBean.DataBean> data = ub.getData();
                        if (data.size() > 0) {
                            addAgentOptions(data);
                        }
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
     * Always puts the 未选择 placeholder first with an empty ID, then one label per merchant at the
     * same index as its ID. Labels end with "ID:" plus the ID because showAgentPicker recovers the
     * transfer target from the text after the last colon.
     */
    private void addAgentOptions(List<UsersBean.DataBean> data) {
        agentLabels.add("未选择");
        agentIds.add("");
        for (UsersBean.DataBean b : data) {
            agentIds.add(b.getId());
            agentLabels.add("商家:" + b.getMobile() + "; " + "ID:" + b.getId());
        }
    }

    /**
     * Builds one list request from the current fields, so callers must set page, filters and
     * search inputs first. Only the parameters of the active searchMode are added, and empty
     * inputs are skipped, so mode 1 with a blank card number queries like mode 0.
     */
    private void loadCards() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        // The sign is the DesEncryptor output for the text card,alist joined with
        // Configure.sign_key; submitCardAction builds its own from card,ado.
        params.put("sign", DesEncryptor.encrypt("card,alist," + Configure.sign_key));
        params.put("type", String.valueOf(typeId));
        params.put("status", String.valueOf(statusCode));
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");

        if (searchMode == 1 && !TextUtils.isEmpty(cardNum)) {
            params.put("card_num", String.valueOf(cardNum));
        }
        if (searchMode == 2 && !TextUtils.isEmpty(batchNo)) {
            params.put("batch", String.valueOf(batchNo));
        }
        if (searchMode == 3) {
            if (!TextUtils.isEmpty(startCardNum)) {
                params.put("start_num", String.valueOf(startCardNum));
            }
            if (!TextUtils.isEmpty(endCardNum)) {
                params.put("end_num", String.valueOf(endCardNum));
            }
        }
        // agentUserId is set only by readFilters; the placeholder choice yields an empty ID and
        // therefore no merchant filter.
        if (!TextUtils.isEmpty(agentUserId)) {
            params.put("t_user_id", agentUserId);
        }

        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "card/alist")
                .params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                        // Undoes the increment made by the scroll listener so the same page is
                        // asked for again on the next scroll; page 1 is never reduced.
                        if (page > 1) {
                            page--;
                        }
                        loading = false;
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            // Recorded before parsing, so even a non-200 or unparsable response
                            // updates the mode later used by submitCardAction.
                            lastSearchMode = searchMode;
                            JSONObject obj = new JSONObject(response);
                            String msg = obj.getString("msg");
                            if (obj.getInt("code") == 200) {
                                SJCardBean sb = gson.fromJson(response, SJCardBean.class);
                                List<SJCardBean.DataBean> cards = sb.getData();
                                if (cards != null && cards.size() > 0) {
                                    // Page 1 replaces the adapter contents and later pages append.
                                    // A null or empty data list changes nothing.
                                    if (page == 1) {
                                        cardAdapter.setCards(cards);
                                    } else {
                                        cardAdapter.addCards(cards);
                                    }
                                    cardAdapter.notifyDataSetChanged();
                                }
                            } else if (obj.getInt("code") == 401) {
                                // A 401 code calls navigateToLogin instead of showing the server
                                // message.
                                navigateToLogin();
                            } else {
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                        // Cleared after every response, parsed or not, so scrolling can request
                        // again.
                        loading = false;
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // dialog_cancel and dialog_ok reach this switch because showTransferDialog registers this
        // fragment on the dialog buttons.
        switch (v.getId()) {
            // === 类型筛选 ===
            case R.id.tx_card_type:
                // The popup is given the TextView itself. The chosen value is recovered later from
                // that TextView's text by readFilters, not through a callback.
                RouteUtils.showSelectPopup(getActivity(), typeText.getWidth(), typeNames, typeText);
                break;

            // === 状态筛选 ===
            case R.id.tx_card_state:
                RouteUtils.showSelectPopup(getActivity(), stateText.getWidth(), stateOptions, stateText);
                break;

            // === 商家筛选 ===
            case R.id.tx_card_shangj:
                // The label list is empty until loadAgents succeeds, and always empty in non-agent
                // mode, so a toast replaces the picker.
                if (agentLabels.size() > 0) {
                    pickerMode = 1;
                    showAgentPicker(1, agentLabels);
                } else {
                    Toast.makeText(context, getString(R.string.vip_no_yys), Toast.LENGTH_SHORT).show();
                }
                break;

            // === 搜索查询 ===
            case R.id.tx_card_search:
                // Filters are re-read from the displayed texts, and all four inputs are captured
                // before validation. Inputs for a mode that is not selected are stored but never
                // sent.
                readFilters();
                cardNum = cardNumEdit.getText().toString().trim();
                batchNo = batchEdit.getText().toString().trim();
                startCardNum = startCardEdit.getText().toString().trim();
                endCardNum = endCardEdit.getText().toString().trim();

                // Each mode requires its own inputs: mode 1 a card number, mode 2 a batch, mode 3
                // both range ends, and mode 0 none. A failed check returns before page or list are
                // touched.
                if (searchMode == 1 && TextUtils.isEmpty(cardNum)) {
                    showToast(getString(R.string.card_cx_e));
                    return;
                }
                if (searchMode == 2 && TextUtils.isEmpty(batchNo)) {
                    showToast(getString(R.string.card_cx_ed));
                    return;
                }
                if (searchMode == 3) {
                    if (TextUtils.isEmpty(startCardNum)) {
                        showToast(getString(R.string.card_cx_1));
                        return;
                    }
                    if (TextUtils.isEmpty(endCardNum)) {
                        showToast(getString(R.string.card_cx_2));
                        return;
                    }
                }

                // A new search always starts from page 1 with an emptied list, so old rows are not
                // mixed with the new results.
                page = 1;
                if (cardAdapter != null) {
                    cardAdapter.clearCards();
                    cardAdapter.notifyDataSetChanged();
                }
                showLoadingDialog(context, getString(R.string.loading));
                loadCards();
                break;

            // === 划拨到商家 ===
            case R.id.tx_huabo:
                // Filters are read here so that agentUserId is current for the same-merchant check
                // made when the transfer is confirmed.
                readFilters();
                if (agentLabels.size() > 0) {
                    pickerMode = 2;
                    showAgentPicker(2, agentLabels);
                } else {
                    Toast.makeText(context, getString(R.string.vip_no), Toast.LENGTH_SHORT).show();
                }
                break;

            // === 全部冻结 ===
            case R.id.tx_dongj_all:
                readFilters();
                // Sent straight to card/ado with the current type and status and the inputs of the
                // last answered search; no confirmation dialog is shown.
                submitCardAction("2");
                break;

            // === 全部解冻 ===
            case R.id.tx_jied_all:
                readFilters();
                submitCardAction("3");
                break;

            // === 划拨确认对话框 - 取消 ===
            case R.id.dialog_cancel:
                if (transferDialog != null) {
                    transferDialog.dismiss();
                }
                break;

            // === 划拨确认对话框 - 确认 ===
            case R.id.dialog_ok:
                // The dialog is closed before the checks, so a rejected target still dismisses it.
                if (transferDialog != null) {
                    transferDialog.dismiss();
                }
                // Empty when the placeholder was picked as target.
                if (TextUtils.isEmpty(selectedAgentId)) {
                    Toast.makeText(context, getString(R.string.vip_sel), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Rejects a target equal to the merchant currently used as filter. Example: a
                // filter ID of 57 and a target of 57 show vip_sel_no, and nothing is sent.
                if (agentUserId.equals(selectedAgentId)) {
                    Toast.makeText(context, getString(R.string.vip_sel_no), Toast.LENGTH_SHORT).show();
                    return;
                }
                submitCardAction("1"); // 1=划拨
                break;

            // === 查询方式选择：卡号查询 ===
            case R.id.img_sel_1:
                // Each image toggles its own mode, and the same pattern repeats for the other two.
                // Tapping the active one returns to mode 0 with all three unchecked; tapping
                // another selects it and unchecks the rest, so at most one mode is on.
                if (searchMode == 1) {
                    searchMode = 0;
                    selImage1.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage2.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage3.setImageResource(R.mipmap.ic_uncheck_normal);
                } else {
                    searchMode = 1;
                    selImage1.setImageResource(R.mipmap.ic_check_sel);
                    selImage2.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage3.setImageResource(R.mipmap.ic_uncheck_normal);
                }
                break;

            // === 查询方式选择：批号查询 ===
            case R.id.img_sel_2:
                if (searchMode == 2) {
                    searchMode = 0;
                    selImage1.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage2.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage3.setImageResource(R.mipmap.ic_uncheck_normal);
                } else {
                    searchMode = 2;
                    selImage1.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage2.setImageResource(R.mipmap.ic_check_sel);
                    selImage3.setImageResource(R.mipmap.ic_uncheck_normal);
                }
                break;

            // === 查询方式选择：范围查询 ===
            case R.id.img_sel_3:
                if (searchMode == 3) {
                    searchMode = 0;
                    selImage1.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage2.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage3.setImageResource(R.mipmap.ic_uncheck_normal);
                } else {
                    searchMode = 3;
                    selImage1.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage2.setImageResource(R.mipmap.ic_uncheck_normal);
                    selImage3.setImageResource(R.mipmap.ic_check_sel);
                }
                break;
        }
    }

    // === 显示划拨确认对话框 ===
    private void showTransferDialog() {
        // Inflates act_dialog into a new AlertDialog on each call, replacing the previous dialog
        // reference. Both buttons route back to onClick, where dialog_ok performs the transfer.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.act_dialog, null);
        transferDialog = new AlertDialog.Builder(getActivity()).create();
        transferDialog.show();
        transferDialog.setCanceledOnTouchOutside(true);
        transferDialog.getWindow().setContentView(layout);
        cancelButton = (Button) layout.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(this);
        okButton = (Button) layout.findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(this);
        TextView vipText = (TextView) layout.findViewById(R.id.dialog_text_about);
        vipText.setText("确定划拨到 " + transferTarget + "?");
    }

    /**
     * 显示商家选择器
     * mode=1: 用于筛选商家
     * mode=2: 用于划拨目标
     */
    private void showAgentPicker(final int mode, List<String> options) {
        // Copies the options so the select callback indexes its own list rather than the live
        // agentLabels.
        final List<String> opts = new ArrayList<>();
        opts.addAll(options);
        final String ok = getString(R.string.sel_meua);

        OptionsPickerView picker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                String text = opts.get(i);
                // Mode 1 only changes agentText; the filter ID is resolved later by readFilters.
                // Mode 2 takes the text after the last colon, e.g. "商家:123; ID:57" gives "57",
                // while the placeholder clears the target.
                if (mode == 1) {
                    // 筛选商家
                    agentText.setText(text);
                } else {
                    // 选择划拨目标
                    transferTarget = text;
                    if (!TextUtils.isEmpty(text) && !text.equals("未选择")) {
                        String agentId = text.substring(text.lastIndexOf(":") + 1, text.length());
                        selectedAgentId = agentId;
                    } else {
                        selectedAgentId = "";
                    }
                }
                // Opens the confirmation only for transfer picks with a real target; picking the
                // placeholder just clears the target.
                if (pickerMode == 2 && !TextUtils.isEmpty(selectedAgentId)) {
                    showTransferDialog();
                }
            }
        }).setTitleText(ok)
                .a(Color.WHITE)
                .e(Color.BLACK).f(Color.BLACK)
                .d(20)
                .b(16).c(16)
                .a(false)
                .build();
        picker.setPicker(opts);
        picker.show();
    }

    // 从UI读取当前筛选条件
    private void readFilters() {
        // Maps the visible texts back to request values. A type text not in typeNames leaves
        // typeId as it was, and a status matching none of the four options falls back to 1. A
        // merchant text matching no label leaves agentUserId at its previous value.
        String type = typeText.getText().toString().trim();
        String state = stateText.getText().toString().trim();
        String agent = agentText.getText().toString().trim();

        // 获取类型值
        if (!TextUtils.isEmpty(type) && typeNames.contains(type)) {
            int idx = typeNames.indexOf(type);
            typeId = typeValues.get(idx);
        }

        // 获取状态码
        if (state.equals(stateOptions.get(0))) statusCode = 1;
        else if (state.equals(stateOptions.get(1))) statusCode = 2;
        else if (state.equals(stateOptions.get(2))) statusCode = 3;
        else if (state.equals(stateOptions.get(3))) statusCode = 4;
        else statusCode = 1;

        // 获取商家ID
        for (String label : agentLabels) {
            // indexOf finds the ID at the label's position in the parallel list; with duplicate
            // labels, the first match's ID is used.
            if (agent.equals(label)) {
                int idx = agentLabels.indexOf(label);
                agentUserId = agentIds.get(idx);
            }
        }
    }

    /**
     * Refreshes after a successful action by re-reading the filters, card number and batch, then
     * reloading page 1 into an emptied list. The range inputs are not re-read, so startCardNum and
     * endCardNum keep their values from the last search. No loading dialog is shown here.
     */
    public void reload() {
        readFilters();
        cardNum = cardNumEdit.getText().toString().trim();
        batchNo = batchEdit.getText().toString().trim();
        page = 1;
        if (cardAdapter != null) {
            cardAdapter.clearCards();
            cardAdapter.notifyDataSetChanged();
        }
        loadCards();
    }

    // === 提交卡操作（划拨/冻结/解冻） ===
    private void submitCardAction(String action) {
        // Sends one card/ado request using typeId and statusCode from readFilters and the search
        // inputs that match lastSearchMode. The range is sent as start_card and end_card here,
        // while the list request uses start_num and end_num.
        showLoadingDialog(context, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("action", action); // 1=划拨,2=全部冻结,3=全部解冻
        params.put("sign", DesEncryptor.encrypt("card,ado," + Configure.sign_key));
        params.put("type", typeId);
        params.put("status", String.valueOf(statusCode));
        params.put("exchange_gold", "true");
        params.put("mobile_globle_model", "android");

        // Added for any action while a transfer target is set, since selectedAgentId keeps its
        // value after a transfer pick.
        if (!TextUtils.isEmpty(selectedAgentId)) {
            params.put("t_trader_id", selectedAgentId);
        }
        if (lastSearchMode == 1 && !TextUtils.isEmpty(cardNum)) {
            params.put("card_num", String.valueOf(cardNum));
        }
        if (lastSearchMode == 2 && !TextUtils.isEmpty(batchNo)) {
            params.put("batch", String.valueOf(batchNo));
        }
        if (lastSearchMode == 3) {
            if (!TextUtils.isEmpty(startCardNum)) {
                params.put("start_card", String.valueOf(startCardNum));
            }
            if (!TextUtils.isEmpty(endCardNum)) {
                params.put("end_card", String.valueOf(endCardNum));
            }
        }

        OkHttpUtils.post()
                .url(AppConfig.baseUrl + "card/ado")
                .params(params)
                .addHeader("Authorization", "Bearer " + userConfig.token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络异常，请检查重试...");
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String msg = obj.getString("msg");
                            // The server message is shown for every parsed response. Only code 200
                            // triggers reload, which clears the list and reloads page 1 with the
                            // same filters.
                            showToast(msg);
                            if (obj.getInt("code") == 200) {
                                reload();
                            }
                        } catch (Exception e) {
                            showToast("网络异常，请检查重试...");
                        }
                        // The loading dialog opened at the start of this method is dismissed on
                        // every response path, including parse failures.
                        dismissLoadingDialog();
                    }
                });
    }
}
