/*
 * Tests the merchant's reply screen for a customer comment. Each test logs in as the merchant, and
 * open builds the screen from a trader_comments row, passing its id and text as extras. A
 * successful reply is checked in the store and in the result code the screen finishes with. An
 * empty reply and a second reply to comment 803 must be refused. With the base URL pointed at a
 * closed port, the loading dialog must close with a network toast while the screen stays open.
 */
package com.zennoria.yzjapplication.activity;

import com.zennoria.yzjapplication.Tap;
import static com.zennoria.yzjapplication.activity.SJ_GoodsSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.LoadingDialog;
import com.zennoria.yzjapplication.net.AppConfig;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SJ_RePlay_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Before
    public void login() {
        loggedIn(server, MERCHANT);
    }

    /** The reply screen as the comment list opens it: with the comment's id and text. */
    private SJ_RePlay_Activity open(int id) {
        // The comment's text goes in as an extra, as the comment list would pass it; the screen
        // shows it with the 用户： prefix.
        Map<String, Object> comment = server.backend.store.find("trader_comments", "id", id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SJ_RePlay_Activity.class)
                .putExtra("id", id).putExtra("comment", String.valueOf(comment.get("comment")));
        return Robolectric.buildActivity(SJ_RePlay_Activity.class, intent).setup().get();
    }

    /** The reply is stored on the comment, and the screen closes telling the list to reload. */
    @Test
    public void repliesToAComment() throws Exception {
        // Comment 802 has no reply in the seed, while 803 already has one.
        SJ_RePlay_Activity reply = open(802);
        assertEquals("用户：鱼香肉丝偏甜了一点。", text(reply, R.id.user_com));
        type(reply, R.id.edit, "感谢建议，已调整口味。");
        Tap.tap(reply.findViewById(R.id.tx_post));
        waitForToast("回复成功");
        BackendRule.waitForLater(reply::isFinishing);
        assertTrue(reply.isFinishing());
        // The screen finishes with result code 2 rather than RESULT_OK, which is -1.
        assertEquals(2, shadowOf(reply).getResultCode());
        Map<String, Object> comment = server.backend.store.find("trader_comments", "id", 802);
        assertEquals("感谢建议，已调整口味。", comment.get("reply"));
        // is_replay is stored as the string "1", not a number.
        assertEquals("1", comment.get("is_replay"));
    }

    /** An empty reply is asked for again; a comment already answered keeps its first reply. */
    @Test
    public void refusesEmptyAndSecondReplies() throws Exception {
        SJ_RePlay_Activity reply = open(803);
        // With the field still empty, the refusal comes first; typing then submits again on the
        // same screen.
        Tap.tap(reply.findViewById(R.id.tx_post));
        waitForToast("请输入回复内容");
        type(reply, R.id.edit, "再次感谢");
        Tap.tap(reply.findViewById(R.id.tx_post));
        waitForToast("该评论已回复");
        // The refused second reply leaves the seed's reply in place.
        assertEquals("谢谢支持，欢迎再来！", server.backend.store.find("trader_comments", "id", 803).get("reply"));
    }

    /** Without the server the reply's loading dialog closes and says so; the screen stays open. */
    @Test
    public void aFailedReplyClosesItsLoadingDialog() throws Exception {
        SJ_RePlay_Activity reply = open(802);
        // Sends requests to port 1 on the local host, where the connection fails. It is set after
        // open, so only the reply request is affected.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        type(reply, R.id.edit, "感谢建议，已调整口味。");
        Tap.tap(reply.findViewById(R.id.tx_post));
        // Read right after the tap, while the request is still under way, so the latest dialog is
        // the loading one.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog);
        BackendRule.waitFor(() -> !loading.isShowing());
        waitForToast("网络异常，请稍后重试");
        assertFalse(reply.isFinishing());
    }
}
