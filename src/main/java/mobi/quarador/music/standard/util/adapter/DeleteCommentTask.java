/*
 * Deletes one comment on the server off the UI thread. doInBackground posts the adapter's account,
 * the app's package name and the comment id through ServerApi.sendPostEncrypt to the
 * comment-delete path under the server URL. The callback sets success when the response is exactly
 * "OK". CommentAdapter starts it from the delete panel's click handler.
 */
package mobi.quarador.music.standard.util.adapter;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.util.ResultCallback;
import mobi.quarador.music.standard.util.ServerApi;

final class DeleteCommentTask extends AsyncTask {
	final CommentAdapter adapter;
	final int commentId;
	boolean success = false;
	
	DeleteCommentTask(CommentAdapter commentadapter, int i) {
		super();
		adapter = commentadapter;
		commentId = i;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		Map<String,String> map = new HashMap<String, String>();
		map.put("account",adapter.accountName);
		map.put("commentId", String.valueOf(commentId));
		ServerApi settings = adapter.config.settings;
		Map<String, String> params1 = new HashMap<String, String>();
        params1.put("account", map.get("account"));
        params1.put("packagename", settings.context.getPackageName());
        // The id was put into map just above, so this check passes and the id is sent.
        if(map.containsKey("commentId"))
            params1.put("commentId", map.get("commentId"));
		String s_c = ServerApi.serverUrl+"/EMS/notzz_c_delete";
		ServerApi.sendPostEncrypt(s_c, params1, new ResultCallback() {
			@Override
			public void onResult(String result) {
				if(result.equals("OK"))
					success = true;
			}
		});

		return null;
	}
	
	@Override
	protected void onPostExecute(Object obj) {
		super.onPostExecute(obj);
	}

}
