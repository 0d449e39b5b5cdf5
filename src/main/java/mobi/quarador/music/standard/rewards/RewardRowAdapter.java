/*
 * Adapts fragment.rows for the "redeem" history, where each row shows a localized reward type, the
 * local time of rowversion and an image from reward_link. It reuses the redeem_listview_row layout
 * and its ids and caches views in a RewardRowHolder tag. Image loading for every row goes to an
 * ImageLoader created once per adapter.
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

import mobi.quarador.music.standard.util.ImageLoader;

final class RewardRowAdapter extends BaseAdapter
{
    final RewardHistoryFragment fragment;
    
    private Context             context;
    /**
     * Keeps the list object passed in, so a later reassignment of fragment.rows to a new list does
     * not reach this adapter.
     */
    private List<Map<String, Object>> rows;
    private ImageLoader         imageLoader;
    
    public RewardRowAdapter(RewardHistoryFragment rewardhistoryfragment, Context context, List list) {
        super();
        
        fragment = rewardhistoryfragment;        
        this.context = context;
        rows = list;
        imageLoader = new ImageLoader(rewardhistoryfragment.getActivity());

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
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup parent)
    {
        RewardRowHolder holder;

        // A new row is inflated and its text sized once; unlike RedeemRowAdapter, no fixed icon is
        // set and the progress bar's visibility is not changed here.
        if(view == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService("layout_inflater");
            view = inflater.inflate(R.layout.redeem_listview_row, parent, false);
            holder = new RewardRowHolder(this);
            holder.layout = (LinearLayout)view.findViewById(R.id.redeem_layout);
            holder.image = (ImageView)view.findViewById(R.id.redeem_image);
            holder.progress = (ProgressBar)view.findViewById(R.id.redeem_progressBar1);
            holder.title = (TextView)view.findViewById(R.id.redeem_text_tile);
            // Integer division gives 1080 / 25 = 43 px on a 1080-wide screen.
            holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, RewardHistoryFragment.displayWidth / 25);
            holder.time = (TextView)view.findViewById(R.id.redeem_text_time);
            holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, RewardHistoryFragment.displayWidth / 25);
            view.setTag(holder);
        } else
        {
            holder = (RewardRowHolder)view.getTag();
        }
        // Both parities are set on every call, since a recycled view may carry the other one's
        // color.
        if(i % 2 == 1)
            holder.layout.setBackgroundColor(Color.parseColor("#00ececec"));
        else
            holder.layout.setBackgroundColor(Color.parseColor("#00ffffff"));
        // item_name is matched case-insensitively against known types, so "ringtone" becomes the
        // reward_type_ringtone text, and both "Sticker" and "Articons" map to menu_articon. An
        // unmatched name is shown as it comes.
        String type = rows.get(i).get("item_name").toString();
        if(type.equalsIgnoreCase("Ringtone"))
            type = fragment.getResources().getString(R.string.reward_type_ringtone);
        else
        if(type.equalsIgnoreCase("Wallpaper"))
            type = fragment.getResources().getString(R.string.reward_type_wallpaper);
        else
        if(type.equalsIgnoreCase("Unreleased content"))
            type = fragment.getResources().getString(R.string.reward_type_unreleased_content);
        else
        if(type.equalsIgnoreCase("Handwritten lyrics"))
            type = fragment.getResources().getString(R.string.reward_type_handwritten_lyrics);
        else
        if(type.equalsIgnoreCase("Shout out"))
            type = fragment.getResources().getString(R.string.reward_type_shout_out);
        else
        if(type.equalsIgnoreCase("VIP ticket"))
            type = fragment.getResources().getString(R.string.reward_type_vip_ticket);
        else
        if(type.equalsIgnoreCase("Music Video"))
            type = fragment.getResources().getString(R.string.reward_type_music_video);
        else
        if(type.equalsIgnoreCase("Sticker") || type.equalsIgnoreCase("Articons"))
            type = fragment.getResources().getString(R.string.menu_articon);
        holder.title.setText(type);
        // Each row map needs "item_name", "rowversion" and "reward_link"; a missing key fails when
        // toString is called on it.
        String localTime = RewardHistoryFragment.convertToLocalTime(rows.get(i).get("rowversion").toString());
        holder.time.setText(localTime);
        // This is called on every bind, recycled or not, so a reused view is always given the link
        // for its current position.
        imageLoader.load(view, rows.get(i).get("reward_link").toString(), holder.image, holder.progress, i);
        
        return view;
    }
    
}
