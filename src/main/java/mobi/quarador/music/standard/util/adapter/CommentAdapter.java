/*
 * Lists the comments of one social media post. Each row shows the author's avatar and name, either
 * the message text or an art image, a relative age such as "3h", and a delete panel that appears
 * on long press. Rows are recycled through a CommentViewHolder kept in the view's tag, and images
 * load with two option sets built in the constructor. Deleting a comment starts a
 * DeleteCommentTask, removes the comment locally and refreshes both this adapter and the pager
 * adapter held in SharingPagerManager.
 */
package mobi.quarador.music.standard.util.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import quarador.android.a032brycevine.R;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.model.CommentBean;
import mobi.quarador.music.standard.util.model.SocialMediaBean;

public class CommentAdapter extends BaseAdapter {
	protected static final String TAG = CommentAdapter.class.getSimpleName();
	
    private com.b.a.b.f_2 imageLoader = com.b.a.b.f_2.a();
    private com.b.a.b.d_2 photoOptions;
    private com.b.a.b.d_2 iconOptions;
    /**
     * One listener shared by all avatar loads; it fades each avatar URI in the first time it
     * completes.
     */
    private ImageLoadingListener listener = new CommentImageListener();

	Context context = null;
	public List<CommentBean> comments;
	private LayoutInflater inflater;
	SocialMediaBean socialMedia;
	/**
	 * Row whose delete panel is open, or null; long-pressing another permitted row closes this
	 * one's panel first.
	 */
	View selectedView = null;
	SysApplication app;
	DisplayConfig config;
	/**
	 * Account from the "userAccount" preference, empty when none is stored. It is compared with
	 * each comment's account to allow deletion and checked before the delete request is sent.
	 */
	String accountName;
	
	public CommentAdapter(Context ctx, SocialMediaBean sm){
		super();
		this.context = ctx;
		app = (SysApplication)ctx.getApplicationContext();
		config = app.appSettings;
		accountName = config.preferences.getString("userAccount", "");
		this.inflater = LayoutInflater.from(ctx);
		
		// Both option sets are built the same way, except that the icon set also assigns a
		// SimpleBitmapDisplayer. RGB_565 decodes bitmaps at two bytes per pixel without alpha.
		com.b.a.b.e_2 b = new com.b.a.b.e_2();
		b.h = false;
		b.i = true;
		b.j = ImageScaleType.IN_SAMPLE_INT;
		b.m = true;
		b.a(Bitmap.Config.RGB_565);
		this.photoOptions = b.a();
		
		b = new com.b.a.b.e_2();
		b.q = new SimpleBitmapDisplayer();
		b.h = false;
		b.i = true;
		b.j = ImageScaleType.IN_SAMPLE_INT;
		b.m = true;
		b.a(Bitmap.Config.RGB_565);
		this.iconOptions = b.a();

		// With a null bean, comments and socialMedia both stay null; getCount then returns 0, so
		// getView, which reads both, is not reached.
		if(sm!=null){
			socialMedia = sm;
			this.comments = sm.commentList;
		}
	}

	@Override
	public int getCount() {
		// Null-safe, while getItem and getItemId index comments directly.
		return comments!=null?comments.size():0;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the comment's server id as the row id rather than its position.
		return comments.get(position).commentId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CommentViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.notzz_comment_item, parent, false);
			holder = new CommentViewHolder(this);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.comment_layout);
			holder.deleteLayout = (LinearLayout)convertView.findViewById(R.id.comment_delete_layout);
			holder.icon = (ImageView)convertView.findViewById(R.id.comment_icon);
			holder.artIcon = (ImageView)convertView.findViewById(R.id.comment_articon);
			holder.nameView = (TextView)convertView.findViewById(R.id.comment_name);
			holder.messageView = (TextView)convertView.findViewById(R.id.comment_message);
			holder.timeView = (TextView)convertView.findViewById(R.id.comment_time);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder)convertView.getTag();
		}
		
		// Reset on every bind, since a recycled row may still show the delete panel opened on the
		// comment it held before.
		convertView.findViewById(R.id.comment_delete_layout).setVisibility(View.GONE);
		convertView.findViewById(R.id.comment_time).setVisibility(View.VISIBLE);
		final CommentBean model = comments.get(position);
		// An accountType of 1 makes the row show a fixed bundled drawable and the app's own name
		// string instead of the user's icon and nickname.
		String icon = model.accountType==1?"drawable://2130837588":model.userIcon; 
		String name = model.accountType==1?context.getString(R.string.notzz_name):model.nickName;
		imageLoader.a(icon, holder.icon, iconOptions, listener);
		holder.nameView.setText(name);
		// model.message must be non-null, as decodeUnicode reads its length.
		String msg = decodeUnicode(model.message);
		// An art comment, meaning artIcon is an http URL, shows the image instead of the message
		// text. The listener hides the image in onLoadingStarted and shows it again when
		// the bitmap arrives.
		if(model.artIcon!=null && model.artIcon.startsWith("http")){
			holder.messageView.setVisibility(View.GONE);
			holder.artIcon.setVisibility(View.VISIBLE);
			imageLoader.a(model.artIcon, holder.artIcon, photoOptions, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					holder.artIcon.setVisibility(View.INVISIBLE);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					holder.artIcon.setVisibility(View.VISIBLE);
				}
			}, new ImageLoadingProgressListener() {
				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {}
			});
		}else{
			// Text rows set both visibilities back because a recycled row may come from an art
			// comment whose message was hidden.
			holder.messageView.setText(msg);
			holder.artIcon.setVisibility(View.GONE);
			holder.messageView.setVisibility(View.VISIBLE);
		}
		

		// elapsed time since the comment, measured from the later of device time and server time
		long result = 0;
		if(System.currentTimeMillis()>Long.valueOf(socialMedia.serverCurrentTimeMillis))
			result = System.currentTimeMillis() - model.commentTime;
		else
			result = Long.valueOf(socialMedia.serverCurrentTimeMillis) - model.commentTime;
		
		// Picks the largest nonzero unit. Nine days gives 1 week, so "1w". Three days five hours
		// gives weeks 0 and days 3, so "3d". Two hours forty minutes falls through to "2h", and
		// under a minute shows seconds, such as "42s".
		long week = TimeUnit.MILLISECONDS.toDays(result)/7;
		if(week>0)
			holder.timeView.setText(week+"w");
		else{
			long day = TimeUnit.MILLISECONDS.toDays(result)%7;
			if(day>0)
				holder.timeView.setText(day+"d");
			else{
				long hr = TimeUnit.MILLISECONDS.toHours(result)%24;
				if(hr>0)
					holder.timeView.setText(hr+"h");
				else{			
					long min = TimeUnit.MILLISECONDS.toMinutes(result)%60;
					if(min>0)
						holder.timeView.setText(min+"m");
					else{
						long ss = TimeUnit.MILLISECONDS.toSeconds(result)%60;
						holder.timeView.setText(ss+"s");
					}
				}
			}
		}
		
		// Listeners are set again on every bind so they capture this position's model and holder,
		// not those of the comment the recycled row held before.
		convertView.findViewById(R.id.comment_layout).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Only the comment's author, matched ignoring case, or a user whose "isArtist"
				// preference is true can open the delete panel. A comment with a null account
				// never can.
				if(model.account!=null && (model.account.equalsIgnoreCase(accountName) || config.preferences.getBoolean("isArtist", false))){
					if(selectedView!=null){
						selectedView.findViewById(R.id.comment_delete_layout).setVisibility(View.GONE);
						selectedView.findViewById(R.id.comment_time).setVisibility(View.VISIBLE);
					}
					holder.deleteLayout.setVisibility(View.VISIBLE);
					holder.timeView.setVisibility(View.GONE);
					selectedView = v;
				}else{
					holder.deleteLayout.setVisibility(View.GONE);
				}
				// Returning true consumes the long press, so the row's click listener does not
				// also fire and close the panel at once.
				return true;
			}
		});
		
		// A plain tap closes this row's delete panel and shows the time again.
		convertView.findViewById(R.id.comment_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.deleteLayout.setVisibility(View.GONE);
				holder.timeView.setVisibility(View.VISIBLE);
			}
		});
		
		convertView.findViewById(R.id.comment_delete_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				holder.timeView.setVisibility(View.VISIBLE);
				holder.deleteLayout.setVisibility(View.GONE);
				// The server request is sent only when online with a stored account, but the
				// comment is removed locally either way.
				if(app.networkConnected && !accountName.isEmpty()){
					new DeleteCommentTask(CommentAdapter.this, model.commentId).execute();
				}
				// Count, list and the pager's current bean are updated before both adapters are
				// notified, so each redraws from the new data.
				socialMedia.commentCount = socialMedia.commentCount-1;
				comments.remove(model);
				SharingPagerManager.currentBean.commentList = comments;
				SharingPagerManager.currentBean.commentCount = socialMedia.commentCount;
				SharingPagerManager.socialMediaAdapter.notifyDataSetChanged();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	/**
	 * Replaces every backslash-u escape with four hex digits by the character it encodes and keeps
	 * other text as is. For example, "caf" followed by the escape for 00e9 becomes "café".
	 * theString must not be null.
	 */
	private static String decodeUnicode(String theString) {
		StringBuffer outBuffer = new StringBuffer(theString.length());
		Pattern pattern = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
		Matcher matcher  = pattern.matcher(theString);

		while (matcher.find()) {
			try {
				int utf = Integer.parseInt(matcher.group(1), 16);
				// An empty replacement copies the text before the match and drops the escape
				// itself, so the decoded character is appended in its place.
				matcher.appendReplacement(outBuffer, "");
				outBuffer.appendCodePoint(utf);
			} catch (NumberFormatException e) {}
		}

		// Copies whatever follows the last escape, or the whole string when nothing matched.
		matcher.appendTail(outBuffer);
		return outBuffer.toString();
	}
}
