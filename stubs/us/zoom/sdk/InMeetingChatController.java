// Stand-in for the meeting SDK, which no registry serves: the meeting's chat, of which the app only names the panelists' chat privilege.
package us.zoom.sdk;

public interface InMeetingChatController {
    enum MobileRTCWebinarPanelistChatPrivilege {}
}
