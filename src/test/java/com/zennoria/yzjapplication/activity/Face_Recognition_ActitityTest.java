/*
 * Runs the face-recognition screen through three entry paths: from FaceDialog on a plain activity,
 * from a login intent with type 2 and isbind, and from the password manager. Every path opens the
 * screen from an intent and then uses takePictureByHand to raise the fake camera surface and press
 * the manual shutter. It then waits for the screen to finish. The checks look at the next started
 * activity, the activity result, or the uploads and users rows in the backend store, where the
 * uploaded filename must equal the user's face field.
 */
package com.zennoria.yzjapplication.activity;

import static com.zennoria.yzjapplication.activity.AccountSteps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.zennoria.yzjapplication.Tap;
import com.zennoria.yzjapplication.BackendRule;
import com.zennoria.yzjapplication.R;
import com.zennoria.yzjapplication.custom.FaceDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

/** Face check: binding a face from the dialog, face login, and replacing the face from the password manager. */
@RunWith(RobolectricTestRunner.class)
public class Face_Recognition_ActitityTest {
    @Rule
    public BackendRule server = new BackendRule();

    /**
     * Builds the activity and runs it through setup from the given intent, so an intent captured
     * from a caller can be replayed as it is.
     */
    private static Face_Recognition_Actitity open(Intent intent) {
        return Robolectric.buildActivity(Face_Recognition_Actitity.class, intent).setup().get();
    }

    /** The preview's surface comes up, no face is seen for six seconds, and the user takes the picture by hand. */
    private static void takePictureByHand(Face_Recognition_Actitity face) {
        // The preview is taken as the first child of the root layout. The cast fails if the layout
        // changes that order.
        SurfaceView preview = (SurfaceView) ((RelativeLayout) face.findViewById(R.id.root)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so every registered callback is told surfaceCreated
        // by hand to start the preview path.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
        // Six seconds of main-looper time with no face detected is what brings up the manual
        // take-picture bar that is asserted next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, face.findViewById(R.id.lin_take_phone).getVisibility());
        Tap.tap(face.findViewById(R.id.img_take_phone));
    }

    @Test
    public void faceIsBoundFromTheDialogAndOpensTheAgentScreen() throws Exception {
        AccountSteps.loggedIn(server, "1001");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        // Hosted by a bare Activity so that the intent the dialog starts can be read from that
        // activity's shadow.
        FaceDialog dialog = new FaceDialog(mine, 1);
        dialog.show();
        Tap.tap(dialog.findViewById(R.id.tx_face));

        Face_Recognition_Actitity face = open(shadowOf(mine).getNextStartedActivity());
        takePictureByHand(face);
        BackendRule.waitFor(face::isFinishing);

        assertEquals(DL_MsgActivity.class.getName(), shadowOf(face).getNextStartedActivity().getComponent().getClassName());
        String uploaded = (String) server.backend.store.find("uploads", "user_id", "1001").get("filename");
        // Binding counts as done only if the user's stored face equals the file just uploaded for
        // that user.
        assertEquals(uploaded, server.backend.store.find("users", "id", "1001").get("face"));
    }

    @Test
    public void faceLoginMatchesABoundFaceAndSendsBackAnUnboundOne() throws Exception {
        AccountSteps.loggedIn(server, "1002");
        // The same intent is reused for a second user further down.
        Intent login = new Intent(RuntimeEnvironment.getApplication(), Face_Recognition_Actitity.class)
                .putExtra("type", 2).putExtra("isbind", true);
        Face_Recognition_Actitity face = open(login);
        takePictureByHand(face);
        BackendRule.waitFor(face::isFinishing);
        assertEquals(SJ_MsgActivity.class.getName(), shadowOf(face).getNextStartedActivity().getComponent().getClassName());

        // User 1004 takes the unbound branch. Instead of opening a screen, the activity finishes
        // with result code -2 and its result intent carries type 2 back.
        AccountSteps.loggedIn(server, "1004");
        Face_Recognition_Actitity unbound = open(login);
        takePictureByHand(unbound);
        BackendRule.waitFor(unbound::isFinishing);
        assertEquals(-2, shadowOf(unbound).getResultCode());
        assertEquals(2, shadowOf(unbound).getResultIntent().getIntExtra("type", 0));
    }

    @Test
    public void passwordManagerReplacesTheBoundFace() throws Exception {
        AccountSteps.loggedIn(server, "1002");
        Login_PWD_Manager_Activity manager = Robolectric.buildActivity(Login_PWD_Manager_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Login_PWD_Manager_Activity.class)).setup().get();
        Tap.tap(manager.findViewById(R.id.rel_order));
        assertEquals(SJ_PWD_Activity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumed the SJ_PWD_Activity intent above, so the next intent
        // taken from the manager is the face screen that rel_msg_push starts.
        Tap.tap(manager.findViewById(R.id.rel_msg_push));

        Face_Recognition_Actitity face = open(shadowOf(manager).getNextStartedActivity());
        takePictureByHand(face);
        // On this path success is shown as a toast first and the close comes after it, so the
        // toast is awaited before waitForLater checks isFinishing.
        waitForToast("人脸绑定成功");
        BackendRule.waitForLater(face::isFinishing);

        assertTrue(face.isFinishing());
        String uploaded = (String) server.backend.store.find("uploads", "user_id", "1002").get("filename");
        assertEquals(uploaded, server.backend.store.find("users", "id", "1002").get("face"));
    }
}
