/*
 * Shows a reward or purchase history list whose kind comes from the "key" argument. onCreate pulls
 * shared helpers from SysApplication and copies the screen size into static fields that the row
 * adapters read, so it must run before any getView. onCreateView builds the list and a progress
 * dialog, then starts a HistoryLoadTask with the saved account when the app reports a network
 * connection; that task fills rows and sets the adapter. convertToLocalTime formats server
 * timestamps for both adapters.
 */
package mobi.quarador.music.standard.rewards;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import quarador.android.a032brycevine.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.ServerApi;

public class RewardHistoryFragment extends Fragment
{
    ListView     listView;
    //json list,save reward and redeem data
    List<Map<String, Object>> rows;
    //adapters
    RewardRowAdapter                rewardAdapter;
    RedeemRowAdapter                redeemAdapter;
    //help classes
    SysApplication               app;
    ServerApi					   serverClient;
    SharedPreferences              prefs;
    SharedPreferences.Editor       prefsEditor;
    DisplayConfig				   config;
    //display settings
    static int                     displayWidth;
    /**
     * Static like displayWidth, so each onCreate overwrites these values for every instance and
     * adapter.
     */
    static int                     displayHeight;
    //progressDialog
    ProgressDialog progressDialog;
    
    public RewardHistoryFragment()
    {
    }
    
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        app = (SysApplication)getActivity().getApplicationContext();
        config = app.appSettings;
        serverClient = config.settings;
        prefs = config.preferences;
        
        prefsEditor = prefs.edit();
        
        //get displayWidth and displayHeight
        displayWidth   = config.width;
        displayHeight  = config.height;
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This stays empty without arguments, and then HistoryLoadTask starts no request.
        String fragType = "";
        if(getArguments() != null)
        {
            fragType = getArguments().getString("key");
        }
        
        View view = inflater.inflate(R.layout.history_fragment_layout, container, false);
        
        progressDialog = new ProgressDialog(getActivity());
        // Not cancelable, so the dialog stays up until onPostExecute or onDestroy dismisses it.
        progressDialog.setCancelable(false);
        
        listView = (ListView)view.findViewById(R.id.history_fragment_listview);
        listView.setDivider(null);
        
        //Get  information by network
        Map params = new HashMap();
        // An empty account is sent if none was saved.
        params.put("account", prefs.getString("userAccount", ""));
        //run in background
        if(app.networkConnected)
        {
            (new HistoryLoadTask(this, fragType, params)).execute();
        }

        // Without a network connection no task runs, the dialog is never shown and the list gets
        // no adapter.
        return view;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(progressDialog != null){
            progressDialog.dismiss();
        	progressDialog = null;
        }

    }
    
    //convert to local time
     static String convertToLocalTime(String rowversion) {
    	SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	// Input is read as UTC "yyyy-MM-dd HH:mm:ss" and written in the device zone without
    	// seconds, so 12:30:45 UTC shows as 14:30 in a UTC+2 zone.
    	f.setTimeZone(TimeZone.getTimeZone("UTC"));
    	Date formatD = null;
		try {
			 formatD = f.parse(rowversion);
		} catch (ParseException e) {
			Log.e("FragmentTab", "convertToLocalTime - ParseException");
		}
    	
    	TimeZone tz = TimeZone.getDefault();
    			
    	SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    	sd.setTimeZone(tz);
    	
    	return sd.format(formatD);
    }
}
