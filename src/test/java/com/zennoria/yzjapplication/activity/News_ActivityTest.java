/*
 * Opens the news screen the way the home page does and walks from the channel tabs down to one
 * channel's article list. The first channel's fragment is reached through the child fragment
 * manager of the activity's first fragment. Its rows are then tapped to check the web page intent
 * each one starts.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.GoodsListsTestSupport;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.fragment.News_Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The news, as the home page opens them: one tab per channel, articles open the web page with the banners. */
@RunWith(RobolectricTestRunner.class)
public class News_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    @Test
    public void aChannelsArticlesOpenTheirPage() throws Exception {
        News_Activity screen = Robolectric.buildActivity(News_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), News_Activity.class)).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabs_lay);
        // The tabs are built only when the channel list arrives, so the test waits for all three;
        // index 1 is the second channel.
        BackendRule.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("科技", tabs.getTabAt(1).getText().toString());

        // The activity's first fragment hosts the channel pager, and its first child fragment is
        // the first channel's list.
        Fragment news = screen.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        // Each channel fragment is told its channel through the "cate" argument.
        assertEquals("头条", news.getArguments().getString("cate"));
        ListView list = news.getView().findViewById(R.id.load_listview);
        // The load list adds load-more footers, so they are subtracted to count three article
        // rows.
        BackendRule.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 3);

        // Row 0 is built directly from the adapter; it is a grid row whose inner GridView holds
        // three items.
        View gridRow = list.getAdapter().getView(0, null, list);
        assertEquals(3, ((GridView) gridRow.findViewById(R.id.my_news_list)).getAdapter().getCount());
        // Tapping row 0's lin_roll opens NewWebActivity with the article url and a serialized
        // banner list of two entries.
        GoodsListsTestSupport.tapRow(list, 0, R.id.lin_roll);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.com/news/6001", page.getStringExtra("url"));
        assertEquals(2, ((List<?>) page.getSerializableExtra("banner")).size());

        // Row 1 is an ordinary article and is tapped through lin_top instead.
        GoodsListsTestSupport.tapRow(list, 1, R.id.lin_top);
        assertEquals("https://example.com/news/6002", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }
}
