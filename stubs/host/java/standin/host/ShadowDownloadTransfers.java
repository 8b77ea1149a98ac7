package standin.host;

import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The host's part of Android's DownloadManager (Robolectric's own shadow records requests but
 * transfers nothing). Each request is fetched over HTTP with its headers into its destination on
 * a thread of its own; queries answer with the download's status, bytes so far, total size and
 * reason; openDownloadedFile opens the file; and the end of a download, successful or not, is
 * announced with ACTION_DOWNLOAD_COMPLETE to the app, as the system service does. Registered for
 * the start command and every test in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class ShadowDownloadTransfers {
    private static final class Download {
        final long id;
        final Uri uri;
        final File file;
        volatile int status = DownloadManager.STATUS_PENDING;
        volatile int reason;
        volatile long bytesSoFar;
        volatile long totalSize = -1;
        volatile boolean removed;

        Download(long id, Uri uri, File file) {
            this.id = id;
            this.uri = uri;
            this.file = file;
        }
    }

    private static final AtomicLong sNextId = new AtomicLong(1);
    private static final Map<Long, Download> sDownloads = new ConcurrentHashMap<>();

    @Resetter
    public static void reset() {
        sDownloads.clear();
    }

    @Implementation
    protected long enqueue(DownloadManager.Request request) {
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        Download download = new Download(sNextId.getAndIncrement(), shadow.getUri(), new File(shadow.getDestination().getPath()));
        sDownloads.put(download.id, download);
        Thread thread = new Thread(() -> transfer(download, shadow), "download-" + download.id);
        thread.setDaemon(true);
        thread.start();
        return download.id;
    }

    private static void transfer(Download download, ShadowDownloadManager.ShadowRequest request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(download.uri.toString()).openConnection();
            for (Pair<String, String> header : request.getRequestHeaders()) {
                connection.setRequestProperty(header.first, header.second);
            }
            download.status = DownloadManager.STATUS_RUNNING;
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The system service gives the HTTP status as the reason of a failed download.
                download.reason = code;
                download.status = DownloadManager.STATUS_FAILED;
            } else {
                download.totalSize = connection.getContentLengthLong();
                download.file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(download.file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while (!download.removed && (count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                        download.bytesSoFar += count;
                    }
                }
                download.totalSize = download.bytesSoFar;
                download.status = DownloadManager.STATUS_SUCCESSFUL;
            }
        } catch (IOException e) {
            download.reason = DownloadManager.ERROR_HTTP_DATA_ERROR;
            download.status = DownloadManager.STATUS_FAILED;
        }
        if (download.removed) {
            download.file.delete();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.id);
            RuntimeEnvironment.getApplication().sendBroadcast(intent);
        });
    }

    @Implementation
    protected int remove(long... ids) {
        int count = 0;
        for (long id : ids) {
            Download download = sDownloads.remove(id);
            if (download != null) {
                download.removed = true;
                download.file.delete();
                count++;
            }
        }
        return count;
    }

    @Implementation
    protected Cursor query(DownloadManager.Query query) {
        ShadowDownloadManager.ShadowQuery shadow = Shadow.extract(query);
        long[] ids = shadow.getIds();
        MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
                DownloadManager.COLUMN_URI, DownloadManager.COLUMN_LOCAL_URI});
        for (Download download : sDownloads.values()) {
            if (ids == null || contains(ids, download.id)) {
                cursor.addRow(new Object[]{download.id, download.status, download.reason, download.bytesSoFar, download.totalSize,
                        download.uri.toString(), Uri.fromFile(download.file).toString()});
            }
        }
        return cursor;
    }

    private static boolean contains(long[] ids, long id) {
        for (long each : ids) {
            if (each == id) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected ParcelFileDescriptor openDownloadedFile(long id) throws FileNotFoundException {
        Download download = sDownloads.get(id);
        if (download == null || download.status != DownloadManager.STATUS_SUCCESSFUL) {
            throw new FileNotFoundException("No downloaded file for id " + id);
        }
        return ParcelFileDescriptor.open(download.file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}
