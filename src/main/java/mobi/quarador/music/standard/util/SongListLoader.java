/*
 * Builds song and icon index lists by reflection over resource-holder classes. buildSongList walks
 * every public field of StringRes and, for each MusicTrack whose resourceName equals the field
 * name, adds a map with the track's subtitle, the field's int value as songId, its title and
 * titleResId. getMusicIndexList collects every DrawableRes field whose name starts with "music_".
 * Either method returns what it gathered so far if reading a field throws.
 */
package mobi.quarador.music.standard.util;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.resource.DrawableRes;
import mobi.quarador.music.resource.StringRes;

public class SongListLoader {
    ArrayList<HashMap<String, Object>> songs = new ArrayList<HashMap<String, Object>>();
    protected static final String TAG = SongListLoader.class.getSimpleName();

    /**
     * songs is an instance field; each call replaces it with a freshly built list.
     */
    public final ArrayList<HashMap<String, Object>> buildSongList() {
        songs = new ArrayList<HashMap<String, Object>>();
        Field[] res = StringRes.class.getFields();

        try {
            for (Field f : res) {
                HashMap<String, Object> music = new HashMap<String, Object>();

                final MusicTrack[] resources = MusicTrack.values();
                for (MusicTrack musicTrack : resources) {
                    // A field name matched by several MusicTrack values adds the same map, holding
                    // the last match's values, once per match.
                    if (musicTrack.resourceName.equals(f.getName())) {
                        music.put("songUrl", musicTrack.subtitle);
                        // f.getInt(f) reads the field's int value; for a static field the object
                        // argument is ignored.
                        music.put("songId", f.getInt(f));
                        music.put("songName", musicTrack.title);
                        music.put("lyrics", musicTrack.titleResId);
                        // The two flags are opposite: an available track gets isGiftDisable GONE
                        // and isFbDisable VISIBLE, an unavailable one the reverse.
                        int gift = (musicTrack.available) ? View.GONE : View.VISIBLE;
                        music.put("isGiftDisable", gift);
                        int fb = (musicTrack.available) ? View.VISIBLE : View.GONE;
                        music.put("isFbDisable", fb);
                        songs.add(music);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return songs;
    }

    private static String prefix = "music_";

    public static ArrayList<Map<String, Object>> getMusicIndexList() {
        ArrayList<Map<String, Object>> songs = new ArrayList<Map<String, Object>>();

        Field[] res = DrawableRes.class.getFields();
        try {
            for (Field f : res) {
                String iconName = f.getName();
                if (iconName.startsWith(prefix)) {
                    Map<String, Object> music = new HashMap<String, Object>();
                    music.put("index", f.getInt(f));
                    music.put("name", f.getName());
                    songs.add(music);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return songs;
    }
}
