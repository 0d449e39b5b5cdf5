/*
 * Handles push messages and turns them into stored downloads and status-bar notifications. For the
 * "gcm" message type, a pushType of "appStore" stores a JSON list of URLs through
 * GooglePlayManager and broadcasts googlePlayCheckAction. A pushType of "alerting", or no pushType
 * at all, goes to handleOrder, which tries the download routines named by the digits of "order".
 * downloadMedia and downloadVideo save files in the app's files directory, insert a PlaylistRecord
 * through AlertingManager and put its row id into the extras as "alertingId". showNotification
 * reads both alertDb and that id, so it has to run after one of these downloads has succeeded.
 */
package mobi.quarador.music.standard.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.aj;
import android.text.TextUtils;
import android.util.Log;

import quarador.android.a032brycevine.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import mobi.quarador.music.database.AlertingManager;
import mobi.quarador.music.database.GooglePlayManager;
import mobi.quarador.music.model.PlaylistRecord;
import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.util.AlertingCacheCleaner;
import mobi.quarador.music.standard.util.BroadcastActions;
import mobi.quarador.music.standard.util.GcmBroadcastReceiver;

public class GcmIntentService extends IntentService {
	private static final String TAG = GcmIntentService.class.getSimpleName();
	
	private final String photosDir = "/Photos/";
	/**
	 * Shared by the music and photo branches of downloadMedia; each branch opens it again for its
	 * own file and closes it when done.
	 */
	private FileOutputStream outputStream;
	
	/**
	 * Null until a download method inserts a record; showNotification uses it but never assigns
	 * it.
	 */
	private AlertingManager alertDb;
	private GooglePlayManager appStoreDb;

	private String errorMessage;

	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	
	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Preferences are fetched again for every intent, before any branch that can reach
		// showNotification, which uses both fields for the badge count.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		prefsEditor = prefs.edit();
		
		Bundle extras = intent.getExtras();
		com.google.android.gms.c.a_2.a(this);
		String mesg_type = com.google.android.gms.c.a_2.a(intent);

		// Error and deleted-message notices cause no action; only the "gcm" type does any work.
		if(!extras.isEmpty()) {
			if("send_error".equals(mesg_type)) {
				
			} else if ("deleted_messages".equals(mesg_type)) {
           
			} else if ("gcm".equals(mesg_type)) {
				StringBuilder sb = new StringBuilder();
				sb.append("MESSAGE_TYPE_MESSAGE ==" + extras.getString("pushType"));
				sb.append("MESSAGE_TYPE_MESSAGE ==" + extras.getString("path"));
				sb.append("MESSAGE_TYPE_MESSAGE ==" + extras.getString("MsgId"));
				sb.append("MESSAGE_TYPE_MESSAGE [order] ==" + extras.getString("order"));
				
				if(extras.getString("pushType") != null) {
					if(extras.getString("pushType").equals("appStore")) {
						appStoreDb = GooglePlayManager.getInstance(getApplicationContext());
						JSONParser parser = new JSONParser();
						List<String> strings = new ArrayList<String>();
						try {
							// The "appstore" extra must be a JSON array of strings; on a parse
							// error the error is logged and neither the insert nor the broadcast
							// happens.
							strings = (List<String>)parser.parse(extras.getString("appstore"));
							StringBuilder builder = new StringBuilder();
							builder.append("strings ==" + strings.toString());
							
							appStoreDb.insertDownloadUrls(strings);
							
							/** sent Broadcasting when insert value on DB **/
							Intent in = new Intent();
							// Sent only after the insert, so the stored URLs are already in the
							// table when the broadcast goes out.
							in.setAction(BroadcastActions.googlePlayCheckAction);
							sendBroadcast(in);
						} catch (ParseException e) {
							Log.e(TAG,"Error==" + e);
						}
						
					} else if(extras.getString("pushType").equals("alerting")) {
						handleOrder(extras);
					}
				} else {
					// A message without pushType is handled the same way as an alerting one.
					handleOrder(extras);
				}
			}
		}
		
		// Reached on every path that finishes normally, including ignored message types and empty
		// extras.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void handleOrder(Bundle extras) {
		// Each character of "order" names one download attempt, and the attempts run left to right
		// until one succeeds. For example, "213" tries downloadVideo with the first site key, then
		// downloadMedia, then the other site key, stopping at the first that returns true.
		// Characters other than 1 to 3 are skipped, and a null order does nothing.
		String order = extras.getString("order");
		if(order != null) {
			for(int i = 0; i < order.length(); i++) {
				switch (order.charAt(i)) {
				case '1':	// download music, lyrics and photo
					boolean result1 = downloadMedia(extras);
					if(result1) { showNotification(extras); }
					// Returning right after a success means one message yields at most one record
					// and one notification.
					if(result1) { return; }
					break;
				case '2':	// download facebook video
					boolean result2 = downloadVideo(extras, "facebook");
					if(result2) { showNotification(extras); }
					if(result2) { return; }
					break;
				case '3':	// download amazon video
					boolean result3 = downloadVideo(extras, "amazon");
					if(result3) { showNotification(extras); }
					if(result3) { return; }
					break;
				}
			}
		}
	}
	
	private void showNotification(Bundle extras){
		// Put into the bundle by the download that just succeeded; getLong gives 0 if it is
		// absent.
		long alertingRecordId = extras.getLong("alertingId");

		alertDb.database = alertDb.helper.getReadableDatabase();

		PlaylistRecord record = new PlaylistRecord();
		// The loop keeps the last matching row; with no match, the freshly constructed
		// PlaylistRecord is used instead.
		Cursor cursor = alertDb.database.query("alertingTable", alertDb.columns, "_id="+alertingRecordId, null, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			record = AlertingManager.fromCursor(cursor);
			cursor.moveToNext();
		}
		cursor.close();
		
		// album holds the lyrics text that the download methods stored in the row.
		String album = record.album;
		
		/** notification on status bar **/
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		aj mBuilder = new aj(getApplicationContext());
		mBuilder.a(R.drawable.gcm_icon);
		
		Bitmap bit_large = BitmapFactory.decodeResource(this.getResources(), R.drawable.noti_msg);
		Resources resources = this.getResources();
        int height = (int) resources.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) resources.getDimension(android.R.dimen.notification_large_icon_width);
        // The large icon is scaled to half the platform's large-icon size; for example, a 64 px
        // dimension gives a 32 by 32 bitmap.
        bit_large = Bitmap.createScaledBitmap(bit_large, width/2, height/2, false);
		mBuilder.g = bit_large;
		
		mBuilder.a(getApplicationContext().getString(R.string.artistName));
		if (!TextUtils.isEmpty(album)) {
			// Text longer than 10 characters is cut: a 14-character album becomes its first 10
			// characters followed by "...".
			if(album.length() > 10) {
				mBuilder.b(album.substring(0, 10) + "...");
			} else {
				mBuilder.b(album);
			}
		} else {
			mBuilder.b("you got a message.");
		}
		
		Intent resultIntent = new Intent(getApplicationContext(), MainActivity.class);
		// The whole bundle, alertingId included, travels to MainActivity under "dropboxBundle".
		resultIntent.putExtra("dropboxBundle", extras);
		// MsgId must parse as an int, or a NumberFormatException ends the handling. It serves as
		// the request code here, for the close intent and as the notification id, so a repeated
		// MsgId replaces the earlier notification and its pending intents.
		PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), Integer.parseInt(extras.getString("MsgId")), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent closeIntent = new Intent();
        closeIntent.setAction(BroadcastActions.cancelNotificationAction);
        // The close broadcast carries the same extras, alertingId included, to whatever handles
        // cancelNotificationAction.
        closeIntent.putExtras(extras);
		PendingIntent pendingCloseIntent = PendingIntent.getBroadcast(getApplicationContext(), Integer.parseInt(extras.getString("MsgId")), closeIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		mBuilder.d = pendingIntent;
		mBuilder.B.deleteIntent = pendingCloseIntent;
		Notification notification = mBuilder.a();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(Integer.parseInt(extras.getString("MsgId")), notification);
		
		// The badge counter is incremented and committed synchronously before alertingCountAction
		// is broadcast, so a listener reading the preference sees the new value.
		int badgeCount = prefs.getInt("alertingInfoCount", 0);
		prefsEditor.putInt("alertingInfoCount", ++badgeCount);
		prefsEditor.commit();
		
		Intent intents = new Intent();
		intents.setAction(BroadcastActions.alertingCountAction);
		sendBroadcast(intents);
	}
	
	/**
	 * Downloads every URL in the JSON object held in the "path" extra and records all of them in
	 * one alerting row; it returns true once that row is inserted.
	 */
	private boolean downloadMedia(Bundle aExtras){
		File fMusic = null, fPhoto = null;
		String lyrics = "";
		StringBuilder sb = null;
		sb = new StringBuilder();
		sb.append("Extra:" + aExtras.getString("path"));
		
		try {
			JSONParser parser = new JSONParser();
			JSONObject object = (JSONObject)parser.parse(aExtras.getString("path"));
			for(Iterator iterator = object.keySet().iterator(); iterator.hasNext();) {
				  String key = iterator.next().toString();
				  String filePath = object.get(key).toString();
				  sb = new StringBuilder();
				  sb.append("key ==" + key + " ,filePath ==" + filePath);
				  
				  // A value that is the text "null", or is empty, is skipped. Keys other than
				  // music, lyrics and photo still open a connection but save nothing.
				  if(!filePath.equals("null") && !filePath.isEmpty()){
					  String downloadPath;
					  String fileName;
					  
					  HttpURLConnection conn = (HttpURLConnection) new URL(filePath).openConnection();
					  conn.setReadTimeout(10000);
					  conn.connect();
					  conn.setInstanceFollowRedirects(false);
					  
					  if(conn.getResponseCode() / 100 == 3){
						  String location = conn.getHeaderField("Location");
						  conn.getResponseCode();
						  
						  downloadPath = location.replace("www.dropbox.com", "dl.dropboxusercontent.com");
						  fileName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1);
					  } else {
						  downloadPath = filePath.replace("www.dropbox.com", "dl.dropboxusercontent.com");
						  fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
					  }
					  
					  conn.disconnect();
					  final URL url = new URL(downloadPath);
					  
					  if(key.equals("music")){
						    // fMusic and the stream name the same file in the files directory. If
						    // the stream cannot be opened, the whole method returns false and
						    // leaves any files already written.
						    fMusic = new File(getFilesDir(), fileName);
						    try {
						      outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
						    } catch (Exception e) {
						      errorMessage = "Couldn't create a local file to store the image";
						      return false;
						    }

						    try {
						    BufferedInputStream bis = new BufferedInputStream(url.openStream());
						    try {
						    byte buf[] = new byte[1024];
						    int actualBit = 0;
						    // Copies in 1 KB chunks until read returns -1. The streams are closed
						    // even when a read or write throws, and the IOException then ends the
						    // method with false.
						    do {
						      actualBit = bis.read(buf, 0, buf.length);
						      if (actualBit == -1) {
						        break;
						      }
						      outputStream.write(buf, 0, actualBit);
						    } while (true);
						    } finally {
						    bis.close();
						    }
						    } finally {
						    if (outputStream != null) {
						      outputStream.close();
						    }	
						    }
					  } else if(key.equals("lyrics")){
						  BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
						  StringBuilder sbLyrics = new StringBuilder();
						  String line;
						  try {
						  // Lines are rejoined with "\n", so text with CRLF endings comes out with
						  // LF endings and a trailing newline.
						  while((line = br.readLine()) != null) {
							  sbLyrics.append(line).append("\n");
						  }
						  } finally {
						  br.close();
						  }
						  lyrics = sbLyrics.toString();
						  sb = new StringBuilder();
						  sb.append("sb ==" + sbLyrics.toString());
					  } else if(key.equals("photo")) {
						    // Works like the music branch, but this file becomes the record's
						    // songPath.
						    fPhoto = new File(getFilesDir(), fileName);
						    try {
						      outputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
						    } catch (Exception e) {
						      errorMessage = "Couldn't create a local file to store the image";
						      return false;
						    }

						    try {
						    BufferedInputStream bis = new BufferedInputStream(url.openStream());
						    try {
						    byte buf[] = new byte[1024];
						    int actualBit = 0;
						    do {
						      actualBit = bis.read(buf, 0, buf.length);
						      if (actualBit == -1) {
						        break;
						      }
						      outputStream.write(buf, 0, actualBit);
						    } while (true);
						    } finally {
						    bis.close();
						    }
						    } finally {
						    if (outputStream != null) {
						      outputStream.close();
						    }
						    }
					  }
				  }
			}
			
			long size = 0;
			PlaylistRecord record = new PlaylistRecord();
			alertDb = AlertingManager.getInstance(getApplicationContext());
			
			// Only the music file's length counts toward size; without music the row keeps a size
			// of 0, and title keeps PlaylistRecord's default.
			if(fMusic != null) {
				record.title = fMusic.getPath();
				size += fMusic.length();
				sb = new StringBuilder();
				sb.append("fMusic.getPath() ==" + fMusic.getPath() + ", size: " + fMusic.length());
			}
			record.album = lyrics;
			if(fPhoto != null) {
				record.songPath = fPhoto.getPath();
				sb = new StringBuilder();
				sb.append("fPhoto.getPath() ==" + fPhoto.getPath() + ", size: " + fPhoto.length());
			}
			
			// liked holds the numeric MsgId; a non-numeric MsgId throws a NumberFormatException,
			// which neither catch here handles.
			record.liked = Integer.parseInt(aExtras.getString("MsgId"));
			record.likeCount = 0;
			record.songIndex = 1;
			// The int cast keeps the byte count intact only up to Integer.MAX_VALUE.
			record.songId = (int)size;
			
			SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String strDate = sdfNow.format(new Date());
			// artworkUri stores the insert time as yyyy-MM-dd HH:mm:ss text in the device's
			// default time zone.
			record.artworkUri = strDate;

			long lastInsertedId = alertDb.insertRecord(record);
			// The row id is written back into the caller's bundle, which showNotification reads
			// next.
			aExtras.putLong("alertingId", lastInsertedId);			// extra value for alerting table ID  

			AlertingCacheCleaner cleaner = new AlertingCacheCleaner(alertDb);
			cleaner.trimCache();
			
	      return true;

		} catch (ParseException e) {
			Log.e(TAG, "ParseException ==" + e);
		} catch (IOException e) {
			Log.e(TAG, "IOException ==" + e);
		}
		
		return false;
		
	}
	
	/**
	 * Returns the Location target for a 3xx answer and the input otherwise, with the host
	 * rewritten in both cases. If the connection fails, the input comes back unchanged and without
	 * the rewrite.
	 */
	private static String resolveRedirect(final String url) {
	    try {
	      final HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
	      conn.setReadTimeout(10000);
	      conn.connect();
	      conn.setInstanceFollowRedirects(false);
	      final String result = conn.getResponseCode() / 100 == 3 ?
	                            conn.getHeaderField("Location") : url;
	      final String finalURL = result.replace("www.dropbox.com", "dl.dropboxusercontent.com");
	      conn.disconnect();
	      return finalURL;
	    }catch (IOException e) {
	      Log.e(TAG, "getFinalUrl - IOException");
	    }
	    return url;
	  }
	
	/**
	 * aSite is the key in the "path" JSON that holds the video URL. The lyrics are fetched first,
	 * and a failure there does not stop the video download.
	 */
	private boolean downloadVideo(Bundle aExtras, String aSite) {
		StringBuilder sb = new StringBuilder();
		sb.append("downloadVideoFile - site: ").append(aSite).append(", Extra path: ").append(aExtras.getString("path"));
		String fileName = null;
		
		try {
			JSONParser parser = new JSONParser();
			JSONObject object = (JSONObject)parser.parse(aExtras.getString("path"));
			
			// A missing lyrics key becomes the text "null". new URL rejects it with a
			// MalformedURLException, which is an IOException, so the lyrics simply stay empty.
			String lyricsPath = String.valueOf(object.get("lyrics"));
			lyricsPath = resolveRedirect(lyricsPath);		// get lyric file location
			
			String lyrics = "";
			StringBuilder sbLyrics = new StringBuilder();
			try {
				URL url = new URL(lyricsPath);
				BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
				String line;
				try {
				while((line = br.readLine()) != null) {
					sbLyrics.append(line).append("\n");
				}
				} finally {
				br.close();
				}
				lyrics = sbLyrics.toString();
			} catch(IOException e) {
				Log.e(TAG, "downloadVideoFile - IOException");
			}
			
			String downloadUrl = object.get(aSite).toString();
			// The name taken from the URL's last segment is only a default; downloadHttpFile
			// returns the name it actually used, which differs after a redirect.
			fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
			
			fileName = downloadHttpFile(downloadUrl, fileName);
			if(fileName != null) {
				File fVideo = new File(getFilesDir(), fileName);
				
				sb = new StringBuilder();
				sb.append("insertVideoToDB - fVideo: ").append(fVideo);
				
				PlaylistRecord record = new PlaylistRecord();
				alertDb = AlertingManager.getInstance(getApplicationContext());
			
				long size = 0;
				// Video rows keep the file path in storeUri, where media rows use title and
				// songPath; the size again goes into songId.
				record.storeUri = fVideo.getPath();
				size += fVideo.length();
				sb = new StringBuilder();
				sb.append("fVideo.getPath() ==" + fVideo.getPath() + ", size: " + fVideo.length());

				record.album = lyrics;
				record.liked = Integer.parseInt(aExtras.getString("MsgId"));
				record.likeCount = 0;
				record.songIndex = 1;
				record.songId = (int)size;
				
				SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String strDate = sdfNow.format(new Date());
				record.artworkUri = strDate;

				long lastInsertedId = alertDb.insertRecord(record);
				aExtras.putLong("alertingId", lastInsertedId);			// extra value for alerting table ID  

				AlertingCacheCleaner cleaner = new AlertingCacheCleaner(alertDb);
				cleaner.trimCache();
				
				return true;
			}
		} catch (ParseException e) {
		}
		
		// Reached only after a parse failure or a failed download, and fileName is null in both
		// cases, so the result here is false.
		return fileName == null ? false : true;
	}
	
	/**
	 * Follows redirects itself by calling itself recursively. Each hop takes its file name from
	 * the Location's last segment without the query, so a Location ending in /v/clip.mp4?sig=1
	 * gives clip.mp4. A non-redirect answer is written to a private file with the current name,
	 * and that name is returned; malformed URLs and I/O errors give null.
	 */
	private String downloadHttpFile(String downloadUrl, String fileName) {
		StringBuilder sb = new StringBuilder();
		sb.append("downloadHttpFileFromUrl - downloadUrl: ").append(downloadUrl).append(", fileName: ").append(fileName);
		HttpURLConnection conn = null;
		
		try {
			conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
			conn.setReadTimeout(10000);
			conn.connect();
			conn.setInstanceFollowRedirects(false);
			
			if(conn.getResponseCode() / 100 == 3) {
				String location = conn.getHeaderField("Location");
				String[] fileInfo = location.substring(location.lastIndexOf("/") + 1).split("\\?");
				String redirectedFileName = fileInfo[0];
				
				sb = new StringBuilder();
				sb.append("Redirected Location ==").append(location).append(", fileName: ").append(redirectedFileName);
				conn.disconnect();
				
				return downloadHttpFile(location, redirectedFileName);
			} else {
				FileOutputStream out = openFileOutput(fileName, Context.MODE_PRIVATE);
				try {
				InputStream in = conn.getInputStream();
				try {
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				while((bytesRead = in.read(buffer)) > 0) {
					out.write(buffer, 0, bytesRead);
				}
				} finally {
				in.close();
				}
				} finally {
				out.close();
				}
				return fileName;
			}
		} catch(MalformedURLException e) {
			Log.e(TAG, "MalformedURLException: " + e);
		} catch(IOException e) {
			Log.e(TAG, "IOException: " + e);
		} finally {
			// On the redirect path this runs too, after the nested call has finished.
			if(conn != null) {
				conn.disconnect();
			}
		}
		
		return null;
	}
}
