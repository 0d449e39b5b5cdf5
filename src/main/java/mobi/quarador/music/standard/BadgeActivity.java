/*
 * Shows a list of badges whose source depends on the launching intent. onCreate builds the header,
 * background and an empty BadgeAdapter, then reads "badge_type" and calls sendCommand with 101 or
 * 105. The handler answers either command by starting a background task with the stored account
 * and the package name. The task's callback swaps the adapter's items on the main thread and posts
 * 102, which redraws the list.
 */
package mobi.quarador.music.standard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.adapter.BadgeAdapter;
import mobi.quarador.music.standard.util.callback.ModelListCallback;
import mobi.quarador.music.standard.util.task.BadgeFetchTask;
import mobi.quarador.music.standard.util.task.BadgeListTask;
import mobi.quarador.music.standard.util.model.Badge;

public class BadgeActivity extends HeaderActivity {

	static final String TAG3=BadgeActivity.class.getSimpleName();
	
	BadgeActivity activity2=null;

	ListView listView=null;
	BadgeAdapter adapter=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.badge_main);
		// Kept so the anonymous callbacks below can reach the activity, where "this" would mean
		// the callback itself.
		activity2=this;
		
		// Runs the override below, so it also paints the background and title. It must come after
		// setContentView because it looks those views up.
		setupHeader(true,"#10ececec",R.drawable.menu_back);
		
		listView=(ListView)findViewById(R.id.badge_listView);
		listView.setDivider(null);
		adapter=new BadgeAdapter(activity2);
		listView.setAdapter(adapter);
		
		// badge_type 0: all badges (101), 1: the user's own badges (105)
		Bundle bundle=getIntent().getExtras();
		// With extras present but no "badge_type" key, getInt returns 0, so the full list is
		// loaded. With no extras at all, or any other value, no command is sent and the list stays
		// empty.
		if(bundle!=null && bundle.getInt("badge_type")==0){
			sendCommand(101);
		}else if(bundle!=null && bundle.getInt("badge_type")==1){
			sendCommand(105);
		}
		
	}
	
	@Override
	final void setupHeader(boolean showBackNav, String color, int drawableId) {
		super.setupHeader(showBackNav, color, drawableId);
		LinearLayout main_cover_layout=(LinearLayout)findViewById(R.id.main_cover_layout);		
		Bitmap map = SysApplication.loadSampledBitmap(BadgeActivity.this,
				screenWidth, screenHeight);
		BitmapDrawable bd = new BitmapDrawable(map);
		main_cover_layout.setBackgroundDrawable(bd);
		
		/*标题样式*/
		TextView backpress_pagename = (TextView) this.findViewById(R.id.backpress_pagename);
		backpress_pagename.setText(this.getResources().getText(R.string.menu_badges));
		backpress_pagename.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth/20);
		backpress_pagename.setPadding((int)(screenWidth*0.025), (int)(screenWidth*0.02),0,0);
		
	}
	
	/**
	 * Built while the activity object is constructed on the main thread, so handleMessage runs
	 * there no matter which thread sent the command.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101: // list all badges
				ModelListCallback cb=new ModelListCallback() {
					
					@Override
					public void onModelsLoaded(final ArrayList<Badge> items) {
						// The task calls back on its own thread; the rows change on the main thread.
						activity2.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.setItems(items);
							}
						});
					    
						// Posted from the task's thread; the handler still delivers 102 on the
						// main thread.
						activity2.sendCommand(102);
						
					}
				};
				String account=prefs.getString("userAccount", "");

				BadgeListTask task=new BadgeListTask(account, getPackageName(),cb);
				// A new thread runs the task at once and ends when it finishes,
				// keeping the request off the main thread.
				new Thread(task).start();
				
				break;
			case 105: // list the user's own badges
				// Same flow as 101, but BadgeFetchTask does the loading.
				ModelListCallback cb2=new ModelListCallback() {
					
					@Override
					public void onModelsLoaded(final ArrayList<Badge> items) {
						// The task calls back on its own thread; the rows change on the main thread.
						activity2.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.setItems(items);
							}
						});
						
						activity2.sendCommand(102);
						
					}
				};
				String account2=prefs.getString("userAccount", "");

				BadgeFetchTask task2=new BadgeFetchTask(account2, getPackageName(),cb2);
				new Thread(task2).start();
				
				break;
			case 102: // refresh the list
				// Makes the ListView rebuild its rows from the adapter's current items.
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Callable from any thread. The message is queued, so the command runs later on the handler's
	 * thread, never inside this call.
	 */
	public void sendCommand(int cmd_id) {
		Message msg=new Message();
		msg.what=cmd_id;
		handler.sendMessage(msg);
	}

}
