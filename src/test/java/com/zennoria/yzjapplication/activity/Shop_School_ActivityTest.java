/*
 * Exercises the business-school screens as the seeded agent: the category list with a course grid
 * in each section, one category's screen with type tabs, and the course player recording views.
 * Items are clicked through Robolectric shadows, and the started intents are inspected without
 * being launched. course() rebuilds a seed row as the bean the list passes to the player, so the
 * player gets the same fields a real click would give it.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.SJ_ManagerSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.bean.Shop_School_Bean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** The business school: categories with their courses, one category's tabs, and a course played. */
@RunWith(RobolectricTestRunner.class)
public class Shop_School_ActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** The course of the seed as the school list hands it to the player. */
    private Shop_School_Bean.DataBean.ListBean course(String id) {
        Map<String, Object> row = server.backend.store.find("college_courses", "id", id);
        // Serializing the store's map and parsing it back lets Gson match column names to the
        // bean's fields by name. Columns with no matching field are dropped.
        return new Gson().fromJson(new Gson().toJson(row), Shop_School_Bean.DataBean.ListBean.class);
    }

    @Test
    public void aVideoCourseOpensThePlayerAndAnArticleTheWebPage() throws Exception {
        loggedIn(server, AGENT);
        Shop_School_Activity screen = Robolectric.buildActivity(Shop_School_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_School_Activity.class)).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // Three rows, one for each seeded category.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // With a null convertView, getView inflates a fresh section row whose grid is bound to
        // that category's courses.
        View section = list.getAdapter().getView(0, null, list);
        GridView courses = section.findViewById(R.id.vip_grid);
        assertEquals(3, courses.getAdapter().getCount());
        // The first course is a video, so the click starts the player and passes the course as the
        // serializable video_data extra.
        shadowOf(courses).performItemClick(0);
        // getNextStartedActivity takes the next intent off Robolectric's queue. The later call
        // therefore reads the article's intent, not the player's again.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(Shop_School_Play_Activity.class.getName(), play.getComponent().getClassName());
        assertEquals("7001", ((Shop_School_Bean.DataBean.ListBean) play.getSerializableExtra("video_data")).getId());

        // The third course is an article, so the click starts WebActivity with the page address in
        // url.
        shadowOf(courses).performItemClick(2);
        Intent web = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/school/7003", web.getStringExtra("url"));
    }

    @Test
    public void aCategoryFiltersItsCoursesByType() throws Exception {
        loggedIn(server, AGENT);
        // meua_id selects the category, and meua_name is the title shown for it.
        Shop_School_Meua_Activity screen = Robolectric.buildActivity(Shop_School_Meua_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Shop_School_Meua_Activity.class)
                        .putExtra("meua_id", "12").putExtra("meua_name", "运营技巧")).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        // All three of the category's courses show before any tab is chosen.
        BackendRule.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // The video tab narrows the list to two courses, and the picture tab to one.
        Tap.tap(screen.findViewById(R.id.meua_video));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 2);
        Tap.tap(screen.findViewById(R.id.meua_pic));
        BackendRule.waitFor(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void leavingACourseRecordsTheViewOnce() throws Exception {
        loggedIn(server, AGENT);
        Shop_School_Bean.DataBean.ListBean course = course("7004");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Shop_School_Play_Activity.class)
                .putExtra("video_data", course).putExtra("video_data_list", new java.util.ArrayList<>(java.util.Collections.singletonList(course)));
        // The player is built and left twice for the same course; each pause and stop counts as
        // leaving it.
        for (int i = 0; i < 2; i++) {
            ActivityController<Shop_School_Play_Activity> player = Robolectric.buildActivity(Shop_School_Play_Activity.class, intent).setup();
            player.pause().stop();
        }
        // The expected three rows include the agent's seeded history.
        BackendRule.waitFor(() -> server.backend.store.where("watch_history", "user_id", AGENT).size() == 3);
        // settle lets pending requests finish, so a late duplicate write would show up in the
        // recount below.
        BackendRule.settle();
        assertEquals(3, server.backend.store.where("watch_history", "user_id", AGENT).size());
        // read is the course's view counter, stored as text, after the single counted view.
        assertEquals("105", server.backend.store.find("college_courses", "id", "7004").get("read"));
    }
}
