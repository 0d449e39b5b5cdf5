/*
 * Pairs int arrays of attribute ids with int index constants that name positions inside them, in
 * the Android R.styleable layout. An array is passed to obtainStyledAttributes, and each index
 * then reads one value from the returned TypedArray. A slot's position comes from its index
 * constant, not from declaration order. For example, LoadingImageView_imageAspectRatioAdjust is 0
 * although it is declared second, and WalletFragmentStyle_buyButtonHeight is 0 though it is
 * declared fourth. The arrays and the indices must therefore be edited together, since neither
 * carries a link to the other beyond the shared name prefix.
 */
package mobi.quarador.music.resource;

/**
 * {@code R.styleable} constants.
 */
public final class StyleableRes {

    /**
     * Within each array the ids appear in ascending order, and the array's length fixes its valid
     * index range. CircularSeekBar holds 19 entries, split 6, 9 and 4 across its rows, so its
     * indices run from 0 to 18 and end at CircularSeekBar_circle_fill. MultiDirectionSlidingDrawer
     * begins with an id below the rest of its block but is still ascending. Adding, removing or
     * reordering an entry shifts every later position. The matching index constants below then
     * point at the wrong attribute, or past the end of a shortened array.
     */
    public static final int[]
        AdsAttrs = {2130771969, 2130771970, 2130771971},
        CircularSeekBar = {2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
            2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986,
            2130771987, 2130771988, 2130771989, 2130771990},
        CropOverlayView = {2130771991, 2130771992, 2130771993, 2130771994, 2130771995},
        CustomWalletTheme = {2130771996},
        LoadingImageView = {2130771997, 2130771998, 2130771999},
        MapAttrs = {2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005,
            2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014,
            2130772015},
        MultiDirectionSlidingDrawer = {2130771968, 2130772016, 2130772017, 2130772018, 2130772019,
            2130772020, 2130772021, 2130772022, 2130772023},
        WalletFragmentOptions = {2130772024, 2130772025, 2130772026, 2130772027},
        WalletFragmentStyle = {2130772028, 2130772029, 2130772030, 2130772031, 2130772032,
            2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038},
        com_facebook_like_view = {2130772039, 2130772040, 2130772041, 2130772042, 2130772043,
            2130772044},
        com_facebook_login_view = {2130772045, 2130772046, 2130772047},
        com_facebook_profile_picture_view = {2130772048, 2130772049},
        viewTemplate = {2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055,
            2130772056, 2130772057, 2130772058, 2130772059};

    /**
     * Each constant here is a position in the array with the same prefix, not an id. Every group
     * covers each slot of its array exactly once. MapAttrs runs 0 to 15 over 16 entries, and
     * WalletFragmentStyle runs 0 to 10 over 11. viewTemplate runs 0 to 9 over 10, with
     * percentPaddingTop at 6 sitting between percentRightMargin at 5 and percentPaddingBottom at
     * 7. Because these ints are compile-time constants, other code compiled against them keeps the
     * old numbers after a change here until it is recompiled.
     */
    public static final int
        AdsAttrs_adSize = 0,
        AdsAttrs_adSizes = 1,
        AdsAttrs_adUnitId = 2,
        CircularSeekBar_progress = 0,
        CircularSeekBar_max = 1,
        CircularSeekBar_move_outside_circle = 2,
        CircularSeekBar_maintain_equal_circle = 3,
        CircularSeekBar_use_custom_radii = 4,
        CircularSeekBar_circle_x_radius = 5,
        CircularSeekBar_circle_y_radius = 6,
        CircularSeekBar_circle_stroke_width = 7,
        CircularSeekBar_pointer_radius = 8,
        CircularSeekBar_pointer_halo_width = 9,
        CircularSeekBar_pointer_halo_border_width = 10,
        CircularSeekBar_circle_color = 11,
        CircularSeekBar_circle_progress_color = 12,
        CircularSeekBar_pointer_color = 13,
        CircularSeekBar_pointer_halo_color = 14,
        CircularSeekBar_pointer_alpha_ontouch = 15,
        CircularSeekBar_start_angle = 16,
        CircularSeekBar_end_angle = 17,
        CircularSeekBar_circle_fill = 18,
        CropOverlayView_guideLines = 0,
        CropOverlayView_marginTop = 1,
        CropOverlayView_marginSide = 2,
        CropOverlayView_minWidth = 3,
        CropOverlayView_maxWidth = 4,
        CustomWalletTheme_windowTransitionStyle = 0,
        LoadingImageView_imageAspectRatio = 1,
        LoadingImageView_imageAspectRatioAdjust = 0,
        LoadingImageView_circleCrop = 2,
        MapAttrs_mapType = 0,
        MapAttrs_cameraBearing = 1,
        MapAttrs_cameraTargetLat = 2,
        MapAttrs_cameraTargetLng = 3,
        MapAttrs_cameraTilt = 4,
        MapAttrs_cameraZoom = 5,
        MapAttrs_liteMode = 6,
        MapAttrs_uiCompass = 7,
        MapAttrs_uiRotateGestures = 8,
        MapAttrs_uiScrollGestures = 9,
        MapAttrs_uiTiltGestures = 10,
        MapAttrs_uiZoomControls = 11,
        MapAttrs_uiZoomGestures = 12,
        MapAttrs_useViewLifecycle = 13,
        MapAttrs_zOrderOnTop = 14,
        MapAttrs_uiMapToolbar = 15,
        MultiDirectionSlidingDrawer_direction = 0,
        MultiDirectionSlidingDrawer_handle = 1,
        MultiDirectionSlidingDrawer_content = 2,
        MultiDirectionSlidingDrawer_bottomOffset = 3,
        MultiDirectionSlidingDrawer_topOffset = 4,
        MultiDirectionSlidingDrawer_leftOffset = 5,
        MultiDirectionSlidingDrawer_rightOffset = 6,
        MultiDirectionSlidingDrawer_allowSingleTap = 7,
        MultiDirectionSlidingDrawer_animateOnClick = 8,
        WalletFragmentOptions_appTheme = 0,
        WalletFragmentOptions_environment = 1,
        WalletFragmentOptions_fragmentStyle = 2,
        WalletFragmentOptions_fragmentMode = 3,
        WalletFragmentStyle_buyButtonAppearance = 3,
        WalletFragmentStyle_buyButtonText = 2,
        WalletFragmentStyle_buyButtonWidth = 1,
        WalletFragmentStyle_buyButtonHeight = 0,
        WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4,
        WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5,
        WalletFragmentStyle_maskedWalletDetailsBackground = 6,
        WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7,
        WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8,
        WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9,
        WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10,
        com_facebook_like_view_foreground_color = 0,
        com_facebook_like_view_object_id = 1,
        com_facebook_like_view_object_type = 2,
        com_facebook_like_view_style = 3,
        com_facebook_like_view_auxiliary_view_position = 4,
        com_facebook_like_view_horizontal_alignment = 5,
        com_facebook_login_view_confirm_logout = 0,
        com_facebook_login_view_login_text = 1,
        com_facebook_login_view_logout_text = 2,
        com_facebook_profile_picture_view_preset_size = 0,
        com_facebook_profile_picture_view_is_cropped = 1,
        viewTemplate_percentWidth = 0,
        viewTemplate_percentHeight = 1,
        viewTemplate_percentHeightByWidth = 2,
        viewTemplate_percentTextSize = 3,
        viewTemplate_percentLeftMargin = 4,
        viewTemplate_percentRightMargin = 5,
        viewTemplate_percentPaddingBottom = 7,
        viewTemplate_percentPaddingLeft = 8,
        viewTemplate_percentPaddingRight = 9,
        viewTemplate_percentPaddingTop = 6;
}
