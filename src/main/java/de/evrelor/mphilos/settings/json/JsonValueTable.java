/*
 * Collects the string names used for JSON fields and values, grouped by section comments, with no
 * behaviour of its own. Each constant is only a literal, so any code that matches data against
 * these strings sees whatever spelling is written here, and renaming a constant changes nothing in
 * the data.
 */
package de.evrelor.mphilos.settings.json;

public class JsonValueTable {
	
	/* ================= Common ==================== */
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String DATA = "data";
	public static final String IDENTIFIER = "id";
	public static final String ERROR = "error";
	public static final String CONFIG = "config";
	public static final String CONTENT_S = "contents";
	public static final String CONTENT = "content";
	
	/**
	 * PLATFORMVERSIONS names a field, while PLATFORMNAME holds the value "android". That value is
	 * a separate literal from the "android" inside AppSettings.UPDATE_FORCING, so changing one
	 * leaves the other as it is.
	 */
	public static final String PLATFORMVERSIONS = "platformversions";
	public static final String PLATFORMNAME = "android";
	
	public static final String URL = "url";
	public static final String TAG_TEXT = "text";
	
	public static final String TAG_SID = "sid";
	public static final String TAG_HOSTLGW = "host_lgw";
	public static final String TAG_HOSTQR = "host_qr";
	public static final String TAG_BLOCK = "block";
	
	public static final String SECRET = "secret";
	
	/* ====================================================== */

	public static final String VERSION = "version";
	public static final String CUSTOM_VALUES = "customvalues";
	/**
	 * Unlike most keys here these theme names are camelCase, so a lookup that is sensitive to case
	 * needs exactly this form, for example "headerColor" and not "headercolor".
	 */
	public static final String THEME_HEADERCOLOR = "headerColor";
	public static final String THEME_ITEM_BACKCOLOR = "itemsBackColor";
	public static final String THEME_ITEM_TEXTCOLOR = "itemsTextColor";
	
	/* variables */
	public static final String VARIABLES = "variables";
	
	/* ======= Updates ======= */
	public static final String UPD_UPDATETEXT = "updatetext";
	public static final String UPD_POPUPTEXT = "popuptext";
	public static final String UPD_POPUPVERSION = "popupversion";
	/**
	 * The value "forceupdate" reverses the word order of the constant name, so searching the data
	 * for "updateforce" would miss it.
	 */
	public static final String UPD_UPDATEFORCE = "forceupdate";
	
	/* ===== Views =================================== */

	public static final String ICON = "icon";
	public static final String LOG_PATH = "logpath";
	public static final String WLAN_ONLY = "wlanonly";
	public static final String POSITION = "position";
	public static final String VIEW_JS_ENABLE = "jsenabled";
	
	/* Position */
	public static final String VIEW_POSITION_BOTTOM = "bottom";
	public static final String VIEW_POSITION_TOP = "top";
	public static final String VIEW_POSITION_RIGHT = "right";
	public static final String VIEW_POSITION_LEFT = "left";
	public static final String VIEW_POSITION_CENTER = "center";
	public static final String VIEW_POSITION_NONE = "none";
	
	/* View types */
	public static final String VIEW_TYPE_LOADINGVIEW = "loadingview";
	public static final String VIEW_TYPE_WEBVIEW = "webview";
	public static final String VIEW_TYPE_MENUVIEW = "menuview";
	
	/* Slidable, Persistant */
	public static final String VIEW_IS_SLIDEABLE = "slideable";
	/**
	 * The value is the literal "ispersistant", and data written with any other spelling will not
	 * match it.
	 */
	public static final String VIEW_IS_PERSISTANT = "ispersistant";

	/* JAVA BRIDGES */
	
	public static final String ACL = "nativeACL";
	
	public static final String ACL_GPS = "gps";
	public static final String ACL_SCAN = "scan";
	public static final String APPCONFIG_URL = "appconfig";
	
	public static final String APPCONFIG_APPS = "apps";
	public static final String APPCONFIG_UPD_FREQUENCY = "appconfigfrequency";
	public static final String APPCONFIG_VERSION = "appconfigversion";
	public static final String APPCONFIG_WLAN_ONLY = "appconfigwlanonly";
	public static final String APPCONFIG_PROTOCOL_VERSION = "appconfigprotocolversion";
	/**
	 * The value is "uuid" even though the constant is named INSTALL_UUID. It is also distinct from
	 * IDENTIFIER, whose value is "id".
	 */
	public static final String APPCONFIG_INSTALL_UUID = "uuid";
	public static final String APPCONFIG_APPNAME = "appname";
	public static final String APPCONFIG_APPID = "appid";
}
