/*
 * Drives the address list, edit and add screens under Robolectric against the BackendRule fake
 * backend, and asserts mostly on the backend's stored address rows rather than on screen text.
 * Before each test, user 1001, who owns three seeded addresses, is logged in. Each test starts a
 * screen with the extras it needs in the intent, taps through it with Tap, and waits with
 * BackendRule.waitFor for the asynchronous requests to reach the store.
 */
package com.zennoria.yzjapplication.exchange;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Ex_Locat_List_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Shipping addresses: list, choose (isSel), edit and delete. Waits for stations' Tengxun_MapActivity. */
@RunWith(RobolectricTestRunner.class)
public class Ex_Locat_ListActivityTest {
    /**
     * JUnit builds a new test instance, and with it a new BackendRule, for every test method.
     */
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void logIn() {
        // Logs in through the store itself and copies the uid, the returned token and isLogin into
        // UserConfig, so the screens' requests go out as user 1001.
        Map<String, Object> user = server.backend.store.find("users", "id", "1001");
        UserConfig.instance().uid = "1001";
        UserConfig.instance().token = server.backend.store.login(user);
        UserConfig.instance().isLogin = true;
    }

    /**
     * Builds the bean the edit screen expects by serialising the stored row with Gson and reading
     * it back, so only row keys that match the bean's field names carry over.
     */
    private Ex_Locat_List_Bean.DataBean bean(String id) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(server.backend.store.find("addresses", "id", id)), Ex_Locat_List_Bean.DataBean.class);
    }

    /** Opened to choose (as the order screens do), a tapped address goes back as result 2 with "dataBean". */
    @Test
    public void chooseAnAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, Ex_Locat_ListActivity.class).putExtra("isSel", true);
        Ex_Locat_ListActivity screen = Robolectric.buildActivity(Ex_Locat_ListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // The adapter is only set once the list request answers, so the wait needs both a non-null
        // adapter and all three rows.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Position 1 is the second row, which the assertion below expects to be address 7002.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(2, shadowOf(screen).getResultCode());
        Ex_Locat_List_Bean.DataBean chosen = (Ex_Locat_List_Bean.DataBean) shadowOf(screen).getResultIntent().getSerializableExtra("dataBean");
        assertEquals("7002", chosen.getId());
    }

    /** Editing stores the new name and the default moves to the edited address; deleting asks and removes it. */
    @Test
    public void editThenDeleteAnAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, Ex_Locat_Edit_Activity.class).putExtra("dataBean", bean("7002"));
        Ex_Locat_Edit_Activity edit = Robolectric.buildActivity(Ex_Locat_Edit_Activity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("小明爸爸");
        // Toggles the default flag before saving, which is why 7002 is expected to become the
        // default.
        Tap.tap(edit.findViewById(R.id.img_type_sel));
        Tap.tap(edit.findViewById(R.id.tx_add));
        // Saving is asynchronous: the wait is on the stored name, and the flag checks after it
        // show the default moved from 7001 to 7002.
        BackendRule.waitFor(() -> "小明爸爸".equals(server.backend.store.find("addresses", "id", "7002").get("shipping_name")));
        assertEquals("1", server.backend.store.find("addresses", "id", "7002").get("is_default"));
        assertEquals("0", server.backend.store.find("addresses", "id", "7001").get("is_default"));

        Tap.tap(edit.findViewById(R.id.tx_del));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation may be either the support or the framework AlertDialog class, so both
        // are handled to reach the positive button.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            Tap.tap(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            Tap.tap(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        // The only sign that the delete went through is that the row is gone from the store.
        BackendRule.waitFor(() -> server.backend.store.find("addresses", "id", "7002") == null);
    }

    /** Saving a new name without choosing a map location keeps the address's stored coordinates. */
    @Test
    public void editingTheNameKeepsTheCoordinates() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, Ex_Locat_Edit_Activity.class).putExtra("dataBean", bean("7002"));
        Ex_Locat_Edit_Activity edit = Robolectric.buildActivity(Ex_Locat_Edit_Activity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("小明爸爸");
        Tap.tap(edit.findViewById(R.id.tx_add));
        // The success toast is the signal that the save has finished; the coordinates must then
        // still be the seeded 28.18 and 112.94.
        BackendRule.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("28.18", server.backend.store.find("addresses", "id", "7002").get("shipping_lat"));
        assertEquals("112.94", server.backend.store.find("addresses", "id", "7002").get("shipping_lng"));
    }

    /** The form refuses an empty name before anything is sent. */
    @Test
    public void nameIsRequired() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, Ex_Locat_Edit_Activity.class).putExtra("dataBean", bean("7003"));
        Ex_Locat_Edit_Activity edit = Robolectric.buildActivity(Ex_Locat_Edit_Activity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_name)).setText("");
        Tap.tap(edit.findViewById(R.id.tx_add));
        // There is no wait here, so the toast must come synchronously on the tap, before any
        // request.
        assertEquals("请填写收货人姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("小明公司", server.backend.store.find("addresses", "id", "7003").get("shipping_name"));
    }

    /** Adding from the list: the region comes from the map screen (request 101), the new address is stored and the list is told (result 2). */
    @Test
    public void addAnAddressFromTheList() throws Exception {
        Ex_Locat_ListActivity list = Robolectric.setupActivity(Ex_Locat_ListActivity.class);
        Tap.tap(list.findViewById(R.id.tx_add));
        // The list starts the add screen for a result; that same intent is used to build the add
        // screen, so it gets the extras the list sent.
        Intent sent = shadowOf(list).getNextStartedActivityForResult().intent;
        Ex_Locat_Add_Activity add = Robolectric.buildActivity(Ex_Locat_Add_Activity.class, sent).setup().get();
        ((EditText) add.findViewById(R.id.edit_name)).setText("小明同学");
        ((EditText) add.findViewById(R.id.edit_phone)).setText("13700001111");
        Tap.tap(add.findViewById(R.id.tx_locat_1));
        Intent map = shadowOf(add).getNextStartedActivityForResult().intent;
        // receiveResult hands the add screen the map screen's answer directly: lat and lnt as
        // floats, and sheng, shi and xian as the region parts.
        shadowOf(add).receiveResult(map, android.app.Activity.RESULT_OK, new Intent().putExtra("lat", 30.27f).putExtra("lnt", 120.15f)
                .putExtra("sheng", "浙江省").putExtra("shi", "杭州市").putExtra("xian", "西湖区"));
        ((EditText) add.findViewById(R.id.edit_locat_2)).setText("文三路5号");
        Tap.tap(add.findViewById(R.id.tx_add));
        BackendRule.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // The new row is the fourth of user 1001's addresses. Its shipping_address joins the three
        // region parts with hyphens, then adds a space and the street.
        assertEquals(4, server.backend.store.where("addresses", "user_id", "1001").size());
        Map<String, Object> added = server.backend.store.where("addresses", "user_id", "1001").get(3);
        assertEquals("小明同学", added.get("shipping_name"));
        assertEquals("浙江省-杭州市-西湖区 文三路5号", added.get("shipping_address"));
        // Advances the main looper by 700 ms so that work the add screen has posted with a delay
        // runs before the result code is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(700));
        assertEquals(2, shadowOf(add).getResultCode());
    }
}
