/*
 * Times one plain HTTP download of a fixed test file and logs the connection state, the reported
 * and received sizes, the elapsed time and a derived speed. Malformed-URL and I/O errors are
 * printed and swallowed, and call then returns null as well.
 */
package de.evrelor.mphilos.model.tasks;

import de.evrelor.mphilos.model.ConnectivityCheck;
import de.evrelor.mphilos.model.HttpConnection;
import de.evrelor.mphilos.model.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.concurrent.Callable;

/**
 * Task zum herausfinden wieviel geschwindigkeit das internet schafft
 */
public class SpeedCheckTask implements Callable<Void> {

	@Override
	public Void call() throws Exception {
		Log.i("speed check is running", getClass());
		try {
			Log.i("Connection: " + new ConnectivityCheck().checkConnectivity(), getClass());
			
			// The timer starts before the connection is set up, so the measured time covers
			// connecting as well as reading.
			long startTime = System.currentTimeMillis();
			HttpConnection hc = new HttpConnection("http://config.example/app/speedcheckfile.dat");
			HttpURLConnection hurl = hc.connectViaHttp();
			hurl.setConnectTimeout(15000); 
			InputStream is = hurl.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);
			StringBuffer sb = new StringBuffer();
			try (BufferedReader br = new BufferedReader(isr)) {
				String str;
				// readLine drops line terminators, so bufferLength counts only the characters
				// between them; it matches the reported length only for a file without line breaks
				// and with one byte per character.
				while ((str = br.readLine()) != null) {
					sb.append(str);
				}
			}
			
			long endTime = System.currentTimeMillis();
			int contentLengh = hurl.getContentLength();
			int bufferLength = sb.toString().length();
			if(contentLengh == bufferLength) {
				Log.e("contents are equal!", getClass());
			}
			
			
			Log.e("content: " + contentLengh, getClass());
			Log.e("file " + bufferLength, getClass());
			Log.e("Download time was"+ (endTime - startTime) + " ms", getClass());

			// bytes per second; a download within the same millisecond gives Infinity
			float  bandwithbyContentlength = bufferLength * 1000F / (endTime - startTime);
			Log.e("filespeed(server asked) in S " + bandwithbyContentlength, getClass()); 
		} catch (MalformedURLException e) {

			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
		
		
		
		return null;
	}
}
