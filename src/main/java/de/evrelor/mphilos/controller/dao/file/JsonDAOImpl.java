/*
 * Stores a JSONObjectWrapper by Java serialization in a file named jo under the CONFIG directory
 * of the app path. On load, the stored string is parsed into a JSONObject, which becomes the
 * shared full JSON configuration.
 */
package de.evrelor.mphilos.controller.dao.file;

import de.evrelor.mphilos.controller.dao.JsonDAO;
import de.evrelor.mphilos.init.InitFrameworkActivity;
import de.evrelor.mphilos.model.DeviceInfo;
import de.evrelor.mphilos.model.Directory;
import de.evrelor.mphilos.model.JSONObjectWrapper;
import de.evrelor.mphilos.model.JsonConfigObject;
import de.evrelor.mphilos.model.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONObject;

public class JsonDAOImpl implements JsonDAO {

	private static final String TAG = JsonDAOImpl.class.getSimpleName();
	private String APP_PATH;
	private String SEP;
	private String JsonFile;

	public JsonDAOImpl() {
		InitFrameworkActivity.getDeviceInfo();
		APP_PATH = DeviceInfo.getAppPath();
		SEP = File.separator;
		// With app path /app on a system whose File.separator is /, the file is /app/CONFIG/jo.
		JsonFile = new StringBuilder().append(APP_PATH).append(SEP).append(Directory.CONFIG.name()).append(SEP).append("jo").toString();

	}

	private ObjectOutputStream createOutputStream() {
		try {
			// try to create a new Object Output Stream
			return new ObjectOutputStream(new FileOutputStream(JsonFile));
		} catch (Exception e) {
			Log.d(e.getMessage(),getClass());
			throw new RuntimeException(e);
		}
	}

	private ObjectInputStream createInputStream() {
		try {
			// try to create a new Object Input Stream
			return new ObjectInputStream(new FileInputStream(JsonFile));
		} catch (Exception e) {
			Log.d(e.getMessage(), getClass());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Every failure, whether opening, writing or closing, surfaces as a RuntimeException; opening
	 * errors come from createOutputStream.
	 */
	@Override
	public void saveJson( JSONObjectWrapper _json) {
		try (ObjectOutputStream oOS = createOutputStream()) {
			oOS.writeObject(_json);
			oOS.flush();
		} catch (IOException e) {
			Log.d(e.getMessage(), getClass());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Any failure, including a missing file, a stored object of the wrong type or a string that is
	 * not valid JSON, becomes a RuntimeException, and the shared configuration is then left
	 * unchanged.
	 */
	@Override
	public void loadJson() {
		try (ObjectInputStream oIS = createInputStream()) {
			JSONObjectWrapper joW = (JSONObjectWrapper) oIS.readObject();
			JSONObject jo = new JSONObject(joW.getJsonString());
			JsonConfigObject.setFullJsonObject(jo);
		} catch (Exception e) {
			Log.d(e.getMessage(), getClass());
			throw new RuntimeException(e);
		}
	}

}
