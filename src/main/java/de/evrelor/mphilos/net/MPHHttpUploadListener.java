package de.evrelor.mphilos.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * Stores a 200 response body in a temp file in external storage; getResponseFilename() stays null
 * until the whole body is copied.
 */
public class MPHHttpUploadListener implements Net.HttpResponseListener{

	private static final String TAG = MPHHttpUploadListener.class.getSimpleName();
	private SecureRandom random = new SecureRandom();
	private boolean viewProgress = false;
	private String responseFilename = null;
	
	public MPHHttpUploadListener() {
	}
	
	public MPHHttpUploadListener(boolean _viewProgress) {
		viewProgress = _viewProgress;
	}
	
	@Override
	public void handleHttpResponse(Net.HttpResponse _httpResponse) {
		// Any other status leaves responseFilename null.
		if(_httpResponse.getStatus().getStatusCode() == 200){
			long contentLength = Long.parseLong(_httpResponse.getHeader("Content-Length"));
			InputStream is = _httpResponse.getResultAsStream();
			// BigInteger(5, random) is between 0 and 31, giving names like "tmp_17".
			String tmpFilename = "tmp_"+ new BigInteger(5, random).toString();
			OutputStream os = Gdx.files.external(tmpFilename).write(false);
			
			byte[] byteSize = new byte[1024];
			long readBufferSize = 0;
			try {
				while(true){
					int count = is.read(byteSize,0,byteSize.length);
					if(count == -1) {
						break;
					}
					os.write(byteSize, 0, count);
					readBufferSize += count;
					
					// Content-Length is used only for this log line, e.g. 512 of 2048 bytes logs
					// 25%.
					double progress = (double) readBufferSize / (double) contentLength;
					int percent = (int) (progress * 100);
					Gdx.app.log(TAG, "Response at "+percent +"%. To: "+tmpFilename);
				}
				responseFilename = tmpFilename;
			} catch(Exception e){
				// Errors leave responseFilename unset
			}
		}
			
	}

	@Override
	public void failed(Throwable _t) {
		Gdx.app.log(TAG, "an error occured: "
				+ _t.getMessage(), _t);
		
	}

	@Override
	public void cancelled() {
		
	}
	
public String getResponseFilename() {
	return responseFilename;
}

public void setResponseFilename(String _responseFilename) {
	responseFilename = _responseFilename;
}

}
