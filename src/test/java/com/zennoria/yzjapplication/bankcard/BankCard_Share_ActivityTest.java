/*
 * Opens the card share screen with a card bean parsed from inline JSON and a share URL. It checks
 * that the URL is shown with its label, and that the share button starts a chooser wrapping an
 * ACTION_SEND whose text contains the URL.
 */
package com.zennoria.yzjapplication.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.Bank_card_Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BankCard_Share_ActivityTest {

    @Test
    public void sharesTheCardLinkThroughTheShareSheet() {
        // Gson leaves fields that are absent from the JSON at their defaults.
        Bank_card_Bean.DataBean card = new Gson().fromJson(
                "{\"prodId\":\"501\",\"title\":\"招商银行经典白金卡\",\"img\":\"http://img.example.com/bank/card_1.png\",\"desc\":\"首刷礼\"}",
                Bank_card_Bean.DataBean.class);
        String url = "http://www.example.com/bank/apply/501?inviter=1001";
        BankCard_Share_Activity screen = Robolectric.buildActivity(BankCard_Share_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), BankCard_Share_Activity.class)
                        .putExtra("BankCard_Bean", card).putExtra("url", url)).setup().get();
        assertEquals("分享链接：" + url, ((TextView) screen.findViewById(R.id.tx_url)).getText().toString());

        Tap.tap(screen.findViewById(R.id.tx_share));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // String.valueOf turns a missing text into "null", so the assertion fails instead of
        // throwing.
        assertTrue(String.valueOf(send.getStringExtra(Intent.EXTRA_TEXT)).contains(url));
    }
}
