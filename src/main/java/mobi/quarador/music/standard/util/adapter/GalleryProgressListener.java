package mobi.quarador.music.standard.util.adapter;

final class GalleryProgressListener implements com.b.a.b.f.b_2 {
	final GalleryAdapter adapter;

	GalleryProgressListener(GalleryAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Both values are ignored, and the stored adapter is not read here.
	 */
	@Override
	public final void a(int paramInt1, int paramInt2) {

	}
}
