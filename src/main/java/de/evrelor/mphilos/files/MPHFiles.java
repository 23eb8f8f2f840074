package de.evrelor.mphilos.files;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.util.MPHConstants;

import java.io.File;
import java.io.IOException;

/**
 * A file abstraction mainly used for convenience.
 * 
 */
public class MPHFiles {

	/**
	 * The absolute path to the user files directory, aka the visible storage for
	 * device access.
	 */
	private String USER_PUBLIC;
	
    /**
     * The absolute path to the user files dir outside of the public user files folder.
     * Only known by the framework/app.
     */
	private String USER_PRIVATE;
	
	/**
	 * The absolute path to the "permanent" shared files folder.
	 * It is intended for app files which must be persisted.
	 * 
     * This is the "data" folder in the local storage, on iOS the "Caches" folder.
	 */
	private String APP_PERSISTENT;
	
	/**
	 *  The absolute path to the "temporary" shared files folder.
	 *  It is intended for app files which may be removed at any time.
	 *  
	 *  This is the "tmp" folder in the local storage, on iOS two levels above it.
	 */
	private String APP_TEMPORARY;

	/** Alias for USER_PUBLIC */
	public String usrpublic;
	/** Alias for USER_PRIVATE */
	public String usrprivate;
	/** Alias for APP_PERSISTENT */
	public String persistent;
	/** Alias for APP_TEMPORARY */
	public String tmp;
	
	/**
	 * The constructor computes, creates and verifies every directory. It throws a RuntimeException
	 * if any directory is missing afterwards or its path exceeds 255 characters.
	 */
	public MPHFiles() {
		buildPaths();
	}

	/**
	 * Create a {@link FileHandle} referencing the absolute path.
	 * 
	 * Similar to {@link Files#absolute(String)}.
	 * 
	 * @param path
	 * @return
	 */
	public FileHandle file(String path) {
		return Gdx.files.absolute(path);
	}

	/**
	 * Create a FileHandle referencing the absolute path.
	 * 
	 * Similar to {@link Files#absolute(String)}.
	 * 
     * This method will append multiple paths using the {@link MPHFiles#append(String...)} method.
	 * The order of paths is similar to {@link File#File(String, String)}.
	 */
	public FileHandle file(String pathFirst, String... pathCtnd) {
		// The extra parts are joined first, then attached to pathFirst. With "/" as separator,
		// file("/a", "b", "c") gives "/a/b/c". With no extra parts, pathFirst gains a trailing
		// separator if it lacks one.
		return Gdx.files.absolute(append(pathFirst, append(pathCtnd)));
	}
	
	/**
	 * Create a {@link FileHandle} referencing an internal resource. Similar
	 * to {@link Files#internal(String)}.
	 * 
	 * @param path
	 * @return
	 */
	public FileHandle resource(String path) {
		return Gdx.files.internal(path);
	}

    public FileHandle resource(String pathFirst, String... pathCtnd) {
        return Gdx.files.internal(append(pathFirst, append(pathCtnd)));
    }

	/**
	 * Create a {@link FileHandle} referencing the absolute path which is append
	 * with a separator.
	 * 
	 * Similar to gdx {@link Files#absolute(String)} but append a separator at the end, if not present already.
	 * 
	 * @param path
	 * @return
	 */
	public FileHandle getDir(String path) {
		return Gdx.files.absolute(pathWithSep(path));
	}
	
    /**
     * Create an absolute {@link FileHandle} of a directory.
     * 
     * Similar to gdx {@link Files#absolute(String)} but append a separator at the end, if not present already.
     * 
     * The order of paths is similar to {@link File#File(String, String)}.
     * @param pathCtnd
     * @return
     */    
    public FileHandle getDir(String pathFirst, String... pathCtnd) {
        // Both the tail and the whole are passed through appendDir, so the result always ends in a
        // separator. getDir("/a", "b") gives "/a/b/".
        return Gdx.files.absolute(appendDir(pathFirst, appendDir(pathCtnd)));
    }	

	/**
	 * Returns a FileHandle referencing a location within the "user public"
	 * storage. The available space is limited by the devices' user files
	 * storage space.
	 * 
     * WARNING: This folder is visible to the user.
	 * 
	 * @param parts Directories added to the path.
	 */
	public FileHandle usrpublic(String parts) {
		return file(usrpublic, parts);
	}

	/**
	 * Returns a FileHandle referencing a location within the "user public"
	 * storage. The available space is limited by the devices' user files
	 * storage space.
	 * 
     * WARNING: This folder is visible to the user.
	 * 
	 * @param parts Directories added to the path.
	 */
	public FileHandle usrpublic(String... parts) {
		// The storage fields already end in a separator, so parts is appended without doubling it.
		// Calling this with no parts returns the storage root itself.
		return file(usrpublic, parts);
	}
	
    /**
     * Returns a FileHandle referencing a location within the "user private" storage.
     * The available space is limited by the devices' user files storage space.
     * 
     * HINT: Resides outside of user's usual storage and is only known by this application.
     * 
     * @param parts Directories added to the path.
     */	
	public FileHandle usrprivate(String parts) {
		return file(usrprivate, parts);
	}

	/**
	 * Returns a FileHandle referencing a location within the "app persistent" storage.
	 * The available space is limited by the devices app file storage space.
	 * 
	 * @param parts Directories added to the path.
	 */
	public FileHandle persistent(String... parts) {
		return file(persistent, parts);
	}

	/**
	 * Returns a FileHandle referencing a location within the "app persistent" storage.
	 * The available space is limited by the devices app file storage space.
	 * 
	 * @param parts Directories added to the path.
	 */
	public FileHandle persistent(String parts) {
		return file(persistent, parts);
	}

	/**
	 * Returns a FileHandle referencing a location within the "app temporary" storage.
	 * The available space is limited by the devices tmp file storage space.
	 * 
	 * @param parts Directories added to the path.
	 */
	public FileHandle tmp(String... parts) {
		return file(tmp, parts);
	}

	/**
	 * Returns a FileHandle referencing a location within the "app temporary" storage.
	 * The available space is limited by the devices tmp file storage space.
	 * 
	 * @param parts Directories added to the path.
	 */
	public FileHandle tmp(String parts) {
		return file(tmp, parts);
	}
	
	/**
	 * Returns a FileHandle referencing a location within the "user private" storage.
	 * The available space is limited by the devices' user files storage space.
	 * 
	 * @param parts Directories added to the path.
	 */
	public FileHandle usrprivate(String... parts) {
		return file(usrprivate, parts);
	}

	/**
	 * Try to copy the source file to the destination if and only if the source file is
	 * available and the destination file is not available.
     * 
     * If the source file does not exist, return immediately.
	 * 
	 * @param source any path
	 * @param destination any file path
	 */
	public void tryCopyIfNotExists(String source, String destination) {
		tryCopyIfNotExists(Gdx.files.absolute(source), Gdx.files.absolute(destination));
	}

	/**
	 * Try to copy the source file to the destination if and only if the source file is
	 * available and the destination file is not available.
     * 
     * If the source file does not exist, return immediately.
	 * 
	 * @param source any FileHandle
	 * @param destination any path
	 */
	public void tryCopyIfNotExists(FileHandle source, String destination) {
		tryCopyIfNotExists(source, Gdx.files.absolute(destination));
	}

	/**
	 * Try to copy the source file to the destination if and only if the source file is
	 * available and the destination file is not available.
     * 
     * If the source file does not exist, return immediately.
	 * 
	 * @param source any path
	 * @param destination any FileHandle
	 */
	public void tryCopyIfNotExists(String source, FileHandle destination) {
		tryCopyIfNotExists(Gdx.files.absolute(source), destination);
	}

	/**
	 * Try to copy the source file to the destination if and only if the source file is
	 * available and the destination file is not available.
     * 
     * If the source file does not exist, return immediately.
	 * 
	 * @param source any FileHandle
	 * @param destination any FileHandle
	 */
	public void tryCopyIfNotExists(FileHandle source, FileHandle destination) {
		// Only the source is checked here; the destination check happens in copyIfNotExists.
		// Errors from copyTo are not caught and reach the caller.
		if ( !source.exists() )
			return;
		
		copyIfNotExists(source, destination);
	}
	
	/**
	 * Copy the source file to the destination if the destination does not exist.
	 * 
	 * @param source any path
	 * @param destination any path
	 */
	public void copyIfNotExists(String source, String destination) {
		copyIfNotExists(Gdx.files.absolute(source), Gdx.files.absolute(destination));
	}

	/**
	 * Copy the source file to the destination if the destination does not exist.
	 * 
	 * @param source any FileHandle
	 * @param destination any path
	 */
	public void copyIfNotExists(FileHandle source, String destination) {
		copyIfNotExists(source, Gdx.files.absolute(destination));
	}

	/**
	 * Copy the source file to the destination if the destination does not exist.
	 * 
	 * @param source any path
	 * @param destination any FileHandle
	 */
	public void copyIfNotExists(String source, FileHandle destination) {
		copyIfNotExists(Gdx.files.absolute(source), destination);
	}

	/**
	 * Copy the source file to the destination if the destination does not exist.
	 * 
	 * @param source any FileHandle
	 * @param destination any FileHandle
	 */
	public void copyIfNotExists(FileHandle source, FileHandle destination) {
		// An existing destination is left untouched, even if its content differs from the source.
		if ( !destination.exists() )
			source.copyTo(destination);
	}	
	
    /**
     * Try to copy a file to the destination.
     * 
     * @param source any path
     * @param destination any path
     */
    public void copy(String source, String destination) {
        copy(Gdx.files.absolute(source), Gdx.files.absolute(destination));
    }

    /**
     * Try to copy a file to the destination.
     * 
     * @param source any FileHandle
     * @param destination any path
     */
    public void copy(FileHandle source, String destination) {
        copy(source, Gdx.files.absolute(destination));
    }

    /**
     * Try to copy a file to the destination.
     * 
     * @param source any path
     * @param destination any FileHandle
     */
    public void copy(String source, FileHandle destination) {
        copy(Gdx.files.absolute(source), destination);
    }

    /**
     * Try to copy a file to the destination.
     * 
     * @param source any FileHandle
     * @param destination any FileHandle
     */
    public void copy(FileHandle source, FileHandle destination) {
        // No exception is caught here; copyTo failures propagate to the caller.
        source.copyTo(destination);
    }
	
    /**
     * Append directory name parts.
     * 
     * @param paths A list of path elements.
     * @return
     */  	
	public String appendDir(String... paths) {
	    return pathWithSep(append(paths));
	}

    /**
     * Append a list of paths with parent file relationship.
     * 
     * @param paths A list of paths.
     * @return
     */   	
	public String append(String... paths) {
	    String path;
	    // A null or empty array yields an empty string rather than throwing.
	    if ( paths == null || paths.length < 1 )
	        /* empty path */
	        path = new String();	    
	    else {
	        path = paths[0];
    	    // A separator is inserted only where the left side lacks one. With "/", append("a",
    	    // "b/", "c") gives "a/b/c".
    	    for ( int i = 1; i < paths.length; ++i ) {
    	        path = appendPath(path, paths[i]);
    	    }
	    }
	    return path;
	}	
	
	/**
	 * Append paths with parent file relationship.
     * 
     * @param path1 Path in the hierachy.
     * @param path2 The new child path. 
     * @param sep Path separator.
     * @return combine(path1 , path2) , i.e. a new child relationship.
	 */
	public String appendPath(String path1, String path2, String sep) {
		// Only the end of path1 is checked, so a leading separator on path2 is kept: "a/" and "/b"
		// give "a//b".
		return path1.endsWith(sep) ? path1 + path2 : path1 + sep + path2;
	}

    /**
     * Append paths with parent file relationship.
     * 
     * @param path1 Path in the hierachy.
     * @param path2 The new child path. 
     * @return combine(path1 , path2) , i.e. a new child relationship.
     */
	public String appendPath(String path1, String path2) {
		return appendPath(path1, path2, File.separator);
	}
	
	/**
	 * Checks the path and appends a separator at the end if no separator is already present.
	 * 
	 * @param path
	 * @param sep
	 * @return
	 */
	public String pathWithSep(String path, String sep) {
		// Applying this twice gives the same result as applying it once. A null path throws a
		// NullPointerException.
		return !path.endsWith(sep) ? path + sep : path;
	}
	
	/**
	 * Checks the path and appends a separator at the end if no separator is already present.
	 * @param path
	 * @return
	 */
	public String pathWithSep(String path) {
		return pathWithSep(path, File.separator);
	}

	/**
	 * Builds the various paths, creates and verifies the directories.
	 */
	private void buildPaths() {
		/**
		 * The order is important!
		 */
		buildPathUserPublic();
		buildPathUserPrivate();
		buildPathAppPersistent();
		buildPathAppTemporary();
		// makeDirs and verifyDirs read all four fields, so every buildPath call must come before
		// them.
		makeDirs();
		verifyDirs();
		// This must run last. The public aliases stay null until now and hold copies of the final
		// private values.
		handleAliases();
	}
	
	/**
	 * Sets aliases for public access.
	 */
	private void handleAliases() {
		this.usrpublic = this.USER_PUBLIC;
		this.usrprivate = this.USER_PRIVATE;
		this.persistent = this.APP_PERSISTENT;
		this.tmp = this.APP_TEMPORARY;
	}
	
	private void makeDirs() {
		// The mkdirs results are ignored; verifyDirs detects any directory that is still missing.
		Gdx.files.absolute(this.USER_PUBLIC).mkdirs();
		Gdx.files.absolute(this.USER_PRIVATE).mkdirs();
		Gdx.files.absolute(this.APP_PERSISTENT).mkdirs();
		Gdx.files.absolute(this.APP_TEMPORARY).mkdirs();
	}
	
	private void verifyDirs() {
		verifyDir(USER_PUBLIC);
		verifyDir(USER_PRIVATE);
		verifyDir(APP_PERSISTENT);
		verifyDir(APP_TEMPORARY);
	}
	
	private static void verifyDir(String dir) {
		
		// The length limit is checked before existence, so an overlong path fails even when the
		// directory exists.
		if ( dir.length() > MPHConstants.MAX_PATH_LEN )
			throw new RuntimeException("Error initializing directory: " + dir + " (Path length exceeds limit: " + Integer.toString(dir.length()) +  ", limit: " + Integer.toString(MPHConstants.MAX_PATH_LEN));
		
		FileHandle fh = Gdx.files.absolute(dir); 
		// This also fails when a regular file occupies the path.
		if ( !fh.exists() || !fh.isDirectory() )
			throw new RuntimeException("Error initializing directory: " + dir + " (does not exist or not a directory)");
	}
	
	/**
	 * Build the path for the user public storage data.
	 */
	private void buildPathUserPublic() {

		USER_PUBLIC = Gdx.files.getExternalStoragePath();
		USER_PUBLIC = pathWithSep(USER_PUBLIC);
		
		/* add an additional folder according to the Android API(s) */
		if ( Gdx.app.getType() == Application.ApplicationType.Android ) {
			// The FileHandle round trip yields its path() form. appendPath adds a separator only
			// if that form lacks one. An external root "/ext/" becomes
			// "/ext/Android/data/de.evrelor.mphilos/".
			USER_PUBLIC = Gdx.files.absolute(USER_PUBLIC).path();
			USER_PUBLIC = appendPath(USER_PUBLIC, "Android" + File.separator +
					"data" + File.separator + Mphilos.class.getPackage().getName());
			USER_PUBLIC = pathWithSep(USER_PUBLIC);
		} else if ( Gdx.app.getType() == Application.ApplicationType.Desktop ) {
			// the desktop's external storage is the user's home: the app keeps to a folder of its own
			USER_PUBLIC = pathWithSep(appendPath(USER_PUBLIC, Mphilos.class.getPackage().getName()));
		}
	}

	/**
	 * Build the path for the user-private storage data. This path will be
	 * user-unknown and inside the local storage folder of the app.
	 */
	private void buildPathUserPrivate() {
		USER_PRIVATE = Gdx.files.getLocalStoragePath();
		
		// On iOS the local storage root itself is the user-private folder. Elsewhere the local
		// root holds "user", "data" and "tmp" side by side.
		if ( Gdx.app.getType() != Application.ApplicationType.iOS ) {
			USER_PRIVATE = appendPath(USER_PRIVATE, "user");
		} 
		
		USER_PRIVATE = pathWithSep(USER_PRIVATE);		
	}	
	
	/**
	 * Build the path for the persistent local storage data.
	 */
	private void buildPathAppPersistent() {
	    
	    /* keep private and persistent app data all together for each platform */
	    APP_PERSISTENT = Gdx.files.getLocalStoragePath();
	    
        /* on iOS use the "Caches" folder next to the local storage */
	    if ( Gdx.app.getType() == Application.ApplicationType.iOS ) {
	        // This is a sibling of the local storage folder. A local path "/r/l/" gives
	        // "/r/Caches/".
	        APP_PERSISTENT = appendPath(Gdx.files.absolute(APP_PERSISTENT).parent().path(), "Caches");
	    } else {
	        APP_PERSISTENT = appendPath(APP_PERSISTENT, "data");
	    }
	    
	    APP_PERSISTENT = pathWithSep(APP_PERSISTENT);	    
	}
	
    /**
     * Build the path for the temporary local storage data.
     */
	private void buildPathAppTemporary() {	    
        /* keep private and temporary app data all together for each platform */
        APP_TEMPORARY = Gdx.files.getLocalStoragePath();
        if ( Gdx.app.getType() == Application.ApplicationType.iOS ) {
            // This goes two levels above local storage. A local path "/r/a/l/" gives "/r/tmp/".
            APP_TEMPORARY = Gdx.files.absolute(APP_TEMPORARY).parent().parent().path();
        }
        APP_TEMPORARY = appendPath(APP_TEMPORARY, "tmp");
        APP_TEMPORARY = pathWithSep(APP_TEMPORARY);	    
	}	

	/**
	 * Obtain the absolute path to the PUBLIC user storage.
	 * 
	 * @return
	 */
	public String getUserPublicPath() {
		return USER_PUBLIC;
	}
	
    /**
     * Obtain the absolute path to the PRIVATE user storage.
     * 
     * @return
     */
    public String getUserPrivatePath() {
        return USER_PRIVATE;
    }	

	/**
	 * Obtain the absolute path to the persistent local storage.
	 * 
	 * @return
	 */
	public String getAppPersistentPath() {
		return APP_PERSISTENT;
	}

	/**
	 * Obtain the absolute path to the temporary local storage.
	 * 
	 * @return
	 */
	public String getAppTemporaryPath() {
		return APP_TEMPORARY;
	}
	
	/**
	 * Empty the persistent data folder.
	 */
	public void clearAppPersistentData() {
		// The folder itself is kept, so the stored path stays valid without rebuilding.
		file(getAppPersistentPath()).emptyDirectory();
	}

	/**
	 * Empty the temporary data folder.
	 */
	public void clearAppTemporaryData() {
		file(getAppTemporaryPath()).emptyDirectory();
	}
	
	/**
	 * Empty the user-private data folder.
	 */
	public void clearUserPrivateData() {
		file(getUserPrivatePath()).emptyDirectory();
	}
	
	/**
	 * Empty the public data folder.
	 */
	public void clearUserPublicData() {
		// On Android and the desktop this empties only the app's own folder. On iOS USER_PUBLIC is
		// the external storage path itself, the app's own documents folder.
		file(getUserPublicPath()).emptyDirectory();
	}
	
	public boolean fileExistsFast(String path) {
		// file() resolves absolutely, so path must be absolute and is not looked up as an internal
		// resource.
		return fileExistsFast(file(path));
	}

	/**
	 * Fast check if a file exists by opening and closing a read stream.
	 * 
	 * @param fh
	 * @return
	 */
	public boolean fileExistsFast(FileHandle fh) {
		boolean b = false;
		// Any exception while opening or closing yields false, so an unreadable file counts as
		// absent.
		try {
			/* open file stream*/
			fh.read().close();
			b = true;
		}
		catch ( Exception e ) {
			/* nop */
		}
		
		return b;
	}

	/**
	 * Both paths are made canonical first, so ".." parts and symlinks are resolved before
	 * comparing. The separator is added to the base so a sibling that shares its prefix does not
	 * pass: with base "/data/upd", "/data/upd/x" is inside but "/data/upd2/x" is not.
	 */
	public boolean isInsideDirectory(String base, String path) throws IOException {
		String basePath = new File(base).getCanonicalPath();
		String targetPath = new File(path).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}
}
