/*
 * Lists rewards with a localized type name, a description, an image loaded by ImageLoader and a
 * price in hearts. Without a given list, the constructor turns each ContentRecord in the
 * activity's rewards into a row map; a given list is instead wrapped as a synchronized list.
 * getView sizes each new row from the screen dimensions. On every bind it fills the texts and
 * starts the image load for that position. When the activity has items and the row has an "isBuy"
 * value, it also switches the price area to show whether the reward is owned.
 */
package mobi.quarador.music.standard;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.quarador.music.model.ContentRecord;
import mobi.quarador.music.standard.util.ImageLoader;

final class RewardAdapter extends BaseAdapter
{

    RewardAdapter(RewardActivity rewardActivity, Context context, List list)
    {
        super();
        activity = rewardActivity;
        mContext = context;
        imageLoader = new ImageLoader(rewardActivity, rewardActivity.rewardStore);
        if(list == null)
        {
            items = new ArrayList<>();
            // Record fields map to row keys: index becomes the heart price, type the image link,
            // title the name, path the detail and content the info text.
            for(ContentRecord record : rewardActivity.rewards)
            {
                Map<String, Object> row = new HashMap<>();
                row.put("item_heart", record.index);
                row.put("reward_link", record.type);
                row.put("item_name", record.title);
                row.put("item_detail", record.path);
                row.put("item_info", record.content);
                items.add(row);
            }
        } else
        {
            // The synchronized wrapper is a view over the caller's list, so changes made through
            // either one show in both.
            items = Collections.synchronizedList(list);
        }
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
        RewardViewHolder holder;
        View rowView;
        if(view == null)
        {
            rowView = ((LayoutInflater)mContext.getSystemService("layout_inflater")).inflate(R.layout.reward_listview_row, viewGroup, false);
            holder = new RewardViewHolder(this);
            holder.layout = (LinearLayout)rowView.findViewById(R.id.reward_layout);
            ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
            // Rows are 15% of the screen height, truncated; 1920 px gives 288 px.
            layoutParams.height = (int)(HeaderActivity.screenHeight * 0.15);
            holder.layout.setLayoutParams(layoutParams);
            holder.image = (ImageView)rowView.findViewById(R.id.reward_left_image);
            holder.progressBar = (ProgressBar)rowView.findViewById(R.id.reward_progressBar1);
            holder.topText = (TextView)rowView.findViewById(R.id.reward_top_text);
            // The size is a twenty-fifth of the screen width after integer division; 1080 px
            // gives 43 px.
            holder.topText.setTextSize(TypedValue.COMPLEX_UNIT_PX, HeaderActivity.screenWidth / 25);
            holder.middleText = (TextView)rowView.findViewById(R.id.reward_middle_text);
            holder.middleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, HeaderActivity.screenWidth / 25);
            holder.rightImage = (ImageView)rowView.findViewById(R.id.reward_right_image);
            holder.bottomText = (TextView)rowView.findViewById(R.id.reward_bottom_text);
            holder.bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, HeaderActivity.screenWidth / 25);
            rowView.setTag(holder);
        } else
        {
            holder = (RewardViewHolder)view.getTag();
            rowView = view;
        }
        // In the #AARRGGBB form both colors have a zero alpha byte, so the row background is fully
        // transparent on either branch.
        if(position % 2 == 1)
            holder.layout.setBackgroundColor(Color.parseColor("#00ececec"));
        else
            holder.layout.setBackgroundColor(Color.parseColor("#00ffffff"));
        // The price is parsed as a double and then truncated, so a stored "12.0" or 12.7 becomes
        // 12. A value that isn't numeric throws NumberFormatException here.
        Integer hearts = (int)Double.parseDouble(items.get(position).get("item_heart").toString());
        String name = items.get(position).get("item_name").toString();
        // Known reward types are shown with their localized label.
        if(name.equalsIgnoreCase("Ringtone"))
            name = activity.getResources().getString(R.string.reward_type_ringtone);
        else if(name.equalsIgnoreCase("Wallpaper"))
            name = activity.getResources().getString(R.string.reward_type_wallpaper);
        else if(name.equalsIgnoreCase("Unreleased content"))
            name = activity.getResources().getString(R.string.reward_type_unreleased_content);
        else if(name.equalsIgnoreCase("Handwritten lyrics"))
            name = activity.getResources().getString(R.string.reward_type_handwritten_lyrics);
        else if(name.equalsIgnoreCase("Shout out"))
            name = activity.getResources().getString(R.string.reward_type_shout_out);
        else if(name.equalsIgnoreCase("VIP ticket"))
            name = activity.getResources().getString(R.string.reward_type_vip_ticket);
        else if(name.equalsIgnoreCase("Music Video"))
            name = activity.getResources().getString(R.string.reward_type_music_video);
        else if(name.equalsIgnoreCase("Sticker") || name.equalsIgnoreCase("Articons"))
            name = activity.getResources().getString(R.string.menu_articon);
        holder.topText.setText(name);
        holder.middleText.setText(items.get(position).get("item_info").toString());
        // The loader receives the row view, the link from "reward_link", the target image, its
        // progress bar and the position.
        imageLoader.load(rowView, items.get(position).get("reward_link").toString(), holder.image, holder.progressBar, position);
        // A price of zero shows the "free" text instead of a number.
        holder.bottomText.setText(Integer.parseInt(hearts.toString()) == 0 ? activity.getResources().getText(R.string.reward_free)
                : hearts.toString());
        if(activity.items != null && items.get(position).get("isBuy") != null)
        {
            // The value must be the String "1" to count as owned; an Integer 1 does not equal it.
            // Owned rows get a gray heart, and the open label replaces the price. Any other value
            // keeps the price and shows a gold heart in the main color.
            if(items.get(position).get("isBuy").equals("1"))
            {
                holder.rightImage.setImageResource(R.drawable.ico_heart_gray);
                holder.bottomText.setText(activity.getResources().getText(R.string.rewards_btn_open));
                holder.bottomText.setTextColor(activity.getResources().getColor(R.color.secondary_color));
            } else
            {
                holder.rightImage.setImageResource(R.drawable.ico_heart_gold);
                holder.bottomText.setTextColor(activity.getResources().getColor(R.color.main_color));
            }
        }
        return rowView;
    }

    final RewardActivity activity;
    private ImageLoader imageLoader;
    List<Map<String, Object>> items;
    private Context mContext;
}
