/*
 * Opens DetailActivityNew for a clicked reward row, passing the row map's toString form as
 * "rewardToDetail" and "isBuy" as "1". The click position indexes fragment.rows, the list that the
 * reward adapter was built from.
 */
package mobi.quarador.music.standard.rewards;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import mobi.quarador.music.standard.DetailActivityNew;

final class RewardItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final HistoryLoadTask task;

    RewardItemClickListener(HistoryLoadTask historyloadtask)
    {
        super();
        task = historyloadtask;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        Intent intent = new Intent(task.fragment.getActivity(), DetailActivityNew.class);
        intent.putExtra("rewardToDetail", ((Map)task.fragment.rows.get(i)).toString());
        intent.putExtra("isBuy", "1");
        task.fragment.startActivity(intent);
    }
}
