/*
 * Downloads a song, and optionally its lyric file, into the app's private files directory on the
 * service's worker thread, then posts a SongMessage that carries the local paths. onHandleIntent
 * works out the local file names and calls downloadFile for the song and then for the lyric. It
 * publishes only when the song file is present. downloadFile records the file it is writing in
 * pendingFile, so onDestroy can remove a partial download if the service stops mid-transfer.
 */
package mobi.quarador.music.standard.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.quarador.music.standard.event.SongMessage;

public class DownloadContentService extends IntentService {
	// file currently being downloaded; removed in onDestroy if left unfinished
	private File pendingFile;
	
	public DownloadContentService() {
		super("DownloadContentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String songAlbum = intent.getStringExtra("CONTENT_SONG_ALBUM");
		String songName = intent.getStringExtra("CONTENT_SONG_NAME");
		String songIndex = intent.getStringExtra("CONTENT_SONG_INDEX");
		String songPath = intent.getStringExtra("CONTENT_SONG_PATH");
		String songId = intent.getStringExtra("CONTENT_SONG_ID");
		String lyricPath = intent.getStringExtra("CONTENT_LYRIC_PATH");
		
		if(!TextUtils.isEmpty(songName) && !TextUtils.isEmpty(songPath)) {
			// The local name is the URL's last path segment plus the song id, so the same file
			// used by two songs is kept apart: a path ending in track.mp3 with id 42 gives
			// track.mp3_42.
			String songFilename = new File(songPath).getName() + "_" + songId;
			String lyricFilename = !TextUtils.isEmpty(lyricPath) ? new File(lyricPath).getName() + "_" + songId : null;
			
			StringBuilder sb = new StringBuilder();
			sb.append("onHandleIntent - songFilename: ").append(songFilename).append(", lyricFilename: ").append(lyricFilename);
			
			// The lyric is fetched only after the song succeeds; a missing or failed lyric still
			// lets the message go out, with a null lyric path.
			File fSong = downloadFile(songPath, songFilename); 
			if(fSong != null) {
				File fLyric = lyricFilename != null ? downloadFile(lyricPath, lyricFilename) : null;
				String fLyricPath = fLyric != null ? fLyric.getPath() : null;
				SongMessage message = new SongMessage(songAlbum, songName, songIndex, songPath, fSong.getPath(), songId, fLyricPath);
				// publish the downloaded song
				de.greenrobot.event.EventBus.getDefault().post(message);
			}
		}
	}
	
	@Override
	public void onDestroy() {
		if(pendingFile != null && pendingFile.exists()) {
			pendingFile.delete();
		}
		super.onDestroy();
	}
	
	private File downloadFile(String downloadUrl, String filename) {
		File file = new File(getFilesDir(), filename);
		// An existing file with this name counts as already downloaded and is returned without any
		// network access.
		if(!file.exists()) {
			try {
				pendingFile = file;
				URL url = new URL(downloadUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setReadTimeout(10000);
				
				FileOutputStream out = new FileOutputStream(file.getPath());
				BufferedOutputStream bos = new BufferedOutputStream(out);

				try {
					InputStream inputStream = conn.getInputStream();
					byte[] buffer = new byte[16384];
					int readBytes = 0;
					while((readBytes = inputStream.read(buffer)) > 0) {
		    			bos.write(buffer, 0, readBytes);
					}
					bos.flush();
				} finally {
					try {
						// Pushes the flushed bytes to the device before the streams close, so a
						// file that is kept has actually been written.
						out.getFD().sync();
					} finally {
						bos.close();
						conn.disconnect();
					}
					
					// Cleared only after the streams are closed, so a finished file is no longer a
					// deletion target for onDestroy.
					pendingFile = null;
				}
			} catch (Exception e) {
				Log.e("DownloadContentService", "download - Exception: " + e);
				// drop the partial file so it is not taken for a finished download later
				file.delete();
				file = null;
			}
		}
		
		return file;
	}

}
