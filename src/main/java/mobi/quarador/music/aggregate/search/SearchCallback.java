package mobi.quarador.music.aggregate.search;

/**
 * Told when the search results are in SearchController.results.
 */
public interface SearchCallback {
	void onFinished();
}
