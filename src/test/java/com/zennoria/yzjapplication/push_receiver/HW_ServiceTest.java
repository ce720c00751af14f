/*
 * Tests HW_Service's handling of a new Huawei push token against the in-process backend. The
 * service is created with Robolectric and onNewToken is called directly, as the push service would
 * call it. With a uid in UserConfig a push_tokens row for that user must appear; with an empty uid
 * the table must stay empty.
 */
package com.zennoria.yzjapplication.push_receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.MyApp;
import com.zennoria.yzjapplication.bean.UserConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Huawei push: a new HMS token goes to the server as the signed-in user's huawei device token. */
@RunWith(RobolectricTestRunner.class)
public class HW_ServiceTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aNewTokenIsStoredForTheUser() throws Exception {
        // Only uid is set; no token or login flag is needed for the request to be stored.
        UserConfig.instance().uid = "1001";
        HW_Service service = Robolectric.buildService(HW_Service.class).create().get();
        service.onNewToken("hms-token-1");

        // The request is asynchronous, so the test polls the store until the row exists.
        BackendRule.waitFor(() -> server.backend.store.find("push_tokens", "user_id", "1001") != null);
        Map<String, Object> row = server.backend.store.find("push_tokens", "user_id", "1001");
        assertEquals("hms-token-1", row.get("dev_token"));
        assertEquals("huawei", row.get("band"));
        // The static MyApp.channel must also be "huawei" after the call.
        assertEquals("huawei", MyApp.channel);
    }

    @Test
    public void nothingIsSentBeforeSomeoneSignsIn() throws Exception {
        // An empty uid counts as signed out here.
        UserConfig.instance().uid = "";
        Robolectric.buildService(HW_Service.class).create().get().onNewToken("hms-token-2");
        // There is nothing to appear, so settle lets pending work finish before the table is
        // checked.
        BackendRule.settle();
        assertTrue(server.backend.store.table("push_tokens").isEmpty());
    }
}
