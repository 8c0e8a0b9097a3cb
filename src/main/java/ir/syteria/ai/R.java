package ir.syteria.ai;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131099681;

    public static int dark = 2131099696;

    public static int ic_launcher_background = 2131099752;

    public static int purple_200 = 2131100589;

    public static int purple_500 = 2131100590;

    public static int purple_700 = 2131100591;

    public static int splash_system_background = 2131100598;

    public static int teal_200 = 2131100605;

    public static int teal_700 = 2131100606;

    public static int white = 2131100611;
  }

  public static final class drawable {
    private drawable() {}

    public static int home_ic = 2131230940;

    public static int ic_add = 2131230941;

    public static int ic_arrow_left = 2131230943;

    public static int ic_arrow_right = 2131230944;

    public static int ic_back = 2131230945;

    public static int ic_call_us = 2131230952;

    public static int ic_camera = 2131230953;

    public static int ic_chart = 2131230954;

    public static int ic_close = 2131230957;

    public static int ic_close_circle = 2131230958;

    public static int ic_copy = 2131230959;

    public static int ic_document = 2131230960;

    public static int ic_download = 2131230961;

    public static int ic_edit = 2131230962;

    public static int ic_eye = 2131230965;

    public static int ic_eye_slash = 2131230966;

    public static int ic_flash = 2131230967;

    public static int ic_flash_3d = 2131230968;

    public static int ic_gallery = 2131230969;

    public static int ic_gen_image = 2131230970;

    public static int ic_gen_video = 2131230971;

    public static int ic_gen_voice = 2131230972;

    public static int ic_generator = 2131230973;

    public static int ic_home_img = 2131230974;

    public static int ic_home_img_img = 2131230975;

    public static int ic_home_video = 2131230976;

    public static int ic_home_voice = 2131230977;

    public static int ic_info_circle = 2131230978;

    public static int ic_launcher_foreground = 2131230980;

    public static int ic_login = 2131230981;

    public static int ic_logout = 2131230982;

    public static int ic_paus = 2131230991;

    public static int ic_play = 2131230992;

    public static int ic_profile = 2131230993;

    public static int ic_refresh_2 = 2131230994;

    public static int ic_setting = 2131230996;

    public static int ic_share_link = 2131230997;

    public static int ic_star = 2131230998;

    public static int ic_star_gold = 2131230999;

    public static int ic_tick_circle = 2131231000;

    public static int ic_transaction = 2131231001;

    public static int ic_trash = 2131231002;

    public static int ic_txt_voice = 2131231003;

    public static int ic_video = 2131231004;

    public static int ic_video_play = 2131231005;

    public static int ic_voice = 2131231006;

    public static int profile = 2131231080;

    public static int raymon_back = 2131231081;

    public static int raymon_logo = 2131231082;

    public static int splash_background = 2131231083;

    public static int splash_system_icon = 2131231084;

    public static int voice_progress = 2131231088;
  }

  public static final class font {
    private font() {}

    public static int vazir_bold = 2131296257;

    public static int vazir_medium = 2131296258;

    public static int vazir_regular = 2131296259;
  }

  public static final class layout {
    private layout() {}

    public static int view_video_player = 2131558528;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;

    public static int ic_launcher_round = 2131689473;
  }

  public static final class raw {
    private raw() {}

    public static int raymon_loading = 2131820544;
  }

  public static final class string {
    private string() {}

    public static int about_us = 2131886107;

    public static int account_login = 2131886108;

    public static int account_setting = 2131886109;

    public static int add_image_by_url = 2131886110;

    public static int advance_setting = 2131886111;

    public static int all_credit = 2131886112;

    public static int app_name = 2131886114;

    public static int audio_load_failed = 2131886116;

    public static int back = 2131886118;

    public static int call = 2131886124;

    public static int cancel = 2131886132;

    public static int check_code = 2131886136;

    public static int chose = 2131886137;

    public static int chose_model = 2131886138;

    public static int confirm = 2131886142;

    public static int confirm_pass = 2131886143;

    public static int create_audio = 2131886144;

    public static int create_audio_hint = 2131886145;

    public static int create_image = 2131886146;

    public static int create_image_hint = 2131886147;

    public static int create_video = 2131886148;

    public static int create_video_hint = 2131886149;

    public static int credit_used = 2131886150;

    public static int current_credit = 2131886151;

    public static int current_password = 2131886152;

    public static int dear_user = 2131886153;

    public static int download_failed = 2131886156;

    public static int download_success = 2131886157;

    public static int duration = 2131886159;

    public static int duration_in_second = 2131886160;

    public static int edit_password = 2131886161;

    public static int edit_profile = 2131886162;

    public static int edit_user_info = 2131886163;

    public static int email = 2131886164;

    public static int enter_new_pass = 2131886165;

    public static int enter_otp = 2131886166;

    public static int enter_your_text = 2131886167;

    public static int exit = 2131886170;

    public static int explain_idea = 2131886223;

    public static int fill_form = 2131886227;

    public static int forget_pass = 2131886228;

    public static int generate_audio = 2131886229;

    public static int generation_cost = 2131886230;

    public static int image_load_failed = 2131886233;

    public static int image_url_hint = 2131886234;

    public static int image_url_not_found = 2131886235;

    public static int increase_credit = 2131886237;

    public static int left_credit = 2131886240;

    public static int link_not_available = 2131886241;

    public static int loading_creating = 2131886242;

    public static int login = 2131886243;

    public static int login_policy = 2131886244;

    public static int login_register = 2131886245;

    public static int login_required_to_purchase = 2131886246;

    public static int logout = 2131886247;

    public static int logout_confirm_message = 2131886248;

    public static int logout_confirm_title = 2131886249;

    public static int min_purchase_amount = 2131886346;

    public static int model = 2131886347;

    public static int my_content = 2131886414;

    public static int name = 2131886415;

    public static int new_pass = 2131886419;

    public static int no_content = 2131886420;

    public static int no_plan = 2131886421;

    public static int no_transaction = 2131886422;

    public static int output_format = 2131886424;

    public static int page_load_failed = 2131886425;

    public static int password = 2131886426;

    public static int password_hint = 2131886427;

    public static int password_mismatch = 2131886428;

    public static int payment_succeed = 2131886434;

    public static int phone_hint = 2131886435;

    public static int phone_number = 2131886436;

    public static int plans = 2131886437;

    public static int profile = 2131886438;

    public static int profile_updated = 2131886439;

    public static int prompt = 2131886440;

    public static int prompt_example_label = 2131886441;

    public static int purchase_credit_desc = 2131886442;

    public static int purchase_credit_desc_plans = 2131886443;

    public static int purchase_failed = 2131886444;

    public static int purchase_not_available_here = 2131886445;

    public static int purchase_succeed = 2131886446;

    public static int ratio = 2131886449;

    public static int ratio1 = 2131886450;

    public static int raya_count = 2131886451;

    public static int raya_equivalent = 2131886452;

    public static int receive = 2131886453;

    public static int receive_image = 2131886454;

    public static int register = 2131886455;

    public static int register_desc = 2131886456;

    public static int report = 2131886457;

    public static int resend_code = 2131886458;

    public static int rial = 2131886459;

    public static int rial_amount = 2131886460;

    public static int rules = 2131886461;

    public static int sample = 2131886462;

    public static int save = 2131886463;

    public static int share_audio = 2131886469;

    public static int share_video = 2131886470;

    public static int shortcut_image_to_image = 2131886471;

    public static int shortcut_text_to_image = 2131886472;

    public static int shortcut_text_to_video = 2131886473;

    public static int shortcut_text_to_voice = 2131886474;

    public static int start_login_desc = 2131886478;

    public static int suggested_plans = 2131886483;

    public static int tab_all = 2131886486;

    public static int tab_audio = 2131886487;

    public static int tab_image = 2131886488;

    public static int tab_video = 2131886489;

    public static int tab_voice = 2131886490;

    public static int toman = 2131886492;

    public static int transaction = 2131886495;

    public static int transaction_history = 2131886496;

    public static int try_model = 2131886497;

    public static int upload_image = 2131886498;

    public static int user_name = 2131886499;

    public static int vat_note = 2131886500;

    public static int verify_desc = 2131886501;

    public static int video_load_failed = 2131886502;

    public static int voice = 2131886503;
  }

  public static final class style {
    private style() {}

    public static int Theme_RaymonAi = 2131952353;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2132082688;

    public static int data_extraction_rules = 2132082689;
  }
}
