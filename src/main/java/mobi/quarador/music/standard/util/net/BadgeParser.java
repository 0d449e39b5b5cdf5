package mobi.quarador.music.standard.util.net;

import org.json.JSONException;
import org.json.JSONObject;

import mobi.quarador.music.standard.util.model.Badge;

/**
 * Reads one object of the /EMS/badges "badges" array: {name, description, icon, kind, type}.
 */
public final class BadgeParser {

    private BadgeParser() {
    }

    public static Badge parseBadge(JSONObject json) throws JSONException {
        Badge badge = new Badge();
        badge.name = json.getString("name");
        badge.description = json.getString("description");
        badge.iconUrl = json.getString("icon");
        badge.kind = json.getInt("kind");
        badge.type = json.getInt("type");
        return badge;
    }
}
