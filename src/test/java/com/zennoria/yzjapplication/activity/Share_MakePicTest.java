/*
 * Follows goods sharing from the share screen to the poster. The test logs in user 1001, sets the
 * share link and opens GoodsShareActivity with a goods bean and two picture addresses. It selects
 * pictures, slides to the picture tab and taps make. It then builds Share_MakePic from the intent
 * that was started, checks that the poster's QR code reads back as the share link, and saves the
 * poster.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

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

/** Sharing goods as a poster: the picture tab of the share screen makes a poster with a QR code of the share link. */
@RunWith(RobolectricTestRunner.class)
public class Share_MakePicTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void thePictureTabMakesAPosterWithTheQrCodeOfTheShareLinkAndSavesIt() throws Exception {
        // share_url is set after the login, and it is the text the poster's QR code must encode.
        AccountSteps.loggedIn(server, "1001");
        UserConfig.instance().share_url = "https://h5.example.com/reg?inviter=1001";
        CommodyList.DataBean goods = GoodsSteps.tbGoods("600000000097", "女装夏季新款碎花雪纺连衣裙");
        ArrayList<String> pics = new ArrayList<>();
        pics.add("https://img.example.com/goods/1.jpg");
        pics.add("https://img.example.com/goods/2.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsShareActivity.class)
                .putExtra("goodsBean", goods).putStringArrayListExtra("imgList", pics);
        GoodsShareActivity share = Robolectric.buildActivity(GoodsShareActivity.class, intent).setup().get();
        ViewPager tabs = share.findViewById(R.id.viewPage);
        // Pictures are selected before sliding to the picture tab and tapping make, so the intent
        // that is started carries the picture list.
        Tap.tap(share.findViewById(R.id.sel_img));
        Tap.slide(tabs);
        Tap.tap(share.findViewById(R.id.tx_make));
        Intent make = shadowOf(share).getNextStartedActivity();
        assertEquals(Share_MakePic.class.getName(), make.getComponent().getClassName());
        // The poster screen receives exactly the picture addresses given to the share screen, in
        // the same order.
        assertEquals(pics, make.getStringArrayListExtra("imgList"));

        // Building the poster from the intent that was started gives it the same extras, and
        // idling lets the QR image be drawn before it is read.
        Share_MakePic poster = Robolectric.buildActivity(Share_MakePic.class, make).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://h5.example.com/reg?inviter=1001", GoodsSteps.qrText(poster.findViewById(R.id.img_erwm)));
        Tap.tap(poster.findViewById(R.id.tx_baocun));
        // Saving is asynchronous, so the test waits for the saved-picture toast.
        BackendRule.waitFor(() -> ShadowToast.showedToast(poster.getString(R.string.down_pic)));
    }
}
