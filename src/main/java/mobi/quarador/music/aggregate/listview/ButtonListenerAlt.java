/*
 * Click handler that forwards a tap on a row's image button to PlaylistAdapter.updateButtonState.
 * It passes along the button and row position fixed when the listener was built.
 */
package mobi.quarador.music.aggregate.listview;

import android.view.View;
import android.widget.ImageButton;

final class ButtonListenerAlt implements View.OnClickListener {
	final PlaylistAdapter adapter;
	final ImageButton button;
	final int position;

	ButtonListenerAlt(PlaylistAdapter adapter, ImageButton button, int position) {
		this.adapter = adapter;
		this.button = button;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		PlaylistAdapter.updateButtonState(adapter, button, position);
	}
}
