/*
 * Gives a fixed pixel position for each listed chat app activity, keyed by the activity's fully
 * qualified class name. Every coordinate is a fraction of ChatHeadService.screenWidth or
 * screenHeight, cast to int. Enum constants are built once, when the enum class is initialized, so
 * the coordinates use whatever screen size those static fields hold at that moment. A later change
 * to the fields does not update them, and fields still at 0 then make every coordinate 0. Entries
 * with hasMenuKey true also carry anchor, dock and slot pairs; the others pass 0 for all six.
 */
package mobi.quarador.music.standard.service;

enum ChatAppTarget
{
    /**
     * Arguments follow the constructor order: className, posX, posY, hasMenuKey, then the anchor,
     * dock and slot x/y pairs. The int cast truncates; for example, a screenWidth of 1080 gives
     * posX (int)(1080 * 0.617) = (int)666.36 = 666.
     */
    LINEChatHistory("jp.naver.line.android.activity.chathistory.ChatHistoryActivity",
            (int) (ChatHeadService.screenWidth * 0.617), (int) (ChatHeadService.screenHeight * 0.01), false,
            0, 0, 0, 0,
            0, 0),
    LINEMain("jp.naver.line.android.activity.main.MainActivity",
            (int) (ChatHeadService.screenWidth * 0.49), (int) (ChatHeadService.screenHeight * 0.01), false,
            0, 0, 0, 0,
            0, 0),
    /**
     * All five Facebook entries share the same position, 0.87 of the width and 0.818 of the
     * height, so they only differ by activity name.
     */
    FACEBOOKCreateThread("com.facebook.orca.creation.CreateThreadActivity",
            (int) (ChatHeadService.screenWidth * 0.87), (int) (ChatHeadService.screenHeight * 0.818), false,
            0, 0, 0, 0,
            0, 0),
    FACEBOOKMain("com.facebook.messenger.neue.MainActivity",
            (int) (ChatHeadService.screenWidth * 0.87), (int) (ChatHeadService.screenHeight * 0.818), false,
            0, 0, 0, 0,
            0, 0),
    FACEBOOKFrameworkBased("com.facebook.orca.threadlist.FrameworkBasedThreadListActivity",
            (int) (ChatHeadService.screenWidth * 0.87), (int) (ChatHeadService.screenHeight * 0.818), false,
            0, 0, 0, 0,
            0, 0),
    FACEBOOKThreadView("com.facebook.orca.threadview.ThreadViewActivity",
            (int) (ChatHeadService.screenWidth * 0.87), (int) (ChatHeadService.screenHeight * 0.818), false,
            0, 0, 0, 0,
            0, 0),
    FACEBOOKStartScreen("com.facebook.orca.auth.StartScreenActivity",
            (int) (ChatHeadService.screenWidth * 0.87), (int) (ChatHeadService.screenHeight * 0.818), false,
            0, 0, 0, 0,
            0, 0),
    /**
     * WhatsApp entries repeat posX/posY as the anchor pair, and their dock and slot pairs are
     * equal. With a screenHeight of 1920, posY is (int)11.52 = 11 and dockY is (int)32.64 = 32.
     */
    WHATSAPPConversation("com.whatsapp.Conversation", (int) (ChatHeadService.screenWidth * 0.48),  (int) (ChatHeadService.screenHeight * 0.006),
            true, (int) (ChatHeadService.screenWidth * 0.48),  (int) (ChatHeadService.screenHeight * 0.006),
            (int) (ChatHeadService.screenWidth * 0.535), (int) (ChatHeadService.screenHeight * 0.017),
            (int) (ChatHeadService.screenWidth * 0.535), (int) (ChatHeadService.screenHeight * 0.017)),
    WHATSAPPConversations("com.whatsapp.Conversations", (int) (ChatHeadService.screenWidth * 0.28),  (int) (ChatHeadService.screenHeight * 0.006),
            true, (int) (ChatHeadService.screenWidth * 0.28),  (int) (ChatHeadService.screenHeight * 0.006),
            (int) (ChatHeadService.screenWidth * 0.517), (int) (ChatHeadService.screenHeight * 0.017),
            (int) (ChatHeadService.screenWidth * 0.517), (int) (ChatHeadService.screenHeight * 0.017)),
    WHATSAPPHomeActivity("com.whatsapp.HomeActivity", (int) (ChatHeadService.screenWidth * 0.43),  (int) (ChatHeadService.screenHeight * 0.006),
            true, (int) (ChatHeadService.screenWidth * 0.43),  (int) (ChatHeadService.screenHeight * 0.006),
            (int) (ChatHeadService.screenWidth * 0.517), (int) (ChatHeadService.screenHeight * 0.017),
            (int) (ChatHeadService.screenWidth * 0.517), (int) (ChatHeadService.screenHeight * 0.017)),
    WHATSAPPContactPicker("com.whatsapp.ContactPicker", (int) (ChatHeadService.screenWidth * 0.48),  (int) (ChatHeadService.screenHeight * 0.006),
            true, (int) (ChatHeadService.screenWidth * 0.48),  (int) (ChatHeadService.screenHeight * 0.006),
            (int) (ChatHeadService.screenWidth * 0.517), (int) (ChatHeadService.screenHeight * 0.017),
            (int) (ChatHeadService.screenWidth * 0.517), (int) (ChatHeadService.screenHeight * 0.017)),
    /**
     * The Skype entries sit near the bottom edge, at 0.89 of the height; most other entries use a
     * height fraction of 0.017 or less.
     */
    SKYPEHub("com.skype.android.app.main.HubActivity", (int) (ChatHeadService.screenWidth * 0.665), (int) (ChatHeadService.screenHeight * 0.89),
            false, 0, 0,
            0, 0,
            0, 0),
    SKYPEChat("com.skype.android.app.chat.ChatActivity", (int) (ChatHeadService.screenWidth * 0.665), (int) (ChatHeadService.screenHeight * 0.89),
            false, 0, 0,
            0, 0,
            0, 0),
    WECHATLauncherUI("com.tencent.mm.ui.LauncherUI", (int) (ChatHeadService.screenWidth * 0.563), (int) (ChatHeadService.screenHeight * 0.013),
            false, 0, 0,
            0, 0,
            0, 0),
    WECHATChattingUI("com.tencent.mm.ui.chatting.ChattingUI", (int) (ChatHeadService.screenWidth * 0.563), (int) (ChatHeadService.screenHeight * 0.013),
            false, 0, 0,
            0, 0,
            0, 0),
    WECHATMsgRetransmitUI("com.tencent.mm.ui.transmit.MsgRetransmitUI", (int) (ChatHeadService.screenWidth * 0.563), (int) (ChatHeadService.screenHeight * 0.013),
            false, 0, 0,
            0, 0,
            0, 0),
    /**
     * Viber sets posY and anchorY to exactly 0, not a fraction, and passes zeros for dock and slot
     * even though hasMenuKey is true.
     */
    VIBERConversation("com.viber.voip.messages.ui.ConversationActivity", (int) (ChatHeadService.screenWidth * 0.39), 0,
            true, (int) (ChatHeadService.screenWidth * 0.39), 0,
            0, 0,
            0, 0),
    VIBERHomeActivity("com.viber.voip.HomeActivity", (int) (ChatHeadService.screenWidth * 0.44), 0,
            true, (int) (ChatHeadService.screenWidth * 0.44), 0,
            0, 0,
            0, 0),
    KAKAMainTabFragment("com.kakao.talk.activity.main.MainTabFragmentActivity", (int) (ChatHeadService.screenWidth * 0.575), (int) (ChatHeadService.screenHeight * 0.008),
            false, 0, 0,
            0, 0,
            0, 0),
    KAKAChatRoom("com.kakao.talk.activity.chat.ChatRoomActivity", (int) (ChatHeadService.screenWidth * 0.585), (int) (ChatHeadService.screenHeight * 0.008),
            false, 0, 0,
            0, 0,
            0, 0),;
    
    /**
     * The full activity class name this entry describes.
     */
    String className;
    /**
     * All coordinates below are truncated pixel values, and are 0 where an entry supplies none.
     */
    int posX, posY;
    boolean hasMenuKey;
    int anchorX, anchorY;
    int dockX, dockY;
    int slotX, slotY;

    /**
     * Stores every argument as given; nothing is validated or scaled here, because the scaling
     * already happened in each constant's argument list.
     */
    ChatAppTarget(String className, int posX, int posY, boolean hasMenuKey,
                  int anchorX, int anchorY, int dockX, int dockY, int slotX, int slotY)
    {
        this.className = className;
        this.posX = posX;
        this.posY = posY;
        this.hasMenuKey = hasMenuKey;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.dockX = dockX;
        this.dockY = dockY;
        this.slotX = slotX;
        this.slotY = slotY;
    }

}
