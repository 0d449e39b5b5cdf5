/*
 * Builds one page of the main pager from the map at SharingPagerManager.songImageList[position],
 * choosing the page type by which key the map holds. The order is PagerAds (an ad view),
 * socialMedia (a browser page), whiteLabelSocialMedia (social list or gallery), sticker (sticker
 * panel), and otherwise an image-and-lyrics page. Most state is shared through
 * SharingPagerManager's static fields, which this fragment both reads and writes. newInstance must
 * be used so onCreate can read the position before onCreateView runs. onDestroyView detaches the
 * shared WebView and recycles the bitmap, and onDestroy cancels the button-hiding task.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mopub.mobileads.MoPubView;

import quarador.android.a032brycevine.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.aggregate.ServerContentManager;
import mobi.quarador.music.aggregate.SocialItem;
import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.articon.ArticonRepository;
import mobi.quarador.music.standard.browser.BrowserNavigator;
import mobi.quarador.music.standard.history.HistoryCache;
import mobi.quarador.music.standard.BrowserConfig;
import mobi.quarador.music.standard.util.CallerLogger;
import mobi.quarador.music.standard.util.ScrollViewExt;
import mobi.quarador.music.standard.util.SharePopupWindow;
import mobi.quarador.music.standard.util.WebViewHelper;
import mobi.quarador.music.standard.util.extendobject.TypefaceTextView;

public class MainPageFragment extends Fragment {
	protected static final String simpleName = MainPageFragment.class
			.getSimpleName();

	/**
	 * Static, so shared by every page. Only the current page can create it, and only while it is
	 * null, so later pages skip the share-button flash until onDestroy clears it.
	 */
	private static Handler handler = null;

	/**
	 * Kept so onDestroy can remove this page's pending hide task from the shared handler.
	 */
	private HideButtonRunnable hideTask;
	/**
	 * Index into SharingPagerManager.songImageList, read from the arguments in onCreate.
	 */
	int position;
	/**
	 * Taken from the page's BrowserConfig rather than created here, so it outlives this fragment
	 * and is removed from container in onDestroyView.
	 */
	WebView webView;
	private RelativeLayout container;
	private String videoId = null;
	/**
	 * Social items for the video page; each card's click listener looks its item up in this list
	 * by loop index.
	 */
	List<SocialItem> videos;
	/**
	 * Created only on the history page, so it stays null on every other page; SuggestionTask fills
	 * it.
	 */
	ArrayAdapter<String> suggestionAdapter;

	/**
	 * Decoded page image, recycled in onDestroyView.
	 */
	private Bitmap bitmap;

	/**
	 * Increments the counter stored under the given key, starting at 1.
	 */
	static void incrementCount(Map<String, Integer> counts, String key) {
		// Example: an absent key is stored as 1, and a key holding 4 becomes 5.
		if (counts.containsKey(key)) {
			counts.put(key, counts.get(key).intValue() + 1);
		} else {
			counts.put(key, 1);
		}
	}

	/**
	 * Copies the page's raw image resource into the given file in the app's
	 * private files directory.
	 */
	static void copyImageToFile(MainPageFragment fragment, File file) {
		// The raw resource id is the Integer stored under index in this page's map, the same image
		// onCreateView decodes.
		InputStream input = fragment.getResources().openRawResource(
				((Integer) SharingPagerManager.songImageList.get(
						fragment.position).get("index")).intValue());
		OutputStream output = null;
		try {
			// openFileOutput takes only the file name and writes into the app's private files
			// directory, so the file passed in should live in getFilesDir() for the caller's
			// exists() check to see the copy.
			output = fragment.getActivity().openFileOutput(
					file.getName(), Context.MODE_PRIVATE);
			// Copies in 1 KB chunks; read returns -1 at end of stream, and a 0 result also ends
			// the loop.
			byte[] buffer = new byte[1024];
			while (true) {
				int read = input.read(buffer);
				if (read <= 0) {
					break;
				}
				output.write(buffer, 0, read);
			}
			// These closes run on success; the finally block closes again so streams are released
			// when an exception skips these lines.
			output.close();
			input.close();
		} catch (FileNotFoundException e) {
			new StringBuilder("FileNotFoundException ==").append(e);
			CallerLogger.logCaller();
			// A failed copy deletes the partial file, so the caller's exists() check reports
			// failure instead of sharing a truncated image.
			file.delete();
		} catch (IOException e) {
			new StringBuilder("IOException ==").append(e);
			CallerLogger.logCaller();
			file.delete();
		} finally {
			closeQuietly(output);
			closeQuietly(input);
		}
		new StringBuilder("file===").append(file.getAbsolutePath());
		CallerLogger.logCaller();
	}

	/**
	 * Ignores a null stream and logs an IOException instead of throwing, so cleanup in finally
	 * cannot replace an earlier exception.
	 */
	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			CallerLogger.logCaller();
		}
	}

	/**
	 * Factory method for this fragment class. Constructs a new fragment for the
	 * given page number.
	 */
	public static MainPageFragment newInstance(int position) {
		MainPageFragment fragment = new MainPageFragment();
		Bundle args = new Bundle();
		// The key val is what onCreate reads back.
		args.putInt("val", position);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * When creating, retrieve this instance's number from its arguments.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment created without arguments falls back to position 1.
		position = getArguments() != null ? getArguments().getInt("val") : 1;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {

		// The ad view is kept in the shared list and may still be attached to an earlier parent.
		// It is detached first because adding a view that already has a parent throws.
		MoPubView adView = (MoPubView) SharingPagerManager.songImageList.get(
				position).get("PagerAds");
		final View view;
		if (adView != null) {
			ViewGroup parent = (ViewGroup) adView.getParent();
			if (parent != null) {
				parent.removeView(adView);
			}
			view = adView;
		} else if (SharingPagerManager.songImageList.get(position).get(
				"socialMedia") != null) {
			// Browser page: the BrowserConfig supplies both the URL that picks the layout and the
			// WebView to embed.
			BrowserConfig browser = (BrowserConfig) SharingPagerManager.songImageList
					.get(position).get("socialMedia");

			// The new navigator is not stored here.
			new BrowserNavigator(browser);

			// The toolbar buttons are looked up in the activity, not in this page's view. They are
			// handed to BrowserNavigator through static fields, so the browser page built last
			// sets them, and the home button goes into refreshButton.
			ImageButton backButton = (ImageButton) getActivity().findViewById(
					R.id.btnBrowserBack);
			ImageButton forwardButton = (ImageButton) getActivity()
					.findViewById(R.id.btnBrowserForward);

			ImageButton homeButton = (ImageButton) getActivity().findViewById(
					R.id.btnBrowserHome);

			BrowserNavigator.backButton = backButton;
			BrowserNavigator.forwardButton = forwardButton;
			BrowserNavigator.refreshButton = homeButton;

			/**
			 * The following conditionals look for one of the following options
			 * for the view to choose from: 1. View to show the local history
			 * database 2. A local webview of embedded youtube video(s)
			 * 
			 */

			if (browser.url.equals(getActivity().getString(R.string.local_link))) {
				view = inflater.inflate(
						R.layout.webview_layout_main_history,
						container, false);
			} else if (browser.url.equals(getActivity().getString(
					R.string.local_youtube_link))) {
				view = inflater.inflate(
						R.layout.webview_layout_main_youtube,
						container, false);
			} else {
				view = inflater.inflate(R.layout.webview_layout_main,
						container, false);
			}

			// Container which will contain the WebViews and other views

			this.container = (RelativeLayout) view
					.findViewById(R.id.webView_container);
			// The WebView belongs to the BrowserConfig and survives this view, which is why
			// onDestroyView removes it from container before the view goes away.
			webView = browser.webView;

			webView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));

			this.container.addView(webView);
			final LinearLayout headerLayout = (LinearLayout) view
					.findViewById(R.id.webView_header_layout);

			// History page: shows the header with a search bar wired to live suggestions and fills
			// the history table from HistoryCache.
			if (browser.url.equals(getActivity().getString(R.string.local_link))) {
				webView.setTag("HistoryUrlPage");
				headerLayout.setVisibility(View.VISIBLE);
				final AutoCompleteTextView searchBar = (AutoCompleteTextView) view
						.findViewById(R.id.webView_search);
				searchBar.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Done, search and the null action (sent for a hardware Enter key) all
						// submit. Submission is handed to MainPageFragment$9, then the keyboard is
						// hidden and focus cleared so the focus listener does not reopen it.
						if (actionId == EditorInfo.IME_ACTION_DONE
								|| actionId == EditorInfo.IME_NULL
								|| actionId == EditorInfo.IME_ACTION_SEARCH) {
							new MainPageFragment$9(MainPageFragment.this, searchBar, headerLayout).onEditorAction(v, actionId, event);
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									searchBar.getWindowToken(), 0);
							searchBar.clearFocus();

							return true;
						}
						// Other actions return false so the default editor handling still runs.
						return false;
					}
				});

				searchBar.addTextChangedListener(new TextWatcher() {
					// At most one suggestion request is kept per search bar. Cancelling it before
					// each edit means a cancelled task's result is not passed to onPostExecute, so
					// an older query's reply is dropped if it has not arrived yet.
					SuggestionTask task;

					@Override
					public void afterTextChanged(Editable arg0) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						if (task != null && !task.isCancelled()) {
							task.cancel(true);
						}
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Every change, including deleting down to an empty field, sends the full
						// current text as a new query.
						task = new SuggestionTask(MainPageFragment.this);
						task.execute(s.toString());
					}
				});

				searchBar
						.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								// Gaining focus asks the input method to show the keyboard; losing
								// focus does nothing here.
								if (hasFocus) {

									InputMethodManager imm = (InputMethodManager) getActivity()
											.getSystemService(
													Context.INPUT_METHOD_SERVICE);
									imm.toggleSoftInput(
											InputMethodManager.SHOW_IMPLICIT,
											0);

								}
							}
						});

				// setup ui
				Typeface tf = SysApplication.fontTypeface;
				searchBar.setTypeface(tf);

				// Starts with an empty list that SuggestionTask replaces after each query.
				suggestionAdapter = new SuggestionAdapter(this, getActivity(),
						new ArrayList<String>(), tf);

				searchBar.setAdapter(suggestionAdapter);

				TableLayout tableLayout = (TableLayout) view
						.findViewById(R.id.webView_table_layout);
				// The table is filled from the history cache and given the BrowserConfig.
				HistoryCache.getInstance().fillHistoryTable(tableLayout,
						browser);

			} else if (browser.url.equals(getActivity().getString(
					R.string.local_youtube_link))) {

				/*
				 * Show the videos from the server
				 */
				webView.setVisibility(View.GONE);
				LinearLayout videoViewLayout = (LinearLayout) view
						.findViewById(R.id.webView_videoview_layout);
				videoViewLayout.setVisibility(View.VISIBLE);

				// The scroll view wraps one vertical layout holding, per video, a frame (player
				// plus overlay) followed by a title-and-content block.
				ScrollView sv = new ScrollView(getActivity());
				sv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				LinearLayout mainYoutubeLayout = new LinearLayout(
						getActivity());
				mainYoutubeLayout.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				mainYoutubeLayout.setOrientation(LinearLayout.VERTICAL);
				mainYoutubeLayout.setGravity(Gravity.CENTER_VERTICAL);
				int width = (SharingPagerManager.screenWidth);
				// Players span the screen width at a 0.54 height ratio; for example a 1080 px wide
				// screen gives 1080 x 583 after truncation.
				int height = ((int) (SharingPagerManager.screenWidth * .54));

				videos = ServerContentManager.getInstance()
						.getLocalSocialItems();
				// if social posts contain videos
				if (!videos.isEmpty()) {

					// One card per item, in list order.
					for (int i = 0; i < videos.size(); i++) {
						FrameLayout mainVideoLayout = new FrameLayout(
								getActivity());
						mainVideoLayout
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT));

						WebView YouTubeWebView = new WebView(getActivity());

						YouTubeWebView
								.setLayoutParams(new ViewGroup.LayoutParams(
										width, height));
						YouTubeWebView.setBackgroundColor(Color.TRANSPARENT);
						YouTubeWebView.setLayerType(View.LAYER_TYPE_HARDWARE,
								null);

						new WebViewHelper();
						WebViewHelper.setupWebView(YouTubeWebView);
						// videoId is overwritten on every pass, so after the loop it holds the
						// last item's key until a card is tapped.
						videoId = videos.get(i).keyId;
						String html = WebViewHelper.buildYouTubeEmbed(videoId);

						YouTubeWebView.loadData(html, "text/html", null);

						// Added to the same FrameLayout after the WebView, so this transparent
						// view sits on top and receives taps instead of the embedded player.
						ImageView YoutubeImageView = new ImageView(
								getActivity());
						YoutubeImageView
								.setLayoutParams(new ViewGroup.LayoutParams(
										width, height));
						YoutubeImageView
								.setBackgroundColor(Color.TRANSPARENT);
						// Copied into a final local so each listener keeps its own index rather
						// than the loop's final value.
						final int videoIndex = i;
						YoutubeImageView
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Records the tapped item's key in videoId before handing
										// the click to MainPageFragment$12.
										videoId = videos.get(videoIndex).keyId;
										new MainPageFragment$12(MainPageFragment.this, videoIndex).onClick(v);
									}
								});

						LinearLayout videoTitlesFrame = new LinearLayout(
								getActivity());
						videoTitlesFrame
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.MATCH_PARENT,
										ViewGroup.LayoutParams.MATCH_PARENT));
						videoTitlesFrame
								.setOrientation(LinearLayout.VERTICAL);
						videoTitlesFrame.setGravity(Gravity.TOP
								| Gravity.CENTER_HORIZONTAL);

						TypefaceTextView videoTitleTextView = new TypefaceTextView(
								getActivity());
						videoTitleTextView
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						videoTitleTextView.setGravity(Gravity.TOP
								| Gravity.CENTER_HORIZONTAL);
						videoTitleTextView
								.setTextColor(getResources().getColor(
										R.color.secondary_color));
						videoTitleTextView.setTypeface(
								videoTitleTextView.getTypeface(), Typeface.BOLD);
						videoTitleTextView.setText(videos.get(i).title);

						TypefaceTextView videoContentTextView = new TypefaceTextView(
								getActivity());
						videoContentTextView
								.setLayoutParams(new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						videoContentTextView.setGravity(Gravity.TOP
								| Gravity.CENTER_HORIZONTAL);
						videoContentTextView
								.setTextColor(getResources().getColor(
										R.color.secondary_color));
						videoContentTextView.setText(videos.get(i).content);

						mainVideoLayout.addView(YouTubeWebView);
						mainVideoLayout.addView(YoutubeImageView);
						videoTitlesFrame.addView(videoTitleTextView);
						videoTitlesFrame.addView(videoContentTextView);
						mainYoutubeLayout.addView(mainVideoLayout);
						mainYoutubeLayout.addView(videoTitlesFrame);

					}
					sv.addView(mainYoutubeLayout);
					videoViewLayout.addView(sv);

				} else {
					// Dummy Video Embed

					FrameLayout mainVideoLayout = new FrameLayout(getActivity());
					// With no server items, a single placeholder card is built the same way, with
					// its video key, title and content taken from string resources.
					mainVideoLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

					WebView YouTubeWebView = new WebView(getActivity());

					YouTubeWebView
							.setLayoutParams(new ViewGroup.LayoutParams(
									width, height));
					YouTubeWebView.setBackgroundColor(Color.TRANSPARENT);
					YouTubeWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

					new WebViewHelper();
					WebViewHelper.setupWebView(YouTubeWebView);
					String html = WebViewHelper
							.buildYouTubeEmbed(getResources().getString(
									R.string.youtube_link_keyword));

					YouTubeWebView.loadData(html, "text/html", null);

					ImageView YoutubeImageView = new ImageView(getActivity());
					YoutubeImageView.setLayoutParams(new ViewGroup.LayoutParams(
							width, height));
					YoutubeImageView.setBackgroundColor(Color.TRANSPARENT);

					YoutubeImageView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new MainPageFragment$13(MainPageFragment.this).onClick(v);
						}
					});

					LinearLayout videoTitlesFrame = new LinearLayout(
							getActivity());
					videoTitlesFrame.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					videoTitlesFrame.setOrientation(LinearLayout.VERTICAL);
					videoTitlesFrame.setGravity(Gravity.TOP
							| Gravity.CENTER_HORIZONTAL);

					TypefaceTextView videoTitleTextView = new TypefaceTextView(
							getActivity());
					videoTitleTextView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					videoTitleTextView.setGravity(Gravity.TOP
							| Gravity.CENTER_HORIZONTAL);
					videoTitleTextView.setTextColor(getResources().getColor(
							R.color.secondary_color));
					videoTitleTextView.setTypeface(videoTitleTextView.getTypeface(),
							Typeface.BOLD);
					videoTitleTextView.setText(getResources().getString(
							R.string.local_youtube_title));

					TypefaceTextView videoContentTextView = new TypefaceTextView(
							getActivity());
					videoContentTextView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					videoContentTextView.setGravity(Gravity.TOP
							| Gravity.CENTER_HORIZONTAL);
					videoContentTextView.setTextColor(getResources().getColor(
							R.color.secondary_color));
					videoContentTextView.setText(getResources().getString(
							R.string.local_youtube_content));

					mainVideoLayout.addView(YouTubeWebView);
					mainVideoLayout.addView(YoutubeImageView);
					videoTitlesFrame.addView(videoTitleTextView);
					videoTitlesFrame.addView(videoContentTextView);
					mainYoutubeLayout.addView(mainVideoLayout);
					mainYoutubeLayout.addView(videoTitlesFrame);

					sv.addView(mainYoutubeLayout);
					videoViewLayout.addView(sv);

				}

			}

			// On the history page the shared WebView is shown only after it has moved off the
			// local history link; a WebView with no URL yet also counts as moved. While it is
			// still on that link it is hidden so the history table shows. Other browser pages keep
			// their current visibility.
			final String baseUrl = getActivity().getString(R.string.local_link);
			if (baseUrl.equals(browser.url) && !baseUrl.equals(webView.getUrl())) {
				webView.setVisibility(View.VISIBLE);
			} else {
				if (baseUrl.equals(browser.url)) {
					webView.setVisibility(View.GONE);
				}
			}
		} else if (SharingPagerManager.songImageList.get(position).get(
				"whiteLabelSocialMedia") != null) {

			// Social page: a container whose content is either the list or the gallery fragment,
			// switched by three buttons.
			view = inflater.inflate(R.layout.notzz_main_list, container, false);
			SharingPagerManager.showProgress();

			SharingPagerManager.progressBar = (ProgressBar) view
					.findViewById(R.id.progressBar);

			android.support.v4.app.FragmentManager sfm = SharingPagerManager.activity
					.getSupportFragmentManager();
			FragmentTransaction sft = sfm.beginTransaction();
			// selectedPage 2 restores the gallery and any other value the list. Because it is
			// static, the sub-page last chosen with the buttons below is kept when this view is
			// rebuilt.
			if (SharingPagerManager.selectedPage == 2) {
				sft.replace(R.id.notzz_fragment_container, new GalleryFragment());
			} else {
				sft.replace(R.id.notzz_fragment_container, new SocialListFragment());
			}
			// Allows the swap even after the activity has saved its state; the change may then be
			// lost if that state is restored.
			sft.commitAllowingStateLoss();

			LinearLayout listLayout = (LinearLayout) view
					.findViewById(R.id.notzz_list_button_layout);
			listLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentTransaction ft = SharingPagerManager.activity
							.getSupportFragmentManager().beginTransaction();
					// Setting selectedPage with each swap keeps the restore choice above in step
					// with what is shown.
					SharingPagerManager.selectedPage = 1;
					ft.replace(R.id.notzz_fragment_container, new SocialListFragment());
					ft.commitAllowingStateLoss();

				}
			});
			LinearLayout galleryLayout = (LinearLayout) view
					.findViewById(R.id.notzz_gallery_button_layout);
			galleryLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentTransaction ft = SharingPagerManager.activity
							.getSupportFragmentManager().beginTransaction();
					SharingPagerManager.selectedPage = 2;
					ft.replace(R.id.notzz_fragment_container, new GalleryFragment());
					ft.commitAllowingStateLoss();

				}
			});

			LinearLayout uploadLayout = (LinearLayout) view
					.findViewById(R.id.notzz_upload_button_layout);
			uploadLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The upload button's click is handed to MainPageFragment$8.
					new MainPageFragment$8(MainPageFragment.this).onClick(v);
				}
			});

		} else if (SharingPagerManager.songImageList.get(position).get(
				"sticker") != null) {
			// The sticker panel builds its own view from the inflater and container.
			StickerPanel stickerPanel = new StickerPanel(this);
			view = stickerPanel.createView(inflater, container);

		} else {
			// Image page: a page image with share buttons, lyrics text, demo hints and two share
			// popups.
			view = inflater.inflate(R.layout.image_layout_main, container,
					false);

			// The file name prefix is the text after the last dot of the package name; with no dot
			// the whole name is used. Example: package a.b.c and item name x give c_x.jpg in the
			// files directory.
			String bookImagePrefix = getActivity().getPackageName();
			bookImagePrefix = bookImagePrefix.substring(bookImagePrefix
					.lastIndexOf(".") + 1);
			String bookImageName = bookImagePrefix
					+ "_"
					+ SharingPagerManager.songImageList.get(position).get(
							"name").toString();

			final File bookImageFile = new File(getActivity().getFilesDir(),
					bookImageName + ".jpg");
			final ImageButton leftChoose = (ImageButton) view
					.findViewById(R.id.latestOne);
			final ImageButton rightChoose = (ImageButton) view
					.findViewById(R.id.shareTo);

			/**
			 * Demo hint images, sized relative to the screen width.
			 */
			SharingPagerManager.imageDemoLeft = (ImageView) view
					.findViewById(R.id.image_demo_left);
			// Each demo hint is a square one 7.2th of the screen width; a 1080 px screen gives 150
			// px.
			ViewGroup.LayoutParams lp = SharingPagerManager.imageDemoLeft
					.getLayoutParams();
			lp.height = (int) (SharingPagerManager.screenWidth / 7.2);
			lp.width = (int) (SharingPagerManager.screenWidth / 7.2);
			SharingPagerManager.imageDemoLeft.setLayoutParams(lp);

			SharingPagerManager.imageDemoRight = (ImageView) view
					.findViewById(R.id.image_demo_right);
			ViewGroup.LayoutParams imagelp = SharingPagerManager.imageDemoRight
					.getLayoutParams();
			imagelp.height = (int) (SharingPagerManager.screenWidth / 7.2);
			imagelp.width = (int) (SharingPagerManager.screenWidth / 7.2);
			SharingPagerManager.imageDemoRight.setLayoutParams(imagelp);

			// Once set, the right-hint flag hides both side hints, while the down hint has its own
			// flag below.
			if (SharingPagerManager.prefs.getBoolean("image_demo_right_gone",
					false)) {
				SharingPagerManager.imageDemoRight.setVisibility(View.GONE);
				SharingPagerManager.imageDemoLeft.setVisibility(View.GONE);

			}

			SharingPagerManager.imageDemoDown = (ImageView) view
					.findViewById(R.id.image_demo_down);
			ViewGroup.LayoutParams downlp = SharingPagerManager.imageDemoDown
					.getLayoutParams();
			downlp.height = (int) (SharingPagerManager.screenWidth / 7.2);
			downlp.width = (int) (SharingPagerManager.screenWidth / 7.2);
			SharingPagerManager.imageDemoDown.setLayoutParams(downlp);
			if (SharingPagerManager.prefs.getBoolean("image_demo_down_gone",
					false)) {
				SharingPagerManager.imageDemoDown.setVisibility(View.GONE);
			}

			final ScrollViewExt scrollView = (ScrollViewExt) view
					.findViewById(R.id.scrollview);
			// Tags embed the position, e.g. svRecord3 on page 3, so each page's views carry
			// distinct tags.
			scrollView.setTag("svRecord" + position);
			scrollView.smoothScrollTo(0, 0);

			// Touch handling is handed to MainPageFragment$14 together with the scroll view.
			scrollView.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return new MainPageFragment$14(MainPageFragment.this, scrollView).onTouch(v, event);
				}
			});

			final TextView tv = (TextView) view.findViewById(R.id.main_text);
			tv.setTag("tvRecord" + position);
			// Side padding is 1/18 of the screen width, i.e. 60 px on each side of a 1080 px
			// screen.
			tv.setPadding(SharingPagerManager.screenWidth / 18, 0,
					SharingPagerManager.screenWidth / 18, 0);

			final ImageView image = (ImageView) view
					.findViewById(R.id.main_image);
			image.setTag("ivRecord" + position);
			view.setTag("layout" + position);

			Context context = getActivity().getApplicationContext();

			final int itemPosition = (Integer) SharingPagerManager.songImageList
					.get(position).get("index");

			BitmapFactory.Options options = new BitmapFactory.Options();
			// RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, halving memory for
			// the decoded image.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			InputStream imageInput = context.getResources()
					.openRawResource(itemPosition);
			try {
				// The stream is closed in finally whether or not decoding throws.
				bitmap = BitmapFactory.decodeStream(imageInput, null, options);
			} finally {
				closeQuietly(imageInput);
			}

			String songName = SharingPagerManager.songImageList.get(position)
					.get("name").toString();

			image.setImageDrawable(new BitmapDrawable(bitmap));

			// Image taps go to MainPageFragment$2 with both share buttons.
			image.setOnClickListener(new MainPageFragment$2(this, rightChoose, leftChoose));

			// The decoded size is published in static fields and used right below to size the
			// image.
			SharingPagerManager.bitmapHeight = bitmap.getHeight();
			SharingPagerManager.bitmapWidth = bitmap.getWidth();
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) image
					.getLayoutParams();
			// Leaves a tenth of the screen height free below the image.
			params.bottomMargin = (int) (SharingPagerManager.screenHeight * 0.1);

			// Height keeps the bitmap's aspect ratio at full screen width: an 800x600 bitmap on a
			// 1080 px screen becomes 1080 x 810. The double cast keeps integer division from
			// truncating the ratio to 0 for wider-than-tall images.
			params.height = (int) (SharingPagerManager.screenWidth * ((double) SharingPagerManager.bitmapHeight / SharingPagerManager.bitmapWidth));
			params.width = SharingPagerManager.screenWidth;
			image.setLayoutParams(params);

			// The articon file and list are loaded once and cached in static fields, so later
			// pages reuse them.
			if (SharingPagerManager.articonFile == null)
				SharingPagerManager.articonFile = ArticonRepository
						.getArticonFile(getActivity());
			if (SharingPagerManager.articonItems == null)
				SharingPagerManager.articonItems = ArticonRepository
						.loadArticons(getActivity());

			// The two popups share prefs, editor, share counts and the left button. The text popup
			// (true) uses textIdMap, and the image popup (false) uses imageIdMap plus the image
			// file and resource index.
			final SharePopupWindow textPopup = new SharePopupWindow(getActivity(),
					true, SharingPagerManager.prefs, leftChoose, SharingPagerManager.sharePrefsEditor,
					SharingPagerManager.shareCounts, SharingPagerManager.textIdMap,
					SharingPagerManager.screenWidth, SharingPagerManager.screenHeight);
			SharingPagerManager
					.saveSharingPreferences(SharingPagerManager.articonFile);
			textPopup.showGrid();

			final SharePopupWindow imagePopup = new SharePopupWindow(getActivity(),
					false, SharingPagerManager.prefs, leftChoose, SharingPagerManager.sharePrefsEditor,
					SharingPagerManager.shareCounts, SharingPagerManager.imageIdMap,
					SharingPagerManager.screenWidth, SharingPagerManager.screenHeight);
			// A static field, so every SharePopupWindow sees this same list.
			SharePopupWindow.articonList = SharingPagerManager.articonItems;
			imagePopup.imageFile = bookImageFile;
			imagePopup.imageIndex = (Integer) SharingPagerManager.songImageList
					.get(position).get("index");
			imagePopup.showGrid();
			// One MainPageFragment$6 instance, built with the image file, serves as shareAction
			// for both popups.
			imagePopup.shareAction = textPopup.shareAction = new MainPageFragment$6(this, bookImageFile);

			imagePopup.setOnDismissListener(new OnDismissListener() {

				ImageButton chooseOne = leftChoose;
				ImageButton chooseTwo = rightChoose;

				@Override
				public void onDismiss() {
					// Both buttons are hidden on dismiss, but only while the right one is still
					// visible.
					if (chooseTwo.getVisibility() == View.VISIBLE) {
						chooseOne.setVisibility(View.INVISIBLE);
						chooseTwo.setVisibility(View.INVISIBLE);
					}
				}

			});
			textPopup.setOnDismissListener(new MainPageFragment$3(this, leftChoose, rightChoose));

			rightChoose.setOnClickListener(new MainPageFragment$4(this, textPopup, imagePopup));

			// Lyric text falls back in order: the playing lyric, then a string resource id stored
			// under lyrics in prefs when it is positive, then the playing source key, then empty
			// text.
			String str = PlaylistManager.getInstance().getPlayingLyric();

			if (!TextUtils.isEmpty(str)) {
				tv.setText(Html.fromHtml(str));
			} else {
				String lyrics = PlaylistManager.getInstance().getPlayingSourceKey();
				int lyricsRes = SharingPagerManager.prefs.getInt("lyrics", 0);

				if (lyricsRes > 0) {
					lyrics = getString(lyricsRes);
					tv.setText(Html.fromHtml(lyrics));
				} else if (lyrics != null) {
					tv.setText(Html.fromHtml(lyrics));
				} else {
					tv.setText("");
				}
			}

			tv.setOnClickListener(new MainPageFragment$5(this, rightChoose, leftChoose));

			leftChoose.setOnClickListener(new OnClickListener() {

				File shareImageFile = bookImageFile;

				@Override
				public void onClick(View v) {
					// The share file is created lazily on the first tap by copying the raw
					// resource. If the copy fails the file stays absent and the tap does nothing.
					if (!shareImageFile.exists()) {
						copyImageToFile(MainPageFragment.this, shareImageFile);
						if (!shareImageFile.exists()) {
							return;
						}
					}
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");
					// Shares a content URI from a FileProvider whose authority is the package name
					// plus .fileprovider. The flag grants the receiving app read access to it.
					intent.putExtra(Intent.EXTRA_STREAM, android.support.v4.content.FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", shareImageFile));
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(Intent.createChooser(intent, null));
				}
			});

			// handle the button indicator
			if (position == SharingPagerManager.currentPage) {
			    if (handler == null) {
					rightChoose.setVisibility(View.VISIBLE);
					handler = new Handler();
					hideTask = new HideButtonRunnable(this, rightChoose);
					handler.postDelayed(hideTask, 3000L);
				}
			}
		}

		return view;
	}

	@Override
	public void onPause(){

		super.onPause();

		// The social adapter is released only when it holds songs.
		if ( SharingPagerManager.socialMediaAdapter != null && SharingPagerManager.socialMediaAdapter.songs != null )
		{
			SharingPagerManager.socialMediaAdapter.release();
		}

		// A pending fling flag is consumed here: reset, then counted once in the application's
		// tracking counts.
		if ( SharingPagerManager.flinging )
		{
			SharingPagerManager.flinging = false;
			SysApplication.incrementTrackingCount("R28");
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// On the social page, a pending hasMore flag is cleared and starts a fetch. Otherwise
		// artists see the upload button, and a pending artistMode refreshes the adapter once
		// before being cleared.
		if (SharingPagerManager.songImageList.get(position).get("whiteLabelSocialMedia") != null) {
            if (SharingPagerManager.hasMore) {
            	SharingPagerManager.hasMore = false;
            	SharingPagerManager.fetchSocialData();
            } else if (SharingPagerManager.prefs.getBoolean("isArtist", false)) {
            	// getView is null when this fragment's view has not been created.
            	if (getView() != null) {
            		getView().findViewById(R.id.notzz_upload_button_layout).setVisibility(View.VISIBLE);
                }
            	if (SharingPagerManager.artistMode && SharingPagerManager.socialMediaAdapter != null) {
            		SharingPagerManager.socialMediaAdapter.notifyDataSetChanged();
            		SharingPagerManager.artistMode = false;
                }
            }
		} else if (SharingPagerManager.songImageList.get(position).get("socialMedia") == null
				&& SharingPagerManager.songImageList.get(position).get("sticker") == null
				&& getView() != null) {
			getView().findViewById(R.id.latestOne).setBackgroundDrawable(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Because handler is static, destroying any page clears it, even a page that did not
		// create it. Only this page's own hideTask is removed from it.
		if (handler != null) {
			handler.removeCallbacks(hideTask);
			handler = null;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CallerLogger.logCallerWithTag("refactory");
		// Detaches the BrowserConfig's WebView so it can be added to a new container later;
		// container stays null on non-browser pages.
		if (container != null) {
			container.removeView(webView);
		}

		// Frees the decoded pixels as soon as the view is gone, skipping a bitmap already
		// recycled.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

}
