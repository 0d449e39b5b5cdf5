// Stand-in server paths of the stickers: /EMS/ishare, the report of a shared sticker
// (account, packagename, stickername), kept in order so the tests can read what was shared.
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class StickerPaths {

    /** Every sticker share reported to /EMS/ishare, in order: the decrypted forms. */
    public static final List<Map<String, String>> shares =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StickerPaths() {
    }

    static void install(StandInServer s) {
        s.ems("ishare", new StandInServer.Ems() {
            @Override
            public String answer(Map<String, String> form) {
                if (form.get("stickername") == null || form.get("packagename") == null) {
                    return null;
                }
                shares.add(form);
                return "OK";
            }
        });
    }
}
