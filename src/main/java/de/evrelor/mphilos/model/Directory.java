package de.evrelor.mphilos.model;

/**
 * Names subfolders; LogConfigurationModel uses LOG.name() as the log directory.
 */
public enum Directory {	
	LOG, CONFIG, VERSION	
}
