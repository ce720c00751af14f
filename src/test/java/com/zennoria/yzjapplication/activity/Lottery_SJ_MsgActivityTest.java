/*
 * Checks the prize ticket screen, which is opened with a Lottery_Log_Bean parsed from a JSON
 * record under "dataBean". The screen shows the prize title, the seller's name, popularity and a
 * QR code. Tapping the address opens the seller's map with the position and address as extras,
 * unless the latitude is 0, in which case it only shows locat_err.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Lottery_Log_Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The prize ticket LotteryLogAdapter opens with the record as "dataBean". */
@RunWith(RobolectricTestRunner.class)
public class Lottery_SJ_MsgActivityTest {
    /**
     * %s is filled with the seller's latitude, so each test chooses whether the seller has a
     * position.
     */
    private static final String RECORD = "{\"order_sn\":\"LT20261201001\",\"title\":\"免费咖啡一杯\",\"create_at\":\"2026-12-01 10:00:00\","
            + "\"sj_bean\":{\"name\":\"李老板的小店\",\"shot\":\"128\",\"distance\":\"1.2km\",\"address\":\"杭州市西湖区学院路100号\","
            + "\"odt\":\"09:00-21:00\",\"lng\":\"120.13\",\"lat\":\"%s\"}}";

    private Lottery_SJ_MsgActivity open(String lat) {
        // Gson parses the formatted record into the same bean the screen receives.
        Lottery_Log_Bean record = new Gson().fromJson(String.format(RECORD, lat), Lottery_Log_Bean.class);
        Intent intent = new Intent(RuntimeEnvironment.application, Lottery_SJ_MsgActivity.class).putExtra("dataBean", record);
        return Robolectric.buildActivity(Lottery_SJ_MsgActivity.class, intent).setup().get();
    }

    /** The prize, its seller and a QR code of the order number are shown; the address opens the seller's map. */
    @Test
    public void showThePrizeTicket() {
        Lottery_SJ_MsgActivity screen = open("30.28");
        assertEquals("免费咖啡一杯", ((TextView) screen.findViewById(R.id.name)).getText().toString());
        assertEquals("李老板的小店", ((TextView) screen.findViewById(R.id.tx_nick_name)).getText().toString());
        // Popularity is shown as "人气: " followed by the record's shot value.
        assertEquals("人气: 128", ((TextView) screen.findViewById(R.id.tx_host)).getText().toString());
        // A drawable on the QR view shows that the order number's code was generated.
        assertNotNull(((ImageView) screen.findViewById(R.id.qr_code)).getDrawable());

        Tap.tap(screen.findViewById(R.id.lin_locat_go));
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(Tengxun_SJMapActivity.class.getName(), map.getComponent().getClassName());
        // The latitude string "30.28" reaches the map as a float extra.
        assertEquals(30.28f, map.getFloatExtra("lat", 0), 0.001f);
        assertEquals("杭州市西湖区学院路100号", map.getStringExtra("locat"));
    }

    /** A seller without a position opens no map and says so. */
    @Test
    public void noMapWithoutAPosition() {
        // A latitude of "0" counts as having no position.
        Lottery_SJ_MsgActivity screen = open("0");
        Tap.tap(screen.findViewById(R.id.lin_locat_go));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        // The error is shown as a toast, and no map is started.
        assertEquals(screen.getString(R.string.locat_err), ShadowToast.getTextOfLatestToast());
    }
}
