package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class All_Works_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The Mine tab's help entry lists the help articles, newest first; a tap opens the article page. */
    @Test
    public void helpCentreListsArticlesAndOpensOne() throws Exception {
        Intent help = new Intent(RuntimeEnvironment.getApplication(), All_Works_Activity.class).putExtra("type_code", 2);
        All_Works_Activity works = Robolectric.buildActivity(All_Works_Activity.class, help).setup().get();
        assertEquals("帮助中心", ((TextView) works.findViewById(R.id.main_title)).getText().toString());
        ListView list = works.findViewById(R.id.load_view);
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);

        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("如何修改手机号", ((TextView) row.findViewById(R.id.tx_title)).getText().toString());
        GoodsListsTestSupport.tapRow(list, 0, R.id.rel_msg);
        Intent page = shadowOf(works).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("常见问题", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").startsWith(server.backend.baseUrl() + "detail/article?id=4005"));
    }
}
