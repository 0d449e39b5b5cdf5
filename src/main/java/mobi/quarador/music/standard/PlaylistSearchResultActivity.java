/*
 * Shows search results in an expandable list: a results group and a matches group, both taken from
 * the shared SearchSession singleton. Done, the header back button and the hardware back key all
 * end in addToPlaylistAndFinish. That method copies check states from matches back to the session
 * playlist, adds checked results to the playlist through PlaylistManager and then closes the
 * activity.
 */
package mobi.quarador.music.standard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;
import java.util.List;

import mobi.quarador.music.aggregate.AggregateManager;
import mobi.quarador.music.aggregate.search.MediaEntry;
import mobi.quarador.music.aggregate.search.MediaType;
import mobi.quarador.music.aggregate.search.SearchSession;
import mobi.quarador.music.aggregate.listview.ExpandablePlaylist;
import mobi.quarador.music.aggregate.listview.PlaylistAdapter;
import mobi.quarador.music.aggregate.listview.PlaylistSearchAdapter;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DisplayConfig;

public class PlaylistSearchResultActivity extends HeaderActivity {

	ExpandablePlaylist playlistView;
	private SearchSession playlistData;
	PlaylistSearchAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playlist_search_result);
		setupHeader(false, "#10ececec", R.drawable.menu_back);

		// prepare the expandable playlistview
		playlistView = (ExpandablePlaylist) findViewById(R.id.content_search);
		playlistView.setDivider(null);
		
		playlistData = SearchSession.getInstance();
		
  	   	// set data
  	   	List<MediaEntry> appItems = playlistData.results;
  	   	List<MediaEntry> songItems = playlistData.matches;
  	   	
  	   	adapter = new PlaylistSearchAdapter(this);
  	   	adapter.appItems = appItems;
  	   	// The adapter starts from the full result count, and more than five results switches it
  	   	// into limited display; for example, 7 results sets showingLimited while 5 does not.
  	   	adapter.collapsedCount = appItems.size();
  	   	if (adapter.collapsedCount > 5) {
  	   		adapter.showingLimited = true;
  	   	}
  	   	adapter.songItems = songItems;
  	   	playlistView.setAdapter(adapter);
		playlistView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Records the last expanded group so the adapter can tell which group is open.
				adapter.m_expandedGroup = groupPosition;
			}
		});
  	   	// Opens results when there are any, otherwise matches, and leaves both closed when both
  	   	// lists are empty.
  	   	if(appItems.size() > 0)
  	   		playlistView.expandGroup(0);
  	   	else if(songItems.size() > 0)
  	   		playlistView.expandGroup(1);        

  	   	TextView tvDone = (TextView) findViewById(R.id.tvDone);
  	   	tvDone.setTypeface(SysApplication.fontTypeface);
  	   	tvDone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SysApplication.incrementTrackingCount("R52");
					addToPlaylistAndFinish();
				}
			});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves selections and finishes here, and returning true stops the default back
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			addToPlaylistAndFinish();
			return true;
		}
        return super.onKeyDown(keyCode, event);
	}
	
	@Override
	final void setupHeader(boolean acceptPressHeader, String headerBgcolour, int headerDrawable)
    {
		super.setupHeader(acceptPressHeader, headerBgcolour, headerDrawable);
        
        RelativeLayout rr = (RelativeLayout) findViewById(R.id.main_cover_layout);
		Bitmap bm = SysApplication.loadSampledBitmap(PlaylistSearchResultActivity.this, screenWidth, screenHeight);
		BitmapDrawable bd = new BitmapDrawable(bm); 
		rr.setBackgroundDrawable(bd); 
		
        Button backbtn = (Button) findViewById(R.id.backpress_image_btn);
        
        int btn_width_height[] = {(int)(screenWidth*0.307), (int)(screenWidth*0.4687*0.307)};
        DisplayConfig.applySize(backbtn, btn_width_height[0], btn_width_height[1]);  
        
        final ImageButton btnHeart = (ImageButton) findViewById(R.id.btnHeart);
		// Clears any heart-button click handling from the base header on this screen.
		btnHeart.setOnClickListener(null);
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Records two tracking counters before taking the same save-and-finish path as
				// Done.
				SysApplication.incrementTrackingCount("R51");
				SysApplication.incrementTrackingCount("BBK");
				addToPlaylistAndFinish();
			}
		});
    }
	
	/**
	 * Reads playlistData, so it depends on onCreate having run first.
	 */
	final void addToPlaylistAndFinish() {
		SearchSession session = playlistData;
		// copy the check states of the song items back to their playlist entries
		int songCount = session.matches.size();
		for (int i = 0; i < songCount; i++) {
			MediaEntry entry = session.matches.get(i);
			int index = entry.playlistIndex;
			// Only playlist indexes (0 and above) are written back; app copies carry -999.
			if (index >= 0) {
				session.playlist.get(index).selected = entry.selected;
			}
		}
		
		//add any checked items to playlist
		int appCount = session.results.size();
		if (appCount != 0) {
			List<MediaEntry> selectedItems = new ArrayList<MediaEntry>();
			for (int i = 0; i < appCount; i++) {
				MediaEntry entry = session.results.get(i);
				if (entry.selected) {
					String source = "Type_SoundCloud";
					// Every type other than TYPE_EMU_APP is labelled as the SoundCloud source.
					if (entry.type == MediaType.TYPE_EMU_APP) {
						source = "Type_EMUApp";
					}
					// The copy uses playlistIndex -999 so it is never written back by the loop
					// above, is created already selected, and carries over mediaId and url by hand
					// because the constructor does not take them.
					MediaEntry copy = new MediaEntry(entry.type, -999, true, source, entry.title, entry.subtitle);
					copy.mediaId = entry.mediaId;
					copy.url = entry.url;
					selectedItems.add(copy);
				}
			}
			if (selectedItems.size() != 0) {
				// The toast and the playlist insert run only when at least one result was checked.
				Toast.makeText(session.context, R.string.added_to_playlist, Toast.LENGTH_LONG).show();
				PlaylistManager.getInstance().insertMediaEntries(selectedItems);
				PlaylistAdapter ptrAdapter = AggregateManager.getInstance().listAdapter;
				// The list adapter may not exist yet, and in that case only PlaylistManager's
				// entries change.
				if(ptrAdapter != null) {
					ptrAdapter.setItems(PlaylistManager.getInstance().entries);
					PlaylistManager.getInstance().refresh();
				}
				// Results are cleared only after a successful add, so an unchecked session keeps
				// its results.
				session.results.clear();
			}
		}
		// Finishes whether or not anything was added.
		finish();
	}
}
