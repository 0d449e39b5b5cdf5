package mobi.quarador.music.aggregate.listview;

final class LoadProgressListener implements com.b.a.b.f.b_2 {
	final PlaylistAdapter adapter;

	LoadProgressListener(PlaylistAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Load progress arrives as current and total; it is ignored.
	 */
	@Override
	public void a(int current, int total) {
	}
}
