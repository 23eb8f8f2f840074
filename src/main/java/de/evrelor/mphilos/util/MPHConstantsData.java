package de.evrelor.mphilos.util;

public class MPHConstantsData {

	/**
	 * The JavaScript console page that a web view shows on showConsole(). It is handed to
	 * WebView.loadData, so it holds no raw '#' or '%'.
	 */
	public static final String MPHILOS_CONSOLE = "<html><head><title>mPhilos console</title></head><body>"
			+ "<textarea id='mphin' rows='6' cols='60'></textarea><br/>"
			+ "<button onclick=\"var o=document.getElementById('mphout');"
			+ "try{o.textContent=String(eval(document.getElementById('mphin').value));}"
			+ "catch(e){o.textContent='Error: '+e;}\">Run</button>"
			+ "<pre id='mphout'></pre></body></html>";
}
