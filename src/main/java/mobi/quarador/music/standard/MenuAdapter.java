/*
 * Adapter for the menu grid, with twelve entries built from parallel icon and label arrays. Each
 * bind shows a scaled icon and a label sized from HeaderActivity.screenWidth. Clicking an icon
 * picks an intent by position and bumps a tracking counter. Several entries open MainActivity with
 * a menuToMain extra, whose page index comes from scanning SharingPagerManager.songImageList for a
 * matching socialMedia entry.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.BrowserConfig;
import mobi.quarador.music.standard.util.AppConfig;

final class MenuAdapter extends BaseAdapter {

	final MenuActivity activity;

	/**
	 * iconIds, labelIds and the click switch in getView are matched by index, and getCount uses
	 * only iconIds. Adding or reordering an entry means changing all three together.
	 */
	public Integer[] iconIds = { R.drawable.menu_playlist,
			R.drawable.menu_hearts, R.drawable.menu_rewards,
			R.drawable.menu_browser, R.drawable.menu_player,
			R.drawable.menu_connect, R.drawable.menu_artists,
			R.drawable.menu_purchases, R.drawable.menu_www,
			R.drawable.menu_stickers, R.drawable.menu_fanboard,
			R.drawable.menu_notzz };

	public Integer[] labelIds = { R.string.menu_playlist, R.string.menu_hearts,
			R.string.menu_rewards, R.string.menu_browser, R.string.menu_player,
			R.string.menu_connect, R.string.menu_artists,
			R.string.menu_purchases, R.string.menu_www, R.string.menu_articon,
			R.string.menu_fanboard, R.string.menu_notzz };

	private Context context;

	public MenuAdapter(MenuActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int position) {

		// The item is the drawable resource id, not the label.
		return iconIds[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuViewHolder viewHolder;
		// Both URLs are read from resources on every bind, including recycled rows.
		final String artistsSearchUrl = activity.getString(R.string.search_quaraDor), websiteUrl = activity
				.getString(R.string.ourwebsite);
		// A new row is inflated only when there is no view to recycle. Otherwise the holder cached
		// in its tag is reused.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.rowlayout_menu, parent, false);

			viewHolder = new MenuViewHolder(this);
			viewHolder.label = ((TextView) convertView
					.findViewById(R.id.label));
			viewHolder.icon = ((Button) convertView.findViewById(R.id.icon));

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MenuViewHolder) convertView.getTag();
		}

		Drawable tempPic = activity.getResources().getDrawable(
				iconIds[position]);

		viewHolder.icon.setBackgroundDrawable(MenuActivity.scaleDrawable(activity, tempPic));
		viewHolder.label.setText(labelIds[position]);
		// For a 720-pixel width the label gets 23 px text and (int) 165.6 = 165 px of top padding.
		viewHolder.label.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				(HeaderActivity.screenWidth / 31));
		viewHolder.label.setPadding(0,
				(int) (HeaderActivity.screenWidth * 0.23), 0, 0);

		// Each bind attaches a new listener, replacing the one on a recycled view, so the captured
		// position always matches the row being shown.
		viewHolder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// j is the number of pager pages that the loops below scan.
				int j = SharingPagerManager.songImageList.size();

				switch (position) {
				// A menuToMain value of -1 is passed here, unlike the page indexes found by the
				// scans.
				case 0:
					intent = new Intent(activity,
							mobi.quarador.music.standard.MainActivity.class);
					intent.putExtra("menuToMain", -1);
					SysApplication.incrementTrackingCount("R40");
					break;
				case 1:
					intent = new Intent(activity,
							mobi.quarador.music.standard.PurchaseActivityNew.class);
					SysApplication.incrementTrackingCount("R41");
					break;
				case 2:
					intent = new Intent(activity,
							mobi.quarador.music.standard.RewardActivity.class);
					SysApplication.incrementTrackingCount("R42");
					break;
				case 3:
					intent = new Intent(activity,
							mobi.quarador.music.standard.MainActivity.class);
					// The loop does not break, so the last matching page wins. If no page matches,
					// no extra is set.
					for (int i = 0; i < j; i++) {
						if ((SharingPagerManager.songImageList.get(i).get("socialMedia")) != null
								&& ((BrowserConfig) SharingPagerManager.songImageList.get(i)
										.get("socialMedia")).url
										.equals(activity
												.getString(R.string.local_link))) {
							intent.putExtra("menuToMain", i);
						}
					}
					SysApplication.incrementTrackingCount("R43");
					break;
				case 4:
					intent = new Intent(activity,
							mobi.quarador.music.standard.MainActivity.class);
					// MainActivity.defaultPageIndex is passed instead of a scanned index.
					intent.putExtra("menuToMain",
							MainActivity.defaultPageIndex);
					SysApplication.incrementTrackingCount("R44");
					break;
				case 5:
					intent = new Intent(activity,
							mobi.quarador.music.standard.MainActivity.class);
					for (int i = 0; i < j; i++) {
						if ((SharingPagerManager.songImageList.get(i).get("socialMedia")) != null
								&& ((BrowserConfig) SharingPagerManager.songImageList.get(i)
										.get("socialMedia")).url
										.equals(activity
												.getString(R.string.facebook_link))) {
							intent.putExtra("menuToMain", i);
						}
					}
					SysApplication.incrementTrackingCount("R45");
					break;
				case 6:
					SysApplication.incrementTrackingCount("R46");
					// FLAG_ACTIVITY_NEW_TASK is set on this intent, which views artistsSearchUrl parsed
					// as a Uri.
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse(artistsSearchUrl));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case 7:
					intent = new Intent(activity,
							mobi.quarador.music.standard.HistoryActivity.class);
					SysApplication.incrementTrackingCount("R47");
					break;
				case 8:
					intent = new Intent(activity,
							mobi.quarador.music.standard.WebViewActivityNew.class);
					intent.putExtra("url", websiteUrl);
					SysApplication.incrementTrackingCount("R48");
					break;
				case 9:
					intent = new Intent(activity,
							mobi.quarador.music.standard.ArticonActivity.class);
					SysApplication.incrementTrackingCount("R49");
					SysApplication.incrementAiStat("1");
					break;
				case 10:
					String userAccount = activity.prefs.getString(
							"userAccount", "");
					// The fan board needs a network connection and an account longer than 5
					// characters. Otherwise a message shows, intent stays null and nothing starts,
					// but R50 is still counted.
					if (activity.app.networkConnected && userAccount != null
							&& userAccount.length() > 5) {
						// loginMode 1 opens the board directly, and any other value opens the
						// login screen.
						if (AppConfig.loginMode == 1)
							intent = new Intent(
									activity,
									mobi.quarador.music.standard.FanBoardActivity.class);
						else
							intent = new Intent(
									activity,
									mobi.quarador.music.standard.FanBoardLoginActivity.class);
					} else {
						MenuActivity.showMessage(activity, activity.getResources().getString(
								R.string.no_internet));
					}
					SysApplication.incrementTrackingCount("R50");
					break;
				case 11:
					intent = new Intent(activity,
							mobi.quarador.music.standard.MainActivity.class);
					// Here the first page with any whiteLabelSocialMedia entry wins, because of
					// the break.
					for (int i = 0; i < j; i++) {
						if ((SharingPagerManager.songImageList.get(i)
								.get("whiteLabelSocialMedia")) != null) {
							intent.putExtra("menuToMain", i);
							break;
						}
					}
					SysApplication.incrementTrackingCount("R51");
					break;
				default:
					break;
				}
				// intent is null only on the case 10 refusal or for a position outside 0 to 11.
				if (intent != null)
					activity.startActivity(intent);

			}

		});

		return convertView;
	}

}
