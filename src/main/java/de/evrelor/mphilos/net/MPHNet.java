package de.evrelor.mphilos.net;

import de.evrelor.mphilos.net.http.MPHHttp;

/**
 * Each MPHNet creates its own MPHHttp instance.
 */
public class MPHNet {

	/**
	 * Use this instance to access the HTTP methods.
	 */
	public MPHHttp http = new MPHHttp();
	
	
}
