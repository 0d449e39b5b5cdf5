/*
 * Click handler for one entry of the fragment's video list: it counts an "R23" tracking event,
 * then opens YouTubeViewActivity with that entry's key as the "videoId" extra.
 */
package mobi.quarador.music.standard.mainView.actions;

import android.content.Intent;
import android.view.View;

import mobi.quarador.music.aggregate.SocialItem;
import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.YouTubeViewActivity;

final class MainPageFragment$12 implements View.OnClickListener {

    /**
     * Index into fragment.videos, fixed when the handler is built, so it must still be a valid
     * index when the click arrives.
     */
    final int position;
    final MainPageFragment fragment;

    MainPageFragment$12(final MainPageFragment fragment, final int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SysApplication.setTrackingCount("R23", 1);
        Intent intent = new Intent(fragment.getActivity(), YouTubeViewActivity.class);
        // returnToShare is only ever set here, never cleared, and only when fromShare is already
        // true.
        if (SharingPagerManager.viewFlags.fromShare)
            SharingPagerManager.viewFlags.returnToShare = true;
        intent.putExtra("videoId", ((SocialItem) fragment.videos.get(position)).keyId);
        fragment.startActivity(intent);
    }
}
