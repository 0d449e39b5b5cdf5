package mobi.quarador.music.standard.ads;

/**
 * Told by BannerAd when its banner has loaded or failed to load.
 */
public interface HeartsSyncListener
{

    public abstract void onAdLoaded();

    public abstract void onAdFailed();
}
