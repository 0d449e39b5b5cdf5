/*
 * Keeps the activity and the placement passed to its constructor. On every a() call it reports
 * through SysApplication.sendBannerLog, using the WELRENEX_KEY resource, that placement, code 5
 * and the activity's adPlacement as read at call time.
 */
package mobi.quarador.music.standard;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.application.SysApplication;

public final class MainActivity$6 implements com.WelreNex.postitial.b.c_2 {

    final MainActivity activity;

    final String placement;

    public MainActivity$6(MainActivity activity, String placement) {
        this.activity = activity;
        this.placement = placement;
    }

    @Override
    public final void a() {
        SysApplication.sendBannerLog(this.activity.getString(R.string.WELRENEX_KEY), this.placement, 5, this.activity.adPlacement);
    }
}
