package mobi.quarador.music.notzz;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import mobi.quarador.music.standard.MainActivity;
import mobi.quarador.music.standard.NotzzSinglePageActivity;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.mainView.actions.SocialListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.NotzzPaths;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The feed page: list and gallery from /EMS/notzz_list, more on scrolling to the end, music preview, a tap opens the post. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest extends NotzzRun {

    /** The grid's first cell, as the grid wraps it (the view that takes the tap). */
    static View firstItem(View view) {
        if (view.hasOnClickListeners() && view.findViewById(R.id.notzz_gallery_image) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstItem(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedListsPostsLoadsMoreAndSwitchesToTheGallery() throws Exception {
        for (int i = 0; i < 20; i++) {
            post("post" + i, i % 4);
        }
        NotzzPaths.Post withMusic = NotzzPaths.posts.get(19);
        withMusic.music = server.url() + "/quarador-notzz/a032brycevine/music/post19.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(withMusic.music), new ShadowMediaPlayer.MediaInfo(30000, 0));
        MainActivity main = startOnFeed(FAN);

        // The list: the first 18 posts, newest first.
        ListView list = SharingPagerManager.listView;
        assertEquals(18, SharingPagerManager.socialMediaAdapter.getCount());
        assertEquals("post19", SharingPagerManager.socialMediaAdapter.songs.get(0).artistComment);

        // Scrolled to the end and come to rest: the last two are shown too.
        list.setSelection(list.getCount() - 1);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        ShadowLooper.idleMainLooper();
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.notzz_fragment_container);
        ((SocialListFragment) fragment).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(20, SharingPagerManager.socialMediaAdapter.getCount());

        // A tap on a post opens it; its play button previews its music.
        list.setSelection(0);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        list.getChildAt(0).findViewById(R.id.notzz_gallery_player).performClick();
        settle(300);
        assertTrue(SharingPagerManager.socialMediaAdapter.mediaPlayer.isPlaying());
        list.getChildAt(0).findViewById(R.id.notzz_gallery_player).performClick();
        assertFalse(SharingPagerManager.socialMediaAdapter.mediaPlayer.isPlaying());
        list.getChildAt(0).findViewById(R.id.notzz_gallery_image).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NotzzSinglePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("post19", SharingPagerManager.currentBean.artistComment);

        // The gallery button: the grid of all posts; a tap opens that post.
        main.findViewById(R.id.notzz_gallery_button_layout).performClick();
        settle(1000);
        assertNotNull(SharingPagerManager.gridView.getAdapter());
        assertEquals(20, SharingPagerManager.gridAdapter.getCount());
        SharingPagerManager.currentBean = null;
        firstItem(SharingPagerManager.gridView).performClick();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(NotzzSinglePageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("post19", SharingPagerManager.currentBean.artistComment);

        // And back to the list.
        main.findViewById(R.id.notzz_list_button_layout).performClick();
        settle(1000);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.notzz_fragment_container) instanceof SocialListFragment);
    }
}
