/*
 * Lets the user build a post from a photo, a sticker-panel file and an optional audio track, then
 * uploads the media and sends the post. A photo comes from the gallery grid or a camera capture.
 * It is copied into photoFile, shown in a square cropper and cropped back into that same file. The
 * post button is driven by shared fields: state chooses between crop, focus and upload, while
 * uploadType, photoUploadPath, audioPath and uploadFileName say what gets uploaded. Photo and
 * music uploads run one after another, each from the previous callback, before SendUploadTask
 * sends the post. The app's own music is paused while a preview track plays, and the
 * app.isAppActive and app.isPausedBySystem flags hand it back afterwards.
 */
package mobi.quarador.music.standard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.AudioColumns;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import quarador.android.a032brycevine.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.articon.FileCallback;
import mobi.quarador.music.standard.articon.StickerPopup;
import mobi.quarador.music.standard.cropper.cropoverlay.a.a_2;
import mobi.quarador.music.standard.cropper.photoview.PhotoView;
import mobi.quarador.music.standard.cropper.photoview.g;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.S3Uploader;
import mobi.quarador.music.standard.util.UploadCallback;

/**
 * Implements the camera surface and autofocus callbacks: surfaceCreated opens the camera,
 * surfaceChanged sets square preview and picture sizes, and a successful autofocus takes the
 * picture that pictureCallback saves.
 */
public class NotzzUploadActivity extends HeaderActivity implements Camera.AutoFocusCallback, SurfaceHolder.Callback {
	
	final static String TAG = NotzzUploadActivity.class.getSimpleName();
	
	private RelativeLayout headerLeft;
	private TextView doneButton;
	private EditText uploadEditText;	
	
	private RelativeLayout previewLayout;
	private ImageView photoPreview;
	private ImageView photoRemove;
	SurfaceView cameraView;
	/**
	 * Visible only while state is stateCropping; a successful save, a tab button press or a failed
	 * copy or decode hides it again.
	 */
	RelativeLayout cropperLayout;
	PhotoView cropPhoto;
	 
	private LinearLayout choosePhotoButton;
	private LinearLayout chooseAudioButton;
	private LinearLayout chooseArticonButton;
	
	private GridView photoGrid;
	ListView audioListView;
	LinearLayout audioPreviewLayout;
	
	private StickerPopup popupWindow;
	
	private ContentResolver contentResolver;
		
    /** Paths of the gallery photos */
	String[] photoPaths;
 
    /** Audio for audio list */
    List<Map<String, String>> audioItems = new ArrayList<Map<String, String>>();
    
    /** photo object */
    File photoFile;
    
    /** resize flag */
   	boolean previewCollapsed = false;
    
    /** Audio play state */
    TextView audioStartTime;
    SeekBar audioSeekBar;
    ImageView audioPlayButton;
    
    /** Audio for music player */
	MediaPlayer player = null;
    /**
     * Path of the chosen track, or null when none is chosen or it was removed; the play button
     * does nothing and the music upload is skipped while it is empty.
     */
    String audioPath = null;
    /**
     * List position of the last tapped track, starting at 0; the audio preview image scrolls back
     * to it.
     */
    int audioIndex = 0;
       
    Camera camera;
    /**
     * Where the cropped JPEG is written; it names the same file as cropUri, so saving a crop
     * replaces the copy it was decoded from.
     */
    Uri outputUri = null;
    Uri cropUri = null;
    /**
     * Smallest zoom for the cropper, computed per image in setupCropper; the medium and maximum
     * zooms are two and three times this value.
     */
    private float cropScale = 1f;
    private SurfaceHolder surfaceHolder;

    private final int stateIdle = 0x0;
    private final int stateFocusing = 0x1;
    private final int stateCropping = 0x2;
    /**
     * The post button branches on this value: cropping saves the crop, focusing starts autofocus,
     * and anything else uploads.
     */
    int state = stateIdle;

    private final int typeNone = 0x0;
    private final int typePhoto = 0x1;
    private final int typeAudio = 0x2;
   
   /**
    * typeNone makes the post button refuse with a toast; cropped or captured photos set typePhoto
    * and files from the sticker panel set typeAudio.
    */
   int uploadType = typeNone;
   String photoPath;
   /**
    * Set only by setImage for photos and cleared by the photo remove button; the photo upload
    * branch needs it non-empty.
    */
   String photoUploadPath = null;
   S3Uploader uploadHelper;
   /**
    * URLs returned by the uploader; both are reset to null at the start of every post and then
    * passed to SendUploadTask with the text.
    */
   String uploadedPhotoUrl;
   
   String uploadedMusicUrl;
   /**
    * File name from the sticker panel; setImage clears it when a photo is chosen, and the
    * typeAudio upload branch needs it non-empty.
    */
   String uploadFileName = null;
	    
   @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
                
        setContentView(R.layout.notzz_upload);
 
        contentResolver = getContentResolver();        	
        uploadHelper = S3Uploader.getInstance();
        // The shared uploader keeps this activity as its context until onDestroy.
        uploadHelper.context = this;
		    
        /** Set Header value */
		setupHeader(false, "#10ececec", R.drawable.menu_back);
				
		/** Set image view to background */
        LinearLayout coverLayout = (LinearLayout)findViewById(R.id.main_cover_layout);
        // The background is decoded at screen size, sampled down so a large cover image does not
        // use more memory than the screen needs.
        Bitmap bitmap = SysApplication.loadSampledBitmap(this, screenWidth, screenHeight); 		
		coverLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        
		/** Set Header Title */
        TextView pageTitle = (TextView) findViewById(R.id.backpress_pagename);
        pageTitle.setText(getResources().getText(R.string.menu_upload));
        // The title size is a twentieth of the screen width, so a 720 px wide screen gives 36 px
        // text.
        pageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (screenWidth / 20 ));
        pageTitle.setPadding((int)(screenWidth*0.025), (int)(screenWidth*0.02), 0, 0);
        
        View heart = findViewById(R.id.btnHeart);
        // Clearing the listener makes the heart button do nothing on this screen.
        heart.setOnClickListener(null);
        
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        headerLeft = (RelativeLayout)findViewById(R.id.header_layout_left);
        
        doneButton = (TextView) findViewById(R.id.tvDone);
        doneButton.setText(getResources().getText(R.string.post));
 
        uploadEditText = (EditText) findViewById(R.id.upload_edittext);
        uploadEditText.setTypeface(SysApplication.fontTypeface);
        
        previewLayout = (RelativeLayout)findViewById(R.id.notzz_preview_layout);
        // The preview is a square whose side is the screen width; setPreviewCollapsed switches the
        // height between this and 0.
        previewLayout.getLayoutParams().height = screenWidth;
        
        photoPreview = (ImageView)findViewById(R.id.notzz_photo_preview);
        photoRemove = (ImageView)findViewById(R.id.notzz_photo_remove);
        cameraView = (SurfaceView)findViewById(R.id.notzz_camera_view);
        cropperLayout = (RelativeLayout)findViewById(R.id.notzz_cropper_layout);
        cropPhoto = (PhotoView)findViewById(R.id.notzz_crop_photo);
        photoGrid = (GridView)findViewById(R.id.photo_gridView);
                
        choosePhotoButton = (LinearLayout)findViewById(R.id.notzz_choose_photo_button);
        // The photo tab starts selected to match the photo grid shown at start; onClickButton
        // keeps exactly one tab selected.
        choosePhotoButton.setSelected(true);
        chooseAudioButton = (LinearLayout)findViewById(R.id.notzz_choose_audio_button);
        chooseArticonButton = (LinearLayout)findViewById(R.id.notzz_choose_articon_button);
               
        audioPreviewLayout = (LinearLayout)findViewById(R.id.notzz_audio_preview_layout);
        audioStartTime = (TextView)findViewById(R.id.notzz_audio_start_time);
        audioListView = (ListView)findViewById(R.id.audio_listView);
            
        audioSeekBar = (SeekBar)findViewById(R.id.notzz_audio_seek_bar);
        audioSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        audioPlayButton = (ImageView)findViewById(R.id.notzz_audio_play_button);
        // Toggles preview playback: the first press loads the track and starts the progress timer,
        // and later presses pause or resume.
        audioPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Nothing happens when no track is chosen or its file has gone.
				if (audioPath!=null) {
					
					File file = new File(audioPath);
					if (file.exists()) {
					
						if ((player != null) && (musicPlaying == false)) {   			        			  		
				    		audioPlayButton.setImageResource(R.drawable.notzz_upload_music_pause);				    					    		
			    			// prepare the player on first play
				    		if (playerPrepared==false) {
					    		// reset returns the player to its idle state, so setDataSource is
					    		// accepted even when a list click already loaded a track.
					    		player.reset();
					    		try {
				    				player.setDataSource(file.getAbsolutePath());
				    				player.prepare();
				    			} catch (IOException e) {
				    				Log.e(TAG, "myPlayer().error: " + e);;
				    				audioPlayButton.setImageResource(R.drawable.notzz_upload_music_play);
				    				// After a load failure the icon goes back to play and
				    				// playerPrepared stays false, so the next press tries the load
				    				// again.
				    				return;
				    			}
					    		audioSeekBar.setMax(player.getDuration());
					    		
					    		// Any earlier timer is cancelled so that only one task updates the
					    		// progress.
					    		if (progressTimer != null) {
									progressTimer.cancel();
								}
					    		
					    		progressTimer = new Timer();
								TimerTask progressTask = new TimerTask() {
									
									@Override
									public void run() {
										// While seeking is true the timer leaves the seek bar to
										// the user's drag.
										if (seeking == false)
										{										
											audioSeekBar.setProgress(player.getCurrentPosition());
											// The message is handled by progressHandler, which
											// refreshes the elapsed-time label.
											progressHandler.sendMessage(progressHandler.obtainMessage());
										}
										
									}
								};
								
								// Runs at once and then every 1000 ms, so the bar and label move
								// in whole-second steps.
								progressTimer.schedule(progressTask, 0, 1000);    						
							
								playerPrepared = true;
				    		}
				    		
				    		// On completion the track rewinds to 0 and the icon shows play again,
				    		// so the next press replays it from the start.
				    		player.setOnCompletionListener(new OnCompletionListener() {				    			
				        		public void onCompletion(MediaPlayer arg0) {
				        			player.seekTo(0);
				        			audioPlayButton.setImageResource(R.drawable.notzz_upload_music_play);
				        			musicPlaying = false;
			        				if (app.isPausedBySystem)
		        					{
			        					app.isPausedBySystem = false;
			        					if (!app.isAppActive) {
			        						PlayPanelLayout.prevButton.performClick();
				        				    app.isAppActive = true;
			        					}
		        					}
				        		}
				        	});
						    	    
				    		// If app music is playing, it is toggled off through the play panel
				    		// and isPausedBySystem is set. Pause, completion, removal, onPause and
				    		// onDestroy each toggle it back on once and clear the flag.
				    		if (app.isAppActive) {
				    			PlayPanelLayout.prevButton.performClick();
							    app.isAppActive = false;
							    app.isPausedBySystem = true;
							}
				    		
				    		player.start();									
							// musicPlaying drives the next press, the pause in onPause and whether
							// a newly picked track starts at once.
							musicPlaying = true;							
				    					    		
				    	} else if (musicPlaying == true)  {
			        		audioPlayButton.setImageResource(R.drawable.notzz_upload_music_play);
			        		// Pausing keeps the position, so the next press resumes without
			        		// preparing again.
			        		player.pause();
				    		musicPlaying = false;
				    		
				    		if (app.isPausedBySystem)
        					{
			        			app.isPausedBySystem = false;
	        					if (!app.isAppActive) {
	        						PlayPanelLayout.prevButton.performClick();
		        				    app.isAppActive = true;
	        					}
        					}
				    	}
					}
				}
								
			}
		});
			
		// The directory .velrivio is not created here. Writing to photoFile needs it to exist.
		if ( Environment.MEDIA_MOUNTED.equals( Environment.getExternalStorageState() ))
			photoFile = new File( Environment.getExternalStorageDirectory(), ".velrivio/notzzUploadPhoto.jpg");
		else 
		{
			// With no external storage mounted, the file goes under the app's private files
			// directory instead.
			photoFile = new File(getFilesDir(), ".velrivio/notzzUploadPhoto.jpg");
		}			
		
		// photoPaths is filled before the grid adapter is attached.
		loadPhotos();
		photoGrid.setAdapter(new NotzzPhotoAdapter(this, this));
		// Collapses the preview when the grid scrolls down and restores it when the grid comes
		// back to the top and stops.
		photoGrid.setOnScrollListener(new OnScrollListener() {
		    
		    private boolean scrollingUp;
		    private int lastFirstVisible;
		    private int maxFirstVisible;
		    
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		    	
		    	switch (scrollState) {
		    	case OnScrollListener.SCROLL_STATE_IDLE:
		    		// Expanding needs maxFirstVisible above 0, and after a collapse only a further
		    		// downward scroll raises it again; it also needs an upward scroll that stops
		    		// at the first row.
		    		if ((maxFirstVisible>0) && (previewCollapsed == true) && (scrollingUp) && (view.getFirstVisiblePosition() == 0))
		    		{
		    			setPreviewCollapsed(false);
		    			scrollingUp = false;
		    			maxFirstVisible = 0;
		    		}
		    	}
		    }
		 
		    @Override
		    public void onScroll(AbsListView view, int first, int visible, int total) {
		    		                        		 
		        // Example: first visible going 0, 3, 5 raises maxFirstVisible to 5, which is above
		        // 4, so the preview collapses and the maximum resets to 0.
		        if (first < lastFirstVisible)
		             scrollingUp=true;
		        else if (first > lastFirstVisible) {
		        	scrollingUp=false;
		        	if (first>maxFirstVisible)
		        		maxFirstVisible = first;
		        	if ((previewCollapsed == false) && (maxFirstVisible > 4))
			        {
		        		setPreviewCollapsed(true);
		        		maxFirstVisible = 0;
			        }
		        }
		        
		        lastFirstVisible=first;
		    }
		});
		
		
		// Cell 0 launches the camera app writing to photoFile, and onActivityResult handles
		// request 1; any other cell copies that gallery image into photoFile.
		photoGrid.setOnItemClickListener(new OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				 
				 // While a photo is being picked or cropped, the post button reads done.
				 doneButton.setText(getResources().getText(R.string.done));
				 setPreviewCollapsed(false);
										 	 
				 if (position == 0) {
					 Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
					 intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( photoFile ));
					 startActivityForResult( intent, 1 );						 
				 } else {	
					 	// The cropper is shown before the copy; if the copy fails, the catch below
					 	// hides it and returns to idle.
					 	state = stateCropping;
					 	cameraView.setVisibility(View.GONE);
					 	cropperLayout.setVisibility(View.VISIBLE);
					
				 		try {
				 			
				 	        File sourceFile = new File(photoPaths[position]);
				 	 
				 	        InputStream in = null;
				 	        OutputStream out = null;
				 	 
				 	        try {
				 	            in = new FileInputStream(sourceFile);
				 	            out = new FileOutputStream(photoFile);
				 	 
				 	            // Copy the bits from input stream to output stream
				 	            byte[] buf = new byte[1024];
				 	            int len;
				 	            // The loop ends when read returns -1 at end of file, and each pass
				 	            // writes only the len bytes actually read.
				 	            while ((len = in.read(buf)) > 0)
				 	                out.write(buf, 0, len);
				 	        } finally {
				 	            if (in != null) in.close();
				 	            if (out != null) out.close();
				 	        }
				 
				 		} catch (IOException e) {
				 			Log.e(TAG, "copyFileUsingFileStreams.IOException = " + e);
				 			cropperLayout.setVisibility(View.GONE);
				 			doneButton.setText(getResources().getText(R.string.post));
				 			state = stateIdle;
				 			return;
				 		}
					 		
					 	photoPath = photoFile.getPath();
					 	
					 	// Both URIs point at the copy, so the crop reads from it and writes back
					 	// to it, and the gallery original is never changed.
					 	outputUri = Uri.fromFile(new File(photoPath));
						cropUri = Uri.fromFile(new File(photoPath));
						
						setupCropper();
				 }
			 }
		});
		
		// Bounds of the crop overlay for the photo view
		cropPhoto.a.n = new g() {
			@Override
			public Rect getImageBounds() {
				return new Rect(
						(int)a_2.LEFT.e, 
						(int)a_2.TOP.e, 
						(int)a_2.RIGHT.e, 
						(int)a_2.BOTTOM.e);
			}
		};
		
		
		// audioItems must be filled before the list adapter is attached.
		loadAudioList();
		
		/** music player */
		player = new MediaPlayer();
		
		audioListView.setAdapter(new NotzzUploadAdapter(this, this));
		audioListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);				
		audioListView.setOnItemClickListener(new OnItemClickListener() {	
		     @Override
		     public void onItemClick(AdapterView<?> parent, View v, int position, long id) {		    	 
		    	 			    	 
		    	 // A click loads the track into the preview: name, end time and path come from the
		    	 // map that loadAudioList built.
		    	 audioIndex = position;
		    	 audioPreviewLayout.setVisibility(View.VISIBLE);
		    	 ((TextView)findViewById(R.id.notzz_audio_end_time)).setText(audioItems.get(position).get("songDuration"));
		    	 ((TextView)findViewById(R.id.notzz_audio_name)).setText(audioItems.get(position).get("displayName"));	
		    	 // Selecting the name view is needed for its marquee scrolling to run.
		    	 findViewById(R.id.notzz_audio_name).setSelected(true);
		    	 audioPath = audioItems.get(position).get("path");
		    	 
		    	 // The new track is prepared at once; if music was playing, it starts right away
		    	 // so the play state carries over to the new track.
		    	 player.reset();
		    	
		    	 File file = new File(audioPath);
		    	 try {
			    	 player.setDataSource(file.getAbsolutePath());
			    	 player.prepare();
			    	 audioSeekBar.setMax(player.getDuration());
			    	 if (musicPlaying) {
			    		 player.start();
			    	 }		    	 
		    	 } catch (IOException e) {
		    		 // A load failure is only logged; the preview still shows the new name and
		    		 // path.
		    		 Log.e(TAG, "resetMyPlayer().error: " + e);;
		    	 }				    	 
		     }
		});	
		
		popupWindow = new StickerPopup(coverLayout, this);		
		float density = getResources().getDisplayMetrics().density;
		// The popup fills the height left below the preview. Example: screen 720 by 1280, status
		// bar 50, density 2 gives 1280 - 50 - 115 - 720 - 64 - 1 = 330 px.
		int width = screenWidth - 1;
		
		// The status bar height comes from the system dimension resource; when it is not found, 0
		// is used.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
        }
        
        int height =  screenHeight - result - (int)(screenHeight*0.09) 
        		- screenWidth 
        		- (int) (32 * density + 0.5f) - 1;
		popupWindow.setSize(width, height);
		// A file chosen in the sticker panel is shown in the preview and recorded as typeAudio,
		// and its name goes with the post.
		popupWindow.stickerPanel = new FileCallback() {
			@Override
			public void onFileSelected(File file) {
				setImage(file.getPath(), typeAudio);
				uploadFileName = file.getName();
			}
		};
		
		doneButton.setOnClickListener(new View.OnClickListener() {
			ProgressDialog dialog;
			
			@Override
			public void onClick(View v) {
					 
				if (state == stateCropping)
				{
					// The view must already be laid out; saveCroppedImage creates a bitmap of its
					// size, which fails for a size of 0.
					if (cropPhoto != null && cropPhoto.getWidth() > 0 && cropPhoto.getHeight() > 0)
					{
						// On success photoPath holds the cropped JPEG, which becomes the preview
						// and the upload path; if saving fails, the cropper stays open.
						if (saveCroppedImage()) {
				 			
				 			String pathSaved = photoPath;
				 			setImage(pathSaved, typePhoto);
				 			cropperLayout.setVisibility(View.GONE);
				 		}
					}
				} else if (state == stateFocusing)
				{
					try	{
						// On a successful focus, onAutoFocus takes the picture.
						camera.autoFocus(NotzzUploadActivity.this);
					} catch (Exception e) {
						Log.e(TAG, "actionButton.onClick.err = " +  e);
					}
				} else
				{
					// Clearing the URLs keeps a failed earlier attempt from adding its media to
					// this post.
					uploadedMusicUrl = null;
					uploadedPhotoUrl = null;
					if (uploadType == typeNone)
						Toast.makeText( activity, getResources().getString(R.string.notzz_upload_must), Toast.LENGTH_SHORT ).show();
					else
					{
						dialog = new ProgressDialog(NotzzUploadActivity.this);
						dialog.setMessage(getResources().getString(R.string.uploading));
						dialog.setIndeterminate(true);
						dialog.setCancelable(false);
						dialog.show();
					
						// The photo is uploaded, then the track if there is one, and only then the
						// post, so the post carries both URLs.
						if (uploadType == typePhoto && !TextUtils.isEmpty(photoUploadPath))
	 					{
							String[] s = getPackageName().split("\\.");
							// The last dot-separated part of the package name is used, so a
							// package named a.b.c gives c.
							final String appName = s[s.length - 1];
		    				uploadHelper.upload("quarador-notzz", appName, "photo", photoUploadPath, new UploadCallback () {

								@Override
								public void onSuccess(String url) {
									uploadedPhotoUrl = url;
															
									if (!TextUtils.isEmpty(audioPath)) {
										uploadHelper.upload("quarador-notzz", appName, "music", audioPath, new UploadCallback () {
	
											@Override
											public void onSuccess(String url) {
												uploadedMusicUrl = url;
												uploadPost(dialog);
											}
	
											@Override
											public void onFailure() {
												showUploadResult(dialog, false);
											}
	    								
										});
									} else
										uploadPost(dialog);									
								}

								@Override
								public void onFailure() {
									showUploadResult(dialog, false);
								}
		    				});
		    				
		    			} else if (uploadType == typeAudio && !TextUtils.isEmpty(uploadFileName))
		    			{
		    				if (TextUtils.isEmpty(audioPath)) {
		    					uploadPost(dialog);
		    				} else
		    				{
		    					String[] s = getPackageName().split("\\.");
		    					final String appName = s[s.length - 1];
			    				uploadHelper.upload("quarador-notzz", appName, "music", audioPath, new UploadCallback () {
	
									@Override
									public void onSuccess(String url) {
										uploadedMusicUrl = url;
										uploadPost(dialog);
									}
	
									@Override
									public void onFailure() {
										showUploadResult(dialog, false);
									}
			    								
								});
		    				}
		    			} else {
		    				// Neither branch applies, for example a photo type with no upload
		    				// path, so the failure dialog is shown.
		    				showUploadResult(dialog, false);
						}
					}
				}
				
				
			}
		});	
		
		
    }
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
		
		super.onActivityResult( requestCode, resultCode, data );    			
					
		// A cancelled capture leaves the state unchanged.
		if ( requestCode == 1 && resultCode == RESULT_OK ) {
			
			state = stateCropping;
			cameraView.setVisibility(View.GONE);
			cropperLayout.setVisibility(View.VISIBLE);
			
			photoPath = photoFile.getPath();
			
		 	outputUri = Uri.fromFile(new File(photoPath));
			cropUri = Uri.fromFile(new File(photoPath));
			
			setupCropper();
		
		}
				
	}
	
	@Override
	protected void onPause() {
				
		// The preview track stops when the screen goes to the background, and the app's music is
		// given back if this screen paused it.
		if ((player != null) && (player.isPlaying())) {
			audioPlayButton.setImageResource(R.drawable.notzz_upload_music_play);
			player.pause();
			musicPlaying = false;
			if (app.isPausedBySystem)
			{
				app.isPausedBySystem = false;
				if (!app.isAppActive) {
					PlayPanelLayout.prevButton.performClick();
				    app.isAppActive = true;
				}
			}
		}
		
		
		super.onPause();
	}
    
    @Override
    protected void onDestroy() {
    	// The timer is cancelled before the player is released, because its task reads the
    	// player's position.
    	if (progressTimer !=null)
			progressTimer.cancel();
    	if (player !=null) {
    		if (player.isPlaying())
    			player.stop();
    		player.release();
    	}	
    	
    	if (app.isPausedBySystem)
		{
    		app.isPausedBySystem = false;
			if (!app.isAppActive) {
				PlayPanelLayout.prevButton.performClick();
			    app.isAppActive = true;
			}
		}
    	// The context is cleared only while it still points at this activity, since another
    	// instance may now hold the shared uploader.
    	if (uploadHelper != null && uploadHelper.context == this)
    		uploadHelper.context = null;
    	super.onDestroy();
    }
    
    boolean musicPlaying = false;
    /**
     * Set by the first press of play; later list clicks load new tracks without clearing it.
     */
    boolean playerPrepared = false;
    boolean seeking = false;
    Timer progressTimer;
    
    /**
     * Formats the current position as minutes and seconds; for example 125400 ms gives 125 s,
     * which is 2:05.
     */
    Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (player != null) {
				int duration = player.getCurrentPosition()/1000;
				int sec = duration % 60;
				int min = (duration - sec) / 60;
			    String playtime =  min + (sec < 10 ? ":0" : ":") + sec;
			    audioStartTime.setText(playtime);	
			}
			
		}
    };
    
    /**
     * Leaving the camera or cropper through any of these buttons returns to idle and drops the
     * crop in progress. Several cases fall through on purpose.
     */
    public void onClickButton(View v)
	{
    	setPreviewCollapsed(false); 
    	
    	if (cameraView.getVisibility() == View.VISIBLE) {
    		cameraView.setVisibility(View.GONE);
    		doneButton.setText(getResources().getText(R.string.post));
    		state = stateIdle;
    	}
    	
    	if (cropperLayout.getVisibility() == View.VISIBLE) {
    		doneButton.setText(getResources().getText(R.string.post));
    		cropperLayout.setVisibility(View.GONE);
    		state = stateIdle;
    	}
    	    	    	
		switch(v.getId()) 
		{			
			// A tap in the text field shows the photo tab.
			case R.id.upload_edittext:
			case R.id.notzz_choose_photo_button:
				if (choosePhotoButton.isSelected() == false) {
					choosePhotoButton.setSelected(true);
					photoGrid.setVisibility(View.VISIBLE);
				}
				
				if (chooseAudioButton.isSelected() == true) {
					chooseAudioButton.setSelected(false);
					audioListView.setVisibility(View.GONE);
				}
				
				if (chooseArticonButton.isSelected() == true) {
					chooseArticonButton.setSelected(false);
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				
				break;
			// Hides the keyboard; without an audio-type file it behaves like the photo tab,
			// otherwise it falls through and opens the sticker panel.
			case R.id.notzz_photo_preview:	
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);				          
		    	if (uploadType != typeAudio) {
		    		if (choosePhotoButton.isSelected() == false) {
						choosePhotoButton.setSelected(true);
						photoGrid.setVisibility(View.VISIBLE);
					}
					
					if (chooseAudioButton.isSelected() == true) {
						chooseAudioButton.setSelected(false);
						audioListView.setVisibility(View.GONE);
					}	
					
					if (chooseArticonButton.isSelected() == true) {
						chooseArticonButton.setSelected(false);
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}				
					
					break;
		    	}
		    	// otherwise open the articon panel
			case R.id.notzz_choose_articon_button:
				if (choosePhotoButton.isSelected() == true) {
					choosePhotoButton.setSelected(false);
					photoGrid.setVisibility(View.GONE);
				}
				
				if (chooseAudioButton.isSelected() == true) {
					chooseAudioButton.setSelected(false);
					audioListView.setVisibility(View.GONE);
				}
				
				if (chooseArticonButton.isSelected() == false) {
					chooseArticonButton.setSelected(true);
					if (!popupWindow.isShowing()) {
						popupWindow.showAtBottom();
					}
				}				
				break;
			// Scrolls the list to the last chosen track, then falls through to show the audio tab;
			// the post runs after the list has become visible.
			case R.id.notzz_audio_preview_image:
				if ((audioIndex >0) && (audioIndex < audioItems.size())) {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);				          	
					audioListView.post(new Runnable() {
						
						@Override
						public void run() {
							audioListView.setSelection(audioIndex);													
						}
					}) ;		
				}
							
			case R.id.notzz_choose_audio_button:
				
				if (choosePhotoButton.isSelected() == true) {
					choosePhotoButton.setSelected(false);
					photoGrid.setVisibility(View.GONE);
				}
				
				if (chooseAudioButton.isSelected() == false) {
					chooseAudioButton.setSelected(true);
					audioListView.setVisibility(View.VISIBLE);
				}			
				
				if (chooseArticonButton.isSelected() == true) {
					chooseArticonButton.setSelected(false);
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
				
				break;
			// With the type back at typeNone, the post button refuses until a new item is chosen.
			case R.id.notzz_photo_remove:	
				photoRemove.setVisibility(View.GONE);
				photoPreview.setImageDrawable(null);
				uploadType = typeNone;
				photoUploadPath = null; 
				break;
			// Removing the track also pauses playback and gives the app's music back if this
			// screen paused it.
			case R.id.notzz_audio_remove:	
				audioPreviewLayout.setVisibility(View.GONE);
				audioPath = null;
				if ((player != null) && (player.isPlaying())){
					audioPlayButton.setImageResource(R.drawable.notzz_upload_music_play);
					player.pause();
	    			musicPlaying = false;
	    			if (app.isPausedBySystem)
	    			{
	    				app.isPausedBySystem = false;
	    				if (!app.isAppActive) {
	    					PlayPanelLayout.prevButton.performClick();
	    					app.isAppActive = true;
	    				}
	    			}
				}
				
				break;
		}
	}
    
    /**
     * Queries all external images ordered by _ID. Slot 0 holds a fixed value for the camera cell,
     * so three images give an array of four.
     */
    private void loadPhotos() {
    	
        String[] projection = new String[]{
    			  MediaColumns.DATA,
    	            MediaStore.Images.Media._ID
    			};
        String selection = null;
        String[] selectionArgs = null;
        
        Cursor photoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        		projection, selection, selectionArgs,
                MediaStore.Images.Media._ID);
                            		 
        int count = photoCursor.getCount();
        photoPaths = new String[count + 1];
        // first cell is the camera entry
        photoPaths[0] = "2130837661"; 
        
        for (int i = 0; i < count; i++) {
        	photoCursor.moveToPosition(i);
          	int dataIndex = photoCursor.getColumnIndex(MediaColumns.DATA);
          	photoPaths[i + 1] = photoCursor.getString(dataIndex);
        }
        
        photoCursor.close();
    	
    }
    
    /**
     * Reads all music tracks ordered by title into audioItems, one map per track. Each map holds
     * the path, names and preformatted duration and size strings.
     */
    private void loadAudioList() {
        
        Cursor musicCursor=null;
        try{
            //query external audio
            ContentResolver musicResolver = getContentResolver();
            String[] musicProjection = new String[]{
                                                                        AudioColumns.TITLE,
                                                                        AudioColumns.ARTIST,
                                                                        AudioColumns.DATA,
                                                                        AudioColumns.DISPLAY_NAME,
                                                                        AudioColumns.DURATION,
                                                                        AudioColumns.ALBUM,
                                                                        AudioColumns.SIZE,
                                                                        };
            String musicSelection = AudioColumns.IS_MUSIC + " != 0";
			musicCursor = musicResolver.query(
            		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    musicProjection,
                    musicSelection,
                    null,
                    AudioColumns.TITLE + " COLLATE LOCALIZED ASC" );
            
            //iterate over results if valid
            if(musicCursor!=null){
                musicCursor.moveToFirst();
                while(!musicCursor.isAfterLast() ){
                    // ConcurrentHashMap rejects null values. Artist and album fall back to an
                    // empty string and a null size reads as 0. Any other null column throws, and
                    // the outer catch then ends the scan, keeping the items already added.
                    Map<String,String>  musicItem = new ConcurrentHashMap<String , String>();
                    musicItem.put("title", musicCursor.getString(0));
                    musicItem.put("artist", nonNull(musicCursor.getString(1)));
                    musicItem.put("path", musicCursor.getString(2));
                    musicItem.put("displayName", musicCursor.getString(3));
                    String durationString;
                    // Milliseconds become m:ss; for example 245000 ms gives 245 s, which is 4:05.
                    int durationSeconds = (int) (musicCursor.getInt(4)/1000);
                    int sec = durationSeconds % 60;
					int min = (durationSeconds - sec) / 60;
					if (sec < 10) {
						durationString = min + ":0" + sec;
					} else 											{
						durationString = min + ":" + sec;
					}
                    musicItem.put("songDuration", durationString);
                    musicItem.put("album", nonNull(musicCursor.getString(5)));
                    String sizeString;
                    
                    // Bytes become megabytes with two decimals; for example 5242880 bytes gives
                    // 5.00mb. The default locale may use a comma.
                    sizeString = String.format("%.2f", musicCursor.getLong(6)/1024.0/1024) + "mb";
                    
                    musicItem.put("size", sizeString);           
                    audioItems.add(musicItem);
                    musicCursor.moveToNext();
                }
            }
        }catch(Exception e){
        	Log.e(TAG, "scanAudioList().error = " + e);
        }finally{
            if(musicCursor!=null){
                musicCursor.close();
             }
        
        }
        
    }
	
    private static String nonNull(String value) {
    	return (value == null) ? "" : value;
    }
    
    /**
     * Does nothing when the state is unchanged. Collapsing sets the preview height to 0 and hides
     * the post and back controls.
     */
    private void setPreviewCollapsed(boolean collapsed) {
    	
    	if (previewCollapsed != collapsed) {
    		previewCollapsed = collapsed;
    		previewLayout.getLayoutParams().height = (collapsed) ? 0 : screenWidth;
    		doneButton.setVisibility((collapsed) ? View.GONE : View.VISIBLE);
    		headerLeft.setVisibility((collapsed) ? View.GONE : View.VISIBLE );
    	}
   	
    }
    
    /**
     * Shows the file in the preview and returns to idle. Only photos change photoUploadPath; for
     * other types the old path stays, but posting branches on uploadType.
     */
    final void setImage(String filePath, int type) {
    	
    	uploadType = type;
		if (type == typePhoto) {
			photoUploadPath = filePath;
			uploadFileName = null;
		}
 		photoRemove.setVisibility(View.VISIBLE);
 		photoPreview.setImageBitmap(BitmapFactory.decodeFile(filePath));
    	doneButton.setText(getResources().getText(R.string.post));
    	state = stateIdle;
    	
    }
	
	/**
	 * When decoding fails, the cropper closes and the state returns to idle.
	 */
	final void setupCropper() {
		Bitmap bitmap = decodeSampledBitmap(cropUri);
		if (bitmap == null) {
			cropperLayout.setVisibility(View.GONE);
			doneButton.setText(getResources().getText(R.string.post));
			state = stateIdle;
			return;
		}
		Drawable drawable = new BitmapDrawable(getResources(), bitmap);

		int height = drawable.getIntrinsicHeight();
		int width = drawable.getIntrinsicWidth();

		float left = a_2.a();
		float right = a_2.b();

		// Example: a 1024 by 768 image with a_2.b() returning 719 gives a minimum scale of 720 /
		// 768 = 0.9375; portrait images divide one more than a_2.a() by the width.
		if (height <= width) {
			cropScale = (right + 1) / height;
		} else if (width < height) {
			cropScale = (left + 1) / width;
		}

		cropPhoto.setMaximumScale(cropScale * 3);
		cropPhoto.setMediumScale(cropScale * 2);
		cropPhoto.setMinimumScale(cropScale);

		cropPhoto.setImageDrawable(drawable);
		cropPhoto.setScale(cropScale);
	}
    
    /**
     * Draws the view into a bitmap of the view's own size, so both fit scales stay infinite,
     * displayRect is 0,0 to the view size and both ratios are 1. The crop is then taken in view
     * pixels at the a_2 edges and written as JPEG at quality 90. Returns false if there is no
     * output URI or the file cannot be opened.
     */
    final boolean saveCroppedImage() {

 		Bitmap croppedImage;
 		Bitmap cropedBitmap = Bitmap.createBitmap(cropPhoto.getWidth(), cropPhoto.getHeight(), Bitmap.Config.RGB_565); 
 		Canvas imageCanvas = new Canvas(cropedBitmap);
 		cropPhoto.draw(imageCanvas);
 		
 		
 		//get the bitmap and its size
 		View v = cropPhoto;
 		Bitmap cropped = cropedBitmap; 
 		double photoWidth = cropped.getWidth(), photoHeight = cropped.getHeight();
 		
 		double viewWidth = v.getWidth(),viewHeight = v.getHeight();

 		// scale that fits the photo into the view, infinite where it already fits
 		double photoWidthScale = Double.POSITIVE_INFINITY;
 		double photoHeightScale = Double.POSITIVE_INFINITY;

 		if (viewWidth < photoWidth) { //if view is smaller than the photo
 		    photoWidthScale = viewWidth / photoWidth;
 		}
 		if (viewHeight < photoHeight) { // if view is smaller than the photo
 		    photoHeightScale = viewHeight / photoHeight;
 		}
 		if (photoWidthScale == Double.POSITIVE_INFINITY && photoHeightScale == Double.POSITIVE_INFINITY) { 
 			//photo fits inside the view: keep its size
 		} else if (photoWidthScale <= photoHeightScale){ 
 			photoHeight = photoHeight * viewWidth / photoWidth;
 			photoWidth = viewWidth;
 		}else{    	
 			photoWidth = photoWidth * viewHeight / photoHeight;
 			photoHeight = viewHeight;
 		}
 		int newTop = 0, newLeft = 0;
 		// Example: a 720 by 720 view gives photoWidth equal to viewWidth, so newTop is (720 - 720)
 		// / 2 = 0 and newLeft stays 0.
 		if(photoWidth == viewWidth){
 			newTop = (int) Math.round((viewHeight - photoHeight)/2);
 		}else if(photoHeight == viewHeight){
 			newLeft = (int) Math.round((viewWidth - photoWidth)/2);	
 		}else{
 			newTop = (int) Math.round((viewHeight - photoHeight)/2);
 			newLeft = (int) Math.round((viewWidth - photoWidth)/2);
 		}			
 		Rect displayRect = new Rect(newLeft, newTop, newLeft+(int)Math.ceil(photoWidth), newTop+(int)Math.ceil(photoHeight));

 		float heightRatio = (float)cropped.getWidth()/ (float)displayRect.width();
 		float widthRatio = (float)cropped.getHeight()/ (float)displayRect.height();
 		
 		croppedImage = Bitmap.createBitmap(cropped, 
 				(int) ((a_2.LEFT.e- displayRect.left)*heightRatio),
 				(int) ((a_2.TOP.e-displayRect.top)*widthRatio),
 				(int) (a_2.a()*heightRatio),
                (int) (a_2.b()*widthRatio)); 
 		
 		
 		OutputStream outputStream = null;
		if (outputUri != null) {
			try {
				outputStream = contentResolver.openOutputStream(outputUri);
				if (outputStream != null) {
					croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
				}
			} catch (FileNotFoundException e) {
				Log.e(TAG, "saveOutput().FileNotFoundException: " + e);
				return false;
			} finally {
				closeQuietly(outputStream);
			}
		} else {
			Log.e(TAG, "saveOutput():not defined image url");
			return false;
		}

		// The cropped copy is recycled only after compress has written it.
		croppedImage.recycle();
		return true;
 	}

 	/**
 	 * Close errors are logged and not thrown, so a failed close cannot change a finished save into
 	 * a failure.
 	 */
 	private static void closeQuietly(Closeable closeable) {
 		try {
 			if (closeable != null) {
 				closeable.close();
 			}
 		} catch (Throwable t) {
 			Log.e(TAG, "closeSilently(): Throwable error");
 		}
 	}
 	
    /**
     * The first pass reads only the bounds; the second decodes with a power-of-two sample size
     * aiming near 1024 px. Example: a longest side of 4000 gives log(0.256) / log(0.5) = 1.97,
     * which rounds to 2, so the scale is 4 and the result is about 1000 px.
     */
    private Bitmap decodeSampledBitmap(Uri uri) {

		try {

			InputStream inputStream = contentResolver.openInputStream(uri);
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(inputStream, null, options);
			inputStream.close();

			int scale = 1;
			// Images of 1024 px or less on both sides keep a scale of 1; 1500 px gives 0.55, which
			// rounds to 1, so the scale is 2.
			if (options.outHeight > 1024 || options.outWidth > 1024) {
				scale = (int) Math.pow(2, (int) Math.round(Math.log(1024 / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
			}

			BitmapFactory.Options outOptions = new BitmapFactory.Options();
			outOptions.inSampleSize = scale;
			inputStream = contentResolver.openInputStream(uri);
			Bitmap b = BitmapFactory.decodeStream(inputStream, null, outOptions);
			inputStream.close();

			// Get orientation of image from EXIF
			String imageFilePath = uri.getPath();
			ExifInterface exif = new ExifInterface(imageFilePath);
			// A missing tag reads as 1, the normal orientation; flipped orientations also fall to
			// the default and come back unrotated.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			Bitmap rotated;

			// Handle orientation
			switch (orientation) {
	            case ExifInterface.ORIENTATION_ROTATE_180:
	            	rotated = rotate(b, 180f);
	            	b.recycle();
	            	return rotated;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotated = rotate(b, 90f);
					b.recycle();
					return rotated;
	            case ExifInterface.ORIENTATION_ROTATE_270:
	            	rotated = rotate(b, 270f);
	            	b.recycle();
	            	return rotated;
	        default:
	        	return b;
	        }
	    } catch (FileNotFoundException e) {
	    	Log.e(TAG, "getBitmap(uri).FileNotFoundException = " + e);
	    } catch (IOException e) {
			Log.e(TAG, "getBitmap(uri).IOException = " + e);
	    }
	    // Any read failure returns null, and setupCropper then closes the cropper.
	    return null;
	    
    }
    
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// Camera.open takes the first back-facing camera; surfaceDestroyed releases it.
		camera = Camera.open();
	 	try {
	 		camera.setPreviewDisplay( surfaceHolder );
	 		// The preview is rotated 90 degrees clockwise, and pictureCallback rotates each
	 		// picture to match.
	 		camera.setDisplayOrientation(90);	 	    
	 	} catch ( IOException e ) {
	 		Log.e(TAG, "surfaceCreated().Error: " + e);
	 	    camera.release();
	 	    camera = null;
	 	}
		
	}

	/**
	 * Sets square sizes. The picture side is the shorter side of the last supported size and the
	 * preview side the shorter side of the first, each capped at 640. Example: a first preview
	 * size of 1920 by 1080 gives 1080, capped to a 640 by 640 preview.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
        Camera.Parameters p = camera.getParameters();
        int pictureMaxSize = 640;
        
        List<Camera.Size> c_sizes = p.getSupportedPictureSizes();         
        int imageMaxSize;
        int c_maxWidth = c_sizes.get(c_sizes.size()-1).width;
        int c_maxHeight = c_sizes.get(c_sizes.size()-1).height;
        
        imageMaxSize = (c_maxWidth >= c_maxHeight) ? c_maxHeight : c_maxWidth ; 
        if(imageMaxSize > pictureMaxSize){
        	imageMaxSize = pictureMaxSize;
        }
        
        List<Camera.Size> p_sizes = p.getSupportedPreviewSizes();  
        int p_maxWidth = p_sizes.get(0).width;
        int p_maxHeight = p_sizes.get(0).height;
         
        int previewMaxSize = (p_maxWidth <= p_maxHeight) ? p_maxWidth : p_maxHeight;
        if(previewMaxSize > pictureMaxSize){
        	previewMaxSize = pictureMaxSize;
        }
        width = previewMaxSize;
        height = previewMaxSize;
        p.setPictureFormat(ImageFormat.JPEG);
                
        // square preview and picture
        p.setPreviewSize(width, height); 
        p.setPictureSize(imageMaxSize, imageMaxSize);
                               
        try {            
            camera.setParameters(p);
            
        } catch (Exception err){
        	Log.e(TAG, "camera.setParameters Exception = " +  err);
            for(Camera.Size s : c_sizes){
                if( (s.width >pictureMaxSize && s.height >pictureMaxSize)){
                    continue;
                }
                p.setPictureSize(s.width, s.height);
                camera.setParameters(p);
                break;
            }

        }
        // The preview starts only after its parameters are set.
        camera.startPreview();
        
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	 	camera.stopPreview();
	 	camera.release();
	     camera = null;
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera c) {
	    // After a failed focus no picture is taken and the preview keeps running, so the post
	    // button can try again.
	    if ( success ) {
	    	c.takePicture( null, null, pictureCallback );
	    }
	}

	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
	 	@Override
	 	public void onPictureTaken( byte[] data, Camera c ) {
	 		if ( data != null ) {
	 			// The picture is turned 90 degrees to match the rotated preview and then saved as
	 			// the upload photo.
	 			Bitmap photo = (Bitmap) rotate90( BitmapFactory.decodeByteArray( data, 0, data.length ) );
	 			saveBitmap(photo);
	 		}
	 			// Preview stops after takePicture, so it is restarted before the camera view is
	 			// hidden.
	 			c.startPreview();
	 			cameraView.setVisibility(View.GONE);
	 		}
		};

	 	
	/**
	 * Width and height swap, so a 640 by 480 picture comes back 480 by 640.
	 */
	public static Bitmap rotate90(Bitmap originalBitmap) {
	 	Matrix m = new Matrix();
	 	m.postRotate( 90 );
	 		
	 	Bitmap scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, originalBitmap.getWidth(), originalBitmap.getHeight(), true);
	 	Bitmap rotatedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), m, true);

	 	return rotatedBitmap;
	 }
	
	/**
	 * The result is a new bitmap; callers recycle the source themselves.
	 */
	private static Bitmap rotate(Bitmap bitmap, float angle) {
	    Matrix matrix = new Matrix();
	    matrix.postRotate(angle);
	    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	 
	/**
	 * Writes the JPEG at quality 100 to the .velrivio file under the external storage root;
	 * setImage runs only after the write succeeds.
	 */
	private void saveBitmap(Bitmap imageForUpload){
	 	
	 	FileOutputStream out = null;
	 	try {
	 		String storePath = Environment.getExternalStorageDirectory().getPath() + "/.velrivio/notzzUploadPhoto.jpg";
	 		out = new FileOutputStream(storePath);
	 		imageForUpload.compress(Bitmap.CompressFormat.JPEG, 100, out);
	 	    out.flush();
	 	    setImage(storePath, typePhoto);
	 	    
	 	} catch (FileNotFoundException e) {
	     	Log.e(TAG, "saveBitmap().FileNotFoundException: " + e);
	    } catch (IOException e) {
	   		Log.e(TAG, "saveBitmap().IOException: " + e);
	    }  finally {
	        try {
	            if (out != null) {
	                out.close();
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	 	
	 }
	
	/**
	 * The task gets the text, photo URL, music URL and file name in that order. onPlayRequested is
	 * treated as success: it sets SharingPagerManager.hasMore and waits 3 s before the result
	 * dialog.
	 */
	private void uploadPost(final ProgressDialog dialog) {
		new SendUploadTask(this, new PlayerCallbacks() {

			@Override
			public void onPlayRequested() {
				SharingPagerManager.hasMore = true;
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				showUploadResult(dialog, true);
			}

			@Override
			public void onPauseRequested() {
				showUploadResult(dialog, false);
			}			
		}).execute(new String[]{uploadEditText.getText().toString(), uploadedPhotoUrl, uploadedMusicUrl, uploadFileName});
		
	}
	
	/**
	 * Closes the progress dialog and shows the result. upload_fail is split at "/", its first part
	 * is the failure message and its second the button label; for example "Failed/OK" gives Failed
	 * and OK. The button finishes the activity only after success.
	 */
	private void showUploadResult(ProgressDialog dialog, final boolean success){
		dialog.dismiss();

		String successMessage = getString(R.string.upload_success);
		String[] failMessages = getString(R.string.upload_fail).split("/");
	
		AlertDialog.Builder confirm_dialog = new AlertDialog.Builder(NotzzUploadActivity.this);
		confirm_dialog.setTitle(getResources().getText(R.string.information));
		confirm_dialog.setMessage((success) ? successMessage : failMessages[0]);
		confirm_dialog.setNeutralButton(failMessages[1], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int sumthin) {
				if (success)
					finish();
			}
		});
		confirm_dialog.create().show();
	}
	
}
