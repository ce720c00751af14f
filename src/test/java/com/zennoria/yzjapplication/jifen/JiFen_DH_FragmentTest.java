/*
 * Robolectric tests of the merchant's points goods list, the goods editor, and the points order
 * list. The before method logs merchant 1004 into the shared UserConfig singleton. host attaches a
 * fragment to a bare FragmentActivity and returns its load_listview, and rows counts only data
 * rows. openFirstGood waits until the list matches the store, taps the first good, and builds
 * JIFen_Edit_GoodsActivity from the intent the fragment sent for a result. goods and setting read
 * the store directly, so the checks see the backend's state after each action.
 */
package com.zennoria.yzjapplication.jifen;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Exchange_Goods_Bean;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The merchant's points goods (tab 1 of JiFen_ManagerActivity), editing one, and its orders (tab 2). */
@RunWith(RobolectricTestRunner.class)
public class JiFen_DH_FragmentTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void logInTheMerchant() {
        // UserConfig is one shared instance, so every test starts from this merchant login,
        // including isLogin.
        Map<String, Object> user = server.backend.store.find("users", "id", "1004");
        UserConfig config = UserConfig.instance();
        config.uid = "1004";
        config.token = server.backend.store.login(user);
        config.isLogin = true;
    }

    static ListView host(Fragment fragment) {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // commitNow attaches the fragment at once, so getView on the next line is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.getView().findViewById(R.id.load_listview);
    }

    static int rows(ListView list) {
        // A null adapter means nothing has loaded, and counts as 0 rows. Header and footer views
        // are left out, so only goods or orders are counted.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private java.util.List<Map<String, Object>> goods() {
        // These are the merchant's points goods, taken from the store as the expected list.
        return server.backend.store.where("score_goods", "trader_phone", "13800000004");
    }

    private Map<String, Object> setting(String goodsId) {
        for (Map<String, Object> row : goods()) {
            if (goodsId.equals(row.get("goods_id"))) return row;
        }
        // Null means the merchant has no points good with this id, which the delete test relies
        // on.
        return null;
    }

    private JIFen_Edit_GoodsActivity openFirstGood() throws Exception {
        JiFen_DH_Fragment fragment = new JiFen_DH_Fragment();
        ListView list = host(fragment);
        // The expected count is read once, before the wait, from the store's rows.
        int count = goods().size();
        BackendRule.waitFor(() -> rows(list) == count);
        // Row 0 is expected to be the store's first good, which the goods_id check below confirms.
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The fragment starts the editor for a result, so the intent is taken from the for-result
        // queue.
        Intent sent = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(JIFen_Edit_GoodsActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(goods().get(0).get("goods_id"), ((Exchange_Goods_Bean.DataBeanX.DataBean) sent.getSerializableExtra("goodsBean")).getGoods_id());
        // The editor is built from the very intent the fragment sent, so it gets the same
        // goodsBean.
        return Robolectric.buildActivity(JIFen_Edit_GoodsActivity.class, sent).setup().get();
    }

    /** The merchant's goods are listed; the first opens in the editor and a new score is stored. */
    @Test
    public void changeTheScoreOfAPointsGood() throws Exception {
        JIFen_Edit_GoodsActivity edit = openFirstGood();
        String goodsId = (String) goods().get(0).get("goods_id");
        assertEquals(goods().get(0).get("short_title"), ((TextView) edit.findViewById(R.id.title)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit)).setText("900");
        Tap.tap(edit.findViewById(R.id.tx_up));
        BackendRule.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("900", setting(goodsId).get("score"));
    }

    /** An empty score is refused on the screen; deleting asks first and then removes the good. */
    @Test
    public void emptyScoreAndDelete() throws Exception {
        JIFen_Edit_GoodsActivity edit = openFirstGood();
        String goodsId = (String) goods().get(0).get("goods_id");
        ((EditText) edit.findViewById(R.id.edit)).setText("");
        Tap.tap(edit.findViewById(R.id.tx_up));
        // An empty score is refused on the screen with the edit_jifen toast.
        assertEquals(edit.getString(R.string.edit_jifen), ShadowToast.getTextOfLatestToast());

        Tap.tap(edit.findViewById(R.id.del));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirm dialog may be the support AlertDialog or the framework one. Both branches
        // press its positive button.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            Tap.tap(((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        } else {
            Tap.tap(((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
        }
        BackendRule.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the delete, the store has no points good with this id for the merchant.
        assertNull(setting(goodsId));
    }

    /** The points orders of the merchant's goods, newest first, with their state. */
    @Test
    public void pointsOrdersOfTheMerchant() throws Exception {
        ListView list = host(new JiFen_Order_Fragment());
        BackendRule.waitFor(() -> rows(list) == 3);
        // The first data row sits right after any header views, so its position is
        // getHeaderViewsCount.
        TextView status = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tx_statue);
        // The status text is the q_status prefix followed by the order's state.
        assertEquals(list.getContext().getString(R.string.q_status) + "订单已确认", status.getText().toString());
    }
}
