// Stand-in for the meeting SDK, which no registry serves: one instance that holds the
// meeting services. It renders no video; tests play the meeting's other side through
// MeetingService and InMeetingService.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    private static ZoomSDK instance = new ZoomSDK();

    private final MeetingService meetingService = new MeetingService();
    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private boolean initialized;

    public static ZoomSDK getInstance() {
        return instance;
    }

    // For tests: a fresh instance, as at the app's start
    public static void reset() {
        instance = new ZoomSDK();
    }

    // Succeeds with a JWT: three dot-separated parts
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        // Only the token's three-part shape is checked, and the listener is answered at once; the
        // real SDK verifies it asynchronously.
        initialized = params.jwtToken != null && params.jwtToken.matches("[^.]+\\.[^.]+\\.[^.]+");
        listener.onZoomSDKInitializeResult(
                initialized ? ZoomError.ZOOM_ERROR_SUCCESS : ZoomError.ZOOM_ERROR_INVALID_ARGUMENTS, 0);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getVersion(Context context) {
        // Fixed text here, not the SDK's real version.
        return "stand-in";
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }
}
