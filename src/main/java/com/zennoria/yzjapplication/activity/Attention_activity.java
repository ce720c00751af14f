/*
 * Lets the user pick phone numbers from the cached address book into a whitelist, loads the set
 * already saved on the server, and uploads the final choice. initViews builds the contact list
 * from AddressBookCache, wires the side letter index, and then requests the saved numbers, which
 * seed selectedMap and the server lists. selectedMap (phone to name) holds the selection;
 * refreshSelection rebuilds the parallel selectedPhones/selectedNames lists from it and pushes
 * them to the contact adapter and the bottom bar. Group picks go through a popup that edits
 * tempSelectedMap and removedPhones, which are merged into selectedMap only when its OK button is
 * pressed.
 */
package com.zennoria.yzjapplication.activity;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.adapter.ContactPickerAdapter;
import com.zennoria.yzjapplication.adapter.SelectNumAdapter;
import com.zennoria.yzjapplication.adapter.ContactSelectAdapter;
import com.zennoria.yzjapplication.base.BaseActivity;
import com.zennoria.yzjapplication.bean.Phone_Bean;
import com.zennoria.yzjapplication.custom.Search_Phone;
import com.zennoria.yzjapplication.custom_phone.ContactView;
import com.zennoria.yzjapplication.net.ApiClient;
import com.zennoria.yzjapplication.tools.Contact;
import com.zennoria.yzjapplication.tools.AddressBookCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as listener for the contact list adapter, the bottom selected-number adapter and the
 * popup's adapter; every one of their callbacks edits either selectedMap or tempSelectedMap.
 */
public class Attention_activity extends BaseActivity implements ContactPickerAdapter.OnContactActionListener
        , SelectNumAdapter.OnNumSelectListener, ContactSelectAdapter.OnContactSelectListener {
    private Attention_activity activity;

    //搜索框
    private Search_Phone searchView;
    //自定义view
    private ContactView alphabetView;
    private ListView contactListView;
    //联系人
    private List<Contact> allContacts;
    /**
     * The list the contact adapter holds; search results replace its contents in place so the
     * adapter keeps the same reference, while allContacts stays the full set.
     */
    private List<Contact> displayedContacts;
    private ContactPickerAdapter contactAdapter;
    //字母索引
    private Object[] cachedData;
    private Map<String, Integer> letterPositions;
    private List<String> letterList;
    //已选择内容展示
    private LinearLayout selectedLayout;
    private ListView selectedListView;
    private SelectNumAdapter selectedAdapter;
    private ContactSelectAdapter pickDialogAdapter;
    /**
     * Parallel lists rebuilt from selectedMap: index k of both refers to the same entry, which the
     * finish button relies on when pairing them into Phone_Bean objects.
     */
    private List<String> selectedPhones = new ArrayList<>();
    private List<String> selectedNames = new ArrayList<>();
    //保存服务器上选择的电话号码
    private List<String> serverPhones = new ArrayList<>();
    private List<String> serverNames = new ArrayList<>();
    //完成选择
    private TextView finishButton;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Size of selectedMap as of the last refreshSelection; passed with allowNum to the adapters.
     */
    private int selectedCount;
    /**
     * The selection itself, phone number to contact name; as a HashMap each number appears once
     * and re-adding a number just replaces its name.
     */
    private HashMap<String, String> selectedMap = new HashMap<>();
    /**
     * Working copy for the popup: the selected entries whose name equals groupFilter, edited by
     * the popup's callbacks and merged into selectedMap on OK.
     */
    private HashMap<String, String> tempSelectedMap = new HashMap<>();
    //移除的号码
    private List<String> removedPhones = new ArrayList<>();
    /**
     * Stays -1 until the server returns allow_num; passed to the adapters with the current count.
     */
    private int allowNum = -1;
    /**
     * Level of the last group pick; filterSelectedByGroup compares stored names against it.
     */
    private String groupFilter;

    @Override
    protected int getLayoutId() {
        activity = this;
        return R.layout.attention_lay;
    }

    @Override
    protected void initViews() {
        //搜索框
        searchView = (Search_Phone) getView(R.id.contacts_search);
        searchView.setResultScreen(this);

        contactListView = (ListView) getView(R.id.contactsList);
        alphabetView = (ContactView) getView(R.id.contacts_abc);
        ((ImageView) getView(R.id.img_back)).setOnClickListener(this);

        selectedLayout = (LinearLayout) getView(R.id.lin_sel);
        selectedListView = (ListView) getView(R.id.listview_check);
        selectedAdapter = new SelectNumAdapter(activity);
        selectedAdapter.setListener(this);
        selectedListView.setAdapter(selectedAdapter);

        finishButton = (TextView) getView(R.id.tx_recharge_log);
        finishButton.setOnClickListener(this);

        // Start empty so loadCachedContacts can addAll into displayedContacts; allContacts is then
        // replaced by the cached list.
        allContacts = new ArrayList<>();
        displayedContacts = new ArrayList<>();

        //获取手机联系人
        loadCachedContacts();
        //设置字母索引
        setupLetterIndex();
        //判断服务器是否已有号码
        loadAllowedPhones();
    }

    /**
     * Fetches the whitelist already saved (type 1 on call/allowphone): allow_num becomes allowNum
     * and each entry of phones is put into selectedMap before applyServerSelection marks them. The
     * loading dialog is dismissed after success, a non-200 code, a JSONException, or a failure.
     */
    private void loadAllowedPhones() {
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("type", "1");
        ApiClient.postWithParams("call", "allowphone", mapParams, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(String response) {
                // onDestroy nulls selectedMap, so a response arriving after the screen has closed
                // is dropped here.
                if (selectedMap == null) return;
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("code");
                    if (code == 200) {
                        JSONObject dataObj = jsonObj.getJSONObject("data");
                        // allow_num is optional and arrives as a string; an empty value leaves
                        // allowNum at its previous value (-1 at start).
                        if (dataObj.has("allow_num")) {
                            String send_num = dataObj.getString("allow_num");
                            if (!TextUtils.isEmpty(send_num)) {
                                allowNum = Integer.valueOf(send_num);
                            }
                        }
                        if (dataObj.has("phones")){
                            JSONArray phonesArray = dataObj.getJSONArray("phones");
                            // An empty phones array leaves the selection untouched and skips
                            // applyServerSelection.
                            if (phonesArray.length() > 0) {
                                for (int k = 0; k < phonesArray.length(); k++) {
                                    JSONObject jsonPhone = (JSONObject) phonesArray.get(k);
                                    Phone_Bean phoneBean = gson.fromJson(jsonPhone.toString(), Phone_Bean.class);
                                    // Duplicate numbers in the response collapse to one key,
                                    // keeping the last name seen.
                                    selectedMap.put(phoneBean.getPhone(), phoneBean.getName());
                                }
                                //设置选中
                                applyServerSelection();
                            }
                        }
                    } else {
                        showToast(jsonObj.getString("msg"));
                    }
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

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void viewClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.img_back:
                finish();
                break;

            // Cancel only closes the popup; tempSelectedMap and removedPhones are simply left
            // behind because showPickDialog rebuilds them on the next opening.
            case R.id.tx_cancle: {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
            break;

            case R.id.ok: {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                //移除号码
                if (removedPhones.size() > 0) {
                    // Removals run before putAll so that a number unchecked and then checked again
                    // in the same popup ends up selected: removedPhones [A] and tempSelectedMap
                    // {A, B} leave both A and B in selectedMap.
                    for (String removePhone : removedPhones) {
                        selectedMap.remove(removePhone);
                    }
                }
                // Entries checked in the popup overwrite any existing name for the same number.
                selectedMap.putAll(tempSelectedMap);
                refreshSelection();

            }
            break;

            case R.id.tx_recharge_log:
                //完成
                if (selectedPhones.size() > 0) {
                    // Pairs the parallel lists by index into beans for upload; the order follows
                    // selectedMap's iteration.
                    List<Phone_Bean> phoneBeans = new ArrayList<>();
                    for (int k = 0; k < selectedPhones.size(); k++) {
                        Phone_Bean phone_bean = new Phone_Bean(selectedPhones.get(k), selectedNames.get(k));
                        phoneBeans.add(phone_bean);
                    }
                    //上传服务器
                    uploadPhones(phoneBeans);
                } else {
                    //拦截 提示为空
                    showToast("请先选择电话白名单");
                }
                break;

        }
    }

    /**
     * Saves the whitelist (type 2) with phones sent as a JSON array of Phone_Bean; on code 200 the
     * server's data string is shown and the screen closes, otherwise its msg is shown and the
     * selection stays for another try.
     */
    private void uploadPhones(List<Phone_Bean> phoneBeans) {
        showLoadingDialog(activity,getString(R.string.loading));
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("type", "2");
        mapParams.put("phones", gson.toJson(phoneBeans));
        ApiClient.postWithParams("call", "allowphone", mapParams, new ApiClient.ApiCallback() {

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int code = jsonObj.getInt("code");
                    if (code == 200) {
                        String msg = jsonObj.getString("data");
                        showToast(msg);
                        finish();
                    } else {
                        showToast(jsonObj.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call call, Exception e, int id) {
                dismissLoadingDialog();
                showToast("网络异常，请稍后重试");
            }
        });

    }

    /**
     * loadCacheData(0) always leaves cachedData non-null (an empty three-slot array when the cache
     * has nothing), so allContacts is taken from slot 2; displayedContacts gets its own copy of
     * the rows so filtering never changes allContacts.
     */
    private void loadCachedContacts() {
        loadCacheData(0);
        if (cachedData != null) {
            allContacts = (List<Contact>) cachedData[2];
        }

        displayedContacts.addAll(allContacts);
        contactAdapter = new ContactPickerAdapter(activity, displayedContacts,letterPositions);
        contactAdapter.setOnContactActionListener(this);
        if (contactListView != null) {
            contactListView.setAdapter(contactAdapter);
        }
        // The search view filters over the full list, not the displayed one.
        searchView.setContactsLists(allContacts);
    }

    /**
     * Only from == 0 reads AddressBookCache; any other value keeps the current cachedData. When
     * nothing is available an empty index is built so the casts below and the letter lookups never
     * see null.
     */
    private void loadCacheData(final int from) {
        if (from == 0) {
            cachedData = AddressBookCache.getInstance().getIndex();
        }
        if (cachedData == null) {
            cachedData = new Object[3];
            cachedData[0] = new LinkedList<>();
            cachedData[1] = new HashMap<>();
            cachedData[2] = new LinkedList<>();
        }
        letterPositions = (Map<String, Integer>) cachedData[1];
        letterList = (List<String>) cachedData[0];
        if (alphabetView != null) alphabetView.setData(letterPositions);
    }

    /**
     * Replaces the displayed rows with a given match list. Positions later passed to onAddContact
     * and onRemoveContact refer to this filtered list, not to allContacts.
     */
    public void refreshContacts(List<Contact> matchedContacts) {
        displayedContacts.clear();
        displayedContacts.addAll(matchedContacts);
        contactAdapter.notifyDataSetChanged();
    }

    /**
     * Maps a touch on the letter strip to a letter and scrolls the contact list to it; any
     * exception is swallowed and the touch is always consumed.
     */
    public void setupLetterIndex() {
        alphabetView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                try {
                    // Only touches without modifier keys are handled.
                    if (event.getMetaState() == 0) {

                        int height = alphabetView.getHeight();
                        // Divides the strip into 27 equal slots, rounding the slot height up: a
                        // 540 px strip gives 20, a 550 px strip 20 + 1 = 21.
                        int itemHeight = height % 27 == 0 ? height / 27 : height / 27 + 1;

                        float y = event.getY();
                        // Turns y into a 1-based slot number: with itemHeight 20, y 45 gives 45/20
                        // + 1 = 3.25, cast to 3, and y 40 (an exact multiple) gives 2. The clamp
                        // keeps it within 0 to 27.
                        int index = (int) (y % itemHeight == 0 ? y / itemHeight : y / itemHeight + 1);
                        if (index > 27) {
                            index = 27;
                        } else if (index < 0) {
                            index = 0;
                        }
                        // Slot n reads the nth character of the strip's letters.
                        String key = alphabetView.letters.substring(index - 1, index);
                        // # scrolls to the top without consulting the index.
                        if ("#".equals(key)) {
                            contactListView.setSelection(0);
                            return true;
                        }

                        // Letters with no contacts are ignored; @ is looked up under the # key in
                        // letterPositions.
                        if (letterList.contains(key)) {
                            if ("@".equals(key)) key = "#";
                            contactListView.setSelection(letterPositions.get(key));
                        }
                    }
                } catch (Exception e) {
                }

                return true;
            }
        });
    }

    /**
     * groupFilter is set before showPickDialog because filterSelectedByGroup compares against it.
     */
    @Override
    public void onMultipleSelected(List<String> phones, String level) {
        groupFilter = level;
        showPickDialog(phones, level);
    }

    /**
     * Adds the row's number with its name and refreshes the list and bottom bar; pos indexes
     * displayedContacts, which may be a search result.
     */
    @Override
    public void onAddContact(int pos) {
        Contact contact = displayedContacts.get(pos);
        if (contact != null) {
            selectedMap.put(contact.num, contact.name);
            refreshSelection();
        }
    }

    @Override
    public void onRemoveContact(int pos) {
        Contact contact = displayedContacts.get(pos);
        if (contact != null) {
            selectedMap.remove(contact.num);
            refreshSelection();
        }
    }

    /**
     * 刷新选中电话的状态
     */
    private void refreshSelection() {
        // Rebuilds both lists from scratch each time, so they mirror selectedMap in the same
        // order; {A:Ann, B:Bob} yields [A, B] and [Ann, Bob] with matching positions.
        selectedPhones.clear();
        selectedNames.clear();
        selectedCount = selectedMap.size();
        if (!selectedMap.isEmpty()) {
            Set<String> keyPhone = selectedMap.keySet();
            for (String phone : keyPhone) {
                String name = selectedMap.get(phone);
                selectedPhones.add(phone);
                selectedNames.add(name);
            }
        }
        //刷新状态
        if (contactAdapter != null) {
            contactAdapter.setSelection(selectedPhones, selectedNames, selectedCount, allowNum);
            contactAdapter.notifyDataSetChanged();
        }
        //刷新底部
        refreshSelectedBar(selectedPhones, selectedNames, serverPhones);
    }

    /**
     * 设置服务器上已保存的电话号码
     */
    private void applyServerSelection() {
        // Copies every entry of selectedMap into both the server lists and the selection lists; it
        // runs right after the server response has been put into selectedMap, and serverPhones is
        // appended to without clearing.
        selectedPhones.clear();
        selectedNames.clear();
        if (!selectedMap.isEmpty()) {
            Set<String> keyPhone = selectedMap.keySet();
            for (String phone : keyPhone) {
                String name = selectedMap.get(phone);
                serverPhones.add(phone);
                serverNames.add(name);
                selectedPhones.add(phone);
                selectedNames.add(name);
            }
        }
        //刷新状态
        if (contactAdapter != null) {
            contactAdapter.setAddressSelection(serverPhones, serverNames, selectedCount, allowNum);
            contactAdapter.notifyDataSetChanged();
        }
        //刷新底部
        refreshSelectedBar(serverPhones, serverNames, serverPhones);
    }

    /**
     * 刷新底部，移除号码，添加号码
     */
    private void refreshSelectedBar(List<String> selectPhones, List<String> selectName, List<String> serverPhones) {
        // The bottom bar is hidden when nothing is selected; otherwise the adapter gets the
        // selection plus the server numbers, and the finish button shows the count, e.g. three
        // numbers give 完成(3).
        if (selectPhones.size() > 0) {
            //刷新
            selectedLayout.setVisibility(View.VISIBLE);
            if (selectedAdapter != null) {
                selectedAdapter.setData(selectPhones, selectName, serverPhones);
                selectedAdapter.notifyDataSetChanged();
            }
        } else {
            selectedLayout.setVisibility(View.GONE);
        }
        if (selectPhones.size() > 0) {
            finishButton.setText("完成(" + selectPhones.size() + ")");
        } else {
            finishButton.setText("完成");
        }
    }

    /**
     * 选择手机号界面
     */
    private void showPickDialog(List<String> sharedPhones, String level) {
        // Each opening starts a fresh edit: removedPhones is cleared and tempSelectedMap is
        // rebuilt from selectedMap, so changes from a popup closed without OK are lost.
        removedPhones.clear();

        List<String> checkPhones = new ArrayList<>();
        List<String> checkNames = new ArrayList<>();
        //将选中的电话添加到临时集合中
        filterSelectedByGroup();
        // The popup's initial checks are the selected numbers whose stored name equals the group
        // level.
        if (!tempSelectedMap.isEmpty()) {
            Set<String> keyPhone = tempSelectedMap.keySet();
            for (String phone : keyPhone) {
                String name = tempSelectedMap.get(phone);
                checkPhones.add(phone);
                checkNames.add(name);
            }
        } else {
            checkPhones.clear();
            checkNames.clear();
        }

        popupView = LayoutInflater.from(activity).inflate(R.layout.add_dialog, null);
        ListView listView = popupView.findViewById(R.id.listview);
        // selectedCount and allowNum are passed by value, so the adapter sees the counts as they
        // were when the popup opened.
        pickDialogAdapter = new ContactSelectAdapter(
                activity, sharedPhones, level, checkPhones, checkNames, serverPhones,
                selectedCount, allowNum);
        //设置监听
        pickDialogAdapter.setListener(this);
        listView.setAdapter(pickDialogAdapter);

        final TextView cancel = popupView.findViewById(R.id.tx_cancle);
        final TextView ok = popupView.findViewById(R.id.ok);
        // Both buttons route to viewClick through their ids tx_cancle and ok.
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Dims the activity window to 40% while the popup is open; onDismiss restores full opacity
        // however the popup closes.
        layoutParams.alpha = 0.4f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(layoutParams);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attr = getWindow().getAttributes();
                attr.alpha = 1.0f;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(attr);
            }
        });
        popupWindow.setFocusable(true);
        // A touch outside closes the popup just like cancel, since only the ok button merges
        // tempSelectedMap.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.pop_shop_anim);
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * groupFilter must be non-null here; with an empty selectedMap tempSelectedMap just ends up
     * empty.
     */
    public void filterSelectedByGroup() {
        tempSelectedMap.clear();
        if (!selectedMap.isEmpty()) {
            Set<String> keyPhone = selectedMap.keySet();
            for (String phone : keyPhone) {
                String name = selectedMap.get(phone);
                if (groupFilter.equals(name)){
                    tempSelectedMap.put(phone, name);
                }
            }
        }
    }

    @Override
    public void onContactAdded(String phone, String name, boolean need) {
        // Only the temporary map changes; selectedMap is untouched until OK.
        tempSelectedMap.put(phone, name);
    }

    @Override
    public void onContactRemoved(String phone, String name) {
        tempSelectedMap.remove(phone);
        // The number is recorded so OK can also drop it from selectedMap when it was selected
        // before the popup opened.
        removedPhones.add(phone);
    }

    @Override
    public void onSelect(String phone, String name) {
        // Acts on selectedMap directly and refreshes at once, without going through the popup.
        selectedMap.remove(phone);
        refreshSelection();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tempSelectedMap != null) tempSelectedMap = null;
        // With selectedMap null, a loadAllowedPhones response that arrives later returns early.
        if (selectedMap != null) selectedMap = null;
    }
}
