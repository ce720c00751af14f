/*
 * Loads the agent-level overview for a signed-in user. It then inspects the second level's row,
 * built straight from the adapter, together with the benefit grid and condition list nested inside
 * it.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Up_MsgActivityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /** Each agent level with its benefits and, numbered, the conditions to reach it. */
    @Test
    public void listsEachLevelsBenefitsAndConditions() throws Exception {
        WalletLogin.as(server, "1001");
        Up_MsgActivity activity = Robolectric.setupActivity(Up_MsgActivity.class);
        ListView levels = activity.findViewById(R.id.my_list);
        BackendRule.waitFor(() -> levels.getAdapter() != null && levels.getAdapter().getCount() == 3);
        // getView with a null convertView builds the row off screen, so position 1 can be read
        // without layout or scrolling.
        View gold = levels.getAdapter().getView(1, null, levels);
        assertEquals("金牌代理", ((TextView) gold.findViewById(R.id.tx_txt)).getText().toString());
        GridView benefits = gold.findViewById(R.id.gridview);
        assertEquals(3, benefits.getAdapter().getCount());
        ListView conditions = gold.findViewById(R.id.listview);
        assertEquals(2, conditions.getAdapter().getCount());
        View first = conditions.getAdapter().getView(0, null, conditions);
        // Conditions are numbered from 1, so adapter position 0 reads "1." before its text.
        assertEquals("1. 直属粉丝 2人", ((TextView) first.findViewById(R.id.tx_msg)).getText().toString());
    }
}
