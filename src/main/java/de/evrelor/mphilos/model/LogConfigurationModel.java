/*
 * Configures Log4J through a lazily created singleton: initLogging builds a dated log file path
 * under the app's files directory, picks the level and LogCat output from a boolean resource,
 * applies the settings and writes a first info line. InitFrameworkActivity.getInstance() must
 * already return the running activity.
 */
package de.evrelor.mphilos.model;

import android.content.res.Resources;

import de.evrelor.mphilos.init.InitFrameworkActivity;
import de.evrelor.richter.R;
import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 
 * This class provides a static factory method for intialiazing the used Log4jLogoger
 *
 */
public class LogConfigurationModel {

	private static LogConfigurationModel instance;
	
	private LogConfigurator logConfigurator;

	private Logger log;
	
	private LogConfigurationModel() {
		logConfigurator = new LogConfigurator();
		log = Logger.getLogger(this.getClass());
	}

	public static LogConfigurationModel getInstance() {
		
		if (instance == null) {
			instance = new LogConfigurationModel();
		}
		
		return instance;
	}
	
	public void initLogging() {
		Date now = new Date();
		SimpleDateFormat dF = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

		InitFrameworkActivity initFramework = InitFrameworkActivity.getInstance();
		Resources res = initFramework.getApplicationContext().getResources();

		// Example: with files dir F this yields F/LOG/mPhilos_<dd.MM.yyyy>.log; the date is taken
		// once, so a process running past midnight keeps writing to the earlier day's file.
		logConfigurator.setFileName(new StringBuilder().append(initFramework.getFilesDir().getAbsolutePath()).append(File.separator).append(Directory.LOG.name()).append(File.separator).append("mPhilos_").append(dF.format(now)).append(".log").toString());
		// When is_debugable is true, the root level is Level.ALL and LogCat output is on; when it
		// is false, the level is INFO and above.
		logConfigurator.setRootLevel((res.getBoolean(R.bool.is_debugable)) ? Level.ALL : Level.INFO);
		logConfigurator.setUseLogCatAppender(res.getBoolean(R.bool.is_debugable));
		logConfigurator.setFilePattern("mPhilos - %d{dd.MM.yyyy HH:mm:ss} %-5p [%t] %c: %m%n");
		// The settings take effect only here, so every setter must run before configure.
		logConfigurator.configure();
		log.info(initFramework.getText(R.string.is_loaded));

	}

}
