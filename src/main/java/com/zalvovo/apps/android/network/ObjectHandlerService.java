/*
 * Runs queued intents one at a time on the IntentService worker thread to unpack downloaded lesson
 * zip archives, reset object download states and rebuild course lesson tables in SQLite.
 * onHandleIntent dispatches by action. Unpack extracts the archive into the destination folder,
 * optionally writing a packing list of extracted file names, then deletes the zip, stores the
 * result state and broadcasts the object id. Delete sets the state to 0 and broadcasts. Structure
 * update reparses course XML files and replaces each course's rows in one transaction. The service
 * enters the foreground in onCreate, after creating a notification channel on Android O and later.
 */
package com.zalvovo.apps.android.network;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.xml.LtvXmlParserFCourseStructure;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ObjectHandlerService extends IntentService {
    public final static String ACTION_DELETE = "DeleteObject";
    public final static String DEST_PATH = "destPath";
    public final static String PACKING_LIST = "packingList";
    public final static String URL = "urlpath";
    /**
     * Action of the in-app broadcast sent after each download state change; receivers read the
     * object id under OBJECT_ID.
     */
    public final static String DOWNLOAD_FILTER = "ObjectDownloadStateChanged";
    // Intent actions
    public final static String ACTION_UNPACK_LESSON = "UnpackLessonObject";
    public final static String ACTION_UPDATE_OBJECT_STRUCTURE = "UpdateObjectStructure";
    public final static String EXTRA_COURSE_ID = "courseId";
    public final static String EXTRA_OBJECT_ID = "objectId";
    /**
     * Same key string as EXTRA_OBJECT_ID, so both constants read and write the same intent extra.
     */
    public final static String OBJECT_ID = "objectId";
    public static final String NOTIFICATION = "com.zalvovo.apps.android.network.objecthandlerservice";
    private static final int UNZIP_BUFFER_SIZE = 1024;          // Size of the copy buffer used during extraction operations
    /**
     * Per-entry-name count updated while extracting. A file already on disk starts at 2 and each
     * later overwrite adds 1, so a name found existing three times ends at 4. It lives on the
     * service instance, so counts add up across intents handled by that instance.
     */
    Map<String, Integer> mFileReferenceCounts = new HashMap<>();
    File mXmlDir;

    public ObjectHandlerService() {
        super("ObjectUnpackService");
        Logging.d("ObjectHandlerService", "Creating ObjectUnpackService");

        // Prepare where the XML files have to be put
        ZalvoVoContentManager ltvCm = ZalvoVoApplication.getInstance().getContentManager();
        // Resolved once per service instance from the application's content manager, so the
        // application instance must already exist when the service is constructed.
        mXmlDir = ltvCm.getOfflineStoragePath();
    }

    /**
     * Builds an ongoing, minimum-priority service notification and promotes the service to the
     * foreground under notification id 101.
     */
    private void startForeground() {
        String NOTIFICATION_CHANNEL_ID = "";

        // Notification channels exist only from Android O; on older versions no channel is created
        // and NotificationCompat ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Organising app Data";
            NOTIFICATION_CHANNEL_ID = createNotificationChannel("object_service", channelName);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(101, notification);
    }


    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName){
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(chan);
        return channelId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any intent is handled, so all work happens while the service is in the
        // foreground.
        startForeground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is recorded to Crashlytics and printed, then dropped without dispatching.
        if (intent == null) {
            Exception e = new Exception("ObjectHandlerService: launched with null intent!");
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return;
        }

        final String action = intent.getAction();
        Logging.d("ObjectHandlerService", "Handling Intent");


        // An action other than the three listed matches no case and does nothing.
        switch (action) {
            case ACTION_UNPACK_LESSON:
                onHandleUnpackLessonIntent(intent);
                break;
            case ACTION_DELETE:
                onHandleDeleteIntent(intent);
                break;
            case ACTION_UPDATE_OBJECT_STRUCTURE:
                // With no course id every downloaded course is rebuilt; with one, only that course
                // is rebuilt.
                String courseId = intent.getStringExtra(EXTRA_COURSE_ID);
                if (courseId != null)
                    updateObjectStructure(courseId);
                else updateObjectStructure();
                break;
        }
    }

    /**
     * Update the structure of the downloaded courses by parsing their structure files again
     * and rebuild the appropriate tables in the SQLite database
     * Also make sure that there are entries for all objects in the course in the SQLite db
     */
    private void updateObjectStructure() {
        Logging.d("ObjectHandlerService", "Updating Object Structures");
        ZalvoVoContentManager contentManager = ZalvoVoApplication.getInstance().getContentManager();

        List<String> downloadedCourses = contentManager.getDownloadedCourseIds();

        // Each course is rebuilt in its own transaction through the single-course overload.
        for (String courseId : downloadedCourses) {
            updateObjectStructure(courseId);
        }
    }

    /**
     * Parse course structure and build the appropriate table in the SQLite database
     *
     * @param courseId
     */
    private void updateObjectStructure(String courseId) {
        ZalvoVoContentManager contentManager = ZalvoVoApplication.getInstance().getContentManager();
        LtvContentManagerDatabaseHelper dbh = LtvContentManagerDatabaseHelper.getInstance();

        LtvXmlParserFCourseStructure res = new LtvXmlParserFCourseStructure();
        SQLiteDatabase db;

        // A course with no structure file on disk keeps its current rows.
        File xmlFile = contentManager.getCourseXmlFile(courseId);
        if (!xmlFile.exists()) {
            return;
        }

        res.readObjectStructure(xmlFile);
        // Check course id for good measure
        if (!res.getCourseId().equals(courseId)) {
            return;
        }

        Logging.d("ObjectHandlerService", "Adding structure for course: " + courseId);
        db = dbh.openDatabase();
        // The delete and both inserts share one transaction. setTransactionSuccessful marks it for
        // commit and endTransaction commits it, so the course's rows are replaced as a whole.
        db.beginTransaction();
        dbh.deleteLessonsAndObjects(db, courseId);
        dbh.addLessonsAndObjects(db, courseId, res.getLessonObjects());
        dbh.addLessonsAndMedia(db, courseId, res.getLessonMedia());
        db.setTransactionSuccessful();
        db.endTransaction();
        dbh.closeDatabase();
    }

    /**
     * setPackage limits delivery to receivers inside this app.
     */
    private void broadcastDownloadStateChanged(String id) {
        Intent result = new Intent();
        result.putExtra(OBJECT_ID, id);
        result.setAction(DOWNLOAD_FILTER);
        result.setPackage(getPackageName());
        getBaseContext().sendBroadcast(result);
    }

    /**
     * Unpack a lesson zip file and update the database.
     *
     * @param intent The intent being handled.
     */
    protected void onHandleUnpackLessonIntent(Intent intent) {
        // OBJECT_ID, URL and DEST_PATH are used as given. The packing list name may be null, in
        // which case no list is written.
        final String objectId = intent.getStringExtra(OBJECT_ID);
        final String urlPath = intent.getStringExtra(URL);
        final String destPath = intent.getStringExtra(DEST_PATH);
        final String packingListFilename = intent.getStringExtra(PACKING_LIST);

        boolean success = unzipWholeContainer(urlPath, destPath, packingListFilename);

        // Delete zip file
        File zipFile = new File(urlPath);
        // The archive is removed whether or not extraction succeeded, so a failed unpack needs a
        // fresh download.
        zipFile.delete();

        // Success stores state 1 and an extraction failure stores 4; the delete handlers store 0.
        int downloadState = 0;
        if (success)
            downloadState = 1;
        else downloadState = 4;

        // Update download state in database
        LtvContentManagerDatabaseHelper dbh = LtvContentManagerDatabaseHelper.getInstance();
        dbh.setObjectDownloadState(objectId, downloadState);

        broadcastDownloadStateChanged(objectId);
    }

    /*
     * Marks an object as not downloaded and broadcasts the change.
     */
    protected void onHandleSafeDeleteIntent(Intent intent) {
        final String objectId = intent.getStringExtra(OBJECT_ID);
        final String packingListFilename = intent.getStringExtra(PACKING_LIST);

        final ZalvoVoContentManager cm = ZalvoVoApplication.getInstance().getContentManager();

        LtvContentManagerDatabaseHelper dbh = LtvContentManagerDatabaseHelper.getInstance();
        dbh.setObjectDownloadState(objectId, 0);

        broadcastDownloadStateChanged(objectId);
    }

    /**
     * Only resets the stored state to 0 and broadcasts; this method itself removes no files.
     */
    protected void onHandleDeleteIntent(Intent intent) {
        final String objectId = intent.getStringExtra(OBJECT_ID);
        final String packingListFilename = intent.getStringExtra(PACKING_LIST);

        LtvContentManagerDatabaseHelper dbh = LtvContentManagerDatabaseHelper.getInstance();
        dbh.setObjectDownloadState(objectId, 0);

        broadcastDownloadStateChanged(objectId);
    }

    /**
     * Extracts every entry of the zip at zipSource under destination and returns true only if the
     * whole archive was read without an exception. Any exception yields false, including the
     * SecurityException for an entry resolving outside destination, and files already written stay
     * on disk. When packingListFilename is given, the list is created in destination and gets each
     * file entry name followed by CRLF; entries a/b.mp3 and c.xml, for example, produce two lines.
     */
    public boolean unzipWholeContainer(String zipSource, String destination, String packingListFilename) {

        File outputFolder = new File(destination);
        BufferedOutputStream packingListBufferedOutput = null;
        FileOutputStream packingListOutput = null;
        FileOutputStream fileOutput = null;
        ZipInputStream zipInputStream = null;
        try {
            // The mkdirs result is not checked; if the folder cannot be created, the first
            // FileOutputStream fails and the method returns false.
            outputFolder.mkdirs();

            if (packingListFilename != null) {
                File packingListFile = new File(outputFolder, packingListFilename);
                packingListOutput = new FileOutputStream(packingListFile);
                packingListBufferedOutput = new BufferedOutputStream(packingListOutput);
            }

            FileInputStream fileInput = new FileInputStream(zipSource);
            zipInputStream = new ZipInputStream(fileInput);
            // Entry data is read through this buffered wrapper until it reports -1 at the end of
            // the current entry, while getNextEntry and closeEntry act on the underlying
            // ZipInputStream.
            BufferedInputStream bufferedZipInputStream = new BufferedInputStream(zipInputStream);
            ZipEntry zipEntry;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {

                if (zipEntry.isDirectory()) {
                    // Directory entries only create folders, after the same containment check
                    // inside handleZipDirectory.
                    handleZipDirectory(outputFolder, zipEntry.getName());
                } else {
                    //write file
                    File zipEntryFile = new File(outputFolder, zipEntry.getName());
                    // Canonical paths resolve .. segments, so an entry such as ../x.txt lands
                    // outside outputFolder plus separator and aborts the whole extraction. A file
                    // entry equal to the folder itself is also rejected.
                    if (!zipEntryFile.getCanonicalPath().startsWith(outputFolder.getCanonicalPath() + File.separator)) {
                        throw new SecurityException();
                    }
                    String filename = zipEntry.getName();

                    // Add to packing list if it exists
                    if (packingListBufferedOutput != null) {
                        packingListBufferedOutput.write(filename.getBytes());
                        packingListBufferedOutput.write("\r\n".getBytes());
                    }

                    // if file exists
                    if (zipEntryFile.exists()) {
                        if (mFileReferenceCounts.containsKey(filename))
                            mFileReferenceCounts.put(zipEntry.getName(), mFileReferenceCounts.get(filename) + 1);
                        else
                            mFileReferenceCounts.put(zipEntry.getName(), 2);
                    }

                    // create directories if necessary
                    zipEntryFile.getParentFile().mkdirs();

                    fileOutput = new FileOutputStream(zipEntryFile);
                    BufferedOutputStream bufferedOutput = new BufferedOutputStream(fileOutput);
                    byte data[] = new byte[UNZIP_BUFFER_SIZE];

                    int byteCount;
                    while ((byteCount = bufferedZipInputStream.read(data, 0, UNZIP_BUFFER_SIZE)) != -1) {
                        bufferedOutput.write(data, 0, byteCount);
                    }

                    // Flushing before close writes the last partial buffer, and closeEntry moves
                    // the zip stream on to the next entry.
                    bufferedOutput.flush();
                    zipInputStream.closeEntry();
                    bufferedOutput.close();
                    fileOutput.close();
                }

            }

            if (packingListOutput != null) {
                packingListBufferedOutput.close();
                packingListOutput.close();
            }

            zipInputStream.close();

        } catch (Exception ex) {
            return false;
        } finally {
            Utils.closeQuietly(packingListOutput);
            Utils.closeQuietly(fileOutput);
            Utils.closeQuietly(zipInputStream);
        }

        return true;
    }

    /**
     * Creates the folder for a directory entry, accepting the output folder itself or anything
     * beneath it. The separator suffix stops a sibling such as out2 from matching out.
     */
    private static void handleZipDirectory(File outputFolder, String zipEntryName) throws IOException {
        File zipEntryFolder = new File(outputFolder, zipEntryName);

        String outputFolderPath = outputFolder.getCanonicalPath();
        String zipEntryFolderPath = zipEntryFolder.getCanonicalPath();
        if (!zipEntryFolderPath.equals(outputFolderPath)
                && !zipEntryFolderPath.startsWith(outputFolderPath + File.separator)) {
            throw new SecurityException();
        }

        if (!zipEntryFolder.isDirectory()) {
            zipEntryFolder.mkdirs();
        }
    }
}
