/*
 * When a() runs, adds fifteen bonus points through netUtil.addBonusPointFifteen to both the
 * "Hearts" and "syncHearts" preferences and applies the edit. Only after the preferences are
 * written does it send a banner log, with the WELRENEX_KEY resource, the stored placement, code 7
 * and the activity's current adPlacement.
 */
package mobi.quarador.music.standard;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.application.SysApplication;

public final class MainActivity$7 implements com.WelreNex.postitial.b.a_2 {
    final MainActivity activity;

    final String placement;

    public MainActivity$7(MainActivity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public final void a() {
        activity.prefsEditor2.putString("Hearts", this.activity.netUtil.addBonusPointFifteen(activity.prefs2, "Hearts"));
        activity.prefsEditor2.putString("syncHearts", this.activity.netUtil.addBonusPointFifteen(activity.prefs2, "syncHearts"));
        activity.prefsEditor2.apply();
        SysApplication.sendBannerLog(this.activity.getString(R.string.WELRENEX_KEY), this.placement, 7, this.activity.adPlacement);
    }
}
