/*
 * Process-wide holder of one Volley RequestQueue; the field stays null until a caller assigns it.
 */
package mobi.quarador.music.standard.util;

public final class RequestQueueHolder {

	private static final RequestQueueHolder INSTANCE = new RequestQueueHolder();
	public com.android.volley.RequestQueue requestQueue;

	private RequestQueueHolder() {
	}

	public static RequestQueueHolder getInstance() {
		return INSTANCE;
	}

}
