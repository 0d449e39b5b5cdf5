/*
 * Holds named int ids that are compile-time constants, so their values are copied into any code
 * that reads them.
 */
package mobi.quarador.music.resource;

/**
 * Resource id constants.
 */
public final class StringRes {

    public static final int
        music_001 = 2131034113,
        music_002 = 2131034114,
        music_003 = 2131034115,
        music_004 = 2131034116,
        music_005 = 2131034117,
        music_006 = 2131034118,
        gtm_analytics = 2131034112;
}
