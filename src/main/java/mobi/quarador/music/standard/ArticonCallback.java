package mobi.quarador.music.standard;

/**
 * Called by ArticonDetailTask with the articon's detail (the reward JSON) once the lookup
 * succeeded.
 */
interface ArticonCallback {

	void onArticonLoaded(String rewardToDetail);

}
