/*
 * Volley response listener that ignores every response and only keeps the RequestQueueHolder it
 * was built with.
 */
package mobi.quarador.music.standard.util;

public final class EmptyResponseListener implements com.android.volley.Response.Listener {

    final RequestQueueHolder owner;
	public EmptyResponseListener(RequestQueueHolder requestQueueHolder) {
		owner = requestQueueHolder;
	}

    @Override
	public final void onResponse(Object response) {
	}
}
