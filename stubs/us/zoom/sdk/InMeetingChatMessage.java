// Stand-in for the meeting SDK, which no registry serves: a chat message.
package us.zoom.sdk;

public interface InMeetingChatMessage {
}
