/*
 * Click handler for a playlist row's image button. It passes the button and the row position
 * captured at creation to PlaylistAdapter.updateButtonState.
 */
package mobi.quarador.music.aggregate.listview;

import android.view.View;
import android.widget.ImageButton;

final class ButtonListener implements View.OnClickListener {
	final PlaylistAdapter adapter;
	final ImageButton button;
	final int position;

	ButtonListener(PlaylistAdapter adapter, ImageButton button, int position) {
		this.adapter = adapter;
		this.button = button;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		PlaylistAdapter.updateButtonState(adapter, button, position);
	}
}
