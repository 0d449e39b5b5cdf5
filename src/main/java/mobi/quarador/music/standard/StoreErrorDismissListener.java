package mobi.quarador.music.standard;

import android.content.DialogInterface;

/**
 * The "ok" button of the store page's load-error dialog: closes the dialog.
 */
final class StoreErrorDismissListener implements DialogInterface.OnClickListener {
	final StoreWebViewClient client;

	StoreErrorDismissListener(StoreWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
