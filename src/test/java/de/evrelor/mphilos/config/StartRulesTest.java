/*
 * Checks the rules the start relies on, each test after a full start in @Before. It covers how
 * config loading refuses bad fields and bridge setups, the order in which locale files are chosen,
 * the module manager's filling of log, config and store, secure overwriting in the store, logger
 * levels, config serializers and error codes.
 */
package de.evrelor.mphilos.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Json;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;
import java.util.MissingResourceException;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AppHost;
import de.evrelor.mphilos.app.MPHApp;
import de.evrelor.mphilos.datastore.MPHDatastoreGDX;
import de.evrelor.mphilos.exception.MPHError;
import de.evrelor.mphilos.exception.MPHErrorDictionary;
import de.evrelor.mphilos.exception.MPHErrorException;
import de.evrelor.mphilos.log.MPHLogger;
import de.evrelor.mphilos.log.MPHLoggerGDX;
import de.evrelor.mphilos.module.MPHModuleDescription;
import de.evrelor.mphilos.module.MPHModuleManager;

/** The rules that the start rests on. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

	/**
	 * Every test uses Mphilos statics (files, locale, store, active app) that only a start sets.
	 */
	@Before
	public void start() {
		AppHost.start();
	}

	/**
	 * Walks the cause chain to the first MPHErrorException and compares its error. If the chain
	 * holds none, the walk reaches null and the test ends in a NullPointerException.
	 */
	private static void assertRefused(JSONObject config, MPHError expected) {
		try {
			new MPHConfig().loadConfigData(config.toString());
			// fail throws an AssertionError, which is not a RuntimeException, so the catch below
			// does not swallow it.
			fail("accepted");
		} catch (RuntimeException e) {
			// libGDX's Json wraps what a nested object's read throws
			Throwable cause = e;
			while (!(cause instanceof MPHErrorException)) {
				cause = cause.getCause();
			}
			assertEquals(expected, ((MPHErrorException) cause).getError());
		}
	}

	/**
	 * Used for refusals that carry only a message, such as the bridge view rules, where the check
	 * is that the text is contained.
	 */
	private static void assertRefused(JSONObject config, String expected) {
		try {
			new MPHConfig().loadConfigData(config.toString());
			fail("accepted");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(expected));
		}
	}

	@Test
	public void configChecks() throws Exception {
		MPHConfig config = new MPHConfig();
		// The unchanged bundled config must load; each case below changes exactly one thing in a
		// fresh copy of it.
		config.loadConfigData(AppHost.bundledConfig().toString());
		assertEquals("richter", config.config.appid);

		JSONObject missing = AppHost.bundledConfig();
		missing.remove("appname");
		assertRefused(missing, MPHError.CONFIG_FIELD_MISSING);
		JSONObject missingInside = AppHost.bundledConfig();
		missingInside.getJSONObject("loadingscreen").remove("image");
		assertRefused(missingInside, MPHError.CONFIG_FIELD_MISSING);
		assertRefused(AppHost.bundledConfig().put("login", "http://localhost/login"), MPHError.CONFIG_FIELD_INVALID_URL);
		assertRefused(AppHost.bundledConfig().put("statusbarstyle", "purple"), MPHError.CONFIG_FIELD_INVALID_VALUES);
		assertRefused(AppHost.bundledConfig().put("appconfigversion", 0), MPHError.CONFIG_FIELD_TOO_SMALL);
		// The bridge view rules: bridgeviewid must name a view, that view must be a web view (its
		// class is removed in the next case), and it must inject the bridge.
		assertRefused(AppHost.bundledConfig().put("bridgeviewid", "other"), "missing bridge view");
		JSONObject plainView = AppHost.bundledConfig();
		plainView.getJSONArray("views").getJSONObject(0).remove("class");
		assertRefused(plainView, "bridge view is not a webview");
		JSONObject noInjection = AppHost.bundledConfig();
		noInjection.getJSONArray("views").getJSONObject(0).put("injectbridge", false);
		assertRefused(noInjection, "without bridge injection");

		// a refused load keeps the config loaded before
		try {
			config.loadConfigData(missing.toString());
		} catch (MPHErrorException expected) {
		}
		// The refused load threw before replacing anything, so the appid from the first load
		// remains.
		assertEquals("richter", config.config.appid);
	}

	@Test
	public void localeCandidatesGoFromMostToLeastSpecific() throws Exception {
		File target = new File(Mphilos.files.tmp, "locale");
		target.mkdirs();
		// The target folder is empty, and it ends up with the plain mphilos_locale.properties.
		Mphilos.locale.initializeLocale("gen/", target.getPath(), "mphilos_locale", ".properties", "_", false, new Locale("de", "DE"));
		assertTrue(new File(target, "mphilos_locale.properties").exists());

		File specific = new File(Mphilos.files.tmp, "specific");
		specific.mkdirs();
		Files.writeString(new File(specific, "mphilos_locale_de.properties").toPath(), "mph_sync_msg=Synchronisiere");
		// Here the folder already holds the _de file, which wins over the plain one for de_DE, so
		// the plain file is never written.
		Mphilos.locale.initializeLocale("gen/", specific.getPath(), "mphilos_locale", ".properties", "_", false, new Locale("de", "DE"));
		assertFalse(new File(specific, "mphilos_locale.properties").exists());

		try {
			// With the base name "nothing", no candidate exists at any level, so loading throws.
			Mphilos.locale.initializeLocale("gen/", target.getPath(), "nothing", ".properties", "_", false, Locale.GERMANY);
			fail("no candidate exists");
		} catch (MissingResourceException expected) {
		}

		// a key that no bundle holds: an exception while missing-key exceptions are on, else the marker
		try {
			Mphilos.locale.get("nokey");
			fail("no bundle holds the key");
		} catch (MissingResourceException expected) {
		}
		// This libGDX switch is static and shared by every test in the JVM, so the finally turns
		// it back on.
		I18NBundle.setExceptionOnMissingKey(false);
		try {
			assertEquals("???nokey???", Mphilos.locale.get("nokey"));
		} finally {
			I18NBundle.setExceptionOnMissingKey(true);
		}
	}

	@Test
	public void theModuleManagerSetsLogConfigAndStore() {
		MPHApp app = Mphilos.apps.getActiveApp();
		app.log = null;
		app.config = null;
		app.store = null;
		// All three fields were cleared above, so each assertion shows the manager set it.
		MPHModuleManager.initModules(app);
		assertEquals(MPHLoggerGDX.class, app.log.getClass());
		assertEquals(MPHLogger.DEBUG, app.log.getLevel());
		assertSame(MPHConfig.class, app.config.getClass());
		// The store's name is made from the app id "richter".
		assertEquals("mphilos_store_richter", ((MPHDatastoreGDX) app.store).getStoreName());

		try {
			// MPHApp has no field of this name, and the manager throws instead of skipping the
			// module.
			MPHModuleManager.initModule(app, new MPHModuleDescription("nosuchfield", null, null, null, MPHConfig.class));
			fail("set a field that is not there");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void secureRemovalOverwritesValues() {
		Mphilos.store.storeString("mphuser", "judge");
		Mphilos.store.storeString("mphhash", "secret");
		Mphilos.store.removeSecure("mphuser");
		String del = Mphilos.store.getString("mphuser");
		// The value is overwritten with 54 zeros rather than deleted, and other keys are
		// untouched.
		assertTrue(del.matches("0{54}"));
		assertEquals("secret", Mphilos.store.getString("mphhash"));

		Mphilos.store.clearSecure();
		for (String key : Mphilos.store.getKeys()) {
			assertEquals(del, Mphilos.store.getString(key));
		}
		// clearSecure overwrites every value with the same zeros but keeps the keys.
		assertTrue(Mphilos.store.getKeys().contains("mphhash"));
	}

	@Test
	public void theLoggerWritesUpToItsLevel() {
		MPHLoggerGDX log = new MPHLoggerGDX("leveltest", MPHLogger.WARN);
		log.error("e");
		log.warn("w");
		log.info("i");
		log.debug("d");
		// At WARN, only error and warn are written: 2 entries, with info and debug dropped.
		assertEquals(2, ShadowLog.getLogsForTag("leveltest").size());
		log.setLevel(MPHLogger.NONE);
		log.error("none");
		// NONE drops even errors, so the count stays at 2.
		assertEquals(2, ShadowLog.getLogsForTag("leveltest").size());
	}

	@Test
	public void configPartsWriteWhatTheyRead() {
		Json json = new Json();
		ConfigCustomValues none = json.fromJson(ConfigCustomValues.class, "{}");
		// An empty object reads and writes back as "{}", with no default fields added.
		assertEquals("{}", json.toJson(none, ConfigCustomValues.class));

		json.setSerializer(MPHError.class, MPHError.getSerializer());
		// With the serializer set, code 12 is read as AUTH_INVALID, and a write followed by a read
		// keeps it.
		ConfigError error = json.fromJson(ConfigError.class, "{\"code\":12,\"error\":\"refused\"}");
		assertEquals(MPHError.AUTH_INVALID, json.fromJson(ConfigError.class, json.toJson(error, ConfigError.class)).code);
	}

	@Test
	public void errorCodes() {
		assertEquals(MPHError.ERROR_CODE_TOO_SMALL, MPHError.errorForCode(-1));
		assertEquals(MPHError.AUTH_INVALID, MPHError.errorForCode(12));
		assertEquals(MPHError.LOGIN_ERROR, MPHError.errorForCode(101));
		// -1 maps to ERROR_CODE_TOO_SMALL and 54 to ERROR_CODE_TOO_BIG, while 101 still maps to
		// LOGIN_ERROR.
		assertEquals(MPHError.ERROR_CODE_TOO_BIG, MPHError.errorForCode(54));
		for (MPHError error : MPHError.values()) {
			// Every error needs a dictionary entry, named by the error in the failure message.
			assertNotNull(error.name(), MPHErrorDictionary.dictionary.get(error));
		}
	}
}
