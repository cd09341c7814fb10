// Stand-in for the meeting SDK, which no registry serves: the meeting to join and the name to join it under.
package us.zoom.sdk;

public class JoinMeetingParams {
    public String meetingNo;
    public String password;
    public String displayName;
}
