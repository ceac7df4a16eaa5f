package com.callarel.vimi;

public final class R {
    public static final class anim {
        public static final int left_in = 2130968576;
        public static final int left_out = 2130968577;
        public static final int right_in = 2130968578;
    }
    public static final class array {
        public static final int customer_service = 2131099652;
        public static final int international_share_to = 2131099649;
        public static final int international_shareorder_to = 2131099651;
        public static final int save_draft = 2131099653;
        public static final int share_to = 2131099648;
        public static final int shareorder_to = 2131099650;
    }
    public static final class attr {
        public static final int CirclePageIndicator=0x7f010020;
        public static final int behindOffset=0x7f01000f;
        public static final int behindScrollScale=0x7f010011;
        public static final int behindWidth=0x7f010010;
        public static final int centered=0x7f010021;
        public static final int dividerWidth=0x7f010004;
        public static final int entries=0x7f010003;
        public static final int fadeDegree=0x7f010017;
        public static final int fadeEnabled=0x7f010016;
        public static final int fillColor=0x7f010025;
        public static final int footerDividersEnabled=0x7f010006;
        public static final int headerDividersEnabled=0x7f010005;
        public static final int horizontalPadding=0x7f01001e;
        public static final int icon=0x7f01001b;
        public static final int maxCount=0x7f01001f;
        public static final int measureWithChild=0x7f010009;
        public static final int mode=0x7f01000c;
        public static final int overScrollFooter=0x7f010008;
        public static final int overScrollHeader=0x7f010007;
        public static final int pageColor=0x7f010026;
        public static final int radius=0x7f010027;
        public static final int rowCount=0x7f01001c;
        public static final int selectedColor=0x7f010022;
        public static final int selectorDrawable=0x7f010019;
        public static final int selectorEnabled=0x7f010018;
        public static final int sephiroth_absHListViewStyle=0x7f010001;
        public static final int sephiroth_listPreferredItemWidth=0x7f010002;
        public static final int sephiroth_listViewStyle=0x7f010000;
        public static final int shadowDrawable=0x7f010014;
        public static final int shadowWidth=0x7f010015;
        public static final int snap=0x7f010028;
        public static final int stackFromRight=0x7f01000a;
        public static final int strokeColor=0x7f010029;
        public static final int strokeWidth=0x7f010023;
        public static final int text=0x7f01001a;
        public static final int touchModeAbove=0x7f010012;
        public static final int touchModeBehind=0x7f010013;
        public static final int transcriptMode=0x7f01000b;
        public static final int unselectedColor=0x7f010024;
        public static final int verticalPadding=0x7f01001d;
        public static final int viewAbove=0x7f01000d;
        public static final int viewBehind=0x7f01000e;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int Theme_CustomDialog=0x7f0a0002;
        public static final int FragmentDialog=0x7f0a0003;
    }
    public static final class animator {
        public static final int flow_left_out=0x7f050000;
        public static final int flow_right_enter=0x7f050001;
        public static final int fragment_slide_left_enter=0x7f050002;
        public static final int fragment_slide_left_exit=0x7f050003;
        public static final int fragment_slide_right_enter=0x7f050004;
        public static final int fragment_slide_right_exit=0x7f050005;
    }
    public static final class color {
        public static final int album_divider=0x7f090003;
        public static final int app_bg=0x7f090000;
        public static final int background_banner=0x7f09001b;
        public static final int background_black=0x7f090018;
        public static final int background_case_style=0x7f09001c;
        public static final int background_divider=0x7f090016;
        public static final int background_green=0x7f090019;
        public static final int background_image=0x7f090017;
        public static final int background_menu_selected=0x7f09001a;
        public static final int background_navi=0x7f090015;
        public static final int button_blue=0x7f090011;
        public static final int button_blue_pressed=0x7f090012;
        public static final int button_green=0x7f09000b;
        public static final int button_green_pressed=0x7f09000c;
        public static final int button_orange=0x7f09000e;
        public static final int button_orange_pressed=0x7f09000f;
        public static final int button_white=0x7f090013;
        public static final int button_white_pressed=0x7f090014;
        public static final int deep_yellow=0x7f090002;
        public static final int indicator_grey=0x7f09001e;
        public static final int indicator_red=0x7f09001d;
        public static final int main_orange=0x7f090005;
        public static final int main_yellow=0x7f090001;
        public static final int navi_divider=0x7f090006;
        public static final int photo_mask=0x7f090004;
        public static final int text_black=0x7f090007;
        public static final int text_gray=0x7f090008;
        public static final int text_green=0x7f09000a;
        public static final int text_green_pressed=0x7f09000d;
        public static final int text_hint=0x7f090009;
        public static final int text_orange_pressed=0x7f090010;
    }
    public static final class drawable {
        public static final int add_light=0x7f020000;
        public static final int add_photo=0x7f020001;
        public static final int add_photo_unable=0x7f020002;
        public static final int add_to_cart_normal=0x7f020003;
        public static final int add_to_cart_pressed=0x7f020004;
        public static final int add_white=0x7f020005;
        public static final int address=0x7f020006;
        public static final int app_icon=0x7f020007;
        public static final int back=0x7f020008;
        public static final int back_pressed=0x7f020009;
        public static final int back_white=0x7f02000a;
        public static final int back_white_pressed=0x7f02000b;
        public static final int base_shadow=0x7f02000c;
        public static final int bg_book_end=0x7f02000d;
        public static final int bg_client_service_step1=0x7f02000e;
        public static final int bg_client_service_step2=0x7f02000f;
        public static final int bg_client_service_step3=0x7f020010;
        public static final int bg_pre_toolbar=0x7f020011;
        public static final int bg_pre_view=0x7f020012;
        public static final int bg_preview_cover=0x7f020013;
        public static final int bg_preview_left=0x7f020014;
        public static final int bg_preview_right=0x7f020015;
        public static final int bg_simple_book_end=0x7f020016;
        public static final int bg_simple_book_middle=0x7f020017;
        public static final int bg_simple_preview_cover=0x7f020018;
        public static final int bg_simple_preview_left=0x7f020019;
        public static final int bg_simple_preview_right=0x7f02001a;
        public static final int book_cover_bg=0x7f02001b;
        public static final int book_cover_bg_select=0x7f02001c;
        public static final int border=0x7f02001d;
        public static final int button_bg_blue=0x7f02001e;
        public static final int button_bg_green=0x7f02001f;
        public static final int button_bg_item=0x7f020020;
        public static final int button_bg_orange=0x7f020021;
        public static final int button_bg_white=0x7f020022;
        public static final int calendar_paper=0x7f020023;
        public static final int case_style_black=0x7f020024;
        public static final int case_style_color=0x7f020025;
        public static final int case_style_white=0x7f020026;
        public static final int check=0x7f020027;
        public static final int check_m=0x7f020028;
        public static final int check_s=0x7f020029;
        public static final int check_white=0x7f02002a;
        public static final int checked_border=0x7f02002b;
        public static final int city=0x7f02002c;
        public static final int color_normal=0x7f02002d;
        public static final int color_pressed=0x7f02002e;
        public static final int color_selector_black=0x7f02002f;
        public static final int color_selector_white=0x7f020030;
        public static final int coupon=0x7f020031;
        public static final int coupon_light=0x7f020032;
        public static final int cover_baby_blue=0x7f020033;
        public static final int cover_baby_blue_p=0x7f020034;
        public static final int cover_baby_green=0x7f020035;
        public static final int cover_baby_green_p=0x7f020036;
        public static final int cover_baby_purple=0x7f020037;
        public static final int cover_baby_purple_p=0x7f020038;
        public static final int cover_baby_red=0x7f020039;
        public static final int cover_baby_red_p=0x7f02003a;
        public static final int cover_baby_s=0x7f02003b;
        public static final int cover_baby_yellow=0x7f02003c;
        public static final int cover_baby_yellow_p=0x7f02003d;
        public static final int cover_full_s=0x7f02003e;
        public static final int cover_full_top_s=0x7f02003f;
        public static final int cover_grid_s=0x7f020040;
        public static final int cover_life_blue=0x7f020041;
        public static final int cover_life_blue_p=0x7f020042;
        public static final int cover_life_green=0x7f020043;
        public static final int cover_life_green_p=0x7f020044;
        public static final int cover_life_mask=0x7f020045;
        public static final int cover_life_mask_p=0x7f020046;
        public static final int cover_life_purple=0x7f020047;
        public static final int cover_life_purple_p=0x7f020048;
        public static final int cover_life_red=0x7f020049;
        public static final int cover_life_red_p=0x7f02004a;
        public static final int cover_life_s=0x7f02004b;
        public static final int cover_life_yellow=0x7f02004c;
        public static final int cover_life_yellow_p=0x7f02004d;
        public static final int cover_nine=0x7f02004e;
        public static final int cover_nine_p=0x7f02004f;
        public static final int cover_nine_s=0x7f020050;
        public static final int cover_one_blue=0x7f020051;
        public static final int cover_one_blue_p=0x7f020052;
        public static final int cover_one_green=0x7f020053;
        public static final int cover_one_green_p=0x7f020054;
        public static final int cover_one_middle_s=0x7f020055;
        public static final int cover_one_purple=0x7f020056;
        public static final int cover_one_purple_p=0x7f020057;
        public static final int cover_one_red=0x7f020058;
        public static final int cover_one_red_p=0x7f020059;
        public static final int cover_one_s=0x7f02005a;
        public static final int cover_one_yellow=0x7f02005b;
        public static final int cover_one_yellow_p=0x7f02005c;
        public static final int cover_original_blue=0x7f02005d;
        public static final int cover_original_blue_p=0x7f02005e;
        public static final int cover_original_green=0x7f02005f;
        public static final int cover_original_green_p=0x7f020060;
        public static final int cover_original_purple=0x7f020061;
        public static final int cover_original_purple_p=0x7f020062;
        public static final int cover_original_red=0x7f020063;
        public static final int cover_original_red_p=0x7f020064;
        public static final int cover_original_s=0x7f020065;
        public static final int cover_original_yellow=0x7f020066;
        public static final int cover_original_yellow_p=0x7f020067;
        public static final int cover_story_blue=0x7f020068;
        public static final int cover_story_blue_p=0x7f020069;
        public static final int cover_story_green=0x7f02006a;
        public static final int cover_story_green_p=0x7f02006b;
        public static final int cover_story_mask=0x7f02006c;
        public static final int cover_story_mask_p=0x7f02006d;
        public static final int cover_story_purple=0x7f02006e;
        public static final int cover_story_purple_p=0x7f02006f;
        public static final int cover_story_red=0x7f020070;
        public static final int cover_story_red_p=0x7f020071;
        public static final int cover_story_s=0x7f020072;
        public static final int cover_story_yellow=0x7f020073;
        public static final int cover_story_yellow_p=0x7f020074;
        public static final int cover_travel_blue=0x7f020075;
        public static final int cover_travel_blue_p=0x7f020076;
        public static final int cover_travel_green=0x7f020077;
        public static final int cover_travel_green_p=0x7f020078;
        public static final int cover_travel_mask=0x7f020079;
        public static final int cover_travel_mask_p=0x7f02007a;
        public static final int cover_travel_purple=0x7f02007b;
        public static final int cover_travel_purple_p=0x7f02007c;
        public static final int cover_travel_red=0x7f02007d;
        public static final int cover_travel_red_p=0x7f02007e;
        public static final int cover_travel_s=0x7f02007f;
        public static final int cover_travel_yellow=0x7f020080;
        public static final int cover_travel_yellow_p=0x7f020081;
        public static final int cover_two_blue=0x7f020082;
        public static final int cover_two_blue_p=0x7f020083;
        public static final int cover_two_green=0x7f020084;
        public static final int cover_two_green_p=0x7f020085;
        public static final int cover_two_purple=0x7f020086;
        public static final int cover_two_purple_p=0x7f020087;
        public static final int cover_two_red=0x7f020088;
        public static final int cover_two_red_p=0x7f020089;
        public static final int cover_two_s=0x7f02008a;
        public static final int cover_two_yellow=0x7f02008b;
        public static final int cover_two_yellow_p=0x7f02008c;
        public static final int customer_service=0x7f02008d;
        public static final int delete=0x7f02008e;
        public static final int delete_light=0x7f02008f;
        public static final int delete_normal=0x7f020090;
        public static final int delete_pressed=0x7f020091;
        public static final int delete_white=0x7f020092;
        public static final int detail=0x7f020093;
        public static final int detail_deep=0x7f020094;
        public static final int detail_light=0x7f020095;
        public static final int express_logo=0x7f020096;
        public static final int facebook=0x7f020097;
        public static final int facebook_normal=0x7f020098;
        public static final int facebook_selected=0x7f020099;
        public static final int fg_preview_cover=0x7f02009a;
        public static final int flip_back_icon=0x7f02009b;
        public static final int flip_normal=0x7f02009c;
        public static final int flip_pressed=0x7f02009d;
        public static final int flip_random_icon=0x7f02009e;
        public static final int flip_tip_view=0x7f02009f;
        public static final int frame=0x7f0200a0;
        public static final int frame_checked=0x7f0200a1;
        public static final int gallery_tab_center=0x7f0200a2;
        public static final int gallery_tab_left=0x7f0200a3;
        public static final int gallery_tab_right=0x7f0200a4;
        public static final int hlv_overscroll_edge=0x7f0200a5;
        public static final int hlv_overscroll_glow=0x7f0200a6;
        public static final int home=0x7f0200a7;
        public static final int home_calendar=0x7f0200a8;
        public static final int home_card=0x7f0200a9;
        public static final int home_custom_case=0x7f0200aa;
        public static final int home_customer_service=0x7f0200ab;
        public static final int home_designer_case=0x7f0200ac;
        public static final int home_hardbook=0x7f0200ad;
        public static final int home_softbook=0x7f0200ae;
        public static final int icon_about=0x7f0200af;
        public static final int icon_add_photo=0x7f0200b0;
        public static final int icon_add_text=0x7f0200b1;
        public static final int icon_arrow=0x7f0200b2;
        public static final int icon_arrow_down=0x7f0200b3;
        public static final int icon_arrow_right_light=0x7f0200b4;
        public static final int icon_at=0x7f0200b5;
        public static final int icon_back=0x7f0200b6;
        public static final int icon_back_normal=0x7f0200b7;
        public static final int icon_back_pressed=0x7f0200b8;
        public static final int icon_back_to_cover=0x7f0200b9;
        public static final int icon_back_unable=0x7f0200ba;
        public static final int icon_back_white=0x7f0200bb;
        public static final int icon_bg_about=0x7f0200bc;
        public static final int icon_bg_add_photo=0x7f0200bd;
        public static final int icon_bg_back=0x7f0200be;
        public static final int icon_bg_cart=0x7f0200bf;
        public static final int icon_bg_next=0x7f0200c0;
        public static final int icon_bg_shuffle=0x7f0200c1;
        public static final int icon_bg_text=0x7f0200c2;
        public static final int icon_book_preview_tip=0x7f0200c3;
        public static final int icon_book_preview_tip_cart=0x7f0200c4;
        public static final int icon_book_preview_tip_changecover=0x7f0200c5;
        public static final int icon_book_preview_tip_changephoto=0x7f0200c6;
        public static final int icon_book_preview_tip_shuffle=0x7f0200c7;
        public static final int icon_btn_delete=0x7f0200c8;
        public static final int icon_btn_text=0x7f0200c9;
        public static final int icon_cart=0x7f0200ca;
        public static final int icon_change_cover_photo=0x7f0200cb;
        public static final int icon_choice=0x7f0200cc;
        public static final int icon_chosen=0x7f0200cd;
        public static final int icon_close=0x7f0200ce;
        public static final int icon_color=0x7f0200cf;
        public static final int icon_color_check=0x7f0200d0;
        public static final int icon_color_cyan=0x7f0200d1;
        public static final int icon_color_green=0x7f0200d2;
        public static final int icon_color_purple=0x7f0200d3;
        public static final int icon_color_red=0x7f0200d4;
        public static final int icon_color_yellow=0x7f0200d5;
        public static final int icon_coupon_no_use=0x7f0200d6;
        public static final int icon_coupon_used=0x7f0200d7;
        public static final int icon_crop_library=0x7f0200d8;
        public static final int icon_crop_mirror=0x7f0200d9;
        public static final int icon_crop_rotate=0x7f0200da;
        public static final int icon_custom_service=0x7f0200db;
        public static final int icon_custom_service_normal=0x7f0200dc;
        public static final int icon_custom_service_press=0x7f0200dd;
        public static final int icon_default=0x7f0200de;
        public static final int icon_delet_page=0x7f0200df;
        public static final int icon_delete=0x7f0200e0;
        public static final int icon_flip=0x7f0200e1;
        public static final int icon_forward=0x7f0200e2;
        public static final int icon_gou=0x7f0200e3;
        public static final int icon_load_failed=0x7f0200e4;
        public static final int icon_loading=0x7f0200e5;
        public static final int icon_minus=0x7f0200e6;
        public static final int icon_minus_selected=0x7f0200e7;
        public static final int icon_next_normal=0x7f0200e8;
        public static final int icon_next_pressed=0x7f0200e9;
        public static final int icon_next_unable=0x7f0200ea;
        public static final int icon_photo_selected=0x7f0200eb;
        public static final int icon_photo_unselected=0x7f0200ec;
        public static final int icon_plus=0x7f0200ed;
        public static final int icon_plus_selected=0x7f0200ee;
        public static final int icon_preview_book=0x7f0200ef;
        public static final int icon_preview_grid=0x7f0200f0;
        public static final int icon_preview_help=0x7f0200f1;
        public static final int icon_preview_toggle=0x7f0200f2;
        public static final int icon_remove=0x7f0200f3;
        public static final int icon_scale=0x7f0200f4;
        public static final int icon_select=0x7f0200f5;
        public static final int icon_selected_small=0x7f0200f6;
        public static final int icon_sticker=0x7f0200f7;
        public static final int icon_template=0x7f0200f8;
        public static final int info=0x7f0200f9;
        public static final int info_normal=0x7f0200fa;
        public static final int info_pressed=0x7f0200fb;
        public static final int infoicon=0x7f0200fc;
        public static final int input_cancel=0x7f0200fd;
        public static final int instagram_normal=0x7f0200fe;
        public static final int instagram_selected=0x7f0200ff;
        public static final int instgram=0x7f020100;
        public static final int intro_1=0x7f020101;
        public static final int intro_2=0x7f020102;
        public static final int intro_3=0x7f020103;
        public static final int intro_book_hard_iphone5_0=0x7f020104;
        public static final int intro_book_hard_iphone5_1=0x7f020105;
        public static final int intro_book_hard_iphone5_2=0x7f020106;
        public static final int intro_book_hard_iphone5_3=0x7f020107;
        public static final int intro_book_hard_iphone5_4=0x7f020108;
        public static final int intro_book_soft_iphone5_0=0x7f020109;
        public static final int intro_book_soft_iphone5_1=0x7f02010a;
        public static final int intro_book_soft_iphone5_2=0x7f02010b;
        public static final int intro_book_soft_iphone5_3=0x7f02010c;
        public static final int intro_card_iphone5_1=0x7f02010d;
        public static final int intro_card_iphone5_2=0x7f02010e;
        public static final int intro_card_iphone5_3=0x7f02010f;
        public static final int intro_card_iphone5_4=0x7f020110;
        public static final int list_mask=0x7f020111;
        public static final int loading1=0x7f020112;
        public static final int loading2=0x7f020113;
        public static final int loading3=0x7f020114;
        public static final int loading4=0x7f020115;
        public static final int loading5=0x7f020116;
        public static final int loading6=0x7f020117;
        public static final int loading7=0x7f020118;
        public static final int loading8=0x7f020119;
        public static final int mail=0x7f02011a;
        public static final int me=0x7f02011b;
        public static final int menu_shadow=0x7f02011c;
        public static final int month_item_bg=0x7f02011d;
        public static final int month_item_color=0x7f02011e;
        public static final int name=0x7f02011f;
        public static final int new_indicator=0x7f020120;
        public static final int number=0x7f020121;
        public static final int number_bg=0x7f020122;
        public static final int number_bg_origin=0x7f020123;
        public static final int page_bg=0x7f020124;
        public static final int page_bg_left=0x7f020125;
        public static final int page_bg_right=0x7f020126;
        public static final int paied=0x7f020127;
        public static final int password=0x7f020128;
        public static final int pay=0x7f020129;
        public static final int phone_case=0x7f02012a;
        public static final int phone_gn2=0x7f02012b;
        public static final int phone_gs3=0x7f02012c;
        public static final int phone_gs4=0x7f02012d;
        public static final int phone_ip4=0x7f02012e;
        public static final int phone_ip5=0x7f02012f;
        public static final int phone_number=0x7f020130;
        public static final int photo_card_tip_view=0x7f020131;
        public static final int photo_library_normal=0x7f020132;
        public static final int photo_library_selected=0x7f020133;
        public static final int processing=0x7f020134;
        public static final int qq=0x7f020135;
        public static final int rc_bg_orange=0x7f020136;
        public static final int rc_bg_thumb=0x7f020137;
        public static final int rc_bg_white=0x7f020138;
        public static final int reload=0x7f020139;
        public static final int rg_bg_orange=0x7f02013a;
        public static final int round_corner_bg=0x7f02013b;
        public static final int select_minus=0x7f02013c;
        public static final int select_plus=0x7f02013d;
        public static final int shadow=0x7f02013e;
        public static final int shape_dash_line=0x7f02013f;
        public static final int shape_gray_circle=0x7f020140;
        public static final int shape_grey_bg=0x7f020141;
        public static final int shape_grey_border_bg=0x7f020142;
        public static final int shape_grey_btn=0x7f020143;
        public static final int shape_grey_circle=0x7f020144;
        public static final int shape_orange_btn=0x7f020145;
        public static final int shape_orange_circle=0x7f020146;
        public static final int shape_white_bg=0x7f020147;
        public static final int share_book=0x7f020148;
        public static final int share_card=0x7f020149;
        public static final int share_coupon=0x7f02014a;
        public static final int share_phonecase=0x7f02014b;
        public static final int shopping_car=0x7f02014c;
        public static final int shuffle=0x7f02014d;
        public static final int shuffle_unable=0x7f02014e;
        public static final int side_menu_normal=0x7f02014f;
        public static final int side_menu_pressed=0x7f020150;
        public static final int side_menu_white=0x7f020151;
        public static final int slide_menu=0x7f020152;
        public static final int social_baidu=0x7f020153;
        public static final int social_facebook=0x7f020154;
        public static final int social_instgram=0x7f020155;
        public static final int social_qq=0x7f020156;
        public static final int social_qqzone=0x7f020157;
        public static final int social_qzone=0x7f020158;
        public static final int social_sina=0x7f020159;
        public static final int social_tencent=0x7f02015a;
        public static final int social_wechat=0x7f02015b;
        public static final int sticker_normal=0x7f02015c;
        public static final int sticker_pressed=0x7f02015d;
        public static final int tab_bg_gray=0x7f02015e;
        public static final int template_normal=0x7f02015f;
        public static final int template_pressed=0x7f020160;
        public static final int test=0x7f020161;
        public static final int test_pic=0x7f020162;
        public static final int text_bg_green=0x7f020163;
        public static final int text_bg_orange=0x7f020164;
        public static final int text_light=0x7f020165;
        public static final int text_normal=0x7f020166;
        public static final int text_pressed=0x7f020167;
        public static final int text_white=0x7f020168;
        public static final int text_white_unable=0x7f020169;
        public static final int tips_grid=0x7f02016a;
        public static final int toast_bg=0x7f02016b;
        public static final int twitter=0x7f02016c;
        public static final int white=0x7f02016d;
        public static final int white_button=0x7f02016e;
        public static final int zoom=0x7f02016f;
    }
    public static final class id {
        public static final int CropOverlayView=0x7f070099;
        public static final int ImageView_image=0x7f070098;
        public static final int activity_calendar_back=0x7f07000d;
        public static final int activity_calendar_change_date=0x7f070012;
        public static final int activity_calendar_color_btn=0x7f07001b;
        public static final int activity_calendar_dates_s=0x7f070017;
        public static final int activity_calendar_divider=0x7f070010;
        public static final int activity_calendar_flip_btn=0x7f07001c;
        public static final int activity_calendar_months=0x7f070011;
        public static final int activity_calendar_navi=0x7f07000c;
        public static final int activity_calendar_next=0x7f07000f;
        public static final int activity_calendar_obverse=0x7f070015;
        public static final int activity_calendar_puzzle=0x7f070016;
        public static final int activity_calendar_reverse=0x7f070018;
        public static final int activity_calendar_root=0x7f070013;
        public static final int activity_calendar_sticker_btn=0x7f07001a;
        public static final int activity_calendar_temp_btn=0x7f070019;
        public static final int activity_calendar_title=0x7f07000e;
        public static final int activity_calendar_view=0x7f070014;
        public static final int activity_case_detail_cart=0x7f07003c;
        public static final int activity_case_detail_choosemodel=0x7f07003d;
        public static final int activity_case_detail_choosestyle=0x7f07003f;
        public static final int activity_case_detail_designeravatar=0x7f070042;
        public static final int activity_case_detail_designerdesc=0x7f070044;
        public static final int activity_case_detail_designername=0x7f070043;
        public static final int activity_case_detail_image=0x7f070038;
        public static final int activity_case_detail_imagebackground=0x7f070037;
        public static final int activity_case_detail_left=0x7f070039;
        public static final int activity_case_detail_model=0x7f07003e;
        public static final int activity_case_detail_name=0x7f07003a;
        public static final int activity_case_detail_price=0x7f07003b;
        public static final int activity_case_detail_story=0x7f070041;
        public static final int activity_case_detail_style=0x7f070040;
        public static final int activity_case_info_container=0x7f070045;
        public static final int activity_case_info_left=0x7f070046;
        public static final int activity_case_info_list=0x7f070048;
        public static final int activity_case_model_chooser_left=0x7f07004d;
        public static final int activity_case_model_chooser_list=0x7f07004e;
        public static final int activity_case_style_chooser_left=0x7f07004f;
        public static final int activity_case_style_chooser_list=0x7f070051;
        public static final int activity_case_style_chooser_right=0x7f070050;
        public static final int activity_followlist_left=0x7f070053;
        public static final int activity_followlist_list=0x7f070055;
        public static final int activity_followlist_navi=0x7f070052;
        public static final int activity_followlist_right=0x7f070054;
        public static final int activity_input_at=0x7f070064;
        public static final int activity_input_content=0x7f070061;
        public static final int activity_input_edit=0x7f070063;
        public static final int activity_input_image=0x7f070062;
        public static final int activity_input_info=0x7f070065;
        public static final int activity_input_left=0x7f07005f;
        public static final int activity_input_navi=0x7f07005e;
        public static final int activity_input_right=0x7f070060;
        public static final int activity_test_btn=0x7f070069;
        public static final int activity_test_layout=0x7f070068;
        public static final int activity_test_load=0x7f07006c;
        public static final int activity_test_save=0x7f07006b;
        public static final int address_add=0x7f070070;
        public static final int address_city=0x7f07007e;
        public static final int address_city_input=0x7f07007f;
        public static final int address_delete=0x7f070083;
        public static final int address_detail=0x7f070080;
        public static final int address_detail_arrow=0x7f070082;
        public static final int address_detail_input=0x7f070081;
        public static final int address_edit_address=0x7f070079;
        public static final int address_edit_city=0x7f070078;
        public static final int address_edit_left=0x7f070072;
        public static final int address_edit_recipient=0x7f070075;
        public static final int address_edit_right=0x7f070074;
        public static final int address_edit_tel=0x7f070076;
        public static final int address_edit_title=0x7f070073;
        public static final int address_left=0x7f07006e;
        public static final int address_list=0x7f070071;
        public static final int address_navi=0x7f07006d;
        public static final int address_recipient=0x7f07007a;
        public static final int address_recipient_input=0x7f07007b;
        public static final int address_right=0x7f07006f;
        public static final int address_selector=0x7f070077;
        public static final int address_tel=0x7f07007c;
        public static final int address_tel_input=0x7f07007d;
        public static final int alwaysScroll=0x7f070002;
        public static final int auth_back=0x7f070008;
        public static final int auth_progress=0x7f07000b;
        public static final int auth_title=0x7f070009;
        public static final int auth_webview=0x7f07000a;
        public static final int bind_baidu=0x7f07008f;
        public static final int bind_baidu_detail=0x7f070091;
        public static final int bind_baidu_icon=0x7f070090;
        public static final int bind_baidu_sync=0x7f070092;
        public static final int bind_qzone=0x7f07008b;
        public static final int bind_qzone_detail=0x7f07008d;
        public static final int bind_qzone_icon=0x7f07008c;
        public static final int bind_qzone_sync=0x7f07008e;
        public static final int bind_right=0x7f07008a;
        public static final int bind_tips=0x7f070093;
        public static final int bind_title=0x7f070089;
        public static final int book_cover_back=0x7f07021a;
        public static final int book_cover_grid=0x7f07021c;
        public static final int book_cover_right=0x7f07021b;
        public static final int book_preview_flip=0x7f0701ca;
        public static final int calendar_picker_back=0x7f07001f;
        public static final int calendar_picker_from=0x7f070022;
        public static final int calendar_picker_from_date=0x7f070023;
        public static final int calendar_picker_navi=0x7f07001e;
        public static final int calendar_picker_next=0x7f070021;
        public static final int calendar_picker_root=0x7f07001d;
        public static final int calendar_picker_title=0x7f070020;
        public static final int calendar_picker_to=0x7f070025;
        public static final int calendar_picker_to_date=0x7f070026;
        public static final int calendar_picker_widget=0x7f070024;
        public static final int case_back=0x7f070028;
        public static final int case_buttons=0x7f07002c;
        public static final int case_cart=0x7f070029;
        public static final int case_detail_avatar=0x7f0701e2;
        public static final int case_detail_cover=0x7f0701de;
        public static final int case_detail_designer_intro=0x7f0701e4;
        public static final int case_detail_designer_name=0x7f0701e3;
        public static final int case_detail_dismiss=0x7f0701e5;
        public static final int case_detail_intro=0x7f0701e1;
        public static final int case_detail_price=0x7f0701df;
        public static final int case_detail_temp_name=0x7f0701e0;
        public static final int case_divider=0x7f07002a;
        public static final int case_frame=0x7f070034;
        public static final int case_import=0x7f07002d;
        public static final int case_import_text=0x7f07002e;
        public static final int case_list=0x7f07002b;
        public static final int case_list_back=0x7f070049;
        public static final int case_list_category=0x7f07004a;
        public static final int case_list_title=0x7f07004b;
        public static final int case_mask=0x7f070036;
        public static final int case_navi=0x7f070027;
        public static final int case_preview=0x7f070035;
        public static final int case_retry=0x7f07004c;
        public static final int case_selector_gallery=0x7f0701f3;
        public static final int case_selector_left=0x7f0701f1;
        public static final int case_selector_right=0x7f0701f2;
        public static final int case_shuffle=0x7f07002f;
        public static final int case_shuffle_icon=0x7f070031;
        public static final int case_shuffle_text=0x7f070030;
        public static final int case_type=0x7f070032;
        public static final int case_type_text=0x7f070033;
        public static final int content_editor_edit=0x7f070097;
        public static final int content_editor_left=0x7f070094;
        public static final int content_editor_right=0x7f070096;
        public static final int content_editor_title=0x7f070095;
        public static final int dialog_address_city=0x7f07009b;
        public static final int dialog_address_province=0x7f07009a;
        public static final int dialog_address_zone=0x7f07009c;
        public static final int disabled=0x7f070000;
        public static final int dlg_choose_city=0x7f0700a0;
        public static final int dlg_choose_province=0x7f07009f;
        public static final int dlg_choose_zone=0x7f0700a1;
        public static final int dlg_circle_progress=0x7f0700a2;
        public static final int dlg_coupon_input_text=0x7f0700a3;
        public static final int dlg_edit_photo_text_input=0x7f0700a4;
        public static final int download_icon=0x7f070084;
        public static final int download_name=0x7f070085;
        public static final int flip_page_left=0x7f0700a5;
        public static final int flip_page_right=0x7f0700a7;
        public static final int footer_cart_choose=0x7f0700a9;
        public static final int footer_confirm_order_express_logo=0x7f0700aa;
        public static final int footer_confirm_order_express_price=0x7f0700ab;
        public static final int frag_account_instgram_detail=0x7f0700ca;
        public static final int frag_account_instgram_icon=0x7f0700c9;
        public static final int frag_account_instgram_sync=0x7f0700cb;
        public static final int frag_account_qzone_detail=0x7f0700c6;
        public static final int frag_account_qzone_icon=0x7f0700c5;
        public static final int frag_account_qzone_sync=0x7f0700c7;
        public static final int frag_account_weibo_detail=0x7f0700c2;
        public static final int frag_account_weibo_icon=0x7f0700c1;
        public static final int frag_account_weibo_sync=0x7f0700c3;
        public static final int frag_book_preview_add_photo=0x7f0701d3;
        public static final int frag_book_preview_back_to_cover=0x7f0701d2;
        public static final int frag_book_preview_book=0x7f0701cb;
        public static final int frag_book_preview_bottom=0x7f0701d4;
        public static final int frag_book_preview_center=0x7f0701cc;
        public static final int frag_book_preview_change_cover=0x7f0701cd;
        public static final int frag_book_preview_change_photo_tip=0x7f0701ce;
        public static final int frag_book_preview_cover_color=0x7f0701dc;
        public static final int frag_book_preview_edit_sub_title=0x7f0701d1;
        public static final int frag_book_preview_edit_title=0x7f0701d0;
        public static final int frag_book_preview_left_edit_btn=0x7f0701d7;
        public static final int frag_book_preview_left_remove_btn=0x7f0701d6;
        public static final int frag_book_preview_left_tool=0x7f0701d5;
        public static final int frag_book_preview_page_color=0x7f0701d8;
        public static final int frag_book_preview_page_tip=0x7f0701dd;
        public static final int frag_book_preview_repick_cover=0x7f0701cf;
        public static final int frag_book_preview_right_edit_btn=0x7f0701db;
        public static final int frag_book_preview_right_remove_btn=0x7f0701da;
        public static final int frag_book_preview_right_tool=0x7f0701d9;
        public static final int frag_client_service_weichat=0x7f0700d7;
        public static final int frag_draft_left_btn=0x7f0700db;
        public static final int frag_draft_list_view=0x7f0700de;
        public static final int frag_draft_right_btn=0x7f0700dc;
        public static final int frag_draft_title=0x7f0700dd;
        public static final int frag_facebook_login_button=0x7f0700b1;
        public static final int frag_facebook_login_title=0x7f0700b0;
        public static final int frag_fb_grid=0x7f0700ad;
        public static final int frag_fb_list=0x7f0700ae;
        public static final int frag_fb_login=0x7f0700af;
        public static final int frag_fb_progress=0x7f0700ac;
        public static final int frag_gallery_grid=0x7f0700b2;
        public static final int frag_gallery_list=0x7f0700b3;
        public static final int frag_instagram_grid=0x7f0700b5;
        public static final int frag_instagram_login=0x7f0700b7;
        public static final int frag_instagram_login_button=0x7f070257;
        public static final int frag_instagram_login_title=0x7f070256;
        public static final int frag_instagram_progress=0x7f0700b4;
        public static final int frag_instagram_stub=0x7f0700b6;
        public static final int frag_viewpager_back=0x7f0700ba;
        public static final int frag_viewpager_count=0x7f0700b9;
        public static final int frag_viewpager_list=0x7f0700b8;
        public static final int frag_viewpager_select=0x7f0700bb;
        public static final int fragment_account_address=0x7f0700be;
        public static final int fragment_account_coupon=0x7f0700bf;
        public static final int fragment_account_instgram=0x7f0700c8;
        public static final int fragment_account_navi=0x7f0700bc;
        public static final int fragment_account_qzone=0x7f0700c4;
        public static final int fragment_account_title=0x7f0700bd;
        public static final int fragment_account_weibo=0x7f0700c0;
        public static final int fragment_cart_home=0x7f0700ce;
        public static final int fragment_cart_left=0x7f0700cf;
        public static final int fragment_cart_list=0x7f0700d2;
        public static final int fragment_cart_navi=0x7f0700cd;
        public static final int fragment_cart_right=0x7f0700d1;
        public static final int fragment_cart_submit=0x7f0700d3;
        public static final int fragment_cart_title=0x7f0700d0;
        public static final int fragment_client_service_home=0x7f0700d5;
        public static final int fragment_client_service_navi=0x7f0700d4;
        public static final int fragment_client_service_title=0x7f0700d6;
        public static final int fragment_coupon_list=0x7f0700da;
        public static final int fragment_coupon_navi=0x7f0700d8;
        public static final int fragment_coupon_title=0x7f0700d9;
        public static final int fragment_hsticker_picker_list=0x7f0700ea;
        public static final int fragment_login_navi=0x7f0700eb;
        public static final int fragment_login_title=0x7f0700ec;
        public static final int fragment_order_cs=0x7f0700f9;
        public static final int fragment_order_left=0x7f0700f7;
        public static final int fragment_order_list=0x7f0700fa;
        public static final int fragment_order_navi=0x7f0700f6;
        public static final int fragment_order_title=0x7f0700f8;
        public static final int fragment_paying_cs=0x7f0700fd;
        public static final int fragment_paying_list=0x7f0700fe;
        public static final int fragment_paying_navi=0x7f0700fb;
        public static final int fragment_paying_title=0x7f0700fc;
        public static final int fragment_vsticker_picker_indicator=0x7f070100;
        public static final int fragment_vsticker_picker_pager=0x7f0700ff;
        public static final int fullscreen=0x7f070006;
        public static final int gallery_content=0x7f07005c;
        public static final int gallery_fullscreen=0x7f07005d;
        public static final int gallery_navi=0x7f070056;
        public static final int gallery_navi_back=0x7f070057;
        public static final int gallery_navi_next=0x7f070059;
        public static final int gallery_navi_title=0x7f070058;
        public static final int gallery_preview=0x7f07005b;
        public static final int gallery_preview_list=0x7f070254;
        public static final int gallery_preview_title=0x7f070255;
        public static final int gallery_stub=0x7f07005a;
        public static final int header_address_arrow=0x7f070103;
        public static final int header_address_choose=0x7f070108;
        public static final int header_address_content=0x7f070102;
        public static final int header_address_detail=0x7f070107;
        public static final int header_address_divider=0x7f070109;
        public static final int header_address_recipient=0x7f070104;
        public static final int header_address_region=0x7f070106;
        public static final int header_address_telephone=0x7f070105;
        public static final int header_address_view=0x7f070101;
        public static final int header_coupon_choose=0x7f07010c;
        public static final int header_coupon_input=0x7f07010b;
        public static final int header_coupon_item_text=0x7f07010d;
        public static final int header_coupon_list=0x7f07010a;
        public static final int home_frame_indicator=0x7f070111;
        public static final int home_frame_menu=0x7f07010f;
        public static final int home_frame_menu_btn=0x7f070110;
        public static final int home_frame_root=0x7f07010e;
        public static final int home_page_banner=0x7f0700df;
        public static final int home_page_book=0x7f0700e3;
        public static final int home_page_calendar=0x7f0700e6;
        public static final int home_page_case=0x7f0700e2;
        public static final int home_page_custom_service=0x7f0700e8;
        public static final int home_page_design_case=0x7f0700e5;
        public static final int home_page_indicator=0x7f0700e1;
        public static final int home_page_pager=0x7f0700e0;
        public static final int home_page_photo_card=0x7f0700e7;
        public static final int home_page_right=0x7f0700e9;
        public static final int home_page_simple_book=0x7f0700e4;
        public static final int imageView1=0x7f07006a;
        public static final int item_album_set_icon=0x7f070113;
        public static final int item_album_set_thumb=0x7f070112;
        public static final int item_album_set_title=0x7f070114;
        public static final int item_book_cover_img=0x7f070115;
        public static final int item_book_cover_select=0x7f070116;
        public static final int item_cart_choose=0x7f070118;
        public static final int item_cart_count=0x7f07011e;
        public static final int item_cart_count_tool=0x7f07011b;
        public static final int item_cart_cover=0x7f070119;
        public static final int item_cart_desc=0x7f070120;
        public static final int item_cart_detail=0x7f070117;
        public static final int item_cart_minus=0x7f07011d;
        public static final int item_cart_overview=0x7f070124;
        public static final int item_cart_overview_cover=0x7f070125;
        public static final int item_cart_overview_remove=0x7f070128;
        public static final int item_cart_overview_sub_title=0x7f070127;
        public static final int item_cart_overview_title=0x7f070126;
        public static final int item_cart_plus=0x7f07011f;
        public static final int item_cart_share=0x7f070121;
        public static final int item_cart_sub_title=0x7f07011c;
        public static final int item_cart_sum=0x7f070123;
        public static final int item_cart_sum_tip=0x7f070122;
        public static final int item_cart_title=0x7f07011a;
        public static final int item_case_model_cell_name=0x7f07012b;
        public static final int item_case_model_cell_status=0x7f07012a;
        public static final int item_case_model_cell_thumb=0x7f070129;
        public static final int item_case_model_header_title=0x7f07012c;
        public static final int item_case_style_checked=0x7f070131;
        public static final int item_case_style_colors=0x7f07012e;
        public static final int item_case_style_image=0x7f07012d;
        public static final int item_case_style_info=0x7f070130;
        public static final int item_case_style_price=0x7f07012f;
        public static final int item_coupon_category=0x7f070134;
        public static final int item_coupon_category_name=0x7f070135;
        public static final int item_coupon_content=0x7f070136;
        public static final int item_coupon_desc=0x7f070139;
        public static final int item_coupon_share=0x7f070137;
        public static final int item_coupon_title=0x7f070138;
        public static final int item_designer_designername=0x7f07013c;
        public static final int item_designer_image=0x7f07013a;
        public static final int item_designer_price=0x7f07013d;
        public static final int item_designer_productname=0x7f07013b;
        public static final int item_draft_arrow=0x7f070141;
        public static final int item_draft_cover=0x7f07013e;
        public static final int item_draft_remove=0x7f070142;
        public static final int item_draft_sub_title=0x7f070140;
        public static final int item_draft_title=0x7f07013f;
        public static final int item_express_content=0x7f070146;
        public static final int item_express_line_bottom=0x7f070144;
        public static final int item_express_line_circle=0x7f070145;
        public static final int item_express_line_top=0x7f070143;
        public static final int item_express_time=0x7f070147;
        public static final int item_gallery_preview_image=0x7f070148;
        public static final int item_gallery_preview_index=0x7f070149;
        public static final int item_order_copy=0x7f07014f;
        public static final int item_order_id=0x7f07014d;
        public static final int item_order_pay_time=0x7f07014e;
        public static final int item_order_price=0x7f070155;
        public static final int item_order_product_count=0x7f07015a;
        public static final int item_order_product_cover=0x7f070156;
        public static final int item_order_product_list=0x7f070150;
        public static final int item_order_product_price=0x7f070158;
        public static final int item_order_product_sub_title=0x7f070159;
        public static final int item_order_product_title=0x7f070157;
        public static final int item_order_progress=0x7f070154;
        public static final int item_order_share=0x7f070151;
        public static final int item_order_upload=0x7f070152;
        public static final int item_order_uploading_tip=0x7f070153;
        public static final int item_paying_order_cancel=0x7f070160;
        public static final int item_paying_order_copy=0x7f07015c;
        public static final int item_paying_order_id=0x7f07015b;
        public static final int item_paying_order_pay=0x7f070161;
        public static final int item_paying_order_price=0x7f07015f;
        public static final int item_paying_order_price_tip=0x7f07015e;
        public static final int item_paying_order_product_list=0x7f07015d;
        public static final int item_photo_thumb=0x7f070162;
        public static final int item_sub_order_content=0x7f070166;
        public static final int item_sub_order_cover=0x7f070163;
        public static final int item_sub_order_show_express=0x7f070167;
        public static final int item_sub_order_state=0x7f070168;
        public static final int item_sub_order_state_view=0x7f070165;
        public static final int item_sub_order_title=0x7f070164;
        public static final int left=0x7f070003;
        public static final int left_page=0x7f0700a6;
        public static final int login_button=0x7f0700ef;
        public static final int login_facebook=0x7f0700f2;
        public static final int login_facebook_icon=0x7f0700f3;
        public static final int login_mail=0x7f0700ed;
        public static final int login_password=0x7f0700ee;
        public static final int login_qq=0x7f0700f1;
        public static final int login_twitter=0x7f0700f4;
        public static final int login_twitter_icon=0x7f0700f5;
        public static final int logout_button=0x7f0700cc;
        public static final int margin=0x7f070005;
        public static final int menu_item_arrow=0x7f07016a;
        public static final int menu_item_icon=0x7f070169;
        public static final int menu_item_number=0x7f07016b;
        public static final int menu_item_title=0x7f07016c;
        public static final int model_list_back=0x7f070066;
        public static final int model_list_content=0x7f070067;
        public static final int model_list_item_header=0x7f07014a;
        public static final int model_list_item_name=0x7f07014c;
        public static final int model_list_item_thumb=0x7f07014b;
        public static final int normal=0x7f070001;
        public static final int notification_background=0x7f07016d;
        public static final int notification_icon=0x7f07016f;
        public static final int notification_layout=0x7f07016e;
        public static final int notification_name=0x7f070171;
        public static final int notification_title=0x7f070170;
        public static final int p_model_item_arrow=0x7f070211;
        public static final int p_model_item_header=0x7f07020f;
        public static final int p_model_item_model=0x7f070212;
        public static final int p_model_item_thumb=0x7f070210;
        public static final int p_model_left=0x7f07020d;
        public static final int p_model_list=0x7f07020e;
        public static final int p_model_title=0x7f070047;
        public static final int page_book_choose_cover_gridview=0x7f070172;
        public static final int page_cart_list_frame=0x7f070173;
        public static final int page_client_service_frame=0x7f070174;
        public static final int page_confirm_order_arrow=0x7f07017b;
        public static final int page_confirm_order_cs=0x7f070178;
        public static final int page_confirm_order_left=0x7f070176;
        public static final int page_confirm_order_list=0x7f070179;
        public static final int page_confirm_order_navi=0x7f070175;
        public static final int page_confirm_order_submit=0x7f07017a;
        public static final int page_confirm_order_title=0x7f070177;
        public static final int page_confirm_order_total_price=0x7f07017c;
        public static final int page_coupon_back=0x7f07017d;
        public static final int page_coupon_list=0x7f07017f;
        public static final int page_coupon_title=0x7f07017e;
        public static final int page_edit_text_back=0x7f070181;
        public static final int page_edit_text_input=0x7f070184;
        public static final int page_edit_text_next=0x7f070182;
        public static final int page_edit_text_title=0x7f070183;
        public static final int page_edit_text_title_bar=0x7f070180;
        public static final int page_express_detail_back=0x7f070186;
        public static final int page_express_detail_code=0x7f07018c;
        public static final int page_express_detail_content=0x7f070189;
        public static final int page_express_detail_copy=0x7f07018d;
        public static final int page_express_detail_cs=0x7f070188;
        public static final int page_express_detail_empty=0x7f07018e;
        public static final int page_express_detail_logo=0x7f07018a;
        public static final int page_express_detail_name=0x7f07018b;
        public static final int page_express_detail_title=0x7f070187;
        public static final int page_pay_bottom=0x7f070194;
        public static final int page_pay_client_pay=0x7f070197;
        public static final int page_pay_complete=0x7f07019a;
        public static final int page_pay_cs=0x7f070192;
        public static final int page_pay_left=0x7f070190;
        public static final int page_pay_list=0x7f070193;
        public static final int page_pay_navi=0x7f07018f;
        public static final int page_pay_paypal=0x7f070199;
        public static final int page_pay_price_tip=0x7f070195;
        public static final int page_pay_success_circle_progress=0x7f07019d;
        public static final int page_pay_success_complete=0x7f07019e;
        public static final int page_pay_success_content=0x7f0701a0;
        public static final int page_pay_success_home=0x7f07019b;
        public static final int page_pay_success_navi=0x7f070185;
        public static final int page_pay_success_order_detail=0x7f0701a4;
        public static final int page_pay_success_reupload=0x7f07019f;
        public static final int page_pay_success_share_order=0x7f0701a2;
        public static final int page_pay_success_sub_content=0x7f0701a1;
        public static final int page_pay_success_title=0x7f07019c;
        public static final int page_pay_title=0x7f070191;
        public static final int page_pay_total_price=0x7f070196;
        public static final int page_pay_web_pay=0x7f070198;
        public static final int page_pre_number=0x7f0701a8;
        public static final int page_pre_number_left=0x7f0701a9;
        public static final int page_pre_number_right=0x7f0701aa;
        public static final int page_pre_thumb_group=0x7f0701a5;
        public static final int page_pre_thumb_left=0x7f0701a6;
        public static final int page_pre_thumb_right=0x7f0701a7;
        public static final int page_webview_error_retry=0x7f0701b1;
        public static final int page_webview_error_txt=0x7f0701b0;
        public static final int page_webview_mask=0x7f0701af;
        public static final int page_webview_title_bar_back=0x7f0701ab;
        public static final int page_webview_title_bar_info=0x7f0701ad;
        public static final int page_webview_title_bar_logo=0x7f0701ac;
        public static final int page_webview_web=0x7f0701ae;
        public static final int pb_choose_album_arrow=0x7f0701b3;
        public static final int pb_choose_album_cover=0x7f0701b2;
        public static final int pb_choose_album_title=0x7f0701b4;
        public static final int pb_creator_back=0x7f0701b6;
        public static final int pb_creator_content=0x7f0701bb;
        public static final int pb_creator_navi=0x7f0701b5;
        public static final int pb_creator_preview=0x7f0701b9;
        public static final int pb_creator_right=0x7f0701b7;
        public static final int pb_creator_title=0x7f0701b8;
        public static final int pb_creator_toggle=0x7f0701ba;
        public static final int pb_gallery_back=0x7f070229;
        public static final int pb_gallery_count=0x7f07022d;
        public static final int pb_gallery_drag=0x7f07022c;
        public static final int pb_gallery_left_scroller=0x7f07022f;
        public static final int pb_gallery_navi=0x7f070228;
        public static final int pb_gallery_preview=0x7f07022b;
        public static final int pb_gallery_right=0x7f07022a;
        public static final int pb_gallery_right_scroller=0x7f070230;
        public static final int pb_gallery_roll=0x7f07022e;
        public static final int pb_intro_indicator=0x7f0701bf;
        public static final int pb_intro_left=0x7f0701bc;
        public static final int pb_intro_pager=0x7f0701be;
        public static final int pb_intro_title=0x7f0701bd;
        public static final int pb_preview_add=0x7f070226;
        public static final int pb_preview_add_to_cart=0x7f0701c2;
        public static final int pb_preview_back=0x7f07021d;
        public static final int pb_preview_back_first=0x7f070227;
        public static final int pb_preview_confirm=0x7f07021e;
        public static final int pb_preview_content=0x7f07021f;
        public static final int pb_preview_edit_sub=0x7f070221;
        public static final int pb_preview_edit_title=0x7f070222;
        public static final int pb_preview_flip_tip=0x7f070223;
        public static final int pb_preview_flipview=0x7f070220;
        public static final int pb_preview_help=0x7f0701c4;
        public static final int pb_preview_left=0x7f0701c1;
        public static final int pb_preview_navi=0x7f0701c0;
        public static final int pb_preview_random=0x7f070224;
        public static final int pb_preview_right=0x7f070225;
        public static final int pb_preview_tip_cart=0x7f0701c6;
        public static final int pb_preview_tip_changecover=0x7f0701c7;
        public static final int pb_preview_tip_changephoto=0x7f0701c9;
        public static final int pb_preview_tip_shuffle=0x7f0701c8;
        public static final int pb_preview_tip_view=0x7f0701c5;
        public static final int pb_preview_title=0x7f0701c3;
        public static final int pc_preview_back=0x7f070232;
        public static final int pc_preview_buttons=0x7f070235;
        public static final int pc_preview_change=0x7f070237;
        public static final int pc_preview_edit=0x7f070236;
        public static final int pc_preview_image=0x7f070238;
        public static final int pc_preview_list=0x7f070234;
        public static final int pc_preview_navi=0x7f070231;
        public static final int pc_preview_right=0x7f070233;
        public static final int pc_selector_back=0x7f07023a;
        public static final int pc_selector_count=0x7f07023c;
        public static final int pc_selector_navi=0x7f070239;
        public static final int pc_selector_right=0x7f07023b;
        public static final int pc_selector_roll=0x7f07023d;
        public static final int phone_case_thumb_select=0x7f070133;
        public static final int phone_case_thumbnail=0x7f070132;
        public static final int phone_creator_add_text=0x7f0701fb;
        public static final int phone_creator_add_title=0x7f070200;
        public static final int phone_creator_add_title_text=0x7f070201;
        public static final int phone_creator_bottom=0x7f0701f9;
        public static final int phone_creator_cases=0x7f070208;
        public static final int phone_creator_import_icon=0x7f0701fc;
        public static final int phone_creator_info=0x7f07020c;
        public static final int phone_creator_left=0x7f0701f6;
        public static final int phone_creator_navi=0x7f0701f5;
        public static final int phone_creator_preview=0x7f070209;
        public static final int phone_creator_preview_case=0x7f07020a;
        public static final int phone_creator_preview_mask=0x7f07020b;
        public static final int phone_creator_right=0x7f0701f8;
        public static final int phone_creator_select_photos=0x7f0701fa;
        public static final int phone_creator_shuffle=0x7f0701fd;
        public static final int phone_creator_shuffle_icon=0x7f0701ff;
        public static final int phone_creator_shuffle_text=0x7f0701fe;
        public static final int phone_creator_tab=0x7f070205;
        public static final int phone_creator_tab_custom=0x7f070207;
        public static final int phone_creator_tab_designer=0x7f070206;
        public static final int phone_creator_title=0x7f0701f7;
        public static final int phone_creator_title_icon=0x7f070202;
        public static final int phone_creator_type=0x7f070203;
        public static final int phone_creator_type_text=0x7f070204;
        public static final int phone_editor_black=0x7f0701f0;
        public static final int phone_editor_clear=0x7f0701ed;
        public static final int phone_editor_color=0x7f0701ee;
        public static final int phone_editor_count=0x7f0701ea;
        public static final int phone_editor_edit=0x7f0701ec;
        public static final int phone_editor_frame=0x7f0701eb;
        public static final int phone_editor_left=0x7f0701e7;
        public static final int phone_editor_navi=0x7f0701e6;
        public static final int phone_editor_right=0x7f0701e9;
        public static final int phone_editor_title=0x7f0701e8;
        public static final int phone_editor_white=0x7f0701ef;
        public static final int phone_type_item_selected=0x7f070215;
        public static final int phone_type_item_title=0x7f070214;
        public static final int phone_type_left=0x7f070217;
        public static final int phone_type_list=0x7f070219;
        public static final int phone_type_navi=0x7f070216;
        public static final int phone_type_preview=0x7f070213;
        public static final int phone_type_title=0x7f070218;
        public static final int photo_crop_cancel=0x7f07023f;
        public static final int photo_crop_done=0x7f070240;
        public static final int photo_crop_load=0x7f070244;
        public static final int photo_crop_main=0x7f070242;
        public static final int photo_crop_mirror=0x7f070245;
        public static final int photo_crop_navi=0x7f07023e;
        public static final int photo_crop_rotate=0x7f070246;
        public static final int photo_crop_title=0x7f070241;
        public static final int photo_crop_tool=0x7f070243;
        public static final int photo_select_gallery=0x7f070248;
        public static final int photo_select_left=0x7f070247;
        public static final int photo_selector_gallery=0x7f07024d;
        public static final int photo_selector_left=0x7f07024a;
        public static final int photo_selector_navi=0x7f070249;
        public static final int photo_selector_right=0x7f07024c;
        public static final int photo_selector_title=0x7f07024b;
        public static final int right=0x7f070004;
        public static final int right_page=0x7f0700a8;
        public static final int selected_view=0x7f070007;
        public static final int signup_button=0x7f0700f0;
        public static final int signup_left=0x7f07024f;
        public static final int signup_mail=0x7f070251;
        public static final int signup_navi=0x7f07024e;
        public static final int signup_passwd=0x7f070252;
        public static final int signup_passwd_confirm=0x7f070253;
        public static final int signup_title=0x7f070250;
        public static final int text=0x7f0701f4;
        public static final int textView2=0x7f0701a3;
        public static final int update_notification_progressbar=0x7f070088;
        public static final int update_notification_progressblock=0x7f070087;
        public static final int update_notification_progresstext=0x7f070086;
        public static final int user_name_input=0x7f07009e;
        public static final int user_name_text=0x7f07009d;
        public static final int view_follower_avatar=0x7f070259;
        public static final int view_follower_frame=0x7f070258;
        public static final int view_follower_name=0x7f07025a;
        public static final int view_follower_selected=0x7f07025b;
        public static final int view_intro_discount_price=0x7f070262;
        public static final int view_intro_discount_price_txt=0x7f070261;
        public static final int view_intro_image=0x7f07025c;
        public static final int view_intro_order_count=0x7f07025d;
        public static final int view_intro_origin_price=0x7f070260;
        public static final int view_intro_origin_price_txt=0x7f07025f;
        public static final int view_intro_start_create=0x7f07025e;
        public static final int widget_book_preview_cover=0x7f07026b;
        public static final int widget_book_preview_end_page=0x7f070264;
        public static final int widget_book_preview_left=0x7f070263;
        public static final int widget_book_preview_left_add_photo=0x7f070267;
        public static final int widget_book_preview_left_add_text=0x7f070268;
        public static final int widget_book_preview_left_delete_page=0x7f070269;
        public static final int widget_book_preview_left_img=0x7f070265;
        public static final int widget_book_preview_left_tool=0x7f070266;
        public static final int widget_book_preview_right=0x7f07026a;
        public static final int widget_book_preview_right_add_photo=0x7f07026e;
        public static final int widget_book_preview_right_add_text=0x7f07026f;
        public static final int widget_book_preview_right_delete_page=0x7f070270;
        public static final int widget_book_preview_right_img=0x7f07026c;
        public static final int widget_book_preview_right_tool=0x7f07026d;
        public static final int widget_book_view_line=0x7f070271;
        public static final int widget_color_picker_cyan=0x7f070276;
        public static final int widget_color_picker_green=0x7f070275;
        public static final int widget_color_picker_purple=0x7f070277;
        public static final int widget_color_picker_red=0x7f070273;
        public static final int widget_color_picker_yellow=0x7f070274;
        public static final int widget_simple_book_view_line=0x7f070272;
    }
    public static final class layout {
        public static final int activity_auth=0x7f030000;
        public static final int activity_calendar=0x7f030001;
        public static final int activity_calendar_picker=0x7f030002;
        public static final int activity_case=0x7f030003;
        public static final int activity_case_detail=0x7f030004;
        public static final int activity_case_info=0x7f030005;
        public static final int activity_case_list=0x7f030006;
        public static final int activity_case_model_chooser=0x7f030007;
        public static final int activity_case_style_chooser=0x7f030008;
        public static final int activity_followlist=0x7f030009;
        public static final int activity_gallery=0x7f03000a;
        public static final int activity_input=0x7f03000b;
        public static final int activity_model_list=0x7f03000c;
        public static final int activity_test=0x7f03000d;
        public static final int address=0x7f03000e;
        public static final int address_edit=0x7f03000f;
        public static final int address_item=0x7f030010;
        public static final int app_download_notification=0x7f030011;
        public static final int bind=0x7f030012;
        public static final int content_editor=0x7f030013;
        public static final int crop_image_view=0x7f030014;
        public static final int dialog_address=0x7f030015;
        public static final int dialog_username=0x7f030016;
        public static final int dlg_choose_city=0x7f030017;
        public static final int dlg_circle_progress_bar=0x7f030018;
        public static final int dlg_coupon_input=0x7f030019;
        public static final int dlg_edit_photo_text=0x7f03001a;
        public static final int flip_page_view=0x7f03001b;
        public static final int footer_cart_list=0x7f03001c;
        public static final int footer_confirm_order_list=0x7f03001d;
        public static final int frag_facebook=0x7f03001e;
        public static final int frag_gallery=0x7f03001f;
        public static final int frag_instagram=0x7f030020;
        public static final int frag_viewpager=0x7f030021;
        public static final int fragment_account=0x7f030022;
        public static final int fragment_cart=0x7f030023;
        public static final int fragment_client_service=0x7f030024;
        public static final int fragment_coupon=0x7f030025;
        public static final int fragment_draft=0x7f030026;
        public static final int fragment_home=0x7f030027;
        public static final int fragment_hsticker_picker=0x7f030028;
        public static final int fragment_login=0x7f030029;
        public static final int fragment_order=0x7f03002a;
        public static final int fragment_paying=0x7f03002b;
        public static final int fragment_vsticker_picker=0x7f03002c;
        public static final int header_address=0x7f03002d;
        public static final int header_coupon=0x7f03002e;
        public static final int header_coupon_item=0x7f03002f;
        public static final int home_frame=0x7f030030;
        public static final int item_album_set=0x7f030031;
        public static final int item_book_cover=0x7f030032;
        public static final int item_cart_list=0x7f030033;
        public static final int item_case_model_cell=0x7f030034;
        public static final int item_case_model_header=0x7f030035;
        public static final int item_case_style=0x7f030036;
        public static final int item_case_type=0x7f030037;
        public static final int item_categroy=0x7f030038;
        public static final int item_coupon=0x7f030039;
        public static final int item_designer_case=0x7f03003a;
        public static final int item_draft_list=0x7f03003b;
        public static final int item_express=0x7f03003c;
        public static final int item_gallery_preview=0x7f03003d;
        public static final int item_model_list=0x7f03003e;
        public static final int item_order=0x7f03003f;
        public static final int item_order_product=0x7f030040;
        public static final int item_paying_order=0x7f030041;
        public static final int item_photo=0x7f030042;
        public static final int item_sub_order=0x7f030043;
        public static final int menu_item=0x7f030044;
        public static final int notification=0x7f030045;
        public static final int page_book_choose_cover=0x7f030046;
        public static final int page_cart_list=0x7f030047;
        public static final int page_client_service=0x7f030048;
        public static final int page_confirm_order=0x7f030049;
        public static final int page_coupon_list=0x7f03004a;
        public static final int page_edit_text=0x7f03004b;
        public static final int page_express_detail=0x7f03004c;
        public static final int page_pay=0x7f03004d;
        public static final int page_pay_success=0x7f03004e;
        public static final int page_preview=0x7f03004f;
        public static final int page_webview=0x7f030050;
        public static final int pb_choose_album_item=0x7f030051;
        public static final int pb_creator=0x7f030052;
        public static final int pb_intro=0x7f030053;
        public static final int pb_preview=0x7f030054;
        public static final int pb_preview_flip=0x7f030055;
        public static final int phone_case_detail=0x7f030056;
        public static final int phone_case_editor=0x7f030057;
        public static final int phone_case_selector=0x7f030058;
        public static final int phone_case_toast=0x7f030059;
        public static final int phone_creator=0x7f03005a;
        public static final int phone_model_selector=0x7f03005b;
        public static final int phone_model_selector_item=0x7f03005c;
        public static final int phone_text_editor=0x7f03005d;
        public static final int phone_type_item=0x7f03005e;
        public static final int phone_type_selector=0x7f03005f;
        public static final int photo_book_cover=0x7f030060;
        public static final int photo_book_preview=0x7f030061;
        public static final int photo_book_selector=0x7f030062;
        public static final int photo_card_preview=0x7f030063;
        public static final int photo_card_preview_item=0x7f030064;
        public static final int photo_card_selector=0x7f030065;
        public static final int photo_crop=0x7f030066;
        public static final int photo_select=0x7f030067;
        public static final int photo_selector=0x7f030068;
        public static final int signup=0x7f030069;
        public static final int stub_activity_gallery=0x7f03006a;
        public static final int stub_instagram_fragment=0x7f03006b;
        public static final int view_follower=0x7f03006c;
        public static final int view_intro=0x7f03006d;
        public static final int view_shareto=0x7f03006e;
        public static final int widget_book_view=0x7f03006f;
        public static final int widget_color_picker=0x7f030070;
    }
    public static final class string {
        public static final int Cancel=0x7f080147;
        public static final int Ensure=0x7f080146;
        public static final int add_title=0x7f0800b2;
        public static final int address_add=0x7f080096;
        public static final int address_add_title=0x7f080097;
        public static final int address_city=0x7f080160;
        public static final int address_edit_title=0x7f080098;
        public static final int address_empty_warnning=0x7f08009b;
        public static final int address_manage=0x7f080091;
        public static final int address_picker_title=0x7f08015e;
        public static final int address_province=0x7f08015f;
        public static final int address_title=0x7f080095;
        public static final int address_zone=0x7f080161;
        public static final int ali_pay_fail=0x7f08014a;
        public static final int ali_pay_ing=0x7f080143;
        public static final int ali_pay_success=0x7f080149;
        public static final int app_name=0x7f080029;
        public static final int arp=0x7f080020;
        public static final int at_selected=0x7f080170;
        public static final int at_title=0x7f08016f;
        public static final int aug=0x7f080024;
        public static final int auth_failed=0x7f08000f;
        public static final int bind_baidu=0x7f08008f;
        public static final int bind_cloud_album=0x7f080094;
        public static final int bind_error=0x7f08009d;
        public static final int bind_flickr=0x7f08008e;
        public static final int bind_qq=0x7f08008d;
        public static final int bind_sync_account=0x7f080093;
        public static final int bind_tips=0x7f080090;
        public static final int bind_title=0x7f08008a;
        public static final int binded=0x7f08008b;
        public static final int calendar_change_date=0x7f08001b;
        public static final int cart_add_fail=0x7f080119;
        public static final int cart_book_page_count=0x7f08011a;
        public static final int cart_card_page_count=0x7f08011b;
        public static final int cart_list_title=0x7f080113;
        public static final int cart_no_product_tip=0x7f080120;
        public static final int cart_order_submit=0x7f080114;
        public static final int cart_photobook_add_ing=0x7f080116;
        public static final int cart_photocard_add_ing=0x7f080117;
        public static final int cart_photocell_add_ing=0x7f080118;
        public static final int cart_query_price_ing=0x7f08011c;
        public static final int cart_remove=0x7f080115;
        public static final int cart_share=0x7f080121;
        public static final int cart_sum_default=0x7f08011e;
        public static final int cart_sum_tip=0x7f08011f;
        public static final int cart_sum_tip_default=0x7f08011d;
        public static final int case_category=0x7f080001;
        public static final int case_category_all=0x7f080003;
        public static final int case_list_title=0x7f080002;
        public static final int case_not_complate=0x7f0800c1;
        public static final int case_title=0x7f0800ba;
        public static final int case_toast=0x7f0800c2;
        public static final int check_sign_failed=0x7f080148;
        public static final int client_service_step1=0x7f080164;
        public static final int client_service_step2=0x7f080165;
        public static final int client_service_step3=0x7f080166;
        public static final int client_service_tip=0x7f080163;
        public static final int client_service_weichat=0x7f080162;
        public static final int common_about=0x7f08005a;
        public static final int common_add_to_cart=0x7f080030;
        public static final int common_address=0x7f08004b;
        public static final int common_all_choose=0x7f08004c;
        public static final int common_apple_device=0x7f08005f;
        public static final int common_auth_error=0x7f080050;
        public static final int common_back=0x7f080035;
        public static final int common_baidu=0x7f080042;
        public static final int common_cancel=0x7f08002d;
        public static final int common_cancel_hint=0x7f08002c;
        public static final int common_case_story=0x7f08005d;
        public static final int common_city=0x7f080049;
        public static final int common_complete=0x7f08002e;
        public static final int common_confirm=0x7f08002b;
        public static final int common_customer_service=0x7f080053;
        public static final int common_default_city=0x7f080048;
        public static final int common_delete=0x7f080034;
        public static final int common_designer_name=0x7f08005e;
        public static final int common_detail=0x7f08004a;
        public static final int common_double_price=0x7f080055;
        public static final int common_edit=0x7f080031;
        public static final int common_facebook=0x7f080043;
        public static final int common_flickr=0x7f080041;
        public static final int common_hint=0x7f08002a;
        public static final int common_instgram=0x7f080045;
        public static final int common_loading=0x7f080039;
        public static final int common_logout=0x7f08003c;
        public static final int common_mail_hint=0x7f08003a;
        public static final int common_main=0x7f080033;
        public static final int common_more_info=0x7f080061;
        public static final int common_need_login=0x7f08005b;
        public static final int common_network_error=0x7f08004f;
        public static final int common_nextstep=0x7f080038;
        public static final int common_now=0x7f08005c;
        public static final int common_passwd_hint=0x7f08003b;
        public static final int common_prestep=0x7f080037;
        public static final int common_preview=0x7f08002f;
        public static final int common_price=0x7f080054;
        public static final int common_qq=0x7f08003f;
        public static final int common_qzone=0x7f080040;
        public static final int common_recipient=0x7f080046;
        public static final int common_remove_ing=0x7f08004d;
        public static final int common_retry=0x7f080032;
        public static final int common_select_photo=0x7f080057;
        public static final int common_selected=0x7f080036;
        public static final int common_server_error=0x7f08004e;
        public static final int common_share=0x7f080056;
        public static final int common_start_make=0x7f08003d;
        public static final int common_sumsung_device=0x7f080060;
        public static final int common_tel=0x7f080047;
        public static final int common_twitter=0x7f080044;
        public static final int common_unknown_error=0x7f080051;
        public static final int common_update_content=0x7f080059;
        public static final int common_update_title=0x7f080058;
        public static final int common_updating=0x7f080052;
        public static final int common_weibo=0x7f08003e;
        public static final int confirm_choose_address=0x7f080126;
        public static final int confirm_choose_address_tip=0x7f080127;
        public static final int confirm_install=0x7f080145;
        public static final int confirm_install_hint=0x7f080144;
        public static final int confirm_order_create_ing=0x7f080128;
        public static final int confirm_order_express=0x7f080125;
        public static final int confirm_order_price_tip=0x7f080124;
        public static final int confirm_order_submit=0x7f080123;
        public static final int confirm_order_title=0x7f080122;
        public static final int confirm_remove_account=0x7f08009c;
        public static final int content_edit=0x7f0800a1;
        public static final int content_edit_hint=0x7f0800a4;
        public static final int content_title=0x7f0800a2;
        public static final int content_title_format=0x7f0800a3;
        public static final int coupon_invalidate=0x7f0800f1;
        public static final int coupon_item_name=0x7f0800f7;
        public static final int coupon_list_desc=0x7f0800ee;
        public static final int coupon_manage=0x7f080092;
        public static final int coupon_not_belong=0x7f0800f6;
        public static final int coupon_not_exist=0x7f0800f0;
        public static final int coupon_over_limit=0x7f0800f2;
        public static final int coupon_title=0x7f080076;
        public static final int coupon_use_success=0x7f0800ef;
        public static final int coupon_wrong_app=0x7f0800f5;
        public static final int coupon_wrong_product=0x7f0800f4;
        public static final int coupon_wrong_time=0x7f0800f3;
        public static final int cover=0x7f08001c;
        public static final int custom_case=0x7f0800bb;
        public static final int custom_text=0x7f0800bc;
        public static final int custom_text_hint=0x7f0800bd;
        public static final int date_picker_title=0x7f080017;
        public static final int dec=0x7f080028;
        public static final int desc=0x7f080004;
        public static final int design_case=0x7f0800b9;
        public static final int design_intro=0x7f0800c3;
        public static final int designer_case_failed_cart=0x7f0801c4;
        public static final int designer_case_info_color=0x7f0801c3;
        public static final int designer_case_info_material=0x7f0801c2;
        public static final int designer_case_info_other=0x7f0801c1;
        public static final int designer_case_info_title=0x7f0801c0;
        public static final int designer_reload=0x7f0801bf;
        public static final int dialog_username_title=0x7f080089;
        public static final int done=0x7f080009;
        public static final int douban=0x7f0801a5;
        public static final int download_downloading=0x7f0800f8;
        public static final int download_sdcard_error=0x7f0800f9;
        public static final int draft_card_count=0x7f08010e;
        public static final int draft_list_edit=0x7f08010c;
        public static final int draft_list_title=0x7f08010b;
        public static final int draft_no_save_quit=0x7f080111;
        public static final int draft_photo_count=0x7f08010d;
        public static final int draft_save_ing=0x7f080112;
        public static final int draft_save_quit=0x7f080110;
        public static final int draft_save_tip=0x7f08010f;
        public static final int dropbox=0x7f0801b0;
        public static final int editor_color_black=0x7f0800c0;
        public static final int editor_color_title=0x7f0800be;
        public static final int editor_color_white=0x7f0800bf;
        public static final int email=0x7f0801a1;
        public static final int email_syntax_error=0x7f080085;
        public static final int email_used_error=0x7f080084;
        public static final int empty_address=0x7f0801bb;
        public static final int empty_cart=0x7f0801b7;
        public static final int empty_coupon=0x7f0801ba;
        public static final int empty_draft=0x7f0801b6;
        public static final int empty_paid=0x7f0801b9;
        public static final int empty_paying=0x7f0801b8;
        public static final int error_server_exception=0x7f080062;
        public static final int evernote=0x7f0801a7;
        public static final int exit=0x7f080005;
        public static final int exit_draft_dialog=0x7f0800a5;
        public static final int express_code=0x7f080168;
        public static final int express_copy_code=0x7f080169;
        public static final int express_copy_code_tip=0x7f08016b;
        public static final int express_data_empty=0x7f08016c;
        public static final int express_title=0x7f080167;
        public static final int express_track=0x7f08016a;
        public static final int facebook=0x7f08019d;
        public static final int facebook_login_button=0x7f08000e;
        public static final int facebook_login_title=0x7f08000d;
        public static final int facebook_unbind_error=0x7f08009f;
        public static final int feb=0x7f08001e;
        public static final int feedback_content_1=0x7f0801c6;
        public static final int feedback_content_2=0x7f0801c7;
        public static final int feedback_content_3=0x7f0801c8;
        public static final int feedback_content_4=0x7f0801c9;
        public static final int feedback_content_5=0x7f0801ca;
        public static final int feedback_title=0x7f0801c5;
        public static final int flickr=0x7f0801ae;
        public static final int foursquare=0x7f0801aa;
        public static final int from=0x7f080019;
        public static final int get_pay_token_fail=0x7f080132;
        public static final int get_pay_token_ing=0x7f080131;
        public static final int google_plus_client_inavailable=0x7f080192;
        public static final int googleplus=0x7f0801a9;
        public static final int hard_full=0x7f0800b8;
        public static final int home_page_title=0x7f0801cc;
        public static final int import_photos=0x7f0800b4;
        public static final int instagram=0x7f0801b2;
        public static final int instagram_client_inavailable=0x7f080195;
        public static final int instagram_login_button=0x7f08000c;
        public static final int instagram_login_title=0x7f08000b;
        public static final int is_save_draft=0x7f080007;
        public static final int jan=0x7f08001d;
        public static final int jul=0x7f080023;
        public static final int jun=0x7f080022;
        public static final int kaixin=0x7f0801a0;
        public static final int linkedin=0x7f0801a8;
        public static final int loading_photos=0x7f080015;
        public static final int loading_preview=0x7f0800a6;
        public static final int login_error=0x7f080081;
        public static final int login_failed=0x7f080080;
        public static final int login_login_facebook=0x7f08007a;
        public static final int login_login_qq=0x7f080079;
        public static final int login_login_twitter=0x7f08007b;
        public static final int login_login_vimi=0x7f080077;
        public static final int login_progress=0x7f08007c;
        public static final int login_signup_btn=0x7f080078;
        public static final int login_title=0x7f080075;
        public static final int mail_empty_warning=0x7f08007d;
        public static final int mail_format_error=0x7f08007f;
        public static final int make_design_phone_shell=0x7f080073;
        public static final int make_photo_book=0x7f08006f;
        public static final int make_photo_card=0x7f080072;
        public static final int make_photo_case=0x7f080070;
        public static final int make_photo_simple_book=0x7f080071;
        public static final int mar=0x7f08001f;
        public static final int market_channel=0x7f080000;
        public static final int may=0x7f080021;
        public static final int menu_about=0x7f08006e;
        public static final int menu_account=0x7f08006b;
        public static final int menu_cart=0x7f080067;
        public static final int menu_client_service=0x7f08006c;
        public static final int menu_coupon=0x7f08006d;
        public static final int menu_draft=0x7f080066;
        public static final int menu_home=0x7f080065;
        public static final int menu_login=0x7f08006a;
        public static final int menu_order=0x7f080069;
        public static final int menu_paying=0x7f080068;
        public static final int model_list_header=0x7f080011;
        public static final int model_list_title=0x7f080010;
        public static final int neteasemicroblog=0x7f0801a4;
        public static final int next=0x7f080008;
        public static final int nov=0x7f080027;
        public static final int oct=0x7f080026;
        public static final int order_cancel=0x7f080152;
        public static final int order_cancel_fail=0x7f080154;
        public static final int order_cancel_success=0x7f080153;
        public static final int order_copy_id=0x7f08014f;
        public static final int order_copy_orderid=0x7f080155;
        public static final int order_data_error=0x7f0801cd;
        public static final int order_id=0x7f08014e;
        public static final int order_pay=0x7f080151;
        public static final int order_pay_time=0x7f08015c;
        public static final int order_photo_upload_complete=0x7f080159;
        public static final int order_photo_uploading=0x7f080157;
        public static final int order_photo_uploading_with_progress=0x7f080158;
        public static final int order_price_tip=0x7f080150;
        public static final int order_processing=0x7f08015a;
        public static final int order_share=0x7f08015d;
        public static final int order_show_express=0x7f080156;
        public static final int order_unrecoverable_error=0x7f08015b;
        public static final int passwd_confirm_error=0x7f080082;
        public static final int passwd_empty_warning=0x7f08007e;
        public static final int pay_choose_coupon=0x7f080136;
        public static final int pay_client=0x7f08012b;
        public static final int pay_client_tip=0x7f08012c;
        public static final int pay_free_complete=0x7f080141;
        public static final int pay_input_coupon=0x7f080134;
        public static final int pay_input_coupon_title=0x7f080135;
        public static final int pay_paypal=0x7f08012f;
        public static final int pay_paypal_tip=0x7f080130;
        public static final int pay_photo_reupload=0x7f08013e;
        public static final int pay_photo_upload_fail=0x7f08013f;
        public static final int pay_photo_upload_ing=0x7f08013c;
        public static final int pay_photo_upload_success=0x7f08013d;
        public static final int pay_photo_wait_for_upload=0x7f080140;
        public static final int pay_share_order=0x7f080139;
        public static final int pay_show_order_detail=0x7f08013a;
        public static final int pay_success_content=0x7f08013b;
        public static final int pay_success_title=0x7f080137;
        public static final int pay_title=0x7f080129;
        public static final int pay_total_price_tip=0x7f08012a;
        public static final int pay_upload_success_title=0x7f080138;
        public static final int pay_use_coupon=0x7f080133;
        public static final int pay_web=0x7f08012d;
        public static final int pay_web_tip=0x7f08012e;
        public static final int paying_service=0x7f080074;
        public static final int pb_add_desc=0x7f0800d7;
        public static final int pb_add_page_max_limit=0x7f0800ed;
        public static final int pb_change_cover_photo_tip=0x7f0800db;
        public static final int pb_choose_cover=0x7f0800aa;
        public static final int pb_choose_default_tip=0x7f0800c9;
        public static final int pb_choose_enough=0x7f0800cb;
        public static final int pb_choose_limit_exceed=0x7f0800c8;
        public static final int pb_choose_navi_left=0x7f0800c4;
        public static final int pb_choose_navi_right=0x7f0800c5;
        public static final int pb_choose_navi_title_album=0x7f0800c6;
        public static final int pb_choose_navi_title_photos=0x7f0800c7;
        public static final int pb_choose_not_enough=0x7f0800ca;
        public static final int pb_choose_photo=0x7f0800ab;
        public static final int pb_choosed_count=0x7f0800e2;
        public static final int pb_confirm_order=0x7f0800da;
        public static final int pb_count_max=0x7f0800cc;
        public static final int pb_cover_right=0x7f0800ce;
        public static final int pb_cover_sub_title_empty_hint=0x7f0800e4;
        public static final int pb_cover_sub_title_title=0x7f0800ea;
        public static final int pb_cover_title=0x7f0800cd;
        public static final int pb_cover_title_empty_hint=0x7f0800e3;
        public static final int pb_cover_title_title=0x7f0800e9;
        public static final int pb_create_preview_fail=0x7f0800e0;
        public static final int pb_create_preview_page_ing=0x7f0800df;
        public static final int pb_delete_page_min_limit=0x7f0800ec;
        public static final int pb_delete_page_tip=0x7f0800eb;
        public static final int pb_edit_desc=0x7f0800d8;
        public static final int pb_edit_first_page=0x7f0800d6;
        public static final int pb_edit_sub_title=0x7f0800d5;
        public static final int pb_edit_title=0x7f0800d4;
        public static final int pb_empty_page_main_tip=0x7f0800dc;
        public static final int pb_empty_page_sub_tip=0x7f0800dd;
        public static final int pb_intro_discount_price=0x7f0800a8;
        public static final int pb_intro_order_count=0x7f0800a9;
        public static final int pb_intro_origin_price=0x7f0800a7;
        public static final int pb_load_preview_pic_ing=0x7f0800de;
        public static final int pb_main_title=0x7f0800d2;
        public static final int pb_page_edit_text_title=0x7f0800e7;
        public static final int pb_page_text_empty_hint=0x7f0800e6;
        public static final int pb_preview_add_photo=0x7f0800d0;
        public static final int pb_preview_back_first=0x7f0800d1;
        public static final int pb_preview_tip_flip=0x7f0800cf;
        public static final int pb_refresh_preview_ing=0x7f0800e1;
        public static final int pb_remove_photo=0x7f0800d9;
        public static final int pb_sub_title=0x7f0800d3;
        public static final int pb_title_page_empty_hint=0x7f0800e5;
        public static final int pb_title_page_title=0x7f0800e8;
        public static final int pc_default_tip=0x7f0800ad;
        public static final int pc_preview=0x7f0800ac;
        public static final int pc_preview_change=0x7f0800af;
        public static final int pc_preview_edit=0x7f0800ae;
        public static final int phone_case_failed_add_to_cart=0x7f080016;
        public static final int phone_case_import=0x7f080012;
        public static final int phone_case_shuffle=0x7f080013;
        public static final int phone_case_type=0x7f080014;
        public static final int photo_crop_editing=0x7f0801bd;
        public static final int photo_crop_fail=0x7f0801be;
        public static final int photo_crop_loading=0x7f0801bc;
        public static final int pinterest=0x7f0801ad;
        public static final int pinterest_client_inavailable=0x7f080194;
        public static final int preview=0x7f080018;
        public static final int preview_title_format=0x7f08000a;
        public static final int qq=0x7f0801ab;
        public static final int qq_client_inavailable=0x7f080193;
        public static final int qq_unbind_error=0x7f08009e;
        public static final int qzone=0x7f080199;
        public static final int recipient_empty_warnning=0x7f080099;
        public static final int remote_call_failed=0x7f080142;
        public static final int renren=0x7f08019f;
        public static final int same_photo_error=0x7f08010a;
        public static final int save_draft=0x7f080006;
        public static final int select_case=0x7f0800b3;
        public static final int select_case_title=0x7f0800b5;
        public static final int select_phone_model=0x7f0800b0;
        public static final int send_mail_chooser_title=0x7f080064;
        public static final int sept=0x7f080025;
        public static final int service_app_label=0x7f08014b;
        public static final int service_notification_content=0x7f08014d;
        public static final int service_notification_title=0x7f08014c;
        public static final int share=0x7f08016e;
        public static final int share_coupon_cash_content=0x7f080179;
        public static final int share_coupon_cash_qzonecomment=0x7f080181;
        public static final int share_coupon_cash_weixin=0x7f080186;
        public static final int share_coupon_discount_content=0x7f080178;
        public static final int share_coupon_discount_qzonecomment=0x7f080180;
        public static final int share_coupon_discount_weixin=0x7f080185;
        public static final int share_coupon_express_content=0x7f08017a;
        public static final int share_coupon_express_qzonecomment=0x7f080182;
        public static final int share_coupon_express_weixin=0x7f080187;
        public static final int share_coupon_qzonedescription=0x7f080184;
        public static final int share_coupon_qzonetitle=0x7f080183;
        public static final int share_coupon_title_weixin=0x7f080188;
        public static final int share_disallow=0x7f08018d;
        public static final int share_empty_hint=0x7f08018a;
        public static final int share_error=0x7f080173;
        public static final int share_guide=0x7f08018c;
        public static final int share_ing=0x7f080172;
        public static final int share_max_length_tip=0x7f08018b;
        public static final int share_order_book_content=0x7f080177;
        public static final int share_order_book_qzonecomment=0x7f08017d;
        public static final int share_order_card_content=0x7f080175;
        public static final int share_order_card_qzonecomment=0x7f08017b;
        public static final int share_order_case_content=0x7f080176;
        public static final int share_order_case_qzonecomment=0x7f08017c;
        public static final int share_order_qzonedescription=0x7f08017f;
        public static final int share_order_qzonetitle=0x7f08017e;
        public static final int share_order_title=0x7f080174;
        public static final int share_order_title_weixin=0x7f080189;
        public static final int share_success=0x7f080171;
        public static final int share_title=0x7f08016d;
        public static final int share_to_qzone=0x7f0801b5;
        public static final int shortmessage=0x7f0801a2;
        public static final int shuffle_photos=0x7f0800b1;
        public static final int signup_confirm=0x7f080088;
        public static final int signup_passwd_confirm_hint=0x7f080087;
        public static final int signup_progress=0x7f080083;
        public static final int signup_title=0x7f080086;
        public static final int sinaweibo=0x7f080197;
        public static final int soft_black=0x7f0800b6;
        public static final int soft_white=0x7f0800b7;
        public static final int sohumicroblog=0x7f0801a3;
        public static final int sohusuishenkan=0x7f0801ac;
        public static final int tel_empty_warnning=0x7f08009a;
        public static final int tencentweibo=0x7f080198;
        public static final int to=0x7f08001a;
        public static final int tumblr=0x7f0801af;
        public static final int twitter=0x7f08019e;
        public static final int twitter_unbind_error=0x7f0800a0;
        public static final int unbind=0x7f08008c;
        public static final int update_alert=0x7f0801cb;
        public static final int vimicard_change_photo=0x7f080100;
        public static final int vimicard_choose_album=0x7f0800fe;
        public static final int vimicard_choose_photo=0x7f0800ff;
        public static final int vimicard_choose_photo_tip=0x7f0800fb;
        public static final int vimicard_edit_photo_small=0x7f080103;
        public static final int vimicard_edit_photo_text_hint=0x7f080108;
        public static final int vimicard_edit_photo_text_title=0x7f080109;
        public static final int vimicard_generate_photo_fail=0x7f080102;
        public static final int vimicard_generate_photo_ing=0x7f080101;
        public static final int vimicard_photo_count_max_limit=0x7f0800fc;
        public static final int vimicard_photo_count_min_limit=0x7f0800fd;
        public static final int vimicard_preview=0x7f0800fa;
        public static final int vimicard_priview_tool_change_photo=0x7f080104;
        public static final int vimicard_priview_tool_edit_photo=0x7f080106;
        public static final int vimicard_priview_tool_edit_photo_submit=0x7f080105;
        public static final int vimicard_priview_tool_edit_text=0x7f080107;
        public static final int vkontakte=0x7f0801b1;
        public static final int website=0x7f08018f;
        public static final int webview_open_link_failure=0x7f080063;
        public static final int wechat=0x7f08019a;
        public static final int wechat_client_inavailable=0x7f080191;
        public static final int wechatfavorite=0x7f08019c;
        public static final int wechatmoments=0x7f08019b;
        public static final int weibo_oauth_regiseter=0x7f08018e;
        public static final int weibo_upload_content=0x7f080190;
        public static final int yixin=0x7f0801b3;
        public static final int yixin_client_inavailable=0x7f080196;
        public static final int yixinmoments=0x7f0801b4;
        public static final int youdao=0x7f0801a6;
    }
    public static final class styleable {
        public static final int[] AbsHListView = { 0x010100fb, 0x010100fc, 0x010100fe, 0x01010101, 0x0101012b, 0x01010231, 0x7f01000a, 0x7f01000b };
        /** <p>This symbol is the offset where the {@link android.R.attr#listSelector}
  attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name android:listSelector
         */
        public static final int AbsHListView_android_listSelector = 0;
        /** <p>This symbol is the offset where the {@link android.R.attr#drawSelectorOnTop}
  attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name android:drawSelectorOnTop
         */
        public static final int AbsHListView_android_drawSelectorOnTop = 1;
        /** <p>This symbol is the offset where the {@link android.R.attr#scrollingCache}
  attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name android:scrollingCache
         */
        public static final int AbsHListView_android_scrollingCache = 2;
        /** <p>This symbol is the offset where the {@link android.R.attr#cacheColorHint}
  attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name android:cacheColorHint
         */
        public static final int AbsHListView_android_cacheColorHint = 3;
        /** <p>This symbol is the offset where the {@link android.R.attr#choiceMode}
  attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name android:choiceMode
         */
        public static final int AbsHListView_android_choiceMode = 4;
        /** <p>This symbol is the offset where the {@link android.R.attr#smoothScrollbar}
  attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name android:smoothScrollbar
         */
        public static final int AbsHListView_android_smoothScrollbar = 5;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#stackFromRight}
  attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name com.callarel.vimi:stackFromRight
         */
        public static final int AbsHListView_stackFromRight = 6;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#transcriptMode}
  attribute's value can be found in the {@link #AbsHListView} array.
         * @attr name com.callarel.vimi:transcriptMode
         */
        public static final int AbsHListView_transcriptMode = 7;
        public static final int[] CirclePageIndicator = { 0x010100c4, 0x010100d4, 0x7f010021, 0x7f010023, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028, 0x7f010029 };
        /** <p>This symbol is the offset where the {@link android.R.attr#orientation}
  attribute's value can be found in the {@link #CirclePageIndicator} array.
         * @attr name android:orientation
         */
        public static final int CirclePageIndicator_android_orientation = 0;
        /** <p>This symbol is the offset where the {@link android.R.attr#background}
  attribute's value can be found in the {@link #CirclePageIndicator} array.
         * @attr name android:background
         */
        public static final int CirclePageIndicator_android_background = 1;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#centered}
  attribute's value can be found in the {@link #CirclePageIndicator} array.
         * @attr name com.callarel.vimi:centered
         */
        public static final int CirclePageIndicator_centered = 2;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#strokeWidth}
  attribute's value can be found in the {@link #CirclePageIndicator} array.
         * @attr name com.callarel.vimi:strokeWidth
         */
        public static final int CirclePageIndicator_strokeWidth = 3;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#fillColor}
  attribute's value can be found in the {@link #CirclePageIndicator} array.
         * @attr name com.callarel.vimi:fillColor
         */
        public static final int CirclePageIndicator_fillColor = 4;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#pageColor}
  attribute's value can be found in the {@link #CirclePageIndicator} array.
         * @attr name com.callarel.vimi:pageColor
         */
        public static final int CirclePageIndicator_pageColor = 5;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#radius}
  attribute's value can be found in the {@link #CirclePageIndicator} array.
         * @attr name com.callarel.vimi:radius
         */
        public static final int CirclePageIndicator_radius = 6;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#snap}
  attribute's value can be found in the {@link #CirclePageIndicator} array.
         * @attr name com.callarel.vimi:snap
         */
        public static final int CirclePageIndicator_snap = 7;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#strokeColor}
  attribute's value can be found in the {@link #CirclePageIndicator} array.
         * @attr name com.callarel.vimi:strokeColor
         */
        public static final int CirclePageIndicator_strokeColor = 8;
        public static final int[] HListView = { 0x010100b2, 0x01010129, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009 };
        /** <p>This symbol is the offset where the {@link android.R.attr#entries}
  attribute's value can be found in the {@link #HListView} array.
         * @attr name android:entries
         */
        public static final int HListView_android_entries = 0;
        /** <p>This symbol is the offset where the {@link android.R.attr#divider}
  attribute's value can be found in the {@link #HListView} array.
         * @attr name android:divider
         */
        public static final int HListView_android_divider = 1;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#dividerWidth}
  attribute's value can be found in the {@link #HListView} array.
         * @attr name com.callarel.vimi:dividerWidth
         */
        public static final int HListView_dividerWidth = 2;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#headerDividersEnabled}
  attribute's value can be found in the {@link #HListView} array.
         * @attr name com.callarel.vimi:headerDividersEnabled
         */
        public static final int HListView_headerDividersEnabled = 3;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#footerDividersEnabled}
  attribute's value can be found in the {@link #HListView} array.
         * @attr name com.callarel.vimi:footerDividersEnabled
         */
        public static final int HListView_footerDividersEnabled = 4;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#overScrollHeader}
  attribute's value can be found in the {@link #HListView} array.
         * @attr name com.callarel.vimi:overScrollHeader
         */
        public static final int HListView_overScrollHeader = 5;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#overScrollFooter}
  attribute's value can be found in the {@link #HListView} array.
         * @attr name com.callarel.vimi:overScrollFooter
         */
        public static final int HListView_overScrollFooter = 6;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#measureWithChild}
  attribute's value can be found in the {@link #HListView} array.
         * @attr name com.callarel.vimi:measureWithChild
         */
        public static final int HListView_measureWithChild = 7;
        public static final int[] PhotoRoll = { 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f };
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#rowCount}
  attribute's value can be found in the {@link #PhotoRoll} array.
         * @attr name com.callarel.vimi:rowCount
         */
        public static final int PhotoRoll_rowCount = 0;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#verticalPadding}
  attribute's value can be found in the {@link #PhotoRoll} array.
         * @attr name com.callarel.vimi:verticalPadding
         */
        public static final int PhotoRoll_verticalPadding = 1;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#horizontalPadding}
  attribute's value can be found in the {@link #PhotoRoll} array.
         * @attr name com.callarel.vimi:horizontalPadding
         */
        public static final int PhotoRoll_horizontalPadding = 2;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#maxCount}
  attribute's value can be found in the {@link #PhotoRoll} array.
         * @attr name com.callarel.vimi:maxCount
         */
        public static final int PhotoRoll_maxCount = 3;
        public static final int[] PreviewButton = { 0x7f01001a, 0x7f01001b };
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#text}
  attribute's value can be found in the {@link #PreviewButton} array.
         * @attr name com.callarel.vimi:text
         */
        public static final int PreviewButton_text = 0;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#icon}
  attribute's value can be found in the {@link #PreviewButton} array.
         * @attr name com.callarel.vimi:icon
         */
        public static final int PreviewButton_icon = 1;
        public static final int[] SlidingMenu = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019 };
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#mode}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:mode
         */
        public static final int SlidingMenu_mode = 0;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#viewAbove}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:viewAbove
         */
        public static final int SlidingMenu_viewAbove = 1;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#viewBehind}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:viewBehind
         */
        public static final int SlidingMenu_viewBehind = 2;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#behindOffset}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:behindOffset
         */
        public static final int SlidingMenu_behindOffset = 3;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#behindWidth}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:behindWidth
         */
        public static final int SlidingMenu_behindWidth = 4;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#behindScrollScale}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:behindScrollScale
         */
        public static final int SlidingMenu_behindScrollScale = 5;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#touchModeAbove}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:touchModeAbove
         */
        public static final int SlidingMenu_touchModeAbove = 6;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#touchModeBehind}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:touchModeBehind
         */
        public static final int SlidingMenu_touchModeBehind = 7;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#shadowDrawable}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:shadowDrawable
         */
        public static final int SlidingMenu_shadowDrawable = 8;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#shadowWidth}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:shadowWidth
         */
        public static final int SlidingMenu_shadowWidth = 9;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#fadeEnabled}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:fadeEnabled
         */
        public static final int SlidingMenu_fadeEnabled = 10;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#fadeDegree}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:fadeDegree
         */
        public static final int SlidingMenu_fadeDegree = 11;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#selectorEnabled}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:selectorEnabled
         */
        public static final int SlidingMenu_selectorEnabled = 12;
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#selectorDrawable}
  attribute's value can be found in the {@link #SlidingMenu} array.
         * @attr name com.callarel.vimi:selectorDrawable
         */
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int[] ViewPagerIndicator = { 0x7f010020 };
        /** <p>This symbol is the offset where the {@link com.callarel.vimi.R.attr#CirclePageIndicator}
  attribute's value can be found in the {@link #ViewPagerIndicator} array.
         * @attr name com.callarel.vimi:CirclePageIndicator
         */
        public static final int ViewPagerIndicator_CirclePageIndicator = 0;
    };
}
