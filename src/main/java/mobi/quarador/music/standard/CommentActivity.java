/*
 * Shows the comment thread of the post held in SharingPagerManager.currentBean and lets the user
 * add text or sticker comments to it. onCreate takes that bean, refreshes its comments from
 * notzzList when the server count is higher than the comments held, builds a header row with the
 * post's own comment and age, and binds a CommentAdapter to the bean. Tapping the header pages in
 * older comments 20 at a time. Sending posts to notzz_c_add and then fetches comments newer than
 * the last one held. Every loader changes the bean's commentList in place and copies counts back
 * into SharingPagerManager, whose grid and list adapters are then refreshed. Network calls run in
 * AsyncTask.doInBackground, and results reach the views in onPostExecute on the UI thread.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import quarador.android.a032brycevine.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.articon.FileCallback;
import mobi.quarador.music.standard.articon.PopupLayoutListener;
import mobi.quarador.music.standard.articon.StickerPopup;
import mobi.quarador.music.standard.mainView.actions.SharingPagerManager;
import mobi.quarador.music.standard.util.ResultCallback;
import mobi.quarador.music.standard.util.ServerApi;
import mobi.quarador.music.standard.util.adapter.CommentAdapter;
import mobi.quarador.music.standard.util.model.CommentBean;
import mobi.quarador.music.standard.util.model.SocialMediaBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends HeaderActivity {
    /**
     * Log tag used by the background tasks and by the static parsers below.
     */
    static final String TAG4 = CommentActivity.class.getSimpleName();
    /**
     * Index into SharingPagerManager.socialMediaAdapter's list of the row whose commentCount is
     * updated after a send; -1 skips that update. It is static, so it keeps whatever value a
     * caller set before this screen opened.
     */
    public static int selectedPosition = -1;
    CommentActivity self = null;
    /**
     * True while a page of older comments is loading. It is set in onPreExecute and cleared in
     * onPostExecute, both on the UI thread, so a second header tap during a load does nothing.
     */
    boolean isLoading = false;
    ListView listView;
    /**
     * The "see more" label in the header row. It is shown only when at least 20 comments are held
     * and fewer than the post's commentCount.
     */
    TextView seeMoreText ;
    CommentAdapter commentAdapter;
    /**
     * The post being shown, taken from SharingPagerManager.currentBean. Its commentList is the
     * list the adapter is built around, and each loader edits that list in place.
     */
    SocialMediaBean socialMediaBean;
    /**
     * Read once from prefs with "" as the default. sendComment and the first refresh send it as
     * the "account" parameter.
     */
    String userAccount;
    private com.b.a.b.f_2 imageLoader = com.b.a.b.f_2.a();
    private com.b.a.b.d_2 imageOptions;
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadingListener = new FadeInImageListener((byte) 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.notzz_comment_list);
        self = this;
        userAccount = prefs.getString("userAccount", "");

        // The options object is filled in here and built once; the built result is reused for the
        // header icon load.
        com.b.a.b.e_2 options = new com.b.a.b.e_2();
        options.q = new SimpleBitmapDisplayer();
        options.h = false;
        options.i = true;
        options.j = ImageScaleType.IN_SAMPLE_INT;
        options.m = true;
        options.a(Bitmap.Config.RGB_565);
        imageOptions = options.a();

        setupHeader(false, "#10ececec", R.drawable.menu_back);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.main_cover_layout);
        // The background cover is decoded sampled to the screen size so the bitmap is not larger
        // than the screen.
        Bitmap cover = SysApplication.loadSampledBitmap(this, screenWidth, screenHeight);
        mainLayout.setBackgroundDrawable(new BitmapDrawable(cover));

        TextView mPageName = (TextView) findViewById(R.id.backpress_pagename);
        mPageName.setText(getResources().getText(R.string.comment));
        // The title size and padding scale with screen width. On a 1080 px wide screen the text is
        // 54 px, the left padding 27 px and the top padding 21 px.
        mPageName.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 20);
        mPageName.setPadding((int) (screenWidth * 0.025), (int) (screenWidth * 0.02), 0, 0);

        // The header row shows the post's own comment and time, and a tap on it loads older
        // comments.
        View headerView = View.inflate(this, R.layout.comment_header_layout, null);
        seeMoreText = (TextView) headerView.findViewById(R.id.see_more_text);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading) {
                    final int notzzId = socialMediaBean.socialMediaId;

                    List<CommentBean> comments = socialMediaBean.commentList;
                    final int alreadyArray = comments.size();
                    int totalComment = socialMediaBean.commentCount;

                    String account = prefs.getString("userAccount", "");
                    // One-element array so the callback, which cannot assign a captured local, can
                    // hand the fetched count to onPostExecute.
                    final int[] commentCount = {0};

                    // Loads only when online, the stored account is not blank (spaces alone count
                    // as blank) and the server reports more comments than are held. For example,
                    // commentCount 45 with 20 held passes; 45 with 45 held does nothing.
                    if (app.networkConnected && !account.isEmpty() && account.trim().length() > 0 && totalComment > alreadyArray) {
                        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                            boolean isSuccess = false;

                            @Override
                            protected void onPreExecute() {
                                CommentActivity.this.isLoading = true;
                            }

                            @Override
                            protected Void doInBackground(Void... params) {
                                Log.d(TAG4, "doInBackground");
                                Map<String, String> request = new HashMap<String, String>();
                                request.put("account", account);
                                request.put("notzzid", String.valueOf(notzzId));
                                // The page size of 20 matches the threshold used by the see-more
                                // rule.
                                request.put("commentsize", "20");
                                // The first request sends no divideid. After that, the id of the
                                // oldest comment held is sent with "less_than".
                                if (comments.size() > 0) {
                                    request.put("divideid", String.valueOf(comments.get(0).commentId));
                                    request.put("dividecause", "less_than");
                                }

                                sessionHelper.notzzCommentList(request, new ResultCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        // parseCommentList never returns null; a reply that fails
                                        // to parse gives an empty list, so nothing is added.
                                        List<CommentBean> tmpList = parseCommentList(result);
                                        if (tmpList.size() >= 0) {
                                            commentCount[0] = tmpList.size();
                                            // The fetched comments are older, so they go in at
                                            // index 0 to keep the list oldest-first. The next tap
                                            // then sends the new first id as divideid.
                                            comments.addAll(0, tmpList);
                                            // Points the shared current bean at this same list so
                                            // other screens see the added comments.
                                            SharingPagerManager.currentBean.commentList = comments;
                                            isSuccess = true;
                                        }
                                    }
                                });
                                // onPostExecute reads isSuccess, so it reflects the reply only if
                                // the callback has run before this return.
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                Log.d(TAG4, "onPostExecute");
                                super.onPostExecute(aVoid);
                                if (isSuccess) {
                                    commentAdapter.notifyDataSetChanged();
                                    if (commentAdapter != null) {
                                        // Hides the label once fewer than 20 are held or the total
                                        // has been reached. For example, with a total of 45, 20
                                        // held and 20 fetched, 40 < 45 and the label stays
                                        // visible; the next tap fetches 5, 45 <= 45, and it hides.
                                        if (comments.size() < 20 || totalComment <= alreadyArray + commentCount[0]) {
                                            seeMoreText.setVisibility(View.GONE);

                                        } else {
                                            seeMoreText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                CommentActivity.this.isLoading = false;
                            }
                        };
                        task.execute();
                    }
                }
            }
        });

        // Hidden until a count check decides otherwise; the layout listener below sets it again on
        // each relayout.
        seeMoreText.setVisibility(View.GONE);
        if (SharingPagerManager.currentBean != null) {
            socialMediaBean = SharingPagerManager.currentBean;

            // Refreshes only when the server count is higher than the comments held, with a null
            // list counted as 0.
            if (socialMediaBean.commentCount > (socialMediaBean.commentList != null ? socialMediaBean.commentList.size() : 0)) {

                final int notzzId = socialMediaBean.socialMediaId;

                // This local app shadows the inherited field inside this block.
                SysApplication app = (SysApplication) getApplication();
                final String account = prefs.getString("userAccount", "");

                if (app.networkConnected && !account.isEmpty()) {

                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        boolean isSuccess = false;

                        @Override
                        protected Void doInBackground(Void... params) {

                            Map<String, String> request = new HashMap<String, String>();
                            // Sends the field userAccount, which was read from the same preference
                            // as the local account.
                            request.put("account", userAccount);
                            request.put("notzzid", String.valueOf(notzzId));
                            request.put("commentsize", "20");
                            sessionHelper.notzzList(request, new ResultCallback() {
                                @Override
                                public void onResult(String result) {
                                    try {

                                        JSONObject jsonRawData = new JSONObject(result);
                                        List<SocialMediaBean> tmpList = parseNotzzList(jsonRawData);

                                        // The first post in the reply is taken as the fresh copy
                                        // of this post.
                                        SocialMediaBean bean = tmpList.get(0);
                                        // Grid span and position are copied from the old bean
                                        // because parseNotzzList does not set them.
                                        bean.setLayout(SharingPagerManager.currentBean.columnSpan, SharingPagerManager.currentBean.rowSpan, SharingPagerManager.currentBean.position);

                                        SharingPagerManager.currentBean = bean;

                                        // The comments are copied into the old bean's list, and
                                        // that old bean is the one handed to CommentAdapter below,
                                        // so the adapter sees them. currentBean now refers to the
                                        // fresh bean.
                                        socialMediaBean.commentList.clear();
                                        socialMediaBean.commentList.addAll(bean.commentList);

                                        isSuccess = true;

                                    } catch (JSONException e) {
                                        // A parse failure leaves isSuccess false, so the screen
                                        // keeps what it had.
                                        Log.e(TAG4, " JSONException==>" + e.toString());
                                    }
                                }
                            });
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            // onPostExecute is posted to the UI thread, so it runs only after
                            // onCreate has returned and commentAdapter has been created.
                            super.onPostExecute(aVoid);
                            if (isSuccess) {
                                if (commentAdapter != null) {
                                    if (socialMediaBean != null) {
                                        CommentActivity.this.socialMediaBean = socialMediaBean;
                                        if (commentAdapter != null) {
                                            commentAdapter.notifyDataSetChanged();
                                            // The newest comment is last in the list, so this
                                            // scrolls to it.
                                            scrollToPosition(commentAdapter.getCount() - 1);

                                            int commentSize = socialMediaBean.commentList.size();
                                            boolean isAllComments = (socialMediaBean.commentCount == commentSize);
                                            if (socialMediaBean.commentList.size() < 20 || isAllComments) {
                                                seeMoreText.setVisibility(View.GONE);

                                            } else {
                                                seeMoreText.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                    // The pager's grid and list are refreshed so their comment
                                    // counts match the new data.
                                    if (SharingPagerManager.gridAdapter != null) {
                                        SharingPagerManager.gridAdapter.notifyDataSetChanged();
                                    }
                                    if (SharingPagerManager.socialMediaAdapter != null) {
                                        SharingPagerManager.socialMediaAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    };
                    task.execute();
                }
            }
        }

        TextView commentName = (TextView) headerView.findViewById(R.id.comment_name);
        TextView commentMessage = (TextView) headerView.findViewById(R.id.comment_message);
        TextView commentTime = (TextView) headerView.findViewById(R.id.comment_time);

        ImageView commentIcon = (ImageView) headerView.findViewById(R.id.comment_icon);

        commentName.setText(getString(R.string.notzz_name));
        commentMessage.setText(socialMediaBean.artistComment == null ? "" : decodeUnicode(socialMediaBean.artistComment));

        // Age is measured from the later of the device clock and the server time, so a device
        // clock that lags the server cannot make the age smaller.
        long diffDate = System.currentTimeMillis() > Long.valueOf(socialMediaBean.serverCurrentTimeMillis) ? System.currentTimeMillis() : Long.valueOf(socialMediaBean.serverCurrentTimeMillis);
        diffDate -= Long.valueOf(socialMediaBean.socialMediaTime);
        // Picks the largest non-zero unit: whole weeks, else days within the week, else hours
        // within the day, else minutes, else seconds. For example, 10 days gives 10/7 = 1, so
        // "1w"; 3 h 25 min gives 0 weeks and 0 days, so "3h"; 50 s gives "50s".
        long diffDays = (TimeUnit.MILLISECONDS.toDays(diffDate)) / 7;
        String timeText;
        if (diffDays > 0) {
            timeText = diffDays + "w";
        } else {
            diffDays = (TimeUnit.MILLISECONDS.toDays(diffDate)) % 7;
            if (diffDays > 0) {
                timeText = diffDays + "d";
            } else {
                long diffHour = TimeUnit.MILLISECONDS.toHours(diffDate) % 24;
                if (diffHour > 0) {
                    timeText = diffHour + "h";
                } else {
                    long diffMin = TimeUnit.MILLISECONDS.toMinutes(diffDate) % 60;
                    if (diffMin > 0) {
                        timeText = diffMin + "m";
                    } else {
                        long diffSec = TimeUnit.MILLISECONDS.toSeconds(diffDate) % 60;
                        timeText = diffSec + "s";
                    }
                }
            }

        }


        commentTime.setText(timeText);
        // The header icon is a fixed drawable, loaded through the image loader with the options
        // built above and the fade-in listener.
        imageLoader.a("drawable://2130837588", commentIcon, imageOptions, imageLoadingListener);

        commentAdapter = new CommentAdapter(self, socialMediaBean);
        listView = (ListView) findViewById(R.id.social_media_comment_listview);

        // The header is added before setAdapter, which older Android releases require for ListView
        // headers.
        listView.addHeaderView(headerView);
        listView.setAdapter(commentAdapter);
        // Re-checks the see-more rule on every layout pass, so the label follows the list even
        // when no task has set it. For example, 25 held with commentCount 30 shows the label; 15
        // held hides it.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int commentSize = socialMediaBean.commentList.size();
                boolean isAllComments = (socialMediaBean.commentCount == commentSize);
                if (commentSize < 20 || isAllComments) {
                    seeMoreText.setVisibility(View.GONE);

                } else {
                    seeMoreText.setVisibility(View.VISIBLE);
                }
            }
        });
        Typeface typeface = SysApplication.fontTypeface;

        final EditText commentEditText = (EditText) findViewById(R.id.comment_editText);
        commentEditText.setTypeface(typeface, Typeface.NORMAL);

        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND ) {
                    // Accepts at most 157 characters. Longer text shows a toast, returns false and
                    // stays in the box.
                    if (commentEditText.getText().length() <= 157) {
                        String comment = String.valueOf(commentEditText.getText());
                        // The box is cleared before the network check, so text typed while offline
                        // is dropped and not sent.
                        commentEditText.setText("") ;
                        if (app.networkConnected && !comment.isEmpty()) {
                            sendComment(socialMediaBean.socialMediaId, comment, "Message");
                            InputMethodManager imm = (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard once the comment has gone to sendComment.
                            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                        }
                        // Returning true consumes the send action, even when the text was empty
                        // and nothing was sent.
                        return true;
                    }
                    Toast.makeText(CommentActivity.this, "140 words Limited!", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return false;
            }
        });

        // Callers can pass isPopupKeyboard as true to open this screen with the box focused and
        // the keyboard up.
        if (getIntent() != null && getIntent().hasExtra("isPopupKeyboard") && getIntent().getExtras().getBoolean("isPopupKeyboard", false)) {
            commentEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) commentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }

        final ImageView articonButton = (ImageView) findViewById(R.id.articon_button);

        // The sticker panel is anchored on the main layout. One PopupLayoutListener is registered
        // for its anchor's global layout events, and a second one is stored in panel.listener.
        StickerPopup panel = new StickerPopup(mainLayout, this);
        panel.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(new PopupLayoutListener(panel));
        panel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On dismiss, the button goes back to the smiley icon and the keyboard is toggled
                // through the edit box's window token.
                articonButton.setImageResource(R.drawable.smile_face);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInputFromWindow(commentEditText.getWindowToken(), 0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        panel.listener = new PopupLayoutListener(panel);
        final StickerPopup finalPanel = panel;
        final FileCallback stickerPanel = new FileCallback() {
            @Override
            public void onFileSelected(File file) {
                String artIcon = file.getName();

                // A name such as a123abc_01_02_03_1_4.png matches and opens the detail screen. Any
                // other file name is sent as an articon comment.
                Pattern pattern = Pattern.compile("^a\\d{3}\\w+_\\d{2}_\\d{2}_\\d{2}_1_\\d+\\.png$");
                Matcher matcher = pattern.matcher(artIcon);
                boolean isArticon = matcher.find();
                if (isArticon) {
                    // ArticonDetailTask receives the name without its extension; a matched name
                    // always ends in .png, so lastIndexOf finds the dot. The result string goes to
                    // DetailActivityNew, and this screen finishes.
                    new ArticonDetailTask(CommentActivity.this, new ArticonCallback() {
                        @Override
                        public void onArticonLoaded(String rewardToDetail) {
                            Intent intent = new Intent(CommentActivity.this, DetailActivityNew.class);
                            intent.putExtra("rewardToDetail", rewardToDetail);
                            intent.putExtra("fromActivity", "CommentActivity");
                            startActivity(intent);
                            finish();
                        }
                    }).execute(artIcon.substring(0, artIcon.lastIndexOf(".")));
                } else {
                    // The bare file name, not a path, is posted in the articon field.
                    sendComment(socialMediaBean.socialMediaId, artIcon, "Articon");
                }
            }
        };

        panel.stickerPanel = stickerPanel;


        commentEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box closes the sticker panel. Returning false lets the EditText
                // still take focus and place the cursor.
                finalPanel.dismiss();
                return false;
            }
        });


        articonButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // If the panel is hidden and the keyboard is up, the panel opens at once.
                // Otherwise the box is focused, pendingShow is set and the keyboard is requested,
                // so this call does not show the panel.
                if (!finalPanel.isShowing()) {
                    if (finalPanel.keyboardShown) {
                        finalPanel.showAtBottom();
                        articonButton.setImageResource(R.drawable.keyboard_icon);
                    } else {
                        commentEditText.setFocusableInTouchMode(true);
                        commentEditText.requestFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (finalPanel.keyboardShown) {
                            finalPanel.showAtBottom();
                        } else {
                            finalPanel.pendingShow = true;
                        }

                        imm.showSoftInput(commentEditText, InputMethodManager.SHOW_IMPLICIT);
                        articonButton.setImageResource(R.drawable.keyboard_icon);
                    }
                } else {
                    // A tap while the panel is showing closes it, which also runs the dismiss
                    // listener above.
                    finalPanel.dismiss();
                }
            }

        });
    }

    // Posts a text or articon comment, then loads the comments added after the last one shown.
    private void sendComment(final int notzzId, final String content, final String type) {
        // Nothing is sent when offline or when no account is stored. For typed text, the box has
        // already been cleared by then.
        if (((SysApplication) getApplication()).networkConnected && !userAccount.isEmpty()) {
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                boolean isSent = false;

                @Override
                protected Void doInBackground(Void... params) {
                    Map<String, String> rawParams = new HashMap<String, String>();
                    rawParams.put("account", userAccount);
                    rawParams.put("notzzid", String.valueOf(notzzId));

                    // type picks the field: "Articon", in any letter case, posts content as
                    // articon, and any other value posts it as message.
                    if (type.equalsIgnoreCase("Articon")) {
                        rawParams.put("articon", String.valueOf(content));
                    } else {
                        rawParams.put("message", String.valueOf(content));
                    }
                    ResultCallback callback = new ResultCallback() {
                        @Override
                        public void onResult(String result) {
                            // The reply to the add call is not parsed; it only starts a fetch of
                            // newer comments.
                            final List<CommentBean> list = socialMediaBean.commentList;

                            Map<String, String> rawParams = new HashMap<String, String>();
                            rawParams.put("account", userAccount);
                            rawParams.put("notzzid", String.valueOf(notzzId));
                            rawParams.put("commentsize", "20");
                            // Asks for comments newer than the last id held. With ids 10 to 29
                            // held, it sends divideid 29 and more_than, and the reply, including
                            // the new comment, is appended. With no comments held, no divideid is
                            // sent.
                            if (list.size() > 0) {
                                rawParams.put("divideid", String.valueOf(list.get(list.size() - 1).commentId));
                                rawParams.put("dividecause", "more_than");
                            }
                            sessionHelper.notzzCommentList(rawParams, new ResultCallback() {
                                @Override
                                public void onResult(String result) {
                                    List<CommentBean> tmpList = parseCommentList(result);

                                    list.addAll(tmpList);
                                    SharingPagerManager.currentBean.commentList = list;

                                    // The count rises by the number fetched, so comments others
                                    // posted in the meantime are counted too.
                                    socialMediaBean.commentCount += tmpList.size();

                                    SharingPagerManager.currentBean.commentCount = socialMediaBean.commentCount;
                                    List<SocialMediaBean> socialMediaList = SharingPagerManager.socialMediaAdapter.socialMediaList;
                                    // Updates the matching row in the pager's list so it shows the
                                    // new count when the user goes back.
                                    if (selectedPosition != -1) {
                                        socialMediaList.get(selectedPosition).commentCount = SharingPagerManager.currentBean.commentCount;
                                    }
                                    // As in the other tasks, onPostExecute sees this flag only if
                                    // both callbacks ran before doInBackground returns.
                                    isSent = true;
                                }
                            });
                        }
                    };
                    // Forwards only account, packagename, and whichever of notzzid, message and
                    // articon are present.
                    Map<String, String> requestParams = new HashMap<String, String>();
                    requestParams.put("account", rawParams.get("account"));
                    requestParams.put("packagename", sessionHelper.context.getPackageName());
                    if (rawParams.containsKey("notzzid")) {
                        requestParams.put("notzzid", rawParams.get("notzzid"));
                    }
                    if (rawParams.containsKey("message")) {
                        requestParams.put("message", rawParams.get("message"));
                    }
                    if (rawParams.containsKey("articon")) {
                        requestParams.put("articon", rawParams.get("articon"));
                    }
                    // Sent through ServerApi.sendPostEncrypt; its callback runs the follow-up
                    // fetch of newer comments.
                    ServerApi.sendPostEncrypt(ServerApi.serverUrl + "/EMS/notzz_c_add", requestParams, callback);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    if (isSent) {
                        if (socialMediaBean != null) {
                            CommentActivity.this.socialMediaBean = socialMediaBean;
                            if (commentAdapter != null) {
                                commentAdapter.notifyDataSetChanged();
                                // The list is oldest-first, so the last index is the comment just
                                // added.
                                scrollToPosition(commentAdapter.getCount() - 1);

                                int commentSize = socialMediaBean.commentList.size();
                                boolean isAllComments = (socialMediaBean.commentCount == commentSize);
                                if (socialMediaBean.commentList.size() < 20 || isAllComments) {
                                    seeMoreText.setVisibility(View.GONE);

                                } else {
                                    seeMoreText.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Refreshes the pager list so the updated commentCount is drawn there.
                        SharingPagerManager.socialMediaAdapter.notifyDataSetChanged();
                    }
                }
            };
            task.execute();
        }
    }

    private static String decodeUnicode(String dataStr) {
        final StringBuffer buffer = new StringBuffer();

        Pattern p = Pattern.compile("\\\\u([0-9A-Fa-f]{4})");
        Matcher m = p.matcher(dataStr);

        while (m.find()) {

            try {
                // The pattern allows exactly four hex digits, so the value always fits in an int
                // between 0 and 0xFFFF.
                int data = Integer.parseInt(m.group(1), 16);
                // appendReplacement with "" copies the text before the escape and drops the escape
                // itself; the decoded character is added after that text.
                m.appendReplacement(buffer, "");
                buffer.appendCodePoint(data);

            } catch (NumberFormatException e) {
                // malformed escape: leave it as it is
            }
        }
        // appendTail copies the text after the last escape, or the whole string when there was
        // none.
        m.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * Posting waits to set the selection until the list has handled the pending data change. A
     * position outside 0 to count-1 falls back to the last index.
     */
    private void scrollToPosition(final int position) {
        if (commentAdapter != null) {
            listView.post(new Runnable() {
                @Override
                public void run() {
                    if (position >= 0 && position <= commentAdapter.getCount() - 1) {
                        listView.setSelection(position);
                    } else {
                        listView.setSelection(commentAdapter.getCount() - 1);
                    }
                }
            });
        }
    }

    /**
     * Builds one SocialMediaBean for each entry of notzzList, each stamped with the reply's
     * serverCurrentTimeMillis. Missing or null fields fall back to 0, null, false or the device
     * time. A JSONException stops parsing and returns the beans built so far, which may be none.
     */
    public static List<SocialMediaBean> parseNotzzList(JSONObject jsonRawData) {
        List<SocialMediaBean> socialMediaList = new ArrayList<SocialMediaBean>();
        try {
            long serverCurrentTimeMillis = jsonRawData.getLong("serverCurrentTimeMillis");
            JSONArray mediaArray = jsonRawData.getJSONArray("notzzList");

            for (int i = 0; i < mediaArray.length(); i++) {
                JSONObject media = (JSONObject) mediaArray.get(i);

                SocialMediaBean bean = new SocialMediaBean();
                bean.setServerCurrentTimeMillis(serverCurrentTimeMillis);
                // isNull is true both for absent keys and for JSON null, so either one gives the
                // default.
                bean.socialMediaId = media.isNull("notzzid") ? 0 : media.getInt("notzzid");
                bean.photo = media.isNull("photo") ? null : media.getString("photo");
                bean.photoThumbnail = media.isNull("photoThumbnail") ? null : media.getString("photoThumbnail");
                bean.music = media.isNull("music") ? null : media.getString("music");
                bean.video = media.isNull("video") ? null : media.getString("video");
                bean.artistComment = media.isNull("artistComment") ? null : media.getString("artistComment").trim();

                bean.userLike = !media.isNull("userLike") && media.getBoolean("userLike");

                bean.commentCount = media.isNull("commentCount") ? 0 : media.getInt("commentCount");

                bean.likeCount = media.isNull("likeCount") ? 0 : media.getInt("likeCount");

                bean.shareCount = media.isNull("shareCount") ? 0 : media.getInt("shareCount");

                // A missing post time becomes the current device time, so the header would show an
                // age near "0s".
                bean.setSocialMediaTime(media.isNull("notzzTime") ? System.currentTimeMillis() : media.getLong("notzzTime"));

                List<CommentBean> commentList = new ArrayList<CommentBean>();
                if (!media.isNull("commentList")) {
                    JSONArray comments = media.getJSONArray("commentList");

                    for (int j = 0; j < comments.length(); j++) {
                        JSONObject comment = (JSONObject) comments.get(j);
                        CommentBean commentBean = new CommentBean();

                        commentBean.commentId = comment.isNull("commentId") ? 0 : comment.getInt("commentId");
                        commentBean.userId = comment.isNull("userId") ? 0 : comment.getInt("userId");
                        commentBean.account = comment.isNull("account") ? null : comment.getString("account").trim();
                        // accountType is read as text and then parsed, so both "2" and 2 give 2,
                        // and an absent value gives 0.
                        commentBean.accountType = Integer.parseInt(comment.isNull("accountType") ? "0" : comment.getString("accountType").trim());
                        commentBean.userIcon = comment.isNull("userIcon") ? null : comment.getString("userIcon").trim();
                        commentBean.nickName = comment.isNull("nickName") ? null : comment.getString("nickName").trim();
                        commentBean.message = comment.isNull("message") ? null : comment.getString("message").trim();
                        commentBean.artIcon = comment.isNull("image") ? null : comment.getString("image").trim();

                        commentBean.commentTime = comment.isNull("commentTime") ? System.currentTimeMillis() : comment.getLong("commentTime");
                        // Each comment takes its post's id; parseCommentList does not set this
                        // field.
                        commentBean.socialMediaId = media.isNull("notzzid") ? 0 : media.getInt("notzzid");
                        commentList.add(commentBean);
                    }
                }
                bean.commentList = commentList;
                socialMediaList.add(bean);
            }
        } catch (JSONException e) {
            Log.e(TAG4, String.valueOf(e));
        }

        return socialMediaList;
    }

    /**
     * Parses a commentList reply into beans in server order and never returns null. On bad JSON it
     * prints the trace and returns what was parsed before the error. socialMediaId is left unset
     * on each bean.
     */
    public static List<CommentBean> parseCommentList(String result) {
        List<CommentBean> commentList = new ArrayList<CommentBean>();
        try {
            JSONObject jsonRawData = new JSONObject(result);
            JSONArray comments = jsonRawData.getJSONArray("commentList");

            for (int i = 0; i < comments.length(); i++) {
                JSONObject comment = (JSONObject) comments.get(i);
                CommentBean commentBean = new CommentBean();

                commentBean.commentId = comment.isNull("commentId") ? 0 : comment.getInt("commentId");
                commentBean.userId = comment.isNull("userId") ? 0 : comment.getInt("userId");
                commentBean.account = comment.isNull("account") ? null : comment.getString("account").trim();
                commentBean.accountType = Integer.parseInt(comment.isNull("accountType") ? "0" : comment.getString("accountType").trim());
                commentBean.userIcon = comment.isNull("userIcon") ? null : comment.getString("userIcon").trim();
                commentBean.nickName = comment.isNull("nickName") ? null : comment.getString("nickName").trim();
                commentBean.message = comment.isNull("message") ? null : comment.getString("message").trim();
                commentBean.artIcon = comment.isNull("image") ? null : comment.getString("image").trim();

                // A missing commentTime becomes the current device time.
                commentBean.commentTime = comment.isNull("commentTime") ? System.currentTimeMillis() : comment.getLong("commentTime");

                commentList.add(commentBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return commentList;
    }

}
