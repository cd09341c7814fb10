// Stand-in for the meeting SDK, which no registry serves: the participants of the running
// meeting, their video, the viewer's audio, the pinned video, and the listeners it tells.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InMeetingService {
    private final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private final Map<Long, InMeetingUserInfo> users = new LinkedHashMap<>();
    private final InMeetingAudioController audioController = new InMeetingAudioController(this);
    private final InMeetingVideoController videoController = new InMeetingVideoController();
    private long myUserId;
    private long nextUserId = 16778240;
    private boolean webinar;

    public static class InMeetingVideoController {
        private long pinnedUserId;

        public boolean pinVideo(boolean pin, long userId) {
            pinnedUserId = pin ? userId : 0;
            return true;
        }

        // The user whose video is pinned, 0 when none is
        public long getPinnedUserId() {
            return pinnedUserId;
        }
    }

    public void addListener(InMeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public InMeetingUserInfo getMyUserInfo() {
        return users.get(myUserId);
    }

    public InMeetingUserInfo getUserInfoById(long userId) {
        return users.get(userId);
    }

    public boolean changeName(String name, long userId) {
        InMeetingUserInfo user = users.get(userId);
        if (user == null) {
            return false;
        }
        user.setUserName(name);
        return true;
    }

    // The participants' ids, null when no meeting is running
    public List<Long> getInMeetingUserList() {
        return isMeetingConnected() ? new ArrayList<>(users.keySet()) : null;
    }

    public boolean isWebinarMeeting() {
        return webinar;
    }

    public boolean isMeetingConnected() {
        return ZoomSDK.getInstance().getMeetingService().getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING;
    }

    public InMeetingAudioController getInMeetingAudioController() {
        return audioController;
    }

    public InMeetingVideoController getInMeetingVideoController() {
        return videoController;
    }

    // The meeting's other side: the meeting joined next is a webinar or not
    public void setWebinar(boolean webinar) {
        this.webinar = webinar;
    }

    // The meeting's other side: a participant, new or not, turns video on or off; returns its id
    public long setUserVideo(Long userId, String name, boolean on) {
        InMeetingUserInfo user = userId == null ? null : users.get(userId);
        if (user == null) {
            user = addUser(name);
        }
        user.setVideoSending(on);
        if (isMeetingConnected()) {
            videoStatusChanged(user);
        }
        return user.getUserId();
    }

    // The meeting's other side: a webinar asks for the viewer's name and email
    public void askWebinarRegistration(InMeetingEventHandler handler) {
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onJoinWebinarNeedUserNameAndEmail(handler);
        }
    }

    void join(String displayName) {
        users.clear();
        myUserId = addUser(displayName).getUserId();
    }

    // The meeting starts: the listeners learn of each participant's video that is on
    void start() {
        for (InMeetingUserInfo user : new ArrayList<>(users.values())) {
            if (user.getVideoStatus().isSending()) {
                videoStatusChanged(user);
            }
        }
    }

    void leave() {
        users.clear();
        videoController.pinnedUserId = 0;
        audioController.setConnected(false);
    }

    void audioTypeChanged() {
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onUserAudioTypeChanged(myUserId);
        }
    }

    private InMeetingUserInfo addUser(String name) {
        InMeetingUserInfo user = new InMeetingUserInfo(nextUserId++, name);
        users.put(user.getUserId(), user);
        return user;
    }

    private void videoStatusChanged(InMeetingUserInfo user) {
        InMeetingServiceListener.VideoStatus status = user.getVideoStatus().isSending()
                ? InMeetingServiceListener.VideoStatus.Video_ON : InMeetingServiceListener.VideoStatus.Video_OFF;
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onUserVideoStatusChanged(user.getUserId(), status);
        }
    }
}
