package mobi.quarador.music.standard.util;

public final class EmptyResponseListener implements com.a.b.t {

    final RequestQueueHolder owner;
	public EmptyResponseListener(RequestQueueHolder requestQueueHolder) {
		owner = requestQueueHolder;
	}

    @Override
	public final void a(Object response) {
	}
}
