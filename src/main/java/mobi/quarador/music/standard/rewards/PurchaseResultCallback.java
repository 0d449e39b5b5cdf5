/*
 * Parses the /EMS/iaph reply as a JSON array into the owning task's fragment.rows and marks the
 * task successful for onPostExecute.
 */
package mobi.quarador.music.standard.rewards;

import java.util.List;

import mobi.quarador.music.standard.util.ResultCallback;

import org.json.simple.parser.ParseException;
import org.json.simple.parser.JSONParser;

final class PurchaseResultCallback
    implements ResultCallback
{

    final HistoryLoadTask task;

    PurchaseResultCallback(HistoryLoadTask historyloadtask)
    {
        super();
        task = historyloadtask;
    }

    public final void onResult(String s)
    {
        JSONParser jsonparser = new JSONParser();
        try
        {
            task.fragment.rows = (List)jsonparser.parse(s);
            task.success = true;
        }
        catch(ParseException jsonparseexception)
        {
            // Only a parse failure is caught; success then stays false, so onPostExecute binds no
            // adapter.
            jsonparseexception.printStackTrace();
        }
    }
}
