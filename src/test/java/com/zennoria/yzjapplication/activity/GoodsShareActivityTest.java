/*
 * Opens the goods share screen for user 1001 with a seeded goods item that has a coupon link and
 * one picture, then checks the copy button and the WeChat button.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.CommodyList;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GoodsShareActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void copiesTheShareTextAndNeedsWeChatToShareIt() {
        AccountSteps.loggedIn(server, "1001");
        // UserConfig is shared across tests, so tb_model is set here rather than inherited from an
        // earlier test.
        UserConfig.instance().tb_model = "";
        CommodyList.DataBean goods = GoodsSteps.tbGoods("600000000097", "女装夏季新款碎花雪纺连衣裙");
        goods.setQuan_link("https://uland.example/coupon?gid=600000000097");
        ArrayList<String> pics = new ArrayList<>();
        pics.add("https://img.example.com/goods/1.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsShareActivity.class)
                .putExtra("goodsBean", goods).putStringArrayListExtra("imgList", pics);
        GoodsShareActivity share = Robolectric.buildActivity(GoodsShareActivity.class, intent).setup().get();
        // Runs the work queued on the main looper during setup before any button is tapped.
        shadowOf(Looper.getMainLooper()).idle();

        Tap.tap(share.findViewById(R.id.tx_ok));
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied text starts with the title on its own line and ends with the coupon link set
        // above.
        assertTrue(copied.startsWith("女装夏季新款碎花雪纺连衣裙\n"));
        assertTrue(copied.endsWith("https://uland.example/coupon?gid=600000000097"));

        Tap.tap(share.findViewById(R.id.lin_wx));
        // The WeChat tap does not share here; the screen shows tip_msg instead.
        assertTrue(ShadowToast.showedToast(share.getString(R.string.tip_msg)));
    }
}
