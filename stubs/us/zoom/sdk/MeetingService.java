// Stand-in for the meeting SDK, which no registry serves: joins and leaves the meeting, opens
// the app's meeting screen and tells the listeners of each status change.
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private JoinMeetingParams joined;
    private MeetingActivity screen;

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        joined = params;
        ZoomSDK.getInstance().getInMeetingService().join(params.displayName);
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
        returnToMeeting(context);
        return MeetingError.MEETING_ERROR_SUCCESS;
    }

    // Opens the manifest's activity that extends MeetingActivity
    public void returnToMeeting(Context context) {
        try {
            for (ActivityInfo activity : context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                Class<?> type = Class.forName(activity.name, false, MeetingActivity.class.getClassLoader());
                if (MeetingActivity.class.isAssignableFrom(type)) {
                    context.startActivity(new Intent(context, type).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no MeetingActivity in the manifest");
    }

    public void leaveCurrentMeeting(boolean end) {
        if (status == MeetingStatus.MEETING_STATUS_IDLE) {
            return;
        }
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING, MeetingError.MEETING_ERROR_SUCCESS);
        ZoomSDK.getInstance().getInMeetingService().leave();
        joined = null;
        setStatus(MeetingStatus.MEETING_STATUS_IDLE, MeetingError.MEETING_ERROR_SUCCESS);
        if (screen != null) {
            screen.finish();
        }
    }

    // The meeting that was joined last, null when none is
    public JoinMeetingParams getJoinedMeeting() {
        return joined;
    }

    // The meeting's other side: the host has not started it
    public void hostAbsent() {
        setStatus(MeetingStatus.MEETING_STATUS_WAITINGFORHOST, MeetingError.MEETING_ERROR_SUCCESS);
    }

    // The meeting's other side: the connection failed
    public void fail(int errorCode) {
        setStatus(MeetingStatus.MEETING_STATUS_FAILED, errorCode);
    }

    // The meeting screen is up: a meeting being joined is now running
    void screenUp(MeetingActivity activity) {
        screen = activity;
        if (status == MeetingStatus.MEETING_STATUS_CONNECTING) {
            status = MeetingStatus.MEETING_STATUS_INMEETING;
            ZoomSDK.getInstance().getInMeetingService().start();
            setStatus(status, MeetingError.MEETING_ERROR_SUCCESS);
        }
    }

    void screenGone(MeetingActivity activity) {
        if (screen == activity) {
            screen = null;
        }
    }

    private void setStatus(MeetingStatus newStatus, int errorCode) {
        status = newStatus;
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingStatusChanged(newStatus, errorCode, 0);
        }
    }
}
