/*
 * Keeps one menu row's label and icon views so recycled rows skip findViewById lookups.
 */
package mobi.quarador.music.standard;

import android.widget.Button;
import android.widget.TextView;

final class MenuViewHolder {

	final MenuAdapter adapter;

	TextView label;
	Button icon;

	MenuViewHolder(MenuAdapter adapter) {
		this.adapter = adapter;
	}
}
