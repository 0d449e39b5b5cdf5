package mobi.quarador.music.standard.util;

public final class EmptyErrorListener implements com.a.b.s {

    final RequestQueueHolder owner;
	public EmptyErrorListener(RequestQueueHolder requestQueueHolder) {
		owner = requestQueueHolder;
	}

	@Override
	public final void a(com.a.b.y error) {
	}
}
