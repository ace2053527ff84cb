package air.com.rhinepeoples.q3sdg;

/** 
 * 资源 ID 常量
 */
public final class R
{
	public final class attr
	{
	}
	
	public final class string
	{
		public static final int app_name = 0x7f080054;
		public static final int flash_browser_plugin = 0x7f080047;
		public static final int empty_file_list = 0x7f08004B;
		/** 按键字符串 */
		public static final int button_ok = 0x7f08004C;
		public static final int button_cancel = 0x7f08004D;
		public static final int button_continue = 0x7f08004E;
		/** 文件保存、下载、上传字符串 */
		public static final int file_save_as = 0x7f08004F;
		public static final int file_download = 0x7f080050;
		public static final int file_upload = 0x7f080051;
		public static final int button_yes = 0x7f080052;
		public static final int button_no = 0x7f080053;
		/**
		 * 证书验证失败错误提示
		 */
		public static final int IDA_CURL_SSL_SECURITY_WARNING = 0x7f080055;
		public static final int IDA_CURL_INTERFACE_THISSESS = 0x7f080056;
		public static final int IDA_CURL_INTERFACE_NOSESS = 0x7f080057;
		public static final int IDA_CURL_INTERFACE_OK = 0x7f080058;
		public static final int IDA_CURL_INTERFACE_UNVERSER_2 = 0x7f080059;
		public static final int IDA_CURL_INTERFACE_ALLSESS = 0x7f08005A;
		public static final int IDA_CURL_INTERFACE_SERVER = 0x7f08005B;
		public static final int IDA_CURL_INTERFACE_TRUSTSER = 0x7f08005C;
		public static final int IDA_CURL_INTERFACE_CNAME_MSG = 0x7f08005D;
		public static final int IDA_CURL_INTERFACE_VIEW_CERT = 0x7f08005E;
		public static final int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE = 0x7f08005F;
		public static final int IDA_CERTIFICATE_DETAILS = 0x7f080060;
		/** 调试器 */
		public static final int IDA_APP_WAITING_DEBUGGER_TITLE = 0x7f080061;
		public static final int IDA_APP_UNABLE_LISTEN_ERROR = 0x7f080062;
		public static final int IDA_APP_WAITING_DEBUGGER_WARNING = 0x7f080063;
		public static final int IDA_APP_DEBUGGER_TIMEOUT_INFO = 0x7f080064;
		/** 运行时安装 */
		public static final int text_runtime_required = 0x7f080069;
		public static final int button_install = 0x7f080066;
		public static final int text_runtime_on_external_storage = 0x7f08006B;
		public static final int text_install_runtime = 0x7f08006A;
		public static final int title_adobe_air = 0x7f080068;
		public static final int button_exit = 0x7f080067;
		public static final int app_version = 0x7f080065;
		/**
		 * 登录
		 */
		public static final int gl_login_waitting = 0x7f080002;
		public static final int gl_networkerrorinfo = 0x7f080003;
		public static final int gl_login_approve_agreement = 0x7f080004;
		public static final int gl_login_agreement_title = 0x7f080005;
		public static final int gl_gameplus = 0x7f080001;
		public static final int gl_app_login = 0x7f08000B;
		public static final int gl_login_register = 0x7f08000C;
		public static final int gl_login = 0x7f08000A;
		public static final int gl_code = 0x7f080008;
		public static final int gl_phone = 0x7f080009;
		public static final int gl_pw = 0x7f080007;
		public static final int gl_username = 0x7f080006;
		public static final int gl_push_name = 0x7f080000;
		public static final int gl_pay = 0x7f08000D;
		public static final int gl_push = 0x7f08000E;
		public static final int gl_get_code = 0x7f08000F;
		public static final int gl_lost_pw = 0x7f080010;
		public static final int gl_reset_pw = 0x7f080011;
		public static final int gl_activate = 0x7f080012;
		public static final int gl_phone_login = 0x7f080014;
		public static final int gl_register = 0x7f080013;
		public static final int gl_next = 0x7f080015;
		public static final int gl_hint_bind_phone = 0x7f080016;
		public static final int gl_hint_pw = 0x7f080017;
		public static final int gl_hint_code = 0x7f080018;
		public static final int gl_hint_pw_tip = 0x7f080019;
		public static final int gl_hint_activate_tip = 0x7f08001A;
		public static final int gl_snda_login = 0x7f08001B;
		public static final int gl_copyright = 0x7f08001C;
		public static final int gl_login_account_tip = 0x7f08001D;
		public static final int gl_login_account_instructions = 0x7f08001E;
		public static final int gl_login_password_instructions = 0x7f08001F;
		public static final int gl_login_activate_instructions = 0x7f080020;
		public static final int gl_login_forgetpassword_instructions = 0x7f080021;
		public static final int gl_waitting = 0x7f080022;
		public static final int gl_title_login = 0x7f080023;
		public static final int gl_title_register = 0x7f080024;
		public static final int gl_title_repwd = 0x7f080025;
		public static final int gl_title_activate = 0x7f080026;
		public static final int gl_title_home = 0x7f080027;
		public static final int gl_validate = 0x7f080028;
		public static final int gl_app_name = 0x7f080029;
		public static final int gl_gt_share = 0x7f08002A;
		/**
		 * R2S 错误提示
		 */
		public static final int r2s_001 = 0x7f08003F;
		public static final int r2s_002 = 0x7f080040;
		public static final int r2s_003 = 0x7f080041;
		public static final int r2s_004 = 0x7f080042;
		public static final int r2s_0041 = 0x7f080043;
		public static final int r2s_0042 = 0x7f080044;
		public static final int r2s_005 = 0x7f080045;
		public static final int r2s_006 = 0x7f080046;
		
		/**
		 * ShareSdk
		 */
		public static final int sharesdk_wx_friend = 0x7f08002B;
		public static final int sharesdk_wx_timeline = 0x7f08002C;
		public static final int sharesdk_wx_notinstall = 0x7f08002E;
		public static final int sharesdk_wx_notapisupport = 0x7f08002F;
		public static final int sharesdk_wx_nottimelinesupport = 0x7f080030;
		public static final int sharesdk_wb_friend = 0x7f08002D;
		public static final int sharesdk_error_empty = 0x7f080031;
		public static final int sharesdk_error_too_many_words = 0x7f080032;
		public static final int sharesdk_error_weibo_authen = 0x7f080033;
		public static final int sharesdk_message_doing = 0x7f080034;
		public static final int sharesdk_message_sending = 0x7f080035;
		public static final int sharesdk_message_success = 0x7f080036;
		public static final int sharesdk_message_fail = 0x7f080037;
		public static final int sharesdk_getname_sending = 0x7f080038;
		public static final int sharesdk_getname_fail = 0x7f080039;
		public static final int sharesdk_send = 0x7f08003A;
		public static final int sharesdk_cancel = 0x7f08003B;
		public static final int sharesdk_close = 0x7f08003C;
		public static final int sharesdk_changeacct = 0x7f08003D;
		public static final int sharesdk_title_weibo = 0x7f08003E;

		// 媒体
		public static final int audio_files = 0x7f080048;
		public static final int video_files = 0x7f08004A;
		public static final int image_files = 0x7f080049;		

	};
	
	
	public final class id
	{
		public static final int empty = 0x7f0b003D;
		public static final int button_ok = 0x7f0b003E;
		public static final int button_cancel = 0x7f0b003F;
		public static final int list = 0x7f0b003C;
		/** 文件保存（按钮、标题、输入框、面板） */
		public static final int file_save_button = 0x7f0b003A;
		public static final int file_save_label = 0x7f0b0039;
		public static final int file_save_name = 0x7f0b003B;
		public static final int file_save_panel = 0x7f0b0038;
		
		// ShareSdk
		public static final int logo = 0x7f0b0041;
		public static final int btnCancel = 0x7f0b0042;
		public static final int rl = 0x7f0b0040;
		public static final int gv = 0x7f0b0043;
		public static final int sharesdk_img_item = 0x7f0b0044;
		public static final int sharesdk_txt_item = 0x7f0b0045;
		public static final int rlTitle = 0x7f0b004C;
		public static final int btnClose = 0x7f0b004D;
		public static final int btnChangeAcct = 0x7f0b004F;
		public static final int tvSceenName = 0x7f0b004E;
		public static final int btnSend = 0x7f0b0050;
		public static final int etEdit = 0x7f0b0051;
		public static final int flPic = 0x7f0b0054;
		public static final int llImage = 0x7f0b0053;
		public static final int ivImage = 0x7f0b0055;
		public static final int tv_text_limit = 0x7f0b0052;

		// gt_float.xml
		public static final int gt_img_screenshot = 0x7f0b0048;
		public static final int gt_img_share = 0x7f0b0047;
		public static final int gt_img_close = 0x7f0b0046;
		// gt_item.xml
		public static final int gt_plate_share_img = 0x7f0b004A;
		public static final int gt_plate_share_text = 0x7f0b0049;
		public static final int gt_plate_share_video = 0x7f0b004B;
		// start Cert Browser Lib
		public static final int Header = 0x7f0b0056;
		public static final int ROW1 = 0x7f0b0057;
		public static final int WarningImage = 0x7f0b0058;
		public static final int ROW2 = 0x7f0b0059;
		public static final int ServerName = 0x7f0b005A;
		public static final int Line1 = 0x7f0b005B;
		public static final int Footer = 0x7f0b005C;
		public static final int CertificateDetails = 0x7f0b005D;
		public static final int Line2 = 0x7f0b005E;
		public static final int TrustQuestion = 0x7f0b005F;
		public static final int btn_back = 0x7f0b0060;
		public static final int txt_tip = 0x7f0b0062;
		public static final int txt_title = 0x7f0b0061;
		public static final int txt_message = 0x7f0b0063;
		public static final int img_icon = 0x7f0b0066;
		public static final int txt_footer = 0x7f0b0065;
		public static final int touch_matrix = 0x7f0b0064;
		// end Cert Browser Lib
		// 登录
		public static final int gl_demo_panel = 0x7f0b0004;
		public static final int gl_btn_login = 0x7f0b0005;
		public static final int gl_btn_pay = 0x7f0b0006;
		public static final int gl_btn_push = 0x7f0b0007;
		public static final int gl_btn_getupdateurl = 0x7f0b000A;
		public static final int gl_btn_logout = 0x7f0b0009;
		public static final int gl_btn_activate = 0x7f0b0008;
		public static final int gl_btn_setmarketcode = 0x7f0b000D;
		public static final int gl_btn_getareaconfig = 0x7f0b000B;
		public static final int gl_btn_getproductconfig = 0x7f0b000C;
		public static final int gl_btn_getticket = 0x7f0b000E;
		public static final int gl_btn_close = 0x7f0b000F;
		public static final int gl_edit_login_activate = 0x7f0b0010;
		public static final int gl_active_panel = 0x7f0b0027;
		public static final int gl_login_panel = 0x7f0b0012;
		public static final int gl_txt_title = 0x7f0b0011;
		public static final int gl_country_code_plate_scroll = 0x7f0b0015;
		public static final int gl_country_code_plate = 0x7f0b0016;
		public static final int gl_edit_login_phone_countrycode = 0x7f0b0013;
		public static final int gl_edit_login_phone = 0x7f0b0014;
		public static final int gl_register_panel = 0x7f0b001B;
		public static final int gl_edit_login_code = 0x7f0b001C;
		public static final int gl_btn_register_getcode = 0x7f0b001D;
		public static final int gl_edit_login_pw = 0x7f0b001E;
		public static final int gl_btn_login_register = 0x7f0b001F;
		public static final int gl_inputpassword_panel = 0x7f0b0020;
		public static final int gl_btn_login_lost_pw = 0x7f0b0021;
		public static final int gl_btn_login_next_register = 0x7f0b0022;
		public static final int gl_resetpassword_panel = 0x7f0b0024;
		public static final int gl_btn_login_submit = 0x7f0b0023;
		public static final int gl_btn_login_getcode = 0x7f0b0025;
		public static final int gl_btn_login_reset_password = 0x7f0b0026;
		public static final int gl_text_agreement = 0x7f0b0019;
		public static final int gl_check_agreement = 0x7f0b0018;
		public static final int gl_agreement_panel = 0x7f0b0017;
		public static final int gl_btn_login_next = 0x7f0b001A;
		public static final int gl_btn_login_gplus = 0x7f0b002D;
		/* 盛大通行证登录按钮 */
		public static final int gl_btn_login_snda = 0x7f0b002E;
		public static final int gl_button_close = 0x7f0b0029;
		public static final int gl_text_title = 0x7f0b0028;
		public static final int gl_web_agreement = 0x7f0b002A;
		public static final int gl_item_countrycode = 0x7f0b002B;
		public static final int gl_item_countrycode_name = 0x7f0b002C;
		// 引导推送界面
		public static final int gl_push_root = 0x7f0b002F;
		public static final int gl_push_icon = 0x7f0b0030;
		public static final int gl_push_title = 0x7f0b0031;
		public static final int gl_push_webview = 0x7f0b0032;
		public static final int gl_push_progressbar = 0x7f0b0033;
		public static final int gl_push_pages = 0x7f0b0035;
		public static final int gl_btn_left = 0x7f0b0034;
		public static final int gl_img = 0x7f0b0037;
		public static final int gl_btn_right = 0x7f0b0036;
		public static final int gl_user_info = 0x7f0b0003;
		public static final int filename = 0x7f0b0000;
		public static final int filepath = 0x7f0b0001;
		public static final int filecheck = 0x7f0b0002;
	};


	public final class layout
	{
		public static final int main = 0x7f030015;
		// cert browser
		public static final int ssl_certificate_warning = 0x7f03001B;
		public static final int youyun_web_view_loading = 0x7f03001D;
		public static final int youyun_activity_touch_matrix = 0x7f03001C;
		
		// 多个文件上传
		public static final int multiple_file_selection_panel  = 0x7f030016;
		public static final int expandable_chooser_row = 0x7f030000;
		public static final int expandable_multiple_chooser_row = 0x7f030001;

		// 登录
		public static final int gl_demolayout = 0x7f030002;
		public static final int gl_login_register = 0x7f03000F;
		public static final int gl_login_register_portrait = 0x7f030010;
		public static final int gl_login_activity = 0x7f030005;
		public static final int gl_login_input_phone = 0x7f03000B;
		public static final int gl_login_input_phone_portrait = 0x7f03000C;
		public static final int gl_login_reset_password  = 0x7f030011;
		public static final int gl_login_reset_password_portrait  = 0x7f030012;
		public static final int gl_login_agreement = 0x7f030006;
		public static final int gl_login_country_code_item = 0x7f030007;
		public static final int gl_login_activate = 0x7f030003;
		public static final int gl_login_activate_portrait = 0x7f030004;
		public static final int gl_login_first = 0x7f030008;
		public static final int gl_login_first_app = 0x7f030009;
		public static final int gl_login_first_portrait = 0x7f03000A;
		public static final int gl_login_password  = 0x7f03000D;
		public static final int gl_login_password_portrait  = 0x7f03000E;
		// 引导推送
		public static final int gl_push_activity_layout = 0x7f030013;
		public static final int gl_push_layout = 0x7f030014;

		// ShareSdk
		public static final int sharesdk_main = 0x7f030017;
		public static final int sharesdk_main_item = 0x7f030018;
		public static final int sharesdk_weibo = 0x7f03001A;
		public static final int sharesdk_popup = 0x7f030019;

	};
	
	public final class drawable
	{
		// 登录
		public static final int icon = 0x7f020046;
		public static final int gl_logindialog_background = 0x7f020032;
		public static final int gl_icon = 0x7f02001D;
		public static final int gl_login_activity_bg_portrait = 0x7f020030;
		public static final int gl_icon_input = 0x7f020022;
		public static final int gl_edit_bg_normal = 0x7f02001B;
		public static final int gl_edit_bg_click = 0x7f02001A;
		public static final int gl_edit_bg = 0x7f020019;
		public static final int gl_icon_message = 0x7f020024;
		public static final int gl_icon_lock = 0x7f020023;
		public static final int gl_icon_verification = 0x7f020028;
		public static final int gl_btn_right = 0x7f020011;
		public static final int gl_btn_right_normal = 0x7f020013;
		public static final int gl_btn_right_click = 0x7f020012;
		public static final int gl_dashed_line = 0x7f020016;
		public static final int gl_icon_phone = 0x7f020025;
		public static final int gl_checkbox_off = 0x7f020014;
		public static final int gl_checkbox_on = 0x7f020015;
		// Aciton Bar
		public static final int gl_icon_back_48x48 = 0x7f020020;
		public static final int gl_icon_back_27x27 = 0x7f02001F;

		public static final int gl_top_bg = 0x7f020039;
		public static final int gl_middle_bg = 0x7f020037;
		public static final int gl_bottom_bg = 0x7f020007;
		public static final int gl_btn_code_bg = 0x7f020008;


		public static final int gl_icon_phone_grey = 0x7f020026;
		public static final int gl_icon_region = 0x7f020027;

		public static final int gl_logo_snda = 0x7f020034;
		public static final int gl_icon_close_grey = 0x7f020021;
		public static final int gl_logo_gplus = 0x7f020033;
		public static final int gl_logo_snda_black = 0x7f020035;
		
		public static final int gl_list_item_bg = 0x7f020029;
		public static final int gl_list_item_bg_click = 0x7f02002A;
		public static final int gl_list_item_bg_normal = 0x7f02002B;
		public static final int gl_down_arrow = 0x7f020018;
		
		// Login Dailog form Button
		public static final int gl_btn_left = 0x7f02000B;
		public static final int gl_btn_left_click = 0x7f02000C;
		public static final int gl_btn_left_normal = 0x7f02000D;
		public static final int gl_login_checkbox = 0x7f020031;
		public static final int gl_btn_red = 0x7f02000E;
		public static final int gl_btn_code_bg_normal = 0x7f02000A;
		public static final int gl_btn_code_bg_click = 0x7f020009;
		public static final int gl_btn_red_click = 0x7f02000F;
		public static final int gl_btn_red_normal = 0x7f020010;
		public static final int gl_loading_logo = 0x7f02002F; 
		public static final int gl_loading_icon_gplus = 0x7f02002D;
		public static final int gl_loading_icon_snda = 0x7f02002E;
		public static final int gl_dialog_background_white = 0x7f020017;
		public static final int gl_activity_top_bg = 0x7f020005;
		public static final int gl_activity_middle_bg = 0x7f020004;
		public static final int gl_activity_bottom_bg = 0x7f020003;

		public static final int gl_icon_activate = 0x7f02001E;
		
		// cert Browser
		public static final int air_72px_mobile_eula = 0x7f020000;
		public static final int youyun_back = 0x7f02005C;
		public static final int youyun_icon_error = 0x7f02005D;
		public static final int youyun_icon_success = 0x7f02005E;
		public static final int youyun_icon_warning = 0x7f02005F;
		public static final int youyun_loading_0001 = 0x7f020060;
		public static final int youyun_loading_0002 = 0x7f020061;
		public static final int youyun_loading_0003 = 0x7f020062;
		public static final int youyun_loading_0004 = 0x7f020063;
		public static final int youyun_loading_0005 = 0x7f020064;
		public static final int youyun_loading_0006 = 0x7f020065;
		public static final int youyun_loading_0007 = 0x7f020066;
		public static final int youyun_loading_0008 = 0x7f020067;
		public static final int youyun_loading_0009 = 0x7f020068;
		public static final int youyun_loading_0010 = 0x7f020069;
		public static final int youyun_loading_0011 = 0x7f02006A;
		public static final int youyun_loading_0012 = 0x7f02006B;
		public static final int youyun_loading_0013 = 0x7f02006C;
		public static final int youyun_loading_0014 = 0x7f02006D;
		public static final int youyun_loading_0015 = 0x7f02006E;
		public static final int youyun_loading_0016 = 0x7f02006F;
		public static final int youyun_loading_0017 = 0x7f020070;
		public static final int youyun_loading_0018 = 0x7f020071;
		public static final int youyun_loading_bg = 0x7f020072;
		public static final int youyun_point = 0x7f020073;
		public static final int youyun_point_error_mark = 0x7f020074;
		public static final int youyun_point_selected = 0x7f020075;
		public static final int youyun_title_bg = 0x7f020076;
		
		public static final int loading = 0x7f020047;
		
		// ShareSdk
		public static final int gl_loading_bg = 0x7f02002C;
		public static final int gt_share_img = 0x7f020043;
		public static final int gt_share_video = 0x7f020045;
		public static final int gt_share_text = 0x7f020044;
		public static final int gt_btn_screenshot = 0x7f02003A;
		public static final int gt_float_bg = 0x7f02003B;
		public static final int gt_float_btn_screenshot_normal = 0x7f02003D;
		public static final int gt_float_btn_screenshot_click = 0x7f02003C;
		public static final int gt_item_bg = 0x7f020041;
		public static final int gt_item_click = 0x7f020042;
		public static final int selector_color = 0x7f02004A;
		public static final int sharesdk_back = 0x7f02004D;
		public static final int sharesdk_share = 0x7f020057;
		public static final int sharesdk_float_left = 0x7f020052;
		public static final int sharesdk_float_right = 0x7f020053;
		public static final int gl_top_activity_bg = 0x7f020038;
		public static final int gt_float_close = 0x7f020040;
		public static final int gl_middle_activity_bg = 0x7f020036;
		public static final int gl_bottom_activity_bg = 0x7f020006;
		public static final int gt_float_btn_share_normal = 0x7f02003F;
		public static final int gt_float_btn_share_click = 0x7f02003E;
		public static final int sharesdk_float = 0x7f020051;

		public static final int ouya_icon = 0x7f020049;		
		public static final int gl_gameplus_push_icon = 0x7f02001C;

		public static final int sharesdk_bg_content = 0x7f02004F;
		public static final int sharesdk_bg_title = 0x7f020050;
		public static final int sharesdk_icon_wb = 0x7f020055;
		public static final int sharesdk_bg = 0x7f02004E;
		public static final int friend_f = 0x7f020001;
		public static final int friend_n = 0x7f020002;
		public static final int sharesdk_icon_friend = 0x7f020054;
		public static final int weixin_n = 0x7f02005B;
		public static final int sharesdk_icon_wx = 0x7f020056;
		public static final int weixin_f = 0x7f02005A;

		public static final int weibo_f = 0x7f020058;
		public static final int weibo_n = 0x7f020059;

		public static final int mp_warning_32x32_n = 0x7f020048;
		public static final int share_close = 0x7f02004B;	
		public static final int share_logo = 0x7f02004C;	
		
	};
	
	public final class anim
	{
		public static final int youyun_loading_icon = 0x7f040001;
		public static final int sharesdk_push_up_in = 0x7f040000;
	};
	
	public final class color
	{
		public static final int opaque_blue = 0x7f060012;
		public static final int sharesdk_transparent = 0x7f06000E;
		public static final int sharesdk_main = 0x7f06000F;
		public static final int sharesdk_item_click = 0x7f060010;		
		public static final int sharesdk_name = 0x7f060011;
		// 登录
		public static final int gl_color_blue = 0x7f060000;
		public static final int gl_color_edit_bg = 0x7f060001;
		public static final int gl_color_border_normal = 0x7f060002;
		public static final int gl_color_border_click = 0x7f060003;
		public static final int gl_color_btn_end = 0x7f060005;
		public static final int gl_color_btn_start = 0x7f060004;
		public static final int gl_color_red = 0x7f060007;
		public static final int gl_color_grey = 0x7f060006;
		public static final int gl_color_title = 0x7f06000A;
		public static final int gl_color_text = 0x7f06000B;
		public static final int gl_color_text_hint = 0x7f060009;
		public static final int gl_color_text_grey = 0x7f060008;
		public static final int gl_color_push_translucent = 0x7f06000C;
		public static final int gl_color_push_text_grey = 0x7f06000D;
	};
	
	public final class dimen
	{
		// 登录
		public static final int gl_dialog_corner_radius = 0x7f070000;
		public static final int gl_corner_radius = 0x7f070001;
		public static final int gl_edit_height_small = 0x7f070002;
		public static final int gl_edit_height = 0x7f070003;
		public static final int gl_edit_height_large = 0x7f070004;
		public static final int gl_edit_height_xlarge = 0x7f070005;
		public static final int gl_edit_height2_small = 0x7f070006;
		public static final int gl_edit_height2 = 0x7f070007;
		public static final int gl_edit_height2_large = 0x7f070008;
		public static final int gl_edit_height2_xlarge = 0x7f070009;
		public static final int gl_edit_icon_margin_small = 0x7f07000A;
		public static final int gl_edit_icon_margin = 0x7f07000B;
		public static final int gl_dialog_landscape_width = 0x7f07000C;
		public static final int gl_dialog_landscape_width_large = 0x7f07000D;
		public static final int gl_dialog_landscape_width_xlarge = 0x7f07000E;
		public static final int gl_dialog_portrait_width = 0x7f07000F;
		public static final int gl_dialog_portrait_width_large = 0x7f070010;
		public static final int gl_dialog_portrait_width_xlarge = 0x7f070011;
		public static final int gl_txt_height = 0x7f070012;
		public static final int gl_txt_height_large = 0x7f070013;
		public static final int gl_txt_height_xlarge = 0x7f070014;
		public static final int gl_code_margin_small = 0x7f070015;
		public static final int gl_code_margin = 0x7f070016;
		public static final int gl_code_margin_large = 0x7f070017;
		public static final int gl_code_margin_xlarge = 0x7f070018;
		public static final int gl_edit_text_size_small = 0x7f070019;
		public static final int gl_edit_text_size = 0x7f07001A;
		public static final int gl_edit_text_size_large = 0x7f07001B;
		public static final int gl_edit_text_size_xlarge = 0x7f07001C;
		public static final int gl_btn_text_size_small = 0x7f07001D;
		public static final int gl_btn_text_size = 0x7f07001E;
		public static final int gl_btn_text_size_large = 0x7f07001F;
		public static final int gl_btn_text_size_xlarge = 0x7f070020;
		public static final int gl_code_btn_text_size_small = 0x7f070021;
		public static final int gl_code_btn_text_size = 0x7f070022;
		public static final int gl_code_btn_text_size_large = 0x7f070023;
		public static final int gl_code_btn_text_size_xlarge = 0x7f070024;
		public static final int gl_lost_btn_text_size_small = 0x7f070025;
		public static final int gl_lost_btn_text_size = 0x7f070026;
		public static final int gl_lost_btn_text_size_large = 0x7f070027;
		public static final int gl_lost_btn_text_size_xlarge = 0x7f070028;
		// 推送
		public static final int gl_push_activity_portrait_width = 0x7f070029;
		public static final int gl_push_activity_portrait_width_large = 0x7f07002a;
		public static final int gl_push_activity_portrait_width_xlarge = 0x7f07002B;
		public static final int gl_push_activity_portrait_heigh = 0x7f07002c;
		public static final int gl_push_activity_portrait_heigh_large = 0x7f07002D;
		public static final int gl_push_activity_portrait_heigh_xlarge = 0x7f07002E;
		public static final int gl_push_activity_portrait_top_heigh = 0x7f07002F;
		public static final int gl_push_activity_portrait_top_heigh_large = 0x7f070030;
		public static final int gl_push_activity_portrait_top_heigh_xlarge = 0x7f070031;
		public static final int gl_push_activity_portrait_middle_heigh = 0x7f070032;
		public static final int gl_push_activity_portrait_middle_heigh_large = 0x7f070033;
		public static final int gl_push_activity_portrait_middle_heigh_xlarge = 0x7f070034;
		public static final int gl_push_activity_portrait_bottom_heigh = 0x7f070035;
		public static final int gl_push_activity_portrait_bottom_heigh_large = 0x7f070036;
		public static final int gl_push_activity_portrait_bottom_heigh_xlarge = 0x7f070037;

		// ShareSdk
		public static final int sharesdk_img_w = 0x7f070038;
		public static final int sharesdk_img_h = 0x7f070039;
	};
	
	public final class integer
	{
		public static final int sharesdk_weibo_limit = 0x7f0a0000;
	};
	
	public final class style
	{
		// 登录
		public static final int gl_activity_translucent = 0x7f090000;
		public static final int gl_login_checkbox = 0x7f090002;
		public static final int gl_dialog_login = 0x7f090001;
		public static final int gl_edit_text_normal = 0x7f090004;
		public static final int gl_dialog_agreement= 0x7f090003;

		// cert browser
		public static final int BackgroundImage_Fullscreen = 0x7f090008;
		// sharesdk
		public static final int ShareSdkTheme_DataSheet_Anim = 0x7f090007;
		public static final int ShareSdkTheme_Thumb = 0x7f090006;
		public static final int ShareSdkTheme_DataSheet = 0x7f090005;
		public static final int Theme_NoShadow = 0x7f090009;
	}
	
	public final class raw
	{
		// R2S
		public static final int mms_cfg = 0x7f050004;
		public static final int ss_cfg = 0x7f050006;
		public static final int ss_sgn = 0x7f050007;

		public static final int startga = 0x7f050008;
		public static final int icon = 0x7f050003;
		
		public static final int debuginfo = 0x7f050002;
		
		public static final int debugger = 0x7f050001;
		
		public static final int rgba8888 = 0x7f050005;
		public static final int adobelogo = 0x7f050000;
	}
}
