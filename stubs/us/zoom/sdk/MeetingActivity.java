// Stand-in for the meeting SDK, which no registry serves: the base of the app's meeting
// screen. It shows the screen's layout and switches between the speaker and gallery view with
// the first two buttons of panelSwitchSceneButtons; it draws no video.
package us.zoom.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

public abstract class MeetingActivity extends Activity {
    private boolean galleryView;

    protected abstract int getLayout();

    protected boolean isAlwaysFullScreen() {
        return false;
    }

    protected boolean isSensorOrientationEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isAlwaysFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (isSensorOrientationEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        setContentView(getLayout());
        ViewGroup scenes = (ViewGroup) findViewById(id("panelSwitchSceneButtons"));
        if (scenes != null) {
            scenes.getChildAt(0).setOnClickListener(v -> galleryView = false);
            scenes.getChildAt(1).setOnClickListener(v -> galleryView = true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZoomSDK.getInstance().getMeetingService().screenUp(this);
    }

    @Override
    protected void onDestroy() {
        ZoomSDK.getInstance().getMeetingService().screenGone(this);
        super.onDestroy();
    }

    public boolean isGalleryView() {
        return galleryView;
    }

    public void dismissAllTips() {
        dismissTempTips();
    }

    public void dismissTempTips() {
        View tips = findViewById(id("tipLayer"));
        if (tips != null) {
            tips.setVisibility(View.GONE);
        }
    }

    public void muteAudio(boolean mute) {
        ZoomSDK.getInstance().getInMeetingService().getInMeetingAudioController().muteMyAudio(mute);
    }

    private int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }
}
