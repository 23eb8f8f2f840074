/*
 * Synchronizes apps with a server in two stages: a login request, then per-app config and content
 * downloads into each app's update directory. synchronize(boolean) builds the login URL from
 * stored credentials and sends it. doSynchronize starts synchronize(app) for each app in the login
 * reply, which downloads the config. handleContents compares content versions with the installed
 * config and requests the changed zips; handleDownloadedContents unpacks them and copies unchanged
 * folders over. finishSync then calls updateApp. Each failure path goes through syncError, which
 * deletes the update directory; the shared finishSync flag, set before login, decides whether
 * callbacks apply the result.
 */
package de.evrelor.mphilos.sync;

import com.badlogic.gdx.files.FileHandle;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.app.MPHApp;
import de.evrelor.mphilos.app.MPHAppMetadata;
import de.evrelor.mphilos.config.ConfigApp;
import de.evrelor.mphilos.config.ConfigContent;
import de.evrelor.mphilos.config.ConfigError;
import de.evrelor.mphilos.config.ConfigJsonReader;
import de.evrelor.mphilos.config.ConfigLogin;
import de.evrelor.mphilos.config.MPHConfig;
import de.evrelor.mphilos.exception.MPHError;
import de.evrelor.mphilos.exception.MPHErrorDictionary;
import de.evrelor.mphilos.exception.MPHErrorException;
import de.evrelor.mphilos.exception.MPHErrorMessage;
import de.evrelor.mphilos.net.http.MPHHttpRequest;
import de.evrelor.mphilos.net.http.MPHHttpResponseListener;
import de.evrelor.mphilos.util.MPHConstants;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class MPHSync {
	
	/**
	 * Written only by synchronize(boolean) before the login request and read later by the config
	 * and content callbacks; when false, downloaded content stays in the update path without
	 * updateApp being called, and a later sync overwrites the flag for callbacks still pending.
	 */
	private boolean finishSync;
	/**
	 * False until setCheckFreeSpace is called, so by default no disk space check aborts a sync.
	 */
	private boolean checkFreeSpace;
		
	private void download(String from, String to, MPHHttpResponseListener listener) {
		download(from, to, "GET", listener);
	}
	
	private void download(String from, MPHHttpResponseListener listener) {
		download(from, null, "GET", listener);
	}
	
	/**
	 * Shared by the config and login downloads: a single attempt with a 30 s timeout; the 1000 ms
	 * wait and its doubling only come into play if retries are raised. With to null no download
	 * target is set, and the login listener reads the reply from the success string instead.
	 */
	private void download(String from, String to, String method, MPHHttpResponseListener listener) {
		
		Mphilos.log.info("Creating download request");
		
		MPHHttpRequest request = new MPHHttpRequest();
		
		request.setUrl(from);
		request.setRetries(0);
		request.setTimeBetweenRetriesInMillis(1000);
		request.setDoubleTimeBetweenRetries(false);
		request.setMethod(method);
		if (to != null) request.setDownloadTo(to);
		request.setTimeOut(30000);
		request.setListener(listener);
		
		Mphilos.log.info("Sending download request");
		Mphilos.net.http.send(request);
		
	}
	
	/**
	 * Treats null and a zero-length string the same, so a value missing from the store never
	 * reaches a URL.
	 */
	private boolean empty(String data) {
		return (data == null) || (data.length() < 1);
	}
	
	/**
	 * Reads the stored uuid, user, hash and session on every call, so a session stored after login
	 * is picked up by URLs built afterward. Only user and hash are URL-encoded; if encoding
	 * throws, the raw value is used. The first parameter is joined with ? or with & when base
	 * already has a query, e.g. base b with appID a1, uuid u, user "x y" and hash h gives
	 * b?appid=a1&nativeid=<native id>&uuid=u&user=x+y&hash=h.
	 */
	public String buildQueryURL(String base, String appID) {
		
		String uuid = Mphilos.store.getString("mphuuid");
		String user = Mphilos.store.getString("mphuser");
		String hash = Mphilos.store.getString("mphhash");
		String session = Mphilos.store.getString("mphsession");
		
		if (!empty(user)) {
			try {
				user = URLEncoder.encode(user,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				Mphilos.log.info("Error URL-encoding string: " + user);
			}			
		}

		if (!empty(hash)) {
			try {
				hash = URLEncoder.encode(hash,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				Mphilos.log.info("Error URL-encoding string: " + hash);
			}
		}
		
		String firstAppendChar = "?";
		if (base.indexOf('?') != -1) {
			firstAppendChar = "&";
		}
		
		// user and hash are sent only as a pair; if either is empty, neither is added.
		String queryURL = base
				+ firstAppendChar
				+ "appid=" + appID
				+ "&nativeid=" + Mphilos.appID
				+ ((!empty(uuid)) ? "&uuid=" + uuid  : "")
				+ ((!empty(user) && (!empty(hash))) ? "&user=" + user + "&hash=" + hash : "")
				+ (!empty(session) ? "&session=" + session : "");
			
		return queryURL;
		
	}
	
	/**
	 * The base always comes from the currently active app's appconfig, while appid is the id of
	 * the app being synced, so every app in a login reply is fetched from the same config
	 * endpoint.
	 */
	private String buildConfigQueryURL(MPHAppMetadata app) {
		return buildQueryURL(Mphilos.apps.getActiveApp().config.config.appconfig, app.id); 
	}
	
	/**
	 * configURL is encoded to fit as one parameter value and appended with &, which is valid
	 * because buildQueryURL always leaves at least the appid parameter.
	 */
	private String buildLoginURL(String loginURL, String appID, String configURL) {
		if (!empty(configURL)) {
			try {
				configURL = URLEncoder.encode(configURL,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				Mphilos.log.info("Error URL-encoding string: " + configURL);
			}			
		}
		return buildQueryURL(loginURL, appID) + "&logintarget=" + configURL;
	}
	
	
	private void synchronize(final MPHAppMetadata app) {

		Mphilos.log.info("Synchronizing app: " + app.toString());

		// The update path must exist before the config is written into it, and it is the directory
		// every later step fills and syncError deletes.
		if (!Mphilos.files.file(app.getUpdatePath()).exists()) {
			Mphilos.log.info("Creating update path: " + app.getUpdatePath());
			Mphilos.files.file(app.getUpdatePath()).mkdirs();
		}

		String onlinePath = buildConfigQueryURL(app);

		Mphilos.log.info("Config target path: " + app.getUpdateConfigPath());
		// the full query URL carries credentials and the session, so only the base is logged
		Mphilos.log.info("Config online path: " + Mphilos.apps.getActiveApp().config.config.appconfig);
		
		// Success ignores the reply string because the body was written to the update config path,
		// which handleConfigDownloaded reads back from disk.
		MPHHttpResponseListener configDownloadListener = new MPHHttpResponseListener() {

			@Override
			public void success(String data) {

				handleConfigDownloaded(app);

			}

			@Override
			public void failed(MPHErrorException reason) {

				MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(reason.getError());

				Mphilos.log.warn("Error while downloading config: ", reason);
				syncError(app, "Error while downloading config: " + errMsg.getReason() + " try: " + errMsg.getSolution());

			}

			@Override
			public void onProgressChanged(double progress, double avgSpeed) {
				Mphilos.log.info("Config download progress: " + Double.toString(progress) + "%, avg. speed: " + Double.toString(avgSpeed) + "kb/s");
			}

		};

		download(onlinePath, app.getUpdateConfigPath(), configDownloadListener);

	}

	/**
	 * Parses the downloaded file, with three failure outcomes: an MPHErrorException maps its own
	 * code to a message; any other exception re-reads the file as a server ConfigError and uses
	 * its code if valid; otherwise SYNC_CONFIG_INVALID is reported. Each failure ends in syncError
	 * and stops.
	 */
	private void handleConfigDownloaded(final MPHAppMetadata app) {

		Mphilos.log.info("Config downloaded for app: " + app.toString());

		MPHConfig config = null;
		try {

			config = new MPHConfig();
			config.loadConfig(Mphilos.files.file(app.getUpdateConfigPath()));

		} catch (MPHErrorException e) {

			MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(e.getError());

			Mphilos.log.warn("Error trying to parse downloaded config: ", e);
			syncError(app, "Error trying to parse downloaded config: " + errMsg.getReason() + " try: " + errMsg.getSolution());

			return;

		} catch (Exception e) {

			// Kept so that the original parse failure, not the later ConfigError failure, is what
			// gets logged when both attempts fail.
			Exception parseError = e;

			ConfigError error = null;
			try {

				ConfigJsonReader json = new ConfigJsonReader();
				json.setSerializer(MPHError.class, MPHError.getSerializer());

				error = json.fromJson(ConfigError.class, Mphilos.files.file(app.getUpdateConfigPath()));

			} catch (Exception jsonError) {
				Mphilos.log.info("Parsing as ConfigError for error " + parseError.toString() + ": " + parseError.getMessage() + " failed: ", jsonError);
			}

			if ((error != null) && (error.isValid())) {

				MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(error.code);
				
				Mphilos.log.warn(error.toString());
				syncError(app, errMsg.getReason() + " try: " + errMsg.getSolution());

			} else {

				Mphilos.log.warn("Error trying to parse downloaded config: ", parseError);
				MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(MPHError.SYNC_CONFIG_INVALID);
				syncError(app, "Error trying to parse downloaded config: " + errMsg.getReason() + " try: " + errMsg.getSolution());

			}

			return;

		}

		// With no contents listed, the update directory is deleted so nothing partial remains, and
		// finishSync still runs when finishing.
		if (config.config.contents.length < 1) {
			
			Mphilos.log.info("Found no contents to synchronize");
			Mphilos.files.file(app.getUpdatePath()).deleteDirectory();
			
			if (finishSync) finishSync(app);
			
		} else {

			handleContents(app, config.config.contents);

		}

	}

	/**
	 * A new content is excluded only when an installed content has the same path, ignoring case,
	 * and the same version. E.g. new Media v3 against installed media v3 is excluded, against
	 * media v2 it is requested, and a path absent from the installed config is requested.
	 */
	private void handleContents(final MPHAppMetadata app, final ConfigContent[] contents) {
		
		List<ConfigContent> contentsToRequest = new ArrayList<ConfigContent>();
		List<ConfigContent> contentsEqual = new ArrayList<ConfigContent>();
		
		MPHConfig oldconfig = new MPHConfig();
		try {
			
			// Reading the installed config can throw, e.g. on first install; the catch then
			// requests all contents.
			oldconfig.loadConfig(Mphilos.files.file(app.getConfigPath()));

			for (ConfigContent content : contents) {
				
				for (ConfigContent oldContent : oldconfig.config.contents) {
					
					if (content.path.equalsIgnoreCase(oldContent.path)) {
						
						if (content.version == oldContent.version) {
							Mphilos.log.info(this.getClass().getSimpleName(), "excluding content: " + content.id + " for " + content.path + " at V " + content.version);
							contentsEqual.add(content);
						} else {
							Mphilos.log.info(this.getClass().getSimpleName(), "adding content: " + content.id + " for " + content.path + " at V " + content.version);
							contentsToRequest.add(content);
						}
						
					}
				}
				
				// Catches contents whose path matched no installed entry; the same object instance
				// was added in the inner loop, so matched contents are not added twice.
				if (!contentsEqual.contains(content) && !contentsToRequest.contains(content)) {
					Mphilos.log.info(this.getClass().getSimpleName(), "adding content: " + content.id + " for " + content.path + " at V " + content.version);
					contentsToRequest.add(content);
				}
			}
		} catch (Exception e1) {
			// with no installed config to compare against, every content is requested
			Mphilos.log.info(this.getClass().getSimpleName(), "No installed config to compare contents with: " + e1.getMessage());
			contentsToRequest.addAll(Arrays.asList(contents));
		}
		
		// Nothing changed: the update directory is removed and the sync still finishes when asked,
		// so updateApp runs without new content.
		if (contentsToRequest.isEmpty()) {
			Mphilos.log.info(this.getClass().getSimpleName(), "No contents to update");
			Mphilos.files.file(app.getUpdatePath()).deleteDirectory();
			
			if (finishSync) finishSync(app);
		} else {
		
			// The same array is used to build the requests and to unpack in success, and both
			// derive each zip's path through targetPathForContent, so downloads and unpacking find
			// the same files.
			final ConfigContent[] request = contentsToRequest.toArray(new ConfigContent[0]);
			
			final MPHHttpRequest[] requests = requestsForContents(app, request);
			
			MPHHttpResponseListener contentsListener = new MPHHttpResponseListener() {
		
				@Override
				public void success(String data) {
					handleDownloadedContents(app, request);
				}
		
				@Override
				public void failed(MPHErrorException reason) {
					
					Mphilos.log.warn("Error downloading contents: ", reason);
					
					MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(reason.getError());
					syncError(app, "Error downloading contents: " + errMsg.getReason() + " try: " + errMsg.getSolution());
					
				}
		
				@Override
				public void onProgressChanged(double progress, double avgSpeed) {
					Mphilos.log.info("Content download progress: " + Double.toString(progress) + "%, avg. speed: " + Double.toString(avgSpeed) + "kb/s");
				}
		
			};
			
			// success handles the whole array in one call, so this listener's success is treated
			// as the end of the batch.
			Mphilos.net.http.send(contentsListener, requests);
		}
	}

	/**
	 * Unpacks in request order and stops at the first failure: syncError deletes the update path,
	 * which the existence check detects. Only after every content is unpacked are unchanged
	 * folders carried over and the sync finished.
	 */
	private void handleDownloadedContents(final MPHAppMetadata app, final ConfigContent[] contents) {

		for (ConfigContent content : contents) {
			handleDownloadedContent(app, content);
			// a content that failed has ended the sync and removed the update path
			if (!Mphilos.files.file(app.getUpdatePath()).exists()) return;
		}
		
		handleAllContentsDownloaded(app);
		
		if (finishSync) finishSync(app);

	}
	
	/**
	 * Makes the update path a complete replacement: each directory in the installed app path with
	 * no same-named entry in the update path is copied in. Plain files in the installed path are
	 * not carried over, e.g. installed a/, b/ and f.txt with updated b/ copies only a/.
	 */
	private void handleAllContentsDownloaded(final MPHAppMetadata app) {
		
		// find contents that were not updated and copy them over to destination
		
		Mphilos.log.info("All contents downloaded, comparing old to new for: " + app.toString() + ", old at: " + app.getPath() + ", new at : " + app.getUpdatePath());
		
		FileHandle old = Mphilos.files.file(app.getPath());
		FileHandle updated = Mphilos.files.file(app.getUpdatePath());
		
		// If either path does not exist as a directory the comparison fails and syncError removes
		// the update path.
		if (!old.isDirectory() || !updated.isDirectory()) {
			String msg = "Could not compare old to new contents, old or new path is not a directory";
			Mphilos.log.warn(msg);
			syncError(app, msg);
			return;
		}
		
		for (FileHandle oldFile : old.list()) {
			
			if (!oldFile.isDirectory()) continue;
			
			boolean found = false;
			for (FileHandle newFile : updated.list()) {
				
				if (newFile.name().equals(oldFile.name())) {
					found = true;
					break;
				}
			}
			
			if (!found) {
				Mphilos.log.info("Copying old content: " + oldFile.path() + " to update folder, was not updated: " + updated.path() + File.separator + oldFile.name());
				// copyTo puts a folder into the destination folder under its own name
				oldFile.copyTo(updated);
			}
			
		}
		
		Mphilos.log.info("Finished comparing old contents to new contents");
		
	}

	/**
	 * Unpacks the zip at targetPathForContent into the update path joined with content.path. The
	 * existence check and the check that the destination stays inside the update path both run
	 * before extraction, so a content.path such as ../x from a config extracts nothing. Any
	 * failure goes to syncError, whose deletion of the update path stops the caller's loop.
	 */
	private void handleDownloadedContent(MPHAppMetadata app, ConfigContent content) {

		Mphilos.log.info("Handling downloaded content: " + Integer.toString(content.id) + " for app " + app.id);
		
		String password = "";
		String destination = Mphilos.files.append(app.getUpdatePath(), content.path);
		
		String targetPath = targetPathForContent(app, content);

		try {

			FileHandle tarFile = Mphilos.files.file(targetPath);

			if (!tarFile.exists()) {

				String msg = "Error unpacking content: Does not exist at " + targetPath;

				Mphilos.log.warn(msg);
				syncError(app, msg);

			} else if (!Mphilos.files.isInsideDirectory(app.getUpdatePath(), destination)) {

				String msg = "Error unpacking content: Destination is outside of the update path: " + content.path;

				Mphilos.log.warn(msg);
				syncError(app, msg);

			} else {

				ZipFile zipFile = new ZipFile(tarFile.file());
				
				if (zipFile.isEncrypted()) {
					zipFile.setPassword(password);
				}
				
				zipFile.extractAll(destination);
				// Deleting the zip after extraction leaves only unpacked content in the update
				// path that may replace the app directory.
				zipFile.getFile().delete();

				Mphilos.log.info("Unpacked content: " + Integer.toString(content.id) + " for app " + app.id + " at " + destination);

			}

		} catch (ZipException e) {

			Mphilos.log.warn("Error unpacking contents: ZIP error: ", e);
			
			MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(MPHError.SYNC_INTERNAL_ERROR);
			syncError(app, "Error unpacking contents: ZIP error: " + errMsg.getReason() + " try: " + errMsg.getSolution());

		} catch (Exception e) {

			Mphilos.log.warn("Error unpacking contents: Unknown error", e);
			
			MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(MPHError.UNKNOWN);
			syncError(app, "Error unpacking contents: Unknown error" + errMsg.getReason() + " try: " + errMsg.getSolution());

		}

	}

	/**
	 * Keeps the order of contents, one request per content at the same index.
	 */
	private MPHHttpRequest[] requestsForContents(MPHAppMetadata app, ConfigContent[] contents) {
		
		MPHHttpRequest requests[] = new MPHHttpRequest[contents.length];
		
		int i = 0;
		for (ConfigContent content : contents) {

			MPHHttpRequest request = requestForContent(app,content);
			Mphilos.log.info("Found content to update: " + request.getUrl() + " to: " + request.getDownloadTo());
			
			requests[i] = request;
			i++;
		}
		
		return requests;
	}
	
	/**
	 * E.g. content id 7 at version 3 downloads to content_7_3.zip inside the update path; a
	 * version change therefore gives a new file name.
	 */
	private String targetPathForContent(MPHAppMetadata app, ConfigContent content) {
		return Mphilos.files.append(app.getUpdatePath(), "content_" + Integer.toString(content.id) + "_" + Integer.toString(content.version) + ".zip");
	}
	
	/**
	 * Content zips get 3 retries starting 1000 ms apart with doubling enabled and a 90 s timeout,
	 * unlike the single-attempt 30 s login and config requests, and only application/zip replies
	 * are accepted.
	 */
	private MPHHttpRequest requestForContent(MPHAppMetadata app, ConfigContent content) {

		String targetPath = targetPathForContent(app, content);

		MPHHttpRequest request = new MPHHttpRequest();

		request.setUrl(content.url);
		request.setRetries(3);
		request.setTimeBetweenRetriesInMillis(1000);
		request.setDoubleTimeBetweenRetries(true);
		request.setMethod("GET");
		request.setDownloadTo(targetPath);
		request.setTimeOut(90 * 1000);
		request.addAllowedContentType("application/zip");

		return request;

	}

	/**
	 * Runs a sync that downloads and unpacks into the update paths but never calls updateApp or
	 * shows the loading indicator.
	 */
	public void synchronize() {
		synchronize(false);
	}

	/**
	 * Returns true to abort. Free space is 100 minus the used percent, e.g. 97.5 % used leaves 2.5
	 * % free, which aborts when the threshold is 2.5 or more.
	 */
	private boolean handleDiskSpaceError() {
		
		if (checkFreeSpace) {
			float freeSpacePercent = 100 - Mphilos.device.getFileSystemUsedPercent();
			if (freeSpacePercent <= MPHConstants.SYNC_SPACE_FREE_ERR_TRESHOLD) {
				Mphilos.log.info("Aborting sync: Low disk space: " + Float.toString(freeSpacePercent) + "% free of " + Float.toString(Mphilos.device.getFileSystemSize() / 1024.0f) + "kb total");
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Runs on the main thread after the login reply. The disk check repeats here because time has
	 * passed since the check in synchronize(boolean).
	 */
	private void doSynchronize(final boolean shouldFinishSync, final ConfigLogin loginInfo) {
		
		Mphilos.util.runOnMainThread( new Runnable() {

			@Override
			public void run() {

				if (handleDiskSpaceError()) {
					if (shouldFinishSync) {
						final String msg = "Disk space too low. Try to free up some space and try again.";
						Mphilos.ui.alert.displayError(msg);
					}
				} else {

				if (shouldFinishSync) {
					String msg = Mphilos.locale.get("mph_sync_msg");
					if (msg == null) msg = "Syncing";
					Mphilos.ui.showLoadingIndicator(msg);
				}
				
				MPHAppMetadata currentApp = null;
				try {
					// currentApp tracks the app being started, so the catch reports the app whose
					// sync start threw.
					for (ConfigApp app : loginInfo.apps) {
		
						if (shouldFinishSync) {
							// A localized mph_sync_msg takes precedence, so the app name and id
							// appear only when that key is missing.
							String msg = Mphilos.locale.get("mph_sync_msg");
							if (msg == null)
								msg = "Syncing " + app.name + " (" + app.id + ")";
							Mphilos.ui.showLoadingIndicator(msg);
						}
		
						currentApp = new MPHAppMetadata(app.id);
						synchronize(currentApp);
					}
				} catch (Exception e) {
		
					MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(MPHError.SYNC_INTERNAL_ERROR);
					
					Mphilos.log.warn("Error syncing app: " + currentApp.id, e);
					syncError(currentApp, "Error syncing app: " + errMsg.getReason() + " try: " + errMsg.getSolution());
				}

				}
				
			}	
			
		});

	}
	
	/**
	 * Order matters: the disk check runs before the flag is set, so a rejected sync leaves the
	 * previous flag. The last sync time is stored before the login request, so failed attempts
	 * also count. A login reply that does not parse as ConfigLogin is re-read as a server
	 * ConfigError before falling back to LOGIN_PARSE_ERROR.
	 */
	public void synchronize(final boolean shouldFinishSync) {
		
		if (handleDiskSpaceError()) {
			if (shouldFinishSync) {
				final String msg = "Disk space too low. Try to free up some space and try again.";
				Mphilos.ui.alert.displayError(msg);
			}
			
			return;
		}

		this.finishSync = shouldFinishSync;
		
		Mphilos.log.info("Starting synchronization " + ((shouldFinishSync) ? "(finishing)" : "(not finishing)"));
		
		// Only a sync that finishes hides the indicator again, so only such a sync shows it.
		if (shouldFinishSync) {
			String msg = Mphilos.locale.get("mph_sync_msg");
			if (msg == null)
				msg = "Getting information";
			Mphilos.ui.showLoadingIndicator(msg);
		}
		
		final long lastSyncTime = System.currentTimeMillis();
		Mphilos.log.info("Saving last sync time: " + lastSyncTime);
		// Marks when this attempt started, not when a sync completed.
		Mphilos.store.storeLong("mphlastsynctime", lastSyncTime);

		final MPHApp currentApp = Mphilos.apps.getActiveApp();
		final String loginURL = buildLoginURL(currentApp.config.config.login, currentApp.id, currentApp.config.config.appconfig);

		MPHHttpResponseListener listener = new MPHHttpResponseListener() {

			@Override
			public void success(String data) {
				try {
					
					Mphilos.log.info("Login succeeded");
					
					ConfigJsonReader json = new ConfigJsonReader();
					// Strict on missing fields so an error reply does not parse as a ConfigLogin;
					// unknown fields are tolerated.
					json.setIgnoreMissingFields(false);
					json.setIgnoreUnknownFields(true);
					
					ConfigLogin loginInfo = null;
					try {
						
						loginInfo = json.fromJson(ConfigLogin.class, data);
						
					} catch (Exception e2) {
						
						// try to parse error
						
						try {
							// The same reader is reused for the error body, with the MPHError
							// serializer to read its code.
							json.setSerializer(MPHError.class, MPHError.getSerializer());
							ConfigError error = json.fromJson(ConfigError.class, data);
							MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(error.code);
							
							Mphilos.log.warn(error.toString());
							syncError(currentApp, errMsg.getReason() + " try: " + errMsg.getSolution());
							
							return;
							
						} catch (Exception e3) {

							MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(MPHError.LOGIN_PARSE_ERROR);
							
							Mphilos.log.warn("Error parsing returned login information: ", e2);
							syncError(currentApp, "Error parsing returned login information: " + errMsg.getReason() + " try: " + errMsg.getSolution());
							
							return;
						}
							
					}
					
					if (loginInfo == null) {

						MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(MPHError.LOGIN_NULL);

						syncError(currentApp, "Error during login: login information is null: " + errMsg.getReason());
						return;
					}
					
					// get session and store it
					if (loginInfo.session.length() > 1) {
						// Only a session of two or more characters replaces the stored one;
						// storing it before doSynchronize means every config URL built afterward
						// carries it.
						Mphilos.log.info("Setting session");
						Mphilos.store.storeString("mphsession", loginInfo.session);
					}
					
					doSynchronize(shouldFinishSync, loginInfo);

				} catch (Exception e) {
					
					MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(MPHError.LOGIN_ERROR);
					
					Mphilos.log.warn("Error handling returned login information: ", e);
					syncError(currentApp, "Error handling returned login information: " + errMsg.getReason() + " try: " + errMsg.getSolution());
				}
				
			}

			@Override
			public void failed(MPHErrorException reason) {

				Mphilos.log.warn("Login failed: ", reason);
				MPHErrorMessage errmsg = MPHErrorDictionary.dictionary.get(reason.getError());
				syncError(currentApp, "Login failed: " + errmsg.getReason() + " try: " + errmsg.getSolution());
			}

			@Override
			public void onProgressChanged(double progress, double avgSpeed) {
				Mphilos.log.info("Login progress changed: " + Double.toString(progress) + " (" + Double.toString(avgSpeed) + ")");
			}

		};

		// the full login URL carries credentials and the session, so only the base is logged
		Mphilos.log.info("Logging in: " + currentApp.config.config.login);

		download(loginURL, listener);

	}

	/**
	 * Runs on the main thread; the loading indicator is hidden only after updateApp returns, and
	 * an exception from either goes to syncError, which also deletes this app's update path.
	 */
	private void finishSync(final MPHAppMetadata app) {
		
		Mphilos.util.runOnMainThread( new Runnable() {

			@Override
			public void run() {
				try {

					Mphilos.log.info("Updating, finishing sync for: " + app.toString());
					Mphilos.apps.updateApp(app.id);
					Mphilos.log.info("Updated: " + app.toString());
			
					Mphilos.ui.hideLoadingIndicator();
			
				} catch (Exception e) {
			
					Mphilos.log.warn("Error finishing sync: ", e);
					
					MPHErrorMessage errMsg = MPHErrorDictionary.dictionary.get(MPHError.SYNC_INTERNAL_ERROR);
					syncError(app, "Error finishing sync: " + errMsg.getReason() + " try: " + errMsg.getSolution());
			
				}	
				
			}
			
		});

	}

	/**
	 * Any exception while hiding the indicator or reporting is caught and logged with the app id
	 * and message, so error reporting never throws back into a download callback.
	 */
	private void syncError(final MPHAppMetadata app, final String msg) {
		
		try {
			
			Mphilos.ui.hideLoadingIndicator();
			
			syncErrorInner(app, msg);
			
		} catch (Exception e) {

			String appDesc = "";
			String msgDesc = "";

			if ((app != null) && (app.id != null)) appDesc = app.id;
			if (msg != null) msgDesc = msg;
			
			Mphilos.log.info("Error handling sync error: app: " + appDesc + ", msg: " + msgDesc);
			
		}
	
	}

	/**
	 * Deleting the update path is what handleDownloadedContents checks to stop unpacking. Each
	 * part is optional, e.g. app a1 with message x gives Error during synchronization (ID a1): x,
	 * and a null app skips the deletion and the ID.
	 */
	private void syncErrorInner(final MPHAppMetadata app, final String msg) {
		
		Mphilos.log.info("Error while synchronizing app: " + app + ", trying to delete app update directory");

		if (app != null) {
			Mphilos.files.file(app.getUpdatePath()).deleteDirectory();
			Mphilos.log.info("Deleted app update directory for app " + app.toString());
		}
		
		String outMsg = "Error during synchronization";
		if (app != null) outMsg += " (ID " + app.id + ")";
		if (msg != null) outMsg += ": " + msg;
		
		Mphilos.log.info(outMsg);
		Mphilos.ui.alert.displayError(outMsg);
	}

	public boolean isCheckFreeSpace() {
		return checkFreeSpace;
	}

	/**
	 * Read each time handleDiskSpaceError runs, by synchronize(boolean) and again by doSynchronize
	 * after login.
	 */
	public void setCheckFreeSpace(boolean checkFreeSpace) {
		this.checkFreeSpace = checkFreeSpace;
	}
}
