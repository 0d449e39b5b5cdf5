package mobi.quarador.music.aggregate.search;

/**
 * Gets the raw reply of a search request (null when the request failed).
 */
public interface ResultListener {
	void onResult(String result);
}
