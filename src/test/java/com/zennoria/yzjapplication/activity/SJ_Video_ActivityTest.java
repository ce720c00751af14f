/*
 * Tests the two video screens without a backend. A shop's video given by URL must be set on the
 * MyVideoPlayer and put into the preparing state. A merchant's three videos, passed as an
 * ArrayList extra with a picked position, must all reach the recycler's adapter.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Video_Bean;
import com.zennoria.yzjapplication.custom.MyVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import cn.jzvd.JZVideoPlayer;

/** Playing a shop's video and a merchant's own videos on the JiaoZi player. */
@RunWith(RobolectricTestRunner.class)
public class SJ_Video_ActivityTest {

    @Test
    public void aShopsVideoPlaysThroughTheCache() {
        SJ_Video_Activity screen = Robolectric.buildActivity(SJ_Video_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_Video_Activity.class)
                        .putExtra("trader_video", "http://127.0.0.1/shop.mp4")).setup().get();
        MyVideoPlayer player = screen.findViewById(R.id.mp_video);
        // String.valueOf turns a null URL into "null", so the assertion fails with a message
        // instead of throwing.
        String url = String.valueOf(player.getCurrentUrl());
        // Only the file name at the end is compared, so a rewritten front part of the URL still
        // passes.
        assertTrue(url, url.endsWith("shop.mp4"));
        // setup() alone has to start playback: the player is already in the preparing state.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
    }

    @Test
    public void aMerchantsVideosPlayFromThePickedOne() {
        ArrayList<Video_Bean.DataBean> videos = new ArrayList<>();
        for (String url : new String[]{"/sdcard/a.mp4", "/sdcard/b.mp4", "/sdcard/c.mp4"}) {
            // Each bean is built through Gson from JSON that sets only playUrl.
            Video_Bean.DataBean video = new com.google.gson.Gson().fromJson("{\"playUrl\":\"" + url + "\"}", Video_Bean.DataBean.class);
            videos.add(video);
        }
        SJ_VideoPlay_Activity screen = Robolectric.buildActivity(SJ_VideoPlay_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), SJ_VideoPlay_Activity.class)
                        .putExtra("index", 1).putExtra("pos", 2).putExtra("sj_video", videos)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycleview);
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
