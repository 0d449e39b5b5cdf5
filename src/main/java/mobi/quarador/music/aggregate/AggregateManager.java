/*
 * Sets up the aggregate music screen's shared state, and saves playlist and history data before
 * handing off to another app. init must run first: it seeds the song database from MusicTrack
 * entries that match StringRes fields, and it builds AlbumInfo and initializes PlaylistManager. It
 * also opens or creates the history database on external storage and creates the executor that
 * destroy later shuts down. savePlaylistData and saveHistoryUrlData each rebuild their databases
 * from in-memory lists while holding that cache's lock, and gotoOtherMusicApp calls both before
 * launching the target package. State lives in this singleton and in the ContextHolder,
 * PlaylistManager and HistoryCache singletons.
 */
package mobi.quarador.music.aggregate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import android.util.Log;

import quarador.android.a032brycevine.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.quarador.music.aggregate.listview.ExpandablePlaylist;
import mobi.quarador.music.aggregate.listview.PlaylistAdapter;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.aggregate.provider.AlbumInfo;
import mobi.quarador.music.aggregate.provider.ContextHolder;
import mobi.quarador.music.aggregate.provider.PlaylistDbHelper;
import mobi.quarador.music.resource.StringRes;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.history.HistoryCache;
import mobi.quarador.music.standard.history.HistoryItem;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.MusicTrack;

public final class AggregateManager {
    /**
     * Created eagerly with a private constructor, so every caller of getInstance shares these
     * fields, including the activity that init sets.
     */
    private static final AggregateManager instance = new AggregateManager();
    public Activity activity;
    public PlaylistAdapter listAdapter;
    public boolean launchPending;
    public ExpandablePlaylist playlistView;
    private ExecutorService executor;
    /**
     * Set only while one gotoOtherMusicApp call runs; init resets it to false.
     */
    private boolean busy;

    private AggregateManager() {
    }

    public static AggregateManager getInstance() {
        return instance;
    }

    public final void init(Context context, boolean restoreHistory) {
        // context must be an Activity; any other Context makes this cast throw ClassCastException.
        activity = (Activity) context;
        ContextHolder contextHolder = ContextHolder.getInstance();
        contextHolder.context = context;
        contextHolder.marker = new PlaylistDbHelper(contextHolder.context);
        contextHolder.marker.open();
        Cursor songCursor = contextHolder.marker.queryAll();
        // The database counts as empty when the query has no first row. Songs are inserted below
        // only in that case, so a later init with data already present adds no duplicates.
        boolean emptyDb = !songCursor.moveToFirst();
        songCursor.close();
        String appPackageName = contextHolder.context.getPackageName();
        String artistName = contextHolder.context.getString(R.string.artistName);
        List<String> trackNames = new ArrayList<>();
        // Each public StringRes field is matched against every MusicTrack whose resourceName
        // equals the field name, and two tracks that share a name both match. Class.getFields
        // returns fields in no guaranteed order, so trackNames follows that order.
        for (Field f : StringRes.class.getFields()) {
            MusicTrack track;
            int length = MusicTrack.values().length;
            for (int i = 0; i < length; i++) {
                track = MusicTrack.values()[i];
                if (track.resourceName.equals(f.getName())) {
                    if (emptyDb) {
                        // Each seeded row gets the app's artistName, an empty third value, and the
                        // track's raw and title resource ids.
                        contextHolder.marker.insertSong(
                                artistName,
                                track.title,
                                "",
                                track.rawResId,
                                track.titleResId
                        );
                    }
                    // The title is collected whether or not the database was empty, so AlbumInfo
                    // always lists the matched tracks.
                    trackNames.add(track.title);
                }
            }
        }

        contextHolder.strings = new AlbumInfo(appPackageName, artistName, trackNames);
        // Closes the database opened at the start of init, now that seeding and the track list are
        // done.
        contextHolder.marker.database.close();

        PlaylistManager.getInstance().init(context, restoreHistory);

        HistoryCache historyCache = HistoryCache.getInstance();
        historyCache.context = context;
        historyCache.recentUrls = new ArrayList<>();
        // The history list starts empty with usingDefaults false; saveHistoryUrlData writes
        // nothing while that flag is false.
        historyCache.usingDefaults = false;
        // If external storage is not mounted, the three paths stay unset and history is neither
        // created nor loaded; only an error is logged.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            Log.e("HistoryUrl", "SDCard not mounted");
        } else {
            String storagePath = Environment.getExternalStorageDirectory().getPath() + "/";
            // The database, its backup and the lock file all sit in the .velrivio folder under the
            // external storage root.
            historyCache.dbName = storagePath + ".velrivio/quarador_history_url.db";
            historyCache.backupDbPath = storagePath + ".velrivio/quarador_history_url_backup.db";
            historyCache.lockPath = storagePath + ".velrivio/history_db.lock";
            // A missing database is created and then filled with default history; an existing one
            // is opened and read back into the cache.
            if (!historyCache.context.getDatabasePath(historyCache.dbName).exists()) {
                historyCache.createDatabase();
                historyCache.loadDefaultHistory();
            } else {
                historyCache.database = historyCache.context.openOrCreateDatabase(historyCache.dbName, Context.MODE_PRIVATE, null);
                historyCache.loadHistoryFromDb();
            }
        }

        // Created last in init; destroy shuts this executor down.
        executor = Executors.newCachedThreadPool();
        busy = false;
    }

    /**
     * Called when the main screen is left for good: the executor that init made is shut down.
     */
    public static void destroy() {
        // init must have run first, because executor is assigned only there.
        instance.executor.shutdown();
    }

    public final void startMusicService() {
        // Uses the activity stored by init, so this needs init to have run.
        Intent intent = new Intent(activity, MusicService.class);
        intent.setAction(BroadcastActions.savePlaylistAction);
        activity.startService(intent);
    }

    public static void savePlaylistData() {
        PlaylistManager playlistManager = PlaylistManager.getInstance();
        // The check short-circuits: the lock is requested only when there are unsaved changes, and
        // nothing happens if either check fails.
        if (playlistManager.dirty && playlistManager.acquireDbLock()) {
            new StringBuilder("saveNewDBData - packageName: ").append(playlistManager.ownPackageName);
            boolean saved = false;
            try {
                // recreate the playlist databases before writing the current entries
                playlistManager.playlistDb.close();
                playlistManager.userAddDb.close();
                playlistManager.context.deleteDatabase(playlistManager.playlistDbPath);
                playlistManager.context.deleteDatabase(playlistManager.userAddDbPath);
                playlistManager.createPlaylistDb();
                playlistManager.createUserAddDb();
                playlistManager.openServerAddDb();
                // Only this package's rows are deleted from the server table. Rows of other
                // packages stay, because that database is reopened, not recreated.
                playlistManager.serverAddDb.delete("playlist_server_add_table", "playlist_package=?",
                        new String[]{playlistManager.ownPackageName});
                int size = playlistManager.entries.size();
                for (int i = 0; i < size; i++) {
                    PlaylistEntry entry = playlistManager.entries.get(i);
                    String songUri;
                    // A null songUri becomes an empty string and never counts as an online song.
                    // Lower-casing is only for the scheme test; the stored value keeps its case.
                    if (entry.songUri != null) {
                        songUri = entry.songUri.toLowerCase();
                    } else {
                        songUri = "";
                    }
                    boolean addToPlaylist;
                    // Example: package MyMusic with title Type_1 goes only to the user table.
                    // MyMusic with title Rock, or any other package, goes to the playlist table.
                    if ("MyMusic".equals(entry.packageName) && entry.title.startsWith("Type_")) {
                        // user-added entries go to their own table only
                        ContentValues values = new ContentValues();
                        values.put("playlist_package", entry.packageName);
                        values.put("playlist_title", entry.title);
                        values.put("playlist_song", entry.song);
                        values.put("playlist_select", Integer.valueOf(entry.selected ? 1 : 0));
                        values.put("playlist_like", Integer.valueOf(entry.favorite ? 1 : 0));
                        // The entry's index goes into the like-counter column, and its album into
                        // the store-uri column.
                        values.put("playlist_like_counter", Integer.valueOf(entry.index));
                        values.put("playlist_song_uri", entry.songUri);
                        values.put("playlist_artwork_uri", entry.thumbnailUrl);
                        values.put("playlist_store_uri", entry.album);
                        playlistManager.userAddDb.insert("playlist_user_add_table", null, values);
                        addToPlaylist = false;
                    } else {
                        // online songs of this app are also kept in the server table
                        if (entry.packageName.equals(playlistManager.ownPackageName)
                                && (songUri.startsWith("http://") || songUri.startsWith("https://"))) {
                            ContentValues values = new ContentValues();
                            values.put("playlist_package", entry.packageName);
                            values.put("playlist_title", entry.title);
                            values.put("playlist_song", entry.song);
                            values.put("playlist_select", Integer.valueOf(entry.selected ? 1 : 0));
                            values.put("playlist_like", Integer.valueOf(entry.favorite ? 1 : 0));
                            values.put("playlist_like_counter", Integer.valueOf(entry.index));
                            values.put("playlist_song_uri", entry.songUri);
                            values.put("playlist_artwork_uri", entry.thumbnailUrl);
                            values.put("playlist_store_uri", entry.album);
                            // Server columns map genre to server index, coverUrl to file path,
                            // duration to song id and extra to lyric path; ServerContentManager
                            // also treats duration as the song id.
                            values.put("playlist_song_server_index", entry.genre);
                            values.put("playlist_file_path", entry.coverUrl);
                            values.put("playlist_song_id", Integer.valueOf(entry.duration));
                            values.put("playlist_lyric_path", entry.extra);
                            playlistManager.serverAddDb.insert("playlist_server_add_table", null, values);
                        }
                        addToPlaylist = true;
                    }
                    if (addToPlaylist) {
                        // Every entry not sent to the user table is written here, including those
                        // also copied to the server table.
                        playlistManager.insertEntry(entry.packageName, entry.title, entry.song, entry.selected ? 1 : 0,
                                entry.favorite ? 1 : 0, entry.index, entry.songUri);
                    }
                }
                // Reached only when every entry was written without an exception.
                saved = true;
            } catch (Exception e) {
                Log.e("Playlist", "saveNewDBData - Exception: " + e);
            } finally {
                // Runs after success and failure alike, so all three databases are closed and the
                // lock is released even after an exception.
                playlistManager.playlistDb.close();
                playlistManager.userAddDb.close();
                playlistManager.serverAddDb.close();
                playlistManager.releaseDbLock();
            }
            // This reopens and reloads only after the lock is released, so playlistEntries matches
            // what was written. After a failed write the entries in memory are kept and dirty
            // stays set.
            playlistManager.openPlaylistDb(); playlistManager.openUserAddDb();
            if (saved) {
                playlistManager.loadPlaylist();
                playlistManager.dirty = false;
            }
        }
    }

    public static void saveHistoryUrlData() {
        HistoryCache historyCache = HistoryCache.getInstance();
        // Writes only when usingDefaults is set. The flag is cleared before the lock is tried, so
        // it stays cleared even if the lock is not obtained.
        if (historyCache.usingDefaults) {
            historyCache.usingDefaults = false;
            if (historyCache.acquireDBLock()) {
                try {
                    // recreate the history database and keep only the newest entries
                    historyCache.database.close();
                    historyCache.context.deleteDatabase(historyCache.dbName);
                    historyCache.createDatabase();
                    int size = historyCache.recentUrls.size();
                    for (int i = 0; i < size; i++) {
                        // Keeps the last six items. With size 10, indexes 4 to 9 are written; with
                        // size 3, all three are.
                        if (i >= size - 6) {
                            HistoryItem item = historyCache.recentUrls.get(i);
                            ContentValues values = new ContentValues();
                            // Every row gets the same historyurl_index, the current value of the
                            // static HistoryItem.shotCounter.
                            values.put("historyurl_index", Integer.valueOf(HistoryItem.shotCounter));
                            values.put("historyurl_domain", item.domain);
                            values.put("historyurl_url", item.url);
                            values.put("historyurl_shotpath", item.shotName);
                            historyCache.database.insert("historyurl_table", null, values);
                        }
                    }
                } catch (Exception e) {
                    Log.e("HistoryUrl", "saveNewDBData - Exception");
                } finally {
                    // The lock is released after success or failure; the recreated database is not
                    // closed here.
                    historyCache.releaseDBLock();
                }
            }
        }
    }

    public final void gotoOtherMusicApp(String appPackageName, String assignedSongName) {
        new StringBuilder("gotoOtherMusicApp - packageName: ").append(appPackageName).append(", assignedSongName: ")
                .append(assignedSongName);
        // A call made while busy returns at once. busy is cleared at the end of this same call,
        // whether or not a launch intent was found.
        if (busy) return;

        busy = true;
        PackageManager manager = activity.getPackageManager();
        Intent launchIntent = manager.getLaunchIntentForPackage(appPackageName);
        // A package with no launch intent gets no dialog, no saving and no launch.
        if (launchIntent != null) {
            // Set before the switch and not cleared anywhere in this method.
            launchPending = true;
            // show a blocking progress dialog while switching apps
            SysApplication application = (SysApplication) activity.getApplication();
            String message = activity.getString(R.string.change_app_msg);
            // The dialog cannot be cancelled and is stored on SysApplication; nothing in this
            // method dismisses it.
            application.progressDialog = new ProgressDialog(activity);
            application.progressDialog.setMessage(message);
            application.progressDialog.setIndeterminate(true);
            application.progressDialog.setCancelable(false);
            application.progressDialog.show();
            // Playlist and history are saved before the other app starts, while the dialog is
            // showing.
            savePlaylistData();
            saveHistoryUrlData();
            if (assignedSongName != null) {
                // The extra is added only for a non-null song name.
                launchIntent.putExtra("AssignedSongName", assignedSongName);
            }
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(launchIntent);
        }
        busy = false;
    }
}
