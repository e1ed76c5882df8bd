package androidx.viewpager;

public final class R {
  private R() {}

  public static final class attr {
    public static int alpha;

    public static int font;

    public static int fontProviderAuthority;

    public static int fontProviderCerts;

    public static int fontProviderFetchStrategy;

    public static int fontProviderFetchTimeout;

    public static int fontProviderPackage;

    public static int fontProviderQuery;

    public static int fontStyle;

    public static int fontVariationSettings;

    public static int fontWeight;

    public static int ttcIndex;

    static {
      alpha = 2130968625;
      font = 2130969165;
      fontProviderAuthority = 2130969167;
      fontProviderCerts = 2130969168;
      fontProviderFetchStrategy = 2130969170;
      fontProviderFetchTimeout = 2130969171;
      fontProviderPackage = 2130969172;
      fontProviderQuery = 2130969173;
      fontStyle = 2130969175;
      fontVariationSettings = 2130969176;
      fontWeight = 2130969177;
      ttcIndex = 2130970044;
    }

    private attr() {}
  }

  public static final class color {
    public static int notification_action_color_filter;

    public static int notification_icon_bg_color;

    public static int ripple_material_light;

    public static int secondary_text_default_material_light;

    static {
      notification_action_color_filter = 2131100608;
      notification_icon_bg_color = 2131100609;
      ripple_material_light = 2131100619;
      secondary_text_default_material_light = 2131100621;
    }

    private color() {}
  }

  public static final class dimen {
    public static int compat_button_inset_horizontal_material;

    public static int compat_button_inset_vertical_material;

    public static int compat_button_padding_horizontal_material;

    public static int compat_button_padding_vertical_material;

    public static int compat_control_corner_material;

    public static int compat_notification_large_icon_max_height;

    public static int compat_notification_large_icon_max_width;

    public static int notification_action_icon_size;

    public static int notification_action_text_size;

    public static int notification_big_circle_margin;

    public static int notification_content_margin_start;

    public static int notification_large_icon_height;

    public static int notification_large_icon_width;

    public static int notification_main_column_padding_top;

    public static int notification_media_narrow_margin;

    public static int notification_right_icon_size;

    public static int notification_right_side_padding_top;

    public static int notification_small_icon_background_padding;

    public static int notification_small_icon_size_as_large;

    public static int notification_subtext_size;

    public static int notification_top_pad;

    public static int notification_top_pad_large_text;

    static {
      compat_button_inset_horizontal_material = 2131165272;
      compat_button_inset_vertical_material = 2131165273;
      compat_button_padding_horizontal_material = 2131165274;
      compat_button_padding_vertical_material = 2131165275;
      compat_control_corner_material = 2131165276;
      compat_notification_large_icon_max_height = 2131165277;
      compat_notification_large_icon_max_width = 2131165278;
      notification_action_icon_size = 2131166323;
      notification_action_text_size = 2131166324;
      notification_big_circle_margin = 2131166325;
      notification_content_margin_start = 2131166326;
      notification_large_icon_height = 2131166327;
      notification_large_icon_width = 2131166328;
      notification_main_column_padding_top = 2131166329;
      notification_media_narrow_margin = 2131166330;
      notification_right_icon_size = 2131166331;
      notification_right_side_padding_top = 2131166332;
      notification_small_icon_background_padding = 2131166333;
      notification_small_icon_size_as_large = 2131166334;
      notification_subtext_size = 2131166335;
      notification_top_pad = 2131166336;
      notification_top_pad_large_text = 2131166337;
    }

    private dimen() {}
  }

  public static final class drawable {
    public static int notification_action_background;

    public static int notification_bg;

    public static int notification_bg_low;

    public static int notification_bg_low_normal;

    public static int notification_bg_low_pressed;

    public static int notification_bg_normal;

    public static int notification_bg_normal_pressed;

    public static int notification_icon_background;

    public static int notification_template_icon_bg;

    public static int notification_template_icon_low_bg;

    public static int notification_tile_bg;

    public static int notify_panel_notification_icon_bg;

    static {
      notification_action_background = 2131231148;
      notification_bg = 2131231149;
      notification_bg_low = 2131231150;
      notification_bg_low_normal = 2131231151;
      notification_bg_low_pressed = 2131231152;
      notification_bg_normal = 2131231153;
      notification_bg_normal_pressed = 2131231154;
      notification_icon_background = 2131231155;
      notification_template_icon_bg = 2131231157;
      notification_template_icon_low_bg = 2131231158;
      notification_tile_bg = 2131231159;
      notify_panel_notification_icon_bg = 2131231160;
    }

    private drawable() {}
  }

  public static final class id {
    public static int action_container;

    public static int action_divider;

    public static int action_image;

    public static int action_text;

    public static int actions;

    public static int async;

    public static int blocking;

    public static int chronometer;

    public static int forever;

    public static int icon;

    public static int icon_group;

    public static int info;

    public static int italic;

    public static int line1;

    public static int line3;

    public static int normal;

    public static int notification_background;

    public static int notification_main_column;

    public static int notification_main_column_container;

    public static int right_icon;

    public static int right_side;

    public static int tag_transition_group;

    public static int tag_unhandled_key_event_manager;

    public static int tag_unhandled_key_listeners;

    public static int text;

    public static int text2;

    public static int time;

    public static int title;

    static {
      action_container = 2131361851;
      action_divider = 2131361853;
      action_image = 2131361854;
      action_text = 2131361860;
      actions = 2131361861;
      async = 2131361879;
      blocking = 2131361894;
      chronometer = 2131361939;
      forever = 2131362090;
      icon = 2131362116;
      icon_group = 2131362117;
      info = 2131362127;
      italic = 2131362131;
      line1 = 2131362149;
      line3 = 2131362150;
      normal = 2131362240;
      notification_background = 2131362243;
      notification_main_column = 2131362244;
      notification_main_column_container = 2131362245;
      right_icon = 2131362306;
      right_side = 2131362307;
      tag_transition_group = 2131362392;
      tag_unhandled_key_event_manager = 2131362393;
      tag_unhandled_key_listeners = 2131362394;
      text = 2131362396;
      text2 = 2131362397;
      time = 2131362413;
      title = 2131362414;
    }

    private id() {}
  }

  public static final class integer {
    public static int status_bar_notification_info_maxnum;

    static {
      status_bar_notification_info_maxnum = 2131427403;
    }

    private integer() {}
  }

  public static final class layout {
    public static int notification_action;

    public static int notification_action_tombstone;

    public static int notification_template_custom_big;

    public static int notification_template_icon_group;

    public static int notification_template_part_chronometer;

    public static int notification_template_part_time;

    static {
      notification_action = 2131558522;
      notification_action_tombstone = 2131558523;
      notification_template_custom_big = 2131558524;
      notification_template_icon_group = 2131558525;
      notification_template_part_chronometer = 2131558526;
      notification_template_part_time = 2131558527;
    }

    private layout() {}
  }

  public static final class string {
    public static int status_bar_notification_info_overflow;

    static {
      status_bar_notification_info_overflow = 2131886383;
    }

    private string() {}
  }

  public static final class style {
    public static int TextAppearance_Compat_Notification;

    public static int TextAppearance_Compat_Notification_Info;

    public static int TextAppearance_Compat_Notification_Line2;

    public static int TextAppearance_Compat_Notification_Time;

    public static int TextAppearance_Compat_Notification_Title;

    public static int Widget_Compat_NotificationActionContainer;

    public static int Widget_Compat_NotificationActionText;

    static {
      TextAppearance_Compat_Notification = 2131952204;
      TextAppearance_Compat_Notification_Info = 2131952205;
      TextAppearance_Compat_Notification_Line2 = 2131952206;
      TextAppearance_Compat_Notification_Time = 2131952207;
      TextAppearance_Compat_Notification_Title = 2131952208;
      Widget_Compat_NotificationActionContainer = 2131952734;
      Widget_Compat_NotificationActionText = 2131952735;
    }

    private style() {}
  }

  public static final class styleable {
    public static int[] ColorStateListItem;

    public static int ColorStateListItem_alpha;

    public static int ColorStateListItem_android_alpha;

    public static int ColorStateListItem_android_color;

    public static int ColorStateListItem_android_lStar;

    public static int ColorStateListItem_lStar;

    public static int[] FontFamily;

    public static int FontFamilyFont_android_font;

    public static int FontFamilyFont_android_fontStyle;

    public static int FontFamilyFont_android_fontVariationSettings;

    public static int FontFamilyFont_android_fontWeight;

    public static int FontFamilyFont_android_ttcIndex;

    public static int[] FontFamilyFont;

    public static int FontFamilyFont_font;

    public static int FontFamilyFont_fontStyle;

    public static int FontFamilyFont_fontVariationSettings;

    public static int FontFamilyFont_fontWeight;

    public static int FontFamilyFont_ttcIndex;

    public static int FontFamily_fontProviderAuthority;

    public static int FontFamily_fontProviderCerts;

    public static int FontFamily_fontProviderFallbackQuery;

    public static int FontFamily_fontProviderFetchStrategy;

    public static int FontFamily_fontProviderFetchTimeout;

    public static int FontFamily_fontProviderPackage;

    public static int FontFamily_fontProviderQuery;

    public static int FontFamily_fontProviderSystemFontFamily;

    public static int[] GradientColor;

    public static int GradientColorItem_android_color;

    public static int[] GradientColorItem;

    public static int GradientColorItem_android_offset;

    public static int GradientColor_android_centerColor;

    public static int GradientColor_android_centerX;

    public static int GradientColor_android_centerY;

    public static int GradientColor_android_endColor;

    public static int GradientColor_android_endX;

    public static int GradientColor_android_endY;

    public static int GradientColor_android_gradientRadius;

    public static int GradientColor_android_startColor;

    public static int GradientColor_android_startX;

    public static int GradientColor_android_startY;

    public static int GradientColor_android_tileMode;

    public static int GradientColor_android_type;

    static {
      GradientColor_android_startColor = 0;
      GradientColor_android_endColor = 1;
      GradientColor_android_type = 2;
      GradientColor_android_centerX = 3;
      GradientColor_android_centerY = 4;
      GradientColor_android_gradientRadius = 5;
      GradientColor_android_tileMode = 6;
      GradientColor_android_centerColor = 7;
      GradientColor_android_startX = 8;
      GradientColor_android_startY = 9;
      GradientColor_android_endX = 10;
      GradientColor_android_endY = 11;
      GradientColor = new int[] {
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
      GradientColorItem_android_color = 0;
      GradientColorItem_android_offset = 1;
      GradientColorItem = new int[] {16843173, 16844052};
      FontFamily_fontProviderAuthority = 0;
      FontFamily_fontProviderCerts = 1;
      FontFamily_fontProviderFallbackQuery = 2;
      FontFamily_fontProviderFetchStrategy = 3;
      FontFamily_fontProviderFetchTimeout = 4;
      FontFamily_fontProviderPackage = 5;
      FontFamily_fontProviderQuery = 6;
      FontFamily_fontProviderSystemFontFamily = 7;
      FontFamily = new int[] {
        2130969167, 2130969168, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174};
      FontFamilyFont_android_font = 0;
      FontFamilyFont_android_fontWeight = 1;
      FontFamilyFont_android_fontStyle = 2;
      FontFamilyFont_android_ttcIndex = 3;
      FontFamilyFont_android_fontVariationSettings = 4;
      FontFamilyFont_font = 5;
      FontFamilyFont_fontStyle = 6;
      FontFamilyFont_fontVariationSettings = 7;
      FontFamilyFont_fontWeight = 8;
      FontFamilyFont_ttcIndex = 9;
      FontFamilyFont = new int[] {
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969165, 2130969175, 2130969176, 2130969177, 2130970044};
      ColorStateListItem_android_color = 0;
      ColorStateListItem_android_alpha = 1;
      ColorStateListItem_android_lStar = 2;
      ColorStateListItem_alpha = 3;
      ColorStateListItem_lStar = 4;
      ColorStateListItem = new int[] {16843173, 16843551, 16844359, 2130968625, 2130969302};
    }

    private styleable() {}
  }
}
