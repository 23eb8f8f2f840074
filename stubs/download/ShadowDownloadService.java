/*
 * Stand-in for Android's download service (test class path only; robolectric.properties names it).
 * Robolectric's DownloadManager downloads nothing, so this shadow does the download when a request
 * is enqueued: it fetches the request's URI to its destination and reports it complete, or failed.
 */
package download;

import android.app.DownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

@Implements(DownloadManager.class)
public class ShadowDownloadService extends ShadowDownloadManager {

    @Implementation
    @Override
    protected long enqueue(DownloadManager.Request request) {
        long id = super.enqueue(request);
        ShadowRequest shadow = Shadow.extract(request);
        File to = new File(shadow.getDestination().getPath());
        to.getParentFile().mkdirs();
        try (InputStream in = new URL(shadow.getUri().toString()).openStream()) {
            shadow.setTotalSize(Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING));
            shadow.setBytesSoFar(shadow.getTotalSize());
            shadow.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        } catch (Exception e) {
            shadow.setStatus(DownloadManager.STATUS_FAILED);
        }
        return id;
    }
}
