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

/**
 * Lists redeem rows. Each row map must hold "wording", "heart" and "rowversion", or toString
 * throws.
 */
final class RedeemRowAdapter extends BaseAdapter
{

    final RewardHistoryFragment fragment;
    private Context             context;
    private List<Map<String, Object>> rows;

    public RedeemRowAdapter(RewardHistoryFragment rewardhistoryfragment, Context context1, List list)
    {
        super();
        fragment = rewardhistoryfragment;
        context = context1;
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
        // The row position serves as the item id.
        return (long)i;
    }

    public final View getView(final int position, View view, ViewGroup viewgroup)
    {
        RedeemRowHolder redeemrowholder;

        // A new row is inflated only when there is no recycled view. Its holder is stored with
        // setTag so later calls skip findViewById.
        if(view == null)
        {
            LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService("layout_inflater");
            view = layoutinflater.inflate(R.layout.redeem_listview_row, viewgroup, false);
            redeemrowholder = new RedeemRowHolder(this);
            redeemrowholder.layout = (LinearLayout)view.findViewById(R.id.redeem_layout);
            redeemrowholder.image = (ImageView)view.findViewById(R.id.redeem_image);
            redeemrowholder.image.setBackgroundResource(R.drawable.hearts_icon);
            redeemrowholder.progress = (ProgressBar)view.findViewById(R.id.redeem_progressBar1);
            // Redeem rows show a fixed icon and never a loading spinner.
            redeemrowholder.progress.setVisibility(View.GONE);
            redeemrowholder.title = (TextView)view.findViewById(R.id.redeem_text_tile);
            // Integer division gives 1080 / 25 = 43 px on a 1080-wide screen.
            redeemrowholder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, RewardHistoryFragment.displayWidth / 25);
            redeemrowholder.time = (TextView)view.findViewById(R.id.redeem_text_time);
            redeemrowholder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, RewardHistoryFragment.displayWidth / 25);
            view.setTag(redeemrowholder);
        } else
        {
            redeemrowholder = (RedeemRowHolder)view.getTag();
        }
        // Odd and even positions get different colors. parseColor reads the eight-digit form as
        // ARGB.
        if(position % 2 == 1)
            redeemrowholder.layout.setBackgroundColor(Color.parseColor("#00ececec"));
        else
            redeemrowholder.layout.setBackgroundColor(Color.parseColor("#00ffffff"));
        
        // The icon is a square one tenth of the screen width, for example 108 x 108 px at width
        // 1080.
        DisplayConfig.applySize(redeemrowholder.image, (int)(RewardHistoryFragment.displayWidth * 0.1), (int)(RewardHistoryFragment.displayWidth * 0.1));
        // Shown as "wording : heart".
        redeemrowholder.title.setText((new StringBuilder(rows.get(position).get("wording").toString())).append(" : ").append(rows.get(position).get("heart").toString()).toString());
        String localTime = RewardHistoryFragment.convertToLocalTime(rows.get(position).get("rowversion").toString());
        redeemrowholder.time.setText(localTime);
        
        return view;
    }

}
