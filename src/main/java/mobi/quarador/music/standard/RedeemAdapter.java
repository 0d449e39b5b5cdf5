/*
 * Shows redeemed items in a list, one row per map, with the title from "item_name" and the second
 * line from "rowversion". A row is inflated once and its views are cached in a RedeemViewHolder
 * kept as the view's tag. Later binds only recolor and retext those cached views.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.graphics.Color;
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

final class RedeemAdapter extends BaseAdapter
{

    public RedeemAdapter(RedeemActivity redeemActivity, Context context, List list)
    {
        super();
        activity = redeemActivity;
        mContext = context;
        items = list;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return (long)position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        RedeemViewHolder holder;
        if(view == null)
        {
            view = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.redeem_listview_row, viewGroup, false);
            holder = new RedeemViewHolder(this);
            holder.layout = (LinearLayout)view.findViewById(R.id.redeem_layout);
            holder.image = (ImageView)view.findViewById(R.id.redeem_image);
            holder.progressBar = (ProgressBar)view.findViewById(R.id.redeem_progressBar1);
            holder.titleText = (TextView)view.findViewById(R.id.redeem_text_tile);
            holder.timeText = (TextView)view.findViewById(R.id.redeem_text_time);
            view.setTag(holder);
        } else
        {
            holder = (RedeemViewHolder)view.getTag();
        }
        // Odd positions get a light gray background and even ones white, giving alternating
        // stripes. The color is set on every bind because a recycled row still carries the color
        // of the position it showed before.
        if(position % 2 == 1)
            holder.layout.setBackgroundColor(Color.parseColor("#ececec"));
        else
            holder.layout.setBackgroundColor(Color.parseColor("#ffffff"));
        // Dark text on these opaque rows; the layout's light text is for rows over the cover.
        holder.titleText.setTextColor(Color.parseColor("#222222"));
        holder.timeText.setTextColor(Color.parseColor("#555555"));
        // Both keys must be present in each row map; their values are shown through toString, so a
        // numeric value appears in its string form.
        holder.titleText.setText(items.get(position).get("item_name").toString());
        holder.timeText.setText(items.get(position).get("rowversion").toString());
        return view;
    }

    final RedeemActivity activity;
    private Context mContext;
    private List<Map<String, Object>> items;
}
