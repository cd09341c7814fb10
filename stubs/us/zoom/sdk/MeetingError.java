// Stand-in for the meeting SDK, which no registry serves: the error codes of a meeting.
package us.zoom.sdk;

public interface MeetingError {
    int MEETING_ERROR_SUCCESS = 0;
    int MEETING_ERROR_CLIENT_INCOMPATIBLE = 4;
}
