/*
 * Feeds a ListView with badge rows, each showing an icon, a name and a description on a striped
 * background. setItems fills the adapter's own list. getView inflates a row only when no recycled
 * view is given and keeps its children in a BadgeViewHolder stored as the view's tag. The app's
 * ImageLoader fetches each icon by URL, and text and icon sizes scale with the screen width from
 * the application's DisplayConfig.
 */
package mobi.quarador.music.standard.util.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.ImageLoader;
import mobi.quarador.music.standard.util.model.Badge;

public final class BadgeAdapter extends BaseAdapter {
	
	private DisplayConfig config;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Adapter-owned list; setItems copies into it, so later changes to the caller's list do not
	 * reach the adapter.
	 */
	ArrayList<Badge> items = new ArrayList<Badge>();
	Context context = null;
	
	public BadgeAdapter(Context ctx){
		super();
		this.context = ctx;
		config = ((SysApplication) ctx.getApplicationContext()).appSettings;
		this.inflater = LayoutInflater.from(ctx);
		imageLoader = new ImageLoader(ctx);
	}	
	@Override
	public int getCount() {
		return items.size();
	}
	
	/**
	 * Clears and refills items element by element; it does not call notifyDataSetChanged itself.
	 */
	public void setItems(ArrayList<Badge> badges){
		items.clear();
		for(int i=0;i<badges.size();i++){
			Badge b = badges.get(i);
			items.add(b);
		}
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class BadgeViewHolder{
		RelativeLayout background;
		ImageView icon;
		TextView name;
		TextView description;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BadgeViewHolder holder = null;
		View v;
		if(convertView == null){
			v = inflater.inflate(R.layout.badge_panel, parent, false);
			holder = new BadgeViewHolder();
			holder.background = (RelativeLayout)v.findViewById(R.id.RelativeLayout1);
			holder.icon = (ImageView)v.findViewById(R.id.badge_icon_imageView);
			holder.name = (TextView)v.findViewById(R.id.badge_name_textView);
			// Text size is a twenty-fifth of the screen width in pixels: a width of 1080 gives
			// about 43 px. The description uses the same size.
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.width/25);
			holder.description = (TextView)v.findViewById(R.id.badge_description_textView);
			holder.description.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.width/25);
			
			// Square icon one eighth of the width, e.g. 1080 × 0.125 = 135 px per side.
			DisplayConfig.applySize(holder.icon, (int)(config.width * 0.125), (int)(config.width * 0.125));
			v.setTag(holder);
		} else {
			holder = (BadgeViewHolder)convertView.getTag();
			v = convertView;
		}
		
		
		// The color is set on every call, not only at inflation, because a recycled view keeps the
		// color of the row it last showed. Odd positions get light grey and even ones white.
		if(position%2 == 1)
			holder.background.setBackgroundColor(Color.parseColor("#ececec"));
		else 
			holder.background.setBackgroundColor(Color.parseColor("#ffffff"));

		Badge b = items.get(position);
		holder.name.setText(b.name);
		holder.description.setText(b.description);
		
		imageLoader.load(v, b.iconUrl, holder.icon, null, position);
		
		return v;
	}
}
