/*
 * Each test begins with a reset meeting SDK and a server on port 8780 answering from the
 * properties in data, and ends by destroying every activity it started and stopping the server.
 * Tests edit data, usually before launching, so the server answers with their values. start
 * records each controller so stopAll and close can take the activity through its lifecycle end.
 * The helpers drive the screens in order, launch, then signIn, then openStream, and await pumps
 * the main looper so background requests and their callbacks finish before assertions.
 */
package us.zoom.skylive;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.AppServer;
import us.zoom.sdk.ZoomSDK;

// Starts the server stand-in with its data file, which a test may change, and the app from its launcher
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Tests also change it after start, as the refresh test does, and expect later replies to use
     * the new values.
     */
    protected Properties data;
    private HttpServer server;
    /**
     * Every activity made through start, kept so teardown reaches the ones a test left open.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Resets the SDK singleton so initialization and meeting state from an earlier test do not
        // carry over.
        ZoomSDK.reset();
        data = AppServer.load(Paths.get("stubs/server/server.properties"));
        server = AppServer.start(8780, data);
    }

    @After
    public void stopAll() {
        for (ActivityController<?> controller : controllers) {
            // Skips activities that close already destroyed, so each goes through destroy only
            // once.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        stopServer();
    }

    protected void stopServer() {
        // A delay of 0 stops at once without waiting for exchanges in progress.
        server.stop(0);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the returned activity is on
        // screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    // Closes the activity as Android does when its screen goes away
    protected void close(Activity activity) {
        // Matches by identity, so only the controller for this exact instance is paused, stopped
        // and destroyed.
        for (ActivityController<?> controller : controllers) {
            if (controller.get() == activity) {
                controller.pause().stop().destroy();
            }
        }
    }

    protected static Intent launcher() {
        // Uses the manifest's launcher entry, the same intent Android sends from the home screen.
        return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("us.zoom.skylive");
    }

    protected MainActivity launch() {
        MainActivity main = start(MainActivity.class, launcher());
        // Waits until startup work has enabled sign in; where it stays disabled, as with refused
        // keys, tests call start instead, since this would time out.
        await(() -> main.findViewById(R.id.signin).isEnabled());
        return main;
    }

    protected static void signIn(MainActivity main, String username, String password) {
        ((EditText) main.findViewById(R.id.username)).setText(username);
        ((EditText) main.findViewById(R.id.password)).setText(password);
        // Kept so a dialog raised by this sign in is told apart by identity, even when its message
        // matches an earlier one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        main.findViewById(R.id.signin).performClick();
        // Any of three outcomes ends the wait: the list tab shown, a new alert, or an activity
        // started, such as the browser for a forced update.
        await(() -> main.findViewById(R.id.viewTabPage2).getVisibility() == View.VISIBLE
                || ShadowAlertDialog.getLatestAlertDialog() != before
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    // Signs in and opens the first stream, which is active
    protected MainActivity openStream() {
        MainActivity main = launch();
        signIn(main, "viewer", "viewer123");
        list(main).performItemClick(null, 0, 0);
        return main;
    }

    // Starts the meeting screen that the meeting SDK opened
    protected MyMeetingActivity startMeetingScreen() {
        // getNextStartedActivity removes the intent from the queue, so the next call returns a
        // later one or null.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return start(MyMeetingActivity.class, opened);
    }

    protected static GridView list(MainActivity main) {
        return main.findViewById(R.id.matchlist);
    }

    protected static String alertMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // Runs the main looper until the condition holds, while background tasks and the server work
    protected static void await(BooleanSupplier condition) {
        // The check before each idle fails the test with "timed out" after ten seconds instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the main-thread work queued so far, such as callbacks that background
            // tasks posted; the sleep gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
