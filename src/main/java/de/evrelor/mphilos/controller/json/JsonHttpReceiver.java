/*
 * Fetches a JSON document from a URL, keeps a copy as the file json in the CONFIG folder of the
 * app's internal files directory, and returns it parsed. On API level 10 and up it first tries the
 * system DownloadManager, polling on the calling thread. If that leaves json null, a GET through
 * MPhilosHttpClient fills it from the response body. Parse and file errors are logged rather than
 * thrown, so null comes back when neither path produced a document.
 */
package de.evrelor.mphilos.controller.json;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;

import com.loopj.android.http.AsyncHttpResponseHandler;

import de.evrelor.mphilos.init.InitFrameworkActivity;
import de.evrelor.mphilos.model.Directory;
import de.evrelor.mphilos.model.Log;
import de.evrelor.mphilos.model.MPhilosHttpClient;
import de.evrelor.mphilos.util.FileUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpReceiver {

	/**
	 * Kept across calls on the same instance and never reset, so a value left from an earlier call
	 * skips the HTTP fallback and can be returned again.
	 */
	private JSONObject json = null;
	
	/**
	 * Blocks the calling thread for up to about 30 s of polling, plus the HTTP request when the
	 * fallback runs.
	 */
	public JSONObject receiveJson(String _url) {
	
		final Context context = InitFrameworkActivity.getInstance().getApplicationContext();
		
		if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				
			final DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);		
			DownloadManager.Request dmR = new DownloadManager.Request(Uri.parse(_url));
			// Saves to the external files directory under CONFIG/json; absolutePathExt below must
			// name the same place.
			dmR.setDestinationInExternalFilesDir(context,Directory.CONFIG.name(), File.separator + "json");
			long id = dm.enqueue(dmR);
			
			long startTime = System.currentTimeMillis();
			
			boolean jsonFinished = false;	
			DownloadManager.Query dmQ = new DownloadManager.Query();
			dmQ.setFilterById(id);
			// With the id and status filters, the cursor has one row only once this download has
			// succeeded or failed, so the loop polls every 500 ms until then, for 30 s at most; a
			// failed or unfinished download leaves json null for the HTTP path below.
			dmQ.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL | DownloadManager.STATUS_FAILED);
			
			while(!jsonFinished && System.currentTimeMillis() - startTime < 30000) {
				
				Cursor c = dm.query(dmQ);
				if(c.getCount() == 1) {
					
					long endTime = System.currentTimeMillis();
									
					// Built to match the destination set on the request, and ends in a separator
					// so the file name json can be appended.
					final String absolutePathExt = context.getExternalFilesDir(null).getAbsolutePath()+File.separator+Directory.CONFIG.name()+File.separator;
					final String absolutePathInt = context.getFilesDir().getAbsolutePath()+File.separator+Directory.CONFIG.name()+File.separator;
					Log.i("Downloadtime with DownloadManager was " + (endTime-startTime), getClass());
					try {
						
						final String downloaded = FileUtility.readStringFromFile(absolutePathExt, "json");
						// Parsing comes before the copy, so a JSONException skips the copy and
						// delete and leaves the external file in place. A null read leaves json
						// null for the fallback.
						if (downloaded != null) json = new JSONObject(downloaded);
						final File fileExt = new File(absolutePathExt+"json");
						final File fileInt = new File(absolutePathInt+"json");
						
						FileUtils.copyFile(fileExt, fileInt);
						fileExt.delete();
						context.getExternalFilesDir(null).delete();
					
					} catch (JSONException e) {
						Log.e(e.getMessage(), e, getClass());
					} catch (IOException e) {
						Log.e(e.getMessage(), e, getClass());
					}
					// Set even after an error, so the first finished or failed row ends the loop.
					jsonFinished = true;
				} 
				c.close();
				SystemClock.sleep(500);
			}
		} 

		
		
		if(json == null) {
			// json is returned right after this call, so the result depends on onSuccess having
			// run by then.
			MPhilosHttpClient.synchronousGet(_url, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					
					for(int i=0; i<headers.length; i++) {
						Log.d(headers[i].getName()+" = "+headers[i].getValue(), getClass());
					}
					
					final String absolutePathInt = context.getFilesDir().getAbsolutePath()+File.separator+Directory.CONFIG.name()+File.separator;
					try {
						// The body is written to the internal CONFIG/json file first and then read
						// back from there, so the stored copy and the returned object come from
						// the same bytes.
						FileUtils.writeByteArrayToFile(new File(context.getFilesDir().getAbsolutePath()+File.separator+Directory.CONFIG.name()+File.separator+"json"), responseBody);
						json = new JSONObject(FileUtility.readStringFromFile(absolutePathInt, "json"));
						
					} catch(FileNotFoundException e) {
						Log.e(e.getMessage(), e, getClass());
					} catch(IOException e) {
						Log.e(e.getMessage(), e, getClass());
					} catch(JSONException e) {
						Log.e(e.getMessage(), e, getClass());
					}
					
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					Log.f("Code: " + statusCode + " " +  error.getMessage(), error, getClass());
					// a request that got no response has no headers
					for(int i=0; headers != null && i<headers.length; i++) {
						Log.d(headers[i].getName()+" = "+headers[i].getValue(), getClass());
					}
				}				
			});
		}
		
		return json;
	}
}
