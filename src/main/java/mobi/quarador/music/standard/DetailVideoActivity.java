/*
 * Plays the video whose path comes in the "video_path" extra, shown in a VideoView with a
 * MediaController. onCreate also sets up and prepares a separate MediaPlayer on that path. If the
 * application reports itself active, onCreate sets isPausedBySystem and sends MusicService an
 * intent with changePlayAction. On Back or Home, the same intent is sent again if the app is not
 * active and the flag is still set, and the flag is cleared. onResume starts playback, onPause
 * stops it, and onDestroy releases the MediaPlayer.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import quarador.android.a032brycevine.R;

import java.io.IOException;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.service.MusicService;
import mobi.quarador.music.standard.util.BroadcastActions;

//播放MV页面
public class DetailVideoActivity extends Activity {
	
	private String videoPath;
	private MediaPlayer player;
	private SysApplication app;

	private VideoView videoView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null if the extra is absent. setDataSource then throws, and the error is only printed.
		videoPath = this.getIntent().getStringExtra("video_path");//获取MV的地址
		app = (SysApplication) this.getApplicationContext();
		setContentView(R.layout.detail_video);
		videoView = (VideoView) findViewById(R.id.detail_video_view);

		player = new MediaPlayer();
		try {
			/*完成播放器的初始化*/
			player.setDataSource(videoPath);
			// prepare blocks until the source is ready or throws. Any of the caught exceptions is
			// printed and onCreate carries on, leaving the player unprepared.
			player.prepare();
			player.setOnVideoSizeChangedListener(new OnVideoSizeChangedListener() {

					@Override
					public void onVideoSizeChanged(MediaPlayer mp, int width,
							int height) {
						int videoWidth = player.getVideoWidth();
						int videoHeight = player.getVideoHeight();
					}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
         // Sits outside the try, so it runs whether or not preparation succeeded.
         if(app.isAppActive){
	         app.isPausedBySystem = true;
	         Intent toggleService = new Intent(this.getApplicationContext(), MusicService.class);
	         toggleService.setAction(BroadcastActions.changePlayAction);
	         this.startService(toggleService);
         }
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// 在播放的时候设置其控制条
		MediaController mc = new MediaController(this);

		// A new controller is made on every resume and anchored to the video view, which it also
		// drives.
		mc.setAnchorView(videoView);
		mc.setMediaPlayer(videoView);
		videoView.setMediaController(mc);
		// Reopens the path each time. Because onPause calls stopPlayback, returning to the screen
		// starts the video from the beginning.
		videoView.setVideoPath(videoPath);
		videoView.requestFocus();
		videoView.start();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		videoView.stopPlayback();// 当前Activity暂停，把视频停止播放
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player was created before the try, so it is never null here, even if setup failed.
		player.release();
	}
	
	 @Override  
     public boolean onKeyDown(int keyCode, KeyEvent event) {  
         if((keyCode == KeyEvent.KEYCODE_BACK
                 || keyCode == KeyEvent.KEYCODE_HOME)
                 && !app.isAppActive 
                 && app.isPausedBySystem) {
        	 // Cleared before the intent goes out, so a later key press does not send the action a
        	 // second time.
        	 app.isPausedBySystem = false;
             Intent toggleService = new Intent(this.getApplicationContext(), MusicService.class);
             toggleService.setAction(BroadcastActions.changePlayAction);
             this.startService(toggleService);
        } 
        
         // The default key handling still runs, so Back still closes the screen.
         return super.onKeyDown(keyCode, event);         
         }

}
