/*
 * Drives the agent upgrade application. open logs a wallet user in and starts the screen with an
 * Up_Bean.DataBean level holding two provinces and their city lists. find walks a view tree
 * depth-first to reach the picker widgets, which have no ids. acceptTerms takes the terms screen
 * that submit started for result, checks its page, accepts it and feeds RESULT_OK back so the
 * application is posted. The tests then read leader_applies in the backend store.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.Up_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;
import com.zennoria.yzjapplication.custom.LoadingDialog;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DL_Up_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** As Up_Activity sends it: the area agent's level with its region lists. */
    private DL_Up_Activity open(String user) {
        WalletLogin.as(server, user);
        // Only level_id and idcard come from JSON; the region lists are set afterwards. The
        // indices line up, so city list 0 belongs to province 0.
        Up_Bean.DataBean level = new Gson().fromJson("{\"level_id\":\"100\",\"idcard\":\"1\"}", Up_Bean.DataBean.class);
        level.setProvinceList(new ArrayList<>(Arrays.asList("广东省", "浙江省")));
        ArrayList<List<String>> cities = new ArrayList<>();
        cities.add(Arrays.asList("广州市", "深圳市"));
        cities.add(Arrays.asList("杭州市", "宁波市"));
        level.setCityList(cities);
        return Robolectric.buildActivity(DL_Up_Activity.class, new Intent().putExtra("dataBean", level)).setup().get();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // A null text matches any view of the type. A non-null text casts the view to TextView, so
        // text is meant for TextView types.
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().equals(text))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // The first match in depth-first order is returned, so when several views share a
                // type the earliest in the tree wins.
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Reads the agreement on DL_Article_Activity and accepts it as the user would. */
    private static void acceptTerms(DL_Up_Activity activity) {
        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DL_Article_Activity.class.getName(), terms.intent.getComponent().getClassName());
        DL_Article_Activity article = Robolectric.buildActivity(DL_Article_Activity.class, terms.intent).setup().get();
        // Comparing the last loaded URL checks which page the terms screen opened without
        // rendering it.
        assertEquals(AppConfig.webBaseUrl + "detail/article?type=leaderAgree&app_id=" + UserConfig.instance().app_id,
                shadowOf((WebView) article.findViewById(R.id.web)).getLastLoadedUrl());
        Tap.tap(article.findViewById(R.id.tx_open));
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
        // The two activities are not linked here, so the accepted result is handed to the upgrade
        // screen with receiveResult.
        shadowOf(activity).receiveResult(terms.intent, Activity.RESULT_OK, null);
    }

    /** The earlier application fills the form; a new region and the terms send it for review. */
    @Test
    public void resubmitsTheSavedApplicationWithANewRegion() throws Exception {
        DL_Up_Activity activity = open("1002");
        EditText name = activity.findViewById(R.id.edit_name);
        // The saved application arrives after start, so the name field is polled first. edit_phone
        // is then read back from the same reply.
        BackendRule.waitFor(() -> name.getText().toString().equals("王小红"));
        assertEquals("440101199001011234", ((EditText) activity.findViewById(R.id.edit_phone)).getText().toString());

        Tap.tap(activity.findViewById(R.id.sheng));
        View content = activity.findViewById(android.R.id.content);
        // The first NumberPicker found is the province wheel and its sibling at index 1 is the
        // city wheel. Setting value 1 picks the second city of the first province, giving 广东省 and
        // 深圳市.
        NumberPicker province = find(content, NumberPicker.class, null);
        NumberPicker city = (NumberPicker) ((ViewGroup) province.getParent()).getChildAt(1);
        city.setValue(1);
        Tap.tap(find(content, TextView.class, "确定"));
        assertEquals("广东省", ((TextView) activity.findViewById(R.id.sheng)).getText().toString());
        assertEquals("深圳市", ((TextView) activity.findViewById(R.id.shi)).getText().toString());

        Tap.tap(activity.findViewById(R.id.tx_Post_allMsg));
        acceptTerms(activity);
        BackendRule.waitFor(() -> ShadowToast.showedToast("申请已提交，请等待审核"));
        Map<String, Object> apply = server.backend.store.find("leader_applies", "user_id", "1002");
        assertEquals("0", apply.get("status"));
        assertEquals("深圳市", apply.get("city"));
        assertEquals("100", apply.get("level_id"));
    }

    /** A picture picked from the album is cropped, uploaded, and its server name goes with the application. */
    @Test
    public void uploadsAPickedPhotoAndSendsItsName() throws Exception {
        DL_Up_Activity activity = open("1002");
        BackendRule.waitFor(() -> ((EditText) activity.findViewById(R.id.edit_name)).getText().length() > 0);
        // Tapping the first card slot opens a choice dialog whose item 0 leads to the album. The
        // later card_hand check shows this slot's upload is stored under that field.
        Tap.tap(activity.findViewById(R.id.img_card_1));
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.content_list);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());

        // A small file is written into the cache dir so that the album result carries a real file
        // Uri for the crop and upload steps to read.
        File picture = new File(activity.getCacheDir(), "id_card.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(New_Cropper_Activity.class.getName(), crop.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("logo_url", picture.getAbsolutePath()));
        // the upload's reply is handled when its loading dialog closes
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        // The first uploads row is read only after this, so its filename is the one the server
        // assigned to this picture.
        BackendRule.waitFor(() -> !loading.isShowing());
        String uploaded = String.valueOf(server.backend.store.table("uploads").get(0).get("filename"));

        Tap.tap(activity.findViewById(R.id.tx_Post_allMsg));
        acceptTerms(activity);
        // The test waits on the stored status, then compares card_hand with the upload's filename.
        // This shows that the name sent is the server's and not the local path.
        BackendRule.waitFor(() -> "0".equals(server.backend.store.find("leader_applies", "user_id", "1002").get("status")));
        assertEquals(uploaded, server.backend.store.find("leader_applies", "user_id", "1002").get("card_hand"));
    }

    /** Without the four document photos the terms screen does not open and nothing is sent. */
    @Test
    public void aFormWithoutPhotosIsNotSent() throws Exception {
        // User 1001 fills every text field and the region by hand, so only the photos are missing.
        // The null result check shows the terms screen was not started.
        DL_Up_Activity activity = open("1001");
        ((EditText) activity.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("110101199001010011");
        ((EditText) activity.findViewById(R.id.edit_reigs)).setText("91110000XXXX");
        ((EditText) activity.findViewById(R.id.edit_sk_code)).setText("zs@alipay.com");
        ((TextView) activity.findViewById(R.id.sheng)).setText("广东省");
        ((TextView) activity.findViewById(R.id.shi)).setText("广州市");
        Tap.tap(activity.findViewById(R.id.tx_Post_allMsg));
        assertEquals("请上传完整的证件照", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }
}
