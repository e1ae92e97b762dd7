/*
 * Holds integer identifiers for drawable resources as public static final int fields, grouped by
 * name prefix under short javadoc headings, with no methods. Inside most groups the values rise by
 * one per field in declaration order. The IC group, and several boundaries between groups, skip
 * numbers, so the identifiers are unique but not contiguous across the class. Four fields are
 * blank finals filled by the static block at the end. Every other field is a compile-time
 * constant, copied into the code that reads it.
 */
package app.resources.ids;

/**
 * The class is final, so it cannot be subclassed. With no declared constructor, Java supplies a
 * public no-argument one, so instances can still be made, though they carry no state.
 */
public final class DrawableRes
{
	/**
	 * ABC 
	 */
	
    public static final int abc_ab_share_pack_mtrl_alpha          = 2131165190;
    /**
     * From abc_ab_share_pack_mtrl_alpha at 2131165190 to abc_vector_test at 2131165275, the ABC
     * group holds 86 fields with no skipped number.
     */
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material           = 2131165192;
    public static final int abc_btn_check_material                = 2131165193;
    public static final int abc_btn_check_material_anim           = 2131165194;
    public static final int abc_btn_check_to_on_mtrl_000          = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015          = 2131165196;
    public static final int abc_btn_colored_material              = 2131165197;
    public static final int abc_btn_default_mtrl_shape            = 2131165198;
    public static final int abc_btn_radio_material                = 2131165199;
    public static final int abc_btn_radio_material_anim           = 2131165200;
    public static final int abc_btn_radio_to_on_mtrl_000          = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015          = 2131165202;
    public static final int abc_btn_switch_to_on_mtrl_00001       = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012       = 2131165204;
    public static final int abc_cab_background_internal_bg        = 2131165205;
    public static final int abc_cab_background_top_material       = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha     = 2131165207;
    public static final int abc_control_background_material       = 2131165208;
    public static final int abc_dialog_material_background        = 2131165209;
    public static final int abc_edit_text_material                = 2131165210;
    public static final int abc_ic_ab_back_material               = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp    = 2131165212;
    public static final int abc_ic_clear_material                 = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha   = 2131165214;
    public static final int abc_ic_go_search_api_material         = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha        = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha            = 2131165217;
    public static final int abc_ic_menu_overflow_material         = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha       = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha      = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha          = 2131165221;
    public static final int abc_ic_search_api_material            = 2131165222;
    public static final int abc_ic_star_black_16dp                = 2131165223;
    public static final int abc_ic_star_black_36dp                = 2131165224;
    public static final int abc_ic_star_black_48dp                = 2131165225;
    public static final int abc_ic_star_half_black_16dp           = 2131165226;
    public static final int abc_ic_star_half_black_36dp           = 2131165227;
    public static final int abc_ic_star_half_black_48dp           = 2131165228;
    public static final int abc_ic_voice_search_api_material      = 2131165229;
    public static final int abc_item_background_holo_dark         = 2131165230;
    public static final int abc_item_background_holo_light        = 2131165231;
    public static final int abc_list_divider_material             = 2131165232;
    public static final int abc_list_divider_mtrl_alpha           = 2131165233;
    public static final int abc_list_focused_holo                 = 2131165234;
    public static final int abc_list_longpressed_holo             = 2131165235;
    public static final int abc_list_pressed_holo_dark            = 2131165236;
    public static final int abc_list_pressed_holo_light           = 2131165237;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165238;
    public static final int abc_list_selector_background_transition_holo_light = 2131165239;
    public static final int abc_list_selector_disabled_holo_dark  = 2131165240;
    public static final int abc_list_selector_disabled_holo_light = 2131165241;
    public static final int abc_list_selector_holo_dark           = 2131165242;
    public static final int abc_list_selector_holo_light          = 2131165243;
    public static final int abc_menu_hardkey_panel_mtrl_mult      = 2131165244;
    public static final int abc_popup_background_mtrl_mult        = 2131165245;
    public static final int abc_ratingbar_indicator_material      = 2131165246;
    public static final int abc_ratingbar_material                = 2131165247;
    public static final int abc_ratingbar_small_material          = 2131165248;
    public static final int abc_scrubber_control_off_mtrl_alpha   = 2131165249;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165250;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165251;
    public static final int abc_scrubber_primary_mtrl_alpha       = 2131165252;
    public static final int abc_scrubber_track_mtrl_alpha         = 2131165253;
    public static final int abc_seekbar_thumb_material            = 2131165254;
    public static final int abc_seekbar_tick_mark_material        = 2131165255;
    public static final int abc_seekbar_track_material            = 2131165256;
    public static final int abc_spinner_mtrl_am_alpha             = 2131165257;
    public static final int abc_spinner_textfield_background_material = 2131165258;
    public static final int abc_switch_thumb_material             = 2131165259;
    public static final int abc_switch_track_mtrl_alpha           = 2131165260;
    public static final int abc_tab_indicator_material            = 2131165261;
    public static final int abc_tab_indicator_mtrl_alpha          = 2131165262;
    public static final int abc_text_cursor_material              = 2131165263;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131165264;
    public static final int abc_text_select_handle_left_mtrl_light = 2131165265;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131165266;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131165267;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131165268;
    public static final int abc_text_select_handle_right_mtrl_light = 2131165269;
    public static final int abc_textfield_activated_mtrl_alpha    = 2131165270;
    public static final int abc_textfield_default_mtrl_alpha      = 2131165271;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165272;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165273;
    public static final int abc_textfield_search_material          = 2131165274;
    /**
     * This is the last ABC value. The AVD group continues directly at 2131165276.
     */
    public static final int abc_vector_test                   = 2131165275;

    /**
     * AVD
     */

    public static final int avd_hide_password                 = 2131165276;
    /**
     * The AVD run ends here at 2131165277, and the next group starts at 2131165284. No field in
     * this class holds 2131165278 through 2131165283.
     */
    public static final int avd_show_password                 = 2131165277;

    /**
     * BTN
     */

    public static final int btn_checkbox_checked_mtrl = 2131165284;
    /**
     * BTN holds eight consecutive values, 2131165284 through 2131165291, one per field in the
     * order written.
     */
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131165285;
    public static final int btn_checkbox_unchecked_mtrl       = 2131165286;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131165287;
    public static final int btn_radio_off_mtrl                = 2131165288;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131165289;
    public static final int btn_radio_on_mtrl                 = 2131165290;
    /**
     * This ends the BTN run at 2131165291. DESIGN begins at 2131165296, so 2131165292 through
     * 2131165295 are skipped.
     */
    public static final int btn_radio_on_to_off_mtrl_animation = 2131165291;

    /**
     * DESIGN
     */

    public static final int design_fab_background              = 2131165296;
    /**
     * DESIGN runs from 2131165296 to 2131165300 with no gap, once design_password_eye is counted.
     * That field's 2131165299 comes from the static block and fits between
     * design_ic_visibility_off at 2131165298 and design_snackbar_background at 2131165300.
     */
    public static final int design_ic_visibility              = 2131165297;
    public static final int design_ic_visibility_off          = 2131165298;
    /**
     * This field has no initializer, so any access from another class triggers this class's
     * initialization first. Only after that is the value from the static block seen.
     */
    public static final int design_password_eye;
    public static final int design_snackbar_background        = 2131165300;

    /**
     * IC
     */

    public static final int ic_clock_black_24dp               = 2131165345;
    /**
     * Unlike the other groups, IC values are not consecutive. After ic_clock_black_24dp at
     * 2131165345 the sequence jumps to 2131165351, skipping five numbers. The next field then
     * skips two more to reach 2131165354, and only the last three run consecutively.
     */
    public static final int ic_keyboard_black_24dp            = 2131165351;
    public static final int ic_mtrl_checked_circle            = 2131165354;
    public static final int ic_mtrl_chip_checked_black        = 2131165355;
    public static final int ic_mtrl_chip_checked_circle       = 2131165356;
    /**
     * ic_mtrl_chip_close_circle at 2131165357 closes IC. MATERIAL then starts at 2131165374,
     * leaving 2131165358 through 2131165373 without a field here.
     */
    public static final int ic_mtrl_chip_close_circle         = 2131165357;

    /**
     * MATERIAL
     */

    public static final int material_cursor_drawable          = 2131165374;
    /**
     * MATERIAL holds ten consecutive values from 2131165374 to 2131165383. MTRL follows directly
     * at 2131165384.
     */
    public static final int material_ic_calendar_black_24dp   = 2131165375;
    public static final int material_ic_clear_black_24dp      = 2131165376;
    public static final int material_ic_edit_black_24dp       = 2131165377;
    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131165378;
    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131165379;
    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131165380;
    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131165381;
    public static final int material_ic_menu_arrow_down_black_24dp = 2131165382;
    public static final int material_ic_menu_arrow_up_black_24dp = 2131165383;

    /**
     * MTRL
     */

    public static final int mtrl_dialog_background            = 2131165384;
    /**
     * This blank final is set to 2131165385 in the static block. Together with mtrl_ic_cancel at
     * 2131165388, it fills the two holes in the otherwise consecutive MTRL run from 2131165384 to
     * 2131165393.
     */
    public static final int mtrl_dropdown_arrow;
    public static final int mtrl_ic_arrow_drop_down           = 2131165386;
    public static final int mtrl_ic_arrow_drop_up             = 2131165387;
    /**
     * This field is also assigned in the static block. Unlike the constant fields around it, it
     * cannot serve as a switch case label, because case labels require compile-time constants.
     */
    public static final int mtrl_ic_cancel;
    public static final int mtrl_ic_error                     = 2131165389;
    public static final int mtrl_navigation_bar_item_background = 2131165390;
    public static final int mtrl_popupmenu_background          = 2131165391;
    public static final int mtrl_popupmenu_background_overlay  = 2131165392;
    public static final int mtrl_tabs_default_indicator       = 2131165393;

    /**
     * NAVIGATION
     */

    public static final int navigation_empty_icon;

    /**
     * NOTIFICATION
     */

    public static final int notification_action_background    = 2131165404;
    /**
     * NOTIFICATION runs contiguously from 2131165404 to 2131165415, directly after
     * navigation_empty_icon's 2131165403 from the static block.
     */
    public static final int notification_bg                   = 2131165405;
    public static final int notification_bg_low               = 2131165406;
    public static final int notification_bg_low_normal        = 2131165407;
    public static final int notification_bg_low_pressed       = 2131165408;
    public static final int notification_bg_normal            = 2131165409;
    public static final int notification_bg_normal_pressed    = 2131165410;
    public static final int notification_icon_background      = 2131165411;
    public static final int notification_template_icon_bg     = 2131165412;
    public static final int notification_template_icon_low_bg = 2131165413;
    public static final int notification_tile_bg              = 2131165414;
    /**
     * This field has a different prefix, but its value continues the NOTIFICATION sequence and
     * ends it at 2131165415.
     */
    public static final int notify_panel_notification_icon_bg = 2131165415;

    /**
     * TEST
     */

    public static final int test_custom_background            = 2131165439;

    /**
     * TOOLTIP
     */

    public static final int tooltip_frame_dark                = 2131165440;
    /**
     * This is the highest value in the class, one past tooltip_frame_dark. test_custom_background
     * at 2131165439 sits just before these two, after a jump from 2131165415.
     */
    public static final int tooltip_frame_light               = 2131165441;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // The block runs once during class initialization, in textual order after the constant
        // fields, which need no run-time assignment. Each line gives one blank final its single
        // permitted value.
        design_password_eye = 2131165299;
        mtrl_dropdown_arrow = 2131165385;
        mtrl_ic_cancel = 2131165388;
        // navigation_empty_icon at 2131165403 is the only value between the MTRL run ending at
        // 2131165393 and NOTIFICATION starting at 2131165404. No field here holds 2131165394
        // through 2131165402.
        navigation_empty_icon = 2131165403;
    }

}
