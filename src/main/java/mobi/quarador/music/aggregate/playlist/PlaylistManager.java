/*
 * Builds, stores and steps through the music player's playlist from one shared instance. init
 * opens or creates three SQLite databases under a hidden folder on external storage and reads
 * their rows into separate lists. It then filters and extends those lists with songs from
 * installed sibling packages' content providers and with MediaStore tracks, and composePlaylist
 * merges everything into `entries`, the list that the playlist view and playback use. currentIndex
 * plus the last played package, song and URI track the playing position across rebuilds. playNext
 * and playPrevious move only between selected entries, and playNext hands playback to another
 * package's app when it lands on that package's songs.
 */
package mobi.quarador.music.aggregate.playlist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import quarador.android.a032brycevine.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.ServerContentManager;
import mobi.quarador.music.aggregate.search.MediaEntry;
import mobi.quarador.music.aggregate.search.MediaType;
import mobi.quarador.music.aggregate.listview.ExpandablePlaylist;
import mobi.quarador.music.aggregate.provider.AlbumInfo;
import mobi.quarador.music.aggregate.provider.ContextHolder;
import mobi.quarador.music.resource.StringRes;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.MusicEntry;
import mobi.quarador.music.standard.playback.PlaybackTracker;
import mobi.quarador.music.standard.util.FavoriteSongCache;
import mobi.quarador.music.standard.util.MusicTrack;

/**
 * There is one instance, created in the static block at the end of the class. getInstance returns
 * it even before init has run, and the lists and paths are first created in init, so init must be
 * called before any other instance method.
 */
public final class PlaylistManager {
	/**
	 * Package value that marks device and user-added music. addInstalledPackages keeps rows with
	 * it even though no app has this name, and readPlaylistDb, insertUserAddEntries and
	 * insertMediaEntries use it to place such entries apart from app songs.
	 */
	public static final String DB_APPID_MYMUSIC = "MyMusic";

	private static final String DB_TABLE_LOCAL = "playlist_table";
	private static final String DB_TABLE_USER_ADD = "playlist_user_add_table";
	private static final String DB_TABLE_SERVER_ADD = "playlist_server_add_table";

	private static final PlaylistManager instance;

	/**
	 * Path relative to the external storage root; init prefixes the root path and creates the
	 * directory before any database is opened.
	 */
	private static final String dirName = ".velrivio" + File.separator;
	private static final String playlistDbFile = dirName + "quarador_playlist.db";
	private static final String userAddDbFile = dirName + "quarador_playlist_useradd.db";
	private static final String serverAddDbFile = dirName + "quarador_playlist_serveradd.db";
	/**
	 * The lock is held while this file exists, because acquireDbLock creates it and releaseDbLock
	 * deletes it.
	 */
	private static final String lockFile = dirName + "db.lock";
	/**
	 * buildStreamSongs sets this field and title; they are the package and title given to every
	 * stream entry.
	 */
	public static String packageName;
	public static String title;

	public Context context;
	public String ownPackageName;
	public String playlistDbPath;
	public String userAddDbPath;
	private String serverAddDbPath;
	private String lockFilePath;
	/**
	 * Composed playlist; currentIndex and the group positions refer to positions in this list.
	 */
	public ArrayList<PlaylistEntry> entries;
	/**
	 * Rows from the playlist database, minus MyMusic rows in device mode, after the
	 * installed-package filtering; composePlaylist appends them and then sets the field to null.
	 */
	private ArrayList<PlaylistEntry> allEntries;
	/**
	 * Own-package rows of the playlist database; applyExistingSettings copies their saved flags
	 * onto the rebuilt built-in and stream songs.
	 */
	private ArrayList<PlaylistEntry> ownEntries;
	private ArrayList<PlaylistEntry> defaultSongs;
	private ArrayList<PlaylistEntry> streamSongs;
	/**
	 * MyMusic rows of the playlist database, filled only when not in emu playback;
	 * mergeDeviceMusic takes each track's saved selected flag from here.
	 */
	private ArrayList<PlaylistEntry> myMusicEntries;
	private ArrayList<PlaylistEntry> scannedMusic;
	private ArrayList<PlaylistEntry> deviceMusic;
	private ArrayList<PlaylistEntry> userAddEntries;
	public ArrayList<PlaylistEntry> serverAddEntries;
	/**
	 * MediaStore tracks whose artist contains the app's artist-name string; they are filed under
	 * the own package and marked hidden.
	 */
	private ArrayList<PlaylistEntry> artistSongs;

	/**
	 * Must stay inside entries whenever entries is non-empty, because getCurrentRank, playAssigned
	 * and the getters read entries.get(currentIndex).
	 */
	public int currentIndex;
	/**
	 * Together with lastPackageName and lastSongUri this identifies the playing entry, so
	 * findCurrentIndex can find it again after entries is rebuilt or reordered.
	 */
	public String lastSong;
	private String lastPackageName;
	private String lastSongUri;
	/**
	 * False from the start of init until composePlaylist finishes.
	 */
	public boolean playlistReady;
	/**
	 * Set when the playlist was changed and has to be saved; a successful savePlaylistData clears
	 * it.
	 */
	public boolean dirty;
	/**
	 * Kept from init so loadPlaylist rebuilds in the same mode; when true, MyMusic rows stay in
	 * allEntries and MediaStore is not read.
	 */
	private boolean emuPlayback;

	public SQLiteDatabase playlistDb;
	public SQLiteDatabase userAddDb;
	/**
	 * serverAddDb is closed right after each read, while playlistDb and userAddDb stay open once
	 * init has opened them.
	 */
	public SQLiteDatabase serverAddDb;

	// Returns the group index and the position inside that group for a flat playlist position;
	// entries are grouped by consecutive package names.
	int[] getGroupPosition(int position) {
		// Slot 0 is the group index, slot 1 the index inside the group.
		int[] result = new int[2];
		String currentPackage = "";
		// Starts at -1 so that the first entry of the first group becomes child 0 after its
		// increment.
		int childIndex = -1;
		int size = entries.size();
		int i = 0;
		int groupIndex = 0;

		while (i < size) {
			String itemPackage = entries.get(i).packageName;
			if (TextUtils.isEmpty(currentPackage)) {
				currentPackage = itemPackage;
			}

			// A change of package starts a new group. Trace for packages [A, A, B]: position 1
			// gives {0, 1}, and position 2 gives {1, 0}.
			if (!itemPackage.equals(currentPackage)) {
				groupIndex++;
				childIndex = 0;
			} else {
				itemPackage = currentPackage;
				childIndex++;
			}

			// The loop stops after counting the entry at position, so the result describes that
			// entry. A position past the end returns the last entry's values, and an empty list
			// returns {0, -1}.
			if (i >= position) {
				break;
			}

			i++;
			currentPackage = itemPackage;
		}

		result[0] = groupIndex;
		result[1] = childIndex;
		return result;
	}

	private PlaylistManager() {
	}

	public static PlaylistManager getInstance() {
		return instance;
	}

	/**
	 * Returns false when external storage is not mounted; then no list or path is set, and on a
	 * first call entries stays null.
	 */
	public final boolean init(Context context, boolean emuPlayback) {
		this.context = context;
		this.emuPlayback = emuPlayback;
		ownPackageName = context.getApplicationContext().getPackageName();
		currentIndex = 0;
		lastSongUri = null;
		lastSong = null;
		lastPackageName = null;
		playlistReady = false;

		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Log.e("Playlist", "SDCard not mounted");
			return false;
		} else {
			entries = new ArrayList<PlaylistEntry>();
			allEntries = new ArrayList<PlaylistEntry>();
			ownEntries = new ArrayList<PlaylistEntry>();
			defaultSongs = new ArrayList<PlaylistEntry>();
			streamSongs = new ArrayList<PlaylistEntry>();
			myMusicEntries = new ArrayList<PlaylistEntry>();
			scannedMusic = new ArrayList<PlaylistEntry>();
			deviceMusic = new ArrayList<PlaylistEntry>();
			userAddEntries = new ArrayList<PlaylistEntry>();
			serverAddEntries = new ArrayList<PlaylistEntry>();
			artistSongs = new ArrayList<PlaylistEntry>();
			String pathName = Environment.getExternalStorageDirectory().getPath() + File.separator;
			(new File(pathName + dirName)).mkdirs();
			playlistDbPath = pathName + playlistDbFile;
			userAddDbPath = pathName + userAddDbFile;
			serverAddDbPath = pathName + serverAddDbFile;
			lockFilePath = pathName + lockFile;

			// A missing server-add database is created empty with its full schema. An existing one
			// is read into serverAddEntries and closed again.
			File serverAddDBFile = new File(serverAddDbPath);
			if (!serverAddDBFile.exists()) {
				serverAddDb = SQLiteDatabase.openDatabase(serverAddDbPath, null, 268435472);
				serverAddDb.execSQL("create table playlist_server_add_table (album_id integer primary key autoincrement, playlist_package text not null, playlist_title text not null, playlist_song text not null, playlist_select integer, playlist_like integer, playlist_like_counter integer, playlist_song_uri text, playlist_artwork_uri text, playlist_store_uri text, playlist_song_server_index text, playlist_file_path text, playlist_song_id integer, playlist_lyric_path text);");
			} else {
				openServerAddDb();
				readServerAddDb();
				serverAddDb.close();
			}

			File userAddDBFile = new File(userAddDbPath);
			if (!userAddDBFile.exists()) {
				createUserAddDb();
			} else {
				openUserAddDb();
				readUserAddDb();
			}

			// On first run the playlist database is seeded with the built-in songs, and ownEntries
			// stays empty, so the defaults keep their built-in flags.
			File playlistDBFile = new File(playlistDbPath);
			if (!playlistDBFile.exists()) {
				createPlaylistDb();
				insertDefaultSongs();
			} else {
				openPlaylistDb();
				readPlaylistDb(emuPlayback);
			}

			// Order matters: entries of uninstalled packages are dropped first, then the own
			// package's run is rotated to the front and removed, because the own songs are rebuilt
			// next from album info and string arrays. For [X1, O1, O2, Y1], the rotation gives
			// [O1, O2, Y1, X1] and the removal leaves [Y1, X1].
			addInstalledPackages();
			rotateOwnEntriesFirst();
			removeLeadingOwnEntries();
			buildDefaultSongs();
			buildStreamSongs();

			if (!emuPlayback) {
                readDeviceMusic();
                mergeDeviceMusic();
			}

			// Merges the prepared lists into entries, then applies cached favourite values and
			// makes sure something is selected.
			composePlaylist(emuPlayback);
			applyFavorites();
			ensureFirstSelected();
			refreshListView();
			return true;
		}
	}

	/**
	 * Reads the three playlist databases again and composes the playlist as init does, in the
	 * playback mode init was given. The playlist and user-add databases must be open.
	 */
	public final void loadPlaylist() {
		reload(emuPlayback);
	}

	/**
	 * composePlaylist sets these five lists to null, so they must be created again here before
	 * anything is added to them. myMusicEntries, ownEntries and the others are cleared by their
	 * read methods instead.
	 */
	public final void reload(boolean emuPlayback) {
		allEntries = new ArrayList<PlaylistEntry>();
		defaultSongs = new ArrayList<PlaylistEntry>();
		streamSongs = new ArrayList<PlaylistEntry>();
		deviceMusic = new ArrayList<PlaylistEntry>();
		artistSongs = new ArrayList<PlaylistEntry>();
		// Only the server-add database is opened here; the user-add and playlist databases must
		// still be open from init.
		openServerAddDb();
		readServerAddDb();
		serverAddDb.close();
		readUserAddDb();
		readPlaylistDb(emuPlayback);

		addInstalledPackages();
		rotateOwnEntriesFirst();
		removeLeadingOwnEntries();
		buildDefaultSongs();
		buildStreamSongs();

		if (!emuPlayback) {
			readDeviceMusic();
			mergeDeviceMusic();
		}

		composePlaylist(emuPlayback);
		applyFavorites();
		ensureFirstSelected();
		// The rebuilt list may have a different order, so the current position is found again from
		// the last played entry.
		findCurrentIndex();
		if (AggregateManager.getInstance().listAdapter != null) {
			AggregateManager.getInstance().listAdapter.setItems(entries);
		}
		refreshListView();
	}

	/** Closes the database that init or a save left open. */
	public final void releaseResources() {
		serverAddDb.close();
	}

	public final void createPlaylistDb() {
		playlistDb = SQLiteDatabase.openDatabase(playlistDbPath, null, 268435472);
		// readPlaylistDb reads columns by position: 1 package, 2 title, 3 song, 4 select, 5 like,
		// 6 like counter, 7 song URI. Column 0 (album_id) is not read.
		playlistDb.execSQL("create table playlist_table (" +
                "album_id integer primary key autoincrement, " +
                "playlist_package text not null, " +
                "playlist_title text not null, " +
                "playlist_song text not null, " +
                "playlist_select integer, " +
                "playlist_like integer, " +
                "playlist_like_counter integer, " +
                "playlist_song_uri text);");
	}

	public final void createUserAddDb() {
		userAddDb = SQLiteDatabase.openDatabase(userAddDbPath, null, 268435472);
		// readUserAddDb reads columns 8 and 9 by position into thumbnailUrl and album.
		userAddDb.execSQL("create table playlist_user_add_table (" +
                "album_id integer primary key autoincrement, " +
                "playlist_package text not null, " +
                "playlist_title text not null, " +
                "playlist_song text not null, " +
                "playlist_select integer, " +
                "playlist_like integer, " +
                "playlist_like_counter integer, " +
                "playlist_song_uri text, " +
                "playlist_artwork_uri text, " +
                "playlist_store_uri text);");
	}

	public final void openPlaylistDb() {
		playlistDb = SQLiteDatabase.openDatabase(playlistDbPath, null, 16);
	}

	public final void openUserAddDb() {
		userAddDb = SQLiteDatabase.openDatabase(userAddDbPath, null, 16);
	}

	public final void openServerAddDb() {
		serverAddDb = SQLiteDatabase.openDatabase(serverAddDbPath, null, 16);
	}

	private void insertDefaultSongs() {
		// Adds one row for each song of the app's own album info, with select 1, like 0, counter 0
		// and no URI.
		AlbumInfo albumInfo = ContextHolder.getInstance().strings;
		List<String> songs = albumInfo.songs;
		int size = songs.size();

		for (int i = 0; i < size; i++) {
			String packageName = albumInfo.packageName;
			String title = albumInfo.title;
			String song = songs.get(i);
			int selected = 1;
			int favorite = 0;
			int counter = 0;
			String songUri = null;
			insertEntry(packageName, title, song, selected, favorite, counter, songUri);
		}
	}

	public final long insertEntry(String packageName, String title, String song, int selected, int favorite, int counter, String songUri) {
		ContentValues cv = new ContentValues();
		cv.put("playlist_package", packageName);
		cv.put("playlist_title", title);
		cv.put("playlist_song", song);
		cv.put("playlist_select", Integer.valueOf(selected));
		cv.put("playlist_like", Integer.valueOf(favorite));
		cv.put("playlist_like_counter", Integer.valueOf(counter));
		cv.put("playlist_song_uri", songUri);
		// Returns the new row id from SQLiteDatabase.insert, which is -1 when the insert fails.
		return playlistDb.insert("playlist_table", null, cv);
	}

	private void readPlaylistDb(boolean emuPlayback) {
		ownEntries.clear();
		allEntries.clear();
		myMusicEntries.clear();

		try {
			Cursor cursor = playlistDb.query(DB_TABLE_LOCAL, null, null, null, null, null, null);
			if (cursor == null) {
				Log.e("Playlist", "readDBData - cursor is null");
			} else {
				if (cursor.moveToFirst()) {
					do {
						String packageName = cursor.getString(1);
						String title = cursor.getString(2);
						String song = cursor.getString(3);
						int selected = cursor.getInt(4);
						int favorite = cursor.getInt(5);
						int index = cursor.getInt(6);
						String songUri = cursor.getString(7);
						// In device mode MyMusic rows go only to myMusicEntries. Every other row
						// goes to allEntries, and own-package rows also go to ownEntries.
						if (!emuPlayback && DB_APPID_MYMUSIC.equals(packageName)) {
							myMusicEntries.add(new PlaylistEntry(packageName, title, song,
                                    selected == 1, favorite == 1, index, songUri));
						} else {
							if (packageName.equals(ownPackageName)) {
								ownEntries.add(new PlaylistEntry(packageName, title, song,
                                        selected == 1, favorite == 1, index, songUri));
							}
							allEntries.add(new PlaylistEntry(packageName, title, song,
                                    selected == 1, favorite == 1, index, songUri));
						}
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		} catch (SQLiteException e) {
			Log.e("Playlist", "readDBData - SQLiteException: " + e);
		}
	}

	private void readUserAddDb() {
		userAddEntries.clear();

		try {
			Cursor cursor = userAddDb.query(DB_TABLE_USER_ADD, null, null, null, null, null, null);
			if (cursor == null) {
				Log.e("Playlist", "readDBUserAddData - cursor is null");
			} else {
				if (cursor.moveToFirst()) {
					do {
						String packageName = cursor.getString(1);
						String title = cursor.getString(2);
						String song = cursor.getString(3);
						int selected = cursor.getInt(4);
						int favorite = cursor.getInt(5);
						int index = cursor.getInt(6);
						String songUri = cursor.getString(7);
						String thumbnailUrl = cursor.getString(8);
						String album = cursor.getString(9);

                        // Keeps only MyMusic rows whose title starts with "Type_", the title form
                        // that insertMediaEntries gives to search results.
                        if (DB_APPID_MYMUSIC.equals(packageName) && title.startsWith("Type_")) {
							PlaylistEntry item = new PlaylistEntry(packageName, title, song,
                                    selected == 1, favorite == 1, index, songUri);
							item.thumbnailUrl = thumbnailUrl;
							item.album = album;
							userAddEntries.add(item);
						}
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		} catch (SQLiteException e) {
			Log.e("Playlist", "readDBUserAddData - SQLiteException: " + e);
		}
	}

	private void readServerAddDb() {
		serverAddEntries.clear();

		try {
			Cursor cursor = serverAddDb.query(DB_TABLE_SERVER_ADD, null, null, null, null, null, null);
			if (cursor == null) {
				Log.e("Playlist", "readDBServerAddData - cursor is null");
			} else {
				if (cursor.moveToFirst()) {
					do {
						String packageName = cursor.getString(1);
						String title = cursor.getString(2);
						String song = cursor.getString(3);
						int selected = cursor.getInt(4);
						int favorite = cursor.getInt(5);
						int index = cursor.getInt(6);
						String songUri = cursor.getString(7);
						// Columns 10 to 13 are read by position; in the schema created in init
						// they are playlist_song_server_index, playlist_file_path,
						// playlist_song_id and playlist_lyric_path. getPlayingLyric later opens
						// extra as a file path.
						String artworkUri = cursor.getString(10);
						String storeUri = cursor.getString(11);
						int songId = cursor.getInt(12);
						String lyricPath = cursor.getString(13);

						PlaylistEntry item = new PlaylistEntry(packageName, title, song,
                                selected == 1, favorite == 1, index, songUri);
						item.genre = artworkUri;
						item.coverUrl = storeUri;
                        item.duration = songId;
                        item.extra = lyricPath;

						// Only rows of the own package are kept; rows of other packages are read
						// and then discarded.
						if (packageName.equals(ownPackageName)) {
							serverAddEntries.add(item);
						}
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		} catch (SQLiteException e) {
			Log.e("Playlist", "readDBServerAddData - SQLiteException: " + e);
		} catch (Exception e) {
			Log.e("Playlist", "readDBServerAddData - Exception: " + e);
		}
	}

	/**
	 * Built from the current album info rather than from the database, so the list matches the
	 * app's songs; saved flags are applied by song title.
	 */
	private void buildDefaultSongs() {
		defaultSongs.clear();
		AlbumInfo albumInfo = ContextHolder.getInstance().strings;
		List<String> songs = albumInfo.songs;
		int size = songs.size();

		for (int i = 0; i < size; i++) {
			String packageName = albumInfo.packageName;
			String title = albumInfo.title;
			String song = songs.get(i);
			PlaylistEntry item = new PlaylistEntry(packageName, title, song, true, false, 0, null);
			applyExistingSettings(item);
			defaultSongs.add(item);
		}
	}

	private void buildStreamSongs() {
		streamSongs.clear();
		Resources resources = context.getResources();
		// songUrls and lyrics are indexed by each song's position, so they need at least as many
		// items as songs.
		String[] songs = resources.getStringArray(R.array.stream_songs);
		String[] songUrls = resources.getStringArray(R.array.stream_url);
		String[] lyrics = resources.getStringArray(R.array.stream_lyric);

		title = resources.getString(R.string.app_name) + " - Sound Cloud";

		packageName = ownPackageName;
        // Stream entries use the artist-name string as title and the own package as package, so
        // the own-package checks elsewhere apply to them.
        title = resources.getString(R.string.artistName);

		for (int i = 0; i < songs.length; ++i) {
			PlaylistEntry item = new PlaylistEntry(packageName, title, songs[i], true, false, 0, songUrls[i]);
			item.sourceKey = lyrics[i];
			applyExistingSettings(item);
			streamSongs.add(item);
		}
	}

	/**
	 * Matches on song title only, and the first own row with the same song wins. An item without a
	 * match keeps the values it was built with.
	 */
	private void applyExistingSettings(PlaylistEntry item) {
		int size = ownEntries.size();
		int i = 0;

		while (i < size) {
			PlaylistEntry ownItem = ownEntries.get(i);
			if (item.song.equals(ownItem.song)) {
				item.selected = ownItem.selected;
				item.favorite = ownItem.favorite;
				item.index = ownItem.index;
				break;
			}
			++i;
		}
	}

	/**
	 * Rotates left one step at a time until an own-package entry is first. The scan before it
	 * ensures such an entry exists, so the rotation loop ends.
	 */
	private void rotateOwnEntriesFirst() {
		int size = allEntries.size();
		boolean hasOwnEntries = false;
		int i = 0;

		if (size != 0) {
			while (i < size) {
				if (ownPackageName.equals(allEntries.get(i).packageName)) {
					hasOwnEntries = true;
					break;
				}
				++i;
			}
		}

		if (hasOwnEntries) {
			while (!ownPackageName.equals(allEntries.get(0).packageName)) {
				Collections.rotate(allEntries, -1);
			}
		}
	}

	/**
	 * Removes only the run of own entries at the front; own entries later in the list stay.
	 */
	private void removeLeadingOwnEntries() {
		if (!allEntries.isEmpty()) {
			do {
				if (!ownPackageName.equals(allEntries.get(0).packageName)) {
					return;
				}

				allEntries.remove(0);
			} while (allEntries.size() != 0);
        }
	}

	/**
	 * createNewFile fails when the file already exists, so this returns true only to the caller
	 * that actually created the lock file. An IOException also yields false.
	 */
	public final boolean acquireDbLock() {
		boolean result = false;
		File lockFile = new File(lockFilePath);

		try {
			result = lockFile.createNewFile();
		} catch (IOException e) {
			Log.e("Playlist", "acquireDBLock - IOException");
		}

		return result;
	}

	public final boolean releaseDbLock() {
		File lockFile = new File(lockFilePath);
		return lockFile.delete();
	}

	/**
	 * Works in three steps: collect installed packages whose names start with "quarador.android",
	 * drop allEntries rows of packages not in that set (MyMusic rows are kept), then add all songs
	 * of each installed package that has no rows yet.
	 */
	private void addInstalledPackages() {
		List<String> installedPackages = new ArrayList<String>();
		List<ApplicationInfo> apps = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);
		int size = apps.size();

		for (int i = 0; i < size; i++) {
			String packageName = apps.get(i).packageName;
			if (packageName.startsWith("quarador.android")) {
				installedPackages.add(packageName);
			}
		}

		Iterator<PlaylistEntry> iterator = allEntries.iterator();

		while (iterator.hasNext()) {
			String packageName = iterator.next().packageName;
			if (!installedPackages.contains(packageName) && !DB_APPID_MYMUSIC.equals(packageName)) {
				iterator.remove();
			}
		}

		List<String> existingPackages = new ArrayList<String>();
		size = allEntries.size();

		for (int i = 0; i < size; i++) {
			existingPackages.add(allEntries.get(i).packageName);
		}

		size = installedPackages.size();

		for (int i = 0; i < size; i++) {
			String otherPackage = installedPackages.get(i);
			if (!existingPackages.contains(otherPackage)) {
				// A package whose provider query returns no cursor is logged and skipped. A
				// provider with no rows adds no songs.
				AlbumInfo albumInfo = loadAlbumInfo(otherPackage);
				if (albumInfo == null) {
					Log.e("Playlist", "No Album info - installedPackage: " + otherPackage);
				} else {
					int songCount = albumInfo.songs.size();

					for (int j = 0; j < songCount; j++) {
						allEntries.add(new PlaylistEntry(albumInfo.packageName, albumInfo.title,
								albumInfo.songs.get(j), true, false, 0, null));
					}
				}
			}
		}
	}

	private AlbumInfo loadAlbumInfo(String packageName) {
		AlbumInfo albumInfo = null;
		// Reads the album table of the other package's content provider. The title comes from
		// column 1 of the last row and the songs from column 3 of every row.
		Uri uri = Uri.parse("content://" + packageName + "/album_table");
		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = contentResolver.query(uri, null, null, null, null);
		if (cursor != null) {
			String title = "";
			List<String> songs = new ArrayList<String>();
			if (cursor.moveToFirst()) {
				do {
					title = cursor.getString(1);
					String song = cursor.getString(3);
					songs.add(song);
				} while (cursor.moveToNext());
			}

			cursor.close();
			albumInfo = new AlbumInfo(packageName, title, songs);
		}

		return albumInfo;
	}

	private void readDeviceMusic() {
		artistSongs.clear();
		String[] projection = new String[]{"_id", "artist", "title", "_data",
                "_display_name", "duration"};
		String selection = "is_music != 0";
		ContentResolver cr = context.getContentResolver();
		// Only rows flagged as music are queried, and only tracks whose MediaStore duration in
		// milliseconds is above 50000, that is longer than 50 seconds, are kept.
		Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, null, null);
		if (cursor != null) {
			// scannedMusic is cleared only when the query returns a cursor, so on a null cursor
			// the previous scan stays.
			scannedMusic.clear();
			if (cursor.moveToFirst()) {
				do {
					String artist = cursor.getString(1);
					String song = cursor.getString(2);
					String songUri = cursor.getString(3);
					String durationStr = cursor.getString(5);
					int duration = durationStr != null ? Integer.valueOf(durationStr).intValue() : 0;
					if (duration > 50000) {
						// Tracks by the app's artist go to artistSongs under the own package; all
						// other tracks become MyMusic entries titled "My Music".
						if (artist.contains(context.getString(R.string.artistName))) {
                            PlaylistEntry item = new PlaylistEntry(ownPackageName, artist, song,
                                    true, false, 0, songUri);
							item.hidden = true;
							artistSongs.add(item);
						} else {
							scannedMusic.add(new PlaylistEntry(DB_APPID_MYMUSIC, "My Music", song, true,
                                    false, 0, songUri));
						}
					}
				} while (cursor.moveToNext());
			}

			cursor.close();
			new StringBuilder("MyMusic count: ").append(scannedMusic.size());
		}
	}

	/**
	 * Each scanned track takes the selected flag of the saved MyMusic row with the same URI, and
	 * tracks without a match stay selected. For example, a scanned track whose URI has a saved row
	 * with select 0 becomes unselected.
	 */
	private void mergeDeviceMusic() {
		deviceMusic.clear();
		int size = scannedMusic.size();

		for (int i = 0; i < size; i++) {
			PlaylistEntry device = scannedMusic.get(i);
			int mySize = myMusicEntries.size();

			for (int j = 0; j < mySize; j++) {
				PlaylistEntry db = myMusicEntries.get(j);
				if (device.songUri.equals(db.songUri)) {
					device.selected = db.selected;
					break;
				}
			}
		}

		deviceMusic.addAll(scannedMusic);
	}

	/**
	 * Creates the album timer queues when the playlist's albums are new, so that the reload after a
	 * save keeps the listening time counted so far.
	 */
	static void initAlbums(int count) {
		PlaybackTracker tracker = SysApplication.getPlayerState();
		// The queues are rebuilt only when they don't exist yet or the album count changed, so the
		// same count keeps the current timers.
		if (tracker.albumQueues == null || tracker.albumCount != count) {
			tracker.initAlbums(count);
		}
	}

	/**
	 * Appends in this order: built-in songs (only when server entries are not used), artist songs,
	 * server-added or stream songs, device music, the other packages' rows. User-added entries are
	 * inserted before the first "My Music" entry.
	 */
	public final void composePlaylist(boolean emuPlayback) {
		boolean hasDefaultSongs = false;
		entries.clear();
		int serverAddSize = serverAddEntries.size();
		// Server-added entries count only after a server content version has been stored in the
		// preferences; until then the built-in songs are used.
		if (ServerContentManager.getInstance().preferences.getInt(ServerContentManager.contentVersionKey, -1) != -1) {
			hasDefaultSongs = true;
		}

		if (!hasDefaultSongs) {
			serverAddSize = 0;
		}

		if (serverAddSize == 0) {
			entries.addAll(defaultSongs);
			initAlbums(defaultSongs.size());
			int rank;

			if (!entries.isEmpty()) {
				// Size is taken right after the built-in songs were added, so only those entries
				// can get a rank.
				int size = entries.size();

				// For each public StringRes field named like a MusicTrack's resourceName, the
				// first entry whose song equals that track's title gets rank, playCount and its
				// 1-based position as genre. A match at index 2 gets genre "3".
				for (Field f : StringRes.class.getFields())
				{
					for (MusicTrack musicTrack : MusicTrack.values()) {
						String str = musicTrack.resourceName;
						if (str.equals(f.getName())) {
							rank = musicTrack.rawResId;
							int originalId = musicTrack.titleResId;

							for (int j = 0; j < size; ++j) {
								PlaylistEntry item = entries.get(j);
								if (item.song.equals(musicTrack.title)) {
									item.rank = rank;
									item.playCount = originalId;
									item.genre = String.valueOf(j + 1);
									break;
								}
							}
						}
					}
				}
			}
		}

		if (artistSongs.size() > 0) {
			entries.addAll(artistSongs);
		}

		// Server entries also reset the album timers to their own count. Stream songs are used
		// instead only when no server entries are used and the server content version is 0.
		if (serverAddSize > 0) {
			entries.addAll(serverAddEntries);
			initAlbums(serverAddEntries.size());
		} else if (streamSongs.size() > 0 &&
				ServerContentManager.getInstance().getServerContentVersion() == 0) {
			entries.addAll(streamSongs);
		}

		boolean userAdded = false;
		// With device music present, user-added entries are inserted later, before the first "My
		// Music" entry. Without it, they are placed now, before the other packages' rows.
		if (!emuPlayback) {
			if (deviceMusic.size() > 0) {
				entries.addAll(deviceMusic);
			} else {
				insertUserAddEntries();
				userAdded = true;
			}
		}

		allEntries.size();
		entries.addAll(allEntries);
		if (!userAdded) {
			insertUserAddEntries();
		}

		// These lists are set to null, so composePlaylist can run again only after reload or init
		// has created them anew.
		defaultSongs = null;
		streamSongs = null;
		deviceMusic = null;
		allEntries = null;
		artistSongs = null;
		playlistReady = true;
		new StringBuilder("composePlayList - size: ").append(entries.size());
	}

	/**
	 * Places the user-added block before the first MyMusic entry titled "My Music", or at the end
	 * when there is none.
	 */
	private void insertUserAddEntries() {
		if (userAddEntries.size() != 0) {
			int size = entries.size();
			int index;

			int i = 0;
			for (; i < size; i++) {
				PlaylistEntry item = entries.get(i);
				if (DB_APPID_MYMUSIC.equals(item.packageName) && "My Music".equals(item.title)) {
					break;
				}
			}

			index = i;
			if (index < size) {
				entries.addAll(index, userAddEntries);
			} else {
				entries.addAll(userAddEntries);
			}
		}
	}

	public final void applyFavorites() {
		int size = entries.size();

		for (int i = 0; i < size; ++i) {
			PlaylistEntry item = entries.get(i);
			// For own-package entries, the index is set from the cached favourite value when the
			// cache holds a matching entry.
			if (ownPackageName.equals(item.packageName) && !FavoriteSongCache.songCache.isEmpty()) {
				MusicEntry cached = FavoriteSongCache.findCached(item);
				if (cached != null) {
					item.index = Integer.valueOf(cached.value);
				}
			}
		}

	}

	/**
	 * Counts selected entries in the leading own-package run. When that count is 0, the first
	 * entry is selected. For example, [own unselected, own unselected, X] selects the first entry,
	 * and a list that starts with another package always gets its first entry selected.
	 */
	private void ensureFirstSelected() {
		int ownSelected = 0;
		int size = entries.size();

		for (int i = 0; i < size; i++) {
			PlaylistEntry item = entries.get(i);
			if (!ownPackageName.equals(item.packageName)) {
				break;
			}

			if (item.selected) {
				ownSelected++;
			}
		}

		if (!entries.isEmpty() && ownSelected == 0) {
			entries.get(0).selected = true;
		}
	}

	public final int getCurrentRank() {
		return !entries.isEmpty() ? entries.get(currentIndex).rank : 0;
    }

	/**
	 * Steps back to the nearest selected entry. With flags [T, F, T] and index 2, it stops at 0;
	 * from index 0 it stays at 0, because running past the start restores the original index.
	 */
	public final void playPrevious() {
		int originalIndex = currentIndex;
		do {
			--currentIndex;
			if (currentIndex < 0) {
				currentIndex = originalIndex;
				break;
			}
		} while (!entries.get(currentIndex).selected);

		setLastPlayed(entries.get(currentIndex));
		refreshListView();
	}

	/** Plays the entry that selectSong or a playlist tap made current. */
	public final void playAssigned() {
		if (!entries.isEmpty()) {
			setLastPlayed(entries.get(currentIndex));
		}
		refreshListView();
	}

	/** Applies the cached favourite counts again and refreshes the playlist view. */
	public final void refresh() {
		applyFavorites();
		refreshListView();
	}

	public static void reset() {
	}

	/**
	 * Scans for the entry that matches the last played identity and falls back to 0 when none
	 * matches, for example before anything has played.
	 */
	public final void findCurrentIndex() {
		int size = entries.size();
		int idx = 0;

		while (idx < size) {
			PlaylistEntry current = entries.get(idx);
			if (current != null && isLastPlayed(current)) break;
			++idx;
		}

		if (idx >= size) {
			idx = 0;
		}

		currentIndex = idx;
	}

	/**
	 * Returns true when the list is empty or playback was handed to another app, and false when
	 * the next song plays here.
	 */
	public final boolean playNext() {
		if (entries.size() == 0) {
			currentIndex = 0;
			return true;
		}

		findCurrentIndex();
		int originalIndex = currentIndex;
		boolean wrapped = false;

		// Walks forward to the next selected entry, wrapping once. With 5 entries, start 3 and
		// only index 1 selected, it visits 4, 0 and then 1. With nothing selected, it returns to 3
		// after the wrap.
		do {
			currentIndex++;
			if (currentIndex >= entries.size()) {
				currentIndex = 0;
				wrapped = true;
			}

			if (wrapped && currentIndex >= originalIndex) {
				currentIndex = originalIndex;
				break;
			}
		} while (!entries.get(currentIndex).selected);

		refreshListView();
		PlaylistEntry current = entries.get(currentIndex);
		setLastPlayed(current);
		String currentPackage = current.packageName;
		// The next song belongs to another quarador.android app. The index resets to 0, a one-byte
		// HandOverFlag file is written in the hidden folder, and that app is started. The last
		// played identity already points at the handed-over entry, so findCurrentIndex can find it
		// again.
		if (!currentPackage.equals(ownPackageName) && currentPackage.startsWith("quarador.android")) {
			currentIndex = 0;
			String flagDir = android.os.Environment.getExternalStorageDirectory().getPath()
					+ "/.velrivio";
			File azanFile = new File(flagDir, "HandOverFlag");
			try {
				FileOutputStream fos = new FileOutputStream(azanFile);
				fos.write(1);
				fos.close();
			} catch (Exception e) {
				Log.e("Playlist", "setHandOverFlag - Exception: " + e.getMessage());
			}
			AggregateManager.getInstance().gotoOtherMusicApp(current.packageName, null);
			return true;
		}
		return false;
	}

	public final void setLastPlayed(PlaylistEntry item) {
		lastPackageName = item.packageName;
		lastSong = item.song;
		lastSongUri = item.songUri;
	}

	/**
	 * Package and song must be equal. If either side has a URI, both URIs must be present and
	 * equal. An exception, such as one caused by a null package, is logged and counts as no match.
	 */
	private boolean isLastPlayed(PlaylistEntry item) {
		boolean lastPlayed = false;

		try {
			if (item.packageName.equals(lastPackageName) && item.song.equals(lastSong)) {
				if (item.songUri != null || lastSongUri != null) {
					if (item.songUri == null) {
						return lastPlayed;
					}

					if (!item.songUri.equals(lastSongUri)) {
						return lastPlayed;
					}
				}

				lastPlayed = true;
			}
		} catch (Exception e) {
			Log.e("Playlist", "isLastSongItem - item: " + item);
		}

		return lastPlayed;
	}

	private void refreshListView() {
		ExpandablePlaylist listView = AggregateManager.getInstance().playlistView;
		if (listView != null) {
			// Posted so the work runs on the view's thread. getChildAt counts only visible
			// children, so position i maps to child i - first.
			listView.post(new Runnable() {
				public final void run() {
					listView.clearFocus();
					int first = listView.getFirstVisiblePosition();
					int last = listView.getLastVisiblePosition();
					listView.requestFocus();

					for (int i = first; i <= last; ++i) {
						View view = listView.getChildAt(i - first);
						if (view != null) {
							view.requestFocus();
						}
					}
				}
			});
		}
	}

	/**
	 * The first entry with this song title becomes current, selected and last played. Without a
	 * match, nothing changes.
	 */
	public final void selectSong(String songTitle) {
		int size = entries.size();

		for (int i = 0; i < size; ++i) {
			if (entries.get(i).song.equals(songTitle)) {
				currentIndex = i;
				setLastPlayed(entries.get(i));
				entries.get(currentIndex).selected = true;
				break;
			}
		}
	}

	/**
	 * Every char takes at least one UTF-8 byte, so the cut starts at maxBytes chars and drops one
	 * char at a time until the encoding fits. "äbc" with a limit of 3 is 4 bytes and becomes "äb"
	 * (3 bytes). Null input returns "", and so does a negative limit, through the caught
	 * exception.
	 */
	public static String trimToUtf8Bytes(String source, int maxBytes) {
		if (source == null) return "";

		try {
			int end = source.length() < maxBytes ? source.length() : maxBytes;
			String sub = source.substring(0, end);

			int len;
			for (len = sub.getBytes("utf-8").length; len > maxBytes; len = sub.getBytes("utf-8").length) {
				--end;
				sub = source.substring(0, end);
			}

			return sub;
		} catch (Exception ignored) {
		}

		return "";
	}

	/**
	 * Returns null when currentIndex is outside entries or the entry has no source key; only
	 * stream entries get one in buildStreamSongs.
	 */
	public final String getPlayingSourceKey() {
		String sourceKey = null;

		try {
			PlaylistEntry item = entries.get(currentIndex);
			sourceKey = item.sourceKey;
		} catch (IndexOutOfBoundsException ignored) {
		}

		return sourceKey;
	}

	/**
	 * Returns the text of the file at the current entry's extra path, which only server-added
	 * entries set. A missing path, an empty list or a read error yields null.
	 */
	public final String getPlayingLyric() {
		String lyrics = null;

		try {
			PlaylistEntry item = entries.get(currentIndex);
			String lyricPath = item.extra;

			if (lyricPath != null) {
				File lyricFile = new File(lyricPath);
				FileInputStream fis = new FileInputStream(lyricFile);
				lyrics = readStreamText(fis);
				fis.close();
			}
		} catch (IndexOutOfBoundsException e) {
			Log.e("Playlist", "getPlayingServerAddLyric - IndexOutOfBoundsException: " + e);
		} catch (Exception e) {
			Log.e("Playlist", "getPlayingServerAddLyric - Exception: " + e);
		}

		return lyrics;
	}

	/**
	 * Appends "\n" after every line, the last one included, and decodes with the platform's
	 * default charset.
	 */
	private static String readStreamText(InputStream in) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder text = new StringBuilder();
		String line;

		while ((line = reader.readLine()) != null) {
			text.append(line).append("\n");
		}

		reader.close();
		return text.toString();
	}

	/**
	 * Marks only the entry found by findCurrentIndex as current. listAdapter must already be set,
	 * since its notify call is not guarded.
	 */
	public final void updatePlayIndicator() {
		findCurrentIndex();
		int newIndex = currentIndex;

		if (!entries.isEmpty()) {
			int size = entries.size();

			try {
				for(int i = 0; i < size; ++i) {
					PlaylistEntry item = entries.get(i);
					item.current = false;
				}

				entries.get(newIndex).current = true;
				AggregateManager.getInstance().listAdapter.notifyDataSetChanged();
			} catch (ArrayIndexOutOfBoundsException e) {
				Log.e("Playlist", "updatePlayIndicator - ArrayIndexOutOfBoundsException - newIndex: "
						+ newIndex);
			}

		}
	}

	public final void insertMediaEntries(List<MediaEntry> mediaEntries) {
		if (mediaEntries.size() != 0) {
			int size = entries.size();
			int myMusicPos = 0;
			// Position of the first MyMusic entry, or the list size when there is none.
			while (myMusicPos < size && !DB_APPID_MYMUSIC.equals(entries.get(myMusicPos).packageName)) {
				++myMusicPos;
			}

			// Walks the results backwards and inserts each at the same position, so they keep
			// their order. For [m1, m2], m2 is inserted first and m1 is then inserted in front of
			// it.
			for (int i = mediaEntries.size() - 1; i >= 0; --i) {
				MediaEntry mediaEntry = mediaEntries.get(i);
				PlaylistEntry item = null;
				MediaType type = mediaEntry.type;

                // Only EMU app and SoundCloud results are added; the "Type_" titles match what
                // readUserAddDb keeps.
                if (type == MediaType.TYPE_EMU_APP) {
					item = new PlaylistEntry(DB_APPID_MYMUSIC, "Type_EMUApp", mediaEntry.title, true,
                            false, 0, mediaEntry.url);
				} else if (type == MediaType.TYPE_SOUNDCLOUD) {
					item = new PlaylistEntry(DB_APPID_MYMUSIC, "Type_SoundCloud",
							mediaEntry.title, true, false, 0, mediaEntry.url);
				}

				if (item != null) {
					item.thumbnailUrl = mediaEntry.subtitle;
					item.album = mediaEntry.mediaId;
					boolean alreadyExists = false;
					int scanSize = entries.size();

					// A result whose URI is already in entries is skipped, including a URI
					// inserted earlier in this same call.
					for (int j = 0; j < scanSize; ++j) {
						PlaylistEntry existing = entries.get(j);
						if (item.songUri.equals(existing.songUri)) {
							alreadyExists = true;
							break;
						}
					}

					if (!alreadyExists) {
						entries.add(myMusicPos, item);
					}
				}
			}

		}
	}

	public final void removeOwnEntries() {
		Iterator<PlaylistEntry> iterator = entries.iterator();

		while (iterator.hasNext()) {
			PlaylistEntry next = iterator.next();
			if (ownPackageName.equals(next.packageName)) {
				iterator.remove();
			}
		}
	}

	/**
	 * boundary ends as the index of the first entry from another package. For [O, O, X] the item
	 * goes to index 2, and when every entry is own, or entries is empty, it is appended.
	 */
	public final void insertAfterOwnEntries(PlaylistEntry item) {
		int size = entries.size();
		int boundary = 0;
		int i = 0;

		while (i < size) {
			boundary = i;
			PlaylistEntry firstEntry = entries.get(i);
			if (!ownPackageName.equals(firstEntry.packageName)) {
				break;
			}
			++i;
		}

		if (i == size) {
			entries.add(item);
		} else {
			entries.add(boundary, item);
		}
	}

	static {
		// Runs when the class is loaded, so getInstance never returns null.
		instance = new PlaylistManager();
	}
}
