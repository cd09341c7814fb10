// Stand-in for the meeting SDK, which no registry serves: the viewer's VoIP audio.
package us.zoom.sdk;

public class InMeetingAudioController {
    public enum MobileRTCMicrophoneError {}

    private final InMeetingService service;
    private boolean connected, muted;

    InMeetingAudioController(InMeetingService service) {
        this.service = service;
    }

    public boolean isAudioConnected() {
        return connected;
    }

    public void connectAudioWithVoIP() {
        setConnected(true);
    }

    public void disconnectAudio() {
        setConnected(false);
    }

    public void muteMyAudio(boolean mute) {
        muted = mute;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
        service.audioTypeChanged();
    }
}
