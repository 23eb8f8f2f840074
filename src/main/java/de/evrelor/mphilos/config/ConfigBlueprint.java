/*
 * Root of the app configuration read from JSON, covering versions, icons, views, navigation and
 * logging flags. verify() on it checks each annotated field declared here and recurses into
 * customvalues, appiconios, appiconandroid, applaunchimage and loadingscreen, which must all be
 * non-null. Array fields such as applocales, contents, apps and views are not ConfigVerifiable, so
 * their elements are not checked by that call. appconfigprotocolversion is compared as text, so
 * the int 1 becomes "1" and matches the single allowed value.
 */
package de.evrelor.mphilos.config;

public class ConfigBlueprint extends ConfigBase {

	/* version of this protocol, always 1 */
	@ConfigValueAllowedValues({ "1" })
	public int appconfigprotocolversion;

	/* version of the application configuration file */
	@ConfigValueAllowedRange(min = 1, max = Integer.MAX_VALUE)
	public int appconfigversion;

	/**
	 * Must be at least 1; a value of 0 fails with CONFIG_FIELD_TOO_SMALL.
	 */
	@ConfigValueAllowedRange(min = 1, max = Integer.MAX_VALUE)
	public int appconfigfrequency;

	@ConfigValueIsURL
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String appconfig;

	/* do appconfig download on wlan only? */
	public boolean appconfigwlanonly;

	/* mphilos app info */
	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String appname;

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String appid;

	/**
	 * A minimum length of 0 lets an empty string pass, but a null uuid still fails verification.
	 */
	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String uuid;

	public ConfigCustomValues customvalues;

	public ConfigAppIconIOS appiconios;

	public ConfigAppIconAndroid appiconandroid;

	public ConfigAppLaunchImage applaunchimage;

	public ConfigAppLocale[] applocales;

	public boolean debugmenuenabled;

	/* should the bridge be displayed on app start? */

	public boolean showrenderingonstart;

	/* states */
	public ConfigLoadingScreen loadingscreen;

	/* update */
	public boolean forceupdate;


	/**
	 * An empty updateurl passes both checks, because the URL test runs only on non-empty text.
	 */
	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	@ConfigValueIsURL
	public String updateurl;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String updatetext;

	@ConfigValueAllowedRange(min = 1, max = Integer.MAX_VALUE)
	public int popupversion;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String popuptext;

	/**
	 * Matched with case-sensitive equals, so "Default" is rejected with
	 * CONFIG_FIELD_INVALID_VALUES.
	 */
	@ConfigValueAllowedValues({ "default", "lightcontent", "blacktranslucent", "blackopaque", "hidden" })
	public String statusbarstyle;

	/* gesture */
	public boolean viewleftswipe;

	public boolean viewrightswipe;

	public boolean viewleftonrotate;

	public boolean viewrightonrotate;

	public boolean viewleftbounce;

	public boolean viewrightbounce;

	public boolean viewleftoverscroll;

	public boolean viewrightoverscroll;

	public String[] nativeacl;

	public ConfigContent[] contents;

	public ConfigApp[] apps;

	public ConfigView[] views;

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	public String bridgeviewid;

	/* navigation */

	@ConfigValueAllowedLength(min = 1, max = STR_MAX_LEN)
	@ConfigValueIsURL
	public String login;

	@ConfigValueAllowedLength(min = 0, max = STR_MAX_LEN)
	public String session;

	public String[] submitkeys;

	/* log */
	public boolean log;

	@ConfigValueAllowedRange(min = 0, max = Integer.MAX_VALUE)
	public int logkeepdays;

	public boolean logsubmit;

	public boolean lowmemclearcache;
	
	public boolean auth;

}
