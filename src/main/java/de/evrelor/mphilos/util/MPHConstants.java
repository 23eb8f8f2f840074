/*
 * Holds the shared constants for file and directory names, locales, build info, HTTP headers, the
 * JavaScript bridge, rounding and logging. Some values are built from others, so changing a base
 * value such as RES_PATH or BUILD_INFO_NAME also changes every path derived from it.
 */
package de.evrelor.mphilos.util;

import java.io.File;
import java.math.RoundingMode;
import java.util.regex.Pattern;

public class MPHConstants {

	// prefixes 
	public static final String APP_DIR_PREFIX = "mphilos_app_";
	public static final String APP_DIR_UPDATE_SUFFIX = "_update";
	public static final String APP_STORE_PREFIX = "mphilos_store_";
	public static final String APP_CONTENT_PREFIX = "content_";
	public static final String APP_CONTENT_SEP = "_";
	public static final String APP_LOG_PREFIX = "mPhilos ";

	// app files
	public static final String APP_CONFIG = "mphilos.json";
	public static final String APP_LIST = "mphilos_apps.json";
	public static final String APP_CONTENT_EXT = ".zip";
	public static final String APP_CONTENT_PASS = "mphilos";

	// locales
	public static final String LOCALE_DEFAULT_ENCODING = "UTF-8";
	public static final String LOCALE_NAME = "mphilos_locale";
	/**
	 * MPHLocale joins LOCALE_NAME, LOCALE_SEP plus each locale part, then LOCALE_EXT, for example
	 * "mphilos_locale" + "_de" + "_DE" + ".properties".
	 */
	public static final String LOCALE_SEP = "_";
	public static final String LOCALE_EXT = ".properties";
	/**
	 * When passed to MPHLocale.setExceptionOnMissingKey, false makes MPHLocale.get return the
	 * "???key???" marker instead of throwing.
	 */
	public static final boolean LOCALE_DEFAULT_MISSING_KEY_ERR = false;
	/**
	 * This is only the starting size of MPHLocale's bundle deque, which grows as more bundles are
	 * added.
	 */
	public static final int LOCALE_DEFAULT_CAPACITY = 2;

	// store
	public static final String MAIN_STORE_NAME = "mphilos_store_main";

	// build info
	public static final String RES_PATH = "gen" + File.separator;
	public static final String BUILD_INFO_NAME = "mphilos_build";
	public static final String BUILD_INFO_FULL_NAME = BUILD_INFO_NAME + ".properties";
	public static final String BUILD_INFO_RES_PATH = RES_PATH + BUILD_INFO_NAME;
	public static final String BUILD_INFO_RES_FULL_PATH = RES_PATH + BUILD_INFO_FULL_NAME;
	public static final String BUILD_KEY_APPNAME = "appname";
	public static final String BUILD_KEY_APPVERS = "appversion";
	public static final String BUILD_KEY_APPREV = "appsvn";
	public static final String BUILD_KEY_APPBUILD = "appbuild";
	public static final String BUILD_KEY_APPID = "appid";

	// http
	public static final String HTTP_HEADER_USER_AGENT = "User-Agent";
	public static final String HTTP_HEADER_CONTENT_LENGTH = "Content-Length";
	public static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
	public static final int HTTP_DEFAULT_BUFFER_SIZE = 1024;
	public static final long HTTP_DEFAULT_PROGRESS_UPDATE_INTERVAL_IN_MILLIS = 1000;

	// bridge
	public static final String BRIDGE_CALL_JS_START = "Mphilos.call(";
	public static final String BRIDGE_CALLBACK_JS_START = "Mphilos.result(";
	public static final String BRIDGE_CALLBACK_JS_SEP = ",";
	public static final String BRIDGE_CALLBACK_JS_END = ");";
	/**
	 * Indexes 1 to 3 stay below BRIDGE_PARTS_COUNT of 4; index 0 has no constant here.
	 */
	public static final int BRIDGE_INDEX_TARGET_WEBVIEW = 1;
	public static final int BRIDGE_INDEX_CALLBACK_ID = 2;
	public static final int BRIDGE_INDEX_DATA = 3;
	public static final int BRIDGE_PARTS_COUNT = 4;
	public static final int BRIDGE_COMMAND_INDEX_MODULE = 0;
	public static final int BRIDGE_COMMAND_MIN_ARGS = 2;
	public static final int BRIDGE_DEFAULT_CAPACITY = 1;

	// util
	public static final RoundingMode MATH_ROUND_DEFAULT_MODE = RoundingMode.HALF_UP;
	public static final int MATH_ROUND_DEFAULT_PLACES = 2;
	public static final int LISTENER_PROXY_DEFAULT_CAPACITY = 1;

	/**
	 * The maximum lengths of a path in UNIX systems is usually limited to 255 characters
	 */
	public static final int MAX_PATH_LEN = 255;
	/**
	 * Compiled once so colon splitting can reuse it instead of compiling the pattern on each call.
	 */
	public static final Pattern PATTERN_COLON = Pattern.compile(":");
	public static final String NULL_STR = "null";
	public static final String LOG_PREFIX = "mPhilos";
	public static final String LOG_EXC_SEP = ": ";
	public static final int APP_DEFAULT_CAPACITY = 3;
	public static final int APP_LOW_MEMORY_GC_CYCLES = 8;
	public static final float SYNC_SPACE_FREE_ERR_TRESHOLD = 5;

}
