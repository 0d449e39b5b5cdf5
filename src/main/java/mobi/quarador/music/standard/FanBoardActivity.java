/*
 * Shows the fan board list. onCreate builds the header, background and title, attaches an empty
 * FanAdapter, and posts command 101 once. The handler answers 101 by running FanBoardTask on a new
 * thread with the stored account and the package name. The callback replaces adapter.fans on the
 * main thread and then posts 102, which tells the list to redraw.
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
import mobi.quarador.music.standard.util.adapter.FanAdapter;
import mobi.quarador.music.standard.util.callback.ItemListCallback;
import mobi.quarador.music.standard.util.task.FanBoardTask;
import mobi.quarador.music.standard.util.model.UserBean;

public class FanBoardActivity extends HeaderActivity {
	
	private static final String TAG=FanBoardActivity.class.getSimpleName();

	FanBoardActivity activity3=null;
	FanAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanboard_main);
		activity3=this;
		
		setupHeader(false,"#10ececec",R.drawable.menu_back);
		
		// 设置背景
		LinearLayout main_cover_layout = (LinearLayout) this
				.findViewById(R.id.main_cover_layout);
		// Sampled to the screen's width and height so the background fits the display.
		Bitmap map = SysApplication.loadSampledBitmap(this,screenWidth,screenHeight);
		BitmapDrawable bd = new BitmapDrawable(map);
		main_cover_layout.setBackgroundDrawable(bd);

		/*标题样式*/
		TextView backpress_pagename = (TextView) this.findViewById(R.id.backpress_pagename);
		backpress_pagename.setText(this.getResources().getText(R.string.menu_fanboard));
		// Scales with screen width. A 720 px wide screen gives 36 px text, 18 px left padding and
		// 14 px top padding.
		backpress_pagename.setTextSize(TypedValue.COMPLEX_UNIT_PX,screenWidth/20);
		backpress_pagename.setPadding((int)(screenWidth*0.025), (int)(screenWidth*0.02),0,0);

		
		ListView fansListView=(ListView)findViewById(R.id.user_scroe_listView);
		fansListView.setDivider(null);
		adapter=new FanAdapter(this);
		// The adapter starts empty; rows appear only after the first load finishes.
		fansListView.setAdapter(adapter);
		
		sendCommand(101);
		
		
	}
	
	/**
	 * Created during construction on the main thread, so both commands are handled there.
	 */
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101: // load the fan board
				ItemListCallback cb=new ItemListCallback() {
					
					@Override
					public void onItemsLoaded(final ArrayList<UserBean> items) {
						// Replace rather than append, so a repeated load does not duplicate fans.
						// The task calls back on its own thread, so the rows change on the main
						// thread, and the view is told only through command 102.
						activity3.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.fans.clear();
								adapter.fans.addAll(items);
								// Posted after the list has been replaced, inside the same
								// runnable, so the redraw always sees the new fans.
								activity3.sendCommand(102);
							}
						});
					}
				};
				String account=prefs.getString("userAccount", "");
				// The request runs on its own thread; only the callback touches the adapter, and
				// it does so through runOnUiThread.
				FanBoardTask task=new FanBoardTask(account, getPackageName(),cb);
				new Thread(task).start();
				
				break;
			case 102: // refresh the list
				adapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Queues the command on the handler, so it can be called from any thread. It runs later on the
	 * main thread.
	 */
	public void sendCommand(int cmd_id) {
		Message msg=new Message();
		msg.what=cmd_id;
		handler.sendMessage(msg);
	}

}
