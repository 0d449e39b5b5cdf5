/*
 * Pauses the shared MusicService playback while a phone call is ringing or active, and resumes it
 * when the phone goes idle again. Each call state reads and writes service fields directly.
 * pendingCount takes the music stream volume on ringing and off hook. position records which state
 * paused playback: 1 for ringing, 2 for off hook, 0 for none. On idle, playback is toggled back
 * only when one of those markers is set and the saved volume is above zero; the marker is then
 * cleared.
 */
package mobi.quarador.music.standard.service;

import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateHandler extends PhoneStateListener
{
    final MusicService service;

    // Pauses playback when a call comes in and resumes it once the call is over
    @Override
    public final void onCallStateChanged(int state, String incomingNumber)
    {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
                this.service.pendingCount = this.service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // The position != 1 check stops an off-hook event from toggling when a pause from
                // ringing is already recorded, so the ringing marker is kept.
                if (this.service.mediaPlayer != null && this.service.mediaPlayer.isPlaying()
                        && this.service.position != 1) {
                    this.service.togglePlayback();
                    this.service.showNotification();
                    this.service.position = 2;
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                MusicService.debugLog("CALL_STATE_RINGING");
                // The volume is read even when nothing is playing, so the idle branch always
                // compares against the latest ring-time volume.
                this.service.pendingCount = this.service.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                if (this.service.mediaPlayer != null && this.service.mediaPlayer.isPlaying()) {
                    this.service.togglePlayback();
                    this.service.showNotification();
                    this.service.position = 1;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                MusicService.debugLog("CALL_STATE_IDLE");
                // An idle event that follows no pause made here, such as the first event after
                // registration, leaves playback alone.
                if (this.service.position != 1 && this.service.position != 2) {
                    return;
                }
                // With a saved volume of 0, playback stays paused, but position is still reset to
                // 0 below.
                if (this.service.pendingCount > 0) {
                    this.service.togglePlayback();
                    this.service.showNotification();
                }
                this.service.position = 0;
                break;
            default:
                return;
        }
    }

    private CallStateHandler(MusicService service)
    {
        super();
        this.service = service;
    }

    CallStateHandler(MusicService service, byte byte0)
    {
        this(service);
    }
}
