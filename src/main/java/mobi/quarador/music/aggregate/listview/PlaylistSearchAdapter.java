/*
 * Shows search results as an expandable list whose group titles come from a string array: group 0
 * lists appItems and group 1 lists songItems. Callers fill those public lists and set
 * collapsedCount and showingLimited, which getChildrenCount reads. While showingLimited is on,
 * group 0 reports six rows and the sixth becomes a show-more row. Tapping a TYPE_EMU_APP entry
 * opens its URL; tapping any other entry flips its selected flag, marks the playlist dirty and
 * redraws. Icons come from the image loader, from the application's drawable cache, or from a
 * scaled copy kept here.
 */
package mobi.quarador.music.aggregate.listview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.b.f_2;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.aggregate.search.MediaEntry;
import mobi.quarador.music.aggregate.search.MediaType;
import mobi.quarador.music.aggregate.search.SearchSession;
import mobi.quarador.music.standard.application.SysApplication;

public final class PlaylistSearchAdapter extends BaseExpandableListAdapter {
	Context context;
	private LayoutInflater inflater;
	/**
	 * Public lists that callers fill. Group 0 reads appItems and group 1 reads songItems.
	 */
	public List<MediaEntry> appItems = new ArrayList<MediaEntry>();
	public List<MediaEntry> songItems = new ArrayList<MediaEntry>();

	private String[] groupTitles;

	private int iconSize;
	/**
	 * Row count reported for group 0 once the list is no longer limited; callers set it.
	 */
	public int collapsedCount;
	/**
	 * While true, group 0 reports exactly six rows and the sixth shows the show-more label.
	 * Clicking that row clears the flag.
	 */
	public boolean showingLimited;
	/** The group the user opened last. */
	public int m_expandedGroup;

	private f_2 imageLoader;
	private com.b.a.b.d_2 displayOptions;
	/**
	 * Song icons scaled to iconSize, keyed by entry key. This is separate from the
	 * application-wide cache that holds the originals.
	 */
	private Map<String, Drawable> drawableCache = new HashMap<String, Drawable>();

	public PlaylistSearchAdapter(Context context) {
		com.b.a.b.e_2 aBuilder = new com.b.a.b.e_2();
		aBuilder.a = R.drawable.sound_cloud_icon;
		aBuilder.b = R.drawable.sound_cloud_icon;
		aBuilder.c = R.drawable.sound_cloud_icon;
		aBuilder.h = false;
		aBuilder.i = true;
		aBuilder.j = ImageScaleType.IN_SAMPLE_INT;
		aBuilder.m = true;
		displayOptions = aBuilder.a(Bitmap.Config.RGB_565).a();
		imageLoader = f_2.a();
		
		this.context = context;
		inflater = LayoutInflater.from(context);
		groupTitles = context.getResources().getStringArray(R.array.playlist_search_group);
		// 30dp converted to pixels for the current screen; at a density of 2.0 this gives 60 px.
		iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources().getDisplayMetrics());
	}

	public Object getChild(final int groupPosition, final int childPosition) {
		// The group position picks the backing list, and positions past 1 return null.
		switch (groupPosition) {
		case 0:
			return appItems.get(childPosition);
		case 1:
			return songItems.get(childPosition);
		default:
			return null;
		}
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		PlaylistSearchChildHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.playlist_search_child, parent, false);
			holder = new PlaylistSearchChildHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.playlist_search_child_layout);
			holder.select = (ImageView) convertView.findViewById(R.id.child_select);
			holder.icon = (ImageView) convertView.findViewById(R.id.child_icon);
			holder.title = (TextView) convertView.findViewById(R.id.child_title);
			convertView.setTag(holder);
		} else {
			holder = (PlaylistSearchChildHolder) convertView.getTag();
			// The icon is cleared so a recycled row does not show the previous entry's image while
			// the new one loads.
			holder.icon.setImageResource(0);
		}

		MediaEntry entry = (MediaEntry) getChild(groupPosition, childPosition);

		final MediaEntry child = entry;
		// The row and its title both get this toggle, so a tap anywhere on the row acts the same.
		// The show-more branch below replaces both listeners.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (child.type == MediaType.TYPE_EMU_APP) {
					context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(child.url)));
				} else {
					child.selected = !child.selected;
					PlaylistManager.getInstance().dirty = true;
					SearchSession.getInstance().searching = true;
					notifyDataSetChanged();
				}
			}
		});

		// App rows use the add and added icons, while other groups use the radio-button pair.
		if (groupPosition == 0) {
			holder.select.setBackgroundResource(child.selected ? R.drawable.cover_playlist_selected : R.drawable.cover_playlist_add);
		} else {
			holder.select.setBackgroundResource(child.selected ? R.drawable.cover_playlist_radiobutton_select : R.drawable.cover_playlist_radiobutton);
		}

		String text = child.key;
		String content = child.title;
		holder.title.setTextColor(context.getResources().getColor(R.color.color_playlist_child_title_text));
		holder.title.setTypeface(SysApplication.fontTypeface, Typeface.NORMAL);

		// App rows show the entry key, and all other rows show the title.
		if (child.type == MediaType.TYPE_EMU_APP) {
			holder.title.setText(text);
		} else {
			holder.title.setText(content);
		}

		Map<String, Drawable> drawableCache = ((SysApplication) context.getApplicationContext()).drawableCache;

		// subtitle holds the icon URL for app and SoundCloud entries, and the string "null" means
		// there is none.
		String url = child.subtitle;
		switch (child.type) {
		case TYPE_EMU_APP:
			if (!"null".equals(url)) {
				imageLoader.a(url, holder.icon, displayOptions);
			}
			break;
		case TYPE_EMU_SONG:
			// Each song icon is scaled to iconSize once and cached by key, so later binds reuse
			// the bitmap. The original must be a BitmapDrawable stored in the application cache
			// under the same key.
			Drawable resizedIcon = this.drawableCache.get(text);
			if (resizedIcon == null) {
				Drawable originalIcon = drawableCache.get(text);
				Bitmap originalBitmap = ((BitmapDrawable) originalIcon).getBitmap();
				// The final false turns off bitmap filtering while scaling.
				Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalBitmap, iconSize, iconSize, false);
				resizedIcon = new BitmapDrawable(context.getResources(), resizedBitmap);
				this.drawableCache.put(text, resizedIcon);
			}
			holder.icon.setImageDrawable(resizedIcon);
			break;
		case TYPE_MY_MUSIC:
			holder.icon.setImageResource(R.drawable.mymusic_icon_all);
			break;
		case TYPE_SOUNDCLOUD:
			if ("null".equals(url)) {
				loadIcon("drawable://2130837711", holder.icon);
			} else {
				loadIcon(url, holder.icon);
			}
			
			break;
		default:
			break;
		}

		// Visibility and typeface are reset on every bind because a recycled row may have been the
		// show-more row before.
		holder.select.setVisibility(View.VISIBLE);
		holder.icon.setVisibility(View.VISIBLE);
		holder.title.setTypeface(SysApplication.fontTypeface, Typeface.NORMAL);
		holder.title.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				if (child.type == MediaType.TYPE_EMU_APP) {
					context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(child.url)));
				} else {
					child.selected = !child.selected;
					PlaylistManager.getInstance().dirty = true;
					SearchSession.getInstance().searching = true;
					notifyDataSetChanged();
				}
			}
		});

		// The sixth app row becomes a "show more" entry while the app list is limited
		if (showingLimited && groupPosition == 0 && childPosition == 5) {
			// Select and icon are hidden with INVISIBLE so the label lines up with the normal
			// rows.
			holder.select.setVisibility(View.INVISIBLE);
			holder.icon.setVisibility(View.INVISIBLE);
			holder.title.setText(R.string.show_more_results);
			holder.title.setTypeface(SysApplication.fontTypeface, Typeface.BOLD);
			View.OnClickListener showMore = new View.OnClickListener() {
				public void onClick(View v) {
					// Clearing the flag makes getChildrenCount return collapsedCount on the
					// redraw.
					showingLimited = false;
					notifyDataSetChanged();
				}
			};
			holder.title.setOnClickListener(showMore);
			holder.layout.setOnClickListener(showMore);
		}

		return convertView;
	}

	private void loadIcon(String url, final ImageView iv) {
		imageLoader.a(url, iv, displayOptions, new SimpleImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
			}

			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Overlay the SoundCloud badge on the loaded cover
				Drawable[] layers = new Drawable[2];
				// Layer 0 is the drawable the loader has just set on the view, so the badge is
				// drawn over the loaded cover.
				layers[0] = ((ImageView) view).getDrawable();
				layers[1] = context.getResources().getDrawable(R.drawable.soundcloud_48);

				LayerDrawable layerDrawable = new LayerDrawable(layers);
				// Insets the badge layer 150 px from the left and top, which pushes it toward the
				// lower right. The insets are raw pixels, not dp.
				layerDrawable.setLayerInset(1, 150, 150, 0, 0);

				((ImageView) view).setImageDrawable(layerDrawable);
			}

		}, new ImageLoadingProgressListener() {
			public void onProgressUpdate(String imageUri, View view, int current, int total) {
				
			}
		});
	}

	public int getChildrenCount(int groupPosition) {
		int count = 0;
		switch (groupPosition) {
		case 0:
			// Groups other than 0 and 1 report no children.
			count = showingLimited ? 6 : collapsedCount;
			break;
		case 1:
			count = songItems.size();
			break;
		}
		return count;
	}

	public Object getGroup(int groupPosition) {
		return groupTitles[groupPosition];
	}

	public int getGroupCount() {
		return groupTitles.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String title = groupTitles[groupPosition];

		// Group rows are inflated fresh each time, so listeners and visibility never carry over
		// from another group.
		convertView = inflater.inflate(R.layout.playlist_search_group, null);
		final TextView tv = (TextView) convertView.findViewById(R.id.group_tv);
		tv.setText(title);

		 // The cast means this adapter works only inside an ExpandableListView.
		 final ExpandableListView expandableListView = (ExpandableListView)parent;

		final ImageView indicator = (ImageView) convertView.findViewById(R.id.group_indicator_button);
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
		tv.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				if (expandableListView.isGroupExpanded(groupPosition)) {
					expandableListView.collapseGroup(groupPosition);
				} else {
					expandableListView.expandGroup(groupPosition);
				}
			}
		});
		// The select-all button shows as checked when any counted child is selected.
		int count = getChildrenCount(groupPosition);
		boolean checked = false;
		for (int i = 0; i < count; i++) {
			MediaEntry entry = (MediaEntry) getChild(groupPosition, i);
			if (entry.selected) {
				checked = true;
				break;
			}
		}

		final ImageButton btn = (ImageButton) convertView.findViewById(R.id.group_select);
		btn.setSelected(checked);

		btn.setBackgroundResource(checked ? R.drawable.cover_playlist_radiobutton_select : R.drawable.cover_playlist_radiobutton);

		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Works out the new state from the button first, then applies it to the button and
				// to every counted child.
				boolean checked = !btn.isSelected();
				btn.setSelected(checked);
				int count = getChildrenCount(groupPosition);
				for (int i = 0; i < count; i++) {
					MediaEntry entry = (MediaEntry) getChild(groupPosition, i);
					entry.selected = checked;
				}

				PlaylistManager.getInstance().dirty = true;

				notifyDataSetChanged();
			}
		});

		// Group 0 never shows its select-all button. Each group's indicator is removed when its
		// list is empty, and any group past 1 always loses its indicator.
		if (groupPosition == 0) {
			btn.setVisibility(View.INVISIBLE);
			indicator.setVisibility(appItems.size() == 0 ? View.GONE : View.VISIBLE);
		} else if (groupPosition == 1) {
			btn.setVisibility(View.VISIBLE);
			indicator.setVisibility(songItems.size() == 0 ? View.GONE : View.VISIBLE);
		} else {
			indicator.setVisibility(View.GONE);
		}

		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
