/*
 * Holds int identifier constants for drawable resources, one public static final field per
 * resource, with no methods and no mutable state. Other code reads these fields and passes the
 * numbers wherever a drawable identifier is expected, and the class does no lookup of its own.
 * Each field is a compile-time constant, so javac copies its value into every class that reads it.
 * A changed value therefore reaches callers only after they are recompiled. The fields are listed
 * in alphabetical order of name, and their values rise in that same order, with gaps between some
 * neighbours.
 */
package app.res;

/**
 * Drawables resources.
 */
public final class DrawableResources {

  /**
   * Fields from here through abc_vector_test share the abc_ prefix and run from 2131230727 to
   * 2131230812. Most neighbours differ by exactly one, but some integers in that span, such as
   * 2131230731 and 2131230737, belong to no field. Code must not walk the range as if every
   * integer in it were a drawable declared here.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;
  public static final int abc_action_bar_item_background_material = 2131230728;
  public static final int abc_btn_borderless_material = 2131230729;
  public static final int abc_btn_check_material = 2131230730;
  /**
   * Only two numbered frames are named for this sequence, _000 and _015. Their values are
   * consecutive, 2131230732 then 2131230733, so the lower suffix holds the lower number. The
   * radio, switch and scrubber sequences below follow the same pattern.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;
  public static final int abc_btn_colored_material = 2131230734;
  public static final int abc_btn_default_mtrl_shape = 2131230735;
  public static final int abc_btn_radio_material = 2131230736;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;
  /**
   * The five-digit suffixes _00001 and _00012 sort as text. Because they are zero-padded, text
   * order and numeric order agree here, and the values 2131230740 and 2131230741 follow that
   * order.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;
  public static final int abc_cab_background_internal_bg = 2131230742;
  public static final int abc_cab_background_top_material = 2131230743;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;
  public static final int abc_control_background_material = 2131230745;
  public static final int abc_dialog_material_background = 2131230746;
  public static final int abc_edit_text_material = 2131230747;
  public static final int abc_ic_ab_back_material = 2131230748;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;
  public static final int abc_ic_clear_material = 2131230750;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;
  public static final int abc_ic_go_search_api_material = 2131230752;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;
  public static final int abc_ic_menu_overflow_material = 2131230755;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;
  public static final int abc_ic_search_api_material = 2131230759;
  /**
   * The star icons come in three sizes, 16dp, 36dp and 48dp, with consecutive values, and the
   * half-star set repeats the same sizes right after. The suffix sorts by text, so adding a size
   * whose digit count differs, such as 8dp, would not land in numeric order.
   */
  public static final int abc_ic_star_black_16dp = 2131230760;
  public static final int abc_ic_star_black_36dp = 2131230761;
  public static final int abc_ic_star_black_48dp = 2131230762;
  public static final int abc_ic_star_half_black_16dp = 2131230763;
  public static final int abc_ic_star_half_black_36dp = 2131230764;
  public static final int abc_ic_star_half_black_48dp = 2131230765;
  public static final int abc_ic_voice_search_api_material = 2131230766;
  /**
   * Paired _dark and _light names sit next to each other because dark sorts before light, so in
   * each such pair the dark value is one lower, for example 2131230767 and 2131230768. This holds
   * for the adjacent pairs declared here, not for every dark and light name in the class.
   */
  public static final int abc_item_background_holo_dark = 2131230767;
  public static final int abc_item_background_holo_light = 2131230768;
  public static final int abc_list_divider_material = 2131230769;
  public static final int abc_list_divider_mtrl_alpha = 2131230770;
  public static final int abc_list_focused_holo = 2131230771;
  public static final int abc_list_longpressed_holo = 2131230772;
  public static final int abc_list_pressed_holo_dark = 2131230773;
  public static final int abc_list_pressed_holo_light = 2131230774;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;
  public static final int abc_list_selector_background_transition_holo_light = 2131230776;
  public static final int abc_list_selector_disabled_holo_dark = 2131230777;
  public static final int abc_list_selector_disabled_holo_light = 2131230778;
  public static final int abc_list_selector_holo_dark = 2131230779;
  public static final int abc_list_selector_holo_light = 2131230780;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;
  public static final int abc_popup_background_mtrl_mult = 2131230782;
  public static final int abc_ratingbar_indicator_material = 2131230783;
  public static final int abc_ratingbar_material = 2131230784;
  public static final int abc_ratingbar_small_material = 2131230785;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;
  /**
   * Only frames _000 and _005 of this scrubber sequence are named, with consecutive values
   * 2131230787 and 2131230788. The step between the values is therefore not the step between the
   * frame suffixes.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;
  public static final int abc_seekbar_thumb_material = 2131230791;
  public static final int abc_seekbar_tick_mark_material = 2131230792;
  public static final int abc_seekbar_track_material = 2131230793;
  public static final int abc_spinner_mtrl_am_alpha = 2131230794;
  public static final int abc_spinner_textfield_background_material = 2131230795;
  public static final int abc_switch_thumb_material = 2131230796;
  public static final int abc_switch_track_mtrl_alpha = 2131230797;
  public static final int abc_tab_indicator_material = 2131230798;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230799;
  public static final int abc_text_cursor_material = 2131230800;
  public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;
  public static final int abc_text_select_handle_left_mtrl_light = 2131230802;
  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;
  public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;
  public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;
  public static final int abc_text_select_handle_right_mtrl_light = 2131230806;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230807;
  public static final int abc_textfield_default_mtrl_alpha = 2131230808;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;
  public static final int abc_textfield_search_material = 2131230811;
  /**
   * This is the highest abc_ value. The next field, the first ic_ name, jumps by 339 to
   * 2131231151, so values are not packed across prefix groups.
   */
  public static final int abc_vector_test = 2131230812;
  /**
   * The ic_ prefix group starts here and runs to 2131231417, with gaps between its subgroups. The
   * audiotrack pair is consecutive, with dark first.
   */
  public static final int ic_audiotrack_dark = 2131231151;
  public static final int ic_audiotrack_light = 2131231152;
  /**
   * The checked and unchecked checkbox icons are far apart, at 2131231159 and 2131231409, because
   * each value follows its name's alphabetical position. The two are not linked numerically.
   */
  public static final int ic_checked_checkbox = 2131231159;
  public static final int ic_dialog_close_dark = 2131231167;
  public static final int ic_dialog_close_light = 2131231168;
  /**
   * The sixteen collapse frames _00 to _15 have contiguous values, so frame n equals 2131231178 +
   * n. For example, n = 7 gives 2131231185, which is the value declared for ic_group_collapse_07.
   * This relation is true only of the literals as written, and nothing enforces it.
   */
  public static final int ic_group_collapse_00 = 2131231178;
  public static final int ic_group_collapse_01 = 2131231179;
  public static final int ic_group_collapse_02 = 2131231180;
  public static final int ic_group_collapse_03 = 2131231181;
  public static final int ic_group_collapse_04 = 2131231182;
  public static final int ic_group_collapse_05 = 2131231183;
  public static final int ic_group_collapse_06 = 2131231184;
  public static final int ic_group_collapse_07 = 2131231185;
  public static final int ic_group_collapse_08 = 2131231186;
  public static final int ic_group_collapse_09 = 2131231187;
  public static final int ic_group_collapse_10 = 2131231188;
  public static final int ic_group_collapse_11 = 2131231189;
  public static final int ic_group_collapse_12 = 2131231190;
  public static final int ic_group_collapse_13 = 2131231191;
  public static final int ic_group_collapse_14 = 2131231192;
  public static final int ic_group_collapse_15 = 2131231193;
  /**
   * The expand frames continue straight on from the last collapse frame, so expand frame n equals
   * 2131231194 + n. For example, n = 15 gives 2131231209. Collapse frame 15 and expand frame 0 are
   * neighbours, at 2131231193 and 2131231194.
   */
  public static final int ic_group_expand_00 = 2131231194;
  public static final int ic_group_expand_01 = 2131231195;
  public static final int ic_group_expand_02 = 2131231196;
  public static final int ic_group_expand_03 = 2131231197;
  public static final int ic_group_expand_04 = 2131231198;
  public static final int ic_group_expand_05 = 2131231199;
  public static final int ic_group_expand_06 = 2131231200;
  public static final int ic_group_expand_07 = 2131231201;
  public static final int ic_group_expand_08 = 2131231202;
  public static final int ic_group_expand_09 = 2131231203;
  public static final int ic_group_expand_10 = 2131231204;
  public static final int ic_group_expand_11 = 2131231205;
  public static final int ic_group_expand_12 = 2131231206;
  public static final int ic_group_expand_13 = 2131231207;
  public static final int ic_group_expand_14 = 2131231208;
  public static final int ic_group_expand_15 = 2131231209;
  /**
   * The pause, play and stop icons each have a dark and light pair with the dark value one lower.
   * The three pairs are contiguous, running from 2131231232 to 2131231237.
   */
  public static final int ic_media_pause_dark = 2131231232;
  public static final int ic_media_pause_light = 2131231233;
  public static final int ic_media_play_dark = 2131231234;
  public static final int ic_media_play_light = 2131231235;
  public static final int ic_media_stop_dark = 2131231236;
  public static final int ic_media_stop_light = 2131231237;
  /**
   * The connected sequence has 31 frames, _00 to _30, each with a dark and a light field, for 62
   * contiguous values. The dark frame n equals 2131231245 + 2n and its light partner is one
   * higher. For example, n = 12 gives 2131231269 and 2131231270. The two-digit padding keeps frame
   * _10 after _09 in alphabetical order.
   */
  public static final int ic_mr_button_connected_00_dark = 2131231245;
  public static final int ic_mr_button_connected_00_light = 2131231246;
  public static final int ic_mr_button_connected_01_dark = 2131231247;
  public static final int ic_mr_button_connected_01_light = 2131231248;
  public static final int ic_mr_button_connected_02_dark = 2131231249;
  public static final int ic_mr_button_connected_02_light = 2131231250;
  public static final int ic_mr_button_connected_03_dark = 2131231251;
  public static final int ic_mr_button_connected_03_light = 2131231252;
  public static final int ic_mr_button_connected_04_dark = 2131231253;
  public static final int ic_mr_button_connected_04_light = 2131231254;
  public static final int ic_mr_button_connected_05_dark = 2131231255;
  public static final int ic_mr_button_connected_05_light = 2131231256;
  public static final int ic_mr_button_connected_06_dark = 2131231257;
  public static final int ic_mr_button_connected_06_light = 2131231258;
  public static final int ic_mr_button_connected_07_dark = 2131231259;
  public static final int ic_mr_button_connected_07_light = 2131231260;
  public static final int ic_mr_button_connected_08_dark = 2131231261;
  public static final int ic_mr_button_connected_08_light = 2131231262;
  public static final int ic_mr_button_connected_09_dark = 2131231263;
  public static final int ic_mr_button_connected_09_light = 2131231264;
  /**
   * From frame _10 onward the values keep the same two-per-frame step. Frame _10 dark is
   * 2131231245 + 20 = 2131231265.
   */
  public static final int ic_mr_button_connected_10_dark = 2131231265;
  public static final int ic_mr_button_connected_10_light = 2131231266;
  public static final int ic_mr_button_connected_11_dark = 2131231267;
  public static final int ic_mr_button_connected_11_light = 2131231268;
  public static final int ic_mr_button_connected_12_dark = 2131231269;
  public static final int ic_mr_button_connected_12_light = 2131231270;
  public static final int ic_mr_button_connected_13_dark = 2131231271;
  public static final int ic_mr_button_connected_13_light = 2131231272;
  public static final int ic_mr_button_connected_14_dark = 2131231273;
  public static final int ic_mr_button_connected_14_light = 2131231274;
  public static final int ic_mr_button_connected_15_dark = 2131231275;
  public static final int ic_mr_button_connected_15_light = 2131231276;
  public static final int ic_mr_button_connected_16_dark = 2131231277;
  public static final int ic_mr_button_connected_16_light = 2131231278;
  public static final int ic_mr_button_connected_17_dark = 2131231279;
  public static final int ic_mr_button_connected_17_light = 2131231280;
  public static final int ic_mr_button_connected_18_dark = 2131231281;
  public static final int ic_mr_button_connected_18_light = 2131231282;
  public static final int ic_mr_button_connected_19_dark = 2131231283;
  public static final int ic_mr_button_connected_19_light = 2131231284;
  public static final int ic_mr_button_connected_20_dark = 2131231285;
  public static final int ic_mr_button_connected_20_light = 2131231286;
  public static final int ic_mr_button_connected_21_dark = 2131231287;
  public static final int ic_mr_button_connected_21_light = 2131231288;
  public static final int ic_mr_button_connected_22_dark = 2131231289;
  public static final int ic_mr_button_connected_22_light = 2131231290;
  public static final int ic_mr_button_connected_23_dark = 2131231291;
  public static final int ic_mr_button_connected_23_light = 2131231292;
  public static final int ic_mr_button_connected_24_dark = 2131231293;
  public static final int ic_mr_button_connected_24_light = 2131231294;
  public static final int ic_mr_button_connected_25_dark = 2131231295;
  public static final int ic_mr_button_connected_25_light = 2131231296;
  public static final int ic_mr_button_connected_26_dark = 2131231297;
  public static final int ic_mr_button_connected_26_light = 2131231298;
  public static final int ic_mr_button_connected_27_dark = 2131231299;
  public static final int ic_mr_button_connected_27_light = 2131231300;
  public static final int ic_mr_button_connected_28_dark = 2131231301;
  public static final int ic_mr_button_connected_28_light = 2131231302;
  public static final int ic_mr_button_connected_29_dark = 2131231303;
  public static final int ic_mr_button_connected_29_light = 2131231304;
  public static final int ic_mr_button_connected_30_dark = 2131231305;
  public static final int ic_mr_button_connected_30_light = 2131231306;
  /**
   * The connecting sequence follows the last connected light value, 2131231306, without a gap. Its
   * dark frame n equals 2131231307 + 2n and its light frame is one higher. For example, n = 30
   * gives 2131231367 and 2131231368, the last pair of the run.
   */
  public static final int ic_mr_button_connecting_00_dark = 2131231307;
  public static final int ic_mr_button_connecting_00_light = 2131231308;
  public static final int ic_mr_button_connecting_01_dark = 2131231309;
  public static final int ic_mr_button_connecting_01_light = 2131231310;
  public static final int ic_mr_button_connecting_02_dark = 2131231311;
  public static final int ic_mr_button_connecting_02_light = 2131231312;
  public static final int ic_mr_button_connecting_03_dark = 2131231313;
  public static final int ic_mr_button_connecting_03_light = 2131231314;
  public static final int ic_mr_button_connecting_04_dark = 2131231315;
  public static final int ic_mr_button_connecting_04_light = 2131231316;
  public static final int ic_mr_button_connecting_05_dark = 2131231317;
  public static final int ic_mr_button_connecting_05_light = 2131231318;
  public static final int ic_mr_button_connecting_06_dark = 2131231319;
  public static final int ic_mr_button_connecting_06_light = 2131231320;
  public static final int ic_mr_button_connecting_07_dark = 2131231321;
  public static final int ic_mr_button_connecting_07_light = 2131231322;
  public static final int ic_mr_button_connecting_08_dark = 2131231323;
  public static final int ic_mr_button_connecting_08_light = 2131231324;
  public static final int ic_mr_button_connecting_09_dark = 2131231325;
  public static final int ic_mr_button_connecting_09_light = 2131231326;
  /**
   * Frame _10 of the connecting run is 2131231307 + 20 = 2131231327 for dark and 2131231328 for
   * light.
   */
  public static final int ic_mr_button_connecting_10_dark = 2131231327;
  public static final int ic_mr_button_connecting_10_light = 2131231328;
  public static final int ic_mr_button_connecting_11_dark = 2131231329;
  public static final int ic_mr_button_connecting_11_light = 2131231330;
  public static final int ic_mr_button_connecting_12_dark = 2131231331;
  public static final int ic_mr_button_connecting_12_light = 2131231332;
  public static final int ic_mr_button_connecting_13_dark = 2131231333;
  public static final int ic_mr_button_connecting_13_light = 2131231334;
  public static final int ic_mr_button_connecting_14_dark = 2131231335;
  public static final int ic_mr_button_connecting_14_light = 2131231336;
  public static final int ic_mr_button_connecting_15_dark = 2131231337;
  public static final int ic_mr_button_connecting_15_light = 2131231338;
  public static final int ic_mr_button_connecting_16_dark = 2131231339;
  public static final int ic_mr_button_connecting_16_light = 2131231340;
  public static final int ic_mr_button_connecting_17_dark = 2131231341;
  public static final int ic_mr_button_connecting_17_light = 2131231342;
  public static final int ic_mr_button_connecting_18_dark = 2131231343;
  public static final int ic_mr_button_connecting_18_light = 2131231344;
  public static final int ic_mr_button_connecting_19_dark = 2131231345;
  public static final int ic_mr_button_connecting_19_light = 2131231346;
  public static final int ic_mr_button_connecting_20_dark = 2131231347;
  public static final int ic_mr_button_connecting_20_light = 2131231348;
  public static final int ic_mr_button_connecting_21_dark = 2131231349;
  public static final int ic_mr_button_connecting_21_light = 2131231350;
  public static final int ic_mr_button_connecting_22_dark = 2131231351;
  public static final int ic_mr_button_connecting_22_light = 2131231352;
  public static final int ic_mr_button_connecting_23_dark = 2131231353;
  public static final int ic_mr_button_connecting_23_light = 2131231354;
  public static final int ic_mr_button_connecting_24_dark = 2131231355;
  public static final int ic_mr_button_connecting_24_light = 2131231356;
  public static final int ic_mr_button_connecting_25_dark = 2131231357;
  public static final int ic_mr_button_connecting_25_light = 2131231358;
  public static final int ic_mr_button_connecting_26_dark = 2131231359;
  public static final int ic_mr_button_connecting_26_light = 2131231360;
  public static final int ic_mr_button_connecting_27_dark = 2131231361;
  public static final int ic_mr_button_connecting_27_light = 2131231362;
  public static final int ic_mr_button_connecting_28_dark = 2131231363;
  public static final int ic_mr_button_connecting_28_light = 2131231364;
  public static final int ic_mr_button_connecting_29_dark = 2131231365;
  public static final int ic_mr_button_connecting_29_light = 2131231366;
  public static final int ic_mr_button_connecting_30_dark = 2131231367;
  public static final int ic_mr_button_connecting_30_light = 2131231368;
  /**
   * The disabled and disconnected states each have a dark and light pair following the connecting
   * run. The single ic_mr_button_grey has no dark or light variant and takes the next value,
   * 2131231373.
   */
  public static final int ic_mr_button_disabled_dark = 2131231369;
  public static final int ic_mr_button_disabled_light = 2131231370;
  public static final int ic_mr_button_disconnected_dark = 2131231371;
  public static final int ic_mr_button_disconnected_light = 2131231372;
  public static final int ic_mr_button_grey = 2131231373;
  public static final int ic_unchecked_checkbox = 2131231409;
  /**
   * In the ic_vol_ group the dark and light fields are not all adjacent. The name group_dark sorts
   * between speaker_dark and speaker_light, so ic_vol_type_speaker_dark is 2131231411 but
   * ic_vol_type_speaker_light is 2131231414. Pair partners here must be looked up by name, not
   * computed by adding one.
   */
  public static final int ic_vol_mute = 2131231410;
  public static final int ic_vol_type_speaker_dark = 2131231411;
  public static final int ic_vol_type_speaker_group_dark = 2131231412;
  public static final int ic_vol_type_speaker_group_light = 2131231413;
  public static final int ic_vol_type_speaker_light = 2131231414;
  public static final int ic_vol_type_tv_dark = 2131231415;
  public static final int ic_vol_type_tv_light = 2131231416;
  /**
   * The unmute icon sorts after the type_ names, so it is the last ic_ value at 2131231417, apart
   * from ic_vol_mute at 2131231410.
   */
  public static final int ic_vol_unmute = 2131231417;
  /**
   * The mr_ group starts here. Its 28 fields take the contiguous values 2131231498 to 2131231525.
   */
  public static final int mr_button_connected_dark = 2131231498;
  public static final int mr_button_connected_light = 2131231499;
  public static final int mr_button_connecting_dark = 2131231500;
  public static final int mr_button_connecting_light = 2131231501;
  /**
   * The _static variants break the dark and light adjacency. mr_button_dark is 2131231502,
   * mr_button_dark_static is 2131231503 and mr_button_light is 2131231504, so dark and light here
   * differ by two.
   */
  public static final int mr_button_dark = 2131231502;
  public static final int mr_button_dark_static = 2131231503;
  public static final int mr_button_light = 2131231504;
  public static final int mr_button_light_static = 2131231505;
  /**
   * The mr_cast_ fields carry no dark or light suffix, and each holds a single value from
   * 2131231506 to 2131231511.
   */
  public static final int mr_cast_checkbox = 2131231506;
  public static final int mr_cast_group_seekbar_track = 2131231507;
  public static final int mr_cast_mute_button = 2131231508;
  public static final int mr_cast_route_seekbar_track = 2131231509;
  public static final int mr_cast_stop = 2131231510;
  public static final int mr_cast_thumb = 2131231511;
  public static final int mr_dialog_close_dark = 2131231512;
  public static final int mr_dialog_close_light = 2131231513;
  public static final int mr_dialog_material_background_dark = 2131231514;
  public static final int mr_dialog_material_background_light = 2131231515;
  /**
   * The collapse and expand fields of the mr_ group are single constants, separate from the
   * sixteen-frame ic_group_ sequences. Their values, 2131231516 and 2131231517, do not relate
   * arithmetically to those frames.
   */
  public static final int mr_group_collapse = 2131231516;
  public static final int mr_group_expand = 2131231517;
  /**
   * The mr_media_ pairs mirror the ic_media_ pairs in order (pause, play, stop) and in the
   * dark-first layout. They hold separate values, 2131231518 to 2131231523.
   */
  public static final int mr_media_pause_dark = 2131231518;
  public static final int mr_media_pause_light = 2131231519;
  public static final int mr_media_play_dark = 2131231520;
  public static final int mr_media_play_light = 2131231521;
  public static final int mr_media_stop_dark = 2131231522;
  public static final int mr_media_stop_light = 2131231523;
  public static final int mr_vol_type_audiotrack_dark = 2131231524;
  public static final int mr_vol_type_audiotrack_light = 2131231525;
  /**
   * The notification group takes the contiguous values 2131231537 to 2131231548. Because notify_
   * sorts after notification_, notify_panel_notification_icon_bg takes the final value of this
   * run.
   */
  public static final int notification_action_background = 2131231537;
  public static final int notification_bg = 2131231538;
  public static final int notification_bg_low = 2131231539;
  /**
   * Within notification_bg_low, the bare name comes first, then _normal, then _pressed, because
   * shorter prefixes sort first. This is why notification_bg_low sits between notification_bg and
   * notification_bg_low_normal.
   */
  public static final int notification_bg_low_normal = 2131231540;
  public static final int notification_bg_low_pressed = 2131231541;
  public static final int notification_bg_normal = 2131231542;
  public static final int notification_bg_normal_pressed = 2131231543;
  public static final int notification_icon_background = 2131231544;
  public static final int notification_template_icon_bg = 2131231545;
  public static final int notification_template_icon_low_bg = 2131231546;
  public static final int notification_tile_bg = 2131231547;
  public static final int notify_panel_notification_icon_bg = 2131231548;
  /**
   * The tooltip pair holds the highest values in the class, 2131231666 and 2131231667. It follows
   * a jump of 118 from the notification group, and dark is one lower than light.
   */
  public static final int tooltip_frame_dark = 2131231666;
  public static final int tooltip_frame_light = 2131231667;
}
