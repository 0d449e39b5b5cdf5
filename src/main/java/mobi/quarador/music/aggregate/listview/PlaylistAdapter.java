/*
 * Builds an expandable list over a flat list of playlist entries. setItems splits the list into
 * groups of consecutive entries that share a package name and keeps them in an insertion-ordered
 * map; groupNames copies the map's key order, so one group position indexes both. Group rows show
 * a name, an icon, an expand toggle and a select-all button. Child rows show the entry's title,
 * its play state, a favourite heart and, for SoundCloud entries, a cover. Click handlers change
 * the shared PlaylistEntry objects directly, set PlaylistManager's dirty flag and call
 * notifyDataSetChanged, and title taps broadcast a play intent.
 */
package mobi.quarador.music.aggregate.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.b.e_2;
import com.b.a.b.f_2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.SoundCloudUtil;
import mobi.quarador.music.aggregate.playlist.PlaylistEntry;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.aggregate.search.SearchSession;
import mobi.quarador.music.standard.application.SysApplication;

public final class PlaylistAdapter extends BaseExpandableListAdapter {
	public Context context;
	private LayoutInflater inflater;
	private List<String> groupNames;
	/**
	 * Maps each group key to its entries. LinkedHashMap keeps insertion order, so position N in
	 * keySet().toArray() matches groupNames.get(N).
	 */
	private Map<String, List<PlaylistEntry>> groupedSongs;
	/**
	 * Holds groups only while setItems builds them, and is set back to null once they are copied
	 * into groupedSongs.
	 */
	private Map<String, List<PlaylistEntry>> tempGroups;
	private String firstItemName;
	/**
	 * Key of a placeholder group with no children. setItems puts it first when no entry title
	 * contains the artistName string, and getGroupView shows it under the artist name with no
	 * expand controls.
	 */
	private final String noAlbumKey = "no_album_default";

	List<PlaylistEntry> songs;
	
	private f_2 imageLoader;
	private com.b.a.b.d_2 imageOptions;

	/**
	 * Sets up display options for cover images, with the SoundCloud icon given to the builder's a,
	 * b and c fields, then builds the groups from songs through setItems.
	 */
	public PlaylistAdapter(Context context, List<PlaylistEntry> songs) {
		e_2 eb2 = new e_2();
		eb2.a = R.drawable.sound_cloud_icon;
		eb2.b = R.drawable.sound_cloud_icon;
		eb2.c = R.drawable.sound_cloud_icon;
		eb2.h = false;
		eb2.i = true;
		eb2.j = ImageScaleType.IN_SAMPLE_INT;
		eb2.m = true;
		imageOptions = eb2.a(Bitmap.Config.RGB_565).a();
		imageLoader = f_2.a();
		
		this.context = context;
		// setItems uses context to build the inflater and to look up strings, so context must be
		// assigned before this call.
		setItems(songs);
	}

	public void setItems(List<PlaylistEntry> songs) {
		this.songs = songs;
		firstItemName = songs.size() > 0 ? songs.get(0).packageName : "";
		// setItems is the only place that assigns inflater, so the row builders rely on it having
		// run at least once.
		inflater = LayoutInflater.from(context);

		String type = "";
		String title = "";
		List<PlaylistEntry> tempSongs = new ArrayList<PlaylistEntry>();
		tempGroups = Collections.synchronizedMap(new LinkedHashMap<String, List<PlaylistEntry>>());
		boolean hasArtist = false;

		// Consecutive entries with the same package name form one group, keyed by the title of its last entry
		for (PlaylistEntry song : songs) {
			String songType = song.packageName;

			// type starts empty, so the first entry opens a group instead of flushing an empty
			// one.
			if (TextUtils.isEmpty(type)) {
				type = songType;
			}

			// A change of package name closes the running group. Example: package names A, A, B
			// with titles t1, t2, t3 give t2 -> [t1, t2] and t3 -> [t3]. Two groups whose last
			// titles match share one key, and the later put replaces the earlier list.
			if (!songType.equals(type)) {
				tempGroups.put(title, tempSongs);
				tempSongs = new ArrayList<PlaylistEntry>();
				type = songType;
			}

			tempSongs.add(song);
			title = song.title;
			// Any title that contains the artistName string sets hasArtist, which stops the
			// placeholder group from being added below.
			if (song.title.contains(context.getString(R.string.artistName))) {
				hasArtist = true;
			}
		}

		// Flushes the last open group. This is skipped for an empty list, so no group keyed by an
		// empty title appears.
		if (!songs.isEmpty()) {
			tempGroups.put(title, tempSongs);
		}

		groupedSongs = Collections.synchronizedMap(new LinkedHashMap<String, List<PlaylistEntry>>());
		// The placeholder goes in before putAll, so when present it is always group 0. With an
		// empty song list, groupedSongs holds only the placeholder and getGroupCount returns 1.
		if (!hasArtist) {
			groupedSongs.put(noAlbumKey, new ArrayList<PlaylistEntry>());
		}

		groupedSongs.putAll(tempGroups);
		tempGroups = null;

		// Rebuilt every time groupedSongs is rebuilt, so the two stay in the same order.
		groupNames = new ArrayList<String>();
		groupNames.addAll(groupedSongs.keySet());
	}

	public Object getChild(int groupPosition, int childPosition) {
		// Finds the group key by position through keySet().toArray(), which copies every key on
		// each call.
		return groupedSongs.get(groupedSongs.keySet().toArray()[groupPosition]).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		PlaylistChildHolder holder;
		// A recycled row keeps its holder in the view tag. The icon is cleared so the previous
		// row's cover does not show while the new one loads.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playlist_child, parent, false);
			holder = new PlaylistChildHolder();
			holder.select = (ImageView) convertView.findViewById(R.id.child_select);
			holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.child_select_layout);
			holder.icon = (ImageView) convertView.findViewById(R.id.child_icon);
			holder.title = (TextView) convertView.findViewById(R.id.child_title);
			holder.like = (ImageView) convertView.findViewById(R.id.child_like);
			holder.counter = (TextView) convertView.findViewById(R.id.child_counter);
			holder.heartScore = (LinearLayout) convertView.findViewById(R.id.child_heart_score);
			convertView.setTag(holder);
		} else {
			holder = (PlaylistChildHolder) convertView.getTag();
			holder.icon.setImageResource(0);
		}

		final PlaylistEntry entry = (PlaylistEntry) getChild(groupPosition, childPosition);

		// The playing entry has its select and tap listeners cleared. The select listener returns early
		// for current entries, so an entry that becomes current can no longer be toggled.
		if (entry.current) {
			holder.selectLayout.setOnClickListener(null);
			holder.title.setOnClickListener(null);
			holder.select.setBackgroundResource(R.drawable.cover_playlist_playing);
			holder.title.setTextColor(context.getResources().getColor(R.color.color_playlist_child_title_playing_text));
			holder.title.setTypeface(SysApplication.fontTypeface, Typeface.BOLD);
		} else {
			holder.select.setBackgroundResource(entry.selected ? R.drawable.cover_playlist_radiobutton_select : R.drawable.cover_playlist_radiobutton);
			holder.selectLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (entry.current) {
						return;
					}

					entry.selected = !entry.selected;
					// Marks the playlist as changed and sets the search session's searching flag
					// before the redraw.
					PlaylistManager.getInstance().dirty = true;
					SearchSession.getInstance().searching = true;
					notifyDataSetChanged();
				}
			});

			holder.title.setTextColor(context.getResources().getColor(R.color.color_playlist_child_title_text));
			holder.title.setTypeface(SysApplication.fontTypeface, Typeface.NORMAL);
			holder.title.setOnClickListener(new android.view.View.OnClickListener() {

				public void onClick(View v) {
					// Runs PlaylistItemClickListener first, then sends the same broadcast as the
					// long-click handler. song_id carries entry.duration, and song_index is the
					// entry's position within its own group, not within the whole list.
					new PlaylistItemClickListener(PlaylistAdapter.this, entry).onClick(v);
					Intent intent = new Intent();
					intent.setAction("_com.android.music_PLAY_");
					intent.putExtra("song_action", "play");
					intent.putExtra("song_id", entry.duration);
					intent.putExtra("song_title", entry.song);
					intent.putExtra("song_index", groupedSongs.get(groupNames.get(groupPosition)).indexOf(entry));
					intent.putExtra("song_uri", entry.songUri);
					intent.putExtra("source", "Playlist");
					context.sendBroadcast(intent);
				}
			});
		}

		// The long-click handler is attached in both branches, so the current entry can still be
		// sent to the player. Returning true consumes the event, so no normal click follows.
		holder.title.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				Intent intent = new Intent();
				intent.setAction("_com.android.music_PLAY_");
				intent.putExtra("song_action", "play");
				intent.putExtra("song_id", entry.duration);
				intent.putExtra("song_title", entry.song);
				intent.putExtra("song_index", groupedSongs.get(groupNames.get(groupPosition)).indexOf(entry));
				intent.putExtra("song_uri", entry.songUri);
				intent.putExtra("source", "Playlist");
				context.sendBroadcast(intent);
				return true;
			}
		});

		// Runs FavoriteClickListener, then marks the playlist dirty and redraws so the heart icon
		// shows the new state.
		holder.heartScore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new FavoriteClickListener(PlaylistAdapter.this, entry).onClick(v);
				PlaylistManager.getInstance().dirty = true;
				notifyDataSetChanged();
			}
		});

		String titlestr = entry.song;
		String title = "";
		String artist = "";
		// entry.song holds the title and the artist separated by two spaces. Example: "Song
		// Artist" gives title Song and artist Artist on two lines at 11sp, while "Song" alone
		// stays on one line at 18sp. Any parts after the second are dropped.
		String names[] = titlestr.split("  ");
		if (names.length > 0) {
			title = names[0];
			if (names.length > 1) {
				artist = names[1];
			}
		}
		if (names.length > 1) {
			holder.title.setSingleLine(false);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		} else {
			holder.title.setSingleLine(true);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}

		String artistStr = TextUtils.isEmpty(artist) ? "" : "<br>" + artist;
		// The text goes through Html.fromHtml so that the <br> makes the line break; any markup
		// inside the title or artist is interpreted as well.
		holder.title.setText(Html.fromHtml(title + artistStr));

		boolean isLocalMusic = "MyMusic".equals(entry.packageName);
		boolean isGone = entry.hidden;
		boolean isSoundCloud = SoundCloudUtil.isSoundCloudUrl(entry.songUri);
		
		if (isLocalMusic && isGone && isSoundCloud) {
			
		} else {
			if (entry.favorite) {
				holder.like.setBackgroundResource(R.drawable.cover_playlist_fav_add);
			} else {
				holder.like.setBackgroundResource(R.drawable.cover_playlist_fav);
			}
			holder.counter.setText(String.valueOf(entry.index));
		}
		
		// The heart and the counter are hidden when any one of the three flags holds. INVISIBLE
		// keeps their space, so titles stay aligned across rows.
		holder.like.setVisibility((isLocalMusic || isGone || isSoundCloud) ? View.INVISIBLE : View.VISIBLE);
		holder.counter.setVisibility((isLocalMusic || isGone || isSoundCloud) ? View.INVISIBLE : View.VISIBLE);

		// Only SoundCloud entries show a cover. A thumbnail equal to the string "null" falls back
		// to a fixed drawable URI.
		if (isSoundCloud) {
			String cover = entry.thumbnailUrl;
			if ("null".equals(cover)) {
				loadCover("drawable://2130837711", holder.icon);
			} else {
				loadCover(cover, holder.icon);
			}
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			holder.icon.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Passes listeners with empty bodies, so the image display depends only on imageOptions.
	 */
	private void loadCover(String uri, ImageView iv) {
		imageLoader.a(uri, iv, imageOptions, new SimpleImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
			}

			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

		}, new ImageLoadingProgressListener() {
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
			}
		});
	}
	
	public int getChildrenCount(int groupPosition) {
		// Finds the group by position the same way getChild does.
		return !groupedSongs.isEmpty() ? groupedSongs.get(groupedSongs.keySet().toArray()[groupPosition]).size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	public int getGroupCount() {
		return groupNames.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String title = groupNames.get(groupPosition);
		// Keys that start with Type_ are shown as the My Music group, which gets its own label and
		// icon below.
		if (title.startsWith("Type_")) {
			title = "My Music";
		}

		// Group rows are inflated fresh on every call instead of reusing convertView, so icons and
		// listeners from another group never carry over.
		convertView = inflater.inflate(R.layout.playlist_group, null);
		TextView tv = (TextView) convertView.findViewById(R.id.group_tv);
		tv.setText(noAlbumKey.equals(title) ? context.getString(R.string.artistName) : title);
		ImageView iv = (ImageView) convertView.findViewById(R.id.group_image);

		// Group icons come from the application's shared drawable cache, keyed by the displayed
		// title. The placeholder group falls back to the icon stored under the artist name.
		Map<String, Drawable> drawableCache = ((SysApplication) context.getApplicationContext()).drawableCache;
		if ("My Music".equals(title)) {
			tv.setText(R.string.playlist_mymusic);
			iv.setBackgroundResource(R.drawable.mymusic_icon);
		} else if (drawableCache != null) {
			if (drawableCache.get(title) != null) {
				iv.setImageDrawable(drawableCache.get(title));
			} else if (noAlbumKey.equals(title)) {
				iv.setImageDrawable(drawableCache.get(context.getString(R.string.artistName)));
			}
		}

		// The cast means this adapter works only inside an ExpandablePlaylist.
		final ExpandablePlaylist expandableListView = (ExpandablePlaylist) parent;

		final ImageView indicator = (ImageView) convertView.findViewById(R.id.group_indicator_button);
		final LinearLayout indicatorLayout = (LinearLayout) convertView.findViewById(R.id.group_indicator_button_layout);
		// The placeholder group has no children, so its expand controls are removed.
		if (noAlbumKey.equals(title)) {
			indicatorLayout.setVisibility(View.GONE);
		} else {
			indicatorLayout.setVisibility(View.VISIBLE);
			indicatorLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (expandableListView.isGroupExpanded(groupPosition)) {
						expandableListView.collapseGroup(groupPosition);
					} else {
						expandableListView.expandGroup(groupPosition);
					}
				}
			});

			indicator.setBackgroundResource(isExpanded ? R.drawable.cover_playlist_close : R.drawable.cover_playlist_expand);
			indicator.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (expandableListView.isGroupExpanded(groupPosition)) {
						expandableListView.collapseGroup(groupPosition);
					} else {
						expandableListView.expandGroup(groupPosition);
					}
				}
			});

		}

		// The select-all button shows as checked when at least one child is selected, not only
		// when all of them are.
		int count = getChildrenCount(groupPosition);
		boolean checked = false;
		PlaylistEntry entry = null;
		for (int i = 0; i < count; i++) {
			entry = (PlaylistEntry) getChild(groupPosition, i);
			if (entry.selected) {
				checked = true;
				break;
			}
		}

		final ImageButton btn = (ImageButton) convertView.findViewById(R.id.group_select);
		final LinearLayout btnLayout = (LinearLayout) convertView.findViewById(R.id.group_select_layout);
		btn.setSelected(checked);
		btn.setBackgroundResource(checked ? R.drawable.cover_playlist_radiobutton_select : R.drawable.cover_playlist_radiobutton);

		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Flips the button's current state and copies it to every child. With only some
				// children selected the button shows checked, so one click clears all of them.
				btn.setSelected(!btn.isSelected());
				boolean checked = btn.isSelected();
				int count = getChildrenCount(groupPosition);
				for (int j = 0; j < count; j++) {
					((PlaylistEntry) getChild(groupPosition, j)).selected = checked;
				}

				PlaylistManager.getInstance().dirty = true;

				notifyDataSetChanged();
			}
		});

		btnLayout.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// The wider layout forwards taps to the button, so both run the same handler.
				btn.performClick();
			}
		});

		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (expandableListView.isGroupExpanded(groupPosition)) {
					expandableListView.collapseGroup(groupPosition);
				} else {
					expandableListView.expandGroup(groupPosition);
				}
			}
		});

		return convertView;
	}

	/**
	 * Toggles a group's select button and gives every child of that group the new state.
	 */
	static void updateButtonState(PlaylistAdapter adapter, ImageButton button, int groupPosition) {
		button.setSelected(!button.isSelected());
		boolean checked = button.isSelected();
		int count = adapter.getChildrenCount(groupPosition);
		for (int j = 0; j < count; j++) {
			((PlaylistEntry) adapter.getChild(groupPosition, j)).selected = checked;
		}
		// Follows the same steps as the group button's own handler and, unlike the child toggle,
		// leaves SearchSession unchanged.
		PlaylistManager.getInstance().dirty = true;
		adapter.notifyDataSetChanged();
	}

	static void scrollToGroup(ExpandablePlaylist playlist, int groupPosition) {
		playlist.setSelectedGroup(groupPosition);
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
