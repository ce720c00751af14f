/*
 * Tests the marketing-materials fragment for a chosen backend user. open() copies the user's
 * login, uid and rs_status into UserConfig, then hosts the fragment and marks it visible, which
 * starts its first load. Tabs are switched through the header views tx_top2_head and tx_top3_head.
 * Rows are found through the adapter's items, skipping list headers. Seed rows are edited before
 * open(), so the first load already serves them. Sharing tests swap seed pictures for one served
 * by a local HttpServer. They then check the chooser intent and the share_num the backend store
 * keeps. Gallery replaces the media store's insertImage, and stopPictures shuts the picture server
 * after each test.
 */
package com.zennoria.yzjapplication.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.activity.Goods_DetailActivity;
import com.zennoria.yzjapplication.activity.JDPDD_GoodsDetailActivity;
import com.zennoria.yzjapplication.activity.TB_ShouQuanActivity;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

/** The marketing materials: a page of single-goods materials, then the promotion cards tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Material_NewstFragmentTest.Gallery.class)
public class Material_NewstFragmentTest {
    /**
     * The phone's gallery (host-bound): it keeps a saved poster where it is. The framework's own
     * insertImage decodes the file with ImageDecoder, which Robolectric's graphics here lack.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class Gallery {
        /**
         * Returns the poster file's own file URI instead of copying it into a gallery, so the
         * share intent points at the rendered file.
         */
        @Implementation
        protected static String insertImage(ContentResolver resolver, String imagePath, String name, String description) {
            return android.net.Uri.fromFile(new java.io.File(imagePath)).toString();
        }
    }

    @Rule
    public BackendRule server = new BackendRule();
    /**
     * Set by open() and used to read the clipboard and the activities the fragment starts.
     */
    private FragmentActivity host;
    /**
     * Stays null unless a test calls picture(), which is why stopPictures checks it.
     */
    private HttpServer pictures;

    private static int rows(ListView list) {
        // Headers and footers are not materials. For example, 1 header, 3 materials and 1 footer
        // give 5 − 1 − 1 = 3. A list without an adapter counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The materials as their pager host shows them, for this user (rs_status as the store has it). */
    private Material_NewstFragment open(String userId) {
        // The user row from the seed supplies the login token and rs_status, so each user's setup
        // follows the seed.
        Map<String, Object> user = server.backend.store.find("users", "id", userId);
        UserConfig config = UserConfig.instance();
        config.uid = userId;
        config.token = server.backend.store.login(user);
        config.isLogin = true;
        // Converts the stored value to text with backend.Store.text before it goes into
        // UserConfig.
        config.rs_status = backend.Store.text(user.get("rs_status"));
        // Builds the activity through setup(), so it is resumed before the fragment is added.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Material_NewstFragment materials = new Material_NewstFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, materials).commitNow();
        // A pager host shows it as its current page: the first load starts there.
        materials.setUserVisibleHint(true);
        return materials;
    }

    /** The row of the material with this id on the shown tab. */
    private static View row(ListView list, String id) {
        // Adapter positions are shifted by the header count. Only single-goods materials are
        // matched, so rows of another tab never match.
        for (int i = 0; i < rows(list); i++) {
            Object item = list.getAdapter().getItem(list.getHeaderViewsCount() + i);
            if (item instanceof com.zennoria.yzjapplication.bean.GoodsMaterialBean.DataBeanX.DataBean
                    && id.equals(((com.zennoria.yzjapplication.bean.GoodsMaterialBean.DataBeanX.DataBean) item).getId())) {
                // Returns the row view the list shows for that position.
                return GoodsListsTestSupport.shownRow(list, list.getHeaderViewsCount() + i);
            }
        }
        throw new AssertionError("no row " + id);
    }

    @Test
    public void theTabsListTheirMaterialsPageByPage() throws Exception {
        Material_NewstFragment materials = open("1001");
        ListView list = materials.getView().findViewById(R.id.listView);
        // The first page of the opening tab holds three materials.
        BackendRule.waitFor(() -> rows(list) == 3);
        // The tabs in the list's header; their pinned copy shows once the header is scrolled away.
        Tap.tap(materials.getView().findViewById(R.id.tx_top3_head));
        // The row count is the same on both tabs, so the switch is recognised by the first item
        // becoming a poster material.
        BackendRule.waitFor(() -> rows(list) == 3 && list.getAdapter().getItem(list.getHeaderViewsCount()) instanceof com.zennoria.yzjapplication.bean.PosterMaterialBean.DataBeanX.DataBean);
    }

    /** Copying a single good's text fetches its Taobao password, shows it after the title and puts both on the clipboard. */
    @Test
    public void copyAGoodsPassword() throws Exception {
        ListView list = open("1001").getView().findViewById(R.id.listView);
        BackendRule.waitFor(() -> rows(list) == 3);
        View row = row(list, "7404");
        // The copy fetches the password from the server, so the test waits for the clipboard
        // rather than reading it at once.
        Tap.tap(row.findViewById(R.id.tx_copy));
        ClipboardManager clipboard = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        BackendRule.waitFor(() -> clipboard.hasPrimaryClip());
        // The copied text is the goods title followed by its password.
        assertEquals("爆款好物3号￥AbC3123￥", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("爆款好物3号￥AbC3123￥", ((TextView) row.findViewById(R.id.tx_msg)).getText().toString());
    }

    /** A user who has not authorised Taobao is sent to the authorisation page instead of copying. */
    @Test
    public void copyingUnauthorisedOpensTaobaoAuthorisation() throws Exception {
        ListView list = open("1002").getView().findViewById(R.id.listView);
        BackendRule.waitFor(() -> rows(list) == 3);
        // User 1002 is the user here who has not authorised Taobao.
        Tap.tap(row(list, "7404").findViewById(R.id.tx_copy));
        // The authorisation screen starts after the server answers, so the test waits for it.
        BackendRule.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent auth = shadowOf(host).getNextStartedActivity();
        assertEquals(TB_ShouQuanActivity.class.getName(), auth.getComponent().getClassName());
    }

    /** The goods behind a material opens on the screen its mtype names: 1 the Taobao detail, 2 the JD detail. */
    @Test
    public void theGoodsOfAMaterialOpensOnItsPlatformsScreen() throws Exception {
        ListView list = open("1001").getView().findViewById(R.id.listView);
        BackendRule.waitFor(() -> rows(list) == 3);
        Tap.tap(row(list, "7404").findViewById(R.id.lin_gw));
        Intent taobao = shadowOf(host).getNextStartedActivity();
        assertEquals(Goods_DetailActivity.class.getName(), taobao.getComponent().getClassName());
        // The Taobao detail screen receives the goods as a serialized goodsBean extra, whose title
        // names goods 7404.
        assertEquals("爆款好物3号", ((com.zennoria.yzjapplication.bean.CommodyList.DataBean) taobao.getSerializableExtra("goodsBean")).getD_title());
        Tap.tap(row(list, "7403").findViewById(R.id.lin_gw));
        Intent jd = shadowOf(host).getNextStartedActivity();
        assertEquals(JDPDD_GoodsDetailActivity.class.getName(), jd.getComponent().getClassName());
        // The JD detail screen is told its platform through the_code.
        assertEquals("jd", jd.getStringExtra("the_code"));
    }

    /** A small picture served on this machine, which the posters load in place of the seed's pictures. */
    private String picture() throws Exception {
        // The PNG bytes are served exactly as decoded.
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/poster.png", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            // The content length is the exact byte count, so the response needs no chunking.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        pictures.start();
        // Reads the port the server actually bound, since it was chosen at start.
        return "http://127.0.0.1:" + pictures.getAddress().getPort() + "/poster.png";
    }

    @After
    public void stopPictures() {
        // Stops at once without waiting for open exchanges.
        if (pictures != null) pictures.stop(0);
    }

    /** The newest row of the shown tab, once it is a row of the material with this id. */
    private static View first(ListView list, String id) throws Exception {
        // The item may be either bean type, so its id is read through getId by reflection. The
        // wait ends once the newest row belongs to this material.
        BackendRule.waitFor(() -> {
            if (rows(list) == 0) return false;
            Object item = list.getAdapter().getItem(list.getHeaderViewsCount());
            return id.equals(item.getClass().getMethod("getId").invoke(item));
        });
        return GoodsListsTestSupport.shownRow(list, list.getHeaderViewsCount());
    }

    /** What the share sheet was given: the chooser's inner intent. */
    private Intent shared() throws Exception {
        // The share sheet opens only after every poster is rendered, so the test polls for it. The
        // poster material wraps the real share inside a chooser.
        BackendRule.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private String shares(String id) {
        // Reads the count as text, so a stored number compares with a string.
        return String.valueOf(server.backend.store.find("materials", "id", id).get("share_num"));
    }

    /** Sharing a single good renders one poster (picture, prices, QR code of its link) per picture and shares them all; the share is counted. */
    @Test
    public void shareAGoodsPoster() throws Exception {
        String pic = picture();
        // Two copies of the same picture should give two posters, and so two streams in the share.
        server.backend.store.find("materials", "id", "7404").put("imgs", new ArrayList<>(Arrays.asList(pic, pic)));
        ListView list = open("1001").getView().findViewById(R.id.listView);
        Tap.tap(first(list, "7404").findViewById(R.id.lin_fx));
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        // The share is counted on the server: the store's share_num for 7404 then reads "14".
        assertEquals("14", shares("7404"));
    }

    /** Sharing a coupon material renders a poster of its good with the QR code of the coupon link. */
    @Test
    public void shareACouponPoster() throws Exception {
        // The seed keeps a coupon material's goods as a list of maps, so the cast is unchecked.
        @SuppressWarnings("unchecked")
        Map<String, Object> good = ((java.util.List<Map<String, Object>>) server.backend.store.find("materials", "id", "7414").get("goods")).get(0);
        // Only the goods' picture is replaced, before open(), so the coupon poster loads from the
        // local server.
        good.put("Pic", picture());
        Material_NewstFragment materials = open("1001");
        ListView list = materials.getView().findViewById(R.id.listView);
        BackendRule.waitFor(() -> rows(list) == 3);
        // Opens the coupon tab, where material 7414 is listed.
        Tap.tap(materials.getView().findViewById(R.id.tx_top2_head));
        Tap.tap(first(list, "7414").findViewById(R.id.lin_fx));
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("24", shares("7414"));
    }

    /** A coupon material of two goods whose share answer carries one link: the first poster is made, then the share stops and its dialog closes. */
    @Test
    public void aCouponMaterialWithFewerLinksThanGoodsClosesItsDialog() throws Exception {
        @SuppressWarnings("unchecked")
        java.util.List<Map<String, Object>> goods = (java.util.List<Map<String, Object>>) server.backend.store.find("materials", "id", "7414").get("goods");
        goods.get(0).put("Pic", picture());
        // Adds a second goods by copying the first one's fields, so the material has two goods but
        // its share answer still carries one link.
        goods.add(new java.util.LinkedHashMap<>(goods.get(0)));
        Material_NewstFragment materials = open("1001");
        ListView list = materials.getView().findViewById(R.id.listView);
        BackendRule.waitFor(() -> rows(list) == 3);
        Tap.tap(materials.getView().findViewById(R.id.tx_top2_head));
        Tap.tap(first(list, "7414").findViewById(R.id.lin_fx));
        // The share is counted even though it stops after the first poster.
        BackendRule.waitFor(() -> "24".equals(shares("7414")));
        // The progress dialog closes when the share stops.
        BackendRule.waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // No share sheet was started.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    /** A promotion card shares the invite poster: its picture with the QR code of the app link carrying the user's invite code. */
    @Test
    public void shareAnInvitePoster() throws Exception {
        // One picture gives the invite card a single poster, so the share is a plain ACTION_SEND.
        server.backend.store.find("materials", "id", "7423").put("imgs", new ArrayList<>(Arrays.asList(picture())));
        Material_NewstFragment materials = open("1001");
        ListView list = materials.getView().findViewById(R.id.listView);
        BackendRule.waitFor(() -> rows(list) == 3);
        Tap.tap(materials.getView().findViewById(R.id.tx_top3_head));
        Tap.tap(first(list, "7423").findViewById(R.id.lin_fx));
        Intent send = shared();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The store's share_num for the card then reads "33".
        assertEquals("33", shares("7423"));
    }
}
