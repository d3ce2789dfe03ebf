package com.fenvozo.stovelog;

public final class R {

    public static final class anim {

        public static final int com_tencent_msdk_webview_titlebar_hide=0x7f04000a;
        public static final int com_tencent_msdk_webview_titlebar_show=0x7f04000b;
        public static final int com_tencent_msdk_webview_toolbar_hide=0x7f04000c;
        public static final int com_tencent_msdk_webview_toolbar_show=0x7f04000d;
        public static final int msdk_thrdcall_more_dialog_enter=0x7f04000e;
        public static final int msdk_thrdcall_more_dialog_exit=0x7f04000f;
        public static final int rotate=0x7f040010;
        public static final int slide_down=0x7f040011;
        public static final int slide_in_from_left=0x7f040012;
        public static final int slide_in_from_right=0x7f040013;
        public static final int slide_out_to_left=0x7f040014;
        public static final int slide_out_to_right=0x7f040015;
        public static final int slide_up=0x7f040016;
    }

    public static final class array {

        public static final int name_auth_identity_type=0x7f0a0000;
        public static final int name_auth_province=0x7f0a0001;
        public static final int name_auth_provinceid=0x7f0a0002;
    }

    public static final class attr {

        public static final int enableCirculation=0x7f0100b4;

        public static final int enableOverScroll=0x7f0100b5;

        public static final int endGap=0x7f0100b8;

        public static final int holderHeight=0x7f0100ba;

        public static final int holderWidth=0x7f0100bb;

        public static final int itemGap=0x7f0100b9;

        public static final int scale_base_height=0x7f0100c8;

        public static final int scale_base_width=0x7f0100c7;

        public static final int scale_height=0x7f0100cd;

        public static final int scale_left=0x7f0100cb;

        public static final int scale_textsize=0x7f0100c9;

        public static final int scale_top=0x7f0100ca;

        public static final int scale_width=0x7f0100cc;

        public static final int screenRotation=0x7f0100b6;

        public static final int startGap=0x7f0100b7;

        public static final int textview_wrapcontent_direction=0x7f0100ce;

        public static final int textview_wrapcontent_movesiblings=0x7f0100d0;

        public static final int textview_wrapcontent_resizesurrounded=0x7f0100cf;
    }

    public static final class color {

        public static final int C_000000=0x7f0b0000;

        public static final int C_00000000=0x7f0b0001;

        public static final int C_1b939f=0x7f0b0002;

        public static final int C_212121=0x7f0b0003;

        public static final int C_22b8c7=0x7f0b0004;

        public static final int C_262626=0x7f0b0005;

        public static final int C_313131=0x7f0b0006;

        public static final int C_333333=0x7f0b0007;

        public static final int C_350d0d=0x7f0b0008;

        public static final int C_385487=0x7f0b0009;

        public static final int C_3f5480=0x7f0b000a;

        public static final int C_484848=0x7f0b000b;

        public static final int C_5f5f5f=0x7f0b000c;

        public static final int C_666666=0x7f0b000d;

        public static final int C_696969=0x7f0b000e;

        public static final int C_7f7f7f=0x7f0b000f;

        public static final int C_888888=0x7f0b0010;

        public static final int C_999999=0x7f0b0011;

        public static final int C_a4a4a4=0x7f0b0012;

        public static final int C_bd5814=0x7f0b0013;

        public static final int C_d4d4d4=0x7f0b0014;

        public static final int C_dedede=0x7f0b0015;

        public static final int C_e4d6ca=0x7f0b0016;

        public static final int C_e6e6e6=0x7f0b0017;

        public static final int C_ec6e19=0x7f0b0018;

        public static final int C_f0f0f0=0x7f0b0019;

        public static final int C_f2281e=0x7f0b001a;

        public static final int C_f3f3f3=0x7f0b001b;

        public static final int C_f7f2ee=0x7f0b001d;

        public static final int C_ff4e0f=0x7f0b001e;

        public static final int C_ff5000=0x7f0b001f;

        public static final int C_ffcfd0=0x7f0b0020;

        public static final int C_fffefe=0x7f0b0021;

        public static final int C_ffffff=0x7f0b0022;

        public static final int black=0x7f0b002d;

        public static final int notice_bg_color=0x7f0b005b;

        public static final int notice_btn_bg_color=0x7f0b005c;

        public static final int notice_btn_text_color=0x7f0b005d;

        public static final int notice_content_text_color=0x7f0b005e;

        public static final int notice_line_color=0x7f0b005f;

        public static final int notice_main_bg_color=0x7f0b0060;

        public static final int notice_main_title_text_color=0x7f0b0061;

        public static final int notice_theme_page_bkg_normal=0x7f0b0062;

        public static final int notice_title_text_color=0x7f0b0063;

        public static final int notice_web_failed=0x7f0b0064;

        public static final int notice_web_loading=0x7f0b0065;

        public static final int selector_text=0x7f0b00a0;

        public static final int thrdcall_black=0x7f0b007c;

        public static final int thrdcall_btn_normal=0x7f0b007d;

        public static final int thrdcall_btn_pressed=0x7f0b007e;

        public static final int thrdcall_menu_normal=0x7f0b007f;

        public static final int thrdcall_menu_pressed=0x7f0b0080;

        public static final int thrdcall_menu_text_color=0x7f0b0081;

        public static final int thrdcall_menu_text_shadow_color=0x7f0b0082;

        public static final int thrdcall_more_text_shadow_color=0x7f0b0083;

        public static final int thrdcall_sharetext_color=0x7f0b0084;

        public static final int thrdcall_theme_page_bkg_normal=0x7f0b0085;

        public static final int thrdcall_titlebar=0x7f0b0086;

        public static final int thrdcall_titlebar_textcolor=0x7f0b0087;

        public static final int thrdcall_toolbar_invisible=0x7f0b0088;

        public static final int thrdcall_toolbar_visible=0x7f0b0089;

        public static final int thrdcall_transparent=0x7f0b008a;

        public static final int thrdcall_white=0x7f0b008b;

        public static final int transparent=0x7f0b008c;

        public static final int white=0x7f0b008d;
    }

    public static final class dimen {

        public static final int confirm_textsize=0x7f070001;

        public static final int dialog_content_margin=0x7f070002;

        public static final int dimen_close_margin=0x7f070036;

        public static final int dimen_cross_promotion_button=0x7f070021;

        public static final int dimen_cross_promotion_end_margin=0x7f070022;

        public static final int dimen_cross_promotion_gap=0x7f070023;

        public static final int dimen_cross_promotion_height=0x7f070024;

        public static final int dimen_cross_promotion_item_height=0x7f070025;

        public static final int dimen_cross_promotion_item_width=0x7f070026;

        public static final int dimen_cross_promotion_margin=0x7f070027;

        public static final int dimen_cross_promotion_top=0x7f070028;

        public static final int dimen_cross_promotion_width=0x7f070029;

        public static final int folder_chooser_title_height=0x7f070003;

        public static final int folder_chooser_title_image_margin_left=0x7f070004;

        public static final int folder_chooser_title_image_margin_right=0x7f070005;

        public static final int image_height_h=0x7f070006;

        public static final int image_height_v=0x7f070007;

        public static final int image_width_h=0x7f070008;

        public static final int image_width_v=0x7f070009;

        public static final int msdk_name_auth_button_top=0x7f07000a;

        public static final int msdk_name_auth_check_box_Bottom=0x7f07000b;

        public static final int msdk_name_auth_check_box_top=0x7f07000c;

        public static final int msdk_name_auth_edit_height=0x7f07000d;

        public static final int msdk_name_auth_edit_margin=0x7f07000e;

        public static final int msdk_name_auth_edit_top=0x7f07000f;

        public static final int msdk_name_auth_text_top=0x7f070010;

        public static final int msdk_name_auth_title_height=0x7f070011;

        public static final int notice_content=0x7f070012;

        public static final int notice_title=0x7f070013;

        public static final int notice_width=0x7f070014;

        public static final int roll_dialog_height=0x7f070015;

        public static final int roll_height=0x7f070016;

        public static final int roll_textsize=0x7f070017;

        public static final int search_engine_dialog_item_height=0x7f070018;

        public static final int share_dialog_icon_height=0x7f070019;

        public static final int share_dialog_icon_width=0x7f07001a;

        public static final int share_to_item_margin=0x7f07001b;

        public static final int terms_checkbox_size=0x7f07002a;

        public static final int thrdcall_btn_margin=0x7f07007f;

        public static final int thrdcall_btn_margin_half=0x7f070080;

        public static final int thrdcall_fling_limit_x=0x7f070081;

        public static final int thrdcall_fling_limit_y=0x7f070082;

        public static final int thrdcall_titlebar_height=0x7f070083;

        public static final int thrdcall_titlebar_textsize=0x7f070084;

        public static final int thrdcall_titlebar_textwidth=0x7f070085;

        public static final int title=0x7f07001c;

        public static final int white_list_body_size=0x7f070032;

        public static final int white_list_button_corner_radius=0x7f070033;

        public static final int white_list_button_text_size=0x7f070034;

        public static final int white_list_title_size=0x7f070035;
    }

    public static final class drawable {

        public static final int account_cont_bg_def=0x7f02004c;

        public static final int account_cont_bg_pressed=0x7f02004d;

        public static final int account_del_icon=0x7f02004e;

        public static final int account_del_icon_pressed=0x7f02004f;

        public static final int appfw_home_list_devider=0x7f020052;

        public static final int arrow_icon_gray=0x7f02005b;

        public static final int arrow_icon_white=0x7f02005c;

        public static final int bar=0x7f02005d;

        public static final int bg_card=0x7f020064;

        public static final int btn=0x7f020065;

        public static final int btn_app_login=0x7f020066;

        public static final int btn_back=0x7f020067;

        public static final int btn_bg_03=0x7f020068;

        public static final int btn_bg_04=0x7f020069;

        public static final int btn_check_off=0x7f02006a;

        public static final int btn_check_on=0x7f02006b;

        public static final int btn_close=0x7f02006c;

        public static final int btn_dot=0x7f02006d;

        public static final int btn_email=0x7f02006e;

        public static final int btn_end=0x7f02006f;

        public static final int btn_end_nor=0x7f020070;

        public static final int btn_end_press=0x7f020071;

        public static final int btn_facebook=0x7f020072;

        public static final int btn_google=0x7f020073;

        public static final int btn_link=0x7f020074;

        public static final int btn_link_nor=0x7f020075;

        public static final int btn_link_press=0x7f020076;

        public static final int btn_off=0x7f020077;

        public static final int btn_on=0x7f020078;

        public static final int btn_over=0x7f020079;

        public static final int btn_press=0x7f02007a;

        public static final int btn_sdk_x=0x7f02007b;

        public static final int btn_textbox=0x7f02007c;

        public static final int close_pressed=0x7f0200a3;

        public static final int com_tencent_msdk_notice_alert_page_round_top_bkg=0x7f0200a5;

        public static final int com_tencent_msdk_notice_popup=0x7f0200a6;

        public static final int com_tencent_msdk_notice_popup_page_round_top_bkg=0x7f0200a7;

        public static final int com_tencent_msdk_notice_popup_round_bottom_bkg=0x7f0200a8;

        public static final int com_tencent_msdk_notice_popup_round_bottom_btn=0x7f0200a9;

        public static final int com_tencent_msdk_notice_popup_round_bottom_pressed=0x7f0200aa;

        public static final int com_tencent_msdk_notice_roll=0x7f0200ab;

        public static final int com_tencent_msdk_notice_web_loading=0x7f0200ac;

        public static final int com_tencent_msdk_webview_btn_bg=0x7f0200ad;

        public static final int com_tencent_msdk_webview_close=0x7f0200ae;

        public static final int com_tencent_msdk_webview_left=0x7f0200af;

        public static final int com_tencent_msdk_webview_left_unclickable=0x7f0200b0;

        public static final int com_tencent_msdk_webview_more=0x7f0200b1;

        public static final int com_tencent_msdk_webview_qqbrowser=0x7f0200b2;

        public static final int com_tencent_msdk_webview_refresh=0x7f0200b3;

        public static final int com_tencent_msdk_webview_right=0x7f0200b4;

        public static final int com_tencent_msdk_webview_right_unclickable=0x7f0200b5;

        public static final int com_tencent_msdk_webview_stop=0x7f0200b6;

        public static final int com_tencent_tmassistant_sdk_button_bg=0x7f0200b7;

        public static final int com_tencent_tmassistant_sdk_button_blue=0x7f0200b8;

        public static final int com_tencent_tmassistant_sdk_button_gray=0x7f0200b9;

        public static final int com_tencent_tmassistant_sdk_button_green=0x7f0200ba;

        public static final int com_tencent_tmassistant_sdk_negtive_btn=0x7f0200bb;

        public static final int com_tencent_tmassistant_sdk_negtive_btn_pressed=0x7f0200bc;

        public static final int com_tencent_tmassistant_sdk_popup_bg=0x7f0200bd;

        public static final int com_tencent_tmassistant_sdk_positive_btn=0x7f0200be;

        public static final int com_tencent_tmassistant_sdk_positive_btn_pressed=0x7f0200bf;

        public static final int com_tencent_tmassistant_sdk_pregress_button=0x7f0200c0;

        public static final int easy_login_box=0x7f0200c2;

        public static final int easy_login_delete=0x7f0200c3;

        public static final int easy_login_logo=0x7f0200c4;

        public static final int edit_check=0x7f0200c5;

        public static final int edit_x=0x7f0200c6;

        public static final int gray_line=0x7f0200cb;

        public static final int ic_back=0x7f0200cf;

        public static final int ic_email_21_x_21=0x7f0200d0;

        public static final int ic_facebook_21_x_21=0x7f0200d1;

        public static final int ic_field_x=0x7f0200d2;

        public static final int ic_game_more=0x7f0200d3;

        public static final int ic_google_21_x_21=0x7f0200d4;

        public static final int ic_layer_back=0x7f0200d6;

        public static final int ic_layer_close=0x7f0200d7;

        public static final int ic_password=0x7f0200da;

        public static final int ic_password_confirm=0x7f0200db;

        public static final int ic_password_small=0x7f0200dc;

        public static final int ic_pluscircle_22=0x7f0200dd;

        public static final int ic_username=0x7f0200de;

        public static final int ic_username_small=0x7f0200df;

        public static final int icon_11=0x7f0200e0;

        public static final int icon_boxline=0x7f0200e2;

        public static final int icon_facebook=0x7f0200e4;

        public static final int icon_google=0x7f0200e5;

        public static final int icon_mail_03=0x7f0200e6;

        public static final int icon_mail_06=0x7f0200e7;

        public static final int icon_member=0x7f0200e8;

        public static final int icon_titlebar_x_white=0x7f0200e9;

        public static final int icon_today_close=0x7f0200ea;

        public static final int id_icon=0x7f0200eb;

        public static final int img_email=0x7f0200ec;

        public static final int img_qq=0x7f0200ed;

        public static final int img_wechat=0x7f0200ee;

        public static final int input_line=0x7f0200ef;

        public static final int layer_popup_bg_b90=0x7f0200f0;

        public static final int loading_thum=0x7f0200f1;

        public static final int login_background_view=0x7f0200f2;

        public static final int login_btn_bg=0x7f0200f3;

        public static final int msdk_name_auth_btn_bg=0x7f0200f5;

        public static final int msdk_name_auth_btn_close=0x7f0200f6;

        public static final int msdk_name_auth_btn_frame_bg=0x7f0200f7;

        public static final int msdk_name_auth_btn_nor=0x7f0200f8;

        public static final int msdk_name_auth_btn_sel=0x7f0200f9;

        public static final int msdk_name_auth_btn_text_color=0x7f0200fa;

        public static final int msdk_name_auth_btn_text_frame_color=0x7f0200fb;

        public static final int msdk_name_auth_check_nor=0x7f0200fc;

        public static final int msdk_name_auth_check_sel=0x7f0200fd;

        public static final int msdk_name_auth_checkbox_style=0x7f0200fe;

        public static final int msdk_name_auth_close_nor=0x7f0200ff;

        public static final int msdk_name_auth_close_sel=0x7f020100;

        public static final int msdk_name_auth_correct=0x7f020101;

        public static final int msdk_name_auth_error=0x7f020102;

        public static final int msdk_name_auth_item_bg=0x7f020103;

        public static final int msdk_name_auth_must=0x7f020104;

        public static final int msdk_name_auth_success=0x7f020105;

        public static final int msdk_name_auth_warning=0x7f020106;

        public static final int msdk_realname_highrisk=0x7f020107;

        public static final int msdk_thrdcall_action_sheet_base_9=0x7f020108;

        public static final int msdk_thrdcall_action_sheet_btn_cancel_nor=0x7f020109;

        public static final int msdk_thrdcall_action_sheet_btn_cancel_sel=0x7f02010a;

        public static final int msdk_thrdcall_bg_light=0x7f02010b;

        public static final int msdk_thrdcall_browser_dialog_btn_cancel_bkg=0x7f02010c;

        public static final int msdk_thrdcall_delete_fg=0x7f02010d;

        public static final int msdk_thrdcall_open_by_other_browser=0x7f02010e;

        public static final int msdk_thrdcall_open_by_qq_browser=0x7f02010f;

        public static final int msdk_thrdcall_share_friend=0x7f020110;

        public static final int msdk_thrdcall_share_qq=0x7f020111;

        public static final int msdk_thrdcall_share_qzone=0x7f020112;

        public static final int msdk_thrdcall_share_weixin=0x7f020113;

        public static final int msdk_thrdcall_sheet_btn_cancel_bkg=0x7f020114;

        public static final int navi_back_def=0x7f020115;

        public static final int navi_close_def=0x7f020116;

        public static final int navi_close_wh=0x7f020117;

        public static final int notice_icon_ban=0x7f020118;

        public static final int notice_icon_rocket=0x7f020119;

        public static final int notice_icon_volume=0x7f02011a;

        public static final int notice_icon_wifi=0x7f02011b;

        public static final int popup_box=0x7f02011c;

        public static final int progress=0x7f02011d;

        public static final int pw_icon=0x7f02011e;

        public static final int rectangle_copy_5=0x7f02011f;

        public static final int sample_icon_yuanbao=0x7f020123;

        public static final int sample_img_store_custom_skin_cartoon=0x7f020124;

        public static final int selector_btn_auto_popup_back=0x7f020125;

        public static final int selector_btn_auto_popup_close=0x7f020126;

        public static final int selector_btn_auto_popup_forward=0x7f020127;

        public static final int selector_btn_auto_popup_home=0x7f020128;

        public static final int selector_btn_auto_popup_refresh=0x7f020129;

        public static final int selector_btn_cancel=0x7f02012a;

        public static final int selector_btn_game_start=0x7f02012b;

        public static final int selector_btn_ok=0x7f02012c;

        public static final int selector_btn_popup_back=0x7f02012d;

        public static final int selector_btn_popup_close=0x7f02012e;

        public static final int selector_btn_popup_forward=0x7f02012f;

        public static final int selector_btn_popup_home=0x7f020130;

        public static final int selector_btn_popup_refresh=0x7f020131;

        public static final int selector_btn_toggle=0x7f020132;

        public static final int selector_cb_connect=0x7f020133;

        public static final int selector_common_button=0x7f020134;

        public static final int selector_common_gray_button=0x7f020135;

        public static final int selector_confirm_orange=0x7f020136;

        public static final int selector_easylogin_account=0x7f020137;

        public static final int selector_edittext=0x7f020138;

        public static final int selector_quickbtn_extend=0x7f020139;

        public static final int selector_terms_checkbox=0x7f02013a;

        public static final int selector_white_btn=0x7f02013b;

        public static final int setting_icon_mail=0x7f02013c;

        public static final int shape_button_cancel=0x7f02013d;

        public static final int shape_button_cancel_pressed=0x7f02013e;

        public static final int shape_button_gray_default=0x7f02013f;

        public static final int shape_button_gray_pressed=0x7f020140;

        public static final int shape_button_ok=0x7f020141;

        public static final int shape_button_ok_pressed=0x7f020142;

        public static final int shape_connect_check=0x7f020143;

        public static final int shape_connect_check_normal=0x7f020144;

        public static final int sns_login_bg=0x7f020145;

        public static final int t_check_icon=0x7f020149;

        public static final int t_login_icon=0x7f02014a;

        public static final int t_reg_icon=0x7f02014b;

        public static final int tb_agree=0x7f02014c;

        public static final int thrdcall_delete_bg=0x7f02016d;

        public static final int thrdcall_shareitems_bg=0x7f02016e;

        public static final int thrdcall_sheet_cancel_btn_click=0x7f02016f;

        public static final int thrdcall_sheet_cancel_btn_normal=0x7f020170;

        public static final int thrdcall_transparent=0x7f020171;

        public static final int toggle_active_btn=0x7f02014e;

        public static final int toggle_default_btn=0x7f02014f;

        public static final int transparent=0x7f020172;

        public static final int type_01_arrow_left_off=0x7f020150;

        public static final int type_01_arrow_left_on=0x7f020151;

        public static final int type_01_arrow_left_press=0x7f020152;

        public static final int type_01_arrow_right_off=0x7f020153;

        public static final int type_01_arrow_right_on=0x7f020154;

        public static final int type_01_arrow_right_press=0x7f020155;

        public static final int type_01_close=0x7f020156;

        public static final int type_01_close_press=0x7f020157;

        public static final int type_01_home_off=0x7f020158;

        public static final int type_01_home_on=0x7f020159;

        public static final int type_01_home_press=0x7f02015a;

        public static final int type_01_refresh_off=0x7f02015b;

        public static final int type_01_refresh_on=0x7f02015c;

        public static final int type_01_refresh_press=0x7f02015d;

        public static final int type_02_arrow_left_off=0x7f02015e;

        public static final int type_02_arrow_left_on=0x7f02015f;

        public static final int type_02_arrow_left_press=0x7f020160;

        public static final int type_02_arrow_right_off=0x7f020161;

        public static final int type_02_arrow_right_on=0x7f020162;

        public static final int type_02_arrow_right_press=0x7f020163;

        public static final int type_02_home_off=0x7f020164;

        public static final int type_02_home_on=0x7f020165;

        public static final int type_02_home_press=0x7f020166;

        public static final int type_02_refresh_off=0x7f020167;

        public static final int type_02_refresh_on=0x7f020168;

        public static final int type_02_refresh_press=0x7f020169;

        public static final int type_2_btn_close=0x7f02016a;

        public static final int type_2_btn_close_press=0x7f02016b;
    }

    public static final class id {

        public static final int ButtonLayout=0x7f0c00ac;

        public static final int LinearLayout1=0x7f0c00a6;

        public static final int activity_popupnotice_webview=0x7f0c00d7;

        public static final int back=0x7f0c009b;

        public static final int backUnclickable=0x7f0c009c;

        public static final int browser=0x7f0c00ef;

        public static final int bt_acc_new=0x7f0c00c2;

        public static final int bt_acc_old=0x7f0c00c6;

        public static final int bt_ban_member_ok=0x7f0c00b8;

        public static final int bt_cancel=0x7f0c00ca;

        public static final int bt_close=0x7f0c00db;

        public static final int bt_detail=0x7f0c0004;

        public static final int bt_notice_notice=0x7f0c00d5;

        public static final int bt_overwrite=0x7f0c00cb;

        public static final int bt_update_cancel=0x7f0c00e3;

        public static final int bt_update_delete=0x7f0c00e4;

        public static final int bt_update_update=0x7f0c00e2;

        public static final int bt_wifi_cancel=0x7f0c00e7;

        public static final int bt_wifi_update=0x7f0c00e6;

        public static final int btnClose=0x7f0c00ce;

        public static final int btnCrossPromotion=0x7f0c00f1;

        public static final int btnExit=0x7f0c00f2;

        public static final int btnOtherGames=0x7f0c00f3;

        public static final int btnPrevious=0x7f0c00f4;

        public static final int butt_layout=0x7f0c0081;

        public static final int cardImage=0x7f0c00ea;

        public static final int confirmbtn=0x7f0c0080;

        public static final int content=0x7f0c00a9;

        public static final int dlg_body_tv=0x7f0c00ab;

        public static final int dlg_btn_cancel=0x7f0c0114;

        public static final int dlg_gridview=0x7f0c0113;

        public static final int dlg_title_tv=0x7f0c00a7;

        public static final int download_pb=0x7f0c00b0;

        public static final int event_all=0x7f0c0005;

        public static final int event_checkbox=0x7f0c0006;

        public static final int event_foreign_agree=0x7f0c0007;

        public static final int event_night_agree=0x7f0c0008;

        public static final int event_persinal_agree=0x7f0c0009;

        public static final int event_push_agree=0x7f0c000a;

        public static final int event_service_agree=0x7f0c000b;

        public static final int event_sms_agree=0x7f0c000c;

        public static final int flDummy=0x7f0c00cf;

        public static final int forward=0x7f0c009d;

        public static final int forwardUnclickable=0x7f0c009e;

        public static final int gameName=0x7f0c00eb;

        public static final int ib_back=0x7f0c00ba;

        public static final int ib_close=0x7f0c00bb;

        public static final int ib_forward=0x7f0c00d8;

        public static final int ib_home=0x7f0c00da;

        public static final int ib_refresh=0x7f0c00d9;

        public static final int id_toggle=0x7f0c000e;

        public static final int imageslidelist=0x7f0c00f5;

        public static final int itemImage=0x7f0c0111;

        public static final int itemText=0x7f0c0112;

        public static final int iv_delete_more=0x7f0c00c7;

        public static final int iv_img=0x7f0c0117;

        public static final int iv_overwrite_more=0x7f0c00c3;

        public static final int landMore=0x7f0c00a4;

        public static final int landOpenByQQBrowser=0x7f0c00a2;

        public static final int land_layout_more=0x7f0c00a3;

        public static final int land_layout_qqbrowser=0x7f0c00a1;

        public static final int leftBtn=0x7f0c0115;

        public static final int line=0x7f0c00a8;

        public static final int ll_body=0x7f0c00b4;

        public static final int ll_notice=0x7f0c00d2;

        public static final int ll_overwrite_area=0x7f0c00cc;

        public static final int ll_update=0x7f0c00dd;

        public static final int ll_update_two=0x7f0c00e1;

        public static final int ll_wifi=0x7f0c00e5;

        public static final int lv_character=0x7f0c00bf;

        public static final int lv_terms=0x7f0c00dc;

        public static final int marquee=0x7f0c0085;

        public static final int more=0x7f0c0097;

        public static final int morebtn=0x7f0c0082;

        public static final int msdk_name_auth_agreementview=0x7f0c0110;

        public static final int msdk_name_auth_id_agreement=0x7f0c010c;

        public static final int msdk_name_auth_id_back=0x7f0c010d;

        public static final int msdk_name_auth_id_check_box=0x7f0c010b;

        public static final int msdk_name_auth_id_city=0x7f0c010a;

        public static final int msdk_name_auth_id_close=0x7f0c00fb;

        public static final int msdk_name_auth_id_commit=0x7f0c010e;

        public static final int msdk_name_auth_id_confirm=0x7f0c0100;

        public static final int msdk_name_auth_id_des1=0x7f0c0101;

        public static final int msdk_name_auth_id_identity_num=0x7f0c0106;

        public static final int msdk_name_auth_id_identity_num_must=0x7f0c0107;

        public static final int msdk_name_auth_id_identity_type=0x7f0c0104;

        public static final int msdk_name_auth_id_identity_type_must=0x7f0c0105;

        public static final int msdk_name_auth_id_img_tips=0x7f0c00fc;

        public static final int msdk_name_auth_id_name=0x7f0c0102;

        public static final int msdk_name_auth_id_name_must=0x7f0c0103;

        public static final int msdk_name_auth_id_province=0x7f0c0108;

        public static final int msdk_name_auth_id_province_must=0x7f0c0109;

        public static final int msdk_name_auth_id_tips=0x7f0c00fd;

        public static final int msdk_name_auth_id_tips_des=0x7f0c00fe;

        public static final int msdk_name_auth_id_tips_qq=0x7f0c00ff;

        public static final int msdk_name_auth_webview_close=0x7f0c010f;

        public static final int negtive_btn=0x7f0c00ad;

        public static final int noticeContent=0x7f0c007e;

        public static final int noticeContentLine=0x7f0c007d;

        public static final int noticeTitle=0x7f0c0088;

        public static final int noticeTitleLine=0x7f0c0086;

        public static final int noticeTitleSpaceDown=0x7f0c0089;

        public static final int noticeTitleSpaceTop=0x7f0c008a;

        public static final int noticeTitleSpaceUp=0x7f0c0087;

        public static final int noticemain=0x7f0c007a;

        public static final int openByQQBrowser=0x7f0c0095;

        public static final int pbMyCard=0x7f0c00d1;

        public static final int playout=0x7f0c0093;

        public static final int popupImage=0x7f0c007c;

        public static final int positive_btn=0x7f0c00af;

        public static final int positive_btn_frame_layout=0x7f0c00ae;

        public static final int progress_txt_tv=0x7f0c00b1;

        public static final int qrcode_bt=0x7f0c008f;

        public static final int qrcode_iv=0x7f0c0090;

        public static final int qrcode_status_tv=0x7f0c0091;

        public static final int qrcode_status_tv_prompt=0x7f0c0092;

        public static final int refresh=0x7f0c00a0;

        public static final int return_app=0x7f0c00a5;

        public static final int rightBtn=0x7f0c0116;

        public static final int rlTopBarLayout=0x7f0c00d6;

        public static final int rl_title_area=0x7f0c00b9;

        public static final int rollImage=0x7f0c0084;

        public static final int rollMain=0x7f0c0083;

        public static final int scrollView1=0x7f0c00aa;

        public static final int slLoginFacebookLayout=0x7f0c0011;

        public static final int slLoginGoogleLayout=0x7f0c0012;

        public static final int slLoginNaverLayout=0x7f0c0013;

        public static final int stage=0x7f0c00cd;

        public static final int staticView=0x7f0c00f0;

        public static final int stop=0x7f0c009f;

        public static final int stove_body=0x7f0c0015;

        public static final int stove_container=0x7f0c0076;

        public static final int stove_content=0x7f0c0016;

        public static final int stove_login_btnAppLogin=0x7f0c0017;

        public static final int stove_login_btnLogin=0x7f0c0018;

        public static final int stove_login_etAccount=0x7f0c0019;

        public static final int stove_login_etPassword=0x7f0c001a;

        public static final int stove_login_tvFindPw=0x7f0c001b;

        public static final int stove_login_tvGuest=0x7f0c001c;

        public static final int stove_login_tvJoin=0x7f0c001d;

        public static final int stove_permission=0x7f0c001e;

        public static final int tag_data=0x7f0c001f;

        public static final int tag_holder=0x7f0c0020;

        public static final int tag_position=0x7f0c0021;

        public static final int tempLoadFailed=0x7f0c008d;

        public static final int tempLoadLayer=0x7f0c008b;

        public static final int title=0x7f0c0048;

        public static final int titleLine=0x7f0c007b;

        public static final int titlebar=0x7f0c0094;

        public static final int toolbar=0x7f0c0099;

        public static final int toolbarline=0x7f0c007f;

        public static final int topbar=0x7f0c00b2;

        public static final int topbar_line=0x7f0c00b3;

        public static final int tv_ban_member_content=0x7f0c00b5;

        public static final int tv_ban_member_duration=0x7f0c00b7;

        public static final int tv_ban_member_reason=0x7f0c00b6;

        public static final int tv_delete_info=0x7f0c00c9;

        public static final int tv_delete_label=0x7f0c00c8;

        public static final int tv_info=0x7f0c00be;

        public static final int tv_level=0x7f0c0138;

        public static final int tv_level_label=0x7f0c0137;

        public static final int tv_nickname=0x7f0c0136;

        public static final int tv_notice_content=0x7f0c00d4;

        public static final int tv_notice_title=0x7f0c00d3;

        public static final int tv_overwrite_info=0x7f0c00c5;

        public static final int tv_overwrite_label=0x7f0c00c4;

        public static final int tv_term=0x7f0c0079;

        public static final int tv_title=0x7f0c00bc;

        public static final int tv_trans_guide_1=0x7f0c00c0;

        public static final int tv_trans_guide_2=0x7f0c00c1;

        public static final int tv_update_content=0x7f0c00e0;

        public static final int tv_update_title=0x7f0c00de;

        public static final int tv_update_version=0x7f0c00df;

        public static final int unity_player=0x7f0c0022;

        public static final int v_title_divider=0x7f0c00bd;

        public static final int wb_navi=0x7f0c00e8;

        public static final int webFail=0x7f0c008e;

        public static final int webLoad=0x7f0c008c;

        public static final int webTitle=0x7f0c0096;

        public static final int webview=0x7f0c009a;

        public static final int webview_framelayout=0x7f0c0098;

        public static final int wvMyCard=0x7f0c00d0;
    }

    public static final class layout {

        public static final int activity_stove=0x7f03001d;

        public static final int cell_settings_terms=0x7f030023;

        public static final int com_tencent_msdk_notice_image=0x7f030024;

        public static final int com_tencent_msdk_notice_image_url=0x7f030025;

        public static final int com_tencent_msdk_notice_roll=0x7f030026;

        public static final int com_tencent_msdk_notice_text=0x7f030027;

        public static final int com_tencent_msdk_notice_text_url=0x7f030028;

        public static final int com_tencent_msdk_notice_web=0x7f030029;

        public static final int com_tencent_msdk_notice_web_url=0x7f03002a;

        public static final int com_tencent_msdk_qrcode_window=0x7f03002b;

        public static final int com_tencent_msdk_webview_window=0x7f03002c;

        public static final int com_tencent_tmassistant_sdk_white_list_dlg=0x7f03002d;

        public static final int fragment_ban=0x7f03002e;

        public static final int fragment_connect_character_info=0x7f03002f;

        public static final int fragment_connect_overwrite=0x7f030030;

        public static final int fragment_cross_promotion=0x7f030031;

        public static final int fragment_iab_mycard=0x7f030032;

        public static final int fragment_notice=0x7f030033;

        public static final int fragment_offerwall=0x7f030034;

        public static final int fragment_popupnotice=0x7f030035;

        public static final int fragment_settings_terms=0x7f030036;

        public static final int fragment_update=0x7f030037;

        public static final int fragment_webview=0x7f030038;

        public static final int include_popup_navigation=0x7f030039;

        public static final int item_cross_promotion=0x7f03003b;

        public static final int layout_cross_promotion=0x7f03003e;

        public static final int layout_other_games=0x7f03003f;

        public static final int msdk_name_auth_dialog=0x7f030042;

        public static final int msdk_name_auth_main=0x7f030043;

        public static final int msdk_name_auth_web_dialog=0x7f030044;

        public static final int msdk_thrdcall_dlg_griditem=0x7f030045;

        public static final int msdk_thrdcall_dlg_sheet=0x7f030046;

        public static final int msdk_webviewx_titlebar=0x7f030047;

        public static final int notification_bar=0x7f030048;

        public static final int view_connect_character=0x7f03005a;

        public static final int view_stove_progress=0x7f03005b;
    }

    public static final class raw {

        public static final int msdk_agreement=0x7f050000;
    }

    public static final class string {

        public static final int MSDK_ENV_DEBUG_URL=0x7f060112;

        public static final int MSDK_ENV_DEV_URL=0x7f060113;

        public static final int MSDK_ENV_RELEASE_URL=0x7f060114;

        public static final int MSDK_ENV_TEST_URL=0x7f060115;

        public static final int accountemail_alert_error_exist_email=0x7f060014;

        public static final int accountemail_alert_notice_emailsend=0x7f060015;

        public static final int accountemail_alert_notice_emailsend_button_confirm=0x7f060016;

        public static final int accountemail_ui_button_send=0x7f060017;

        public static final int accountemail_ui_label_desc=0x7f060018;

        public static final int accountemail_ui_label_pagetitle=0x7f060019;

        public static final int accountemail_ui_label_subdesc=0x7f06001a;

        public static final int accountpassword_ui_button_confirm=0x7f06001b;

        public static final int accountpassword_ui_button_passwordreset=0x7f06001c;

        public static final int accountpassword_ui_label_desc=0x7f06001d;

        public static final int accountpassword_ui_label_pagetitle=0x7f06001e;

        public static final int accountsetting_notice_change_valid_email=0x7f06001f;

        public static final int accountsetting_ui_button_password=0x7f060020;

        public static final int accountsetting_ui_button_simplelogin=0x7f060021;

        public static final int accountsetting_ui_label_auth=0x7f060022;

        public static final int accountsetting_ui_label_can_auth=0x7f060023;

        public static final int accountsetting_ui_label_desc=0x7f060024;

        public static final int accountsetting_ui_label_pagetitle=0x7f060025;

        public static final int accountsetting_ui_label_subdesc=0x7f060026;

        public static final int birthday_ui_input_birthday=0x7f060123;

        public static final int birthday_ui_pagetitle=0x7f06010f;

        public static final int check_account_or_password=0x7f06002a;

        public static final int common_alert_notice_cancel_payment=0x7f060110;

        public static final int common_alert_notice_mustpass=0x7f06002b;

        public static final int common_alert_notice_mustpass_button_close=0x7f06002c;

        public static final int common_alert_notice_mustpass_button_continue=0x7f06002d;

        public static final int common_alert_notice_permissionerror=0x7f06002e;

        public static final int common_alert_notice_try_again_later=0x7f060111;

        public static final int common_ui_button_cancel=0x7f06002f;

        public static final int common_ui_button_deleteafterinstallation=0x7f060030;

        public static final int common_ui_button_officiallinkoff=0x7f060031;

        public static final int common_ui_button_officiallinkon=0x7f060032;

        public static final int common_ui_button_punishconfirm=0x7f060033;

        public static final int common_ui_button_update=0x7f060034;

        public static final int common_ui_button_wificancel=0x7f060035;

        public static final int common_ui_button_wificontinue=0x7f060036;

        public static final int common_ui_label_networkcontents=0x7f060037;

        public static final int common_ui_label_networktitle=0x7f060038;

        public static final int common_ui_label_pagetitle=0x7f060039;

        public static final int common_ui_label_punishcontents=0x7f06003a;

        public static final int common_ui_label_punishinquiries=0x7f06003b;

        public static final int common_ui_label_punishperiod=0x7f06003c;

        public static final int common_ui_label_punishreason=0x7f06003d;

        public static final int common_ui_label_punishtitle=0x7f06003e;

        public static final int common_ui_label_updatecontents=0x7f06003f;

        public static final int common_ui_label_updatetitle=0x7f060040;

        public static final int common_ui_label_updateversion=0x7f060041;

        public static final int common_ui_label_wificontents=0x7f060042;

        public static final int common_ui_label_wifititle=0x7f060043;

        public static final int devicelogin_ui_button_newgame=0x7f060049;

        public static final int devicelogin_ui_label_noticemain=0x7f06004a;

        public static final int devicelogin_ui_label_noticesub=0x7f06004b;

        public static final int devicelogin_ui_label_pagetitle=0x7f06004c;

        public static final int email_verification=0x7f06004d;

        public static final int enter_find_email_id_password=0x7f06004e;

        public static final int enter_new_password=0x7f06004f;

        public static final int enter_your_correct_id=0x7f060050;

        public static final int findpassword_alert_error_emailnotexist=0x7f06005c;

        public static final int findpassword_alert_notice_emailsend=0x7f06005d;

        public static final int findpassword_alert_notice_emailsend_button_confirm=0x7f06005e;

        public static final int findpassword_ui_button_backpage=0x7f06005f;

        public static final int findpassword_ui_button_emailsend=0x7f060060;

        public static final int findpassword_ui_input_email=0x7f060061;

        public static final int findpassword_ui_label_info=0x7f060062;

        public static final int findpassword_ui_label_info_sub=0x7f060063;

        public static final int findpassword_ui_label_title=0x7f060064;

        public static final int label_exit_game=0x7f060065;

        public static final int label_other_games=0x7f060066;

        public static final int label_previous=0x7f060067;

        public static final int label_view_community=0x7f060068;

        public static final int listpopup_ui_label_lookagain=0x7f060069;

        public static final int login_alert_error_mismatch_logininfo=0x7f06006a;

        public static final int login_alert_notice_quiescence=0x7f06006b;

        public static final int login_alert_notice_quiescence_button_confirm=0x7f06006c;

        public static final int login_alert_notice_unregister=0x7f06006d;

        public static final int login_alert_notice_unregister_button_cancel=0x7f06006e;

        public static final int login_alert_notice_unregister_button_confirm=0x7f06006f;

        public static final int login_alert_notice_unregisterdelay=0x7f060070;

        public static final int login_alert_notice_unregisterdelay_date=0x7f060071;

        public static final int login_autoguest_pushagree=0x7f060072;

        public static final int login_autoguest_pushagree_button_no=0x7f060073;

        public static final int login_autoguest_pushagree_button_yes=0x7f060074;

        public static final int login_ui_button_backpage=0x7f060075;

        public static final int login_ui_button_facebook_login=0x7f060076;

        public static final int login_ui_button_google_login=0x7f060077;

        public static final int login_ui_button_join=0x7f060078;

        public static final int login_ui_button_login=0x7f060079;

        public static final int login_ui_button_resetpassword=0x7f06007a;

        public static final int login_ui_button_start_stove_app=0x7f06007b;

        public static final int login_ui_input_email=0x7f06007c;

        public static final int login_ui_input_hint_email_or_id=0x7f06007d;

        public static final int login_ui_input_hint_password=0x7f06007e;

        public static final int login_ui_input_password=0x7f06007f;

        public static final int login_ui_label_main=0x7f060080;

        public static final int main_alert_error_not_contact_permission=0x7f060081;

        public static final int main_alert_error_not_permission=0x7f060082;

        public static final int main_alert_notice_guest_aos=0x7f060083;

        public static final int main_alert_notice_guest_aos_button_cancel=0x7f060084;

        public static final int main_alert_notice_guest_aos_button_confirm=0x7f060085;

        public static final int main_ui_button_gamestart_email=0x7f060086;

        public static final int main_ui_button_gamestart_facebook=0x7f060087;

        public static final int main_ui_button_gamestart_google=0x7f060088;

        public static final int main_ui_button_guestlogin=0x7f060089;

        public static final int main_ui_label_gamestart=0x7f06008a;

        public static final int main_ui_label_selectstart=0x7f06008b;

        public static final int manual_entry=0x7f06008c;

        public static final int msdk_more_shareToQQ=0x7f060126;

        public static final int msdk_more_shareToQQ_url_too_long=0x7f060127;

        public static final int msdk_more_shareToQzone=0x7f060128;

        public static final int msdk_more_shareToWx=0x7f060129;

        public static final int msdk_more_shareToWxFriend=0x7f06012a;

        public static final int msdk_name_auth_agreement=0x7f06012b;

        public static final int msdk_name_auth_agreement_ok=0x7f06012c;

        public static final int msdk_name_auth_agreement_url=0x7f06012d;

        public static final int msdk_name_auth_back=0x7f06012e;

        public static final int msdk_name_auth_check_identity=0x7f06012f;

        public static final int msdk_name_auth_check_identity_type=0x7f060130;

        public static final int msdk_name_auth_check_name=0x7f060131;

        public static final int msdk_name_auth_city=0x7f060132;

        public static final int msdk_name_auth_commit=0x7f060133;

        public static final int msdk_name_auth_des1=0x7f060134;

        public static final int msdk_name_auth_des2=0x7f060135;

        public static final int msdk_name_auth_fail=0x7f060136;

        public static final int msdk_name_auth_identity_num=0x7f060137;

        public static final int msdk_name_auth_identity_type=0x7f060138;

        public static final int msdk_name_auth_login=0x7f060139;

        public static final int msdk_name_auth_name=0x7f06013a;

        public static final int msdk_name_auth_plat_qq=0x7f06013b;

        public static final int msdk_name_auth_plat_wx=0x7f06013c;

        public static final int msdk_name_auth_progress_msg=0x7f06013d;

        public static final int msdk_name_auth_province=0x7f06013e;

        public static final int msdk_name_auth_qq=0x7f06013f;

        public static final int msdk_name_auth_qq_url=0x7f060140;

        public static final int msdk_name_auth_realname_title=0x7f060141;

        public static final int msdk_name_auth_sel_agreement=0x7f060142;

        public static final int msdk_name_auth_success=0x7f060143;

        public static final int msdk_name_auth_success_des=0x7f060144;

        public static final int msdk_name_auth_tencent_agreement=0x7f060145;

        public static final int msdk_name_auth_tryagain=0x7f060146;

        public static final int msdk_open_lbs_tips=0x7f060147;

        public static final int msdk_uninstall_qq=0x7f060148;

        public static final int msdk_uninstall_wx=0x7f060149;

        public static final int msdk_untitle_share=0x7f06014a;

        public static final int msdk_upload_file_title=0x7f06014b;

        public static final int msdk_wxgameline=0x7f06014c;

        public static final int nickname=0x7f06008d;

        public static final int notice_action_settings=0x7f06014d;

        public static final int notice_btn_confirm=0x7f06014e;

        public static final int notice_btn_more=0x7f06014f;

        public static final int notice_roll_notice=0x7f060150;

        public static final int notice_system_notice=0x7f060151;

        public static final int notice_web_failed=0x7f060152;

        public static final int notice_web_loading=0x7f060153;

        public static final int overwrite_ui_button_overwrite=0x7f060091;

        public static final int overwrite_ui_content_character_name=0x7f060092;

        public static final int overwrite_ui_content_last_login_date=0x7f060093;

        public static final int overwrite_ui_content_level=0x7f060094;

        public static final int overwrite_ui_content_none=0x7f060095;

        public static final int overwrite_ui_content_now=0x7f060096;

        public static final int overwrite_ui_content_title_delete=0x7f060097;

        public static final int overwrite_ui_content_title_overwrite=0x7f060098;

        public static final int overwrite_ui_title1=0x7f060099;

        public static final int overwrite_ui_title2=0x7f06009a;

        public static final int passwordreset_alert_error_passwordmismatch=0x7f06009b;

        public static final int passwordreset_alert_error_passwordmismatch_button_confirm=0x7f06009c;

        public static final int passwordreset_alert_notice_backkey=0x7f06009d;

        public static final int passwordreset_alert_notice_backkey_button_cancel=0x7f06009e;

        public static final int passwordreset_alert_notice_backkey_button_out=0x7f06009f;

        public static final int passwordreset_alert_notice_changepassword=0x7f0600a0;

        public static final int passwordreset_alert_notice_changepassword_button_confirm=0x7f0600a1;

        public static final int passwordreset_ui_button_confirm=0x7f0600a2;

        public static final int passwordreset_ui_input_password=0x7f0600a3;

        public static final int passwordreset_ui_input_passwordretype=0x7f0600a4;

        public static final int passwordreset_ui_label_desc=0x7f0600a5;

        public static final int passwordreset_ui_label_pagetitle=0x7f0600a6;

        public static final int profilesetting_ui_alert_error_networkerror=0x7f0600a8;

        public static final int register_alert_error_emailexist=0x7f0600aa;

        public static final int register_alert_error_emailexist_button_anotheremail=0x7f0600ab;

        public static final int register_alert_error_emailexist_button_login=0x7f0600ac;

        public static final int register_ui_button_backpage=0x7f0600ad;

        public static final int register_ui_button_confirm=0x7f0600ae;

        public static final int register_ui_input_email=0x7f0600af;

        public static final int register_ui_input_password=0x7f0600b0;

        public static final int register_ui_input_passwordretype=0x7f0600b1;

        public static final int register_ui_label_main=0x7f0600b2;

        public static final int request_resend=0x7f0600b3;

        public static final int resetpassword_alert_error_emailnotexist=0x7f0600b4;

        public static final int select_using_email=0x7f0600b5;

        public static final int settinagree_ui_button_gamepush=0x7f0600b6;

        public static final int settinagree_ui_button_nightpush=0x7f0600b7;

        public static final int settinagree_ui_label_pagetitle=0x7f0600b8;

        public static final int setting_alert_notice_dropoutsecond=0x7f0600b9;

        public static final int setting_alert_notice_dropoutsecond_button_cancel=0x7f0600ba;

        public static final int setting_alert_notice_dropoutsecond_button_confirm=0x7f0600bb;

        public static final int setting_alert_notice_logout=0x7f0600bc;

        public static final int setting_alert_notice_logout_button_cancel=0x7f0600bd;

        public static final int setting_alert_notice_logout_button_confirm=0x7f0600be;

        public static final int setting_stoveload_alert_notice_gamelost=0x7f0600bf;

        public static final int setting_stoveload_alert_notice_gamelost_button_back=0x7f0600c0;

        public static final int setting_stoveload_alert_notice_gamelost_button_load=0x7f0600c1;

        public static final int setting_ui_button_accessterms=0x7f0600c2;

        public static final int setting_ui_button_account=0x7f0600c3;

        public static final int setting_ui_button_dropout=0x7f0600c4;

        public static final int setting_ui_button_gameload=0x7f0600c5;

        public static final int setting_ui_button_gamesave=0x7f0600c6;

        public static final int setting_ui_button_logout=0x7f0600c7;

        public static final int setting_ui_button_stoveconnect=0x7f0600c8;

        public static final int setting_ui_button_stovelink=0x7f0600c9;

        public static final int setting_ui_button_stoveload=0x7f0600ca;

        public static final int setting_ui_button_switchregular=0x7f0600cb;

        public static final int setting_ui_button_unregister=0x7f0600cc;

        public static final int setting_ui_label_gameversion=0x7f0600cd;

        public static final int setting_ui_label_memberno=0x7f0600ce;

        public static final int setting_ui_label_pagetitle=0x7f0600cf;

        public static final int setting_ui_label_sdkversion=0x7f0600d0;

        public static final int setting_ui_label_subtitle_customercenter=0x7f0600d1;

        public static final int setting_ui_label_subtitle_messengeralarm=0x7f0600d2;

        public static final int setting_ui_label_subtitle_myinfo=0x7f0600d3;

        public static final int settingguestload_alert_notice_gamelost=0x7f0600d4;

        public static final int settingguestload_alert_notice_gamelost_button_load=0x7f0600d5;

        public static final int settingguestload_alert_notice_gamelost_button_save=0x7f0600d6;

        public static final int settingguestload_alert_notice_guest=0x7f0600d7;

        public static final int settingguestload_ui_label_pagetitle=0x7f0600d8;

        public static final int settingswitchregular_alert_error_emailexist=0x7f0600d9;

        public static final int settingswitchregular_alert_notice_allgame=0x7f0600da;

        public static final int settingswitchregular_ui_button_confirm=0x7f0600db;

        public static final int settingswitchregular_ui_input_email=0x7f0600dc;

        public static final int settingswitchregular_ui_input_password=0x7f0600dd;

        public static final int settingswitchregular_ui_input_passwordretype=0x7f0600de;

        public static final int settingswitchregular_ui_label_pagetitle=0x7f0600df;

        public static final int settingswitchregular_ui_layer_email=0x7f0600e0;

        public static final int settingswitchregular_ui_layer_password=0x7f0600e1;

        public static final int simplelogin_alert_notice_activate=0x7f0600e4;

        public static final int simplelogin_alert_notice_activate_button_cancel=0x7f0600e5;

        public static final int simplelogin_alert_notice_activate_button_confirm=0x7f0600e6;

        public static final int simplelogin_alert_notice_tokenerror=0x7f0600e7;

        public static final int simplelogin_ui_button_anotheremail=0x7f0600e8;

        public static final int simplelogin_ui_label_main=0x7f0600e9;

        public static final int simplelogin_ui_label_sub=0x7f0600ea;

        public static final int stovelink_alert_error_punish=0x7f0600eb;

        public static final int stovelink_alert_error_unregister_delay=0x7f0600ec;

        public static final int stovelink_alert_notice_all_game_link=0x7f0600ed;

        public static final int stovelink_alert_notice_button_confirm=0x7f0600ee;

        public static final int stovelink_alert_notice_exist_account=0x7f0600ef;

        public static final int stovelink_community_link_info=0x7f0600f0;

        public static final int stovelink_ui_button_email=0x7f0600f1;

        public static final int stovelink_ui_button_facebook=0x7f0600f2;

        public static final int stovelink_ui_button_google=0x7f0600f3;

        public static final int stovelink_ui_button_join=0x7f0600f4;

        public static final int stovelink_ui_button_link_stove_app=0x7f0600f5;

        public static final int stovelink_ui_label_input_info=0x7f0600f6;

        public static final int stovelink_ui_label_select_info=0x7f0600f7;

        public static final int stoveload_alert_error_mismatch=0x7f0600f8;

        public static final int stoveload_alert_error_punish=0x7f0600f9;

        public static final int stoveload_alert_error_unregister_delay=0x7f0600fa;

        public static final int stoveload_ui_button_email=0x7f0600fb;

        public static final int stoveload_ui_button_facebook=0x7f0600fc;

        public static final int stoveload_ui_button_google=0x7f0600fd;

        public static final int stoveload_ui_button_load_stove_load=0x7f0600fe;

        public static final int stoveload_ui_label_input_info=0x7f0600ff;

        public static final int stoveload_ui_label_select_info=0x7f060100;

        public static final int thrdcall_back=0x7f060157;

        public static final int thrdcall_cancel=0x7f060158;

        public static final int thrdcall_confirm=0x7f060159;

        public static final int thrdcall_copy_sucsess=0x7f06015a;

        public static final int thrdcall_copylink=0x7f06015b;

        public static final int thrdcall_fav=0x7f06015c;

        public static final int thrdcall_fitscreen=0x7f06015d;

        public static final int thrdcall_image_viewer_save_failed=0x7f06015e;

        public static final int thrdcall_menu_bookmark=0x7f06015f;

        public static final int thrdcall_menu_fav=0x7f060160;

        public static final int thrdcall_menu_readmode=0x7f060161;

        public static final int thrdcall_menu_saveflow=0x7f060162;

        public static final int thrdcall_openbrowser=0x7f060163;

        public static final int thrdcall_openqbx=0x7f060164;

        public static final int thrdcall_recom_mtt_content=0x7f060165;

        public static final int thrdcall_recom_mtt_title=0x7f060166;

        public static final int thrdcall_save_pic_item=0x7f060167;

        public static final int thrdcall_save_pic_title=0x7f060168;

        public static final int thrdcall_save_success=0x7f060169;

        public static final int thrdcall_share=0x7f06016a;

        public static final int thrdcall_share_more=0x7f06016b;

        public static final int thrdcall_share_qq=0x7f06016c;

        public static final int thrdcall_share_to=0x7f06016d;

        public static final int thrdcall_sharepage_find_app_fail=0x7f06016e;

        public static final int thrdcall_ss=0x7f06016f;

        public static final int thrdcall_unfetch_url=0x7f060170;

        public static final int use_an_existing_account=0x7f060105;

        public static final int useragree_alert_push_nightpushagree_off=0x7f060106;

        public static final int useragree_alert_push_nightpushagree_on=0x7f060107;

        public static final int useragree_alert_push_pushagree_off=0x7f060108;

        public static final int useragree_alert_push_pushagree_on=0x7f060109;

        public static final int useragree_date_format=0x7f06010a;

        public static final int useragree_ui_button_agree=0x7f06010b;

        public static final int useragree_ui_button_agreedetail=0x7f06010c;

        public static final int useragree_ui_button_allagree=0x7f06010d;

        public static final int useragree_ui_text_agree=0x7f06010e;

        public static final int white_list_dlg_body=0x7f060171;

        public static final int white_list_dlg_title=0x7f060172;

        public static final int white_list_download_fail=0x7f060173;

        public static final int white_list_negtive=0x7f060174;

        public static final int white_list_negtive_known=0x7f060175;

        public static final int white_list_network_error=0x7f060176;

        public static final int white_list_network_not_connected=0x7f060177;

        public static final int white_list_positive_continue=0x7f060178;

        public static final int white_list_positive_download=0x7f060179;

        public static final int white_list_positive_downloading=0x7f06017a;

        public static final int white_list_positive_install=0x7f06017b;

        public static final int white_list_positive_redirect=0x7f06017c;

        public static final int white_list_positive_retry=0x7f06017d;

        public static final int white_list_positive_retry_again=0x7f06017e;

        public static final int white_list_positive_update=0x7f06017f;

        public static final int white_list_server_error=0x7f060180;

        public static final int white_list_submit=0x7f060181;

        public static final int white_list_title=0x7f060182;

        public static final int wx_qrcode_status_ready=0x7f060184;

        public static final int wx_qrcode_status_scanned=0x7f060185;

        public static final int wx_qrcode_status_scanned_prompt=0x7f060186;
    }

    public static final class style {

        public static final int ADCustomDialog=0x7f08008f;

        public static final int AppBaseTheme=0x7f08000b;

        public static final int AppTheme=0x7f080094;

        public static final int CallActivityAnimationNone=0x7f0800c6;

        public static final int DialogBase=0x7f0800c9;

        public static final int ImageDialog=0x7f0800ca;

        public static final int NoticeAlertTheme=0x7f0800cb;

        public static final int PopupNoticeActivity=0x7f0800cc;

        public static final int SheetDialogAnimation=0x7f0800cd;

        public static final int SheetDialogTheme=0x7f0800ce;

        public static final int Theme_Stove=0x7f080083;

        public static final int Theme_StoveTransparent=0x7f080084;

        public static final int WebviewXDialog=0x7f080116;

        public static final int layout_fix=0x7f08015f;

        public static final int layout_full=0x7f080160;

        public static final int layout_horizontal=0x7f080161;

        public static final int layout_vertical=0x7f080162;

        public static final int layout_wrap=0x7f080163;

        public static final int while_list_dialog=0x7f080165;
    }

    public static final class styleable {

        public static final int[] ImageSlider={R.attr.enableCirculation, R.attr.enableOverScroll, R.attr.screenRotation, R.attr.startGap, R.attr.endGap, R.attr.itemGap, R.attr.holderHeight, R.attr.holderWidth};
        public static final int ImageSlider_enableCirculation=0;
        public static final int ImageSlider_enableOverScroll=1;
        public static final int ImageSlider_endGap=4;
        public static final int ImageSlider_holderHeight=6;
        public static final int ImageSlider_holderWidth=7;
        public static final int ImageSlider_itemGap=5;
        public static final int ImageSlider_screenRotation=2;
        public static final int ImageSlider_startGap=3;
        public static final int[] ScalableLayout={R.attr.scale_base_width, R.attr.scale_base_height, R.attr.scale_textsize, R.attr.scale_top, R.attr.scale_left, R.attr.scale_width, R.attr.scale_height, R.attr.textview_wrapcontent_direction, R.attr.textview_wrapcontent_resizesurrounded, R.attr.textview_wrapcontent_movesiblings};
        public static final int ScalableLayout_scale_base_height=1;
        public static final int ScalableLayout_scale_base_width=0;
        public static final int ScalableLayout_scale_height=6;
        public static final int ScalableLayout_scale_left=4;
        public static final int ScalableLayout_scale_textsize=2;
        public static final int ScalableLayout_scale_top=3;
        public static final int ScalableLayout_scale_width=5;
        public static final int ScalableLayout_textview_wrapcontent_direction=7;
        public static final int ScalableLayout_textview_wrapcontent_movesiblings=9;
        public static final int ScalableLayout_textview_wrapcontent_resizesurrounded=8;
    }
}
