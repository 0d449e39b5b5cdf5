/*
 * Declares two no-argument methods, onPlayRequested and onPauseRequested, neither returning a
 * value.
 */
package mobi.quarador.music.standard;

public interface PlayerCallbacks {
	
	void onPlayRequested();
	
	void onPauseRequested();
}
