/*
 * When an ad loads, adds one bonus point through netUtil.addBonusPointOne to both the "Hearts" and
 * "syncHearts" string preferences, then applies the edit. A failed ad leaves the preferences
 * unchanged.
 */
package mobi.quarador.music.standard;

import mobi.quarador.music.standard.ads.HeartsSyncListener;

public final class MainActivity$1 implements HeartsSyncListener {

   final MainActivity activity;

    public MainActivity$1(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdLoaded() {
        activity.prefsEditor2.putString("Hearts", this.activity.netUtil.addBonusPointOne(activity.prefs2, "Hearts"));
        activity.prefsEditor2.putString("syncHearts", this.activity.netUtil.addBonusPointOne(activity.prefs2, "syncHearts"));
        activity.prefsEditor2.apply();
    }

    @Override
    public final void onAdFailed() {
    }

}
