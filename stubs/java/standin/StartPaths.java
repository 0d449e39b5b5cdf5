// Stand-in server paths of the app's start: the account and its hearts that
// MusicService.init asks for (/EMS/qry, /EMS/subs) and the favourites list the main screen syncs
// (/EMS/fava). /EM/checknet, /TrackData/Receiver and /bannerLog/... are StandInServer's own.
package standin;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class StartPaths {

    /** The accounts the server knows as the artist's (their /EMS/subs answers "Artist"). */
    public static final Set<String> artists = ConcurrentHashMap.newKeySet();

    private StartPaths() {
    }

    static void install(final StandInServer server) {
        // "account[hearts]"; an account the server does not know yet answers -1 (MusicService then
        // subscribes it).
        server.ems("qry", new StandInServer.Ems() {
            @Override
            public String answer(Map<String, String> form) {
                String account = form.get("account");
                if (account == null || account.isEmpty()) {
                    return null;
                }
                Double hearts = server.hearts.get(account);
                return account + "[" + (hearts == null ? "-1" : BigDecimal.valueOf(hearts).stripTrailingZeros().toPlainString()) + "]";
            }
        });

        // Subscribes the account (a new account starts with no hearts): "account[OK]", or
        // "account[Artist]" for the artist's accounts.
        server.ems("subs", new StandInServer.Ems() {
            @Override
            public String answer(Map<String, String> form) {
                String account = form.get("account");
                if (account == null || account.isEmpty()) {
                    return null;
                }
                server.hearts.putIfAbsent(account, 0.0);
                return account + (artists.contains(account) ? "[Artist]" : "[OK]");
            }
        });

        // The favourites the account keeps for this app, as /EMS/favu stored them.
        server.ems("fava", new StandInServer.Ems() {
            @Override
            public String answer(Map<String, String> form) {
                if (form.get("account") == null) {
                    return null;
                }
                return MusicPaths.favouritesOf(form.get("account"), form.get("packagename"));
            }
        });
    }
}
