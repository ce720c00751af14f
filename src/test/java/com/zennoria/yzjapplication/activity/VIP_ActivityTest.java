/*
 * Checks the VIP screen using only UserConfig, with no backend rule. card_status_be decides
 * whether the tools block lin_all is shown, and each of the four tool rows starts a different
 * screen.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VIP_ActivityTest {

    /** With the call card open, the VIP area shows the agent's tools, each opening its screen. */
    @Test
    public void vipAreaOpensTheAgentsTools() {
        // The shared UserConfig is filled before setupActivity because the screen reads these
        // values while it is being created.
        UserConfig config = UserConfig.instance();
        config.nickname = "小红";
        config.level_name = "金牌代理";
        config.card_status_be = 1;
        VIP_Activity vip = Robolectric.setupActivity(VIP_Activity.class);
        assertEquals("小红", ((TextView) vip.findViewById(R.id.tx_name)).getText().toString());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.lin_all).getVisibility());
        Tap.tap(vip.findViewById(R.id.lin_1));
        // getNextStartedActivity removes each Intent as it is read, so each tap is checked against
        // the screen that tap started.
        assertEquals(SJDL_Card_Manager_Activity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        Tap.tap(vip.findViewById(R.id.lin_2));
        assertEquals(Card_PostOut_Activity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        Tap.tap(vip.findViewById(R.id.lin_3));
        assertEquals(Finance_Activity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        Tap.tap(vip.findViewById(R.id.lin_4));
        assertEquals(Line_Manager_Activity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without the call card the tools stay hidden. */
    @Test
    public void toolsHiddenWithoutTheCallCard() {
        // Only card_status_be is set here, and 0 is enough to hide the tools.
        UserConfig.instance().card_status_be = 0;
        VIP_Activity vip = Robolectric.setupActivity(VIP_Activity.class);
        assertEquals(View.GONE, vip.findViewById(R.id.lin_all).getVisibility());
    }
}
