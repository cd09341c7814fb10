/*
 * Opens a stream through the app, seeds the test meeting SDK with users and their video, then
 * starts the meeting screen from the intent the app issued and checks how it reacts: the viewer's
 * name, pinning, the gallery, audio, leaving, and errors. The helpers read state back from the
 * SDK's video controller and from the drawable resource set on a button, and send key-up events to
 * the screen.
 */
package us.zoom.skylive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class MyMeetingActivityTest extends AppTestBase {

    private InMeetingService inMeeting() {
        return ZoomSDK.getInstance().getInMeetingService();
    }

    /**
     * 0 means no user is pinned.
     */
    private long pinned() {
        return inMeeting().getInMeetingVideoController().getPinnedUserId();
    }

    private static void key(MyMeetingActivity meeting, int keyCode) {
        meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static int image(MyMeetingActivity meeting, int id) {
        // getCreatedFromResId gives the drawable resource the button image was loaded from, so
        // icon states compare as R.drawable ids.
        return shadowOf(((ImageButton) meeting.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void joinedMeetingRenamesTheViewerAndPinsTheFirstVideo() {
        openStream();
        // A null id adds a new user and returns its id; passing an existing id changes that user's
        // video, as later tests do.
        long host = inMeeting().setUserVideo(null, "Host", true);
        inMeeting().setUserVideo(null, "Guest", true);
        MyMeetingActivity meeting = startMeetingScreen();

        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        assertEquals(View.INVISIBLE, meeting.findViewById(R.id.waitingJoinView).getVisibility());
        String name = inMeeting().getMyUserInfo().getUserName();
        // The name must be DISPLAY_NAME followed by as many letters as the user id has digits, so
        // an id of 12345 gives five letters.
        String masked = name.substring(MainActivity.DISPLAY_NAME.length());
        assertTrue(name.startsWith(MainActivity.DISPLAY_NAME));
        assertEquals(Long.toString(inMeeting().getMyUserInfo().getUserId()).length(), masked.length());
        assertTrue(masked.matches("[a-zA-Z]+"));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.allMeeting).getVisibility());
        assertEquals(View.GONE, meeting.findViewById(R.id.panelThumbnail).getVisibility());
        // The first user with video is pinned at join, and the screen starts outside the gallery.
        assertEquals(host, pinned());
        assertFalse(meeting.isGalleryView());
    }

    @Test
    public void webinarHidesAllAndRegistersWithTheDisplayName() {
        openStream();
        // Webinar mode set before the meeting screen starts hides the all button.
        inMeeting().setWebinar(true);
        MyMeetingActivity meeting = startMeetingScreen();
        assertEquals(View.GONE, meeting.findViewById(R.id.allMeeting).getVisibility());

        String[] registered = new String[2];
        // The callback receives what the app registers with: the display name, and an email built
        // from it.
        inMeeting().askWebinarRegistration((name, email, cancel) -> {
            registered[0] = name;
            registered[1] = email;
            return true;
        });
        assertEquals(MainActivity.DISPLAY_NAME, registered[0]);
        assertEquals(MainActivity.DISPLAY_NAME + "@viewer.example", registered[1]);
    }

    @Test
    public void skipAndArrowKeysPinTheVideosInTurn() {
        openStream();
        long host = inMeeting().setUserVideo(null, "Host", true);
        long guest = inMeeting().setUserVideo(null, "Guest", true);
        MyMeetingActivity meeting = startMeetingScreen();

        // With host and guest in join order, skip moves from host to guest, right wraps forward to
        // host, and left wraps back to guest.
        meeting.findViewById(R.id.skip_video).performClick();
        assertEquals(guest, pinned());
        key(meeting, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(host, pinned());
        key(meeting, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(guest, pinned());

        // The guest's video stops and a third user starts, so skip from the guest lands on the
        // host and then on the third, cycling only over users with video in join order.
        inMeeting().setUserVideo(guest, "Guest", false);
        long third = inMeeting().setUserVideo(null, "Third", true);
        meeting.findViewById(R.id.skip_video).performClick();
        assertEquals(host, pinned());
        meeting.findViewById(R.id.skip_video).performClick();
        assertEquals(third, pinned());
    }

    @Test
    public void withNoVideoNothingIsPinnedUntilOneStarts() {
        openStream();
        MyMeetingActivity meeting = startMeetingScreen();
        // With no video skip leaves nothing pinned; once the host starts, skip pins it.
        meeting.findViewById(R.id.skip_video).performClick();
        assertEquals(0, pinned());

        long host = inMeeting().setUserVideo(null, "Host", true);
        meeting.findViewById(R.id.skip_video).performClick();
        assertEquals(host, pinned());
    }

    @Test
    public void allButtonAndKeyZeroShowTheGallery() {
        openStream();
        MyMeetingActivity meeting = startMeetingScreen();
        // The all button shows the gallery with the selected icon; after skip pins a video, key 0
        // returns to the gallery.
        meeting.findViewById(R.id.allMeeting).performClick();
        assertTrue(meeting.isGalleryView());
        assertEquals(R.drawable.all_stream_selected, image(meeting, R.id.allMeeting));

        meeting.findViewById(R.id.skip_video).performClick();
        key(meeting, KeyEvent.KEYCODE_0);
        assertTrue(meeting.isGalleryView());
    }

    @Test
    public void showAllWithoutAMeetingWarns() {
        // Started with no intent and no meeting, key 0 alerts and the icon stays unselected.
        MyMeetingActivity meeting = start(MyMeetingActivity.class, null);
        key(meeting, KeyEvent.KEYCODE_0);
        assertEquals("No Streaming is Active. Please try again later.", alertMessage());
        assertEquals(R.drawable.all_stream, image(meeting, R.id.allMeeting));
    }

    @Test
    public void audioButtonKeyAndMeetingSwapTheAudio() {
        openStream();
        MyMeetingActivity meeting = startMeetingScreen();
        // Audio starts disconnected; the button connects it, key 8 disconnects it, and a connect
        // made through the SDK updates the icon too.
        assertEquals(R.drawable.audio_disabled, image(meeting, R.id.btnAudio));

        meeting.findViewById(R.id.btnAudio).performClick();
        assertTrue(inMeeting().getInMeetingAudioController().isAudioConnected());
        assertEquals(R.drawable.audio_enabled, image(meeting, R.id.btnAudio));

        key(meeting, KeyEvent.KEYCODE_8);
        assertFalse(inMeeting().getInMeetingAudioController().isAudioConnected());
        assertEquals(R.drawable.audio_disabled, image(meeting, R.id.btnAudio));

        inMeeting().getInMeetingAudioController().connectAudioWithVoIP();
        assertEquals(R.drawable.audio_enabled, image(meeting, R.id.btnAudio));
    }

    @Test
    public void leaveButtonKeyNineBackAndClosingLeaveTheMeeting() {
        MainActivity main = openStream();
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        // Tries four ways to leave; each pass after the first reopens the first stream for a new
        // meeting, and every way must end idle with the list shown.
        for (int way = 0; way < 4; way++) {
            if (way > 0) {
                list(main).performItemClick(null, 0, 0);
            }
            MyMeetingActivity meeting = startMeetingScreen();
            assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, meetingService.getMeetingStatus());
            if (way == 0) {
                meeting.findViewById(R.id.btnLeaveZoomMeeting).performClick();
            } else if (way == 1) {
                key(meeting, KeyEvent.KEYCODE_9);
            } else if (way == 2) {
                meeting.onBackPressed();
            } else {
                close(meeting);
            }
            assertEquals(MeetingStatus.MEETING_STATUS_IDLE, meetingService.getMeetingStatus());
            // close destroys the screen without finishing it, so either state counts.
            assertTrue(meeting.isFinishing() || meeting.isDestroyed());
            assertEquals(View.VISIBLE, main.findViewById(R.id.viewTabPage2).getVisibility());
        }
    }

    @Test
    public void absentHostLeavesAndFailureWarns() {
        openStream();
        MyMeetingActivity meeting = startMeetingScreen();
        // A failure with code 5 shows the connection toast.
        ZoomSDK.getInstance().getMeetingService().fail(5);
        assertEquals("Error connecting to Video. Please check your internet.", ShadowToast.getTextOfLatestToast());

        // An absent host leaves the meeting and finishes the screen.
        ZoomSDK.getInstance().getMeetingService().hostAbsent();
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void aClosedMeetingScreenNoLongerHearsTheMeeting() {
        MainActivity main = openStream();
        MyMeetingActivity closed = startMeetingScreen();
        // After the first screen closes and a second opens, video and failure events must reach
        // only the new one: the closed screen's list stays empty and only one toast shows.
        close(closed);
        list(main).performItemClick(null, 0, 0);
        startMeetingScreen();
        inMeeting().setUserVideo(null, "Host", true);
        ZoomSDK.getInstance().getMeetingService().fail(5);
        assertTrue(closed.usersWithActiveVideoID.isEmpty());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
