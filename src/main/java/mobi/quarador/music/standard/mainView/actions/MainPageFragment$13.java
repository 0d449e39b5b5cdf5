/*
 * Click handler that opens a fixed video: like the per-item video click, it counts an "R23" event
 * and may set returnToShare, but the "videoId" extra comes from the youtube_link_keyword string
 * resource rather than from a list entry.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.Intent;
import android.view.View;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.YouTubeViewActivity;

final class MainPageFragment$13 implements View.OnClickListener {

    final MainPageFragment fragment;

    MainPageFragment$13(final MainPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SysApplication.setTrackingCount("R23", 1);
        Intent intent = new Intent(fragment.getActivity(), YouTubeViewActivity.class);
        if (SharingPagerManager.viewFlags.fromShare)
            SharingPagerManager.viewFlags.returnToShare = true;
        // The id is read from resources on each click, so it follows the current locale's value of
        // that string.
        intent.putExtra("videoId", fragment.getResources().getString(R.string.youtube_link_keyword));
        fragment.startActivity(intent);
    }
}
