/*
 * Shared constants: request parameter names and values, response field keys, dialog labels and
 * server script paths. Because this is an interface, every field is implicitly public static
 * final.
 */
package us.zoom.skylive;

public interface Constants {

	// Web domain
	String WEB_DOMAIN = "zoom.us";

	// Webinar domain
	String WEBINAR_DOMAIN = "@webinar.example";

	/* App constants */
	String APP_ID = "2";
	/**
	 * Ends with the same Unicode ellipsis character that USERNAME_DELIMETER holds.
	 */
	String PARTICIPANT_PREFIX = "SKL\u2026";
	/**
	 * A character class that matches any single character other than an ASCII letter, so "ab1-c"
	 * has two matches.
	 */
	String ENCRYPTED_CHAR_ONLY_REGEX = "[^a-zA-Z]";
	String USERNAME_DELIMETER = "\u2026";
	String ACTION_RETURN_FROM_MEETING = "us.zoom.skylive.action.ReturnFromMeeting";
	int RC_APP_UPDATE = 11;
	int REFRESH_BUTTON_ENABLE_TIMEOUT = 10000;

	// App update string constants
	String T_APP_UPDATE_TRIGGER_FLAG = "uFlag";

	// Meeting details
	String T_MEETING_DETAILS = "auth_token";
	String T_ERROR_LABEL = "ERROR!";
	String T_WARNING_LABEL = "WARNING!";
	String T_MESSAGE_LABEL = "Message!";
	String T_INSTALL_LABEL = "Install";

	/* Meeting credentials */
	String T_APPID_KEY = "appid";
	String T_APPKEYS_TOKEN_KEY = "token";
	/**
	 * Has the same value as APP_ID but is a separate constant, so changing one leaves the other as
	 * it is.
	 */
	String T_APPKEYS_TOKEN_PARAM = "2";

	/* HTTP connection strings*/
	String T_HTTP_GET = "GET";
	String T_HTTP_POST = "POST";

	/* Common parameters */
	String T_REQUEST_TYPE = "req";
	String T_REQUEST_TYPE_LOGIN = "login";
	String T_REQUEST_TYPE_SESSION = "session";
	String T_REQUEST_TYPE_REFRESH = "refresh";
	String T_USERNAME = "username";
	String T_PASSWORD = "password";
	String T_DEVICE_ID = "uuid";
	String T_DEVICE_TYPE = "device";
	String T_DEVICE_TYPE_ANDROID = "android";
	String T_ENCRYPTION_TAG = "edch";
	String T_ENCRYPTION_TAG_VALUE = "1";

	/* Response constants */
	String T_RESPONSE_SUCCESS = "success";
	String T_RESPONSE_URL = "url";
	String T_RESPONSE_SESSION_URL = "url2";
	String T_RESPONSE_SCHEDULE_URL = "sched";
	String T_RESPONSE_MESSAGE = "message";
	String T_RESPONSE_PERSONAL_MESSAGE = "per_msg";
	String T_RESPONSE_ACCOUNT_MANAGER = "accmanager";
	String T_RESPONSE_JWTTOK = "sessjt";
	String T_RESPONSE_APPKEY = "sessid";
	String T_RESPONSE_APPSECRET = "sesssec";
	String T_MATCHLIST = "matchlist";
	String T_MATCH_ID = "matchid";
	String T_MATCH_NAME = "name";
	String T_MATCH_PASS = "pass";
	String T_MATCH_ACTIVE = "active";
	String T_MATCH_SCHEDULE = "schedule";
	/**
	 * The active flags are the strings "1" and "0", not booleans, so they must be compared as
	 * strings.
	 */
	String T_MATCH_ACTIVE_TRUE = "1";
	String T_MATCH_ACTIVE_FALSE = "0";
	String T_SESSION_TIMER = "svrnum";
	String T_VERSION_NUMBER = "version_no";

	/*Urls*/
	String T_INIT_FILENAME = "/init.php";
	/**
	 * Like T_INIT_FILENAME, this path starts with a slash.
	 */
	String T_STATIC_FILENAME = "/static.php";
}
