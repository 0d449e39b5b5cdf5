package mobi.quarador.music.aggregate.search;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the stream_search reply into controller.results and then tells controller.callback.
 * The reply is a JSON array of {"type": "app" or "soundcloud", "title", "icon", "url", "id"};
 * results already in the playlist are left out. A missing or unreadable reply gives no results.
 */
public final class SearchController$1 implements ResultListener {
	final SearchController controller;

	public SearchController$1(SearchController controller) {
		this.controller = controller;
	}

	@Override
	public final void onResult(String result) {
		controller.results.clear();
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONArray items = new JSONArray(result);
				for (int i = 0; i < items.length(); i++) {
					JSONObject item = items.getJSONObject(i);
					MediaType type = "app".equals(item.optString("type")) ? MediaType.TYPE_EMU_APP : MediaType.TYPE_SOUNDCLOUD;
					String title = item.optString("title", "null");
					MediaEntry entry = new MediaEntry(type, -1, false, title, title, item.optString("icon", "null"));
					entry.url = item.optString("url", "null");
					entry.mediaId = item.optString("id", "null");
					if (!controller.isInPlaylist(entry)) {
						controller.results.add(entry);
					}
				}
			} catch (JSONException e) {
				Log.e("Search", "onResult - JSONException: " + e);
			}
		}
		controller.callback.onFinished();
	}
}
