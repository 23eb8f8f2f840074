package de.evrelor.mphilos.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;

import de.evrelor.mphilos.util.MPHConstants;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stores a 200 response body in a temp file in external storage; getResponseFilename() stays null
 * until the whole body is copied, and isFinished() turns true once the request has ended either way.
 */
public class MPHHttpUploadListener implements Net.HttpResponseListener{

	private static final String TAG = MPHHttpUploadListener.class.getSimpleName();
	private SecureRandom random = new SecureRandom();
	private boolean viewProgress = false;
	private volatile String responseFilename = null;
	private volatile boolean finished = false;
	
	public MPHHttpUploadListener() {
	}
	
	public MPHHttpUploadListener(boolean _viewProgress) {
		viewProgress = _viewProgress;
	}
	
	@Override
	public void handleHttpResponse(Net.HttpResponse _httpResponse) {
		// Any other status leaves responseFilename null.
		if(_httpResponse.getStatus().getStatusCode() == HttpStatus.SC_OK){
			// -1 when the answer has no Content-Length, as a chunked one has
			String length = _httpResponse.getHeader("Content-Length");
			long contentLength = length == null ? -1 : Long.parseLong(length);
			// 130 random bits, so no two answers share a name
			String tmpFilename = "tmp_"+ new BigInteger(130, random).toString(32);
			
			byte[] buffer = new byte[MPHConstants.HTTP_DEFAULT_BUFFER_SIZE];
			long readBufferSize = 0;
			try (InputStream is = _httpResponse.getResultAsStream();
					OutputStream os = Gdx.files.external(tmpFilename).write(false)) {
				while(true){
					int count = is.read(buffer,0,buffer.length);
					if(count == -1) {
						break;
					}
					os.write(buffer, 0, count);
					readBufferSize += count;
					
					// Content-Length is used only for this log line, e.g. 512 of 2048 bytes logs
					// 25%; without it the percentage is negative.
					double progress = (double) readBufferSize / contentLength;
					int percent = (int) (progress * 100);
					Gdx.app.log(TAG, "Response at "+percent +"%. To: "+tmpFilename);
				}
			} catch(Exception e){
				// Errors leave responseFilename unset
				Gdx.app.error(TAG, "could not save the response to " + tmpFilename, e);
				tmpFilename = null;
			}
			// set once the file is closed
			responseFilename = tmpFilename;
		}
		finished = true;
	}

	@Override
	public void failed(Throwable _t) {
		Gdx.app.log(TAG, "an error occured: "
				+ _t.getMessage(), _t);
		finished = true;
	}

	@Override
	public void cancelled() {
		finished = true;
	}
	
public String getResponseFilename() {
	return responseFilename;
}

public boolean isFinished() {
	return finished;
}

public void setResponseFilename(String _responseFilename) {
	responseFilename = _responseFilename;
}

}
