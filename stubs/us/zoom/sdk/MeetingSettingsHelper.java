// Stand-in for the meeting SDK, which no registry serves: keeps the meeting settings it is given.
package us.zoom.sdk;

/**
 * Only stores these values, which nothing reads; the real SDK applies them to its meeting view.
 */
public class MeetingSettingsHelper {
    private boolean noUserJoinOrLeaveTip, hideNoVideoUsers, switchLayoutByUserCount, enable720p;
    private int galleryViewCapacity, switchLayoutUserCountThreshold;

    public void setNoUserJoinOrLeaveTipEnabled(boolean enabled) {
        noUserJoinOrLeaveTip = enabled;
    }

    public void setHideNoVideoUsersEnabled(boolean enabled) {
        hideNoVideoUsers = enabled;
    }

    public void setGalleryViewCapacity(int capacity) {
        galleryViewCapacity = capacity;
    }

    public void setSwitchVideoLayoutAccordingToUserCountEnabled(boolean enabled) {
        switchLayoutByUserCount = enabled;
    }

    public void setSwitchVideoLayoutUserCountThreshold(int threshold) {
        switchLayoutUserCountThreshold = threshold;
    }

    public void enable720p(boolean enabled) {
        enable720p = enabled;
    }
}
