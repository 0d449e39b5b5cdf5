/*
 * Pauses and resumes a MediaPlayer as Android audio focus changes. requestFocus or abandonFocus
 * records which player to act on, and the AudioManager later calls onAudioFocusChange on this
 * object as the listener. On a loss while playing, the helper sets wasInterrupted and pauses. On a
 * regain it resumes only if that flag is set and the player is idle, so playback that was already
 * stopped is not restarted. The FocusMode given at construction decides how: MAIN sends
 * changePlayAction to MusicService, DETAIL calls the player directly, and NONE or ALERTING only
 * set the flag.
 */
package mobi.quarador.music.standard.util.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.MediaPlayer;

import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;

public class AudioFocusHelper implements OnAudioFocusChangeListener {

    private static final String tag = AudioFocusHelper.class.getSimpleName();

    private FocusMode mode = FocusMode.NONE;

    /**
     * Set only when a loss finds the player playing, and cleared by requestFocus or after a
     * resume; it separates focus-paused playback from playback that was already stopped.
     */
    private boolean wasInterrupted; // paused by a focus loss?

    private Context context;
    /**
     * Public and replaced on every requestFocus or abandonFocus call, so focus callbacks act on
     * whichever player was passed last.
     */
    public MediaPlayer mediaPlayer;
    private AudioManager audioManager;

    public AudioFocusHelper(Context context, FocusMode mode) {

        this.context = context;

        this.mode = mode;

        this.audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Requests audio focus. Returns whether request was successful or not. */
    public final boolean requestFocus(MediaPlayer audioService) {

        new StringBuilder("aaarequestFocus").append(audioService);
        // Stored before the request so that focus callbacks arriving later can reach this player.
        this.mediaPlayer = audioService;

        // A fresh request forgets any earlier interruption, so a following gain does not resume
        // playback by itself.
        wasInterrupted = false;

        // Requests lasting focus on the music stream; any result other than
        // AUDIOFOCUS_REQUEST_GRANTED yields false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    /** Abandons audio focus. Returns whether request was successful or not. */
    public final boolean abandonFocus(MediaPlayer audioService) {
        new StringBuilder("aaaabandonFocus").append(audioService);
        this.mediaPlayer = audioService;

        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);

    }

    /**
     * Pauses playback when focus is lost and resumes it when focus comes back.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // 恢复播放状态
                if (mediaPlayer != null && !mediaPlayer.isPlaying() && wasInterrupted) {
                    new StringBuilder("aaamMediaPlayer").append(mediaPlayer);
                    new StringBuilder("aaamMediaPlayer.isPlaying()").append(mediaPlayer.isPlaying());
                    // The same changePlayAction intent is sent here and on loss, so in MAIN mode
                    // MusicService receives one action for both pausing and resuming.
                    switch (mode) {
                        case MAIN:
                            Intent intentService = new Intent(context, MusicService.class);
                            intentService.setAction(BroadcastActions.changePlayAction);
                            context.startService(intentService);
                            break;
                        case DETAIL:
                            mediaPlayer.start();
                            break;
                    }
                    // Cleared after the resume attempt, so a second gain does nothing.
                    wasInterrupted = false;

                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // we have lost focus
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    wasInterrupted = true; // 记录这一状态
                    switch (mode) {
                        case MAIN:
                            Intent intentService = new Intent(context, MusicService.class);
                            intentService.setAction(BroadcastActions.changePlayAction);
                            context.startService(intentService);
                            break;
                        case DETAIL:
                            mediaPlayer.pause();
                            break;
                    }

                }
                break;
            // A lasting loss sets the flag just like the transient case, so a later gain can still
            // resume. Focus changes other than these three, such as a duckable loss, match no case
            // and leave the state unchanged.
            case AudioManager.AUDIOFOCUS_LOSS:
                if (mediaPlayer != null) {

                    new StringBuilder("aaamMediaPlayer").append(mediaPlayer);
                    new StringBuilder("aaamMediaPlayer.isPlaying()").append(mediaPlayer.isPlaying());

                    if (mediaPlayer.isPlaying()) {
                        wasInterrupted = true;
                        switch (mode) {
                            case MAIN:
                                Intent intentService = new Intent(context, MusicService.class);
                                intentService.setAction(BroadcastActions.changePlayAction);
                                context.startService(intentService);
                                break;
                            case DETAIL:
                                mediaPlayer.pause();
                                break;
                        }

                    }
                }
                break;
        }
    }
}
