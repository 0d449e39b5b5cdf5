// Stand-in for the in-app billing helper's SkuDetails: no item details come from the store.
package mobi.quarador.music.standard.util;

public final class SkuDetails {
}
