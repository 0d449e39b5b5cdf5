/*
 * Volley error listener that ignores every error and only keeps the RequestQueueHolder it was
 * built with.
 */
package mobi.quarador.music.standard.util;

public final class EmptyErrorListener implements com.android.volley.Response.ErrorListener {

    final RequestQueueHolder owner;
	public EmptyErrorListener(RequestQueueHolder requestQueueHolder) {
		owner = requestQueueHolder;
	}

	@Override
	public final void onErrorResponse(com.android.volley.VolleyError error) {
	}
}
