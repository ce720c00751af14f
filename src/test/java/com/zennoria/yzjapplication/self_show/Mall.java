/*
 * Shared helpers for the self-shop tests: signing in shopper 1001 through UserConfig, counting a
 * ListView's rows without its header and footer views, a direct signed POST to the backend, and
 * finding a pager's fragment by its "index" argument. All are static; login must come before a
 * screen is built for its requests to carry the token.
 */
package com.zennoria.yzjapplication.self_show;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.bean.UserConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import backend.Sign;

/** Test helpers of the mall: the seed's shopper logged in, and a list's rows. */
final class Mall {
    /**
     * Seed id of the shopper; tests also use it to filter user_coupons.
     */
    static final String USER = "1001";

    /** Logs in the seed's user 1001 as the app keeps a login: its id and token in UserConfig. */
    static void login(BackendRule server) {
        // The store issues the token for the seed row; uid, token and isLogin together make the
        // app count as signed in.
        Map<String, Object> user = server.backend.store.find("users", "id", USER);
        UserConfig config = UserConfig.instance();
        config.uid = USER;
        config.token = server.backend.store.login(user);
        config.isLogin = true;
    }

    /** The list's rows, its header and footer views left out. */
    static int count(ListView list) {
        // Zero until an adapter is set, so a wait on a count keeps polling.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The server's reply to a signed request without parameters, as the app's ApiClient makes it. */
    static String post(BackendRule server, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.backend.baseUrl() + path).openConnection();
        // Writing a request body makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        // The only parameter is the signature Sign.of makes from the path.
        connection.getOutputStream().write(("sign=" + Sign.of(path)).getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\\A" delimiter reads the whole body as one token; an empty body would make
            // next() throw.
            return in.useDelimiter("\\A").next();
        }
    }

    /** The pager's fragment of the tab, by the "index" argument the screens give each page. */
    static Fragment page(FragmentActivity activity, int index) throws Exception {
        // A one-element array, since the lambda cannot assign a local variable.
        Fragment[] found = new Fragment[1];
        BackendRule.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // The -1 default keeps fragments without an "index" from matching page 0, and the
                // getView check skips pages whose views do not exist yet.
                if (fragment.getArguments() != null && fragment.getArguments().getInt("index", -1) == index
                        && fragment.getView() != null) {
                    found[0] = fragment;
                    return true;
                }
            }
            return false;
        });
        // Set by the lambda on the poll where the condition held.
        return found[0];
    }

    /**
     * Only static helpers, so no instances.
     */
    private Mall() {
    }
}
