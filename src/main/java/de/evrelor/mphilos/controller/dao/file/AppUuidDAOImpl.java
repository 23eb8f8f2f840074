/*
 * Stores an AppUuid by Java serialization in a file named uuid under the CONFIG directory of the
 * app path. Saving writes the whole object, and loading reads it back from the same path.
 */
package de.evrelor.mphilos.controller.dao.file;

import de.evrelor.mphilos.controller.dao.AppUuidDAO;
import de.evrelor.mphilos.model.AppUuid;
import de.evrelor.mphilos.model.DeviceInfo;
import de.evrelor.mphilos.model.Directory;
import de.evrelor.mphilos.model.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

public class AppUuidDAOImpl implements AppUuidDAO {

	private static final String TAG = AppUuidDAOImpl.class.getSimpleName();
	private String APP_PATH = DeviceInfo.getAppPath();
	private String FILE_SEP = DeviceInfo.getFileSeperator();
	/**
	 * Built when the instance is created. With app path /app and separator /, this gives
	 * /app/CONFIG/uuid.
	 */
	private String UuidFile = new StringBuilder().append(APP_PATH).append(FILE_SEP).append(Directory.CONFIG.name()).append(FILE_SEP).append("uuid").toString();

	/**
	 * Opening failures are logged and rethrown unchecked, so callers see a RuntimeException
	 * instead of an IOException.
	 */
	private ObjectOutputStream createOutputStream() {
		try {
			// try to create a new Object Output Stream
			return new ObjectOutputStream(new FileOutputStream(UuidFile));
		} catch (Exception e) {
			Log.d(e.getMessage(), e, getClass());
			throw new RuntimeException(e);
		}
	}

	private ObjectInputStream createInputStream() {
		try {
			// try to create a new Object Input Stream
			return new ObjectInputStream(new FileInputStream(UuidFile));
		} catch (Exception e) {
			Log.d(e.getMessage(), e, getClass());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only the stored UUID is used; it is copied into the AppUuid singleton. Open and read
	 * failures propagate unchecked.
	 */
	@Override
	public void loadUUID() {
		try (ObjectInputStream oiS = createInputStream()) {
			AppUuid container = (AppUuid) oiS.readObject();
			AppUuid appUuid = AppUuid.getInstance();
			appUuid.setUUID(container.getUUID());
		} catch (OptionalDataException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * If the file cannot be opened, a RuntimeException propagates from createOutputStream, but
	 * write or close errors are only printed, so saveUUID can return without having stored
	 * anything.
	 */
	@Override
	public void saveUUID(AppUuid _uuidContainer) {
		try (ObjectOutputStream oOS = createOutputStream()) {
			oOS.writeObject(_uuidContainer);
			oOS.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
