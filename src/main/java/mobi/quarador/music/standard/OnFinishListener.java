/*
 * Callback with a single no-argument onFinish method that returns nothing.
 */
package mobi.quarador.music.standard;

interface OnFinishListener {

	void onFinish();
	
}
