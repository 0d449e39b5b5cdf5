/*
 * Sets the activity's seeking flag while the user drags the audio seek bar. On release it seeks
 * the activity's player to the bar's progress and then clears the flag. Progress changes during
 * the drag are ignored.
 */
package mobi.quarador.music.standard;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	final NotzzUploadActivity activity;
	
	SeekBarListener(NotzzUploadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		activity.seeking = true;
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// when the user finishes dragging, then seek:
		activity.player.seekTo(activity.audioSeekBar.getProgress());
		activity.seeking = false;
	}
}
