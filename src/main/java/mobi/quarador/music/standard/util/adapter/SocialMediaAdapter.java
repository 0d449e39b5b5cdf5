/*
 * Lists the shown notzz posts, one reusable row per post, and owns one MediaPlayer shared by every
 * row. getView binds a recycled row: ImageLoader loads the post's photo, and listeners are set
 * again for that row's post. togglePlay pauses or resumes when the url is the one already loaded,
 * and otherwise releases the player and prepares a new one for the new url. pause and release let
 * the owner stop playback.
 */
package mobi.quarador.music.standard.util.adapter;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.util.List;

import quarador.android.a032brycevine.R;

import mobi.quarador.music.standard.NotzzSinglePageActivity;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.ImageLoader;
import mobi.quarador.music.standard.util.model.SocialMediaBean;

/**
 * The notzz posts shown so far (SharingPagerManager.visibleSocialList) as a list: each row shows
 * the post's photo, with a play button when the post has music on the web. A tap on the photo
 * opens the post (NotzzSinglePageActivity); a tap on the play button plays or pauses its music.
 */
public class SocialMediaAdapter extends BaseAdapter {

    private static final String TAG = SocialMediaAdapter.class.getSimpleName();

    final FragmentActivity activity;
    final ViewPager.OnPageChangeListener pageChangeListener;
    final ImageLoader imageLoader;
    /**
     * songs holds the list the static field referred to at construction; later changes to that
     * list object show up after notifyDataSetChanged.
     */
    public List<SocialMediaBean> songs;
    /**
     * All posts loaded (SharingPagerManager.socialMediaList); songs is the part shown so far.
     */
    public List<SocialMediaBean> socialMediaList;
    /**
     * mediaPlayer and playingUrl always change together: both are set for a new url, and release
     * clears both.
     */
    public MediaPlayer mediaPlayer;
    String playingUrl;

    public SocialMediaAdapter(FragmentActivity activity, ViewPager.OnPageChangeListener pageChangeListener) {
        this.activity = activity;
        this.pageChangeListener = pageChangeListener;
        this.imageLoader = new ImageLoader(activity);
        this.songs = SharingPagerManager.visibleSocialList;
        this.socialMediaList = SharingPagerManager.socialMediaList;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list rather than failing.
        return songs == null ? 0 : songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;
        // A new row's views are looked up once and kept in a holder on the row's tag; a recycled
        // row reuses them.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.notzz_gallery_item, parent, false);
            holder = new GalleryViewHolder(this);
            holder.image = (ImageView) convertView.findViewById(R.id.notzz_gallery_image);
            holder.playerIcon = (ImageView) convertView.findViewById(R.id.notzz_gallery_player);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.notzz_gallery_image_progress);
            convertView.setTag(holder);
        } else {
            holder = (GalleryViewHolder) convertView.getTag();
        }
        final SocialMediaBean bean = songs.get(position);
        // The thumbnail is preferred; the full photo is used only when there is no thumbnail.
        String photo = bean.photoThumbnail != null ? bean.photoThumbnail : bean.photo;
        imageLoader.load(convertView, photo, holder.image, holder.progressBar, position);
        // Listeners are set on every bind because the row is recycled; each one captures this
        // position's bean.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharingPagerManager.currentBean = bean;
                activity.startActivity(new Intent(activity, NotzzSinglePageActivity.class));
            }
        });
        // Only urls starting with "http" (so https as well) get the play button.
        if (bean.music != null && bean.music.startsWith("http")) {
            holder.playerIcon.setVisibility(View.VISIBLE);
            holder.playerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay(bean.music);
                }
            });
        } else {
            holder.playerIcon.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from playing the music of the post it
            // showed before.
            holder.playerIcon.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * The same url pauses or resumes; another url starts over with that one.
     */
    void togglePlay(String url) {
        // For the same url, the existing player pauses if playing and otherwise starts.
        if (mediaPlayer != null && url.equals(playingUrl)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
            return;
        }
        // Any other url frees the old player first, so only one plays at a time.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // prepareAsync prepares the source off the UI thread, and playback begins in onPrepared.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            // playingUrl is set only after setDataSource succeeds, so a failed url is tried afresh
            // on the next tap.
            playingUrl = url;
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "IOException ==" + e);
            // Releasing on failure clears mediaPlayer and playingUrl together.
            release();
        }
    }

    public void pause() {
        // The player is kept, so a later tap on the same url resumes where it stopped.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void release() {
        // After release, the next togglePlay call creates a new player, even for the same url.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            playingUrl = null;
        }
    }
}
