/*
 * Sends a sticker-detail request for the name given to execute() and, on success, hands a name to
 * the listener. doInBackground runs on a worker thread: it builds a request map from the stored
 * account and the name, then passes it to sessionHelper.stickerDetail along with a result array.
 * The boolean returned from that array reaches onPostExecute on the UI thread.
 */
package mobi.quarador.music.standard;

import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

final class ArticonDetailTask extends AsyncTask<String, Void, Boolean> {
  final CommentActivity activity;
  
  String articonName;
  
  private ArticonCallback listener;
  
  @Override
  protected final Boolean doInBackground(String... params) {
    String requestedName = params[0];
    // A null or empty name only logs, so no request is sent and the task returns false.
    if (TextUtils.isEmpty(requestedName)) {
      Log.e(CommentActivity.TAG4, "=== ERROR - articonName is EMPTY ===");
    } else {
      Map<String, String> map = new HashMap<String, String>();
      // The account comes from the default shared preferences under the userAccount key.
      map.put("account", PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getString("userAccount", ""));
      map.put("stickername", requestedName);
      // The handler writes its outcome into this one-element array, which is read right after
      // stickerDetail returns.
      boolean[] result = new boolean[]{false};
      this.activity.sessionHelper.stickerDetail(map, new ArticonDetailCallback(this, result));
      // If the handler sets result[0] only after stickerDetail has returned, this read still sees
      // false and the task reports failure.
      if (result[0]) {
        return true;
      }
    }
    return false;
  }
  
  @Override
  protected final void onPostExecute(Boolean success) {
    // The listener gets the articonName field, not the name passed to execute().
    if (this.listener != null && success.booleanValue()) {
      this.listener.onArticonLoaded(this.articonName);
    }
  }
  
  public ArticonDetailTask(CommentActivity commentActivity, ArticonCallback articonCallback) {
    this.activity = commentActivity;
    this.listener = articonCallback;
  }
}
