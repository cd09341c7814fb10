/*
 * Runs a full-screen, landscape meeting screen on top of the meeting SDK's own activity, built to
 * be driven by a D-pad remote or number keys. Once the meeting is joined, it renames the local
 * user with a masked ID and hides the SDK's thumbnail panel. Video status callbacks keep an
 * ordered list of users who are sending video. A key press or the skip button pins the next user
 * in that list, wrapping around at the end. Other keys and buttons toggle VoIP audio, switch to
 * gallery view by clicking the SDK's own scene buttons, or leave. Both listeners are registered in
 * onCreate and removed in onDestroy.
 */
package us.zoom.skylive;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import us.zoom.sdk.ChatMessageDeleteType;
import us.zoom.sdk.FreeMeetingNeedUpgradeType;
import us.zoom.sdk.IRequestLocalRecordingPrivilegeHandler;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.MeetingParameter;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.VideoQuality;
import us.zoom.sdk.ZoomSDK;
import us.zoom.uicommon.widget.view.ZMTipLayer;

public class MyMeetingActivity extends MeetingActivity implements Constants {
    private ImageButton allMeeting, btnAudio;
    private LinearLayout tabs;
    private FrameLayout thumbnailLayout;
    private FlexboxLayout floatpanel;
    private ZMTipLayer tipLayer;
    /**
     * Position in usersWithActiveVideoID of the next user to pin. A value of -1 means no user is
     * selected, and switchTVUserVideo then does nothing. pinVideoForTvUsers moves it forward and
     * wraps it to 0 after the last entry.
     */
    public int currentUserIdIndexFromActiveVideoArray = -1;
    private Handler handler;
    private MeetingServiceListener meetingServiceListener;
    private InMeetingServiceListener inMeetingServiceListener;

    /**
     * IDs of users who are sending video, in the order they started. The contains check in
     * onUserVideoStatusChanged keeps each ID in the list only once.
     */
    public List<Long> usersWithActiveVideoID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageButton viewSwitch = (ImageButton) findViewById(R.id.skip_video);
        ImageButton btnLeave = (ImageButton) findViewById(R.id.btnLeaveZoomMeeting);
        btnAudio = (ImageButton) findViewById(R.id.btnAudio);
        allMeeting = (ImageButton) findViewById(R.id.allMeeting);
        usersWithActiveVideoID = new ArrayList<Long>();
        tabs = (LinearLayout) findViewById(R.id.tabs);
        // Sensor landscape lets the screen flip between the two landscape directions but never go
        // portrait.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        // Registers the listeners and caches thumbnailLayout, floatpanel and tipLayer, which the
        // video callback hides later.
        initListeners();

        dismissAllTips();
        dismissTempTips();

        // Posted so it runs after the current layout pass, leaving the custom tab bar drawn above
        // its siblings.
        tabs.post(new Runnable() {
            @Override
            public void run() {
                tabs.bringToFront();
            }
        });

        allMeeting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAll();
            }
        });

        viewSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTVUserVideo();
            }
        });

        btnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
            }
        });

        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adjustInMeetingAudio();
            }
        });

        // Sets the starting audio icon from the current connection state; onUserAudioTypeChanged
        // keeps it in step afterwards.
        if (ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected()) {
            btnAudio.setImageResource(R.drawable.audio_enabled);
        } else {
            btnAudio.setImageResource(R.drawable.audio_disabled);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leaves only while still in a meeting, so the meeting does not carry on after the screen
        // is gone. The listeners are then removed so the SDK stops calling into a destroyed
        // activity and its views.
        if(ZoomSDK.getInstance().getMeetingService().getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING){
            ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
        }
        ZoomSDK.getInstance().getMeetingService().removeListener(meetingServiceListener);
        ZoomSDK.getInstance().getInMeetingService().removeListener(inMeetingServiceListener);
    }

    private void initListeners() {
        // Cached here because onUserVideoStatusChanged hides these three views on every video
        // change.
        thumbnailLayout = (FrameLayout) findViewById(R.id.panelThumbnail);
        floatpanel = (FlexboxLayout) findViewById(R.id.zmFloatBtnPanel);
        tipLayer = (ZMTipLayer) findViewById(R.id.tipLayer);

        ZoomSDK.getInstance().getMeetingService()
                .addListener(meetingServiceListener = new MeetingServiceListener() {
                    @Override
                    public void onMeetingStatusChanged(MeetingStatus meetingStatus,
                                                       int errorCode, int internalErrorCode) {
                        // Runs once the join completes: hides the waiting view, renames the local
                        // user, and shows the all-streams button except in webinars. It also hides
                        // the thumbnail panel and pins the first video user, if one is already
                        // known.
                        if (meetingStatus.equals(MeetingStatus.MEETING_STATUS_INMEETING)) {

                            long userID = ZoomSDK.getInstance().getInMeetingService().getMyUserInfo().getUserId();
                            findViewById(R.id.waitingJoinView).setVisibility(View.INVISIBLE);

                            // The new name is DISPLAY_NAME followed by the masked ID. For example,
                            // ID 1203 gives DISPLAY_NAME plus something like "HiGa", with the case
                            // of each letter chosen at random.
                            ZoomSDK.getInstance().getInMeetingService().changeName(MainActivity.DISPLAY_NAME+maskUserID(userID), userID);

                            if (!ZoomSDK.getInstance().getInMeetingService().isWebinarMeeting()) {
                                allMeeting.setVisibility(View.VISIBLE);
                            } else {
                                allMeeting.setVisibility(View.GONE);
                            }

                            findViewById(R.id.panelThumbnail)
                                    .setVisibility(View.GONE);

                            // Does nothing unless some video users were recorded before the join
                            // finished.
                            switchTVUserVideo();
                        }
                        else if(meetingStatus.equals(MeetingStatus.MEETING_STATUS_WAITINGFORHOST)){
                            // The screen does not wait for a host; it leaves the meeting at once.
                            ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
                        }
                        else if (meetingStatus == MeetingStatus.MEETING_STATUS_FAILED) {
                            // A failure only shows a toast; the activity stays open.
                            Toast.makeText(MyMeetingActivity.this.getApplicationContext(), "Error connecting to Video. Please check your internet.", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onMeetingParameterNotification(MeetingParameter meetingParam) {
                    }
                });


        ZoomSDK.getInstance().getInMeetingService()
                .addListener(inMeetingServiceListener = new InMeetingServiceListener() {
                    @Override
                    public void onUserVideoStatusChanged(long userId, VideoStatus videoStatus) {
                        // Hides the thumbnail panel, floating buttons and tip layer on every video
                        // change, because the SDK may show them again.
                        if (thumbnailLayout.getVisibility() == View.VISIBLE) {
                            thumbnailLayout.setVisibility(View.GONE);
                        }
                        if (floatpanel.getVisibility() == View.VISIBLE) {
                            floatpanel.setVisibility(View.GONE);
                        }
                        if (tipLayer.getVisibility() == View.VISIBLE) {
                            tipLayer.setVisibility(View.GONE);
                        }

                        // Reads the current sending state from the user's info rather than from
                        // the videoStatus argument.
                        boolean isVideoOn = ZoomSDK.getInstance().getInMeetingService()
                                .getUserInfoById(userId).getVideoStatus().isSending();

                        if (isVideoOn){
                            // Only the first user added moves the cursor from -1 to 0; later
                            // additions leave it where it is. For example, A starting video gives
                            // [A] with index 0, and B then gives [A, B] with index still 0.
                            if(!usersWithActiveVideoID.contains(userId)){
                                usersWithActiveVideoID.add(userId);
                                if (usersWithActiveVideoID.size() == 1){
                                    currentUserIdIndexFromActiveVideoArray = 0;
                                }
                            }
                            } else {
                            if (usersWithActiveVideoID.contains(userId)){
                                // Long.valueOf makes this call remove(Object), which drops the ID
                                // itself rather than the element at that index. The cursor is
                                // reset to 0 so it stays inside the shorter list. If the list is
                                // now empty, switchTVUserVideo turns it back to -1.
                                usersWithActiveVideoID.remove(Long.valueOf(userId));
                                currentUserIdIndexFromActiveVideoArray = 0;
                            }
                        }
                    }
                    @Override
                    public void onUserAudioTypeChanged(long userId){
                        // The icon follows whether audio is connected, not whether the user is
                        // muted.
                        if (!ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected()) {
                            btnAudio.setImageResource(R.drawable.audio_disabled);
                        } else {
                            btnAudio.setImageResource(R.drawable.audio_enabled);
                        }
                    }

                    @Override
                    public void onSilentModeChanged(boolean b) {
                        // The audio button is enabled only while the meeting is connected.
                        updateButtonsStatus();
                    }

                    @Override
                    public void onActiveVideoUserChanged(long l) {

                    }

                    @Override
                    public void onActiveSpeakerVideoUserChanged(long l) {

                    }

                    @Override
                    public void onUserAudioStatusChanged(long l, AudioStatus audioStatus) {

                    }

                    @Override
                    public void onHostAskUnMute(long l) {

                    }

                    @Override
                    public void onHostAskStartVideo(long l) {

                    }

                    @Override
                    public void onUserNamesChanged(List<Long> list) {

                    }

                    @Override
                    public void onUserNameChanged(long l, String s) {

                    }

                    @Override
                    public void onFreeMeetingReminder(boolean b, boolean b1, boolean b2) {

                    }

                    @Override
                    public void onMeetingActiveVideo(long l) {

                    }

                    @Override
                    public void onSinkMeetingVideoQualityChanged(VideoQuality videoQuality, long l) {

                    }

                    @Override
                    public void onSinkAttendeeChatPriviledgeChanged(int i) {

                    }

                    @Override
                    public void onSinkAllowAttendeeChatNotification(int i) {

                    }

                    @Override
                    public void onSinkPanelistChatPrivilegeChanged(InMeetingChatController.MobileRTCWebinarPanelistChatPrivilege mobileRTCWebinarPanelistChatPrivilege) {

                    }

                    @Override
                    public void onHostVideoOrderUpdated(List<Long> list) {

                    }

                    @Override
                    public void onFollowHostVideoOrderChanged(boolean b) {

                    }

                    @Override
                    public void onLocalVideoOrderUpdated(List<Long> list) {

                    }

                    @Override
                    public void onMeetingLeaveComplete(long l) {

                    }

                    @Override
                    public void onMeetingUserJoin(List<Long> list) {

                    }

                    @Override
                    public void onMeetingUserLeave(List<Long> list) {

                    }

                    @Override
                    public void onMeetingUserUpdated(long l) {

                    }

                    @Override
                    public void onClosedCaptionReceived(String s, long l) {

                    }

                    @Override
                    public void onRecordingStatus(RecordingStatus recordingStatus) {

                    }

                    @Override
                    public void onLocalRecordingStatus(long l, RecordingStatus recordingStatus) {

                    }

                    @Override
                    public void onSpotlightVideoChanged(List<Long> list) {

                    }

                    @Override
                    public void onSpotlightVideoChanged(boolean b) {

                    }

                    @Override
                    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

                    }

                    @Override
                    public void onUserNetworkQualityChanged(long l) {

                    }

                    @Override
                    public void onMyAudioSourceTypeChanged(int i) {

                    }

                    @Override
                    public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

                    }

                    @Override
                    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

                    }

                    @Override
                    public void onChatMsgDeleteNotification(String s, ChatMessageDeleteType chatMessageDeleteType) {

                    }

                    @Override
                    public void onShareMeetingChatStatusChanged(boolean b) {

                    }

                    @Override
                    public void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s) {

                    }

                    @Override
                    public void onFreeMeetingUpgradeToProMeeting() {

                    }

                    @Override
                    public void onFreeMeetingUpgradeToGiftFreeTrialStart() {

                    }

                    @Override
                    public void onFreeMeetingUpgradeToGiftFreeTrialStop() {

                    }

                    @Override
                    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {
                        // Answers the webinar registration prompt without asking the user. It
                        // passes the display name as the name and an email address built from that
                        // same name.
                        inMeetingEventHandler.setRegisterWebinarInfo(MainActivity.DISPLAY_NAME, MainActivity.DISPLAY_NAME+"@viewer.example", false);
                    }

                    @Override
                    public void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler) {

                    }

                    @Override
                    public void onMeetingCoHostChanged(long l) {

                    }

                    @Override
                    public void onMeetingCoHostChange(long l, boolean b) {

                    }

                    @Override
                    public void onPermissionRequested(String[] strings) {

                    }

                    @Override
                    public void onWebinarNeedRegister(String s) {

                    }

                    @Override
                    public void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {

                    }

                    @Override
                    public void onInvalidReclaimHostkey() {

                    }

                    @Override
                    public void onMeetingFail(int i, int i1) {

                    }

                    @Override
                    public void onLocalRecordingPrivilegeRequested(IRequestLocalRecordingPrivilegeHandler iRequestLocalRecordingPrivilegeHandler) {

                    }

                    @Override
                    public void onMeetingHostChanged(long l) {

                    }

                    @Override
                    public void onAllHandsLowered() {

                    }
                });
    }

    private void adjustInMeetingAudio() {
        // Works as a toggle: when audio is not connected it connects VoIP audio, otherwise it
        // disconnects. The icon is changed before the SDK call returns, and muteAudio(true) then
        // runs in both branches.
        if (!ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().isAudioConnected()) {
            btnAudio.setImageResource(R.drawable.audio_enabled);
            ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().connectAudioWithVoIP();
        } else {
            btnAudio.setImageResource(R.drawable.audio_disabled);
            ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().disconnectAudio();
        }
        muteAudio(true);
    }

    public void pinVideoForTvUsers(int userIndex){
        LinearLayout videoSwitcherLayout = (LinearLayout) findViewById(R.id.panelSwitchSceneButtons);
        // Clicks the first button of the SDK's scene-switcher panel before pinning, so the pin is
        // applied in that scene.
        ImageButton semiplaneButton = (ImageButton) videoSwitcherLayout.getChildAt(0);
        semiplaneButton.performClick();

        // userIndex must be a valid position in usersWithActiveVideoID; switchTVUserVideo only
        // calls this when the list is non-empty and the cursor is not -1.
        ZoomSDK.getInstance().getInMeetingService().getInMeetingVideoController().pinVideo(true,
                usersWithActiveVideoID.get(userIndex));

        // Advances the cursor with wrap-around. With three users, pinning index 2 sets the cursor
        // back to 0, so the next press pins the first user again.
        if (userIndex == (usersWithActiveVideoID.size() - 1)){
            currentUserIdIndexFromActiveVideoArray = 0;
        } else {
            currentUserIdIndexFromActiveVideoArray++;
        }
    }

    public void switchTVUserVideo(){
        // Pins the user at the cursor when the list has entries. When the list is empty it sets
        // the cursor to -1, so a user starting video later resets it to 0 through
        // onUserVideoStatusChanged.
        if (usersWithActiveVideoID.size() > 0){

            if (currentUserIdIndexFromActiveVideoArray >= 0) {
                pinVideoForTvUsers(currentUserIdIndexFromActiveVideoArray);
            }
        } else {
            currentUserIdIndexFromActiveVideoArray = -1;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The right D-pad key is consumed here for both its down and up events, so neither the SDK
        // nor onKeyUp ever receives it. Switching only on the non-down event makes one press
        // advance once.
        if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
            if (event.getAction() != KeyEvent.ACTION_DOWN){
                switchTVUserVideo();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts on key release: left cycles video like the right key, 8 toggles audio, 0 shows
        // gallery view and 9 leaves. Any other key goes to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                switchTVUserVideo();
                return true;
            case KeyEvent.KEYCODE_8:
                adjustInMeetingAudio();
                return true;
            case KeyEvent.KEYCODE_0:
                showAll();
                return true;
            case KeyEvent.KEYCODE_9:
                ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    private void showAll(){
        LinearLayout videoSwitcherLayout = (LinearLayout) findViewById(R.id.panelSwitchSceneButtons);
        // The second child of the scene-switcher panel is clicked as the gallery button. If that
        // child is missing, getChildAt returns null and the NullPointerException is swallowed, so
        // the rest of the method still runs.
        ImageButton gridButton = (ImageButton) videoSwitcherLayout.getChildAt(1);
        try {
            gridButton.performClick();
        } catch (NullPointerException ignored){}

        // The click has already happened whether or not this check passes. A null user list only
        // adds a warning dialog; otherwise the all-streams button shows as selected.
        if(ZoomSDK.getInstance().getInMeetingService()
                .getInMeetingUserList() == null){
            AlertDialogPopUp(T_WARNING_LABEL, "No Streaming is Active. Please try again later.");
        } else {
            allMeeting.setImageResource(R.drawable.all_stream_selected);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns off the transition animation when the screen comes back to the front.
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed(){
        // super is never called, so Back leaves the meeting instead of simply finishing the
        // activity.
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(true);
    }

    private void updateButtonsStatus() {
        boolean isInMeeting = ZoomSDK.getInstance().getInMeetingService().isMeetingConnected();
        btnAudio.setEnabled(isInMeeting);
    }

    //Custom AlertDialog window to display messages to user
    public void AlertDialogPopUp(String Title, String Message){
        // The dialog can be dismissed with its single OK button or, because it is cancelable, with
        // Back.
        AlertDialog.Builder builder = new AlertDialog.Builder(MyMeetingActivity.this);
        builder.setTitle(Title);
        builder.setMessage(Message);
        builder.setCancelable(true);

        builder.setNeutralButton(
                android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    public String replace(String text, String initial, String toBeReplaced ){
        // Replaces every occurrence of the literal text initial, not a pattern.
        return text.replace(initial, toBeReplaced);
    }

    /**
     * Turns each digit of the ID into a fixed letter whose case is chosen by one coin flip per
     * digit value. Every occurrence of the same digit in one call therefore shares a case. For
     * example, 1203 can become "HiGa" or "hIga". None of the replacement letters are digits, so
     * the order of the ten replacements does not change the result.
     */
    public String maskUserID(Long idToMask){
        String maskedID = idToMask.toString();
        Random rand = new Random();
        maskedID = replace(maskedID, "0", rand.nextBoolean() ? "G" : "g");
        maskedID = replace(maskedID, "1", rand.nextBoolean() ? "h" : "H");
        maskedID = replace(maskedID, "2", rand.nextBoolean() ? "I" : "i");
        maskedID = replace(maskedID, "3", rand.nextBoolean() ? "A" : "a");
        maskedID = replace(maskedID, "4", rand.nextBoolean() ? "S" : "s");
        maskedID = replace(maskedID, "5", rand.nextBoolean() ? "O" : "o");
        maskedID = replace(maskedID, "6", rand.nextBoolean() ? "L" : "l");
        maskedID = replace(maskedID, "7", rand.nextBoolean() ? "E" : "e");
        maskedID = replace(maskedID, "8", rand.nextBoolean() ? "U" : "u");
        maskedID = replace(maskedID, "9", rand.nextBoolean() ? "R" : "r");

        return maskedID;
    }

    @Override
    protected int getLayout() {
        // Names the layout that the inherited activity shows; every findViewById here looks in it.
        return R.layout.my_meeting_layout;
    }

    @Override
    protected boolean isAlwaysFullScreen() {
        return true;
    }

    @Override
    protected boolean isSensorOrientationEnabled() {
        // Returning false here and locking landscape in onCreate keep the orientation fixed to
        // landscape.
        return false;
    }
}
