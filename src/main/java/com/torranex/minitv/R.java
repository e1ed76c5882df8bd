package com.torranex.minitv;

public final class R {
  private R() {}

  public static final class color {
    public static int black;

    public static int ic_launcher_background;

    public static int white;

    static {
      black = 2131099682;
      ic_launcher_background = 2131099767;
      white = 2131100632;
    }

    private color() {}
  }

  public static final class drawable {
    public static int bg_account_pill;

    public static int bg_drawer_item;

    public static int bg_eye_ring;

    public static int bg_favorite_badge;

    public static int bg_gesture_indicator;

    public static int bg_live_dot;

    public static int bg_lock_badge;

    public static int bg_news_badge;

    public static int bg_news_ticker_bar;

    public static int bg_search_input;

    public static int bg_server_selected;

    public static int bg_server_unselected;

    public static int bg_signin_btn;

    public static int bg_signin_card;

    public static int bg_signin_input;

    public static int bg_signin_logo_ring;

    public static int bg_sky_cta;

    public static int bg_update_button;

    public static int bg_update_dialog;

    public static int bg_update_icon_card;

    public static int category_pill_bg;

    public static int channel_box_bg;

    public static int ic_aspect_ratio;

    public static int ic_back_arrow;

    public static int ic_brightness_gesture;

    public static int ic_close_search;

    public static int ic_drawer_user_avatar;

    public static int ic_favorite_badge;

    public static int ic_fullscreen;

    public static int ic_keyboard_badge;

    public static int ic_launcher_background;

    public static int ic_launcher_foreground;

    public static int ic_lock_badge;

    public static int ic_menu_about;

    public static int ic_menu_favorite;

    public static int ic_menu_hamburger;

    public static int ic_menu_home;

    public static int ic_menu_logout;

    public static int ic_menu_telegram;

    public static int ic_splash_empty;

    public static int ic_visibility;

    public static int ic_visibility_off;

    public static int ic_volume_gesture;

    public static int ic_volume_mute_gesture;

    public static int mi_tv;

    public static int minitv_logo;

    public static int pictures;

    public static int server_btn_bg;

    public static int sony_maxhd;

    public static int sony_pal;

    public static int sony_sabhd;

    public static int sony_wah;

    public static int tv_focus_bg;

    public static int tv_hd;

    public static int tv_icon_focus_bg;

    public static int tv_pill_focus_bg;

    public static int tv_transparent_pill_focus_bg;

    public static int zee_hd;

    static {
      bg_account_pill = 2131230842;
      bg_drawer_item = 2131230843;
      bg_eye_ring = 2131230844;
      bg_favorite_badge = 2131230845;
      bg_gesture_indicator = 2131230846;
      bg_live_dot = 2131230847;
      bg_lock_badge = 2131230848;
      bg_news_badge = 2131230849;
      bg_news_ticker_bar = 2131230850;
      bg_search_input = 2131230851;
      bg_server_selected = 2131230852;
      bg_server_unselected = 2131230853;
      bg_signin_btn = 2131230854;
      bg_signin_card = 2131230855;
      bg_signin_input = 2131230856;
      bg_signin_logo_ring = 2131230857;
      bg_sky_cta = 2131230858;
      bg_update_button = 2131230859;
      bg_update_dialog = 2131230860;
      bg_update_icon_card = 2131230861;
      category_pill_bg = 2131230870;
      channel_box_bg = 2131230871;
      ic_aspect_ratio = 2131230982;
      ic_back_arrow = 2131230983;
      ic_brightness_gesture = 2131230984;
      ic_close_search = 2131230993;
      ic_drawer_user_avatar = 2131230994;
      ic_favorite_badge = 2131230997;
      ic_fullscreen = 2131230998;
      ic_keyboard_badge = 2131230999;
      ic_launcher_background = 2131231001;
      ic_launcher_foreground = 2131231002;
      ic_lock_badge = 2131231003;
      ic_menu_about = 2131231007;
      ic_menu_favorite = 2131231008;
      ic_menu_hamburger = 2131231009;
      ic_menu_home = 2131231010;
      ic_menu_logout = 2131231011;
      ic_menu_telegram = 2131231012;
      ic_splash_empty = 2131231022;
      ic_visibility = 2131231023;
      ic_visibility_off = 2131231024;
      ic_volume_gesture = 2131231025;
      ic_volume_mute_gesture = 2131231026;
      mi_tv = 2131231107;
      minitv_logo = 2131231108;
      pictures = 2131231161;
      server_btn_bg = 2131231162;
      sony_maxhd = 2131231163;
      sony_pal = 2131231164;
      sony_sabhd = 2131231165;
      sony_wah = 2131231166;
      tv_focus_bg = 2131231170;
      tv_hd = 2131231171;
      tv_icon_focus_bg = 2131231172;
      tv_pill_focus_bg = 2131231173;
      tv_transparent_pill_focus_bg = 2131231174;
      zee_hd = 2131231175;
    }

    private drawable() {}
  }

  public static final class id {
    public static int bottomControls;

    public static int btnAspectRatio;

    public static int btnAudio;

    public static int btnBack;

    public static int btnClosePlayer;

    public static int btnCustomSignIn;

    public static int btnFullscreen;

    public static int btnLock;

    public static int btnMenu;

    public static int btnPlayPause;

    public static int btnQuality;

    public static int btnSearch;

    public static int btnSettings;

    public static int btnUpdateLater;

    public static int btnUpdateNow;

    public static int cardChannel;

    public static int cardCustomSignIn;

    public static int categoryContainer;

    public static int categoryScrollView;

    public static int drawerContentContainer;

    public static int drawerOverlayRoot;

    public static int drawerPanel;

    public static int drawerScrim;

    public static int drawerScrollView;

    public static int etSearch;

    public static int gestureIndicator;

    public static int headerBrandContainer;

    public static int headerLayout;

    public static int ivChannelLogo;

    public static int ivDrawerAvatar;

    public static int ivFavoriteBadge;

    public static int ivGestureIcon;

    public static int ivLockBadge;

    public static int ivSignInLogo;

    public static int ivSplashLogo;

    public static int ivUpdateAppIcon;

    public static int mainContainer;

    public static int menuItemAboutApp;

    public static int menuItemFavorites;

    public static int menuItemHomeFeed;

    public static int menuItemLogout;

    public static int menuItemTelegram;

    public static int noticeTickerContainer;

    public static int overlayCustomSignIn;

    public static int pbGestureLevel;

    public static int playerBottomOverlay;

    public static int playerContainer;

    public static int playerTopOverlay;

    public static int playerView;

    public static int rightIcons;

    public static int rootLayout;

    public static int rvChannels;

    public static int serverContainer;

    public static int splashFooter;

    public static int splashOverlay;

    public static int swipeRefreshLayout;

    public static int topOverlay;

    public static int tvAdminNotice;

    public static int tvChannelName;

    public static int tvCurrentVersion;

    public static int tvDrawerMemberStatus;

    public static int tvDrawerVersion;

    public static int tvDrawerWelcomeTitle;

    public static int tvGestureValue;

    public static int tvNewVersion;

    public static int tvSignInAppTitle;

    public static int tvSignInError;

    public static int tvSignInFooterNote;

    public static int tvSignInSubtitle;

    public static int tvSplashBrand;

    public static int tvSplashFrom;

    public static int tvUpdateAppName;

    public static int tvUpdateMessage;

    public static int tvUpdateTitle;

    public static int tvWhatsNew;

    public static int vNoticeLiveDot;

    static {
      bottomControls = 2131361896;
      btnAspectRatio = 2131361906;
      btnAudio = 2131361907;
      btnBack = 2131361908;
      btnClosePlayer = 2131361909;
      btnCustomSignIn = 2131361910;
      btnFullscreen = 2131361911;
      btnLock = 2131361912;
      btnMenu = 2131361913;
      btnPlayPause = 2131361914;
      btnQuality = 2131361915;
      btnSearch = 2131361916;
      btnSettings = 2131361917;
      btnUpdateLater = 2131361918;
      btnUpdateNow = 2131361919;
      cardChannel = 2131361924;
      cardCustomSignIn = 2131361925;
      categoryContainer = 2131361927;
      categoryScrollView = 2131361928;
      drawerContentContainer = 2131361993;
      drawerOverlayRoot = 2131361994;
      drawerPanel = 2131361995;
      drawerScrim = 2131361996;
      drawerScrollView = 2131361997;
      etSearch = 2131362014;
      gestureIndicator = 2131362094;
      headerBrandContainer = 2131362105;
      headerLayout = 2131362106;
      ivChannelLogo = 2131362133;
      ivDrawerAvatar = 2131362134;
      ivFavoriteBadge = 2131362135;
      ivGestureIcon = 2131362136;
      ivLockBadge = 2131362137;
      ivSignInLogo = 2131362138;
      ivSplashLogo = 2131362139;
      ivUpdateAppIcon = 2131362140;
      mainContainer = 2131362155;
      menuItemAboutApp = 2131362182;
      menuItemFavorites = 2131362183;
      menuItemHomeFeed = 2131362184;
      menuItemLogout = 2131362185;
      menuItemTelegram = 2131362186;
      noticeTickerContainer = 2131362242;
      overlayCustomSignIn = 2131362271;
      pbGestureLevel = 2131362282;
      playerBottomOverlay = 2131362286;
      playerContainer = 2131362287;
      playerTopOverlay = 2131362288;
      playerView = 2131362289;
      rightIcons = 2131362304;
      rootLayout = 2131362308;
      rvChannels = 2131362311;
      serverContainer = 2131362335;
      splashFooter = 2131362354;
      splashOverlay = 2131362355;
      swipeRefreshLayout = 2131362379;
      topOverlay = 2131362419;
      tvAdminNotice = 2131362434;
      tvChannelName = 2131362435;
      tvCurrentVersion = 2131362436;
      tvDrawerMemberStatus = 2131362437;
      tvDrawerVersion = 2131362438;
      tvDrawerWelcomeTitle = 2131362439;
      tvGestureValue = 2131362440;
      tvNewVersion = 2131362441;
      tvSignInAppTitle = 2131362442;
      tvSignInError = 2131362443;
      tvSignInFooterNote = 2131362444;
      tvSignInSubtitle = 2131362445;
      tvSplashBrand = 2131362446;
      tvSplashFrom = 2131362447;
      tvUpdateAppName = 2131362448;
      tvUpdateMessage = 2131362449;
      tvUpdateTitle = 2131362450;
      tvWhatsNew = 2131362451;
      vNoticeLiveDot = 2131362457;
    }

    private id() {}
  }

  public static final class layout {
    public static int activity_main;

    public static int activity_player;

    public static int dialog_app_update;

    public static int item_channel;

    public static int layout_custom_signin;

    public static int layout_navigation_drawer;

    static {
      activity_main = 2131558428;
      activity_player = 2131558429;
      dialog_app_update = 2131558448;
      item_channel = 2131558462;
      layout_custom_signin = 2131558463;
      layout_navigation_drawer = 2131558464;
    }

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher;

    public static int ic_launcher_foreground;

    public static int ic_launcher_monochrome;

    public static int ic_launcher_round;

    static {
      ic_launcher = 2131689472;
      ic_launcher_foreground = 2131689473;
      ic_launcher_monochrome = 2131689474;
      ic_launcher_round = 2131689475;
    }

    private mipmap() {}
  }

  public static final class raw {
    public static int keep;

    static {
      keep = 2131820545;
    }

    private raw() {}
  }

  public static final class string {
    public static int app_name;

    public static int category_favorite;

    public static int default_web_client_id;

    public static int drawer_status_active;

    public static int drawer_status_free;

    public static int drawer_status_locked;

    public static int drawer_welcome_title;

    public static int firestore_database_id;

    public static int gcm_defaultSenderId;

    public static int google_api_key;

    public static int google_app_id;

    public static int google_crash_reporting_api_key;

    public static int google_storage_bucket;

    public static int menu_about_app;

    public static int menu_home_feed;

    public static int menu_join_telegram;

    public static int menu_logout;

    public static int menu_my_favorite;

    public static int menu_my_profile;

    public static int menu_open;

    public static int project_id;

    public static int signin_button;

    public static int signin_footer_note;

    public static int signin_signing_in;

    public static int signin_subtitle;

    static {
      app_name = 2131886110;
      category_favorite = 2131886130;
      default_web_client_id = 2131886156;
      drawer_status_active = 2131886157;
      drawer_status_free = 2131886158;
      drawer_status_locked = 2131886159;
      drawer_welcome_title = 2131886160;
      firestore_database_id = 2131886228;
      gcm_defaultSenderId = 2131886229;
      google_api_key = 2131886233;
      google_app_id = 2131886234;
      google_crash_reporting_api_key = 2131886235;
      google_storage_bucket = 2131886236;
      menu_about_app = 2131886286;
      menu_home_feed = 2131886287;
      menu_join_telegram = 2131886288;
      menu_logout = 2131886289;
      menu_my_favorite = 2131886290;
      menu_my_profile = 2131886291;
      menu_open = 2131886292;
      project_id = 2131886372;
      signin_button = 2131886379;
      signin_footer_note = 2131886380;
      signin_signing_in = 2131886381;
      signin_subtitle = 2131886382;
    }

    private string() {}
  }

  public static final class style {
    public static int Base_Theme_MiniTv;

    public static int Theme_MiniTv;

    static {
      Base_Theme_MiniTv = 2131951743;
      Theme_MiniTv = 2131952498;
    }

    private style() {}
  }

  public static final class xml {
    public static int backup_rules;

    public static int data_extraction_rules;

    static {
      backup_rules = 2132082688;
      data_extraction_rules = 2132082689;
    }

    private xml() {}
  }
}
