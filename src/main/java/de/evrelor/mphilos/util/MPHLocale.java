/*
 * Holds an ordered stack of libGDX I18NBundle objects and looks up each key starting from the most
 * recently added bundle, so later bundles override earlier ones. Bundles come in directly, from a
 * file handle or absolute path using this instance's default locale and encoding, or through
 * initializeLocale. initializeLocale copies the best matching properties file from a source
 * directory into a target directory and then builds a bundle. Missing keys follow I18NBundle's
 * global flag, which setExceptionOnMissingKey changes for every bundle. format reads only the last
 * bundle added.
 */
package de.evrelor.mphilos.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;

import de.evrelor.mphilos.Mphilos;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;

public class MPHLocale {

	private String defaultEncoding = MPHConstants.LOCALE_DEFAULT_ENCODING;
	private Locale defaultLocale = Locale.getDefault();
	/**
	 * Deque order is the order in which bundles were added; get walks it from the tail.
	 */
	private ArrayDeque<I18NBundle> locales = new ArrayDeque<I18NBundle>(MPHConstants.LOCALE_DEFAULT_CAPACITY);

	/**
	 * The flag is static in I18NBundle, so this affects every bundle in the process, and get reads
	 * the same flag.
	 */
	public static void setExceptionOnMissingKey(final boolean _exceptionOnMissingKey) {

		I18NBundle.setExceptionOnMissingKey(_exceptionOnMissingKey);

	}

	public void addLocale(final I18NBundle _bundle) {

		this.locales.addLast(_bundle);

	}

	public void addLocale(final String _path) {

		// The path is the base name passed to I18NBundle.createBundle, without locale suffix or
		// extension.
		this.addLocale(Gdx.files.absolute(_path));

	}

	public void addLocale(final FileHandle _baseFileHandle) {

		// The defaults are read when the bundle is added, so changing them later does not affect
		// bundles already added.
		this.addLocale(_baseFileHandle, this.defaultLocale, this.defaultEncoding);

	}

	public void addLocale(final FileHandle _baseFileHandle, final Locale _locale) {

		this.addLocale(_baseFileHandle, _locale, this.defaultEncoding);

	}

	public void addLocale(final FileHandle _baseFileHandle, final Locale _locale, final String _encoding) {

		final I18NBundle bundle = I18NBundle.createBundle(_baseFileHandle, _locale, _encoding);
		this.addLocale(bundle);

	}

	public final String get(final String _key) {

		if (_key == null) {

			throw new NullPointerException(this.getClass().getSimpleName() + " Can't get value for key: key is null");

		}
		// With missing-key exceptions off, I18NBundle.get returns exactly this "???key???" text
		// for an unknown key; comparing with it detects a miss.
		final String keyNotFound = "???" + _key + "???";
		String result = null;

		// start search in last added locale
		final Iterator<I18NBundle> it = this.locales.descendingIterator();
		while (it.hasNext()) {

			final I18NBundle locale = it.next();

			try {

				result = locale.get(_key);

				// With the flag set, a miss throws instead, so any returned value is real.
				// Otherwise the marker sends the search to the next older bundle. For example,
				// with bundles [base, app] and a key only in base, app gives the marker and base
				// gives the value.
				if (I18NBundle.getExceptionOnMissingKey() || !result.equals(keyNotFound)) {

					return result;

				}
			} catch (MissingResourceException _e) {

				// A throwing bundle does not end the search; older bundles are still tried.
				continue;

			}
		}

		// key not found in any locale: throw if missing-key exceptions are enabled, else the marker
		if (I18NBundle.getExceptionOnMissingKey()) {

			throw new MissingResourceException("Can't find locale key" + _key + ", searched in " + Integer.toString(this.locales.size()) + " locales", this.getClass().getSimpleName(), _key);

		}

		return keyNotFound;

	}
	
	public void initializeAndAddLocale(final String _sourceDir, final String _targetDir, final String _localeName) {
	
		this.addLocale(this.initializeLocale(_sourceDir, _targetDir, _localeName, MPHConstants.LOCALE_EXT, MPHConstants.LOCALE_SEP));
		
	}
	
	public void initializeAndAddLocale(final String _sourceDir, final String _targetDir, final String _localeName, final String _localeExt) {
		
		this.addLocale(this.initializeLocale(_sourceDir, _targetDir, _localeName, _localeExt, MPHConstants.LOCALE_SEP));
		
	}
	
	public void initializeAndAddLocale(final String _sourceDir, final String _targetDir, final String _localeName, final String _localeExt, final String _localeSep) {
	
		this.addLocale(this.initializeLocale(_sourceDir, _targetDir, _localeName, _localeExt, _localeSep));
		
	}
	
	public void initializeAndAddLocale(final String _sourceDir, final String _targetDir, final String _localeName, final String _localeExt, final String _localeSep, boolean _forceReload) {
		
		this.addLocale(this.initializeLocale(_sourceDir, _targetDir, _localeName, _localeExt, _localeSep, _forceReload));
		
	}
	
	public I18NBundle initializeLocale(final String _sourceDir, final String _targetDir, final String _localeName) {
		
		return this.initializeLocale(_sourceDir, _targetDir, _localeName, MPHConstants.LOCALE_EXT, MPHConstants.LOCALE_SEP);
		
	}
	
	public I18NBundle initializeLocale(final String _sourceDir, final String _targetDir, final String _localeName, final String _localeExt) {
		
		return this.initializeLocale(_sourceDir, _targetDir, _localeName, _localeExt, MPHConstants.LOCALE_SEP);
		
	}
	
	public I18NBundle initializeLocale(final String _sourceDir, final String _targetDir, final String _localeName, final String _localeExt, final String _localeSep) {
		
		return this.initializeLocale(_sourceDir, _targetDir, _localeName, _localeExt, _localeSep, false);
		
	}
	
	public I18NBundle initializeLocale(final String _sourceDir, final String _targetDir, final String _localeName, final String _localeExt, final String _localeSep, boolean _forceReload) {
		
		return this.initializeLocale(_sourceDir, _targetDir, _localeName, _localeExt, _localeSep, _forceReload, null);
		
	}
	
	public I18NBundle initializeLocale(final String _sourceDir, final String _targetDir, final String _localeName, final String _localeExt, final String _localeSep, boolean _forceReload, final Locale _locale) {
		
		Locale locale = _locale;
		if(locale == null){
	
			// fall back to the system locale
			locale = Locale.getDefault();
			
		}

		// try locale file names from the most specific to the least specific one
		final String[] localeParts = locale.toString().split(_localeSep);
		// For de_DE with separator "_", parts are ["de","DE"], so the loop tries
		// mphilos_locale_de_DE.properties, then _de, then the bare mphilos_locale.properties: one
		// more attempt than there are parts.
		for (int i = localeParts.length; i >= 0; i--) {

			String target = _localeName;
			for (int j = 0; j < i; j++) {

				target += _localeSep + localeParts[j];

			}
			target += _localeExt;

			final String targetPath = Mphilos.files.append(_targetDir, target);
			Mphilos.log.info("LOCALE CHECK: " + targetPath);
			// An existing target is reused unless a reload is forced; a missing source skips to
			// the next, less specific name.
			if (!Mphilos.files.file(targetPath).exists() || _forceReload) {

				// copy if not present or if a reload is forced
				final String sourcePath = Mphilos.files.append(_sourceDir, target);
				FileHandle source = Mphilos.files.resource(sourcePath);

				if (!source.exists()) {
					continue;
				}

				if(_forceReload){
					
					Mphilos.files.copy(source, targetPath);
					
				}else{
					
					Mphilos.log.info("COPY LOCALE FROM: " + sourcePath + " TO: " + targetPath);
					Mphilos.files.copyIfNotExists(source, targetPath);
					
				}
				
			}

			// Returns at the first name whose target exists or whose source was found. The bundle
			// is built from the persistent handle for _localeName with locale, so I18NBundle
			// chooses the file itself, not necessarily the one checked here.
			return I18NBundle.createBundle(Mphilos.files.persistent(_localeName), locale);

		}

		// Reached only when no candidate name, the bare one included, exists in the target or
		// source directory.
		throw new MissingResourceException("Could not load locale: " + _localeName, this.getClass().getSimpleName(), _localeName);
	}

	public String format(final String _key, final Object... _args) {

		// Only the newest bundle is used, without falling back to older ones; ArrayDeque.getLast
		// throws NoSuchElementException when no bundle was added.
		return this.locales.getLast().format(_key, _args);

	}

	public I18NBundle[] getLocales() {

		// The array is new and in add order; changing it does not change the deque.
		return this.locales.toArray(new I18NBundle[0]);

	}

	public String getDefaultEncoding() {

		return this.defaultEncoding;

	}

	public void setDefaultEncoding(final String _defaultEncoding) {

		this.defaultEncoding = _defaultEncoding;

	}

	public Locale getDefaultLocale() {

		return this.defaultLocale;

	}

	public void setDefaultLocale(final Locale _defaultLocale) {

		this.defaultLocale = _defaultLocale;

	}
}
