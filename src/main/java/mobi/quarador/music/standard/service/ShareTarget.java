/*
 * Fixed table of external apps. Each entry gives a numeric code string, a package name, an
 * activity to launch, an on-screen position, an icon resource and size, and a list of that app's
 * activity names. Positions and icon sizes are fractions of ChatHeadService.screenWidth and
 * screenHeight, read once when the enum class is first initialised. Those static fields must
 * therefore hold the screen size before any constant is used, and later changes to them are not
 * picked up.
 */
package mobi.quarador.music.standard.service;

import quarador.android.a032brycevine.R;

public enum ShareTarget {
	/**
	 * Arguments follow the constructor order: code, package, launch activity, x, y, icon, width,
	 * height, activity names. On a 1080 px wide screen, x is (int)(1080*0.49)=529 and the icon
	 * side is (int)(1080/10.5)=102.
	 */
	LINE(
			"6",
			"jp.naver.line.android",
			"jp.naver.line.android.activity.selectchat.SelectChatActivity",
			(int) (ChatHeadService.screenWidth * 0.49),
			(int) (ChatHeadService.screenHeight * 0.01),
			R.drawable.sticker_icon_line,
			(int) (ChatHeadService.screenWidth / 10.5),
			(int) (ChatHeadService.screenWidth / 10.5),
			new String[] {
					"jp.naver.line.android.activity.chathistory.ChatHistoryActivity",
					"jp.naver.line.android.activity.main.MainActivity" }), 
					
	FACEBOOK(
			"8",
			"com.facebook.orca",
			"com.facebook.messenger.intents.ShareIntentHandler",
			(int) (ChatHeadService.screenWidth * 0.87),
			(int) (ChatHeadService.screenHeight * 0.818),
			R.drawable.sticker_icon_fb,
			(int) (ChatHeadService.screenWidth / 8.5),
			(int) (ChatHeadService.screenWidth / 8.5),
			new String[] {
					"com.facebook.orca.creation.CreateThreadActivity",
					"com.facebook.messenger.neue.MainActivity",
					"com.facebook.orca.threadlist.FrameworkBasedThreadListActivity",
					"com.facebook.orca.threadview.ThreadViewActivity",
					"com.facebook.orca.auth.StartScreenActivity" }),
	/**
	 * screenWidth / 11 is integer division, so 1080 gives 98 with no cast.
	 */
	WHATSAPP(
			"5",
			"com.whatsapp",
			"com.whatsapp.ContactPicker",
			(int) (ChatHeadService.screenWidth * 0.517),
			(int) (ChatHeadService.screenHeight * 0.017),
			R.drawable.sticker_icon_whatsapp,
			ChatHeadService.screenWidth / 11,
			ChatHeadService.screenWidth / 11, // pixelheight == pixel width
			new String[] { "com.whatsapp.Conversation",
					"com.whatsapp.Conversations", "com.whatsapp.ContactPicker",
					"com.whatsapp.HomeActivity" }),
	SKYPE(
			"7",
			"com.skype.raider",
			"com.skype.android.app.main.SplashActivity",
			(int) (ChatHeadService.screenWidth * 0.665),
			(int) (ChatHeadService.screenHeight * 0.89),
			R.drawable.sticker_icon_skype,
			(int) (ChatHeadService.screenWidth / 8.2),
			(int) (ChatHeadService.screenWidth / 8.2),
			new String[] {
					"com.skype.android.app.main.HubActivity",
					"com.skype.android.app.chat.ChatActivity" }),
	WECHAT(
			"9",
			"com.tencent.mm",
			"com.tencent.mm.ui.tools.ShareImgUI",
			(int) (ChatHeadService.screenWidth * 0.563),
			(int) (ChatHeadService.screenHeight * 0.013),
			R.drawable.sticker_icon_wechat,
			ChatHeadService.screenWidth / 11,
			ChatHeadService.screenWidth / 11,
			new String[] { "com.tencent.mm.ui.LauncherUI",
					"com.tencent.mm.ui.chatting.ChattingUI",
					"com.tencent.mm.ui.transmit.MsgRetransmitUI" }),

	/**
	 * y is a fixed 0 here instead of a fraction of the screen height.
	 */
	VIBER(
			"10",
			"com.viber.voip",
			"com.viber.voip.WelcomeShareActivity",
			(int) (ChatHeadService.screenWidth * 0.44),
			0,
			R.drawable.sticker_icon_viber,
			(int) (ChatHeadService.screenWidth / 7.5),
			(int) (ChatHeadService.screenWidth / 7.5),
			new String[] { "com.viber.voip.messages.ui.ConversationActivity",
					"com.viber.voip.HomeActivity" }),
	KAKA(
			"11",
			"com.kakao.talk",
			"com.kakao.talk.activity.SplashActivity",
			(int) (ChatHeadService.screenWidth * 0.575),
			(int) (ChatHeadService.screenHeight * 0.008),
			R.drawable.sticker_icon_kakao,
			ChatHeadService.screenWidth / 10,
			ChatHeadService.screenWidth / 10,
			new String[] {
					"com.kakao.talk.activity.main.MainTabFragmentActivity",
					"com.kakao.talk.activity.chat.ChatRoomActivity" });

	/**
	 * Only code and packageName are public; the other fields are package-private.
	 */
	public String packageName;
	public String code;
	int posX;
	int posY;
	int iconRes;
	int iconWidth;
	int iconHeight;
	/**
	 * Always 0 from the constructor; nothing in this enum changes it.
	 */
	long flags;
	String[] activities;
	String launchActivity;

	/**
	 * Width and height are passed separately, but every constant derives both from screenWidth, so
	 * all icons are square.
	 */
	private ShareTarget(String code, String packageName, String launchActivity,
			int posX, int posY, int iconRes, int iconWidth, int iconHeight,
			String[] activities) {
		this.packageName = packageName;
		this.posX = posX;
		this.posY = posY;
		this.iconRes = iconRes;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.flags = 0;
		this.activities = activities;
		this.launchActivity = launchActivity;
		this.code = code;
	}
}
