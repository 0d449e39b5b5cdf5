/*
 * Abstract interstitial format that fills two static sets of ad types when the class is
 * initialized: four landscape variants and two portrait static ones.
 */
package com.WelreNex.ad.format;

import com.WelreNex.postitial.core.DefaultLogger;

import java.util.HashSet;
import java.util.Set;

public abstract class InterstitialAdFormat extends BaseAdFormat {

    private static final logging.api.Logger logger = new DefaultLogger();

    /**
     * Public, mutable HashSets, so any caller can change them for every format; the static block
     * fills them once, when the class initializes.
     */
    public static final Set<AdType> landscapeInterstitialTypes = new HashSet<AdType>();
    
    public static final Set<AdType> interstitialTypes = new HashSet<AdType>();
    
    static {
    	//landscape
    	landscapeInterstitialTypes.add(AdType.STATIC_INTERSTITIAL_LANDSCAPE);
    	landscapeInterstitialTypes.add(AdType.RICH_MEDIA_INTERSTITIAL_LANDSCAPE);
    	landscapeInterstitialTypes.add(AdType.TABLET_STATIC_INTERSTITIAL_LANDSCAPE);
    	landscapeInterstitialTypes.add(AdType.TABLET_RICH_MEDIA_INTERSTITIAL_LANDSCAPE);
    	// This set holds only the phone and tablet static variants; rich media types appear only
    	// in the landscape set.
    	interstitialTypes.add(AdType.STATIC_INTERSTITIAL);
    	interstitialTypes.add(AdType.TABLET_STATIC_INTERSTITIAL);
    }
}
