/*
 * Holds a flat table of named int constants and has no methods or mutable state. Most fields are
 * given their value where they are declared, which makes them compile-time constants that javac
 * copies into any class that uses them. The rest are declared without a value and set once in the
 * static initializer at the end. Those fields are read at run time, and reading one triggers
 * initialization of this class. Fields are declared in ASCII order of their names, not in numeric
 * order, so values next to each other are often declared far apart.
 */
package unnamed;

/**
 * The class is final, so it cannot be subclassed. It declares no constructor, so Java supplies a
 * public no-argument one. Every member is static, so an instance carries nothing of its own.
 */
public final class StringResources {
    /**
     * This name starts with a capital letter, and capitals sort before lowercase letters in ASCII,
     * so it heads the list. Its value 2131165242 is still larger than the sixteen abc_ values
     * below it, which run from 2131165184 to 2131165199.
     */
    public static final int Add = 2131165242;
    /**
     * The abc_ fields through the one named abc_toolbar_collapse_description take the consecutive
     * values 2131165184 to 2131165199. The common_ run follows at 2131165200–2131165231 and the
     * mr_ run at 2131165232–2131165241. Together the three runs fill 2131165184–2131165241 without
     * a gap, and Add continues the sequence at 2131165242.
     */
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_searchview_description_clear = 2131165192;
    public static final int abc_searchview_description_query = 2131165193;
    public static final int abc_searchview_description_search = 2131165194;
    public static final int abc_searchview_description_submit = 2131165195;
    public static final int abc_searchview_description_voice = 2131165196;
    public static final int abc_shareactionprovider_share_with = 2131165197;
    public static final int abc_shareactionprovider_share_with_application = 2131165198;
    public static final int abc_toolbar_collapse_description = 2131165199;
    /**
     * From here on, neighbouring names can be several values apart. For example, about is
     * 2131165244 and accept is 2131165247. Finding a value therefore means searching by name or by
     * number, not by position in the list.
     */
    public static final int about = 2131165244;
    public static final int accept = 2131165247;
    public static final int acceptterms = 2131165248;
    public static final int action_settings = 2131165249;
    public static final int activeConnection = 2131165250;
    public static final int activeProfile = 2131165251;
    /**
     * Has no initializer; the first line of the static block sets it to 2131165252. It is
     * therefore not a constant expression: other classes read the field at run time, and it cannot
     * be used as a switch case label.
     */
    public static final int add_connection;
    public static final int add_one_connection_to_list = 2131165253;
    /**
     * Set in the static block to 2131165254. The value run 2131165252–2131165255 (add_connection,
     * add_one_connection_to_list, add_profile, addoneprofile) is split between declarations and
     * the static block, so both places must be checked to see it whole.
     */
    public static final int add_profile;
    public static final int addoneprofile = 2131165255;
    public static final int advanceSetting = 2131165256;
    public static final int all = 2131165259;
    public static final int alldeleted = 2131165745;
    /**
     * Blank final, set to 2131165260 in the static block. That is one below already_registered's
     * 2131165261, which is declared inline on the next line.
     */
    public static final int already_connected;
    public static final int already_registered = 2131165261;
    public static final int alreadyconnected = 2131165262;
    public static final int alreadydisabled = 2131165787;
    public static final int alreadyenabled = 2131165788;
    public static final int alreadylogin = 2131165746;
    public static final int amountdeducted = 2131165263;
    /**
     * Starts a run that climbs by one per field through andsfusernamevalidation: 2131165789 here
     * up to 2131165820. Two members of the run are filled in by the static block.
     */
    public static final int andsdfip = 2131165789;
    public static final int andsf_Configure = 2131165790;
    public static final int andsf_ConfigureServer = 2131165791;
    public static final int andsf_accessid = 2131165792;
    public static final int andsf_active = 2131165793;
    public static final int andsf_clear = 2131165794;
    public static final int andsf_enable = 2131165795;
    public static final int andsf_enablehint = 2131165796;
    public static final int andsf_ipport_configure = 2131165797;
    public static final int andsf_netTechnology = 2131165798;
    public static final int andsf_netpriority = 2131165799;
    public static final int andsf_networkinformation = 2131165800;
    public static final int andsf_policyinterval = 2131165801;
    public static final int andsf_policyintervalValue = 2131165802;
    public static final int andsf_policynotfound = 2131165803;
    /**
     * Blank final, set to 2131165804 in the static block. That closes the run between
     * andsf_policynotfound (2131165803) and andsf_serversuccess (2131165805).
     */
    public static final int andsf_server_notvalid;
    public static final int andsf_serversuccess = 2131165805;
    public static final int andsf_settings = 2131165806;
    public static final int andsf_sure_getpolicy = 2131165807;
    public static final int andsf_valid = 2131165808;
    public static final int andsfipvalidation = 2131165809;
    public static final int andsfpassvalidation = 2131165810;
    public static final int andsfpassword = 2131165811;
    public static final int andsfport = 2131165812;
    public static final int andsfportvalidation = 2131165813;
    public static final int andsfprotocol = 2131165814;
    /**
     * Gets 2131165815 from the static block, between andsfprotocol at 2131165814 and the https
     * variant at 2131165816. Code that uses it reads the field at run time instead of an inlined
     * literal.
     */
    public static final int andsfprotocol_service_http;
    public static final int andsfprotocol_service_https = 2131165816;
    public static final int andsfprotocolvalidation = 2131165817;
    public static final int andsfsettingstitle = 2131165818;
    public static final int andsfusername = 2131165819;
    public static final int andsfusernamevalidation = 2131165820;
    public static final int app_disabled = 2131165264;
    public static final int app_enabled = 2131165265;
    public static final int app_processing_task = 2131165267;
    public static final int app_reset = 2131165268;
    /**
     * Blank final, set in the static block to 2131165269. That sits between app_reset (2131165268)
     * and arabic (2131165270). Any access to it forces the static block to have run first.
     */
    public static final int appname;
    public static final int arabic = 2131165270;
    public static final int areusurecon = 2131165271;
    public static final int areusureprof = 2131165272;
    public static final int auth_google_play_services_client_facebook_display_name = 2131165821;
    public static final int auth_google_play_services_client_google_display_name = 2131165822;
    public static final int authenticationMethod = 2131165273;
    /**
     * First of three consecutive static-block values: autherror 2131165747, autheticating
     * 2131165748 and authsuccess 2131165749. Inline-declared alreadylogin (2131165746) and
     * batterythresoldis (2131165750) sit on either side of that range.
     */
    public static final int autherror;
    /**
     * Name kept exactly as spelled. It is set to 2131165748 in the static block, one above
     * autherror.
     */
    public static final int autheticating;
    /**
     * Blank final, set to 2131165749, the last of the three auth values assigned in the static
     * block.
     */
    public static final int authsuccess;
    public static final int auto = 2131165274;
    public static final int autoStart = 2131165275;
    public static final int batteryThreshold = 2131165276;
    public static final int batteryThresholdWtihPercentage = 2131165277;
    public static final int battery_low_app_not_started = 2131165278;
    public static final int batterythresoldis = 2131165750;
    public static final int birthdate = 2131165279;
    public static final int both_field_not_blank = 2131165280;
    public static final int buildNo = 2131165281;
    public static final int buildValue = 2131165282;
    public static final int calculatedirection = 2131165283;
    public static final int cancel = 2131165284;
    public static final int cant_fetch_location = 2131165285;
    public static final int cast_notification_connected_message = 2131165823;
    public static final int cast_notification_connecting_message = 2131165824;
    public static final int cast_notification_disconnect = 2131165825;
    public static final int category = 2131165286;
    public static final int change = 2131165826;
    public static final int change_locale = 2131165287;
    public static final int changemobile = 2131165827;
    public static final int chooselangue = 2131165290;
    public static final int click = 2131165291;
    public static final int click_on_Switch_to_start_app = 2131165292;
    /**
     * Set to 2131165293 in the static block. The name just before it,
     * click_on_Switch_to_start_app, holds 2131165292, while clickhere, declared next, jumps to
     * 2131165828.
     */
    public static final int click_on_off_button;
    public static final int clickhere = 2131165828;
    public static final int clicktoedit = 2131165751;
    public static final int clientVersion = 2131165294;
    public static final int close = 2131165752;
    public static final int colon = 2131165295;
    /**
     * The common_ fields through common_signin_button_text_long take 2131165200 to 2131165231, one
     * after another in declaration order.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131165200;
    public static final int common_android_wear_update_text = 2131165201;
    public static final int common_android_wear_update_title = 2131165202;
    public static final int common_google_play_services_api_unavailable_text = 2131165203;
    public static final int common_google_play_services_enable_button = 2131165204;
    public static final int common_google_play_services_enable_text = 2131165205;
    public static final int common_google_play_services_enable_title = 2131165206;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131165207;
    public static final int common_google_play_services_install_button = 2131165208;
    public static final int common_google_play_services_install_text_phone = 2131165209;
    public static final int common_google_play_services_install_text_tablet = 2131165210;
    public static final int common_google_play_services_install_title = 2131165211;
    public static final int common_google_play_services_invalid_account_text = 2131165212;
    public static final int common_google_play_services_invalid_account_title = 2131165213;
    public static final int common_google_play_services_needs_enabling_title = 2131165214;
    public static final int common_google_play_services_network_error_text = 2131165215;
    public static final int common_google_play_services_network_error_title = 2131165216;
    public static final int common_google_play_services_notification_needs_update_title = 2131165217;
    public static final int common_google_play_services_notification_ticker = 2131165218;
    public static final int common_google_play_services_sign_in_failed_text = 2131165219;
    public static final int common_google_play_services_sign_in_failed_title = 2131165220;
    public static final int common_google_play_services_unknown_issue = 2131165221;
    public static final int common_google_play_services_unsupported_text = 2131165222;
    public static final int common_google_play_services_unsupported_title = 2131165223;
    public static final int common_google_play_services_update_button = 2131165224;
    public static final int common_google_play_services_update_text = 2131165225;
    public static final int common_google_play_services_update_title = 2131165226;
    public static final int common_google_play_services_updating_text = 2131165227;
    public static final int common_google_play_services_updating_title = 2131165228;
    public static final int common_open_on_phone = 2131165229;
    public static final int common_signin_button_text = 2131165230;
    public static final int common_signin_button_text_long = 2131165231;
    public static final int connect = 2131165296;
    public static final int connected = 2131165297;
    /**
     * Blank final; the static block assigns 2131165299. Because it is not a constant variable, a
     * class that reads it can see the new number after this class alone is recompiled.
     */
    public static final int connecting_to;
    public static final int connection_added = 2131165300;
    public static final int connection_deleted = 2131165301;
    public static final int connection_exist = 2131165302;
    /**
     * Set to 2131165303 in the static block, between connection_exist (2131165302) and connections
     * (2131165304).
     */
    public static final int connection_to_wifi;
    public static final int connections = 2131165304;
    public static final int connectivity = 2131165305;
    public static final int connecttonetwork = 2131165753;
    /**
     * Assigned 2131165307 in the static block. It cannot be a switch case label, unlike current at
     * 2131165308 just below it.
     */
    public static final int could_not_connect;
    public static final int current = 2131165308;
    public static final int currentintervalis = 2131165754;
    public static final int currentlocation = 2131165309;
    public static final int customlogin = 2131165310;
    public static final int dashboard = 2131165311;
    public static final int dataUsageTimeout = 2131165312;
    public static final int data_usage_cant_greater = 2131165313;
    public static final int data_usage_timeout_in_property_file = 2131165314;
    public static final int datausagetimeis = 2131165755;
    public static final int deal = 2131165315;
    public static final int deal_voucherexpired = 2131165829;
    public static final int deal_voucherused = 2131165830;
    public static final int dealdetail = 2131165340;
    public static final int dealheadline = 2131165831;
    public static final int deals = 2131165341;
    public static final int dealstatus = 2131165342;
    public static final int decline = 2131165343;
    public static final int default_status = 2131165344;
    public static final int deleteconnection = 2131165756;
    public static final int deleteprofile = 2131165757;
    public static final int description = 2131165346;
    public static final int disconnect_button_name = 2131165348;
    public static final int disconnected = 2131165349;
    public static final int done = 2131165351;
    public static final int downloadSpeed = 2131165352;
    public static final int downloadSpeedValue = 2131165353;
    public static final int duration = 2131165354;
    public static final int durationValue = 2131165355;
    public static final int editconnection = 2131165758;
    public static final int editprofile = 2131165759;
    public static final int eliteconnect = 2131165356;
    public static final int english = 2131165357;
    public static final int enjoy_browsing = 2131165832;
    public static final int enterLocationName = 2131165358;
    public static final int enter_password = 2131165359;
    public static final int enter_username_pwd = 2131165360;
    public static final int enterfirstname = 2131165760;
    public static final int enterlastname = 2131165761;
    public static final int enterlocation = 2131165363;
    public static final int enterlocationorpin = 2131165364;
    public static final int entermobile = 2131165365;
    public static final int enterpolicyinterval = 2131165833;
    public static final int enterusername = 2131165762;
    /**
     * Blank final set to 2131165763. It sits close by name to error_config (2131165373) but is
     * almost four hundred values away.
     */
    public static final int error;
    public static final int error_config = 2131165373;
    /**
     * Static block sets 2131165374, exactly one past error_config's inline 2131165373.
     */
    public static final int error_in_creating_ssid;
    public static final int error_performing_operation = 2131165375;
    public static final int error_to_connect = 2131165376;
    public static final int errorfromserver = 2131165764;
    public static final int errorfromserverinternet = 2131165834;
    public static final int expired_message = 2131165835;
    public static final int expirydate = 2131165378;
    public static final int facebook = 2131165379;
    public static final int factoryDataReset = 2131165380;
    /**
     * Blank final; receives 2131165381 in the static block, one below female at 2131165382.
     */
    public static final int failed_to_connect_ssid;
    public static final int female = 2131165382;
    public static final int fill_all_field = 2131165383;
    public static final int fillthedetail = 2131165384;
    public static final int firstname = 2131165385;
    public static final int foraccurate = 2131165765;
    public static final int fromnextsession = 2131165387;
    /**
     * The gcm_ values 2131165388–2131165393 alternate between the two places. gcm_deleted (388),
     * gcm_error (389), gcm_recoverable_error (391) and gcm_unregistered (393) come from the static
     * block. gcm_message (390) and gcm_registered (392) are declared inline.
     */
    public static final int gcm_deleted;
    /**
     * Set to 2131165389 in the static block, between gcm_deleted and the inline gcm_message.
     */
    public static final int gcm_error;
    public static final int gcm_message = 2131165390;
    /**
     * Static block value 2131165391, between gcm_message (2131165390) and gcm_registered
     * (2131165392).
     */
    public static final int gcm_recoverable_error;
    public static final int gcm_registered = 2131165392;
    /**
     * Static block value 2131165393, the last of the gcm_ run.
     */
    public static final int gcm_unregistered;
    public static final int gender = 2131165394;
    public static final int general_settings = 2131165836;
    public static final int getdirection = 2131165395;
    public static final int google = 2131165396;
    public static final int googlemap = 2131165398;
    public static final int gpssettings = 2131165766;
    public static final int greeting_status = 2131165399;
    public static final int greeting_status_error = 2131165400;
    public static final int greeting_status_sign_in_required = 2131165401;
    public static final int hello_world = 2131165837;
    public static final int hi = 2131165402;
    public static final int howtoredeem = 2131165403;
    public static final int invalidemail = 2131165767;
    public static final int lastname = 2131165405;
    public static final int lat = 2131165406;
    public static final int leftforday = 2131165768;
    public static final int list_moments_title = 2131165407;
    public static final int loading_status = 2131165408;
    public static final int location = 2131165409;
    public static final int location_added_in_profile = 2131165410;
    public static final int locations = 2131165412;
    public static final int locationservice = 2131165413;
    /**
     * Blank final; set to 2131165414, between locationservice (2131165413) and login (2131165415).
     */
    public static final int logged_in_wifi;
    public static final int loggingout = 2131165769;
    public static final int login = 2131165415;
    public static final int loginmode = 2131165416;
    public static final int logintocontinue = 2131165417;
    /**
     * Gets 2131165770 in the static block, between loggingout (2131165769) and logoutfrmnetwork
     * (2131165771).
     */
    public static final int logoffsuccess;
    public static final int logoutfrmnetwork = 2131165771;
    public static final int lon = 2131165418;
    /**
     * Set to 2131165419 in the static block. Reading it triggers class initialization, just as
     * reading any other static-block field does.
     */
    public static final int low_battery_app_disable;
    public static final int lowbattery = 2131165838;
    public static final int male = 2131165420;
    public static final int menuabout = 2131165421;
    public static final int menuconnections = 2131165422;
    public static final int menuconnecttonetwork = 2131165423;
    public static final int menucontactus = 2131165839;
    public static final int menufaq = 2131165840;
    public static final int menumynetworkpolicy = 2131165841;
    public static final int menumyvoucher = 2131165424;
    public static final int menunearbywifi = 2131165842;
    public static final int menunetvertex = 2131165425;
    public static final int menupreferences = 2131165426;
    public static final int menuprofiles = 2131165427;
    public static final int menureports = 2131165428;
    public static final int menusettings = 2131165429;
    public static final int menustatus = 2131165430;
    public static final int menuterms = 2131165431;
    public static final int menutitle = 2131165432;
    public static final int menuusage = 2131165433;
    /**
     * Blank final; the static block gives it 2131165434, one past menuusage's 2131165433.
     */
    public static final int messagesforyou;
    public static final int mobilenot_reg = 2131165843;
    public static final int mobilenumber = 2131165844;
    public static final int mobileupdate_fail = 2131165845;
    public static final int mobileupdated = 2131165846;
    public static final int mobileverification = 2131165847;
    /**
     * The mr_ fields through mr_user_route_category_name take 2131165232 to 2131165241 in order.
     * This run ends one below Add.
     */
    public static final int mr_media_route_button_content_description = 2131165232;
    public static final int mr_media_route_chooser_searching = 2131165233;
    public static final int mr_media_route_chooser_title = 2131165234;
    public static final int mr_media_route_controller_disconnect = 2131165235;
    public static final int mr_media_route_controller_pause = 2131165236;
    public static final int mr_media_route_controller_play = 2131165237;
    public static final int mr_media_route_controller_settings_description = 2131165238;
    public static final int mr_media_route_controller_stop = 2131165239;
    public static final int mr_system_route_name = 2131165240;
    public static final int mr_user_route_category_name = 2131165241;
    public static final int nearbywifi = 2131165446;
    public static final int nearyby = 2131165447;
    public static final int network_restricted_list = 2131165448;
    /**
     * Set to 2131165449 in the static block, and networkerror_advertise takes the next value,
     * 2131165450.
     */
    public static final int networkerror;
    /**
     * Static block value 2131165450, one above networkerror.
     */
    public static final int networkerror_advertise;
    public static final int newProfileName = 2131165452;
    public static final int next = 2131165454;
    public static final int no = 2131165455;
    public static final int no_datausage_app_disable = 2131165456;
    public static final int no_networks_available = 2131165457;
    /**
     * Blank final; assigned 2131165772. It sits between noprovideravailable's 2131165773 and
     * logoutfrmnetwork's 2131165771.
     */
    public static final int nodatausage;
    public static final int noprovideravailable = 2131165773;
    /**
     * Set to 2131165459 in the static block. Classes that read it must load and initialize this
     * class to see the value.
     */
    public static final int nosimcardmessage;
    public static final int notificationPerDay = 2131165462;
    public static final int notificationSuggetion = 2131165463;
    public static final int notification_applicable = 2131165464;
    public static final int notify_timeout_in_property_file = 2131165465;
    public static final int numberofnotification_cant_greater = 2131165467;
    public static final int numberofnotification_in_property_file = 2131165468;
    public static final int off = 2131165469;
    public static final int offer = 2131165470;
    public static final int offline_server_error = 2131165472;
    public static final int offline_status_prefix = 2131165473;
    public static final int ok = 2131165474;
    public static final int on = 2131165475;
    public static final int options_clear = 2131165476;
    public static final int options_exit = 2131165477;
    public static final int options_register = 2131165478;
    public static final int options_unregister = 2131165479;
    public static final int otp_recieve = 2131165848;
    public static final int out_of_range = 2131165480;
    public static final int password = 2131165481;
    public static final int percentoff = 2131165849;
    public static final int phasetwo_auth_method = 2131165482;
    /**
     * Blank final given 2131165483 in the static block. It is not inlined into callers, unlike
     * plus_example_deep_link_id just below it.
     */
    public static final int pleasewait;
    public static final int plus_example_deep_link_id = 2131165485;
    public static final int plus_example_deep_link_url = 2131165486;
    public static final int plus_generic_error = 2131165487;
    public static final int plus_one_medium_name = 2131165488;
    public static final int plus_one_small_name = 2131165489;
    public static final int plus_one_standard_ann_name = 2131165490;
    public static final int plus_one_standard_name = 2131165491;
    public static final int plus_one_tall_name = 2131165492;
    public static final int plus_remove_moment_status = 2131165493;
    public static final int plus_write_moment_status = 2131165494;
    public static final int policyapplicable = 2131165850;
    public static final int poweredByWelnolioTechnology = 2131165500;
    public static final int preferences = 2131165537;
    public static final int price = 2131165570;
    /**
     * Static block value 2131165571, one below profile (2131165572) and one above price
     * (2131165570).
     */
    public static final int processing;
    public static final int profile = 2131165572;
    public static final int profileName = 2131165573;
    public static final int profile_deleted = 2131165574;
    public static final int profile_edited = 2131165575;
    public static final int profileconfiguration = 2131165774;
    public static final int profilename_successfuly_edited = 2131165576;
    public static final int profiles = 2131165577;
    public static final int progress_message = 2131165578;
    public static final int purchase = 2131165579;
    public static final int purchase_errormsg = 2131165580;
    public static final int ready = 2131165582;
    public static final int redeem = 2131165851;
    public static final int register = 2131165583;
    public static final int registerwithelitecore = 2131165584;
    public static final int registration = 2131165585;
    public static final int reset = 2131165588;
    public static final int revoke_access_button_name = 2131165594;
    public static final int revoke_access_error_status = 2131165595;
    public static final int revoke_access_status = 2131165596;
    public static final int save = 2131165597;
    public static final int scanintervaledit = 2131165775;
    public static final int scanintervalis = 2131165776;
    public static final int security = 2131165598;
    public static final int selectConenction = 2131165599;
    public static final int selectdate = 2131165777;
    public static final int selectgender = 2131165600;
    public static final int send_interactive_button_name = 2131165602;
    public static final int server_register_error = 2131165603;
    public static final int server_registered = 2131165604;
    public static final int server_registering = 2131165605;
    public static final int server_unregister_error = 2131165606;
    public static final int server_unregistered = 2131165607;
    public static final int share_prefill_text = 2131165609;
    public static final int share_title = 2131165610;
    public static final int show_pass = 2131165611;
    public static final int showconfiguration = 2131165778;
    public static final int sign_out_button_name = 2131165612;
    public static final int signalAsistance = 2131165613;
    public static final int signalAssistanceThreshold = 2131165614;
    public static final int signalStrength = 2131165615;
    public static final int signalThreshold = 2131165616;
    /**
     * Set to 2131165617, between signalThreshold (2131165616) and signalstrength (2131165618).
     * Those names differ from this one only in case and underscores, so it is easy to reference
     * the wrong one.
     */
    public static final int signal_strength_low;
    public static final int signalstrength = 2131165618;
    public static final int signalthresoldis = 2131165779;
    public static final int signed_in_status = 2131165619;
    public static final int signed_out_status = 2131165620;
    public static final int signing_in_status = 2131165621;
    public static final int signinwith = 2131165622;
    public static final int signinwitheasyconnect = 2131165623;
    public static final int signinwithfacebook = 2131165624;
    public static final int signinwithgoogle = 2131165625;
    public static final int signoutwitheasyconnect = 2131165626;
    public static final int signoutwithfacebook = 2131165627;
    public static final int signoutwithgoogle = 2131165628;
    /**
     * Blank final; assigned 2131165629 in the static block.
     */
    public static final int sim_insert_first_slot;
    public static final int sortconnection = 2131165780;
    public static final int status = 2131165631;
    public static final int statuschanged = 2131165781;
    public static final int submit = 2131165632;
    public static final int suggetion = 2131165633;
    public static final int suretoredeem = 2131165852;
    public static final int termsandcondition = 2131165636;
    public static final int termsandcondition1 = 2131165782;
    public static final int theme_bg_grey = 2131165638;
    public static final int total = 2131165658;
    public static final int turnOnWifi = 2131165659;
    /**
     * Set to 2131165660, between turnOnWifi (2131165659) and turn_on_wifi_radio (2131165661).
     */
    public static final int turn_off_switch;
    public static final int turn_on_wifi_radio = 2131165661;
    public static final int turnoffwifi = 2131165783;
    public static final int underdevlopment = 2131165662;
    public static final int unknown_person = 2131165663;
    public static final int unused_message = 2131165853;
    public static final int update = 2131165854;
    public static final int updatehotspot = 2131165855;
    public static final int updatehotspoterror = 2131165856;
    public static final int updatehotspotsuccess = 2131165857;
    public static final int upgrade = 2131165858;
    public static final int uploadSpeed = 2131165664;
    public static final int uploadSpeedValue = 2131165665;
    public static final int usage = 2131165666;
    public static final int used_message = 2131165859;
    public static final int useddate = 2131165860;
    public static final int username = 2131165667;
    public static final int username2 = 2131165668;
    public static final int validmobile = 2131165669;
    public static final int valueTotal = 2131165670;
    public static final int versionValue = 2131165671;
    public static final int versionupdate = 2131165861;
    public static final int versionupdateforce = 2131165862;
    /**
     * Static block value 2131165672, one below voucher's 2131165673.
     */
    public static final int viewdetail;
    public static final int voucher = 2131165673;
    public static final int vouchercode = 2131165674;
    public static final int voucherdeal_errormsg = 2131165675;
    public static final int voucherlist_errormsg = 2131165676;
    public static final int vouchersummary = 2131165677;
    public static final int wanttoconnect = 2131165784;
    /**
     * The webin fields through webin_wifilogin take 2131165863 to 2131165896, one per field in
     * declaration order, with no member left for the static block.
     */
    public static final int webin = 2131165863;
    public static final int webin_email = 2131165864;
    public static final int webin_emailemty = 2131165865;
    public static final int webin_getBranddata = 2131165866;
    public static final int webin_getSubdata = 2131165867;
    public static final int webin_getcode = 2131165868;
    public static final int webin_greeting_status = 2131165869;
    public static final int webin_invalid = 2131165870;
    public static final int webin_invalidvoucher = 2131165871;
    public static final int webin_logout = 2131165872;
    public static final int webin_mobile = 2131165873;
    public static final int webin_mobileemty = 2131165874;
    public static final int webin_name = 2131165875;
    public static final int webin_nameemty = 2131165876;
    public static final int webin_newuser = 2131165877;
    public static final int webin_otp = 2131165878;
    public static final int webin_otpempty = 2131165879;
    public static final int webin_passemty = 2131165880;
    public static final int webin_password = 2131165881;
    public static final int webin_recharge = 2131165882;
    public static final int webin_register = 2131165883;
    public static final int webin_registrationtypeemty = 2131165884;
    public static final int webin_submit = 2131165885;
    public static final int webin_type = 2131165886;
    public static final int webin_type_free = 2131165887;
    public static final int webin_type_op_sub = 2131165888;
    public static final int webin_type_voucher = 2131165889;
    public static final int webin_type_walkin = 2131165890;
    public static final int webin_typeemty = 2131165891;
    public static final int webin_useremty = 2131165892;
    public static final int webin_username = 2131165893;
    public static final int webin_vouchercode = 2131165894;
    public static final int webin_vouchercodeemty = 2131165895;
    public static final int webin_wifilogin = 2131165896;
    public static final int welcome = 2131165678;
    public static final int wifi = 2131165679;
    public static final int wifiNetwork = 2131165680;
    public static final int wifiNotification = 2131165681;
    public static final int wifiScan = 2131165682;
    public static final int wifiScanInterval = 2131165683;
    public static final int wifiScanIntervalInMinute = 2131165684;
    public static final int wifi_add = 2131165685;
    public static final int wifi_connect = 2131165686;
    public static final int wifi_eap_identity = 2131165687;
    public static final int wifi_eap_method = 2131165688;
    public static final int wifi_password = 2131165707;
    public static final int wifi_scan_applicable = 2131165720;
    public static final int wifi_scan_cant_greater = 2131165721;
    public static final int wifi_scan_in_property_file = 2131165722;
    public static final int wifi_scan_max_minute = 2131165723;
    public static final int wifi_security = 2131165724;
    public static final int wifi_ssid = 2131165736;
    public static final int wificonnection = 2131165785;
    public static final int wifinotify_cant_greater = 2131165737;
    public static final int wifinotify_timeout_in_property_file = 2131165738;
    public static final int wisprSetting = 2131165739;
    /**
     * Last blank final in the list; the final line of the static block sets it to 2131165786.
     */
    public static final int wisprnotconfigured;
    public static final int wlan = 2131165740;
    public static final int x = 2131165742;
    public static final int y = 2131165743;
    public static final int yes = 2131165744;

    static {
        // Gives each of the blank finals declared above its single value. Java requires every
        // blank static final to be definitely assigned exactly once here, so removing a line or
        // assigning a field twice is a compile error. Assignments follow the same name order as
        // the declarations.
        add_connection = 2131165252;
        add_profile = 2131165254;
        already_connected = 2131165260;
        andsf_server_notvalid = 2131165804;
        andsfprotocol_service_http = 2131165815;
        appname = 2131165269;
        autherror = 2131165747;
        autheticating = 2131165748;
        authsuccess = 2131165749;
        click_on_off_button = 2131165293;
        connecting_to = 2131165299;
        connection_to_wifi = 2131165303;
        could_not_connect = 2131165307;
        // This value, 2131165763, falls in a range that is otherwise filled by inline fields such
        // as enterusername (2131165762) and invalidemail (2131165767).
        error = 2131165763;
        error_in_creating_ssid = 2131165374;
        failed_to_connect_ssid = 2131165381;
        gcm_deleted = 2131165388;
        gcm_error = 2131165389;
        gcm_recoverable_error = 2131165391;
        gcm_unregistered = 2131165393;
        logged_in_wifi = 2131165414;
        logoffsuccess = 2131165770;
        low_battery_app_disable = 2131165419;
        messagesforyou = 2131165434;
        networkerror = 2131165449;
        networkerror_advertise = 2131165450;
        nodatausage = 2131165772;
        nosimcardmessage = 2131165459;
        pleasewait = 2131165483;
        processing = 2131165571;
        signal_strength_low = 2131165617;
        sim_insert_first_slot = 2131165629;
        turn_off_switch = 2131165660;
        viewdetail = 2131165672;
        // After this line class initialization is complete. Every field now holds its final value
        // and none can change.
        wisprnotconfigured = 2131165786;
    }
}
