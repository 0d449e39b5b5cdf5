/*
 * Drives the comment screen through its views, with NotzzPaths holding the server's posts and
 * comments. The test builds a post with 23 comments by the fan and one by another account, opens
 * it from the feed while logged in, then pages in older comments, posts text, hits the length
 * limit, posts a sticker, deletes a comment and opens a reward's detail. Each step checks both the
 * NotzzPaths lists and SharingPagerManager.currentBean, which the screen keeps updated. All steps
 * share one activity, so the counts carry over from one step to the next: 24, 25, 26 and then back
 * to 25.
 */
package mobi.quarador.music.notzz;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import mobi.quarador.music.standard.CommentActivity;
import mobi.quarador.music.standard.DetailActivityNew;
import mobi.quarador.music.standard.NotzzSinglePageActivity;
import mobi.quarador.music.standard.articon.StickerPopup;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import quarador.android.a032brycevine.R;

import standin.NotzzPaths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Comments (CommentActivity): list, see more, post text or sticker, delete, the sticker's reward detail, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends NotzzRun {

    @Test
    public void commentsPageTalkAndDelete() throws Exception {
        // 23 comments by the fan plus the other account's comment make the 24 that are paged
        // below.
        NotzzPaths.Post p = post("crowd", 23);
        NotzzPaths.addComment(p.id, "other@example.com", "someone else's", null, System.currentTimeMillis());
        // Mode 1 is the state a successful login leaves, so opening the comments does not divert
        // to FanBoardLoginActivity as it does in PostTest.
        AppConfig.loginMode = 1;
        startOnFeed(FAN);
        // This post is the only one, so it is the feed's first row.
        SharingPagerManager.listView.getChildAt(0).findViewById(R.id.notzz_gallery_image).performClick();
        NotzzSinglePageActivity page = next(NotzzSinglePageActivity.class);
        page.findViewById(R.id.notzz_show_comment_layout).performClick();
        CommentActivity comments = next(CommentActivity.class);
        settle(500);

        // The newest 20 of 24, "see more" pages in the 4 older ones.
        ListView list = comments.findViewById(R.id.social_media_comment_listview);
        assertEquals(20, SharingPagerManager.currentBean.commentList.size());
        View seeMore = comments.findViewById(R.id.see_more_text);
        assertEquals(View.VISIBLE, seeMore.getVisibility());
        // The click listener sits on an ancestor of the "see more" text, so the loop walks up the
        // parents until it reaches the view that takes the tap.
        View header = seeMore;
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        settle(500);
        // 20 + 4 = 24. The older comments go in front, so index 0 holds comment 0, whose time is
        // the earliest (23 hours before the post was set up).
        assertEquals(24, SharingPagerManager.currentBean.commentList.size());
        assertEquals("comment 0 on crowd", SharingPagerManager.currentBean.commentList.get(0).message);
        assertEquals(View.GONE, seeMore.getVisibility());

        // A text comment: on the server, in the list, counted.
        EditText edit = comments.findViewById(R.id.comment_editText);
        edit.setText("so good");
        // Sending goes through the editor's IME send action, the keyboard's path.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(500);
        assertEquals("so good", NotzzPaths.comments.get(NotzzPaths.comments.size() - 1).message);
        // 24 + 1 = 25, and both the list and the count on currentBean are updated.
        assertEquals(25, SharingPagerManager.currentBean.commentList.size());
        assertEquals(25, SharingPagerManager.currentBean.commentCount);

        // Over 157 characters: kept in the field, not sent.
        String tooLong = new String(new char[158]).replace('\0', 'x');
        edit.setText(tooLong);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        settle(300);
        assertEquals("140 words Limited!", ShadowToast.getTextOfLatestToast());
        assertEquals(tooLong, edit.getText().toString());
        // The post still has 25 comments on the server: the 24 from setup plus "so good".
        assertEquals(25, NotzzPaths.commentsOf(p.id).size());

        // A sticker picked in the sticker panel is posted as a comment.
        StickerPopup panel = ReflectionHelpers.getField(shadowOf((View) comments.findViewById(R.id.articon_button)).getOnClickListener(), "val$finalPanel");
        // Picking a file stands for a tap in the panel. The posted comment carries only the file's
        // name, as the next assertion shows.
        panel.stickerPanel.onFileSelected(new File("/sdcard/.velrivio/stickers/brycevine/02/f/a032brycevine_02_01_01_0_01.png"));
        settle(500);
        assertEquals("a032brycevine_02_01_01_0_01.png", NotzzPaths.comments.get(NotzzPaths.comments.size() - 1).articon);
        assertEquals(26, SharingPagerManager.currentBean.commentCount);
        // and shows as its picture
        list.setSelection(list.getCount() - 1);
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        settle(500);
        View sticker = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.comment_articon);
        assertEquals(View.VISIBLE, sticker.getVisibility());

        // Someone else's comment offers no delete; one's own is deleted on the server.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        View others = rowOf(list, "someone else's");
        others.findViewById(R.id.comment_layout).performLongClick();
        assertEquals(View.GONE, others.findViewById(R.id.comment_delete_layout).getVisibility());
        View own = rowOf(list, "so good");
        own.findViewById(R.id.comment_layout).performLongClick();
        assertEquals(View.VISIBLE, own.findViewById(R.id.comment_delete_layout).getVisibility());
        own.findViewById(R.id.comment_delete_layout).performClick();
        settle(500);
        // Deleting "so good" takes the server from 26 to 25, and the count follows.
        assertEquals(25, NotzzPaths.commentsOf(p.id).size());
        assertEquals(25, SharingPagerManager.currentBean.commentCount);

        // A purchasable sticker opens its reward's detail.
        panel.stickerPanel.onFileSelected(new File("/sdcard/.velrivio/stickers/a032bryce_07_01_01_1_3.png"));
        settle(500);
        Intent detail = shadowOf(comments).getNextStartedActivity();
        assertEquals(DetailActivityNew.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("rewardToDetail").contains("a032bryce_07_01.zip"));

        // A post the server gives no artist comment opens with an empty one.
        SharingPagerManager.currentBean.artistComment = null;
        // A new CommentActivity reads currentBean when it is built, so clearing artistComment
        // first tests the null case, which shows as "".
        CommentActivity bare = open(CommentActivity.class, new Intent(app(), CommentActivity.class));
        assertEquals("", ((android.widget.TextView) bare.findViewById(R.id.comment_message)).getText().toString());
    }

    /**
     * Looks only at the list's current child views and skips rows without a comment_message view.
     * If no row shows the message, it fails with an AssertionError naming that message.
     */
    static View rowOf(ListView list, String message) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View text = row.findViewById(R.id.comment_message);
            if (text != null && message.equals(((android.widget.TextView) text).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + message);
    }
}
