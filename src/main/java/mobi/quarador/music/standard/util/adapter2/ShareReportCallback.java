package mobi.quarador.music.standard.util.adapter2;

import android.util.Log;

import mobi.quarador.music.standard.util.ResultCallback;

/**
 * The reply to a sticker-share report; it is only logged.
 */
final class ShareReportCallback implements ResultCallback {

    final StickerFragment fragment;

    ShareReportCallback(StickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String result) {
        Log.d(StickerFragment.TAG, "sticker share report ==" + result);
    }
}
