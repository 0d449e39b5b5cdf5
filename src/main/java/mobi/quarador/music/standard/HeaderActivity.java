/*
 * Base activity for screens that share a header bar. onCreate registers the activity with the
 * application, caches the settings, preferences and session helper, and stores the screen size in
 * static fields. setupHeader finds the header views, sizes them relative to that width and height,
 * and attaches the back, heart and more click handlers. onResume writes to heartsCounter, which
 * only setupHeader assigns, so setupHeader has to run before the first onResume. onStart and
 * onStop call the application's player methods on every visible cycle.
 */
package mobi.quarador.music.standard;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.ServerApi;

public class HeaderActivity extends android.support.v4.app.FragmentActivity {

	private static final String TAG = HeaderActivity.class.getSimpleName();

	/**
	 * These fields are static and overwritten by each onCreate, so the most recently created
	 * activity sets the values that MenuAdapter and NotzzPhotoAdapter read.
	 */
	static int screenWidth, screenHeight;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	DisplayConfig settings;
	ServerApi sessionHelper;

	SysApplication app;
	Activity activity;

	RelativeLayout headerLayout;
	ImageButton heartButton, moreButton;
	TextView heartsCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		app = (SysApplication) getApplicationContext();
		app.addActivity(this);

		activity = this;

		settings = app.appSettings;
		sessionHelper = settings.settings;
		prefs = settings.preferences;
		prefsEditor = prefs.edit();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(displaymetrics);

		// stored app dimensions take precedence over the display's metrics
		int width = prefs.getInt("appWidth", 0);
		int height = prefs.getInt("appHeight", 0);
		// A stored value of 0 counts as unset and falls back to the display. For example, appWidth
		// 720 on a 1080-pixel display gives screenWidth 720.
		screenWidth = (width == 0) ? displaymetrics.widthPixels : width;
		screenHeight = (height == 0) ? displaymetrics.heightPixels : height;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Every start is paired with reloadPlayer in onStop; keep the two balanced.
		SysApplication.resumePlayer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SysApplication.reloadPlayer();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The activity marks itself as the application's current activity on every resume, not
		// only on creation.
		app.currentActivity = this;

		// The hearts count is refreshed from preferences on each resume. If setupHeader has not
		// yet assigned heartsCounter, this line throws a NullPointerException.
		heartsCounter.setText(ServerApi.getHearts(prefs));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// This undoes the addActivity call made in onCreate, so the application's list does not
		// keep destroyed activities.
		app.activities.remove(this);
		super.onDestroy();
	}

	void setupHeader(final boolean isMainActivity, String mainLabel,
			int subMenuNr) {
		headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		// Alpha 00 makes the header background fully transparent.
		headerLayout.setBackgroundColor(Color.parseColor("#00FFFFFF"));
		// The header height is 9% of the screen height, so 1280 becomes (int) 115.2 = 115 px.
		DisplayConfig.applySize(headerLayout, 0, (int) (screenHeight * 0.09));

		final Button backButton = (Button) findViewById(R.id.backpress_image_btn);
		TextView pagenameTV = (TextView) findViewById(R.id.backpress_pagename);
		pagenameTV.setText(getResources().getText(R.string.menu));
		// Integer division sets the size, so a 720-pixel width gives 36 px text.
		pagenameTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth / 20));
		pagenameTV.setPadding((int) (screenWidth * 0.025),
				(int) (screenWidth * 0.02), 0, 0);
		TextView backTV = (TextView) findViewById(R.id.backpress_text);
		backTV.setText(getResources().getText(R.string.back));
		backTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth / 20));
		backTV.setPadding((int) (screenWidth * 0.057),
				(int) (screenWidth * 0.075), 0, 0);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back button behaves exactly like the system back key.
				onBackPressed();
			}
		});
		heartButton = (ImageButton) findViewById(R.id.btnHeart);
		heartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent i = new Intent(activity, RewardActivity.class);
				startActivity(i);

			}
		});

		heartsCounter = (TextView) findViewById(R.id.hearts_counter);
		// A 720-pixel width gives 720 / 25 = 28 px text.
		heartsCounter
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, (screenWidth / 25));

		moreButton = (ImageButton) findViewById(R.id.btnMore);
		// Only the main screen keeps the more button. Elsewhere it is GONE, so it takes no space
		// in the header.
		if (isMainActivity) {
			moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, MenuActivity.class);
					startActivity(intent);
				}
			});
		} else {
			moreButton.setVisibility(View.GONE);
		}
	}
}
