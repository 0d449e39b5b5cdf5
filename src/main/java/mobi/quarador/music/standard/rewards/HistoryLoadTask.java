/*
 * Runs a server request for RewardHistoryFragment off the main thread and binds the reply to its
 * list view. onPreExecute shows the fragment's dialog, and doInBackground picks the request by
 * type. A callback parses the reply into fragment.rows and sets success, and onPostExecute builds
 * the matching adapter only when success is set.
 */
package mobi.quarador.music.standard.rewards;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import mobi.quarador.music.standard.util.ServerApi;

final class HistoryLoadTask extends AsyncTask {

    final RewardHistoryFragment fragment;
    final String type;
    /**
     * Set by the result callbacks; it stays false on a parse error or when type matches neither
     * request.
     */
    boolean success;
    final Map params;

    HistoryLoadTask(RewardHistoryFragment rewardhistoryfragment, String s, Map map)
    {
        super();
        success = false;
        fragment = rewardhistoryfragment;
        type = s;
        params = map;
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
        fragment.progressDialog.show();
    }

    protected final Object doInBackground(Object aobj[])
    {
        // A type that is neither "redeem" nor "purchase", such as the fragment's default empty
        // string, starts no request and leaves success false.
        if(type.equals("redeem"))
            fragment.serverClient.redeemReward(params, new RedeemResultCallback(this));
        else
        if(type.equals("purchase"))
        {
            ServerApi serverApi = fragment.serverClient;
            Map requestParams = params;
            PurchaseResultCallback callback = new PurchaseResultCallback(this);
            Map map = new HashMap();
            map.put("account", requestParams.get("account"));
            map.put("packagename", serverApi.context.getPackageName());
            ServerApi.sendPostEncrypt(ServerApi.serverUrl + "/EMS/iaph", map, callback);
        }
        return null;
    }

    protected final void onPostExecute(Object obj)
    {
        super.onPostExecute(obj);
        if(success)
        {
            // "redeem" rows get the reward adapter plus a click listener, while "purchase" rows
            // get the redeem adapter without one.
            if(type.equals("redeem"))
            {
                fragment.rewardAdapter = new RewardRowAdapter(fragment, fragment.getActivity().getApplicationContext(), fragment.rows);
                fragment.listView.setOnItemClickListener(new RewardItemClickListener(this));
                fragment.listView.setAdapter(fragment.rewardAdapter);
            } else
            if(type.equals("purchase"))
            {
                fragment.redeemAdapter = new RedeemRowAdapter(fragment, fragment.getActivity().getApplicationContext(), fragment.rows);
                fragment.listView.setAdapter(fragment.redeemAdapter);
            }
        }
        // This can be null once the fragment's onDestroy has run, because onDestroy clears the
        // field.
        if(fragment.progressDialog != null)
            fragment.progressDialog.dismiss();
    }
}
