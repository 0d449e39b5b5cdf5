/*
 * Shows a fan leaderboard: each row has an avatar, a rank-numbered name, a score, a trophy and an
 * optional Facebook or Google+ badge. Tapping a row with a social id opens that profile in
 * WebViewActivityNew. getView recycles rows through a FanViewHolder kept in the view's tag and
 * loads avatars with one option set and a FanImageListener. The UserBean fields hold leaderboard
 * data: userId is the rank, account the shown name, accountType the score, nickName the avatar
 * URI, message the social network and userIcon the social id.
 */
package mobi.quarador.music.standard.util.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import quarador.android.a032brycevine.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.WebViewActivityNew;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.model.UserBean;

public class FanAdapter extends BaseAdapter {
	protected static final String TAG = FanAdapter.class.getSimpleName();
    private com.b.a.b.f_2 imageLoader = com.b.a.b.f_2.a();
    private com.b.a.b.d_2 imageOptions;
    private ImageLoadingListener listener = new FanImageListener();
	private DisplayConfig config;
	private LayoutInflater inflater;
	/**
	 * Read by getCount, getItem and getView; callers fill it directly.
	 */
	public ArrayList<UserBean> fans = new ArrayList<UserBean>();
	Context context = null;
	
	public FanAdapter(Context ctx){
		super();
		this.context = ctx;
		com.b.a.b.e_2 b = new com.b.a.b.e_2();
		b.q = new SimpleBitmapDisplayer();
		b.h = false;
		b.i = true;
		b.j = ImageScaleType.IN_SAMPLE_INT;
		b.m = true;
		b.a(Bitmap.Config.RGB_565);
		this.imageOptions = b.a();
		
		config = ((SysApplication)ctx.getApplicationContext()).appSettings;
		inflater = LayoutInflater.from(ctx);
		
	}

	@Override
	public int getCount() {
		return fans.size();
	}

	@Override
	public Object getItem(int position) {
		return fans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FanViewHolder holder;
		
        if (convertView == null) {
			convertView = inflater.inflate(R.layout.fanboard_panel, parent, false);
			
			holder = new FanViewHolder(this);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.fanboard_panel);
			holder.avatar = (ImageView)convertView.findViewById(R.id.fan_icon_imageView);
			holder.socialIcon = (ImageView)convertView.findViewById(R.id.social_icon_imageView);
			holder.nickname = (TextView)convertView.findViewById(R.id.fan_nickname_textView);
			holder.score = (TextView)convertView.findViewById(R.id.fan_score_textView);
			holder.trophy = (ImageView)convertView.findViewById(R.id.fan_trophy);
			holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.width/25);
			holder.score.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.width/25);
			// Square avatar 16% of the screen width: 0.16 × 1080 = 172.8, cast down to 172 px.
			DisplayConfig.applySize(holder.avatar, (int)(config.width * 0.16), (int)(config.width * 0.16));
			convertView.setTag(holder);
		}
		else
			holder = (FanViewHolder)convertView.getTag();
        
        final UserBean fan = fans.get(position);
        int rank = fan.userId;
        // Rank 3 or lower gets bold main-colored text and the large trophy; other ranks get normal
        // secondary-colored text and the small trophy. Both branches set every property because a
        // recycled row keeps the styling of the fan it showed before.
        if(rank<=3){
        	holder.nickname.setTypeface(SysApplication.fontTypeface, Typeface.BOLD);
        	holder.score.setTypeface(SysApplication.fontTypeface, Typeface.BOLD);
        	holder.nickname.setTextColor(context.getResources().getColor(R.color.main_color));
        	holder.score.setTextColor(context.getResources().getColor(R.color.main_color));
        	holder.trophy.setImageResource(R.drawable.trophy_main);
        }else{
        	holder.nickname.setTypeface(SysApplication.fontTypeface, Typeface.NORMAL);
        	holder.score.setTypeface(SysApplication.fontTypeface, Typeface.NORMAL);
        	holder.nickname.setTextColor(context.getResources().getColor(R.color.secondary_color));
        	holder.score.setTextColor(context.getResources().getColor(R.color.secondary_color));
        	holder.trophy.setImageResource(R.drawable.trophy_small);
        }
        // userId 2 with account "fan01" shows as "2. fan01".
        holder.nickname.setText(String.valueOf(rank)+". "+fan.account);
        holder.score.setText(String.valueOf(fan.accountType));
        
		imageLoader.a(fan.nickName, holder.avatar, imageOptions, listener);
		// fan.message must be non-null; matching ignores case, and any other value hides the
		// badge.
		if(fan.message.equalsIgnoreCase("Facebook")){
			holder.socialIcon.setImageResource(R.drawable.icon_fb);
			holder.socialIcon.setVisibility(View.VISIBLE);
		}else if(fan.message.equalsIgnoreCase("GooglePlus")){
			holder.socialIcon.setImageResource(R.drawable.icon_g_plus);
			holder.socialIcon.setVisibility(View.VISIBLE);
		}else{
			holder.socialIcon.setVisibility(View.GONE);
		}
		
		// Replaced on each bind so the listener captures this row's fan.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String id = fan.userIcon;
				String socialType = fan.message;
				// A null, blank or "-1" id means no linked profile, so the tap does nothing.
				if(id==null || id.trim().length()<=0 || id.equals("-1"))
					return;
				
				String url = "";
				if(socialType.equalsIgnoreCase("Facebook"))
					url = "https://www.facebook.com/app_scoped_user_id/" + id;
				else if(socialType.equalsIgnoreCase("GooglePlus"))
					url = "https://plus.google.com/" + id + "/about";

				// url stays empty for any network other than the two handled, so no activity
				// starts.
				if(url.startsWith("http")){
					new StringBuilder("shouldOverrideUrlLoading - url (").append(fan.account).append(") = ").append(url);
					Intent i = new Intent(context, WebViewActivityNew.class);
		        	i.putExtra("url", url);
		        	context.startActivity(i);
				}
			}
		});
		
		return convertView;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
}
