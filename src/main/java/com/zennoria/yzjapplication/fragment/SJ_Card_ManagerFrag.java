/*
 * Lists cards from the "traderscore/cardlist" endpoint in pages and sends bulk actions to
 * "traderscore/carddo". The list can be narrowed by type, status and an optional user id, plus one
 * of three search modes: card number, batch, or start/end range. Clicks arrive in onClick, which
 * usually calls readFilters to turn the filter views' text into codes and then hands off to
 * loadCards or submitAction. loadCards sends a signed form POST with a bearer token, and its
 * parser replaces the adapter rows on page 1 or appends them on later pages. Scrolling to the
 * bottom increments page, and the loading flag stops requests from overlapping. A picker over
 * shelfNames either sets the user filter (mode 1) or picks a transfer target and opens a
 * confirmation dialog (mode 2).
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
import com.zennoria.yzjapplication.adapter.CardAdapter;
import com.zennoria.yzjapplication.base.BaseLazyFragment;
import com.zennoria.yzjapplication.bean.Configure;
import com.zennoria.yzjapplication.bean.SJ_jf_CardBean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.MyList;
import com.zennoria.yzjapplication.custom.MyScrollView;
import com.zennoria.yzjapplication.net.AppConfig;
import com.zennoria.yzjapplication.tools.RouteUtils;
import com.zennoria.yzjapplication.tools.DesEncryptor;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Registers itself as the listener for every clickable view it wires up, including the dialog
 * buttons, so all taps are dispatched by view id in onClick.
 */
public class SJ_Card_ManagerFrag extends BaseLazyFragment implements View.OnClickListener {
    private UserConfig userConfig;

    private MyScrollView scrollView;
    private MyList listView;
    private CardAdapter adapter;
    /**
     * One-based page sent as "page". The scroll listener increments it, searches and refreshList
     * reset it to 1, and onError decrements it so a failed page is requested again.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * The order of these two lists matters: readFilters maps positions 0 to 3 to the status codes
     * 1 to 4 and the type codes "", "1", "2", "3".
     */
    private List<String> stateItems = new ArrayList<>();
    private List<String> typeItems = new ArrayList<>();
    private TextView cardTypeView;
    private TextView cardStateView;
    private TextView shelfView;
    private TextView shelfGetText;
    private ImageView selectImage1;
    private ImageView selectImage2;
    private ImageView selectImage3;
    private EditText cardNumInput;
    private EditText batchNumInput;
    private EditText startNumInput;
    private EditText endNumInput;
    private String cardNum;
    private String batchNum;
    private String startNum;
    private String endNum;

    private TextView allNumView;
    private TextView freezeAllText;
    private TextView unfreezeAllText;
    private TextView transferView;
    private TextView searchButton;
    /**
     * Empty means no type filter. It is still sent as "type" on every list request.
     */
    private String typeCode = "";
    private int stateCode = 1;//1-未使用2-已使用3-已冻结4-已过期
    /**
     * Parallel lists: the name at index i belongs to the id at index i. Both pickers refuse to
     * open while shelfNames is empty.
     */
    private List<String> shelfNames = new ArrayList<>();
    private List<String> shelfIds = new ArrayList<>();
    /**
     * Sent as "t_user_id" only when non-empty. readFilters sets it only when the shelf text
     * matches a name, so otherwise it keeps its earlier value.
     */
    private String filterUserId = "";
    private String targetName = "";
    /**
     * The text after the last colon of the picked transfer item, or empty when nothing usable was
     * picked.
     */
    private String pickedUserId = "";
    /**
     * Guards scroll-driven paging. It is set before the request and cleared in both the error and
     * the response paths.
     */
    private boolean loading = false;
    private Gson gson;
    private int mode = 0;//1下级会员筛选2划拨
    private Dialog transferDialog;
    private Button cancelButton, okButton;
    private Context context;
    /**
     * 1 = card number, 2 = batch, 3 = start/end range. It is switched by the three check images.
     */
    private int searchMode = 1;
    /**
     * Copied from searchMode whenever a list response is parsed. Bulk actions then use the
     * criteria of the list that was loaded, not a radio choice changed later.
     */
    private int lastSearchMode = 0;

    @Override
    protected int getLayoutId() {
        // Sets context, gson and userConfig as a side effect, because loadCards, the toasts and
        // the dialogs all read them.
        context = getActivity();
        gson = new Gson();
        userConfig = UserConfig.instance();
        return R.layout.sj_card_manager_frag;
    }

    @Override
    protected void initRootView(View rootView) {
        scrollView = rootView.findViewById(R.id.myScrollview);
        LinearLayout linearLayout = rootView.findViewById(R.id.view_gone);
        scrollView.setFloatView(linearLayout);
        listView = rootView.findViewById(R.id.loadView);

        cardTypeView = rootView.findViewById(R.id.tx_card_type);
        cardTypeView.setOnClickListener(this);

        cardStateView = rootView.findViewById(R.id.tx_card_state);
        cardStateView.setOnClickListener(this);

        shelfView = rootView.findViewById(R.id.tx_card_shangj);
        shelfView.setOnClickListener(this);

        shelfGetText = rootView.findViewById(R.id.tx_card_shangj_get);
        shelfGetText.setOnClickListener(this);

        LinearLayout linlay1 = rootView.findViewById(R.id.lin_shangj_sel);
        LinearLayout linlay2 = rootView.findViewById(R.id.lin_all_card);

        searchButton = rootView.findViewById(R.id.tx_card_search);
        searchButton.setOnClickListener(this);

        // Despite the layout ids, the first field feeds cardNum (search mode 1) and the second
        // feeds batchNum (mode 2).
        cardNumInput = rootView.findViewById(R.id.edit_start_num);
        batchNumInput = rootView.findViewById(R.id.edit_end_num);

        allNumView = rootView.findViewById(R.id.tx_all_num);
        transferView = rootView.findViewById(R.id.tx_huabo);
        transferView.setOnClickListener(this);
        freezeAllText = rootView.findViewById(R.id.tx_dongj_all);
        freezeAllText.setOnClickListener(this);
        unfreezeAllText = rootView.findViewById(R.id.tx_jied_all);
        unfreezeAllText.setOnClickListener(this);

        selectImage1 = rootView.findViewById(R.id.img_sel_1);
        selectImage2 = rootView.findViewById(R.id.img_sel_2);
        selectImage3 = rootView.findViewById(R.id.img_sel_3);
        selectImage1.setOnClickListener(this);
        selectImage2.setOnClickListener(this);
        selectImage3.setOnClickListener(this);

        // Range bounds used only in search mode 3.
        startNumInput = rootView.findViewById(R.id.edit_start_1);
        endNumInput = rootView.findViewById(R.id.edit_start_2);

        adapter = new CardAdapter(getActivity());
        listView.setAdapter(adapter);

        stateItems.add("未使用");
        stateItems.add("已使用");
        stateItems.add("已冻结");
        stateItems.add("已过期");

        typeItems.add("全部");
        typeItems.add("电话卡");
        typeItems.add("兑换卡");
        typeItems.add("混合卡");

        // Selecting index 0 of both lists makes readFilters yield typeCode "" and stateCode 1, the
        // same values the fields start with.
        cardTypeView.setText(typeItems.get(0));
        cardStateView.setText(stateItems.get(0));

        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        scrollView.getScrollY();                     //当前的滑动位置
                        int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight(); //控件的布局高度
                        // Detects the bottom of the scroll. For example, with content height 2000,
                        // viewport 800 and scrollY 1200, 2000 <= 2000 holds and the next page is
                        // requested.
                        if (scrollViewMeasuredHeight <= (scrollView.getScrollY() + scrollView.getHeight())) {
                            // ACTION_MOVE fires many times per drag. Without this check, page
                            // would be incremented once per event while a request is still in
                            // flight.
                            if (!loading) {
                                page++;
                                loading = true;
                                loadCards();
                            }
                        }
                        break;
                }
                // Returning false leaves the touch to the scroll view, so normal scrolling
                // continues.
                return false;
            }
        });

        // First load uses page 1 and the default filters. cardNum is still null, so no card_num is
        // sent.
        loadCards();
    }

    /**
     * Reads only fields, never views. Callers must run readFilters and copy the inputs into
     * cardNum, batchNum, startNum and endNum first.
     */
    private void loadCards() {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // The signature is the DES-encrypted string made of the endpoint pair and
        // Configure.sign_key. submitAction builds the same string with "carddo" in place of
        // "cardlist".
        String sign = "traderscore,cardlist," + Configure.sign_key;
        params.put("sign", DesEncryptor.encrypt(sign));
        params.put("exchange_gold","true");
        params.put("type", typeCode);
        params.put("status", String.valueOf(stateCode));
        // Only the criteria of the current searchMode are sent, and only when non-empty. Values
        // left over from the other modes stay in their fields but are ignored.
        if (searchMode == 1) {
            if (!TextUtils.isEmpty(cardNum)) {
                params.put("card_num", String.valueOf(cardNum));
            }
        }
        if (searchMode == 2) {
            if (!TextUtils.isEmpty(batchNum)) {
                params.put("batch", String.valueOf(batchNum));
            }
        }
        if (searchMode == 3) {
            if (!TextUtils.isEmpty(startNum)) {
                params.put("start_num", String.valueOf(startNum));
            }
            if (!TextUtils.isEmpty(endNum)) {
                params.put("end_num", String.valueOf(endNum));
            }
        }
        // The user filter is sent in every search mode.
        if (!TextUtils.isEmpty(filterUserId)) {
            params.put("t_user_id", filterUserId);
        }
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder builder = post.url(AppConfig.baseUrl + "traderscore/cardlist").params(params);
        builder.addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
                // Undoes the scroll listener's increment so the next bottom reach retries the same
                // page. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                loading = false;
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                parseCardList(response, id);
            }

            private void parseCardList(String response, int id) {
                try {
                    // Set before any parsing, so it is updated even when the code is not 200 or
                    // parsing throws.
                    lastSearchMode = searchMode;
                    JSONObject json = new JSONObject(response);
                    // A missing "msg" or "code" key throws JSONException, which ends in the
                    // generic network toast below.
                    String message = json.getString("msg");
                    if (json.getInt("code") == 200) {
                        SJ_jf_CardBean card = gson.fromJson(response, SJ_jf_CardBean.class);
                        SJ_jf_CardBean.DataBeanX dataBeanX = card.getData();
                        if (dataBeanX != null) {
                            List<SJ_jf_CardBean.DataBeanX.DataBean> cards = dataBeanX.getData();
                            // An empty or missing list leaves the adapter untouched, and page is
                            // not rolled back in that case.
                            if (cards != null && cards.size() > 0) {
                                // Page 1 replaces the rows; any later page appends to them.
                                if (page == 1) {
                                    adapter.setList(cards);
                                } else {
                                    adapter.addList(cards);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (json.getInt("code") == 401) {
                        navigateToLogin();
                    } else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("网络异常，请检查重试...");
                }
                // Runs after success, error codes and caught exceptions alike, so scroll paging is
                // always re-enabled once a response arrives.
                loading = false;
                dismissLoadingDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_dongj_all:
                // Sends action 1 with whatever card fields and lastSearchMode the last search left
                // behind.
                submitAction("1");
                break;

            case R.id.tx_jied_all:
                // Refreshes the type, state and user codes before sending action 2.
                readFilters();
                submitAction("2");
                break;

            case R.id.tx_card_type: {
                // The popup's choice ends up as the text of cardTypeView, and readFilters later
                // turns that text back into typeCode.
                RouteUtils.showSelectPopup(getActivity(), cardTypeView.getWidth(), typeItems, cardTypeView);
            }
            break;

            case R.id.tx_card_state: {
                RouteUtils.showSelectPopup(getActivity(), cardStateView.getWidth(), stateItems, cardStateView);
            }
            break;

            case R.id.tx_card_shangj: {
                if (shelfNames.size() > 0) {
                    // Mode 1 only shows the picked name in shelfView. The matching id is resolved
                    // later by readFilters.
                    mode = 1;
                    showPicker(1, shelfNames);
                } else {
                    Toast.makeText(context, getString(R.string.vip_no_yys), Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.tx_huabo: {
                // Runs readFilters first so that filterUserId reflects the current shelf choice;
                // dialog_ok compares it with the transfer target.
                readFilters();
                if (shelfNames.size() > 0) {
                    mode = 2;
                    showPicker(2, shelfNames);
                } else {
                    Toast.makeText(context, getString(R.string.vip_no), Toast.LENGTH_SHORT).show();
                }
            }
            break;

            case R.id.tx_card_search: {
                readFilters();
                // All four inputs are captured, but only the ones for the current searchMode are
                // checked. A failed check returns before page or the adapter is touched, so the
                // current list stays on screen.
                cardNum = cardNumInput.getText().toString().trim();
                batchNum = batchNumInput.getText().toString().trim();
                startNum = startNumInput.getText().toString().trim();
                endNum = endNumInput.getText().toString().trim();
                if (searchMode == 1) {
                    if (TextUtils.isEmpty(cardNum)) {
                        showToast(getString(R.string.card_cx_e));
                        return;
                    }
                }

                if (searchMode == 2) {
                    if (TextUtils.isEmpty(batchNum)) {
                        showToast(getString(R.string.card_cx_ed));
                        return;
                    }
                }

                if (searchMode == 3) {
                    if (TextUtils.isEmpty(startNum)) {
                        showToast(getString(R.string.card_cx_1));
                        return;
                    }

                    if (TextUtils.isEmpty(endNum)) {
                        showToast(getString(R.string.card_cx_2));
                        return;
                    }
                }
                // Clears the old rows before the request so that the page-1 response replaces them
                // rather than mixing with them.
                page = 1;
                if (adapter != null) {
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                }
                // The dialog is dismissed in both callbacks of loadCards.
                showLoadingDialog(context, getString(R.string.loading));
                loadCards();
            }
            break;

            case R.id.img_sel_1: {
                // The three images act as a radio group: each tap checks one image and unchecks
                // the other two.
                searchMode = 1;
                selectImage1.setImageResource(R.mipmap.ic_check_sel);
                selectImage2.setImageResource(R.mipmap.ic_uncheck_normal);
                selectImage3.setImageResource(R.mipmap.ic_uncheck_normal);
            }
            break;

            case R.id.img_sel_2: {
                searchMode = 2;
                selectImage1.setImageResource(R.mipmap.ic_uncheck_normal);
                selectImage2.setImageResource(R.mipmap.ic_check_sel);
                selectImage3.setImageResource(R.mipmap.ic_uncheck_normal);
            }
            break;

            case R.id.img_sel_3: {
                searchMode = 3;
                selectImage1.setImageResource(R.mipmap.ic_uncheck_normal);
                selectImage2.setImageResource(R.mipmap.ic_uncheck_normal);
                selectImage3.setImageResource(R.mipmap.ic_check_sel);
            }
            break;

            case R.id.dialog_cancel: {
                if (transferDialog != null) {
                    transferDialog.dismiss();
                }
            }
            break;

            case R.id.dialog_ok: {
                if (transferDialog != null) {
                    transferDialog.dismiss();
                }
                // Re-reads the card number and batch, but not the range fields. submitAction picks
                // which values to send by lastSearchMode.
                cardNum = cardNumInput.getText().toString().trim();
                batchNum = batchNumInput.getText().toString().trim();
                // Empty when the picker chose an empty item or the "未选择" entry.
                if (TextUtils.isEmpty(pickedUserId)) {
                    Toast.makeText(context, getString(R.string.vip_sel), Toast.LENGTH_SHORT).show();
                    return;
                }

                // Choosing the same user that is set as the list filter is rejected with a toast
                // and no request is sent.
                if (filterUserId.equals(pickedUserId)) {
                    Toast.makeText(context, getString(R.string.vip_sel_no), Toast.LENGTH_SHORT).show();
                } else {
                    submitAction("1");
                }
            }
            break;
        }
    }

    private void showTransferDialog() {
        // Each call builds a new dialog and overwrites transferDialog, which the dialog buttons
        // then dismiss.
        RelativeLayout relLay = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.act_dialog, null);
        transferDialog = new AlertDialog.Builder(getActivity()).create();
        transferDialog.show();
        transferDialog.setCanceledOnTouchOutside(true);
        // Content is set after show() because AlertDialog installs its own layout when first
        // shown, which would replace a view set earlier.
        transferDialog.getWindow().setContentView(relLay);

        // The buttons report to onClick under the ids dialog_cancel and dialog_ok.
        cancelButton = relLay.findViewById(R.id.dialog_cancel);
        cancelButton.setOnClickListener(this);

        okButton = relLay.findViewById(R.id.dialog_ok);
        okButton.setOnClickListener(this);

        TextView textView = relLay.findViewById(R.id.dialog_text_about);
        // targetName is the full picked item, including any text before the colon.
        textView.setText("确定划拨到 " + targetName + "?");
    }

    private void showPicker(final int type, List<String> list) {
        // Copies the list so that the index the picker reports still refers to the same entries
        // the picker showed.
        final List<String> items = new ArrayList<>();

        items.addAll(list);

        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String ss = items.get(options1);
                // Type 1 only updates shelfView; targetName and pickedUserId keep their previous
                // values.
                if (type == 1) {
                    shelfView.setText(ss);
                } else {
                    targetName = ss;
                    if (TextUtils.isEmpty(ss) || ss.equals("未选择")) {
                        pickedUserId = "";
                    } else {
                        // The id is the text after the last colon, for example "Name:1024" gives
                        // "1024". Without a colon, lastIndexOf returns -1 and the whole string
                        // becomes the id.
                        int start = ss.lastIndexOf(":");//返回在此序列中最后一次出现指定字符的索引
                        String newest = ss.substring(start + 1, ss.length());
                        pickedUserId = newest;
                    }
                }

                // Checks the mode field rather than type; onClick always sets both to the same
                // value before opening the picker.
                if (mode == 2) {//划拨
                    if (!TextUtils.isEmpty(pickedUserId)) {
                        showTransferDialog();
                    }
                }
            }
        }).setTitleText(getString(R.string.sel_meua)).a(Color.WHITE).e(Color.BLACK).f(Color.BLACK).d(20).b(16).c(16).a(false).build();

        // One-level picker showing the copied items.
        pvOptions.setPicker(items);//一级选项
        pvOptions.show();
    }

    /**
     * Turns the on-screen filter text into request codes. Unknown type text falls back to "" and
     * unknown state text to 1.
     */
    private void readFilters() {
        String typeItem = cardTypeView.getText().toString().trim();
        String stateItem = cardStateView.getText().toString().trim();
        String shelfItem = shelfView.getText().toString().trim();

        if (typeItem.equals(typeItems.get(0))) {
            typeCode = "";
        } else if (typeItem.equals(typeItems.get(1))) {
            typeCode = "1";
        } else if (typeItem.equals(typeItems.get(2))) {
            typeCode = "2";
        } else if (typeItem.equals(typeItems.get(3))) {
            typeCode = "3";
        } else {
            typeCode = "";
        }

        if (stateItem.equals(stateItems.get(0))) {
            stateCode = 1;
        } else if (stateItem.equals(stateItems.get(1))) {
            stateCode = 2;
        } else if (stateItem.equals(stateItems.get(2))) {
            stateCode = 3;
        } else if (stateItem.equals(stateItems.get(3))) {
            stateCode = 4;
        } else {
            stateCode = 1;
        }

        // indexOf returns the first occurrence, so with duplicate names the id of the first one is
        // used. If no name matches, filterUserId stays as it was and cannot be cleared here.
        for (String name : shelfNames) {
            if (shelfItem.equals(name)) {
                int index = shelfNames.indexOf(name);//取得下标
                filterUserId = shelfIds.get(index);//取得用户Id
            }
        }
    }

    /**
     * Reloads page 1 without a loading dialog. startNum and endNum are not re-read, so range
     * searches reuse the values from the last search.
     */
    public void refreshList() {
        readFilters();
        cardNum = cardNumInput.getText().toString().trim();
        batchNum = batchNumInput.getText().toString().trim();
        page = 1;
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadCards();
    }

    /**
     * flag "1" or "2" is sent as "action". Only the card criteria chosen by lastSearchMode go with
     * it: no type, status or user filter.
     */
    private void submitAction(final String flag) {
        //flag 1冻结 2解冻
        showLoadingDialog(context, getString(R.string.loading));
        HashMap<String, String> params = new HashMap<>();
        params.put("action", flag);
        String sign = "traderscore,carddo," + Configure.sign_key;
        params.put("sign", DesEncryptor.encrypt(sign));
        params.put("exchange_gold","true");
        if (lastSearchMode == 1) {
            if (!TextUtils.isEmpty(cardNum)) {
                params.put("card_num", String.valueOf(cardNum));
            }
        }
        if (lastSearchMode == 2) {
            if (!TextUtils.isEmpty(batchNum)) {
                params.put("batch", String.valueOf(batchNum));
            }
        }
        if (lastSearchMode == 3) {
            if (!TextUtils.isEmpty(startNum)) {
                params.put("start_num", String.valueOf(startNum));
            }
            if (!TextUtils.isEmpty(endNum)) {
                params.put("end_num", String.valueOf(endNum));
            }
        }
        PostFormBuilder post = OkHttpUtils.post();
        PostFormBuilder builder = post.url(AppConfig.baseUrl + "traderscore/carddo").params(params);
        builder.addHeader("Authorization", "Bearer " + userConfig.token);
        builder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络异常，请检查重试...");
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                parseActionResult(response, id);
            }

            private void parseActionResult(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    String message = json.getString("msg");
                    // The server message is shown whether or not the action succeeded. Only code
                    // 200 reloads the list from page 1.
                    showToast(message);
                    if (json.getInt("code") == 200) {//成功
                        refreshList();
                    }
                } catch (Exception e) {
                    showToast("网络异常，请检查重试...");
                }
                // Reached after any response, so the loading dialog opened at the start of this
                // method is always closed.
                dismissLoadingDialog();
            }
        });
    }
}
