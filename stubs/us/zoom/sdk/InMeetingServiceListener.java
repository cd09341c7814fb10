// Stand-in for the meeting SDK, which no registry serves: the in-meeting events that MyMeetingActivity handles.
package us.zoom.sdk;

import java.util.List;

public interface InMeetingServiceListener {
    enum VideoStatus { Video_ON, Video_OFF }

    enum AudioStatus {}

    enum RecordingStatus {}

    void onUserVideoStatusChanged(long userId, VideoStatus videoStatus);
    void onUserAudioTypeChanged(long userId);
    void onSilentModeChanged(boolean b);
    void onActiveVideoUserChanged(long l);
    void onActiveSpeakerVideoUserChanged(long l);
    void onUserAudioStatusChanged(long l, AudioStatus audioStatus);
    void onHostAskUnMute(long l);
    void onHostAskStartVideo(long l);
    void onUserNamesChanged(List<Long> list);
    void onUserNameChanged(long l, String s);
    void onFreeMeetingReminder(boolean b, boolean b1, boolean b2);
    void onMeetingActiveVideo(long l);
    void onSinkMeetingVideoQualityChanged(VideoQuality videoQuality, long l);
    void onSinkAttendeeChatPriviledgeChanged(int i);
    void onSinkAllowAttendeeChatNotification(int i);
    void onSinkPanelistChatPrivilegeChanged(InMeetingChatController.MobileRTCWebinarPanelistChatPrivilege mobileRTCWebinarPanelistChatPrivilege);
    void onHostVideoOrderUpdated(List<Long> list);
    void onFollowHostVideoOrderChanged(boolean b);
    void onLocalVideoOrderUpdated(List<Long> list);
    void onMeetingLeaveComplete(long l);
    void onMeetingUserJoin(List<Long> list);
    void onMeetingUserLeave(List<Long> list);
    void onMeetingUserUpdated(long l);
    void onClosedCaptionReceived(String s, long l);
    void onRecordingStatus(RecordingStatus recordingStatus);
    void onLocalRecordingStatus(long l, RecordingStatus recordingStatus);
    void onSpotlightVideoChanged(List<Long> list);
    void onSpotlightVideoChanged(boolean b);
    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError);
    void onUserNetworkQualityChanged(long l);
    void onMyAudioSourceTypeChanged(int i);
    void onLowOrRaiseHandStatusChanged(long l, boolean b);
    void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage);
    void onChatMsgDeleteNotification(String s, ChatMessageDeleteType chatMessageDeleteType);
    void onShareMeetingChatStatusChanged(boolean b);
    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType freeMeetingNeedUpgradeType, String s);
    void onFreeMeetingUpgradeToProMeeting();
    void onFreeMeetingUpgradeToGiftFreeTrialStart();
    void onFreeMeetingUpgradeToGiftFreeTrialStop();
    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler);
    void onMeetingNeedPasswordOrDisplayName(boolean b, boolean b1, InMeetingEventHandler inMeetingEventHandler);
    void onMeetingCoHostChanged(long l);
    void onMeetingCoHostChange(long l, boolean b);
    void onPermissionRequested(String[] strings);
    void onWebinarNeedRegister(String s);
    void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler inMeetingEventHandler);
    void onInvalidReclaimHostkey();
    void onMeetingFail(int i, int i1);
    void onLocalRecordingPrivilegeRequested(IRequestLocalRecordingPrivilegeHandler iRequestLocalRecordingPrivilegeHandler);
    void onMeetingHostChanged(long l);
    void onAllHandsLowered();
}
