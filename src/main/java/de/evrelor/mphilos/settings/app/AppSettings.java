/*
 * Holds fixed names and endpoints as constants, plus two mutable strings that live in static
 * fields. Those fields are shared by the whole process, start empty and have no synchronization.
 */
package de.evrelor.mphilos.settings.app;

public class AppSettings {
	public static final String START_PAGE_NAME = "startseite.htm";
	public static final String URL_ERROR ="file:///android_asset/index.html";
	/**
	 * Ends with an open version= parameter, so on its own it carries no version value.
	 */
	public static final String UPDATE_FORCING ="?platform=android&version=";
	public static final String configJsonFileName = "config.json";
	public static final String configJsonUrl = "http://test.example/mphilos/config.php";
	public static final String speedCheckUrl = "http://test.example/mphilos/speedcheckfile.dat";
	public static final String supportedZipType = "application/zip";
	
	public static final String USER_DATA = "ud";
	public static final String LOG_DATA = "ld";

	/**
	 * Stays empty until setContentDirectoryName is called, and a getter call before that returns
	 * the empty string.
	 */
	private static String contentDirectoryName = "";
	
	public static String getContentDirectoryName(){
		return AppSettings.contentDirectoryName;
	}
	
	public static void setContentDirectoryName(String _contentDirectoryName){
		AppSettings.contentDirectoryName = _contentDirectoryName;
	}
	
	private static String appPackageName = "";
	
	public static String getAppPackageName(){
		return AppSettings.appPackageName;
	}
	
	public static void setAppPackageName(String _appPackageName){
		AppSettings.appPackageName = _appPackageName;
	}
	
	
}
