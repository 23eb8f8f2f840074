package de.evrelor.mphilos.model.tasks;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import de.evrelor.mphilos.init.InitFrameworkActivity;
import de.evrelor.mphilos.model.HttpConnection;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.concurrent.Callable;

/**
 * Task zum downloaden von Dateien
 */
public class DownloadTask implements Callable<Boolean> {
	private final String url;

	public DownloadTask(String _url) {
		url = _url;	
	} 
	
	@Override
	@SuppressLint("NewApi")
	public Boolean call() throws Exception {
		// für APIs unter 9 (vor 2.3), ohne DownloadManager
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) { 

			// httpconnection instanz erstellen! http oder https kommt darauf an wie die url ist
			HttpConnection hCon = new HttpConnection(url);
			URLConnection hUrl;
			int status = 0;
			
			// https verbindung
			if(url.startsWith("https")) {
				boolean cert = false;/* = true; wenn zertifikat mit rein soll*/
				if(cert == true) {
					// wenn mit zertifikat rein soll
					hUrl = hCon.connectViaHttps(new File("hier/kommt/der/pfad/zum/cert"));
				}
				else {
					// ohne zertifikat
					hUrl = hCon.connectViaHttps();
				}
			}
			// http verbindung
			else {
				hUrl = hCon.connectViaHttp();
				
				hUrl.connect();
				status = ((HttpURLConnection)hUrl).getResponseCode();
			}
			
			switch(status) {
				case HttpURLConnection.HTTP_OK:
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:
					break;
				case HttpURLConnection.HTTP_NOT_AUTHORITATIVE:
					break;
			}
			
		}
		// ab API 9 über den DownloadManager
		else {
			DownloadManager dm = (DownloadManager) InitFrameworkActivity.getInstance().getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
			
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
			request.setDestinationInExternalFilesDir(InitFrameworkActivity.getInstance().getApplicationContext(), "", url.substring(url.lastIndexOf(System.getProperty("file.separator")),url.length()));
			dm.enqueue(request);
		}
		
		return null;
	}

}
