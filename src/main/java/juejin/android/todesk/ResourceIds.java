/*
 * Holds a table of named int constants in the nested ViewIds class, with no methods and no
 * behavior beyond class initialization. Callers read a field by name. For every field except
 * radiogroup, the value is a compile-time constant that the Java compiler copies into each class
 * that references it. The values form one unbroken run from 2131230720 to 2131231353, one value
 * per field, listed in the case-sensitive character order of their names. radiogroup is the
 * exception: its value comes from a static initializer, which runs when ViewIds is first
 * initialized.
 */
package juejin.android.todesk;

/**
 * The outer class has no fields or methods of its own; it only groups the nested table. No
 * constructor is declared, so Java supplies a public no-argument one, and an instance would carry
 * no state.
 */
public final class ResourceIds {
  /**
   * The table holds 634 int fields. Each value is one greater than the field declared before it,
   * so no two fields share a value. No constructor is declared here either, so the implicit public
   * one applies.
   */
  public static final class ViewIds {
    /**
     * This is the lowest value in the table, and each later field adds one to it. Because it is a
     * constant expression, classes that read it store 2131230720 directly. A changed value
     * therefore reaches them only after they are recompiled.
     */
    public static final int ALT = 2131230720;

    public static final int BOTTOM_END = 2131230721;

    public static final int BOTTOM_START = 2131230722;

    public static final int CTRL = 2131230723;

    public static final int FUNCTION = 2131230724;

    /**
     * The order follows character codes, not dictionary order ignoring case. FUNCTION precedes
     * FixedBehind because the second letters compare 'U' (0x55) before 'i' (0x69). That gives
     * FUNCTION 2131230724 and FixedBehind 2131230725.
     */
    public static final int FixedBehind = 2131230725;

    public static final int FixedFront = 2131230726;

    public static final int META = 2131230727;

    public static final int MatchLayout = 2131230728;

    public static final int SHIFT = 2131230729;

    public static final int SYM = 2131230730;

    /**
     * Scale here (2131230731) and scale further down (2131231227) are separate fields with
     * different values. Their names differ only in the case of the first letter, so an import or
     * autocomplete slip silently yields the other number.
     */
    public static final int Scale = 2131230731;

    public static final int TOP_END = 2131230732;

    public static final int TOP_START = 2131230733;

    public static final int Translate = 2131230734;

    /**
     * This is the first name that starts with a lowercase letter. It comes after the 15 names
     * starting with uppercase letters, so its value is 2131230720 + 15 = 2131230735.
     */
    public static final int aVLoadingIndicatorView = 2131230735;

    public static final int accessibility_action_clickable_span = 2131230736;

    /**
     * The 32 accessibility_custom_action fields occupy 2131230737 to 2131230768. Their suffixes
     * are ordered as text, not as numbers, so _1 is followed by _10 through _19 and only then by
     * _2. Adding n to _0 does not give _n. For n = 2, 2131230737 + 2 = 2131230739, which is _10;
     * _2 is 2131230749.
     */
    public static final int accessibility_custom_action_0 = 2131230737;

    public static final int accessibility_custom_action_1 = 2131230738;

    public static final int accessibility_custom_action_10 = 2131230739;

    public static final int accessibility_custom_action_11 = 2131230740;

    public static final int accessibility_custom_action_12 = 2131230741;

    public static final int accessibility_custom_action_13 = 2131230742;

    public static final int accessibility_custom_action_14 = 2131230743;

    public static final int accessibility_custom_action_15 = 2131230744;

    public static final int accessibility_custom_action_16 = 2131230745;

    public static final int accessibility_custom_action_17 = 2131230746;

    public static final int accessibility_custom_action_18 = 2131230747;

    public static final int accessibility_custom_action_19 = 2131230748;

    /**
     * The eleventh value of the run belongs to _2 because the ten two-digit suffixes starting with
     * '1' sort before it. _20 to _29 then follow at 2131230750 to 2131230759.
     */
    public static final int accessibility_custom_action_2 = 2131230749;

    public static final int accessibility_custom_action_20 = 2131230750;

    public static final int accessibility_custom_action_21 = 2131230751;

    public static final int accessibility_custom_action_22 = 2131230752;

    public static final int accessibility_custom_action_23 = 2131230753;

    public static final int accessibility_custom_action_24 = 2131230754;

    public static final int accessibility_custom_action_25 = 2131230755;

    public static final int accessibility_custom_action_26 = 2131230756;

    public static final int accessibility_custom_action_27 = 2131230757;

    public static final int accessibility_custom_action_28 = 2131230758;

    public static final int accessibility_custom_action_29 = 2131230759;

    public static final int accessibility_custom_action_3 = 2131230760;

    public static final int accessibility_custom_action_30 = 2131230761;

    public static final int accessibility_custom_action_31 = 2131230762;

    public static final int accessibility_custom_action_4 = 2131230763;

    public static final int accessibility_custom_action_5 = 2131230764;

    public static final int accessibility_custom_action_6 = 2131230765;

    public static final int accessibility_custom_action_7 = 2131230766;

    public static final int accessibility_custom_action_8 = 2131230767;

    /**
     * _9 closes the accessibility block at 2131230768. Single-digit suffixes such as _3 to _9 sit
     * after the two-digit suffixes that share their first digit.
     */
    public static final int accessibility_custom_action_9 = 2131230768;

    public static final int account = 2131230769;

    /**
     * action0 sorts before action_bar because '0' (0x30) is lower than '_' (0x5F). That places it
     * at 2131230770, directly after the accessibility block.
     */
    public static final int action0 = 2131230770;

    public static final int action_bar = 2131230771;

    public static final int action_bar_activity_content = 2131230772;

    public static final int action_bar_container = 2131230773;

    public static final int action_bar_root = 2131230774;

    public static final int action_bar_spinner = 2131230775;

    public static final int action_bar_subtitle = 2131230776;

    public static final int action_bar_title = 2131230777;

    public static final int action_container = 2131230778;

    public static final int action_context_bar = 2131230779;

    public static final int action_divider = 2131230780;

    public static final int action_image = 2131230781;

    public static final int action_menu_divider = 2131230782;

    public static final int action_menu_presenter = 2131230783;

    public static final int action_mode_bar = 2131230784;

    public static final int action_mode_bar_stub = 2131230785;

    public static final int action_mode_close_button = 2131230786;

    public static final int action_text = 2131230787;

    public static final int actionbar = 2131230788;

    public static final int actions = 2131230789;

    public static final int activity_chooser_view_content = 2131230790;

    public static final int add = 2131230791;

    public static final int add_group = 2131230792;

    public static final int address = 2131230793;

    public static final int advise = 2131230794;

    public static final int agree = 2131230795;

    public static final int alertTitle = 2131230796;

    public static final int all = 2131230797;

    public static final int always = 2131230798;

    public static final int async = 2131230799;

    public static final int auto = 2131230800;

    public static final int autoLogin = 2131230801;

    public static final int back = 2131230802;

    public static final int barrier = 2131230803;

    public static final int beginning = 2131230804;

    public static final int bgaqrcode_camera_preview = 2131230805;

    /**
     * The 37 block_ fields run contiguously from 2131230806 (block_account) to 2131230842
     * (block_transport). Inside that range they are ordered by name, not by screen or feature.
     */
    public static final int block_account = 2131230806;

    public static final int block_add_customize_keyboard = 2131230807;

    public static final int block_btn = 2131230808;

    public static final int block_btns = 2131230809;

    public static final int block_buttons = 2131230810;

    public static final int block_chars_keyboard = 2131230811;

    public static final int block_connect = 2131230812;

    public static final int block_connecting = 2131230813;

    public static final int block_contactUs = 2131230814;

    public static final int block_feedback = 2131230815;

    public static final int block_frames = 2131230816;

    public static final int block_function_keyboard = 2131230817;

    public static final int block_gestures_guide = 2131230818;

    public static final int block_group = 2131230819;

    public static final int block_head_keys = 2131230820;

    public static final int block_id = 2131230821;

    public static final int block_images = 2131230822;

    public static final int block_key = 2131230823;

    public static final int block_keyboard_head = 2131230824;

    public static final int block_lock_desktop = 2131230825;

    public static final int block_login = 2131230826;

    public static final int block_logined = 2131230827;

    public static final int block_notLogin = 2131230828;

    public static final int block_other = 2131230829;

    public static final int block_password = 2131230830;

    public static final int block_phone = 2131230831;

    public static final int block_privacy_protocol = 2131230832;

    public static final int block_reboot = 2131230833;

    public static final int block_remark = 2131230834;

    public static final int block_remoting = 2131230835;

    public static final int block_save_qrcode = 2131230836;

    public static final int block_searchBar = 2131230837;

    public static final int block_setup = 2131230838;

    public static final int block_shutdown = 2131230839;

    public static final int block_titlebar = 2131230840;

    public static final int block_topbar = 2131230841;

    public static final int block_transport = 2131230842;

    /**
     * blocking comes after the whole block_ group, because at the sixth character '_' (0x5F) is
     * lower than 'i' (0x69). Its value is 2131230843, one past block_transport.
     */
    public static final int blocking = 2131230843;

    public static final int bottom = 2131230844;

    public static final int bottom_layout = 2131230845;

    public static final int btn_image = 2131230846;

    public static final int btn_text = 2131230847;

    public static final int btns = 2131230848;

    public static final int buttonPanel = 2131230849;

    public static final int button_split_line = 2131230850;

    public static final int cancel = 2131230851;

    public static final int cancel_action = 2131230852;

    public static final int cancel_button = 2131230853;

    public static final int cancel_search = 2131230854;

    /**
     * The six cb_ fields take 2131230855 to 2131230860 in name order. cb_autoLogin is a different
     * field and value from autoLogin (2131230801) despite the shared word.
     */
    public static final int cb_autoLogin = 2131230855;

    public static final int cb_host_remind = 2131230856;

    public static final int cb_mobile_alert_remind = 2131230857;

    public static final int cb_only_wifi = 2131230858;

    public static final int cb_protocol = 2131230859;

    public static final int cb_show_offline_host = 2131230860;

    public static final int center = 2131230861;

    public static final int centerCrop = 2131230862;

    public static final int centerInside = 2131230863;

    public static final int center_horizontal = 2131230864;

    public static final int center_vertical = 2131230865;

    public static final int chains = 2131230866;

    public static final int check = 2131230867;

    public static final int checkbox = 2131230868;

    public static final int checked = 2131230869;

    public static final int chip = 2131230870;

    public static final int chip_group = 2131230871;

    public static final int chronometer = 2131230872;

    public static final int circle = 2131230873;

    public static final int clear_text = 2131230874;

    public static final int clip_horizontal = 2131230875;

    public static final int clip_vertical = 2131230876;

    /**
     * close is 2131230877, and close1 to close5 follow at 2131230878 to 2131230882. Their suffixes
     * are single digits, so close1 + (n - 1) gives closen for n from 1 to 5. That arithmetic would
     * not hold past 9, as the accessibility block shows.
     */
    public static final int close = 2131230877;

    public static final int close1 = 2131230878;

    public static final int close2 = 2131230879;

    public static final int close3 = 2131230880;

    public static final int close4 = 2131230881;

    public static final int close5 = 2131230882;

    public static final int collapseActionView = 2131230883;

    public static final int complete = 2131230884;

    public static final int confirm = 2131230885;

    public static final int confirm_button = 2131230886;

    public static final int connect = 2131230887;

    public static final int container = 2131230888;

    public static final int content = 2131230889;

    public static final int contentPanel = 2131230890;

    public static final int content_split_line = 2131230891;

    public static final int content_tv = 2131230892;

    public static final int coordinator = 2131230893;

    public static final int custom = 2131230894;

    public static final int customPanel = 2131230895;

    public static final int cut = 2131230896;

    public static final int date_picker_actions = 2131230897;

    public static final int decor_content_parent = 2131230898;

    public static final int default_activity_button = 2131230899;

    public static final int default_keyboard = 2131230900;

    public static final int delete = 2131230901;

    public static final int desc = 2131230902;

    public static final int design_bottom_sheet = 2131230903;

    public static final int design_menu_item_action_area = 2131230904;

    public static final int design_menu_item_action_area_stub = 2131230905;

    public static final int design_menu_item_text = 2131230906;

    public static final int design_navigation_view = 2131230907;

    public static final int device_list = 2131230908;

    public static final int device_recyclerview = 2131230909;

    public static final int dialog_button = 2131230910;

    public static final int dimensions = 2131230911;

    public static final int dir_first_image = 2131230912;

    public static final int dir_img_count = 2131230913;

    public static final int dir_name = 2131230914;

    public static final int direct = 2131230915;

    public static final int disableHome = 2131230916;

    public static final int divider = 2131230917;

    public static final int dropdown_menu = 2131230918;

    public static final int edit = 2131230919;

    public static final int edit_group = 2131230920;

    public static final int edit_query = 2131230921;

    public static final int edittext = 2131230922;

    public static final int end = 2131230923;

    public static final int end_padder = 2131230924;

    public static final int enterAlways = 2131230925;

    public static final int enterAlwaysCollapsed = 2131230926;

    public static final int exit = 2131230927;

    public static final int exitUntilCollapsed = 2131230928;

    public static final int expand_activities_button = 2131230929;

    public static final int expanded_menu = 2131230930;

    public static final int fade = 2131230931;

    public static final int fill = 2131230932;

    public static final int fill_horizontal = 2131230933;

    public static final int fill_vertical = 2131230934;

    public static final int filled = 2131230935;

    public static final int filter_chip = 2131230936;

    public static final int fitBottomStart = 2131230937;

    public static final int fitCenter = 2131230938;

    public static final int fitEnd = 2131230939;

    public static final int fitStart = 2131230940;

    public static final int fitToContents = 2131230941;

    public static final int fitXY = 2131230942;

    public static final int fixed = 2131230943;

    public static final int flashlight = 2131230944;

    public static final int focusCrop = 2131230945;

    public static final int fold_status = 2131230946;

    public static final int forever = 2131230947;

    public static final int forgetPassword = 2131230948;

    public static final int fragment_container = 2131230949;

    public static final int get_phone_code = 2131230950;

    public static final int ghost_view = 2131230951;

    public static final int ghost_view_holder = 2131230952;

    public static final int gone = 2131230953;

    public static final int group = 2131230954;

    public static final int group_divider = 2131230955;

    public static final int group_manager = 2131230956;

    public static final int group_name = 2131230957;

    public static final int group_recyclerview = 2131230958;

    public static final int groups = 2131230959;

    public static final int hide_dialog = 2131230960;

    public static final int hideable = 2131230961;

    public static final int home = 2131230962;

    public static final int homeAsUp = 2131230963;

    public static final int horizontalScrollView = 2131230964;

    /**
     * The 26 ic_ fields occupy 2131230965 to 2131230990. Within them, ic_gesture1 to ic_gesture3
     * are adjacent (2131230975 to 2131230977), so their values rise with the digit.
     */
    public static final int ic_add = 2131230965;

    public static final int ic_add_group_2 = 2131230966;

    public static final int ic_arrow = 2131230967;

    public static final int ic_back = 2131230968;

    public static final int ic_check = 2131230969;

    public static final int ic_clear = 2131230970;

    public static final int ic_close = 2131230971;

    public static final int ic_customize_key = 2131230972;

    public static final int ic_delete = 2131230973;

    public static final int ic_expand = 2131230974;

    public static final int ic_gesture1 = 2131230975;

    public static final int ic_gesture2 = 2131230976;

    public static final int ic_gesture3 = 2131230977;

    public static final int ic_head = 2131230978;

    public static final int ic_keyboard = 2131230979;

    public static final int ic_lock = 2131230980;

    public static final int ic_online_desc = 2131230981;

    public static final int ic_online_dot = 2131230982;

    public static final int ic_online_status = 2131230983;

    public static final int ic_os = 2131230984;

    public static final int ic_search = 2131230985;

    public static final int ic_searching = 2131230986;

    public static final int ic_shortcut_key = 2131230987;

    public static final int ic_switch = 2131230988;

    public static final int ic_unfold = 2131230989;

    public static final int ic_user_head = 2131230990;

    public static final int icon = 2131230991;

    public static final int icon_group = 2131230992;

    /**
     * A field called id is just one more entry in the run, with value 2131230993. It has no
     * special role in the class.
     */
    public static final int id = 2131230993;

    public static final int ifRoom = 2131230994;

    public static final int image = 2131230995;

    public static final int index = 2131230996;

    public static final int info = 2131230997;

    public static final int input_your_email = 2131230998;

    public static final int input_your_problem = 2131230999;

    public static final int input_your_qq = 2131231000;

    public static final int input_your_wechat = 2131231001;

    public static final int inside = 2131231002;

    public static final int invisible = 2131231003;

    public static final int is_checked = 2131231004;

    public static final int italic = 2131231005;

    public static final int item_desc = 2131231006;

    public static final int item_title = 2131231007;

    public static final int item_touch_helper_previous_elevation = 2131231008;

    /**
     * The key_ block starts here at 2131231009, but single letters are interleaved with longer key
     * names. key_A is 2131231009, key_Alt 2131231010 and key_B 2131231011. Letter ids therefore
     * cannot be derived by adding a letter's offset to key_A.
     */
    public static final int key_A = 2131231009;

    public static final int key_Alt = 2131231010;

    public static final int key_B = 2131231011;

    public static final int key_Backslash = 2131231012;

    public static final int key_C = 2131231013;

    public static final int key_CapsLock = 2131231014;

    public static final int key_Close = 2131231015;

    public static final int key_Comma = 2131231016;

    public static final int key_Ctrl = 2131231017;

    public static final int key_D = 2131231018;

    public static final int key_Del = 2131231019;

    public static final int key_Down = 2131231020;

    public static final int key_E = 2131231021;

    public static final int key_End = 2131231022;

    public static final int key_Enter = 2131231023;

    public static final int key_Equal = 2131231024;

    public static final int key_Esc = 2131231025;

    public static final int key_F = 2131231026;

    /**
     * The function-key suffixes are ordered as text. key_F1 is 2131231027, and key_F10, key_F11
     * and key_F12 take 2131231028 to 2131231030. key_F2 to key_F9 follow at 2131231031 to
     * 2131231038. So key_F1 + 1 is key_F10, not key_F2.
     */
    public static final int key_F1 = 2131231027;

    public static final int key_F10 = 2131231028;

    public static final int key_F11 = 2131231029;

    public static final int key_F12 = 2131231030;

    public static final int key_F2 = 2131231031;

    public static final int key_F3 = 2131231032;

    public static final int key_F4 = 2131231033;

    public static final int key_F5 = 2131231034;

    public static final int key_F6 = 2131231035;

    public static final int key_F7 = 2131231036;

    public static final int key_F8 = 2131231037;

    public static final int key_F9 = 2131231038;

    public static final int key_G = 2131231039;

    public static final int key_Grave = 2131231040;

    public static final int key_H = 2131231041;

    public static final int key_Home = 2131231042;

    public static final int key_I = 2131231043;

    public static final int key_Ins = 2131231044;

    public static final int key_J = 2131231045;

    public static final int key_K = 2131231046;

    public static final int key_L = 2131231047;

    public static final int key_Left = 2131231048;

    public static final int key_LeftBracket = 2131231049;

    public static final int key_M = 2131231050;

    public static final int key_Minus = 2131231051;

    public static final int key_More = 2131231052;

    public static final int key_N = 2131231053;

    public static final int key_O = 2131231054;

    public static final int key_P = 2131231055;

    public static final int key_Pause = 2131231056;

    public static final int key_Period = 2131231057;

    public static final int key_PgDn = 2131231058;

    public static final int key_PgUp = 2131231059;

    public static final int key_PrtSc = 2131231060;

    public static final int key_Q = 2131231061;

    public static final int key_Quote = 2131231062;

    public static final int key_R = 2131231063;

    public static final int key_Right = 2131231064;

    public static final int key_RightBracket = 2131231065;

    public static final int key_S = 2131231066;

    public static final int key_ScrLk = 2131231067;

    public static final int key_Semicolon = 2131231068;

    public static final int key_Shift = 2131231069;

    public static final int key_Slash = 2131231070;

    public static final int key_Space = 2131231071;

    public static final int key_T = 2131231072;

    public static final int key_Tab = 2131231073;

    public static final int key_U = 2131231074;

    public static final int key_Up = 2131231075;

    public static final int key_V = 2131231076;

    public static final int key_W = 2131231077;

    public static final int key_Win = 2131231078;

    public static final int key_X = 2131231079;

    public static final int key_Y = 2131231080;

    public static final int key_Z = 2131231081;

    /**
     * The double-underscore digit keys come after key_Z because '_' (0x5F) sorts above 'Z' (0x5A).
     * key__0 to key__9 are contiguous at 2131231082 to 2131231091, so key__0 + d yields the field
     * for digit d when d is 0 to 9.
     */
    public static final int key__0 = 2131231082;

    public static final int key__1 = 2131231083;

    public static final int key__2 = 2131231084;

    public static final int key__3 = 2131231085;

    public static final int key__4 = 2131231086;

    public static final int key__5 = 2131231087;

    public static final int key__6 = 2131231088;

    public static final int key__7 = 2131231089;

    public static final int key__8 = 2131231090;

    public static final int key__9 = 2131231091;

    /**
     * key_back follows key__9 because lowercase 'b' (0x62) is higher than '_'. Lowercase key names
     * therefore start at 2131231092, after every uppercase-initial and digit key.
     */
    public static final int key_back = 2131231092;

    public static final int key_customize = 2131231093;

    /**
     * key_customize_1 to key_customize_5 take 2131231094 to 2131231098. key_customize_layout_1 to
     * key_customize_layout_5 take 2131231099 to 2131231103. For the same n, the layout field is
     * exactly 5 higher; for n = 3 the values are 2131231096 and 2131231101.
     */
    public static final int key_customize_1 = 2131231094;

    public static final int key_customize_2 = 2131231095;

    public static final int key_customize_3 = 2131231096;

    public static final int key_customize_4 = 2131231097;

    public static final int key_customize_5 = 2131231098;

    public static final int key_customize_layout_1 = 2131231099;

    public static final int key_customize_layout_2 = 2131231100;

    public static final int key_customize_layout_3 = 2131231101;

    public static final int key_customize_layout_4 = 2131231102;

    public static final int key_customize_layout_5 = 2131231103;

    public static final int key_desc = 2131231104;

    public static final int key_expand = 2131231105;

    public static final int key_hide = 2131231106;

    public static final int key_mouse_left = 2131231107;

    public static final int key_mouse_right = 2131231108;

    public static final int key_name = 2131231109;

    /**
     * These two names are used exactly as declared. key_placeholderInALeft sorts first because 'A'
     * is lower than 'L'.
     */
    public static final int key_placeholderInALeft = 2131231110;

    public static final int key_placeholderInLRight = 2131231111;

    public static final int key_shortcut = 2131231112;

    /**
     * The key_ block ends here at 2131231113. The block is 105 consecutive values starting from
     * key_A at 2131231009.
     */
    public static final int key_switch_system_keyboard = 2131231113;

    /**
     * keyboardPlaceholder comes after every key_ name even though it starts with "key". The fourth
     * characters compare 'b' (0x62) above '_' (0x5F), giving 2131231114.
     */
    public static final int keyboardPlaceholder = 2131231114;

    public static final int keyboard_title = 2131231115;

    public static final int keyword = 2131231116;

    public static final int labeled = 2131231117;

    public static final int largeLabel = 2131231118;

    public static final int left = 2131231119;

    public static final int left_bottom = 2131231120;

    public static final int left_top = 2131231121;

    public static final int line1 = 2131231122;

    public static final int line3 = 2131231123;

    public static final int listMode = 2131231124;

    public static final int list_item = 2131231125;

    public static final int listview = 2131231126;

    public static final int login = 2131231127;

    public static final int login_icon = 2131231128;

    public static final int login_or_register = 2131231129;

    public static final int login_type = 2131231130;

    public static final int logo = 2131231131;

    public static final int logout = 2131231132;

    public static final int masked = 2131231133;

    public static final int media_actions = 2131231134;

    public static final int message = 2131231135;

    public static final int middle = 2131231136;

    public static final int mini = 2131231137;

    public static final int month_grid = 2131231138;

    public static final int month_navigation_bar = 2131231139;

    public static final int month_navigation_fragment_toggle = 2131231140;

    public static final int month_navigation_next = 2131231141;

    public static final int month_navigation_previous = 2131231142;

    public static final int month_title = 2131231143;

    public static final int mouse = 2131231144;

    public static final int move = 2131231145;

    /**
     * The 20 mtrl_ fields run contiguously from 2131231146 to 2131231165. As in other groups,
     * related names such as the picker header entries sit next to each other only because their
     * text prefixes match.
     */
    public static final int mtrl_calendar_day_selector_frame = 2131231146;

    public static final int mtrl_calendar_days_of_week = 2131231147;

    public static final int mtrl_calendar_frame = 2131231148;

    public static final int mtrl_calendar_main_pane = 2131231149;

    public static final int mtrl_calendar_months = 2131231150;

    public static final int mtrl_calendar_selection_frame = 2131231151;

    public static final int mtrl_calendar_text_input_frame = 2131231152;

    public static final int mtrl_calendar_year_selector_frame = 2131231153;

    public static final int mtrl_card_checked_layer_id = 2131231154;

    public static final int mtrl_child_content_container = 2131231155;

    public static final int mtrl_internal_children_alpha_tag = 2131231156;

    public static final int mtrl_picker_fullscreen = 2131231157;

    public static final int mtrl_picker_header = 2131231158;

    public static final int mtrl_picker_header_selection_text = 2131231159;

    public static final int mtrl_picker_header_title_and_selection = 2131231160;

    public static final int mtrl_picker_header_toggle = 2131231161;

    public static final int mtrl_picker_text_input_date = 2131231162;

    public static final int mtrl_picker_text_input_range_end = 2131231163;

    public static final int mtrl_picker_text_input_range_start = 2131231164;

    public static final int mtrl_picker_title_text = 2131231165;

    public static final int multiply = 2131231166;

    public static final int my = 2131231167;

    public static final int navigation_header_container = 2131231168;

    public static final int negative_btn = 2131231169;

    public static final int never = 2131231170;

    public static final int nickname = 2131231171;

    public static final int noScroll = 2131231172;

    public static final int none = 2131231173;

    public static final int normal = 2131231174;

    public static final int notification_background = 2131231175;

    public static final int notification_main_column = 2131231176;

    public static final int notification_main_column_container = 2131231177;

    public static final int off = 2131231178;

    public static final int officialPhone = 2131231179;

    public static final int official_website = 2131231180;

    public static final int official_wechat = 2131231181;

    public static final int official_weibo = 2131231182;

    public static final int on = 2131231183;

    public static final int outline = 2131231184;

    public static final int packed = 2131231185;

    public static final int parallax = 2131231186;

    public static final int parent = 2131231187;

    public static final int parentPanel = 2131231188;

    public static final int parent_matrix = 2131231189;

    public static final int password = 2131231190;

    public static final int password_again = 2131231191;

    public static final int password_confirm = 2131231192;

    public static final int password_toggle = 2131231193;

    public static final int peekHeight = 2131231194;

    public static final int percent = 2131231195;

    public static final int phone = 2131231196;

    public static final int phone_code = 2131231197;

    public static final int pin = 2131231198;

    public static final int positive_btn = 2131231199;

    public static final int preview = 2131231200;

    public static final int progress_circular = 2131231201;

    public static final int progress_horizontal = 2131231202;

    public static final int protocol = 2131231203;

    public static final int qrcode = 2131231204;

    /**
     * radio keeps a normal constant initializer, 2131231205. The next value in the sequence,
     * 2131231206, is the one that the static block assigns to radiogroup.
     */
    public static final int radio = 2131231205;

    /**
     * This blank final has no initializer, so it is not a constant expression. It cannot be a
     * switch case label or an annotation element value, and other classes read it from ViewIds at
     * run time instead of copying a number. Reading it causes ViewIds to be initialized. The value
     * then matches the sequence position, 2131231206.
     */
    public static final int radiogroup;

    /**
     * recyclerView (2131231207) and recyclerview (2131231208) are adjacent but distinct fields
     * whose names differ only in the case of one letter. Uppercase 'V' (0x56) sorts before 'v'
     * (0x76), which fixes their order.
     */
    public static final int recyclerView = 2131231207;

    public static final int recyclerview = 2131231208;

    public static final int refreshLayout = 2131231209;

    public static final int register = 2131231210;

    public static final int register_mailbox = 2131231211;

    public static final int register_phone = 2131231212;

    public static final int remark = 2131231213;

    public static final int remoteControl = 2131231214;

    public static final int req_update_version = 2131231215;

    public static final int right = 2131231216;

    public static final int right_bottom = 2131231217;

    public static final int right_icon = 2131231218;

    public static final int right_side = 2131231219;

    public static final int right_top = 2131231220;

    public static final int rootView = 2131231221;

    public static final int rounded = 2131231222;

    public static final int roundedRect = 2131231223;

    public static final int save_non_transition_alpha = 2131231224;

    public static final int save_overlay_view = 2131231225;

    public static final int save_to_album = 2131231226;

    /**
     * scale here differs from Scale (2131230731) only in case. Being lowercase, it falls in the
     * later part of the run at 2131231227.
     */
    public static final int scale = 2131231227;

    public static final int screen = 2131231228;

    public static final int scroll = 2131231229;

    /**
     * In the scroll group, scrollIndicatorDown (2131231230), scrollIndicatorUp and scrollView
     * precede scrollable (2131231233). Uppercase 'I' and 'V' sort before lowercase 'a' in this
     * ordering.
     */
    public static final int scrollIndicatorDown = 2131231230;

    public static final int scrollIndicatorUp = 2131231231;

    public static final int scrollView = 2131231232;

    public static final int scrollable = 2131231233;

    public static final int search = 2131231234;

    public static final int search_badge = 2131231235;

    public static final int search_bar = 2131231236;

    public static final int search_button = 2131231237;

    public static final int search_close_btn = 2131231238;

    public static final int search_content = 2131231239;

    public static final int search_edit_frame = 2131231240;

    public static final int search_go_btn = 2131231241;

    public static final int search_mag_icon = 2131231242;

    public static final int search_plate = 2131231243;

    public static final int search_result_recyclerview = 2131231244;

    public static final int search_src_text = 2131231245;

    public static final int search_voice_btn = 2131231246;

    public static final int select_dialog_listview = 2131231247;

    public static final int selected = 2131231248;

    public static final int shortcut = 2131231249;

    public static final int showCustom = 2131231250;

    public static final int showHome = 2131231251;

    public static final int showTitle = 2131231252;

    /**
     * The four sic_ fields take 2131231253 to 2131231256. They are separate values from the ic_
     * fields with similar endings, such as ic_lock at 2131230980.
     */
    public static final int sic_lock = 2131231253;

    public static final int sic_reboot = 2131231254;

    public static final int sic_shutdown = 2131231255;

    public static final int sic_transport = 2131231256;

    public static final int skipCollapsed = 2131231257;

    public static final int slide = 2131231258;

    public static final int smallLabel = 2131231259;

    public static final int snackbar_action = 2131231260;

    public static final int snackbar_text = 2131231261;

    public static final int snap = 2131231262;

    public static final int snapMargins = 2131231263;

    public static final int spacer = 2131231264;

    public static final int split_action_bar = 2131231265;

    public static final int spread = 2131231266;

    public static final int spread_inside = 2131231267;

    public static final int src_atop = 2131231268;

    public static final int src_in = 2131231269;

    public static final int src_over = 2131231270;

    /**
     * The five srl_classics_ fields are adjacent at 2131231271 to 2131231275 because they share
     * the same long prefix.
     */
    public static final int srl_classics_arrow = 2131231271;

    public static final int srl_classics_center = 2131231272;

    public static final int srl_classics_progress = 2131231273;

    public static final int srl_classics_title = 2131231274;

    public static final int srl_classics_update = 2131231275;

    public static final int standard = 2131231276;

    public static final int start = 2131231277;

    public static final int status_bar_latest_event_content = 2131231278;

    public static final int str1 = 2131231279;

    public static final int stretch = 2131231280;

    public static final int submenuarrow = 2131231281;

    public static final int submit = 2131231282;

    public static final int submit_area = 2131231283;

    public static final int tabMode = 2131231284;

    /**
     * The eight tag_ fields occupy 2131231285 to 2131231292, sorted by their full names rather
     * than grouped by topic.
     */
    public static final int tag_accessibility_actions = 2131231285;

    public static final int tag_accessibility_clickable_spans = 2131231286;

    public static final int tag_accessibility_heading = 2131231287;

    public static final int tag_accessibility_pane_title = 2131231288;

    public static final int tag_screen_reader_focusable = 2131231289;

    public static final int tag_transition_group = 2131231290;

    public static final int tag_unhandled_key_event_manager = 2131231291;

    public static final int tag_unhandled_key_listeners = 2131231292;

    public static final int test_checkbox_android_button_tint = 2131231293;

    public static final int test_checkbox_app_button_tint = 2131231294;

    public static final int text = 2131231295;

    public static final int text2 = 2131231296;

    /**
     * Ordering by character code puts textEnd (2131231297) and textStart (2131231300) before
     * text_count (2131231301), because uppercase letters precede '_'. It also puts
     * text_input_start_icon (2131231303) before textinput_counter (2131231304), because '_'
     * precedes 'i'.
     */
    public static final int textEnd = 2131231297;

    public static final int textSpacerNoButtons = 2131231298;

    public static final int textSpacerNoTitle = 2131231299;

    public static final int textStart = 2131231300;

    public static final int text_count = 2131231301;

    public static final int text_input_end_icon = 2131231302;

    public static final int text_input_start_icon = 2131231303;

    public static final int textinput_counter = 2131231304;

    public static final int textinput_error = 2131231305;

    public static final int textinput_helper_text = 2131231306;

    public static final int textureView = 2131231307;

    public static final int textview = 2131231308;

    public static final int time = 2131231309;

    public static final int title = 2131231310;

    /**
     * titleDividerNoCustom (2131231311) sorts before title_customize_key (2131231312) because 'D'
     * (0x44) is lower than '_'.
     */
    public static final int titleDividerNoCustom = 2131231311;

    public static final int title_customize_key = 2131231312;

    public static final int title_default_keyboard = 2131231313;

    public static final int title_grouping = 2131231314;

    public static final int title_id = 2131231315;

    public static final int title_password = 2131231316;

    public static final int title_remark = 2131231317;

    public static final int title_search = 2131231318;

    public static final int title_shortcut_key = 2131231319;

    public static final int title_template = 2131231320;

    public static final int title_tv = 2131231321;

    public static final int toRegister = 2131231322;

    public static final int top = 2131231323;

    public static final int topPanel = 2131231324;

    public static final int touch_outside = 2131231325;

    public static final int transition_current_scene = 2131231326;

    public static final int transition_layout_save = 2131231327;

    public static final int transition_position = 2131231328;

    public static final int transition_scene_layoutid_cache = 2131231329;

    public static final int transition_transform = 2131231330;

    public static final int unchecked = 2131231331;

    public static final int uniform = 2131231332;

    public static final int unlabeled = 2131231333;

    public static final int up = 2131231334;

    public static final int useLogo = 2131231335;

    public static final int user_desc = 2131231336;

    public static final int user_protocol = 2131231337;

    public static final int user_talk = 2131231338;

    public static final int version = 2131231339;

    public static final int view_offset_helper = 2131231340;

    public static final int viewpager = 2131231341;

    public static final int visible = 2131231342;

    /**
     * webView (2131231343) and webview (2131231345) are distinct values with web_progress between
     * them. '_' sorts after 'V' but before 'v'.
     */
    public static final int webView = 2131231343;

    public static final int web_progress = 2131231344;

    public static final int webview = 2131231345;

    /**
     * wheelview1 to wheelview3 are adjacent at 2131231346 to 2131231348, so the digit suffix maps
     * directly to an offset from wheelview1.
     */
    public static final int wheelview1 = 2131231346;

    public static final int wheelview2 = 2131231347;

    public static final int wheelview3 = 2131231348;

    public static final int withText = 2131231349;

    public static final int wrap = 2131231350;

    public static final int wrap_content = 2131231351;

    public static final int zoomImageView = 2131231352;

    /**
     * This is the highest value, 2131231353, which is 2131230720 + 633. Together with the base,
     * that confirms 634 consecutive values with no gaps or repeats.
     */
    public static final int zxingview = 2131231353;

    static {
      // This is the only assignment radiogroup receives. It runs once during ViewIds class
      // initialization, before any reader obtains the field through the class. A second assignment
      // here or elsewhere would not compile, because the field is final.
      radiogroup = 2131231206;
    }
  }
}
