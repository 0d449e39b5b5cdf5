/*
 * Shows the redeemable items that the server returns for the stored user account, under a header
 * with a back button. onCreate builds the header, then an AsyncTask shows a non-cancellable
 * progress dialog and calls sessionHelper.uiList in the background. The result callback parses the
 * reply into redeemItems and sets success; onPostExecute builds a RedeemAdapter only when success
 * is set, and always dismisses the dialog.
 */
package mobi.quarador.music.standard;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import quarador.android.a032brycevine.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.ResultCallback;

/**
 * Lists the items the user can redeem.
 */
public class RedeemActivity extends HeaderActivity {
	private static final String TAG = RedeemActivity.class.getSimpleName();
	ListView listView;
	/**
	 * Written by the uiList result callback and read in onPostExecute to build the adapter.
	 */
	List<Map<String, Object>> redeemItems;
	RedeemAdapter adapter;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.redeem_main);

		boolean backBtnVis = true;
		String titleName = "#ececec";
		setupHeader(backBtnVis, titleName, R.drawable.menu_back);

		// The dialog cannot be cancelled, and it is dismissed once the load finishes.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setCancelable(false);

		listView = (ListView) findViewById(R.id.redeem_listview);
		listView.setDivider(null);

		final Map<String, String> map = new HashMap<String, String>();
		// Sends an empty account when no userAccount is stored.
		String email = prefs.getString("userAccount", "");
		map.put("account", email);

		new AsyncTask<String, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.show();
			}

			// Stays false if parsing fails, in which case the list is left without an adapter.
			boolean success = false;

			@Override
			protected String doInBackground(String... params) {
				sessionHelper.uiList(map,
					new ResultCallback() {
						@Override
						public void onResult(String result) {
							JSONParser parser = new JSONParser();
							try {
								// The reply must be a JSON array of objects; a ParseException is
								// printed and leaves success false.
								redeemItems = (List<Map<String, Object>>) parser.parse(result);
								success = true;
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
					});
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (success) {
					adapter = new RedeemAdapter(RedeemActivity.this, getApplicationContext(),
						redeemItems);
					listView.setAdapter(adapter);
				}
				dialog.dismiss();
			}
		}.execute();

    }
	@Override
	protected void onResume() {
		super.onResume();
	}

	/* (non-Javadoc)
	 * @see mobi.quarador.music.standard.HeaderActivity#setupHeader(boolean, java.lang.String, int)
	 */
	@Override
	final void setupHeader(boolean backBtnVis, String titleName, int backBtnResId) {
		super.setupHeader(backBtnVis, titleName, backBtnResId);
		Button backBtn = (Button) findViewById(R.id.backpress_image_btn);
		// The back button is 0.307 of the screen width, and its height is 0.468 of that width. For
		// a 720 px screen that is 221 by 103 px.
		int backBtnWidth = (int)(screenWidth*0.307);
        double backBtnHeigthRelativeToWidth = 0.468;
        int backBtnHeigth = (int)(screenWidth * backBtnHeigthRelativeToWidth * 0.307);
		DisplayConfig.applySize(backBtn, backBtnWidth, backBtnHeigth);
	}
}
