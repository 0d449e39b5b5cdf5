/*
 * AsyncTask that posts an account, package name and keyword as form parameters to the search
 * server on a background thread. It hands the raw response string to a ResultListener on the UI
 * thread.
 */
package mobi.quarador.music.aggregate.search;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.util.net.HttpUtil;

public final class QueryTask extends AsyncTask<String, Integer, String> {
	final SearchController controller;
	private ResultListener listener;

	@Override
	protected final String doInBackground(String... args) {
		// Needs at least three arguments, in the order account, package name, keyword; fewer
		// throws ArrayIndexOutOfBoundsException.
		String account = args[0];
		String packageName = args[1];
		String keyword = args[2];
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("packagename", packageName);
		params.put("keyword", keyword);
		// searchUrl is a static field assigned in the SearchController constructor, so a
		// controller must be built before this task executes.
		String url = SearchController.searchUrl;
		new StringBuilder("queryServer - account: ").append(account).append(", packageName: ").append(packageName).append(", keyword: ").append(keyword);
		return HttpUtil.post(url, params);
	}

	@Override
	protected final void onPostExecute(String result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}

	public QueryTask(SearchController controller, ResultListener listener) {
		super();
		this.controller = controller;
		this.listener = listener;
	}
}
