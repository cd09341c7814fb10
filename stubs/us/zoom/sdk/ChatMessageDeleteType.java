// Stand-in for the meeting SDK, which no registry serves: how a chat message was deleted.
package us.zoom.sdk;

public enum ChatMessageDeleteType {
}
