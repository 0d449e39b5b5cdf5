/*
 * Shows one shared post, taken from SharingPagerManager.currentBean, as a full page: a square
 * photo, an optional audio preview, a like count with two ways to toggle it, a relative post time,
 * a caption, up to three recent comments and, for artist accounts, a delete option. onCreate
 * builds every view from that bean once, and onResume rebuilds the comment area each time the page
 * comes to the front, including after the comment screen closes. Likes change the bean and the
 * screen at once, and the change is sent in the background only for logged-in accounts. The audio
 * preview runs through previewTask and the mediaPlayer field, which onPause and stopPlayback tear
 * down. The preview hands the app's main playback off through PlayPanelLayout.prevButton and the
 * app.isAppActive and app.isPausedBySystem flags, and hands it back when the preview ends.
 */
package mobi.quarador.music.standard;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import quarador.android.a032brycevine.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.PlayPanelLayout;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.DisplayConfig;
import mobi.quarador.music.standard.util.ResultCallback;
import mobi.quarador.music.standard.util.AppConfig;
import mobi.quarador.music.standard.util.model.CommentBean;
import mobi.quarador.music.standard.util.model.SocialMediaBean;

@SuppressWarnings("deprecation")
public class NotzzSinglePageActivity extends HeaderActivity {

    /**
     * True while no tap on the photo is pending. It is false during the 250 ms window after a
     * first tap, and a second tap in that window sees false and takes the double-tap branch.
     */
    boolean clickReady = true;
    /**
     * True from the preview task's onPreExecute until its onPostExecute or a stopPlayback call. It
     * tells onPause to stop a preview that is still preparing, and tells stopPlayback not to
     * release a player the background thread may still be using.
     */
    boolean preparing = false;
    /**
     * The single preview player, shared by the preview task, its completion listener and
     * stopPlayback. Null means no player is held, and each path that releases the player also sets
     * this back to null.
     */
    MediaPlayer mediaPlayer = null;
    private com.b.a.b.d_2 imageOptions;
    private com.b.a.b.d_2 avatarOptions;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageListener = new FadeInImageListener((byte) 0);
    private com.b.a.b.f_2 imageLoader = com.b.a.b.f_2.a();
    /**
     * The most recent preview task. Every play tap cancels it before starting a new one, so two
     * tasks never prepare the shared player at the same time.
     */
    AsyncTask previewTask;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    Dialog dialog;
    /**
     * Both colors are "#rrggbb" strings built in onCreate and placed into HTML font tags:
     * mainColor for names, secondaryColor for message text.
     */
    private String mainColor;
    private String secondaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notzz_gallery_single_page);

        // getColor returns an ARGB int. For an opaque color such as 0xFF3366CC, toHexString gives
        // "ff3366cc", and dropping the first two characters removes the alpha, leaving "#3366cc",
        // the form an HTML font color attribute takes.
        mainColor = "#" + Integer.toHexString(getResources().getColor(R.color.main_color)).substring(2);
        secondaryColor = "#" + Integer.toHexString(getResources().getColor(R.color.secondary_color)).substring(2);

        setupHeader(false, "#10ececec", R.drawable.menu_back);

        LinearLayout coverLayout = (LinearLayout) findViewById(R.id.main_cover_layout);
        Bitmap bitmap = SysApplication.loadSampledBitmap(this, screenWidth, screenHeight);
        coverLayout.setBackgroundDrawable(new BitmapDrawable(bitmap));

        TextView pageName = (TextView) findViewById(R.id.backpress_pagename);
        pageName.setText(this.getResources().getText(R.string.menu_notzz));
        // Text size and padding scale with the screen width. At a width of 1080 px the title is 54
        // px, with 27 px left padding and 21 px top padding after the int casts.
        pageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
        pageName.setPadding((int) (screenWidth * 0.025), (int) (screenWidth * 0.02), 0, 0);

        com.b.a.b.e_2 imageOptionsBuilder = new com.b.a.b.e_2();
        imageOptionsBuilder.h = false;
        imageOptionsBuilder.i = true;
        imageOptionsBuilder.m = true;
        imageOptionsBuilder.a(Bitmap.Config.RGB_565);
        this.imageOptions = imageOptionsBuilder.a();

        com.b.a.b.e_2 avatarOptionsBuilder = new com.b.a.b.e_2();
        avatarOptionsBuilder.q = new SimpleBitmapDisplayer();
        avatarOptionsBuilder.h = false;
        avatarOptionsBuilder.i = true;
        avatarOptionsBuilder.m = true;
        avatarOptionsBuilder.a(Bitmap.Config.RGB_565);
        this.avatarOptions = avatarOptionsBuilder.a();

        RelativeLayout mainImageLayout = (RelativeLayout) findViewById(R.id.notzz_main_image_layout);
        final ProgressBar imageProgressBar = (ProgressBar) findViewById(R.id.notzz_image_progress_bar);
        final ProgressBar musicProgressBar = (ProgressBar) findViewById(R.id.notzz_music_progress_bar);

        ImageView mainImage = (ImageView) findViewById(R.id.notzz_main_image);
        findViewById(R.id.notzz_like_shining_image);
        final ImageView playerImage = (ImageView) findViewById(R.id.notzz_player_image);

        // The photo area is forced to a square as wide as the screen, and the image inside gets
        // the same size.
        ViewGroup.LayoutParams params2 = mainImageLayout.getLayoutParams();
        params2.height = screenWidth;
        params2.width = screenWidth;
        mainImageLayout.setLayoutParams(params2);

        DisplayConfig.applySize(mainImage, screenWidth, screenWidth);

        LinearLayout deleteLayout = (LinearLayout) findViewById(R.id.notzz_delete_layout);
        ImageView artistIcon = (ImageView) findViewById(R.id.notzz_artist_icon);
        TextView shareTimeText = (TextView) findViewById(R.id.notzz_share_time);
        TextView captionText = (TextView) findViewById(R.id.caption);
        final LinearLayout likeLayout = (LinearLayout) findViewById(R.id.notzz_like_layout);
        final ImageView likeImage = (ImageView) findViewById(R.id.notzz_like_image);
        final TextView likeCountText = (TextView) findViewById(R.id.notzz_like_count);

        // The bean is a static shared with the pager. This page both reads and writes it (like
        // state, like count, removal on delete), so the pager must set it before starting this
        // activity.
        final SocialMediaBean currentBean = SharingPagerManager.currentBean;

        String notzzUrl = currentBean.photo;

        // Only URLs starting with "http" are loaded. Otherwise the whole photo area is hidden,
        // which also puts its double-tap listener out of reach.
        if ((notzzUrl != null) && (notzzUrl.startsWith("http"))) {
            // The play button is hidden while the photo loads. After a successful load it is shown
            // only when the post has an "http" music URL, and after a failure it stays hidden.
            imageLoader.a(notzzUrl, mainImage, imageOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            imageProgressBar.setVisibility(View.VISIBLE);
                            playerImage.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            imageProgressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            boolean musicUrlCheck = false;
                            imageProgressBar.setVisibility(View.GONE);
                            if ((currentBean.music != null) && (currentBean.music.startsWith("http"))) {
                                musicUrlCheck = true;
                            }
                            playerImage.setVisibility(musicUrlCheck ? View.VISIBLE : View.GONE);
                        }
                    }
                    , new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        }
                    }
            );
        } else {
            mainImageLayout.setVisibility(View.GONE);
        }

        // The photo area tells single taps from double taps with a timer instead of a gesture
        // detector.
        mainImageLayout.setOnClickListener(new View.OnClickListener() {

            // A second tap within 250 ms counts as a double tap and toggles the like.
            public void onClick(final View clickedView) {
                // First tap: clickReady goes false and a background task sleeps 250 ms. If a
                // second tap arrives first, the else branch sets clickReady back to true, so the
                // timer's onPostExecute finds it true and skips the single-tap action.
                if (clickReady) {
                    clickReady = false;
                    AsyncTask asyncTask = new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            try {
                                Thread.sleep(250);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            // Still false means no second tap came within 250 ms, so this was a
                            // single tap. For artists it toggles the gray bar inside the tapped
                            // photo area.
                            if (!clickReady) {
                                clickReady = true;
                                if (prefs.getBoolean("isArtist", false)){
                                    LinearLayout grayBarLayout = (LinearLayout) clickedView.findViewById(R.id.notzz_gray_bar_layout);
                                    grayBarLayout.setVisibility((grayBarLayout.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                    };
                    asyncTask.execute();
                } else {
                    clickReady = true;
                    // The like flips locally before any server call. For example, with likeCount
                    // 10 and userLike false, the post becomes liked and shows 11. The heart button
                    // below applies the same logic.
                    final boolean userLike = !currentBean.userLike;
                    final int likeIcon = userLike ? R.drawable.notzz_like : R.drawable.notzz_unlike;
                    final int likeCount = currentBean.likeCount + (userLike ? 1 : -1);
                    currentBean.userLike = userLike;
                    currentBean.likeCount = likeCount;
                    likeImage.setBackgroundResource(likeIcon);
                    likeCountText.setText(String.valueOf(likeCount));
                    // The server is told only when loginMode is 1 and a non-empty account is
                    // stored. Otherwise the change stays on the bean and the screen only.
                    final boolean loggedIn = AppConfig.loginMode == 1;
                    final String account = prefs.getString("userAccount", "");
                    if (loggedIn && !account.isEmpty()) {
                        AsyncTask asyncTask = new AsyncTask() {
                            @Override
                            protected Object doInBackground(Object[] params) {
                                Map<String, String> params2 = new HashMap<>();
                                params2.put("account", account);
                                params2.put("notzzid", String.valueOf(currentBean.socialMediaId));
                                params2.put("islike", String.valueOf(userLike));
                                // The request runs on the AsyncTask's worker thread. Its callback
                                // ignores the reply, so a failed update does not undo the local
                                // change.
                                sessionHelper.notzzLikeUpdate(params2, new ResultCallback() {
                                    @Override
                                    public void onResult(String string) {
                                    }
                                });
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                super.onPostExecute(o);
                            }
                        };
                        asyncTask.execute();
                    }
                    // Shows the large heart over the photo, solid when the post is now liked and
                    // empty when it is now unliked, and hides the play button while the heart is
                    // shown.
                    applyLikeState(clickedView, true, currentBean.userLike);
                    // After 1000 ms the heart is hidden again and the play button comes back, if
                    // the post has music.
                    AsyncTask asyncTask = new AsyncTask() {
                        boolean finished = false;

                        @Override
                        protected Object doInBackground(Object[] params) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            finished = true;
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            if (finished) {
                                applyLikeState(clickedView, false, false);
                            }
                        }
                    };
                    asyncTask.execute();
                }
            }

            // showUp true shows the large heart and hides the play button; false does the reverse.
            // userLike picks the solid or empty heart image. The views are looked up under the
            // tapped view, which is the photo area.
            void applyLikeState(View view, boolean showUp, boolean userLike) {
                final ImageView shiningImage = (ImageView) view.findViewById(R.id.notzz_like_shining_image);
                final ImageView playerImage = (ImageView) view.findViewById(R.id.notzz_player_image);
                shiningImage.setBackgroundResource(userLike ? R.drawable.notzz_like_large_solid : R.drawable.notzz_like_large_empty);
                // Posts without an "http" music URL keep their play button hidden whatever showUp
                // is.
                if ((currentBean.music != null) && (currentBean.music.startsWith("http"))) {
                    playerImage.setVisibility(showUp ? View.GONE : View.VISIBLE);
                }
                shiningImage.setVisibility(showUp ? View.VISIBLE : View.GONE);
            }
        });

        // Tapping the spinner while a preview prepares aborts it.
        setupMusicProgressBarClick(musicProgressBar, playerImage);

        // onCreate runs on a fresh instance, so mediaPlayer is still null and preparing still
        // false here. This therefore shows the play icon and keeps the spinner hidden.
        if (currentBean.music != null && currentBean.music.startsWith("http")) {
            boolean playing = mediaPlayer != null && mediaPlayer.isPlaying();
            playerImage.setBackgroundResource(playing ? R.drawable.notzz_pause : R.drawable.notzz_play);
            if (playerImage.getVisibility() == View.VISIBLE) {
                playerImage.setVisibility(preparing ? View.GONE : View.VISIBLE);
                musicProgressBar.setVisibility(preparing ? View.VISIBLE : View.GONE);
            }

            playerImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // noPlay is true when a preview is currently playing. A tap then stops it;
                    // otherwise the tap starts a new preview. The icon switches before any work so
                    // the tap shows at once.
                    final boolean noPlay = mediaPlayer != null && mediaPlayer.isPlaying();
                    playerImage.setBackgroundResource(noPlay ? R.drawable.notzz_play : R.drawable.notzz_pause);
                    // Any earlier preview task is cancelled before a stop or a new start, so only
                    // one task ever works on the shared player.
                    if (previewTask != null) {
                        previewTask.cancel(true);
                    }
                    if (noPlay) {
                        preparing = false;
                        NotzzSinglePageActivity.this.stopPlayback();
                    } else {
                        playerImage.setVisibility(View.GONE);
                        musicProgressBar.setVisibility(View.VISIBLE);
                        // When the app's main playback is active, it is handed off through the
                        // panel button, and the two flags record that this preview did so.
                        if (app.isAppActive) {
                            PlayPanelLayout.prevButton.performClick();
                            app.isAppActive = false;
                            // isPausedBySystem records that main playback was switched off for this
                            // preview. It is cleared and playback switched back on in
                            // onCompletion, stopPlayback, or onPostExecute when no player is left.
                            app.isPausedBySystem = true;
                        }
                        // succeeded marks that doInBackground ran to its end; prepared marks that
                        // prepare() returned without throwing; player is the instance this task
                        // worked on, kept so onCancelled releases that exact object.
                        previewTask = new AsyncTask() {
                            boolean succeeded = false;
                            boolean prepared = false;
                            MediaPlayer player;

                            @Override
                            protected void onPreExecute() {
                                // Runs on the UI thread before the background work. Setting
                                // preparing here lets onPause and stopPlayback see that a
                                // preparation is under way.
                                preparing = true;
                                musicProgressBar.setVisibility(View.VISIBLE);
                                view.setVisibility(View.GONE);
                                super.onPreExecute();
                            }

                            @Override
                            protected Object doInBackground(Object[] params) {
                                // Reuses the existing player after reset() returns it to the idle
                                // state, which setDataSource requires. Otherwise it creates one on
                                // the music stream and publishes it in mediaPlayer straight away.
                                String music = currentBean.music;
                                player = mediaPlayer;
                                if (player == null) {
                                    player = new MediaPlayer();
                                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mediaPlayer = player;
                                } else {
                                    player.reset();
                                }
                                try {
                                    player.setDataSource(music);
                                    // prepare() blocks until the stream is ready, which is why it
                                    // runs on the worker thread. If it or setDataSource throws,
                                    // prepared stays false and the exception is only printed.
                                    player.prepare();
                                    prepared = true;
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            if (view != null) {
                                                view.setBackgroundResource(R.drawable.notzz_play);
                                            }
                                            if (app.isPausedBySystem) {
                                                app.isPausedBySystem = false;
                                                if (!app.isAppActive) {
                                                    PlayPanelLayout.prevButton.performClick();
                                                    app.isAppActive = true;
                                                }
                                            }
                                            mediaPlayer.release();
                                            mediaPlayer = null;
                                            previewTask.cancel(true);
                                        }
                                    });

                                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                                        @Override
                                        public boolean onError(MediaPlayer mp, int what, int extra) {
                                            // Returning false tells MediaPlayer the error was not
                                            // handled, so it then calls the completion listener
                                            // and the same cleanup runs.
                                            return false;
                                        }
                                    });
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                succeeded = true;
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                // succeeded is true after every normal run of doInBackground,
                                // whether or not preparation worked. The prepared flag decides
                                // which path follows.
                                if (succeeded) {
                                    preparing = false;
                                    // If main playback became active while the track was
                                    // preparing, it is handed off again before the preview starts.
                                    if (app.isAppActive) {
                                        PlayPanelLayout.prevButton.performClick();
                                        app.isAppActive = false;
                                        app.isPausedBySystem = true;
                                    }
                                    // For example, an unreachable URL makes prepare() throw:
                                    // prepared stays false, the player is released and cleared
                                    // here, and the else branch below gives main playback back
                                    // instead of starting the preview.
                                    if (!prepared && mediaPlayer != null) {
                                        mediaPlayer.release();
                                        mediaPlayer = null;
                                    }
                                    if (mediaPlayer != null) {
                                        mediaPlayer.start();
                                        view.setBackgroundResource(R.drawable.notzz_pause);
                                    } else if (app.isPausedBySystem) {
                                        app.isPausedBySystem = false;
                                        if (!app.isAppActive) {
                                            PlayPanelLayout.prevButton.performClick();
                                            app.isAppActive = true;
                                        }
                                    }
                                    // On either path the spinner is replaced by the play button,
                                    // which shows pause only if playback started.
                                    musicProgressBar.setVisibility(View.GONE);
                                    view.setVisibility(View.VISIBLE);
                                }
                                super.onPostExecute(o);
                            }

                            @Override
                            protected void onCancelled() {
                                super.onCancelled();
                                // Runs after doInBackground has returned, so the player is no
                                // longer in use by the background thread.
                                if (player != null) {
                                    player.release();
                                    if (mediaPlayer == player) {
                                        mediaPlayer = null;
                                    }
                                }
                                musicProgressBar.setVisibility(View.GONE);
                                view.setBackgroundResource(R.drawable.notzz_play);
                                view.setVisibility(View.VISIBLE);
                            }
                        }.execute();
                    }
                }
            });
        } else {
            playerImage.setVisibility(View.GONE);
        }
        // The heart button starts from the bean's saved state and count.
        likeImage.setBackgroundResource(currentBean.userLike ? R.drawable.notzz_like : R.drawable.notzz_unlike);
        likeCountText.setText(String.valueOf(currentBean.likeCount));
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the double tap but without the large heart overlay.
                // String.valueOf on the Boolean sends "true" or "false".
                final Boolean userLike = !currentBean.userLike;
                final int likeIcon = userLike ? R.drawable.notzz_like : R.drawable.notzz_unlike;
                final int likeCount = currentBean.likeCount + (userLike ? 1 : -1);
                currentBean.userLike = userLike;
                currentBean.likeCount = likeCount;
                likeImage.setBackgroundResource(likeIcon);
                likeCountText.setText(String.valueOf(likeCount));
                final boolean loggedIn = AppConfig.loginMode == 1;
                final String account = prefs.getString("userAccount", "");
                if (loggedIn && !account.isEmpty()) {
                    AsyncTask asyncTask = new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            Map<String, String> params2 = new HashMap<>();
                            params2.put("account", account);
                            params2.put("notzzid", String.valueOf(currentBean.socialMediaId));
                            params2.put("islike", String.valueOf(userLike));
                            sessionHelper.notzzLikeUpdate(params2, new ResultCallback() {
                                @Override
                                public void onResult(String string) {
                                }
                            });
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                        }
                    };
                    asyncTask.execute();
                }
            }
        });
        // Both times are strings of epoch milliseconds, and Long.valueOf throws if they are not
        // numeric. The later of the device clock and the server's time is used as now.
        long currentTime = System.currentTimeMillis();
        long socialMediaTime = Long.valueOf(currentBean.socialMediaTime);
        long serverCurrentTimeMillis = Long.valueOf(currentBean.serverCurrentTimeMillis);
        if (currentTime < serverCurrentTimeMillis) {
            currentTime = serverCurrentTimeMillis;
        }
        // Only the largest non-zero unit is shown. For example, a diff of 20 days gives "2w", 3
        // days 5 hours gives "3d", 90 minutes gives "1h", and 40 seconds gives "40s".
        long diff = currentTime - socialMediaTime;
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        String shareTime;
        long weeks = days / 7L;
        if (weeks > 0L) {
            shareTime = weeks + "w";
        } else {
            // With zero weeks the day count is already below 7, so the modulo leaves it unchanged.
            // Each smaller unit is taken modulo the next larger one.
            long days2 = TimeUnit.MILLISECONDS.toDays(diff) % 7L;
            if (days2 > 0L) {
                shareTime = days2 + "d";
            } else {
                long hours = TimeUnit.MILLISECONDS.toHours(diff) % 24L;
                if (hours > 0L) {
                    shareTime = hours + "h";
                } else {
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff) % 60L;
                    if (minutes > 0L) {
                        shareTime = minutes + "m";
                    } else {
                        shareTime = TimeUnit.MILLISECONDS.toSeconds(diff) % 60L + "s";
                    }
                }
            }
        }
        shareTimeText.setText(shareTime);

        // Only accounts flagged as artists in prefs see the delete option; everyone else has it
        // hidden.
        if (prefs.getBoolean("isArtist", false)) {
            deleteLayout.setVisibility(View.VISIBLE);
            deleteLayout.setOnClickListener(new View.OnClickListener() {

                public void onClick(View clickedView) {
                    String title = NotzzSinglePageActivity.this.getResources().getText(R.string.notzz_dialog_delete).toString();
                    // On confirm, the server delete is sent only for logged-in accounts. The post
                    // is still removed from the shared list, hasMore is set and the page closes in
                    // every case.
                    final OnDoneListener onDoneListener = new OnDoneListener() {
                        @Override
                        public void onDone() {
                            final boolean loggedIn = AppConfig.loginMode == 1;
                            final String account = prefs.getString("userAccount", "");
                            if (loggedIn && !account.isEmpty()) {
                                AsyncTask asyncTask = new AsyncTask() {

                                    @Override
                                    protected Object doInBackground(Object[] params) {
                                        Map<String, String> params2 = new HashMap<>();
                                        params2.put("account", account);
                                        params2.put("notzzid", String.valueOf(currentBean.socialMediaId));
                                        sessionHelper.notzzDelete(params2, new ResultCallback() {
                                            @Override
                                            public void onResult(String string) {
                                            }
                                        });
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Object o) {
                                        super.onPostExecute(o);
                                    }
                                };
                                asyncTask.execute();
                            }

                            SharingPagerManager.getSocialMediaList().remove(currentBean);
                            SharingPagerManager.hasMore = true;
                            NotzzSinglePageActivity.this.finish();
                        }
                    };
                    // A new dialog is built on each tap, and the field is overwritten so the
                    // buttons dismiss this one.
                    dialog = new Dialog(activity);
                    // It must be requested before setContentView.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setContentView(R.layout.detail_custom_dialog_new);
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.detail_dialog_bg);
                    LinearLayout dialogLayout = (LinearLayout) dialog.findViewById(R.id.dialog_layout);
                    ViewGroup.LayoutParams dialogParams = dialogLayout.getLayoutParams();
                    // The dialog is 69 percent of the screen width, with a height of 0.646 times
                    // that. At 1080 px this gives 745 by 481 px.
                    dialogParams.width = ((int) (NotzzSinglePageActivity.this.screenWidth * 0.69D));
                    dialogParams.height = ((int) (NotzzSinglePageActivity.this.screenWidth * 0.69D * 0.646D));
                    dialogLayout.setLayoutParams(dialogParams);
                    TextView dialogText = (TextView) dialog.findViewById(R.id.detail_main_text);
                    // With an empty title the layout's own text is left in place.
                    if (!TextUtils.isEmpty(title)) {
                        dialogText.setText(title);
                    }
                    Button deleteButton = (Button) dialog.findViewById(R.id.detail_yes_button);
                    deleteButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 25);
                    deleteButton.setTypeface(SysApplication.fontTypeface, Typeface.BOLD);
                    deleteButton.setTextColor(NotzzSinglePageActivity.this.getResources().getColor(R.color.color_item_details_button_text));
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View buttonView) {
                            // The dialog is dismissed before onDone, because onDone finishes the
                            // activity.
                            dialog.dismiss();
                            onDoneListener.onDone();
                        }
                    });
                    // The confirm button is 80 percent of the dialog width, with a height one
                    // eighth of that: 596 by 74 px at a 1080 px screen. Its text is 43 px there,
                    // from integer division by 25.
                    DisplayConfig.applySize(deleteButton, (int) (screenWidth * 0.69D * 0.8D), (int) (screenWidth * 0.69D * 0.8D * 0.125D));
                    ImageButton closeButton = (ImageButton) dialog.findViewById(R.id.detail_close_button);
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View buttonView) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            deleteLayout.setVisibility(View.GONE);
        }


        imageLoader.a("drawable://2130837588", artistIcon, avatarOptions, imageListener);
        String artistCommentText;
        // A null comment becomes empty, and an empty one adds nothing, so the caption is then just
        // the bold name.
        if (currentBean.artistComment == null) {
            artistCommentText = "";
        } else {
            artistCommentText = currentBean.artistComment;
        }


        String unicodeDecodedArtistCommentText = artistCommentText.length() > 0
                ? "&nbsp;<font color='" + secondaryColor + "'>" + decodeUnicode(artistCommentText) + "</font>"
                : artistCommentText;

        captionText.setText(Html.fromHtml(
                "<b><font color='" + mainColor + "'>" + getString(R.string.notzz_name) + "</font></b> " +
                unicodeDecodedArtistCommentText
        ));
    }

    /**
     * The spinner doubles as a cancel button. Tapping it restores the play icon, stops playback
     * and cancels the task.
     */
    private void setupMusicProgressBarClick(ProgressBar musicProgressBar, final ImageView playerImage){

        musicProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                v.setVisibility(View.GONE);
                playerImage.setBackgroundResource(R.drawable.notzz_play);
                playerImage.setVisibility(View.VISIBLE);

                stopPlayback();
                if (previewTask != null) {
                    previewTask.cancel(true);
                }
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onCreate and again whenever the comment screen returns here, so the
        // comment area reflects the list as the comment screen left it.
        List<CommentBean> commentList = SharingPagerManager.currentBean.commentList;

        if (commentList != null && commentList.size() > 0) {
            CommentBean commentBean = commentList.get(0);
            // An entry with commentId 0 is removed only when it sits at the head of the list.
            if (commentBean.commentId == 0) {
                commentList.remove(0);
            }
        }

        TextView commentText3 = ((TextView) findViewById(R.id.notzz_comment_3));
        TextView commentText2 = ((TextView) findViewById(R.id.notzz_comment_2));
        TextView commentText1 = ((TextView) findViewById(R.id.notzz_comment_1));

        ImageView icon3 = (ImageView) findViewById(R.id.notzz_comment_articon_3);
        ImageView icon2 = (ImageView) findViewById(R.id.notzz_comment_articon_2);
        ImageView icon1 = (ImageView) findViewById(R.id.notzz_comment_articon_1);

        LinearLayout commentLayout = (LinearLayout) findViewById(R.id.notzz_comment_layout);
        LinearLayout showCommentLayout = (LinearLayout) findViewById(R.id.notzz_show_comment_layout);

        ((TextView) findViewById(R.id.notzz_comment_count)).setText(String.valueOf(SharingPagerManager.currentBean.commentCount));

        // A null list counts as empty. The last item goes in slot 1, the one before it in slot 2,
        // and so on. For a list of 5, slots 1 to 3 show indices 4, 3 and 2; for a list of 2, slot
        // 3 is hidden.
        int commentSize = commentList != null ? commentList.size() : 0;
        if (commentSize > 0) {
            bindComment(commentText1, icon1, commentList.get(commentSize - 1));
            if (commentSize > 1) {
                bindComment(commentText2, icon2, commentList.get(commentSize - 2));
                if (commentSize > 2) {
                    bindComment(commentText3, icon3, commentList.get(commentSize - 3));
                } else {
                    commentText3.setVisibility(View.GONE);
                    icon3.setVisibility(View.GONE);
                }
            } else {
                commentText3.setVisibility(View.GONE);
                commentText2.setVisibility(View.GONE);
                icon3.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);
            }
        } else {
            commentText3.setVisibility(View.GONE);
            commentText2.setVisibility(View.GONE);
            commentText1.setVisibility(View.GONE);
            icon3.setVisibility(View.GONE);
            icon2.setVisibility(View.GONE);
            icon1.setVisibility(View.GONE);
        }

        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records a stat keyed by post id and a suffix. For id 42 the key is "42=C-"; the
                // view-all link below uses "=V-".
                SysApplication.incrementS26Stat(SharingPagerManager.currentBean.socialMediaId + "=C-");

                SharingPagerManager.currentBean = SharingPagerManager.currentBean;
                Intent intent;
                // loginMode 1 opens the comment screen directly; any other mode opens the login
                // screen, tagged with where the user came from.
                if (AppConfig.loginMode == 1) {
                    intent = new Intent(activity, CommentActivity.class);
                } else {
                    intent = new Intent(activity, FanBoardLoginActivity.class);
                    intent.putExtra("fromActivity", "whiteLabelSocialMedia");
                }
                // The comment box opens with the keyboard shown; the view-all link below passes
                // false instead.
                intent.putExtra("isPopupKeyboard", true);
                NotzzSinglePageActivity.this.startActivity(intent);
            }
        });

        // The view-all link appears only when there are more than three comments, more than the
        // three slots show.
        showCommentLayout.setVisibility(SharingPagerManager.currentBean.commentCount > 3 ? View.VISIBLE : View.GONE);
        showCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SysApplication.incrementS26Stat(SharingPagerManager.currentBean.socialMediaId + "=V-");

                SharingPagerManager.currentBean = SharingPagerManager.currentBean;
                Intent intent;
                if (AppConfig.loginMode == 1) {
                    intent = new Intent(activity, CommentActivity.class);
                } else {
                    intent = new Intent(activity, FanBoardLoginActivity.class);
                    intent.putExtra("fromActivity", "whiteLabelSocialMedia");
                }
                intent.putExtra("isPopupKeyboard", false);
                NotzzSinglePageActivity.this.startActivity(intent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // A preview still preparing counts too, since prepare() may still be running when the page
        // is left.
        if (mediaPlayer != null && (preparing || mediaPlayer.isPlaying())) {
            stopPlayback();
        }
    }

    private void bindComment(TextView commentText, ImageView commentIcon, CommentBean commentBean) {
        // Comments from accountType 1 show under the app's own name string instead of the
        // nickname. The message must be non-null, since trim() is called on it.
        String nickName = commentBean.accountType == 1 ? getString(R.string.notzz_name) : commentBean.nickName;
        String message = commentBean.message.trim();
        String html = "<b><font color='" + mainColor + "'>" + nickName + "</font></b>";
        String artIcon = commentBean.artIcon;
        // With an "http" icon URL, only the bold name and the loaded icon are shown and the
        // message text is left out. Without one, the message is appended and the icon hidden.
        if (artIcon != null && artIcon.startsWith("http")) {
            commentIcon.setVisibility(View.VISIBLE);
            imageLoader.a(artIcon, commentIcon, imageOptions, imageListener);
        } else {
            html += "&nbsp;<font color='" + secondaryColor + "'>" + decodeUnicode(message) + "</font>";
            commentIcon.setVisibility(View.GONE);
        }
        commentText.setText(Html.fromHtml(html));
        // Visibility is set back to visible because onResume may have hidden this slot on an
        // earlier pass with fewer comments.
        commentText.setVisibility(View.VISIBLE);
    }

    // Replaces literal \\uXXXX escape sequences with the characters they stand for.
    private static String decodeUnicode(String s) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = Pattern.compile("\\\\u([0-9A-Fa-f]{4})").matcher(s);
        int i;
        while (matcher.find()) {
            try {
                i = Integer.parseInt(matcher.group(1), 16);
                matcher.appendReplacement(sb, "");
                sb.appendCodePoint(i);
            } catch (NumberFormatException ignored) {
            }
        }
        matcher.appendTail(sb);
        return sb.toString();
    }


    /**
     * Called from a play tap while playing, a spinner tap and onPause. It cancels any preview
     * task, resets the icon, drops the player and hands main playback back if the preview took it.
     */
    void stopPlayback() {
        // Read before the next lines clear preparing, since the old value decides whether this
        // method or the task's onCancelled releases the player.
        boolean wasPreparing = preparing;
        if (previewTask != null) {
            previewTask.cancel(true);
        }
        preparing = false;
        findViewById(R.id.notzz_player_image).setBackgroundResource(R.drawable.notzz_play);
        if (mediaPlayer != null) {
            // A player still being prepared is released by the task in onCancelled.
            if (!wasPreparing) {
                // stop() is only valid on a started or prepared player, which is why this path is
                // reserved for the non-preparing case.
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayer = null;
            if (app.isPausedBySystem) {
                app.isPausedBySystem = false;
                if (!app.isAppActive) {
                    PlayPanelLayout.prevButton.performClick();
                    app.isAppActive = true;
                }
            }
        }
    }

}
