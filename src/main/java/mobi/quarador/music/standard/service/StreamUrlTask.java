/*
 * Resolves a SoundCloud stream URL and prepares the service's remote player off the UI thread,
 * then starts playback or skips to the next track on the UI thread. onPreExecute calls
 * broadcastEnabled(true) and onPostExecute calls broadcastEnabled(false), so the two calls bracket
 * every run. The second parameter is kept in streamUrl and becomes the player state's sessionType
 * on success.
 */
package mobi.quarador.music.standard.service;

import android.os.AsyncTask;
import android.widget.Toast;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.soundcloud.SoundCloudResolver;

public final class StreamUrlTask extends AsyncTask {

    final MusicService service;
    private String streamUrl;

    public StreamUrlTask(MusicService musicService) {
        this.service = musicService;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The caller must pass a String array of at least two elements; element 0 goes to the
        // resolver and element 1 is kept for onPostExecute.
        streamUrl = ((String[]) params)[1];
        service.requestQueue = new SoundCloudResolver(service.getApplicationContext(),
                (String) params[0]);
        String finalStreamUrl = service.requestQueue.resolvedUrl;
        new StringBuilder("getStreamUrlWithClientId - finalStreamUrl: ").append(finalStreamUrl);
        // The result is null whenever no resolved URL exists or the player cannot be prepared
        // (the URL is unreachable or prepare() fails).
        if (finalStreamUrl == null || service.prepareRemote(finalStreamUrl)) {
            return finalStreamUrl;
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String resolveUrl = (String) obj;
        // On failure the user sees an error toast, and the next button is clicked to move on.
        if (resolveUrl != null) {
            SysApplication.getPlayerState().sessionType = streamUrl;
            SysApplication.getPlayerState().startScStream();
            service.startPlayback();
        } else {
            Toast.makeText(service.getApplicationContext(),
                    R.string.streaming_fetch_error,
                    Toast.LENGTH_LONG).show();

            service.nextButton.performClick();
        }
        // Runs on both outcomes.
        service.broadcastEnabled(false);
    }

    @Override
    protected final void onPreExecute() {
        service.broadcastEnabled(true);
    }

}
