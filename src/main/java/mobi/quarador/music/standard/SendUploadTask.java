/*
 * Sends a user's upload to the server off the main thread and reports the outcome to a
 * PlayerCallbacks listener. The upload is a comment with a photo link or articon value plus an
 * optional music link. doInBackground builds the request from its four string arguments and the
 * account saved in default preferences, then posts it. It returns whether the response marked
 * success. onPostExecute then calls onPlayRequested on success and onPauseRequested otherwise.
 */
package mobi.quarador.music.standard;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.util.ResultCallback;
import mobi.quarador.music.standard.util.ServerApi;

final class SendUploadTask extends AsyncTask
{
    @Override
    protected final Object doInBackground(Object[] params)
    {
        boolean uploaded = false;
        // The arguments are, in order, comment, photo link, music link and articon. If both the
        // photo link and the articon are empty, nothing is sent and the result is false.
        String[] args = (String[])params;
        String comment = args[0];
        String photoLink = args[1];
        String musicLink = args[2];
        String articon = args[3];
        if(TextUtils.isEmpty(photoLink) && TextUtils.isEmpty(articon))
        {
            Log.e(NotzzUploadActivity.TAG, "=== ERROR - imageLink is EMPTY ===");
        } else
        {
            Map upload = new HashMap();
            upload.put("account", PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("userAccount", ""));
            // uploadType 1 adds only the photo link and uploadType 2 only the articon. With any
            // other type neither is added, even though the check above required one of them.
            if(activity.uploadType == 1 && photoLink != null)
                upload.put("photolink", photoLink);
            if(activity.uploadType == 2 && articon != null)
                upload.put("articon", articon);
            if(comment != null)
                upload.put("comment", comment);
            if(musicLink != null)
                upload.put("musiclink", musicLink);
            (new StringBuilder("sendUploadToServer - map: ")).append(upload.toString());
            // The one-element array lets the anonymous callback set a value this method reads
            // afterwards. It stays false unless onResult has stored success by the time
            // sendPostEncrypt returns.
            final boolean[] result = new boolean[1];
            ServerApi serverApi = activity.sessionHelper;
            // The server answers "fail" when the upload was not accepted.
            ResultCallback callback = new ResultCallback() {

                @Override
                public final void onResult(String response)
                {
                    result[0] = response != null && !"fail".equals(response);
                }
            };
            Map request = new HashMap();
            request.put("account", upload.get("account"));
            request.put("packagename", serverApi.context.getPackageName());
            // photolink is always present in the request; it is an empty string when no link was
            // added.
            if(upload.containsKey("photolink"))
                request.put("photolink", upload.get("photolink"));
            else
                request.put("photolink", "");
            if(upload.containsKey("comment"))
                request.put("comment", upload.get("comment"));
            if(upload.containsKey("musiclink"))
                request.put("musiclink", upload.get("musiclink"));
            if(upload.containsKey("articon"))
                request.put("articon", upload.get("articon"));
            ServerApi.sendPostEncrypt(ServerApi.serverUrl + "/EMS/notzz_upload", request, callback);
            (new StringBuilder("sendUploadToServer.result[0] = ")).append(result[0]);
            uploaded = result[0];
        }
        return uploaded;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        Boolean uploaded = (Boolean)obj;
        // With no listener, the outcome is simply dropped.
        if(mListener != null)
        {
            if(uploaded.booleanValue())
                mListener.onPlayRequested();
            else
                mListener.onPauseRequested();
        }
    }

    final NotzzUploadActivity activity;
    private PlayerCallbacks mListener;

    public SendUploadTask(NotzzUploadActivity notzzUploadActivity, PlayerCallbacks playerCallbacks)
    {
        super();
        activity = notzzUploadActivity;
        mListener = playerCallbacks;
    }
}
