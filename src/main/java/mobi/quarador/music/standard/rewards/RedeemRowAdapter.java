/*
 * Adapts fragment.rows for the "purchase" history, one row per map, each showing a fixed heart
 * icon, "wording : heart" as its title and the local time of rowversion. getView inflates a row
 * once, stores its views in a RedeemRowHolder tag and reuses that holder for recycled views. It
 * sizes text and icon from RewardHistoryFragment.displayWidth.
 */
package mobi.quarador.music.standard.rewards;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import java.util.List;
import java.util.Map;

import mobi.quarador.music.standard.util.DisplayConfig;

final class RedeemRowAdapter extends BaseAdapter
{

    final RewardHistoryFragment fragment;
    private Context             context;
    /**
     * Holds the list object passed in, so a later reassignment of fragment.rows to a new list does
     * not reach this adapter.
     */
    private List<Map<String, Object>> rows;

    public RedeemRowAdapter(RewardHistoryFragment rewardhistoryfragment, Context context, List list)
    {
        super();
        fragment = rewardhistoryfragment;
        this.context = context;
        rows = list;
    }

    public final int getCount()
    {
        return rows.size();
    }

    public final Object getItem(int i)
    {
        return rows.get(i);
    }

    public final long getItemId(int i)
    {
        // The position doubles as the id, since the row maps carry no stable id here.
        return (long)i;
    }

    public final View getView(final int position, View view, ViewGroup parent)
    {
        RedeemRowHolder holder;

        // Only a freshly inflated row gets its views looked up and its text sized; a recycled view
        // brings its holder in the tag.
        if(view == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.redeem_listview_row, parent, false);
            holder = new RedeemRowHolder(this);
            holder.layout = (LinearLayout)view.findViewById(R.id.redeem_layout);
            holder.image = (ImageView)view.findViewById(R.id.redeem_image);
            holder.image.setBackgroundResource(R.drawable.hearts_icon);
            holder.progress = (ProgressBar)view.findViewById(R.id.redeem_progressBar1);
            // Redeem rows show a fixed icon and never a loading spinner.
            holder.progress.setVisibility(View.GONE);
            holder.title = (TextView)view.findViewById(R.id.redeem_text_tile);
            // Integer division gives 1080 / 25 = 43 px on a 1080-wide screen.
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, RewardHistoryFragment.displayWidth / 25);
            holder.time = (TextView)view.findViewById(R.id.redeem_text_time);
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, RewardHistoryFragment.displayWidth / 25);
            view.setTag(holder);
        } else
        {
            holder = (RedeemRowHolder)view.getTag();
        }
        // Odd positions get #00ececec and even ones #00ffffff, set on every call because a
        // recycled view may come from the other parity.
        if(position % 2 == 1)
            holder.layout.setBackgroundColor(Color.parseColor("#00ececec"));
        else
            holder.layout.setBackgroundColor(Color.parseColor("#00ffffff"));
        
        // The icon is a square one tenth of the width, for example 1080 * 0.1 = 108 px on each
        // side.
        DisplayConfig.applySize(holder.image, (int)(RewardHistoryFragment.displayWidth * 0.1), (int)(RewardHistoryFragment.displayWidth * 0.1));
        // Each row map needs "wording", "heart" and "rowversion"; a missing key fails when
        // toString is called on it.
        holder.title.setText((new StringBuilder(rows.get(position).get("wording").toString())).append(" : ").append(rows.get(position).get("heart").toString()).toString());
        String localTime = RewardHistoryFragment.convertToLocalTime(rows.get(position).get("rowversion").toString());
        holder.time.setText(localTime);
        
        return view;
    }

}
