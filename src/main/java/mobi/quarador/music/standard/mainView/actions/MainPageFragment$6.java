/*
 * Click handler that sends the current share through the app saved for the current mode, then
 * grants a share bonus. It copies the image to the given file, then builds a SEND intent. In text
 * mode the body is a header plus lyric text; in image mode it carries the file as a FileProvider
 * content URI. The intent is aimed at the saved package and activity, and that target's count is
 * incremented. While shares remain for today, hearts are raised and the count drops by one; with 3
 * or more left, an online device also runs a badge task on a one-shot timer.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import mobi.quarador.music.aggregate.playlist.PlaylistManager;
import mobi.quarador.music.standard.util.AppConfig;
import mobi.quarador.music.standard.util.task.BadgeUpdateTask;
import mobi.quarador.music.standard.util.usage.ReportTask7;
import mobi.quarador.music.standard.util.usage.UsageTracker;

final class MainPageFragment$6 implements View.OnClickListener {

    final File file;
    final MainPageFragment fragment;

    MainPageFragment$6(final MainPageFragment fragment, final File file) {
        this.fragment = fragment;
        this.file = file;
    }

    @Override
    public final void onClick(View view) {
        // The copy runs before the mode is checked, so it happens in text mode too.
        MainPageFragment.copyImageToFile(fragment, file);
        Intent intent = new Intent("android.intent.action.SEND");
        // The share target opens in a fresh task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (SharingPagerManager.sharePrefs.getString("chooseWhich", "").equals("text")) {
            intent.setType("text/plain");
            // Text sources in order: the playing lyric, then a string resource whose id is saved
            // under "lyrics", then the playing source key, then the header alone.
            String s = PlaylistManager.getInstance().getPlayingLyric();
            // The cleanup turns "<br>" into a line break and drops the strong tags, so
            // "a<br><strong>b</strong>" becomes "a", a newline, then "b".
            if (!TextUtils.isEmpty(s))
                intent.putExtra("android.intent.extra.TEXT", (fragment.getString(R.string.downloadTitle)).replace("#ArtistName#", fragment.getString(R.string.app_name)) + "\n" + fragment.getString(R.string.share_content) + "\n\n" + s.replace("<br>", "\n").replace("<strong>", "").replace("</strong>", ""));
            else {
                s = PlaylistManager.getInstance().getPlayingSourceKey();
                // The saved int is passed to getString as a resource id, so any value above 0 must
                // be a real string id.
                if (SharingPagerManager.prefs.getInt("lyrics", 0) > 0)
                    intent.putExtra("android.intent.extra.TEXT", (fragment.getString(R.string.downloadTitle)).replace("#ArtistName#", fragment.getString(R.string.app_name)) + "\n" + fragment.getString(R.string.share_content) + "\n\n" + fragment.getString(SharingPagerManager.prefs.getInt("lyrics", 0)).replace("<br>", "\n").replace("<strong>", "").replace("</strong>", ""));
                else if (s != null)
                    intent.putExtra("android.intent.extra.TEXT", (fragment.getString(R.string.downloadTitle)).replace("#ArtistName#", fragment.getString(R.string.app_name)) + "\n" + fragment.getString(R.string.share_content) + "\n\n" + s.replace("<br>", "\n").replace("<strong>", "").replace("</strong>", ""));
                else
                    intent.putExtra("android.intent.extra.TEXT", (fragment.getString(R.string.downloadTitle)).replace("#ArtistName#", fragment.getString(R.string.app_name)) + "\n" + fragment.getString(R.string.share_content) + "\n\n");
            }
            // Package and activity come from the text target saved by the chooser.
            intent.setComponent(new ComponentName(SharingPagerManager.sharePrefs.getString("textSharing", ""), SharingPagerManager.sharePrefs.getString("textSharingActiveName", "")));
            MainPageFragment.incrementCount(SharingPagerManager.textIdMap, SharingPagerManager.sharePrefs.getString("textSharing", ""));
        } else if (SharingPagerManager.sharePrefs.getString("chooseWhich", "").equals("image")) {
            // A missing file ends the click here, before any bonus, deletion or activity start.
            if (!file.exists()) {
                return;
            }
            intent.setType("image/*");
            // The authority is the package name plus ".fileprovider", which must equal the
            // authority of the app's declared FileProvider, or getUriForFile throws.
            intent.putExtra("android.intent.extra.STREAM", android.support.v4.content.FileProvider.getUriForFile(fragment.getActivity(), fragment.getActivity().getPackageName() + ".fileprovider", file));
            // Without this grant the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("android.intent.extra.TEXT", (fragment.getString(R.string.downloadTitle)).replace("#ArtistName#", fragment.getString(R.string.app_name)) + "\n" + fragment.getString(R.string.share_content));
            intent.setComponent(new ComponentName(SharingPagerManager.sharePrefs.getString("imageSharing", ""), SharingPagerManager.sharePrefs.getString("imageSharingActiveName", "")));
            MainPageFragment.incrementCount(SharingPagerManager.imageIdMap, SharingPagerManager.sharePrefs.getString("imageSharing", ""));
        }
        // While share bonuses remain, award hearts and use one up
        int i = SharingPagerManager.serverApi.getShareTimesToday(SharingPagerManager.prefs);
        if (i > 0) {
            // Both values are computed from prefs before apply(), and the count is stored as i -
            // 1, so with i = 2 the next share sees 1.
            SharingPagerManager.prefsEditor.putString("Hearts", SharingPagerManager.serverApi.addBonusOnePointFive(SharingPagerManager.prefs, "Hearts"));
            SharingPagerManager.prefsEditor.putString("syncHearts", SharingPagerManager.serverApi.addBonusOnePointFive(SharingPagerManager.prefs, "syncHearts"));
            SharingPagerManager.prefsEditor.putInt("shareTimes", i - 1);
            SharingPagerManager.prefsEditor.apply();
            // The badge report needs the count read before this share to be 3 or more and the
            // tracker to report online.
            if (i >= 3 && UsageTracker.getInstance(null, "").isOnline()) {
                ReportTask7 reporttask7 = new ReportTask7();
                final BadgeUpdateTask badgeTask = new BadgeUpdateTask(AppConfig.getAccount(), AppConfig.getPackageName(), "15", reporttask7);
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            badgeTask.run();
                        } finally {
                            // Cancelling in finally ends the timer's thread even if the task
                            // throws, so each click leaves no timer behind.
                            timer.cancel();
                        }
                    }
                }, 0L);
            }
        }
        // The image at imagePath is deleted before the share activity starts.
        SharingPagerManager.instance.deleteFile(new File(SharingPagerManager.imagePath));
        fragment.startActivity(intent);
    }
}
