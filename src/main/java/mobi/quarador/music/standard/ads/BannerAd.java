/*
 * Wraps a MoPub banner view. The constructor sets its ad unit and installs a listener that reports
 * load, failure and click events to the SysApplication banner log, and passes load and failure on
 * to an optional HeartsSyncListener. After destroy releases the view, setAutoRefresh does nothing.
 */
package mobi.quarador.music.standard.ads;

import android.content.Context;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import mobi.quarador.music.standard.application.SysApplication;

public final class BannerAd {

    private Context context;
    /**
     * Becomes null after destroy, which is how both methods below tell that the view is gone.
     */
    public MoPubView banner;
    int adType = 4;

    public BannerAd(Context context, MoPubView mopubView, String adUnitId, HeartsSyncListener listener) {
        this.context = context;
        this.banner = mopubView;

        String[] fullPackageName = context.getPackageName().split("\\.");
        // The log tag is "A." plus the last segment of the package name, so a package "x.y.app"
        // gives "A.app".
        String packageName = "A." + fullPackageName[fullPackageName.length-1];

        mopubView.setAdUnitId(adUnitId);
        // Each event logs the same ad unit, tag and adType, and differs only in the status number;
        // listener may be null, so its calls are guarded.
        mopubView.setBannerAdListener(new MoPubView.BannerAdListener() {


            @Override
            public void onBannerLoaded(MoPubView banner) {
                // ad loaded
                SysApplication.sendBannerLog(adUnitId, packageName, 2, adType);
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onBannerFailed(MoPubView mopubView, MoPubErrorCode errorCode) {
                new StringBuilder("onBannerFailed - errorCode : ").append(errorCode);
                SysApplication.sendBannerLog(adUnitId, packageName, 0, adType);
                if (listener != null) listener.onAdFailed();
            }

            @Override public void onBannerExpanded(MoPubView banner) {}
            @Override public void onBannerCollapsed(MoPubView banner) {}
            @Override public void onBannerClicked(MoPubView banner) {
                SysApplication.sendBannerLog(adUnitId, packageName, 3, adType);
            }
            @Override public void onVideoPlayed(String ad) {}
            @Override public void onClosePostitialSession(MoPubView banner) {}
        });

    }

    public final void destroy() {
        if(banner != null) {
            // Clearing the field after destroying makes repeated calls harmless.
            banner.destroy();
            banner = null;
        }
    }

    public final void setAutoRefresh(boolean enabled){
        if(banner != null) {
            banner.setAutorefreshEnabled(enabled);
        }
    }
}
