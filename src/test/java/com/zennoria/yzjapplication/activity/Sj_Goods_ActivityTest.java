/*
 * Drives the merchant goods screen against the backend that BackendRule provides. The review list
 * on the first page loads. A row's edit button launches the add-goods form for a result, and the
 * test builds that form itself from the captured intent. After the form posts, the stored product
 * is checked and the result is fed back so the list reloads the new title. A confirmed delete is
 * then checked in the store.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class Sj_Goods_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void login() {
        // Runs before each test so every screen opens under the MERCHANT session.
        loggedIn(server, MERCHANT);
    }

    /**
     * The first tab lists the goods in review; editing one sends the new title with its specs and
     * the list reloads, deleting one asks first and removes it.
     */
    @Test
    public void editsAndDeletesGoodsInReview() throws Exception {
        Sj_Goods_Activity activity = Robolectric.setupActivity(Sj_Goods_Activity.class);
        View review = page(activity, "key_code", 0).getView();
        // Loading is asynchronous, so the test waits for two rows before reading any row.
        waitForRows(review, R.id.listview, 2);
        View drink = row(review, R.id.listview, 1);
        assertEquals("酸梅汤", text(drink, R.id.title));
        assertEquals("饮品", text(drink, R.id.title_meua));

        Tap.tap(drink.findViewById(R.id.lin_edit));
        // Taking the intent also removes it from the started queue; the same intent is reused
        // later to deliver the result.
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Robolectric does not start the launched activity, so the form is built from the captured
        // intent, which must carry the goods to prefill.
        SJ_Add_GoodsActivity form = Robolectric.buildActivity(SJ_Add_GoodsActivity.class, edit).setup().get();
        assertEquals("8.00", text(form, R.id.edit_price));
        assertEquals("小杯", text(form.findViewById(R.id.lin_roll), R.id.edit_sub_name));
        type(form, R.id.edit_name, "冰镇酸梅汤");
        Tap.tap(form.findViewById(R.id.tx_post));
        waitForToast("修改成功，请等待审核");
        BackendRule.waitForLater(form::isFinishing);
        assertEquals(true, form.isFinishing());
        Map<String, Object> goods = server.backend.store.find("trader_products", "id", "605");
        assertEquals("冰镇酸梅汤", goods.get("title"));
        // Editing only the title must keep both spec options and their extra prices.
        assertEquals("[{att_name=规格, option=[{attr=小杯, price=0}, {attr=大杯, price=3}]}]", String.valueOf(goods.get("specs")));
        // Result code 2 imitates the form finishing; the list reloads on it.
        shadowOf(activity).receiveResult(edit, 2, null);
        BackendRule.waitFor(() -> "冰镇酸梅汤".equals(text(row(review, R.id.listview, 1), R.id.title)));

        // Row 0 is removed, and confirm answers the dialog before anything is sent.
        Tap.tap(row(review, R.id.listview, 0).findViewById(R.id.lin_del));
        confirm();
        waitForToast("删除成功");
        waitForRows(review, R.id.listview, 1);
        assertNull(server.backend.store.find("trader_products", "id", "604"));
    }
}
