/*
 * A login screen offering a Facebook LoginButton and a Google SignInButton. Either provider's
 * profile is packed into a Bundle and posted through sendMessage to a FanBoardLoginActivity$3
 * handler, which runs a LoginTask off the main thread; its listener opens the next screen. The
 * flags facebookChecked, facebookLoggedIn and connectionFailed coordinate the spinner:
 * setLoadingState(false) runs only once both providers have reported and the Facebook side is not
 * logged in. The static instance points to the latest created activity for the listeners and
 * toasts.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.ac;
import com.google.android.gms.common.api.ad;
import com.google.android.gms.common.api.ae;
import com.google.android.gms.common.api.g;
import com.google.android.gms.common.api.h;
import com.google.android.gms.common.api.i;
import com.google.android.gms.common.api.j;
import com.google.android.gms.common.internal.av;

import quarador.android.a032brycevine.R;

import java.net.URLEncoder;
import java.util.Arrays;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.AppConfig;

public class FanBoardLoginActivity extends HeaderActivity implements
		 i,
		j, View.OnClickListener {

	/**
	 * Holds the token found at startup or returned by a successful login; both profile requests
	 * are built from it.
	 */
	AccessToken accessToken;
	CallbackManager callbackManager;
	private LoginButton loginButton;
	private ProgressBar progressBar;
	private LinearLayout loginButtonLayout;
	/**
	 * Set once by markProfileLoaded; guards against posting a second Facebook account message.
	 */
	boolean profileLoaded;
	boolean facebookChecked = false;

	static final String TAG6 = FanBoardLoginActivity.class.getSimpleName();

	/**
	 * Reassigned in each onCreate and never cleared in the shown lifecycle methods, so it keeps
	 * the last created instance.
	 */
	static FanBoardLoginActivity instance = null;
	public static FanBoardLoginActivity getInstance() {
		return instance;
	}

	/**
	 * These static helpers let the callback classes change the state of the activity they hold.
	 */
	static void showLoading(FanBoardLoginActivity activity) {
		activity.setLoadingState(true);
	}

	static boolean markProfileLoaded(FanBoardLoginActivity activity) {
		activity.profileLoaded = true;
		return true;
	}

	static boolean markFacebookChecked(FanBoardLoginActivity activity) {
		activity.facebookChecked = true;
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The SDK is initialized before setContentView inflates the Facebook LoginButton from the
		// layout.
		FacebookSdk.sdkInitialize(getApplicationContext());
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fanboard_login);
		super.setupHeader(false, "#10ececec", R.drawable.menu_back);
		
		
		// set background
		LinearLayout background_layout = (LinearLayout) findViewById(R.id.main_cover_layout);
		int scaleToWidth = screenWidth;
		int scaleToHeight = screenHeight;

		Bitmap mediaBitmap = SysApplication.loadSampledBitmap(FanBoardLoginActivity.this, scaleToWidth, scaleToHeight);
		
		background_layout.setBackgroundDrawable(new BitmapDrawable(mediaBitmap));
		
		// set page title
		TextView page_title = (TextView) findViewById(R.id.backpress_pagename);
		page_title.setText(getResources().getText(R.string.menu_login));
		// Sizes derive from the screen width. For a width of 1080, the text is 54 px and the
		// padding is 27 px left and 21 px top, because the casts truncate 21.6.
		page_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/20);
		page_title.setPadding((int)(screenWidth * 0.025), (int)(screenWidth * 0.02), 0, 0);
		
		callbackManager = CallbackManager.Factory.create();
		loginButton = (LoginButton) findViewById(R.id.fb_login);
		progressBar = (ProgressBar) findViewById(R.id.login_progress_bar);
		loginButtonLayout = (LinearLayout) findViewById(R.id.login_button_layout);
		instance = this;
		loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));

        // With a cached token, the LoginButton is bypassed: the Facebook side counts as settled
        // and logged in, and FanBoardLoginActivity$1 handles the profile.
        if (AccessToken.getCurrentAccessToken() != null){
			accessToken = AccessToken.getCurrentAccessToken();
			facebookChecked = true;
			facebookLoggedIn = true;
			GraphRequest request = GraphRequest.newMeRequest(accessToken, new FanBoardLoginActivity$1(this));
			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,link,email");
			request.setParameters(parameters);
			request.executeAsync();
		}
		else {
			facebookChecked = true;
			facebookLoggedIn = false;
			// The spinner is hidden here only if the Google side has already reported a failure.
			if (connectionFailed && !facebookPending)
				setLoadingState(false);
		}
		// Callback registration
		loginButton.registerCallback(callbackManager, new FanBoardLoginActivity$2(this));

		signInButton = (SignInButton) findViewById(R.id.btn_sign_in);
		signInButton.setOnClickListener(this);
		signInButton.setSize(SignInButton.SIZE_WIDE);

		h builder = new h(this);
		// The activity itself is added to both builder lists j and k, because it implements i and
		// j.
		builder.j.add(this);
		builder.k.add(this);

		builder = builder.a(com.google.android.gms.plus.d_2.c);
		Scope scope = com.google.android.gms.plus.d_2.d;
	    builder.a.add(scope.b);
	    av.b(!builder.c.isEmpty(), "must call addApi() to add at least one API");
        g client;
		// a non-negative id means the client is managed by a lifecycle fragment of the activity
		if (builder.f >= 0) {
            ac contextFragment = ac.a(builder.e);
            int apiId = builder.f;
            ad managed;
            // An existing client is reused only when the fragment has an activity and already
            // holds an entry for apiId; otherwise a new one is built below.
            if (contextFragment.getActivity() == null || (managed = contextFragment.b(apiId)) == null) {
                client = null;
            } else {
                client = managed.i;
            }
            if (client == null) {
                client = new com.google.android.gms.common.api.s(builder.b.getApplicationContext(), builder.h, builder.a(),
                        builder.i, builder.c, builder.d, builder.j, builder.k, builder.f);
            }
            int id = builder.f;
            j listener = builder.g;
            av.a(client, "GoogleApiClient instance cannot be null");
            // Registering the same id twice is rejected by this check before the new entry is
            // stored.
            av.a(contextFragment.a.indexOfKey(id) < 0,
                    "Already managing a GoogleApiClient with id " + id);
            ae connectionRequest = new ae(client, listener, (byte) 0);
            contextFragment.a.put(apiId, connectionRequest);
            if (contextFragment.getActivity() != null)
			{
                LoaderManager.enableDebugLogging(false);
				contextFragment.getLoaderManager().a(apiId, contextFragment);
			}
        } else {
			// This branch builds the client with id -1 and registers nothing with a fragment.
			client = new com.google.android.gms.common.api.s(builder.b, builder.h, builder.a(),
					builder.i, builder.c, builder.d, builder.j, builder.k, -1);
		}
		googleApiClient = client;

	}

  /**
   * The request code for the Google resolution; onActivityResult matches it to recognise that
   * flow's result.
   */
  private static final int RC_SIGN_IN = 0;
  private g googleApiClient;
  /* A flag indicating that a PendingIntent is in progress and prevents
   * us from starting further intents.
   */
	private boolean isResolving;
  /**
   * Set by a sign-in click and cleared by success or a non-OK result. While true, a stored
   * resolvable failure starts the resolution.
   */
  private boolean signInRequested;
  /**
   * The last resolvable failure, kept so a later click can start its resolution.
   */
  private ConnectionResult connectionResult;
  private SignInButton signInButton;
	private boolean connectionFailed = false;
	boolean facebookLoggedIn = false;
	private boolean facebookPending = false;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwarding is needed for the Facebook LoginButton result to reach FanBoardLoginActivity$2.
    callbackManager.onActivityResult(requestCode, resultCode, data);
    setLoadingState(true);
    // Every result, from either provider, shows the spinner and resets both settle flags, so it
    // stays until each provider reports again.
    facebookChecked = false;
    connectionFailed = false;
    if (requestCode == RC_SIGN_IN) {
      if (resultCode != RESULT_OK) {
        // Without this, the next failure callback would relaunch the resolution the user just
        // declined.
        signInRequested = false;
      }
      isResolving = false;
      if (!googleApiClient.d()) {
        googleApiClient.a();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Paired with onStop, which calls b() only while c() returns true.
    googleApiClient.a();
  }

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
  @Override
  protected void onStop() {
    super.onStop();
    if (googleApiClient.c()) {
      googleApiClient.b();
    }   
  }
  
  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
	
  /**
   * These values are the Message.what codes that FanBoardLoginActivity$3 switches on.
   */
  static final int CMD_GOOGLEPLUS_ACCOUNT_NOTICE = 100;
  static final int CMD_CREATE_FACEBOOK_ACCOUNT_OPERATION = 200;
  static final int CMD_CREATE_GOOGLEPLUS_ACCOUNT_OPERATION = 300;
  /**
   * Built during activity construction, so its messages are handled on that thread's Looper.
   */
  private Handler handler = new FanBoardLoginActivity$3(this);
  /**
   * Posts the command asynchronously, so the caller returns before the handler unpacks data.
   */
  public final void sendMessage(int cmd, Bundle data) {
    Message msg = new Message();
    msg.what = cmd;
    msg.setData(data);
    handler.sendMessage(msg);
  }

@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_sign_in:
		if (!googleApiClient.d()) {//if api client not connecting, then resolve errors to initiate the sign-in flow
			signInRequested = true;
			// If no resolvable failure has been stored yet, this call does nothing. The
			// signInRequested flag then makes the next failure start the resolution.
			startGoogleResolution();
		}
		break;
	}
}

	@Override
	public final void a(final ConnectionResult result) {
		// Marks the Google side as settled; together with a settled, logged-out Facebook side, the
		// spinner is hidden.
		connectionFailed = true;
		facebookPending = false;
		if(facebookChecked && !facebookLoggedIn)
			setLoadingState(false);
		if (!result.a()){ // Show the localized error dialog
			// An unresolvable result stops here, so connectionResult is not replaced and a click
			// cannot resolve it.
			GooglePlayServicesUtil.getErrorDialog(result.c, this, 0).show();
			return;
		}
		if (!isResolving) {// If already in resolution,then return
			connectionResult = result;
			if (signInRequested) {
				startGoogleResolution();//start resolution
			} 
		}
	}

	@Override
	public final void a(final Bundle bundle) {
		// Clearing the request stops any later failure from relaunching the resolution
		// automatically.
		signInRequested = false;
		try{
			if (com.google.android.gms.plus.d_2.g.a(googleApiClient) != null) {
				signInButton.setVisibility(View.GONE);
				com.google.android.gms.plus.a.a.a_2 person = com.google.android.gms.plus.d_2.g.a(googleApiClient);
				String personName = person.d();
				String personPhoto = person.e().d();
				String plusProfile = person.f();
				String googleEmail = com.google.android.gms.plus.d_2.h
						.a(googleApiClient);

				// The id is the text after the last slash. A profile path "a/b/12345" gives
				// "12345", and one without a slash gives the whole string.
				String googlePlusId = plusProfile.substring(plusProfile
						.lastIndexOf("/") + 1);
				Log.e(TAG6, "Name: " + personName + ", plusProfile: "
						+ plusProfile + ", googlePlusId: " + googlePlusId
						+ ", email: " + googleEmail + ", Image: "
						+ personPhoto);
				// URLEncoder turns "Ann Lee" into "Ann+Lee". Its checked exception, like a null
				// field above, lands in the catch below.
				String encodedPersonName = URLEncoder.encode(personName, "UTF-8");
				// loginMode 1 means an account already exists, so the screen opens
				// FanBoardActivity directly. Mode 0 posts the account message, and any other value
				// does neither.
				if (AppConfig.loginMode == 1) {
	        Intent intent = new Intent(this, FanBoardActivity.class);
	        startActivity(intent);
	        FanBoardLoginActivity.getInstance().finish();
	      } else if (AppConfig.loginMode == 0) {
	          Bundle data = new Bundle();
	          data.putString("account", prefs.getString("userAccount", ""));
	          data.putString("packageName", getPackageName());
	          data.putString("nickName", encodedPersonName);
	          data.putString("googlePlusId", googlePlusId);
	          data.putString("userIcon", personPhoto);
	          data.putString("email", googleEmail);
	          sendMessage(CMD_CREATE_GOOGLEPLUS_ACCOUNT_OPERATION, data);
	        }
			} else {
				signInButton.setVisibility(View.VISIBLE);
				Toast.makeText(getApplicationContext(),
						"Person information is null", Toast.LENGTH_LONG).show();
				updateUi(false);
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
			updateUi(false);
			return;
		}
		// Reached only when the profile was read without error, and leaves the screen in the
		// loading state.
		updateUi(true);
	}
	
	@Override
	public final void a(final int cause) {
		// The client is asked to start again, and the spinner is hidden if Facebook has settled
		// and is logged out.
		googleApiClient.a();
		updateUi(false);
	}

	/**
	 * The progress bar and the three button views are always opposite, so the user cannot start a
	 * second login while one is running.
	 */
	private void setLoadingState(final boolean loading) {
		progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
		loginButtonLayout.setVisibility(loading ? View.GONE : View.VISIBLE);
		signInButton.setVisibility(loading ? View.GONE : View.VISIBLE);
		loginButton.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	/**
	 * Update the user interface after a login.
	 * 
	 * @param isSignedIn
	 *            - true if the user is logged in.
	 */
	private void updateUi(final boolean isSignedIn) {
		// A failure hides the spinner only when Facebook is settled and logged out. A running
		// Facebook flow keeps it visible.
		if (isSignedIn) {
			setLoadingState(true);
		} else if(facebookChecked && !facebookLoggedIn){
			setLoadingState(false);
		}
	}

	/**
	 * If the connection result has a resolution available then start it.
	 */
	private void startGoogleResolution() {
		// Only a stored result that a() accepts is launched. isResolving is set first so failure
		// callbacks skip re-resolving while it runs.
		if (connectionResult != null && connectionResult.a()) {
			try {
				isResolving = true;
				connectionResult.a(this, RC_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				// If the intent cannot be sent, the flag is cleared and the client started again,
				// so a later failure can retry.
				isResolving = false;
				googleApiClient.a();
			}
		} 
	}
  
}
