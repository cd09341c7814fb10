// Stand-in for the meeting SDK, which no registry serves: answers the meeting's questions while joining.
package us.zoom.sdk;

public interface InMeetingEventHandler {
    boolean setRegisterWebinarInfo(String name, String email, boolean cancel);
}
