// Stand-in for the meeting SDK, which no registry serves: one participant of the meeting.
package us.zoom.sdk;

public class InMeetingUserInfo {
    private final long userId;
    private String userName;
    private final VideoStatus videoStatus = new VideoStatus();

    public static class VideoStatus {
        private boolean sending;

        public boolean isSending() {
            return sending;
        }
    }

    InMeetingUserInfo(long userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    void setUserName(String userName) {
        this.userName = userName;
    }

    public VideoStatus getVideoStatus() {
        return videoStatus;
    }

    void setVideoSending(boolean sending) {
        videoStatus.sending = sending;
    }
}
