/*
 * Result callback for FavoriteDeleteTask that empties the shared FavoriteSongCache.songCache
 * whenever a result arrives, whatever its text.
 */
package mobi.quarador.music.standard.util;

final class FavoriteDeleteCallback implements ResultCallback {
    final FavoriteDeleteTask outer;

    FavoriteDeleteCallback(final FavoriteDeleteTask fromOuter) {
        this.outer = fromOuter;
    }

    @Override
    public final void onResult(final String result) {
        FavoriteSongCache.songCache.clear();
    }
}
