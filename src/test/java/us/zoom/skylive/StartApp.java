/*
 * Builds MainActivity from the launcher intent and lets startup settle, then, if properties ask,
 * fills and submits the sign in form and clicks each list row whose text equals the stream
 * property, starting the meeting screen from the intent the app sent. After each step show prints
 * the visible view tree, with the latest alert and toast, to standard output. Nothing is asserted,
 * and settle ends quietly on an alert or at its deadline.
 */
package us.zoom.skylive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Starts the app in its host as Android does from the manifest's launcher, against the server at
// R.string.base_url, and prints what the screen shows. With -Dusername= and -Dpassword= it signs in;
// with -Dstream= it then opens that stream. Run by the README's start command, not by the tests.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        show("Launched", main);
        // Stops early on an alert, such as a connectivity failure, so the printout shows it.
        settle(() -> main.findViewById(R.id.signin).isEnabled());
        show("Started", main);

        String username = System.getProperty("username");
        // Sign in is skipped when startup left the button disabled.
        if (username != null && main.findViewById(R.id.signin).isEnabled()) {
            ((EditText) main.findViewById(R.id.username)).setText(username);
            ((EditText) main.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            main.findViewById(R.id.signin).performClick();
            settle(() -> main.findViewById(R.id.viewTabPage2).getVisibility() == View.VISIBLE);
            show("Signed in", main);
        }
        String stream = System.getProperty("stream");
        AdapterView<?> list = main.findViewById(R.id.matchlist);
        // Matching continues after a hit, so every row with that text is clicked; no stream
        // property or no adapter ends the loop at once.
        for (int i = 0; stream != null && list.getAdapter() != null && i < list.getCount(); i++) {
            if (stream.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, 0);
                Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // If the click started no activity, as with an inactive stream's alert, the main
                // screen is printed instead.
                show("Opened " + stream, opened == null ? main
                        : Robolectric.buildActivity(MyMeetingActivity.class, opened).setup().get());
            }
        }
    }

    // Lets the app's background work finish, for at most ten seconds
    private static void settle(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Ends on the condition, on any alert or at the deadline, and never fails like the tests'
        // await.
        while (!done.getAsBoolean() && ShadowAlertDialog.getLatestAlertDialog() == null
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early without an error.
                return;
            }
        }
        // One more idle runs work posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(String title, Activity activity) {
        System.out.println("== " + title + ": " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "  ");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null && alert.isShowing()) {
            System.out.println("  [alert] " + shadowOf(alert).getTitle() + " " + shadowOf(alert).getMessage());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view, String indent) {
        // Views that are not visible are skipped with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Builds each row view fresh through the adapter and marks it active when its
        // online_indicator image came from R.drawable.online; every row layout is assumed to have
        // that image with a drawable.
        if (view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                ImageView indicator = row.findViewById(R.id.online_indicator);
                boolean active = shadowOf(indicator.getDrawable()).getCreatedFromResId() == R.drawable.online;
                System.out.println(indent + "[row] " + list.getItemAtPosition(i) + (active ? " (active)" : " (not active)"));
            }
        } else if (view instanceof WebView) {
            System.out.println(indent + "[page] " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof EditText) {
            System.out.println(indent + "[field " + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view.isClickable() ? "button" : "text";
            System.out.println(indent + "[" + kind + (view.isEnabled() ? "" : ", disabled") + "] "
                    + ((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println(indent + "[button] " + view.getContentDescription());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
