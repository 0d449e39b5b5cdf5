/*
 * Callback with a single no-argument onDone method that returns nothing.
 */
package mobi.quarador.music.standard;

interface OnDoneListener {

	void onDone();
	
}
