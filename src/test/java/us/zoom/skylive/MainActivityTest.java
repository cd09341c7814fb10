/*
 * Drives MainActivity against the local server and checks each outcome a user sees: startup, sign
 * in with its list, messages and schedule page, the update paths, remembered credentials, refresh,
 * opening streams into meetings, sign in from another device, meeting callbacks, back, and failure
 * alerts. Tests that need a different server answer edit data first. Results are read from views,
 * from shadows of dialogs, toasts and started activities, and from the state the test meeting SDK
 * records.
 */
package us.zoom.skylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.message.BasicNameValuePair;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startFetchesKeysAndInitializesTheSdk() {
        MainActivity main = launch();
        assertTrue(ZoomSDK.getInstance().isInitialized());
        // The startup progress view is hidden once startup work ends.
        assertEquals(View.GONE, main.findViewById(R.id.linProgress).getVisibility());
    }

    @Test
    public void signInShowsTheDecryptedListMessagesAndSchedule() {
        MainActivity main = launch();
        signIn(main, "viewer", "viewer123");

        assertEquals(View.VISIBLE, main.findViewById(R.id.viewTabPage2).getVisibility());
        // The list shows the two streams the server returns, with names readable after the app
        // decrypts them.
        assertEquals(2, list(main).getCount());
        assertEquals("City v United", list(main).getItemAtPosition(0));
        assertEquals("Your account is valid until 2099-12-31.",
                ((TextView) main.findViewById(R.id.server_account_expiry_message)).getText().toString());
        assertEquals("Enjoy the match!", ((TextView) main.findViewById(R.id.account_personal_message)).getText().toString());
        assertEquals("v3.0.16", ((TextView) main.findViewById(R.id.vNumber)).getText().toString());
        // DISPLAY_NAME is a static filled at sign in, joining a prefix, the username and the
        // account's name field with the ellipsis character U+2026.
        assertEquals("SKL\u2026viewer\u2026Sam", MainActivity.DISPLAY_NAME);
        // The schedule page URL carries the credentials and the device type as query parameters.
        assertEquals("http://127.0.0.1:8780/schedule.php?appid=2&username=viewer&password=viewer123&device=android",
                shadowOf((WebView) main.findViewById(R.id.webViewSchedule)).getLastLoadedUrl());
    }

    @Test
    public void scheduleUrlCarriesAPasswordWithSpecialCharacters() throws Exception {
        // Account entries are fields separated by '|', the first being the password, so this
        // password holds '&', a space and '+'.
        data.setProperty("account.fan", "goal&win 1+1|Sam|2099-12-31|Hi");
        MainActivity main = launch();
        signIn(main, "fan", "goal&win 1+1");
        String url = shadowOf((WebView) main.findViewById(R.id.webViewSchedule)).getLastLoadedUrl();
        // The loaded URL is requested directly, and a 200 status is what the test counts as the
        // server accepting its encoded parameters.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void staticPortalSignsInThroughStaticPhp() {
        // This server answer moves the app to the static portal, so BaseURL switches to static.php
        // and the list still loads from there.
        data.setProperty("portal.success", "2");
        MainActivity main = launch();
        signIn(main, "viewer", "viewer123");
        assertEquals("http://127.0.0.1:8780/static.php", BaseURL.getURL());
        assertEquals(2, list(main).getCount());
    }

    @Test
    public void forcedUpdateOpensTheDownloadUrl() {
        // A lowest supported version above the app's own makes sign in start a VIEW intent for the
        // download URL.
        data.setProperty("version.lowest", "122");
        signIn(launch(), "viewer", "viewer123");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8780/download/skylive.apk", browser.getDataString());
    }

    @Test
    public void offeredUpdateWithoutAStoreKeepsTheList() {
        // Without the fake store shadow, an offered update must leave the list as it is and show
        // no snackbar.
        data.setProperty("version.newest", "122");
        MainActivity main = launch();
        signIn(main, "viewer", "viewer123");
        // Waits a fixed half second instead of a condition, since what is checked is that nothing
        // appears.
        long checked = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > checked);
        assertEquals(2, list(main).getCount());
        assertNull(main.findViewById(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void nextLaunchFillsTheRememberedLogin() {
        // Sign in saves the credentials, and a second launch fills them into the fields.
        signIn(launch(), "viewer", "viewer123");
        MainActivity again = launch();
        assertEquals("viewer", ((EditText) again.findViewById(R.id.username)).getText().toString());
        assertEquals("viewer123", ((EditText) again.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void refreshReloadsTheListAndWaits() {
        MainActivity main = launch();
        signIn(main, "viewer", "viewer123");
        // Adds a third stream entry, in the same '|'-separated form, after the first list has
        // loaded.
        data.setProperty("stream.3", "Town v Wanderers|85550001111|n1ght|m-1003|1|Friday 19:45");
        ((WebView) main.findViewById(R.id.webViewSchedule)).loadUrl("about:blank");

        main.findViewById(R.id.refreshMatchlist).performClick();
        // The refresh button stays disabled while the reload runs.
        assertFalse(main.findViewById(R.id.refreshMatchlist).isEnabled());
        await(() -> list(main).getCount() == 3);
        assertEquals("Town v Wanderers", list(main).getItemAtPosition(2));
        assertTrue(shadowOf((WebView) main.findViewById(R.id.webViewSchedule)).getLastLoadedUrl().contains("/schedule.php?"));
    }

    @Test
    public void openingAnActiveStreamJoinsItsMeeting() {
        MainActivity main = openStream();
        JoinMeetingParams joined = ZoomSDK.getInstance().getMeetingService().getJoinedMeeting();
        assertEquals("81234567890", joined.meetingNo);
        assertEquals("kick0ff", joined.password);
        // The meeting display name is DISPLAY_NAME, one more ellipsis and five letters.
        assertTrue(joined.displayName.matches("SKL\u2026viewer\u2026Sam\u2026[a-zA-Z]{5}"));
        assertEquals(MyMeetingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, main.findViewById(R.id.viewTabPage2).getVisibility());
    }

    @Test
    public void openingAnInactiveStreamWarns() {
        MainActivity main = launch();
        signIn(main, "viewer", "viewer123");
        list(main).performItemClick(null, 1, 0);
        // The second row is an inactive stream, so clicking it shows an alert and joins nothing.
        assertEquals(main.getString(R.string.stream_not_active), alertMessage());
        assertNull(ZoomSDK.getInstance().getMeetingService().getJoinedMeeting());
    }

    @Test
    public void signingInOnAnotherDeviceEndsTheOpenMeeting() {
        data.setProperty("svrnum", "1");
        MainActivity main = openStream();
        MyMeetingActivity meeting = startMeetingScreen();
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());

        // Repeats the app's login request by hand with the same fields but another device uuid,
        // and the server answers success 2.
        List<BasicNameValuePair> login = new ArrayList<>();
        login.add(new BasicNameValuePair("username", "viewer"));
        login.add(new BasicNameValuePair("password", "viewer123"));
        login.add(new BasicNameValuePair("uuid", "another-device"));
        login.add(new BasicNameValuePair("version_no", "121"));
        login.add(new BasicNameValuePair("req", "login"));
        assertEquals(2, new JSONParser().makeHttpRequest(BaseURL.getURL(), "POST", login).optInt("success"));

        // The app learns of the other login in the background, so the test waits for MainActivity
        // to finish; the meeting then ends and its screen finishes.
        await(main::isFinishing);
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void meetingStatusReturnsToTheListOrRefreshesIt() {
        MainActivity main = openStream();
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();

        // A client-incompatible failure shows the list again with a toast asking for a newer SDK.
        meetingService.fail(MeetingError.MEETING_ERROR_CLIENT_INCOMPATIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewTabPage2).getVisibility());
        assertEquals(main.getString(R.string.sdk_version_too_low), ShadowToast.getTextOfLatestToast());

        // An absent host starts a list refresh, seen as the refresh button turning disabled.
        meetingService.hostAbsent();
        assertFalse(main.findViewById(R.id.refreshMatchlist).isEnabled());
    }

    @Test
    public void returnFromMeetingIntentSelectsItsTab() {
        MainActivity main = openStream();
        // Clears the queue so the later check sees only what onNewIntent starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent back = new Intent(Constants.ACTION_RETURN_FROM_MEETING);
        // Without a tab extra the return intent shows the list tab; with TAB_MEETING it starts the
        // meeting screen again.
        main.onNewIntent(back);
        assertEquals(View.VISIBLE, main.findViewById(R.id.viewTabPage2).getVisibility());

        main.onNewIntent(new Intent(back).putExtra(MainActivity.EXTRA_TAB_ID, MainActivity.TAB_MEETING));
        assertEquals(MyMeetingActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backEndsTheProcess() {
        MainActivity main = launch();
        // Back finishes the activity and kills the process, which Robolectric records.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void emptyFieldDoesNothing() {
        MainActivity main = launch();
        ((EditText) main.findViewById(R.id.username)).setText("viewer");
        // The password is left empty, so the click shows no progress and creates no session.
        main.findViewById(R.id.signin).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.linProgress).getVisibility());
        assertFalse(new SessionManagement(main).isLoggedIn());
    }

    @Test
    public void refusedAndExpiredLoginsShowTheServersMessage() {
        MainActivity main = launch();
        // A wrong password and an expired account each show the server's own message in an alert
        // and keep the list hidden.
        signIn(main, "viewer", "wrong");
        assertEquals("Invalid username or password.", alertMessage());
        signIn(main, "expired", "expired123");
        assertEquals("Your account expired on 2020-01-31. Please contact your account manager.", alertMessage());
        assertEquals(View.GONE, main.findViewById(R.id.viewTabPage2).getVisibility());
    }

    @Test
    public void refusedKeysLeaveTheSdkUninitialized() {
        data.setProperty("app.token", "9");
        // Uses start rather than launch, because sign in stays disabled here and launch would time
        // out waiting for it.
        MainActivity main = start(MainActivity.class, launcher());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(main.getString(R.string.token_fetch_failed), alertMessage());
        assertFalse(main.findViewById(R.id.signin).isEnabled());
        assertEquals(main.getString(R.string.initializing_text),
                ((TextView) main.findViewById(R.id.loadingTxt)).getText().toString());
    }

    @Test
    public void noServerShowsTheConnectivityAlert() {
        MainActivity main = launch();
        // The server stops after startup, so the sign in request cannot connect.
        stopServer();
        signIn(main, "viewer", "viewer123");
        assertEquals(main.getString(R.string.connectivity_issue), alertMessage());

        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        // A new launch without the server shows the same alert; the wait looks for a dialog other
        // than the first.
        start(MainActivity.class, launcher());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != shown);
        assertEquals(main.getString(R.string.connectivity_issue), alertMessage());
    }
}
