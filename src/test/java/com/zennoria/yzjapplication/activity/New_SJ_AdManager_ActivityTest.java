/*
 * Robolectric tests of the ad manager as the agent home opens it (isDL), logged in as AGENT before
 * each test. openList waits for the five ad places. The first test deletes an ad by long press and
 * confirmation, then replays the add button's intent into New_Add_Activity, fills the form through
 * the SJ_ManagerSteps helpers and checks the new ads row. The second builds the edit screen from a
 * stored ad turned into AD_Bean_Sub.ListBean, then checks the goods id rule and that the picture
 * is kept.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.bean.AD_Bean_Sub;
import com.zennoria.yzjapplication.custom.MyList;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Ads, as the agent home opens them (isDL): the ad places, deleting an ad, adding and editing one. */
@RunWith(RobolectricTestRunner.class)
public class New_SJ_AdManager_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void agent() {
        // AGENT comes from the static import of SJ_ManagerSteps.
        loggedIn(server, AGENT);
    }

    private New_SJ_AdManager_Activity openList() throws Exception {
        New_SJ_AdManager_Activity screen = Robolectric.buildActivity(New_SJ_AdManager_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), New_SJ_AdManager_Activity.class).putExtra("isDL", true)).setup().get();
        ListView places = screen.findViewById(R.id.listview);
        // The list is ready when all five ad places are shown.
        BackendRule.waitFor(() -> places.getAdapter().getCount() == 5);
        return screen;
    }

    @Test
    public void deletesAnAdByLongPressAndAddsANewOneInItsPlace() throws Exception {
        New_SJ_AdManager_Activity screen = openList();
        ListView places = screen.findViewById(R.id.listview);
        // A fresh view of place 0 holds a nested MyList with that place's ads.
        View first = places.getAdapter().getView(0, null, places);
        assertEquals("拨号页广告", ((TextView) first.findViewById(R.id.tx_title)).getText().toString());
        MyList ads = first.findViewById(R.id.my_list);
        // Position 1 in the first place's nested list is ad 4002, the one checked as gone below.
        ads.getOnItemLongClickListener().onItemLongClick(ads, null, 1, 1);
        // The delete runs only after the dialog's positive button is pressed.
        Tap.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitForToast("删除成功");
        assertNull(server.backend.store.find("ads", "id", "4002"));
        // After the reload there are still five places, but the first one's nested list has gone
        // from two ads to one.
        BackendRule.waitFor(() -> places.getAdapter().getCount() == 5 && ((MyList) places.getAdapter()
                .getView(0, null, places).findViewById(R.id.my_list)).getAdapter().getCount() == 1);

        Tap.tap(screen.findViewById(R.id.tx_add));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // name_list carries the five place names to the add screen.
        assertEquals(5, next.getStringArrayListExtra("name_list").size());
        // The captured intent is replayed, so the add screen sees exactly what the list sent.
        New_Add_Activity add = Robolectric.buildActivity(New_Add_Activity.class, next).setup().get();
        // The form is ready once rel_app_url exists and the place title shows the first place's
        // name.
        BackendRule.waitFor(() -> add.findViewById(R.id.rel_app_url) != null && text(add, R.id.tx_title).equals("拨号页广告"));
        // Waits for the loading dialog to close, so the option lists are loaded before anything is
        // picked.
        BackendRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(add, R.id.ited_title, "冬季上新");
        Tap.tap(add.findViewById(R.id.rel_type));
        pickOption(add, 0);
        Tap.tap(add.findViewById(R.id.rel_app_url));
        // Picking option 0 for the app link is what reveals the sub-link row checked next.
        pickOption(add, 0);
        assertEquals(View.VISIBLE, add.findViewById(R.id.lin_son_url).getVisibility());
        Tap.tap(add.findViewById(R.id.rel_app_son_url));
        pickOption(add, 1);
        // choosePhoto supplies a picture, which the saved row refers to by its upload path.
        choosePhoto(add, add.findViewById(R.id.icon));
        Tap.tap(add.findViewById(R.id.tx_add));
        waitForToast("添加成功");

        List<Map<String, Object>> mine = server.backend.store.where("ads", "owner_id", AGENT);
        // The newest ad is taken as the last row the store returns for this owner.
        Map<String, Object> added = mine.get(mine.size() - 1);
        assertEquals("冬季上新", added.get("txt1"));
        // position, pic1_url and tag are the values the chosen place and the picked options map
        // to.
        assertEquals("37", added.get("position"));
        assertEquals("cat/tb/2", added.get("pic1_url"));
        assertEquals("station", added.get("tag"));
        assertTrue(((String) added.get("pic1")).startsWith("upload/"));
    }

    /** A target with a /gid marker asks for the goods id and puts it in the link; an edit keeps the picture. */
    @Test
    public void editsAnAdToOpenAGoodsDetail() throws Exception {
        Map<String, Object> row = server.backend.store.find("ads", "id", "4001");
        // A Gson round trip turns the store map into the bean the list would pass, so its field
        // names must match the store keys.
        AD_Bean_Sub.ListBean ad = new Gson().fromJson(new Gson().toJson(row), AD_Bean_Sub.ListBean.class);
        New_Add_Activity edit = Robolectric.buildActivity(New_Add_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), New_Add_Activity.class).putExtra("isDL", true)
                        .putExtra("isEdit", true).putExtra("AD_Bean_Sub", ad).putExtra("AD_Bean_name", "拨号页广告")).setup().get();
        BackendRule.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("广告4001", text(edit, R.id.ited_title));
        Tap.tap(edit.findViewById(R.id.rel_app_url));
        // Option 4 is a target with a /gid marker, which shows the goods id field.
        pickOption(edit, 4);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.lin_goods_id).getVisibility());
        Tap.tap(edit.findViewById(R.id.tx_add));
        // An empty goods id blocks the save with a toast.
        waitForToast("请输入商品id");

        type(edit, R.id.ited_goods_id, "88");
        Tap.tap(edit.findViewById(R.id.tx_add));
        waitForToast("修改成功");
        // row is read again after the save, so the store's map is expected to be updated in place;
        // the link ends with the typed id 88.
        assertEquals("mallshop/detail/88", row.get("pic1_url"));
        // No new picture was chosen in the edit, so pic1 keeps its old value.
        assertEquals("upload/ma/ad4001.png", row.get("pic1"));
    }
}
