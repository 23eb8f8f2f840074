/*
 * Static helpers that write a string to a file, read a file back as a string, and move files over
 * HTTP. The two local helpers join directory and file name with exactly one separator; writing
 * creates missing parent directories, and reading returns null after an I/O error. downloadFile
 * and uploadFile only start a request through MPhilosHttpClient and return at once. Results arrive
 * later in the handler callbacks, which copy the received file to its target or log the status and
 * headers. I/O failures are logged, not thrown.
 */
package de.evrelor.mphilos.util;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import de.evrelor.mphilos.init.InitFrameworkActivity;
import de.evrelor.mphilos.model.Log;
import de.evrelor.mphilos.model.MPhilosHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.io.FileUtils;
import org.apache.http.Header;

public class FileUtility {
	
	public static void writeStringToFile(String _path, String _filename, String _content){
		
		final String filePath;
		
		// A separator is added only when _path lacks one, so "/data/" and "/data" with "a.txt"
		// both give "/data/a.txt".
		if(_path.endsWith(File.separator)){
			
			filePath = _path + _filename;
			
		}else{
			
			filePath = _path + File.separator + _filename;
			
		}

		final File file = new File(filePath);
		// Missing directories are created first so that FileOutputStream can open the file in a
		// new directory.
		file.getParentFile().mkdirs();
		
		// FileOutputStream without append mode replaces any existing content of the file.
		try(BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file))){
			
			// getBytes() uses the platform default charset, so readStringFromFile gives back the
			// same text only when reading uses the same charset.
			bos.write(_content.getBytes());
	
			bos.flush();
	
		}catch(IOException _ex){
			
			Log.e(_ex.getMessage(), _ex, FileUtility.class);
			
		}
	}

	public static String readStringFromFile(String _path, String _filename){

		final String filePath;
		
		if(_path.endsWith(File.separator)){
			
			filePath = _path + _filename;
			
		}else{
			
			filePath = _path + File.separator + _filename;
			
		}
		
		// Starting from "" means an empty file yields "" and not null, so callers can tell an
		// empty file from a failed read.
		String content = "";
		final File file = new File(filePath);
	
		try(BufferedReader br = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(file))))){
	
			// read in blocks, so the content keeps its line breaks as they stand in the file
			char[] buffer = new char[1024];
			for(int read ; (read = br.read(buffer)) != -1 ; ){
	
				content += new String(buffer, 0, read);
	
			}
	
		}catch(IOException _ex){
	
			Log.e(_ex.getMessage(), _ex, FileUtility.class);
			content = null;
	
		}
	
		return content;
	}
	
	public static void downloadFile(final String _url, final String _targetPath){
		
		// The handler needs the application context from InitFrameworkActivity, so that activity
		// must exist before a download starts.
		FileAsyncHttpResponseHandler fh = new FileAsyncHttpResponseHandler(InitFrameworkActivity.getInstance().getApplicationContext()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					File responseFile) {
				
				try {
					// Commons IO creates the target's parent directories and overwrites an
					// existing file at _targetPath.
					FileUtils.copyInputStreamToFile(new FileInputStream(responseFile), new File(_targetPath));
				} catch (FileNotFoundException e) {

					Log.e(e.getMessage(), e, getClass());
					
				} catch (IOException e) {

					Log.e(e.getMessage(), e, getClass());

				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, File responseFile) {
				
				Log.e("error on downloading File. Status: " + statusCode, throwable, getClass());
				// a request that got no response has no headers
				for(int i = 0 ; headers != null && i < headers.length ; i++){
					
					Log.d(headers[i].getName() + " = " + headers[i].getValue(), getClass());
					
				}
				
			}
		};
		
		// Returns before any data arrives; _targetPath is written only once onSuccess runs.
		MPhilosHttpClient.aSynchronousGet(_url, null, fh);
		
		
	}
	
	public static void uploadFile(String _filePath, String _dstUrl, String _httpFileParam){
		
		RequestParams rps = new RequestParams();
		// If the file is missing, the error is logged and nothing is posted.
		try {
			// RequestParams sends the file as a multipart part named _httpFileParam.
			rps.put(_httpFileParam, new File(_filePath));
		} catch (FileNotFoundException e) {

			Log.e(e.getMessage(), e, FileUtility.class);
			return;
			
		}
		
		AsyncHttpResponseHandler ah = new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				Log.d("upload finished with " + statusCode, getClass());
				for(int i = 0 ; i < headers.length ; i++){
					
					Log.d(headers[i].getName() + " = " + headers[i].getValue(), getClass());
					
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
				Log.e(error.getMessage(), error, getClass());
				for(int i = 0 ; headers != null && i < headers.length ; i++){
					
					Log.d(headers[i].getName() + " = " + headers[i].getValue(), getClass());
					
				}
				
			}
		};
		
		MPhilosHttpClient.aSynchronousPost(_dstUrl, rps, ah);
		
	}
}
