/*
 * Fetches search suggestions off the main thread. doInBackground sends the first parameter as a
 * query to a suggestion endpoint and parses the XML reply into a list of strings. onPostExecute
 * then swaps that list into the page's suggestionAdapter. Any exception along the way yields null,
 * which leaves the adapter's current contents in place. The page fragment cancels the pending task
 * and starts a new one on every text change.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

final class SuggestionTask extends AsyncTask<String, Void, List<String>> {
	final MainPageFragment page;

	SuggestionTask(MainPageFragment mainPageFragment) {
		page = mainPageFragment;
	}

	@Override
	protected final List<String> doInBackground(String[] params) {
		return fetchSuggestions(params);
	}

	@Override
	protected final void onPostExecute(List<String> result) {

		// Null means the fetch failed, so the previous suggestions stay; an empty list still
		// clears them.
		if (result != null) {

			// Clear, addAll, then notify, so the drop-down shows exactly the new list.
			page.suggestionAdapter.clear();

			page.suggestionAdapter.addAll(result);
			page.suggestionAdapter.notifyDataSetChanged();
		}
	}

	private static List<String> fetchSuggestions(String[] params) {
		try {
			final String query = params[0];

			List<String> ret = new ArrayList<String>();
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

			HttpClient client = new DefaultHttpClient();
			// The host is read from a system property with a built-in default. The query is
			// URL-encoded, and one fixed encoded byte sequence is removed from it before the
			// request URL is assembled.
			HttpGet get = new HttpGet(
					System.getProperty("quarador.server", "http://google.com") + "/complete/search?output=toolbar&q="
							+ URLEncoder.encode(query).replace("%EF%BB%BF", "")
							+ "&hl=en");
			get.setHeader("charset", "utf-8");
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			String response;
			try {
				response = client.execute(get, responseHandler);
			} finally {
				// Each call makes a new client, so its connections are shut down in finally even
				// when execute throws.
				client.getConnectionManager().shutdown();
			}

			InputStream stream = new ByteArrayInputStream(
					response.getBytes("UTF-8"));
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(stream);
			Element root = doc.getDocumentElement();
			NodeList children = root.getElementsByTagName("suggestion");

			// Each suggestion element's data attribute becomes one entry, in document order.
			for (int i = 0; i < children.getLength(); i++) {
				Element suggestion = (Element) children.item(i);
				ret.add(suggestion.getAttribute("data"));
			}

			return ret;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;

		}
	}
}
