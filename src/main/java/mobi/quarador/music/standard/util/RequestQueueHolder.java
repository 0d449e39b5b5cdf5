package mobi.quarador.music.standard.util;

public final class RequestQueueHolder {

	private static final RequestQueueHolder INSTANCE = new RequestQueueHolder();
	public com.a.b.p requestQueue;

	private RequestQueueHolder() {
	}

	public static RequestQueueHolder getInstance() {
		return INSTANCE;
	}

}
