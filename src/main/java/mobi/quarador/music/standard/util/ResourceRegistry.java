/*
 * Holds two string-keyed maps, one of SkuDetails and one of Purchase, and filters purchases by
 * key.
 */
package mobi.quarador.music.standard.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ResourceRegistry
{
    Map<String, SkuDetails> sessions = new HashMap<>();
    Map<String, Purchase> entries = new HashMap<>();
    /**
     * Returns the sku of each Purchase whose key field equals the argument, in HashMap iteration
     * order, or an empty list if none match.
     */
    final List<String> getDisplayNames(String key)
    {
        List<String> list = new ArrayList<>();
        for (Purchase purchase : entries.values()) {
            if (purchase.key.equals(key)) list.add(purchase.sku);
        }
        return list;
    }

    public final Purchase getEntry(String key)
    {
        return entries.get(key);
    }

    ResourceRegistry() {}
}
