/*
 * Extracts each content from the APK assets by streaming the outer archive through ZipInputStream
 * into the content folder. An entry whose name ends in ".zip" is also copied to the public user
 * folder and extracted with zip4j into the same folder, using the content password when the
 * archive is encrypted. Those public copies are deleted once the pass ends. The boolean result
 * tells MPHApp.handleContents whether to record the content version.
 */
package de.evrelor.mphilos.app;

import android.os.AsyncTask;

import com.badlogic.gdx.files.FileHandle;

import de.evrelor.mphilos.Mphilos;
import de.evrelor.mphilos.android.AndroidLauncher;
import de.evrelor.mphilos.config.ConfigContent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class MPHAppAndroid extends MPHApp {

	private static final String TAG = MPHAppAndroid.class.getSimpleName();

    /**
     * Deletion queues used by cleanContentDirectorys; they are recreated on each handleContent
     * call.
     */
    List<File> filesToDelete;
    List<ZipFile> zipFilesToDelete;

    public MPHAppAndroid(String id) {
		super(id);
	}


	@Override
	protected boolean handleContent(ConfigContent content) {
        // The lists are created here rather than at declaration because the base constructor calls
        // handleContent before this subclass's field initializers would run.
        filesToDelete = new LinkedList<File>();
        zipFilesToDelete = new LinkedList<ZipFile>();

        String fileName = fileNameForContent(content);
        Mphilos.log.debug(TAG, "File about to handle: " + fileName);
        // The resource handle is used only for the existence check and to supply the asset path
        // opened below.
        FileHandle res = Mphilos.files.resource(Mphilos.files.append(getResourcePath(), fileName));
		// A missing asset is logged and skipped. Nothing is written, and handleContents records no
		// version.
		if(!res.exists()) {
            Mphilos.log.info(TAG, "File " + fileName + " does not exist under " + res.parent().path() + " skipping...");
            return false;
        } else {

            String destination = pathForContent(content);
            String password = passwordForContent(content);

            Mphilos.log.debug(TAG, "Destination: " + destination);


            boolean unpacked = true;
            // Both streams are closed by try-with-resources, even when an entry fails part way.
            try (InputStream is = AndroidLauncher.appContext.getAssets().open(res.file().getPath());
                 ZipInputStream zis = new ZipInputStream(is)) {

                ZipEntry currentFile = zis.getNextEntry();

                while (currentFile != null) {

                    // The entry name is joined directly under destination, so the archive's folder
                    // layout is kept.
                    String filenameOfCurrentFile = destination + File.separator + currentFile.getName();
                    Mphilos.log.debug(TAG, "current file to process: " + filenameOfCurrentFile);

                    if (!currentFile.isDirectory()) {
                        File fileToCreate = new File(filenameOfCurrentFile);

                        // Missing parent folders are created because a file entry can appear
                        // before its directory entry, or without one.
                        if (!fileToCreate.getParentFile().isDirectory()) {
                            fileToCreate.getParentFile().mkdirs();
                        }

                        fileToCreate.createNewFile();

                        int length;
                        int bufferSize = 1024;
                        byte[] buffer = new byte[bufferSize];
                        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileToCreate), bufferSize)) {
                            // zis.read returns -1 at the end of the current entry, not the whole
                            // archive, so each file receives only its own bytes.
                            while ((length = zis.read(buffer)) != -1) {
                                bos.write(buffer, 0, length);
                            }
                        }

                    } else {
                        new File(filenameOfCurrentFile).mkdirs();
                    }

                    zis.closeEntry();


                    //if a File is a ZipFile Unzip it and delete it after
                    if(currentFile.getName().endsWith(".zip")) {
                        try {

                            File zipContent = new File(filenameOfCurrentFile);
                            // The copy is named after the outer archive, for example "3_2.zip", so
                            // every inner zip is written to that same public file in turn.
                            File publicZipContent = new File(Mphilos.files.usrpublic + File.separator + fileName);

                            try (FileInputStream assetFIS = new FileInputStream(zipContent);
                                 BufferedOutputStream filebos = new BufferedOutputStream(new FileOutputStream(publicZipContent))) {
                                int length;
                                int bufferSize = 1024;
                                byte[] buffer = new byte[bufferSize];
                                while ((length = assetFIS.read(buffer)) != -1) {
                                    filebos.write(buffer, 0, length);
                                }
                            }

                            //use zip4j lib
                            ZipFile zipFile = new ZipFile(publicZipContent);

                            if (zipFile.isEncrypted()) {
                                zipFile.setPassword(password);
                            }
                            // The inner archive extracts into the same destination, so its
                            // contents sit beside the inner .zip entry, which stays in place. Only
                            // the public copy is queued for deletion.
                            zipFile.extractAll(destination);

                            //cleanup
                            zipFilesToDelete.add(zipFile);

                        } catch (ZipException z) {
                            Mphilos.log.error(TAG, "Failure thrown by Unzip library", z);
                        } catch (IOException exio) {
                            Mphilos.log.error(TAG, "Any Error occured by moving the ZipFile out of Assets", exio);
                        }
                    } else {
                        Mphilos.log.warn(TAG, "File will be removed after Unzip: " + filenameOfCurrentFile);
                    }

                    currentFile = zis.getNextEntry();

                }

            } catch (IOException ex) {
                Mphilos.log.error(TAG, "Error in unzipping...", ex);
                // Entries already written are removed, so the next init unpacks the content again.
                Mphilos.files.file(destination).deleteDirectory();
                unpacked = false;
            }

            //cleanup
            cleanContentDirectorys();
            return unpacked;
        }

    }


    /**
     * Deletes the public copies of the inner archives, then clears both queues for the next
     * content.
     */
    private void cleanContentDirectorys() {
        for(File f : filesToDelete)
            f.delete();

        for(ZipFile zf : zipFilesToDelete)
            zf.getFile().delete();

        filesToDelete.clear();
        zipFilesToDelete.clear();
    }

    private void handleContentAsync() {

        new AsyncTask<String, Integer, Boolean>() {
            @Override
            protected Boolean doInBackground(String... params) {


                return true;
            }
        };
    }
}
