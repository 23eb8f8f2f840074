package de.evrelor.mphilos.model.tasks;

import de.evrelor.mphilos.controller.json.JsonHttpReceiver;
import de.evrelor.mphilos.model.HttpConnection;
import de.evrelor.mphilos.model.JsonConfigObject;
import de.evrelor.mphilos.model.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Task zum downloaden der aktuellen konfigurations json datei vom server
 */
public class GetConfigJsonTask implements Callable<Void> {
	private static final String TAG = GetConfigJsonTask.class.getSimpleName();
	private JSONObject jObject = null;
	private String url = "";
	private String jsonString;

	public GetConfigJsonTask() {
		
	}
	
	public GetConfigJsonTask(String _url) {
		url = _url;
	}
		
	@Override
	public Void call() throws Exception {
		// ohne angegebene url wird die standard-url genutzt
		if(url.equals("")) {
			url = "http://config.example/app/config.php";
		}
		
		jObject = new JsonHttpReceiver().receiveJson(url);
		if(jObject != null) {
			JsonConfigObject.setFullJsonObject(jObject);
		}
		else {
			HttpConnection hCon = new HttpConnection(url);
			URLConnection hURLCon;
			int status = 0;
			if(url.startsWith("https")) {
				boolean cert = false;/* = true; wenn zertifikat mit rein soll*/
				if(cert == true) {
					// wenn mit zertifikat rein soll
					hURLCon = hCon.connectViaHttps(new File("hier/kommt/der/pfad/zum/cert"));
				}
				else {
					// ohne zertifikat
					hURLCon = hCon.connectViaHttps();
				}
			}
			// http verbindung
			else {
				hURLCon = hCon.connectViaHttp();
			}
			hURLCon.connect();
			status = ((HttpURLConnection)hURLCon).getResponseCode();
			
			switch(status) {
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_CREATED:
					try (BufferedReader br = new BufferedReader(
					        new InputStreamReader(hURLCon.getInputStream()))) {

					    StringBuilder sb = new StringBuilder();
					    String line;
					    while ((line = br.readLine()) != null) {
					    	// Zeilenumbruch für bessere Lesbarkeit der Log Ausgabe. Kann aber nicht bestimmt werden, ob es ein Windows oder Unix Zeilenumbruch ist
					        sb.append(line+"\n");
					    }
					    jsonString = sb.toString();	
					}
					break;
				default:
					Log.e("error occured with Status code " + status, getClass());
					break;
			}

			Log.d(jsonString, getClass());
			if(jsonString == null || jsonString.equals("")) {
			}
			else {
				jObject = new JSONObject(jsonString);
				JsonConfigObject.setFullJsonObject(jObject);
			}
		}
		return null;
	}
}
