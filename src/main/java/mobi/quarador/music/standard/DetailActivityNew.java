/*
 * Shows one reward item passed in as a JSON extra and lets the user redeem it for hearts, then
 * download, play, view or apply it as a ringtone, wallpaper or sticker set. onCreate parses the
 * item into itemData, and onResume calls updateUi, which fills the texts and binds click handlers
 * according to the item's "isBuy" flag. A click resolves a local file and either calls
 * startDownload, when the file is missing, or applyFile, when it exists. startDownload records the
 * DownloadManager id together with playFile and playSetType, and downloadReceiver matches that id
 * so it can call applyFile once the download succeeds. Redeeming runs a chain of server callbacks
 * that replaces itemData with the purchased record marked "isBuy" "1", after which updateUi
 * rebinds the buttons.
 */
package mobi.quarador.music.standard;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.FileUtils;
import mobi.quarador.music.standard.util.ImageDownloadTask;
import mobi.quarador.music.standard.util.ResultCallback;
import mobi.quarador.music.standard.util.ServerApi;
import mobi.quarador.music.standard.util.audio.AudioFocusHelper;
import mobi.quarador.music.standard.util.audio.FocusMode;

/**
 * Implements SurfaceHolder.Callback so that surfaceCreated can start playback onto a surface;
 * surfaceChanged and surfaceDestroyed do nothing.
 */
public class DetailActivityNew extends HeaderActivity implements SurfaceHolder.Callback {

	final static String TAG5 = DetailActivityNew.class.getSimpleName();

	/**
	 * Audio focus is requested when a player starts and abandoned when it completes or is
	 * released, so every code path that releases mediaPlayer goes through this helper first.
	 */
	AudioFocusHelper tracker;

	public DetailActivityNew() {
		super();
	}

	/**
	 * The item record parsed from the "rewardToDetail" extra; updateUi and applyFile read its
	 * keys, and the redeem flow clears and refills this same map in place.
	 */
	Map<String, Object> itemData;

	DownloadManager downloadManager;

	/**
	 * Id of the most recent enqueued download; downloadReceiver ignores completion broadcasts for
	 * any other id, so a second startDownload makes the first download's completion be ignored.
	 */
	long downloadId;

	private RelativeLayout detailLayout;

	Dialog dialog;

	private Button redeemButton;

	private Button wallpaperButton;

	private Button ringtoneButton;

	/**
	 * Shared by the redeem task, startDownload and downloadReceiver; whichever finishes its work
	 * dismisses it and sets it to null so it is not dismissed twice.
	 */
	ProgressDialog progressDialog;
	private String mediaUrl;
	private boolean isInitialized = true;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.detail_main_new);

		// Registered here and unregistered in onDestroy, so completion broadcasts are handled for
		// the whole life of the activity.
		registerReceiver(downloadReceiver, new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE));

		// Parsing the JSON string extra yields a map of JSON values, so numeric fields arrive as
		// numbers or strings and are read later through toString().
		org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
		try {
			itemData = (Map<String, Object>) parser.parse(getIntent()
					.getStringExtra("rewardToDetail"));
		} catch (org.json.simple.parser.ParseException e) {
			Log.e(TAG5, "error=" + e);
		}

		// An explicit "isBuy" extra overrides any value inside the JSON, which decides which
		// branch of updateUi binds the buttons.
		if (getIntent().getStringExtra("isBuy") != null) {
			itemData.put("isBuy", getIntent().getStringExtra("isBuy"));
		}

		// page UI
		tracker = new AudioFocusHelper(this, FocusMode.DETAIL);
		setupHeader(false, "#10ececec", R.drawable.menu_back);

		// set cover image
		LinearLayout layout = (LinearLayout) findViewById(R.id.main_cover_layout);
		// Decodes a background bitmap sampled to the screen size and sets it as the cover layout's
		// background.
		Bitmap bitmap = SysApplication.loadSampledBitmap(this, screenWidth,
				screenHeight);
		layout.setBackgroundDrawable(new BitmapDrawable(bitmap));

		// back UI
		TextView backPageName = (TextView) findViewById(R.id.backpress_pagename);
		backPageName.setText(getResources().getText(R.string.details_back));
		// Text size is a fixed fraction of screen width in pixels; with a 1080 px wide screen that
		// is 54 px, with padding of 27 px left and 21 px top.
		backPageName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenWidth / 20);
		backPageName.setPadding((int) (screenWidth * 0.025),
				(int) (screenWidth * 0.02), 0, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is false while this activity is in the foreground; startDownload and the redeem
		// task show their progress dialog only when it is false.
		app.isActivityVisible = false;
		updateUi();
	}

	@Override
	protected void onPause() {
		super.onPause();
		app.isActivityVisible = true;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		// The activity finishes whenever it is paused, so launching the purchase, video, sticker
		// or chooser screens also closes this one.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(downloadReceiver);
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		// Releasing here stops any playback started by applyFile or surfaceCreated and gives up
		// audio focus.
		releaseMediaPlayer();
	}

	ImageView previewImage;

	private SurfaceHolder surfaceHolder;

	/**
	 * Rebuilds the screen from itemData and rebinds every click listener; it runs on each resume
	 * and again after a redeem, so listeners reflect the current "isBuy" state.
	 */
	final void updateUi() {

		// preview image
		previewImage = (ImageView) findViewById(R.id.detail_image_main);

		// load preview into image view
		String preview_image_link = itemData.get("preview_image").toString();
		// The preview is cached in the app's internal files dir under the decoded last path
		// segment of its link; loadPreview downloads it there if it is missing.
		preview_image_link = fileNameFromUrl(preview_image_link);
		File previewFile = new File(getFilesDir(), preview_image_link);
		// Preview width is 70% of screen width, for example 756 px on a 1080 px screen; its height
		// is then set from the image's aspect ratio.
		int width = (int) (screenWidth * 0.7);
		loadPreview(previewFile, width, 0);

		detailLayout = (RelativeLayout) findViewById(R.id.detail_main_layout);

		// type name
		TextView typeName = (TextView) findViewById(R.id.detail_text_title);
		// Known type names, matched case-insensitively, are swapped for localized strings;
		// "Sticker" and "Articons" share one label, and any unknown name is shown unchanged.
		String item_type_name = itemData.get("item_type_name").toString();
		if (item_type_name.equalsIgnoreCase("Ringtone")) {
			item_type_name = getResources().getString(
					R.string.reward_type_ringtone);
		} else if (item_type_name.equalsIgnoreCase("Wallpaper")) {
			item_type_name = getResources().getString(
					R.string.reward_type_wallpaper);
		} else if (item_type_name.equalsIgnoreCase("Unreleased content")) {
			item_type_name = getResources().getString(
					R.string.reward_type_unreleased_content);
		} else if (item_type_name.equalsIgnoreCase("Handwritten lyrics")) {
			item_type_name = getResources().getString(
					R.string.reward_type_handwritten_lyrics);
		} else if (item_type_name.equalsIgnoreCase("Shout out")) {
			item_type_name = getResources().getString(
					R.string.reward_type_shout_out);
		} else if (item_type_name.equalsIgnoreCase("VIP ticket")) {
			item_type_name = getResources().getString(
					R.string.reward_type_vip_ticket);
		} else if (item_type_name.equalsIgnoreCase("Music Video")) {
			item_type_name = getResources().getString(
					R.string.reward_type_music_video);
		} else if (item_type_name.equalsIgnoreCase("Sticker") || item_type_name.equalsIgnoreCase("Articons")) {
			item_type_name = getResources().getString(
					R.string.menu_articon);
		}
		typeName.setText(item_type_name);
		// Detail texts use a screen-width-relative size, for example 1080 / 25 = 43 px after
		// integer division.
		typeName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenWidth / 25);

		// file info
		TextView fileInfo = (TextView) findViewById(R.id.detail_text_info);
		fileInfo.setText(itemData.get("item_info").toString());
		fileInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenWidth / 25);

		// file description
		TextView fileDescription = (TextView) findViewById(R.id.detail_text_description);
		fileDescription.setText(itemData.get("item_detail").toString());
		fileDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				screenWidth / 25);

		// price
		TextView amount = (TextView) findViewById(R.id.detail_right_text);
		// The heart price may arrive as a decimal string; it is truncated to an int, so "12.0"
		// shows "12" and any value below 1 shows the free label.
		int cost = (int) Double.parseDouble(itemData.get("item_heart").toString());
		amount.setText(Integer.parseInt(cost+"")== 0 ? getResources().getText(R.string.reward_free) : cost+"");
		amount.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25);

		// redeem button
		redeemButton = (Button) findViewById(R.id.detail_redeem_button);
		redeemButton.setText(R.string.rewards_btn_redeem);

		// set button
		wallpaperButton = (Button) findViewById(R.id.detail_setwallpaper_button);
		wallpaperButton.setText(R.string.rewards_btn_set);

		ringtoneButton = (Button) findViewById(R.id.detail_setringtone_button);

		// Only "0" and "1" bind listeners; any other value leaves the buttons without click
		// handlers.
		if (itemData.get("isBuy").equals("0")) {

			// For unbought items a tap anywhere on the detail layout fetches or plays the preview
			// link, chosen by the preview mime type; other preview types get no tap handler.
			if (itemData.get("preview_mime_type_name").equals("Video")) {

				detailLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String link = itemData.get("pre_view_link").toString();
						String file_name = fileNameFromUrl(link);

						File file = getDownloadFile(file_name);
						// For type id 11 the file lives under the sticker folder named by the
						// characters from index 4 up to the first underscore, for example
						// "abcdjohn_set1_01.png" gives folder "john"; startDownload builds the
						// same folder, so this exists check finds the downloaded file.
						if (itemData.get("item_type_id").equals("11")) {
							String s = file.getName();
							String ss = s.substring(
									4, s.indexOf("_"));
							file = new File(
									Environment.getExternalStorageDirectory()
											+ "/.velrivio/stickers/"
											+ ss, file
											.getName());
						}
						Log.d(TAG5,"file ==" +file.getPath());
						// Passing an empty action makes applyFile play or open the file rather
						// than set it as ringtone or wallpaper.
						if (!file.exists()) {
							startDownload(link, fileNameFromUrl(link), file, "");
						} else {
							applyFile(file, "");
						}
					}
				});

			} else if (itemData.get("preview_mime_type_name").equals("Audio")) {

				detailLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String link = itemData.get("pre_view_link").toString();
						String file_name = fileNameFromUrl(link);

						File file = getDownloadFile(file_name);
						if (itemData.get("item_type_id").equals("11")) {
							String s = file.getName();
							String ss = s.substring(
									4, s.indexOf("_"));
							file = new File(
									Environment.getExternalStorageDirectory()
											+ "/.velrivio/stickers/"
											+ ss, file
											.getName());
						}
						Log.d(TAG5,"file ==" +file.getPath());
						if (!file.exists()) {
							startDownload(link, fileNameFromUrl(link), file, "");
						} else {
							applyFile(file, "");
						}
					}
				});
			}

			redeemButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					SysApplication.incrementTrackingCount("R13");

					// Redeeming proceeds when the stored "Hearts" balance is equal to or greater
					// than the price, compared as BigDecimal so decimal strings compare by value;
					// otherwise the insufficient-hearts dialog opens.
					if (new BigDecimal(prefs.getString("Hearts", "0"))
							.compareTo(new BigDecimal(itemData.get(
									"item_heart").toString())) == 0 || new BigDecimal(prefs.getString("Hearts", "0"))
											.compareTo(new BigDecimal(itemData.get(
													"item_heart").toString())) == 1) {

						final HashMap<String, String> params1 = new HashMap<String, String>();
						params1.put("account",
								prefs.getString("userAccount",
										""));
						params1.put("itemid", itemData.get("item_id")
								.toString());

						new AsyncTask<Object, Object, Object>() {

							// Set only inside callBack3 and read in onPostExecute, where a true
							// value starts a download of the purchased item.
							boolean needsDownload = false;
							String downloadUrl = "";

							String fileName = "";

							@Override
							protected void onPreExecute() {
								super.onPreExecute();
								if (!app.isActivityVisible) {
									progressDialog = ProgressDialog.show(
											DetailActivityNew.this,
											getString(R.string.please_wait),
											getString(R.string.loading_content),
											false);
								}
							}

							@Override
							protected Object doInBackground(Object... params) {
								// The first request asks the server for a serial number; every
								// later step in this chain runs only from the previous step's
								// callback.
								params1.put("eventid", "redeem_before_add");
								sessionHelper.requestEvent(params1,
										new ResultCallback() {

											@Override
											public void onResult(
													String callBack) {
												Log.d(TAG5,
														"snycAddReq callBack=="
																+ ServerApi.splitBracket(callBack)[1]);

												// An empty bracketed value stops the chain, so
												// nothing is synced or redeemed.
												if (!ServerApi
														.splitBracket(callBack)[1]
														.isEmpty()) {
													params1.put(
															"sn",
															ServerApi
																	.splitBracket(callBack)[1]);
													// Sends the locally accumulated "syncHearts" amount
													// with the serial number so the server balance is
													// brought up to date before redeeming.
													params1.put(
															"add",
															ServerApi
																	.getAmount(
																			prefs,
																			"syncHearts"));

													sessionHelper.addSticker(params1,
															new ResultCallback() {

																@Override
																public void onResult(
																		String callBack) {
																	Log.d(TAG5,
																			"snycAddHearts callBack=="
																					+ ServerApi
																							.splitBracket(callBack)[1]);
																	final String value = ServerApi
																			.splitBracket(callBack)[1];

																	// Any result greater than -1 counts as success; the
																	// local pending amount is zeroed so the same hearts
																	// are not sent again.
																	if (new BigDecimal(
																			value)
																			.compareTo(new BigDecimal(
																					-1)) == 1) {

																		prefsEditor
																				.putString(
																						"syncHearts",
																						"0"); // reset
																		// hearts
																		prefsEditor
																				.commit();

																		ResultCallback callBack2 = new ResultCallback() {

																			@Override
																			public void onResult(
																					String callBack) {
																				Log.d(TAG5,
																						"snycRedeem callBack =="
																								+ ServerApi
																										.splitBracket(callBack)[1]);

																				// A non-empty serial from the redeem call is
																				// required to ask for the media link.
																				if (!ServerApi
																						.splitBracket(callBack)[1]
																						.isEmpty()) {
																					params1.put(
																							"sn",
																							ServerApi
																									.splitBracket(callBack)[1]);

																					ResultCallback callBack4 = new ResultCallback() {
																						@Override
																						public void onResult(
																								String callBack) {
																							Log.d(TAG5,
																									"getSnycMedia callBack =="
																											+ ServerApi
																													.splitBracket(callBack)[1]);

																							// The media URL goes into params1, which
																							// queryAccount and uiList then receive.
																							params1.put(
																									"url",
																									ServerApi
																											.splitBracket(callBack)[1]);

																							ResultCallback callBack5 = new ResultCallback() {

																								@Override
																								public void onResult(
																										String callBack) {
																									Log.d(TAG5,
																											"snycAddHearts callBack=="
																													+ ServerApi
																															.splitBracket(callBack)[1]);
																									// The server's balance replaces the local "Hearts"
																									// value, which onPostExecute shows in the header
																									// counter.
																									prefsEditor
																											.putString(
																													"Hearts",
																													ServerApi
																															.splitBracket(callBack)[1]);
																									prefsEditor
																											.commit();
																								}
																							};
																							sessionHelper.queryAccount(params1,
																									callBack5);

																							ResultCallback callBack3 = new ResultCallback() {
																								@Override
																								public void onResult(
																										String callBack) {

																									if (!callBack
																											.isEmpty()) {
																										org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();
																										try {
																											// The response is a JSON array of items; only the
																											// entry whose item_id equals the current one is
																											// used.
																											List<Map<String, Object>> media_list = (List<Map<String, Object>>) parser
																													.parse(callBack);
																											for (int i = 0; i < media_list
																													.size(); i++) {
																												if (media_list
																														.get(i)
																														.get("item_id")
																														.equals(itemData
																																.get("item_id"))) {
																													// Replacing the map in place, rather than assigning
																													// a new one, keeps every listener that captured
																													// itemData reading the purchased record, now marked
																													// "isBuy" "1".
																													itemData.clear();
																													itemData.putAll(media_list
																															.get(i));
																													itemData.put(
																															"isBuy",
																															"1");
																													downloadUrl = itemData
																															.get("item_link")
																															.toString();
																													fileName = fileNameFromUrl(downloadUrl);
																													File file = new File(
																															getDownloadFile(fileName)
																																	.getPath());
																													// A download is scheduled only when the full item is
																													// not already in the download folder.
																													if (!file
																															.exists()) {
																														needsDownload = true;
																													}
																												}
																											}

																										} catch (org.json.simple.parser.ParseException e) {
																											Log.e(TAG5,
																													"error:"
																															+ e);
																										}
																									}
																								}
																							};

																							sessionHelper.uiList(params1,callBack3);
																						}
																					};

																					// A separate map is posted so only account, serial
																					// and package name reach the media endpoint, not the
																					// rest of params1.
																					Map<String, String> mediaParams = new HashMap<String, String>();
																					mediaParams.put("account", params1.get("account"));
																					mediaParams.put("sn", params1.get("sn"));
																					mediaParams.put("packagename", sessionHelper.context.getPackageName());
																					ServerApi.sendPostEncrypt(ServerApi.serverUrl + "/EMS/media", mediaParams, callBack4);

																				}
																			}
																		};
																		// The redeem endpoint receives only account, item id
																		// and package name.
																		Map<String, String> redeemParams = new HashMap<String, String>();
																		redeemParams.put("account", params1.get("account"));
																		redeemParams.put("itemid", params1.get("itemid"));
																		redeemParams.put("packagename", sessionHelper.context.getPackageName());
																		ServerApi.sendPostEncrypt(ServerApi.serverUrl + "/EMS/redeem", redeemParams, callBack2);
																	}
																}
															});
												}
											}
										});

								return null;
							}

							@Override
							protected void onPostExecute(Object result) {
								super.onPostExecute(result);
								
								// Refreshes the header balance and rebuilds the screen from the
								// possibly updated itemData.
								heartsCounter.setText(ServerApi.getHearts(prefs));

								updateUi();

								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								
								if (needsDownload){
									// Passing a null file with "init" downloads the item without
									// applying it, because downloadReceiver skips applyFile for
									// the "init" type.
									startDownload(downloadUrl,fileName,null,"init");
								}
							}

						}.execute();

					} else {

						// Runs after the dialog's OK button and sends the user to the purchase
						// screen; since onPause finishes this activity, returning does not come
						// back here.
						final OnFinishListener listener = new OnFinishListener() {
							public void onFinish() {
								Intent intent = new Intent(
										DetailActivityNew.this,
										PurchaseActivityNew.class);
								startActivity(intent);
							}
						};

						// mgs is empty, so the text view keeps the message defined in the dialog
						// layout.
						String mgs = "";
						dialog = new Dialog(DetailActivityNew.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setCanceledOnTouchOutside(false);

						dialog.setContentView(R.layout.detail_custom_dialog_new);
						dialog.getWindow().setBackgroundDrawableResource(
								R.drawable.detail_dialog_bg);

						// set size
						LinearLayout layout = (LinearLayout) dialog
								.findViewById(R.id.dialog_layout);
						ViewGroup.LayoutParams layoutParams = layout
								.getLayoutParams();
						// The dialog is 69% of screen width with a height of 0.646 of that, for
						// example 745 by 481 px on a 1080 px screen.
						layoutParams.width = (int) (screenWidth * 0.69);
						layoutParams.height = (int) (screenWidth * 0.69 * 0.646);
						layout.setLayoutParams(layoutParams);

						// set text
						TextView textView = (TextView) dialog
								.findViewById(R.id.detail_main_text);
						if (!TextUtils.isEmpty(mgs)) {
							textView.setText(mgs);
						}
						// set button
						Button okbtn = (Button) dialog
								.findViewById(R.id.detail_yes_button);
						okbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25);
						okbtn.setTypeface(SysApplication.fontTypeface, Typeface.BOLD);
						okbtn.setTextColor(getResources().getColor(
								R.color.color_item_details_button_text));
						okbtn.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.dismiss();
								listener.onFinish();
							}
						});
						// The OK button is 80% of the dialog width and an eighth of that tall, for
						// example 596 by 74 px on a 1080 px screen.
						DisplayConfig.applySize(
								okbtn,
								(int) (screenWidth * 0.69 * 0.8),
								(int) (screenWidth * 0.69 * 0.8 * 0.125));

						ImageButton close_btn = (ImageButton) dialog
								.findViewById(R.id.detail_close_button);
						close_btn
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										dialog.dismiss();
									}
								});

						dialog.show();

					}
				}
			});

		} else if (itemData.get("isBuy").equals("1")) {

			// Bought items work on the full item link rather than the preview link, with the file
			// under the Download subfolder from getDownloadFile.
			final String itemLink = itemData.get("item_link").toString();
			String file_name = fileNameFromUrl(itemLink);
			
			final File file = getDownloadFile(file_name);

			// Images and zips get an "open" label and a wallpaper button; for type ids 7 and 11
			// the wallpaper button is hidden and gets no listener.
			if (itemData.get("item_mime_type_name").equals("Image") || itemData.get("item_mime_type_name").equals("Zip")) {

				redeemButton.setText(R.string.rewards_btn_open);

				wallpaperButton.setVisibility(View.VISIBLE);
				if (!itemData.get("item_type_id").equals("7") && !itemData.get("item_type_id").equals("11")) {
					wallpaperButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
							File f = file;
							if (itemData.get("item_type_id").equals("11")){
								String s = file.getName();
								String ss = s.substring(
										4, s.indexOf("_"));
								f = new File(
										Environment.getExternalStorageDirectory()
												+ "/.velrivio/stickers/"
												+ ss,
										file.getName());
							}
							Log.d(TAG5,"file ==" +f.getPath());
							if (!f.exists()) {
								startDownload(itemLink, fileNameFromUrl(itemLink), f, "wallpaper");
							} else {
								applyFile(f, "wallpaper");
							}
						}
					});

				} else {
					wallpaperButton.setVisibility(View.GONE);
				}

			} else {
				// Other mime types get a "play" label, and audio also shows the ringtone button.
				redeemButton.setText(R.string.rewards_btn_play);

				if (itemData.get("item_mime_type_name").equals("Audio")) {
					ringtoneButton.setVisibility(View.VISIBLE);
					ringtoneButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							File f = file;
							if (itemData.get("item_type_id").equals("11")){
								String s = file.getName();
								String ss = s.substring(
										4, s.indexOf("_"));
								f = new File(
										Environment.getExternalStorageDirectory()
												+ "/.velrivio/stickers/"
												+ ss,
										file.getName());
							}
							Log.d(TAG5,"file ==" +f.getPath());
							if (!f.exists()) {
								startDownload(itemLink, fileNameFromUrl(itemLink), f, "ringtone");
							} else {
								applyFile(f, "ringtone");
							}
						}
					});
				}
			}

			// The main button downloads the item if needed, otherwise opens or plays it through
			// applyFile with no action.
			redeemButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// prepare file
					File f = file;
					if (itemData.get("item_type_id").equals("11")){
						String s = file.getName();
						String ss = s.substring(
								4, s.indexOf("_"));
						f = new File(
								Environment.getExternalStorageDirectory()
										+ "/.velrivio/stickers/"
										+ ss,
								file.getName());
					}
					Log.d(TAG5,"file ==" +f.getPath());
					if (!f.exists()) {
						startDownload(itemLink, fileNameFromUrl(itemLink), f, "");
					} else {
						applyFile(f, "");
					}
				}
			});
		}
	}

	/**
	 * Derives a local file name from a link: a link ending in "/media/My%20Song.mp3?x=1" gives
	 * "My%20Song.mp3", which decodes to "My Song.mp3".
	 */
	static String fileNameFromUrl(String preview_image_link) {
		String last_word = preview_image_link.substring(
				preview_image_link.lastIndexOf("/") + 1,
				preview_image_link.length());
		// Strips the query string at the last "?" before decoding, so an encoded "%3F" inside the
		// name is not cut.
		if (last_word.indexOf("?") >= 0) {
			last_word = last_word.substring(0, last_word.lastIndexOf("?"));
		}
		try {
			// If decoding fails the raw, still-encoded segment is kept.
			last_word = URLDecoder.decode(last_word, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG5, "error ==" + e);
		}
		// A second cut after decoding drops any encoded slash, so "a%2Fb.png" ends as "b.png".
		last_word = last_word.substring(last_word.lastIndexOf('/') + 1);
		return last_word;
	}

	/**
	 * Returns a file in a public Download subfolder named from the package name's last segment
	 * after skipping its first four characters, for example "x.y.abcdwxyz" gives "wxyz"; the
	 * folder is created when missing, and startDownload writes to this same path.
	 */
	final File getDownloadFile(String file_name) {
		String Name = this.getPackageName();
		File destination1 = new File(
				Environment.getExternalStorageDirectory() + "/Download", Name.substring(Name.lastIndexOf(".") + 5));
		if (!destination1.exists()) {
			destination1.mkdirs();
		}
		return new File(destination1, file_name);
	}

	MediaPlayer mediaPlayer;

	/**
	 * Acts on a local file according to the item's mime type and the action: audio becomes a
	 * ringtone or plays, video opens the video screen, and images or zips go to the wallpaper
	 * chooser, the sticker screen or the in-page preview.
	 */
	final void applyFile(File file, String action) {
		if (itemData.get("item_mime_type_name").equals("Audio")) {

			// Registers the audio in the media store as a ringtone, copies the file's bytes into
			// that entry and makes it the default ringtone.
			if (action.equals("ringtone")) {
				
				ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
                values.put(MediaStore.MediaColumns.TITLE, itemData.get("item_info").toString());
                values.put(MediaStore.MediaColumns.MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName())));
                values.put(MediaStore.MediaColumns.SIZE, file.length());
                values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.artistName));
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                values.put(MediaStore.Audio.Media.IS_ALARM, false);
                values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                
                //Insert it into the database
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                // The lookup targets the file's path inside the public Ringtones folder, which is
                // where RELATIVE_PATH puts the inserted entry.
                Uri newUri = null;
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES) + "/" + file.getName();
                Cursor c = this.getContentResolver().query(uri,
                        null,
                        MediaStore.MediaColumns.DATA + "=?",
                        new String[]{path}, null);
                // If a row already exists, its position in RingtoneManager's list is found by
                // matching _ID, because getRingtoneUri takes a position rather than an id.
                if (c.getCount()>0){
                    RingtoneManager ringtoneManager = new RingtoneManager(this.getApplicationContext());
                    Cursor c2 = ringtoneManager.getCursor();
                    c.moveToFirst();
                    c2.moveToFirst();
                    int ringtoneManagerposition = 0;
                    while (!c2.isAfterLast()){
                        if (!(c2.getLong(c2.getColumnIndex(MediaStore.Audio.Media._ID))==c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID)))){
                            c2.moveToNext();
                            ringtoneManagerposition++;
                            continue;
                        }
                        newUri = ringtoneManager.getRingtoneUri(ringtoneManagerposition);
                        break;
                    }
                    // An existing row that RingtoneManager does not list is deleted and inserted
                    // again with these values, so newUri points to a ringtone-flagged entry.
                    if (newUri==null){
                        this.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
                        newUri = this.getContentResolver().insert(uri, values);
                    }
                    c2.close();
                }else{
                    newUri = this.getContentResolver().insert(uri, values);
                }
				c.close();
				if (newUri != null) {
					// Writing the bytes through the content resolver fills the media store entry;
					// if the copy fails the entry is still set as the default.
					try (OutputStream out = getContentResolver().openOutputStream(newUri)) {
						Files.copy(file.toPath(), out);
					} catch (IOException e) {
						e.printStackTrace();
					}
					RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(),
							RingtoneManager.TYPE_RINGTONE,
							newUri);
		            Toast.makeText(this, getString(R.string.rewards_btn_set_ringtone), Toast.LENGTH_LONG)
			            .show();
				}
			} else {

				// Plain playback: any previous player is released first, so only one file plays at
				// a time.
				String path = file.getPath();
				if (!TextUtils.isEmpty(path)) {

					if (mediaPlayer != null) {
						mediaPlayer.release();
					}

					mediaPlayer = new MediaPlayer();
					mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					try {
						mediaPlayer.setDataSource(path);
					} catch (IOException e) {
						e.printStackTrace();
						mediaPlayer.release();
						mediaPlayer = null;
						return;
					}

					// Both listeners use the field rather than the callback argument, and
					// completion nulls the field so releaseMediaPlayer later skips it.
					mediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
									tracker.abandonFocus(mediaPlayer);
									mediaPlayer.release();
									mediaPlayer = null;
								}
							});

					mediaPlayer
							.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer player) {
									mediaPlayer.start();
									tracker.requestFocus(mediaPlayer);
								}
							});

					// Preparing asynchronously keeps the UI thread free; playback and the audio
					// focus request happen in onPrepared.
					mediaPlayer.prepareAsync();
				}
			}

		} else if (itemData.get("item_mime_type_name").equals("Video")) {
			String videoPath = file.getPath();
			if (!TextUtils.isEmpty(videoPath)) {
				Intent intent = new Intent(this, DetailVideoActivity.class);
				intent.putExtra("video_path", videoPath);
				startActivity(intent);
			}
		} else if (itemData.get("item_mime_type_name").equals("Image") || itemData.get("item_mime_type_name").equals("Zip")) {
			// Wallpaper offers the file to any app that handles ACTION_ATTACH_DATA for images,
			// through a chooser.
			if (action.equals("wallpaper")) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setDataAndType(Uri.fromFile(file), "image/*");
				intent.putExtra("mimeType", "image/*");
				startActivity(Intent.createChooser(intent, getResources()
						.getText(R.string.rewards_btn_set) + ":"));
			} else {
				// Sticker files are copied into a set folder and the sticker or comment screen is
				// opened with the set's path.
				if (itemData.get("item_type_id").equals("11")) {
					
					File stickerDir;
					
					String file_name = file.getName()
							.substring(
									0,
									file.getName().lastIndexOf("."));
					String set = "";
					String user = "";
					String dir_type = "";
					
					// A name without its extension must split into exactly three parts; for
					// example "abcdjohn_set1_01" gives user "john", set "set1" and subfolder "f",
					// while any third part other than "01" gives "c"; otherwise all three stay
					// empty and the path has empty segments.
					String[] file_name_info = file_name.split("_");
					if (file_name_info.length == 3) {
						user = file_name_info[0].substring(4);
						set = file_name_info[1];
						dir_type = (file_name_info[2].equals("01"))?"f":"c";
					}
					stickerDir = new File(
							Environment.getExternalStorageDirectory()
									+ "/.velrivio/stickers/"
									+ user + "/" + set, dir_type);
					
					file_name = file.getName()
							.substring(
									0,
									file.getName().lastIndexOf("."));
					set = "";
					user = "";
					dir_type = "";
					
					file_name_info = file_name
							.split("_");
					if (file_name_info.length == 3) {
						user = file_name_info[0].substring(
								4);
						set = file_name_info[1];
						dir_type = (file_name_info[2].equals("01"))?"f":"c";
					}
					
					File targetFile = new File(
							Environment.getExternalStorageDirectory()
									+ "/.velrivio/stickers/"
									+ user + "/" + set + "/" + dir_type);
					Log.d(TAG5,"targetFile ==" +targetFile);
					// The copy happens only when the target folder is missing or empty, so an
					// already unpacked set is not copied again.
					if (!(targetFile.exists()&&targetFile.listFiles().length>0)) {
					FileUtils.copyFile(
							file, stickerDir.getPath());
					}
					
					//Set Path
					String filePath = stickerDir.getParent();
					
					//Redirect to previous screen
					Intent intent = null;
					// The caller is chosen by the "fromActivity" extra: a case-insensitive
					// "CommentActivity" returns there, anything else opens the sticker screen, and
					// both receive the set folder, the parent of the subfolder.
					if (getIntent()!=null && getIntent().hasExtra("fromActivity") && "CommentActivity".equalsIgnoreCase(getIntent().getExtras().getString("fromActivity"))){
						intent = new Intent(DetailActivityNew.this,CommentActivity.class);	
					}
					else {
						intent = new Intent(DetailActivityNew.this,ArticonActivity.class);	
					}
					intent.putExtra("stickerFilePath", filePath);
					startActivity(intent);

				} else {
					((RelativeLayout) findViewById(R.id.detail_footer_layout))
							.setVisibility(View.GONE);
					// Other images hide the footer and show the full file at 90% of screen width,
					// passing the type id so that types 5 and 7 are drawn as the image rather than
					// the background.
					loadPreview(file, (int) (screenWidth * 0.9),
							Integer.parseInt(itemData.get("item_type_id")
									.toString()));
				}
			}
		}
	}

	/**
	 * Request code 101 handles a ringtone picker result by making the picked URI the default
	 * ringtone; a null URI or a result other than OK is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 101:
				Uri newUri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (newUri != null) {
					newUri.toString();
					RingtoneManager.setActualDefaultRingtoneUri(getBaseContext(),
							RingtoneManager.TYPE_RINGTONE,
							newUri);
				}
				break;
			}
		}
	}

	/**
	 * Shows a bitmap file in previewImage, sized to the given width with its height from the
	 * image's aspect ratio; when the file is missing it downloads first and does the same layout
	 * in the callback.
	 */
	private void loadPreview(final File file, final int width, final int item_type_id) {
		if (file.exists()) {
			
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			Drawable drawable = new BitmapDrawable(bitmap);
			int height = 0;
			int imageWidth = 0;

			// Types 5 and 7 set the bitmap as the image content; all others set it as the view
			// background.
			switch (item_type_id) {
			case 5:
			case 7:
				previewImage.setImageBitmap(bitmap);
				break;
			default:
				previewImage.setBackgroundDrawable(drawable);
				break;
			}

			// If decoding fails both sizes stay 0, and (double) 0 / 0 is NaN, which casts to a
			// height of 0.
			if (bitmap != null) {
				height = bitmap.getHeight();
				imageWidth = bitmap.getWidth();
			}
			MarginLayoutParams params = (MarginLayoutParams) previewImage
					.getLayoutParams();
			params.bottomMargin = (int) (width * 0.03);
			params.topMargin = (int) (width * 0.03);
			params.leftMargin = (int) (width * 0.03);
			params.rightMargin = (int) (width * 0.03);
			// For example width 700 with a 400 by 300 bitmap gives height 525 and margins of 21 px
			// on each side.
			params.height = (int) ((width * ((double) height / imageWidth)));
			params.width = width;
			previewImage.setLayoutParams(params);

		} else {

			// The progress bar is shown here and passed to the download task.
			ProgressBar progressBar = (ProgressBar) findViewById(R.id.detail_progressBar1);
			progressBar.setVisibility(View.VISIBLE);

			ResultCallback callback = new ResultCallback(){
				@Override
				public void onResult(String callBack) {
					Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
					Drawable drawable = new BitmapDrawable(bitmap);
					int height = 0;
					int imageWidth = 0;

					switch (item_type_id) {
					case 5:
					case 7:
						previewImage.setImageBitmap(bitmap);
						break;
					default:
						previewImage.setBackgroundDrawable(drawable);
						break;
					}
					if (bitmap != null) {
						height = bitmap.getHeight();
						imageWidth = bitmap.getWidth();
					}

					MarginLayoutParams params = (MarginLayoutParams) previewImage.getLayoutParams();
					params.bottomMargin = (int) (width * 0.03);
					params.topMargin = (int) (width * 0.03);
					params.leftMargin = (int) (width * 0.03);
					params.rightMargin = (int) (width * 0.03);
					params.height = (int) ((double) height / imageWidth * width);
					params.width = width;
					previewImage.setLayoutParams(params);
				}
			};

			ImageDownloadTask task = new ImageDownloadTask(this.sessionHelper,itemData.get("preview_image").toString(),file,callback,progressBar);
			task.execute();
		}
	}

	/**
	 * Handles the completion broadcast for downloadId: it reads the row's status, dismisses the
	 * progress dialog and, on success, applies the pending file with the stored action.
	 */
	private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
			if (downloadId == referenceId) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				Cursor cursor = downloadManager.query(query);
				String downloadStatus = "";
				// An empty cursor leaves the status empty, which falls to the failure toast below.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
					int status = cursor.getInt(columnIndex);

					int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
					int reason = cursor.getInt(columnReason);

					int filenameIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					String filename = cursor.getString(filenameIndex);

					switch (status) {
					case DownloadManager.STATUS_SUCCESSFUL:
						downloadStatus = "STATUS_SUCCESSFUL";
						break;
					case DownloadManager.STATUS_PAUSED:
						downloadStatus = "STATUS_PAUSED";
						break;
					case DownloadManager.STATUS_PENDING:
						downloadStatus = "STATUS_PENDING";
						break;
					case DownloadManager.STATUS_RUNNING:
						downloadStatus = "STATUS_RUNNING";
						break;
					case DownloadManager.STATUS_FAILED:
						downloadStatus = "STATUS_FAILED";
						break;
					}
				}
				cursor.close();
				
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				Log.d(TAG5,"playFile=="+playFile+" ,playSetType=="+playSetType);
				if (downloadStatus.equals("STATUS_SUCCESSFUL")) {
					// A null file or the "init" type means the download was only meant to fetch
					// the file, so nothing is opened; both fields are then reset.
					if (playFile != null&&!playSetType.equals("init")) {
						applyFile(playFile, playSetType);
					}
					playFile = null;
					playSetType = "init";
				}else{
					// Any status other than successful, including paused, pending or running,
					// shows the retry toast and leaves playFile and playSetType as they were.
					Toast.makeText(context, "please download again...", Toast.LENGTH_LONG).show();
				}
			}
		}
	};
	/**
	 * Pending file and action for downloadReceiver; startDownload sets them and a successful
	 * completion resets them to null and "init".
	 */
	File playFile = null;
	String playSetType = "init";

	/**
	 * Enqueues the link with DownloadManager over mobile or Wi-Fi without roaming, saving into the
	 * same folder that the click handlers check, and records the file and action to apply when the
	 * download finishes.
	 */
	final void startDownload(String mediaLink, String file_name, File file, String setType) {

		playFile = file;
		playSetType = setType;
		downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
		Uri uri = Uri.parse(mediaLink);
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		request.setTitle(getString(R.string.please_wait));
		
		String destinationPath;
		String Name = getPackageName();
		// Sticker items, type id 11, go to the sticker folder named by the characters from index 4
		// to the first underscore; all others go to the same Download subfolder that
		// getDownloadFile returns.
		if (itemData.get("item_type_id").equals("11")) {
			destinationPath = "/.velrivio/stickers/"
					+ file_name.substring(4,
							file_name.indexOf("_"));
		} else{
			destinationPath = "/Download/"+ Name.substring(Name.lastIndexOf(".") + 5);
		}
		request.allowScanningByMediaScanner();
		request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + destinationPath, file_name)));
		// Overwrites the previous id, so the receiver reacts only to the newest download.
		downloadId = downloadManager.enqueue(request);

		// The progress dialog appears only while the flag is false and stays up until
		// downloadReceiver or onPause dismisses it.
		if (!app.isActivityVisible) {
			progressDialog = ProgressDialog.show(DetailActivityNew.this,
					getString(R.string.please_wait),
					getString(R.string.loading_content), false);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
	}

	/**
	 * Plays mediaUrl onto surfaceHolder each time a surface is created, releasing any earlier
	 * player first; setup errors are logged and the player is left unprepared.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setDataSource(mediaUrl);
			mediaPlayer.setDisplay(surfaceHolder);

			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {
							tracker.abandonFocus(mediaPlayer);
							mediaPlayer.release();
							mediaPlayer = null;
						}
					});

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer player) {
							mediaPlayer.start();
							tracker.requestFocus(mediaPlayer);
						}
					});

			mediaPlayer.prepareAsync();

		} catch (IOException e) {
			Log.e(TAG5, "error==" + e);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Can be called repeatedly: after the first call the field is null and later calls do nothing.
	 */
	final void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			tracker.abandonFocus(mediaPlayer);
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

}
