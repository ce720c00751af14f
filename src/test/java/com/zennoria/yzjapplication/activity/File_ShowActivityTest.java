/*
 * Tests the batch-file viewer. exportedCards writes a small card list into the app's external
 * files dir, and open starts File_ShowActivity through its static start helper and replays the
 * captured intent. chooseMenuItem opens the more menu and clicks a row: row 0 shares the file and
 * row 1 deletes it.
 */
package com.zennoria.yzjapplication.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class File_ShowActivityTest {

    private File exportedCards() throws Exception {
        // The batch number 7 is also passed separately to start, and the title check depends on
        // that argument.
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "cards_7.txt");
        // The external files folder may not exist yet in the test sandbox, so it is created before
        // writing.
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write("卡号 A1001 密码 8888\n卡号 A1002 密码 9999\n");
        }
        return file;
    }

    private File_ShowActivity open(File file) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        // start only fires an intent from the caller. The activity is built from that intent, so
        // the test sees the same extras a real caller would send.
        File_ShowActivity.start(caller, file.getAbsolutePath(), "7");
        Intent intent = shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(File_ShowActivity.class, intent).setup().get();
    }

    private void chooseMenuItem(File_ShowActivity screen, int index) {
        Tap.tap(screen.findViewById(R.id.txt_more));
        // The menu is a dialog; its list is found by content_list and the row is clicked through
        // the shadow, which needs no layout pass.
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = menu.findViewById(R.id.content_list);
        shadowOf(items).performItemClick(index);
    }

    @Test
    public void showsTheBatchFileAndSharesIt() throws Exception {
        File file = exportedCards();
        File_ShowActivity screen = open(file);
        assertEquals("第7批次", ((TextView) screen.findViewById(R.id.tx_title)).getText().toString());
        // The file text is the first child of the first child of tb_gridview, and the casts depend
        // on that nesting.
        TextView content = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup)
                screen.findViewById(R.id.tb_gridview)).getChildAt(0)).getChildAt(0);
        assertTrue(content.getText().toString().contains("A1002"));

        chooseMenuItem(screen, 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Sharing wraps an ACTION_SEND intent in a chooser, and the inner intent's stream URI must
        // point at the same file path.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(file.getAbsolutePath(), ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void deletesTheFile() throws Exception {
        File file = exportedCards();
        File_ShowActivity screen = open(file);
        chooseMenuItem(screen, 1);
        // Deletion takes effect at once on the main thread: the file is gone and the toast is
        // shown without any wait.
        assertFalse(file.exists());
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }
}
