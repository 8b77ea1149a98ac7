/*
 * Keeps offline course content for the app: it fetches object XML with a local file cache,
 * downloads course and lesson containers and media through the injected CMS connection, and unzips
 * them into the app's files directory. Download states for objects and media are read from and
 * written to the database helper, and every object state change is broadcast within the app's own
 * package. Lesson unpacking records each unpacked file in a packing list, which deletion later
 * uses to keep files that other lessons still list. File reference counts and several state maps
 * are serialised to a private file by savePersistentData and restored by loadPersistentData. It
 * also computes download sizes, checks free storage and shows the confirmation and warning dialogs
 * that gate downloads.
 */
package com.zalvovo.apps.android.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.landetor.composecms.api.XmlUtil;
import com.landetor.composecms.api.model.CmsConnectionContentQueueDownloadListener;
import com.landetor.composecms.api.model.ComposeCmsConnectionContentDownloadListener;
import com.landetor.composecms.api.model.ComposeCmsMedia;
import com.landetor.composecms.api.model.ComposeCmsObject;
import com.landetor.composecms.api.model.IDObjectType;
import com.landetor.composecms.api.network.ComposeCmsConnection;
import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.zalvovo.apps.android.ZalvoVoApplication;
import com.zalvovo.apps.android.R;
import com.zalvovo.apps.android.Utils;
import com.zalvovo.apps.android.models.Course;
import com.zalvovo.apps.android.models.Lesson;
import com.zalvovo.apps.android.models.exercises.ExerciseCollection;
import com.zalvovo.apps.android.screens.course_list.WifiDownloadInfoDialog;
import com.zalvovo.apps.android.tools.Logging;
import com.zalvovo.apps.android.xml.LtvXmlParser;
import com.zalvovo.apps.android.xml.LtvXmlParserFObjectExerciseParser;
import com.zalvovo.apps.android.xml.LtvXmlParserFObjectPll;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

import org.w3c.dom.Document;

/**
 * Every collaborator is field-injected after the empty constructor runs, so no method here may be
 * called on an instance that has not been through injection.
 */
public class ZalvoVoContentManager {

  /**
   * Besides tagging log lines, this string is the first object written to the persistent file,
   * ahead of the version number.
   */
  private static final String   _TAG = "LtvContentManager";

  /**
   * Every directory constant is relative to the app's private files directory; media paths built
   * elsewhere as "video/…" under DIRECTORY_CONTENT land in this same folder.
   */
  private static final String   DIRECTORY_MEDIA = "ltv_content/video";
  private static final String   DIRECTORY_XML = "ltv_content/xml";
  private static final String   DIRECTORY_TEMP = "ltv_temp";
  private static final String   DIRECTORY_CONTENT = "ltv_content";

  /**
   * loadPersistentData restores the maps only when the stored version equals this value.
   */
  private static final Integer  _VERSION = 1;

  /**
   * Name of the serialised state file inside the app's files directory.
   */
  public static final  String   PERSISTENT_FILENAME = "ltvcontentmgr.bin";
  /**
   * Action of the package-restricted broadcast sent on every object state change; receivers read
   * the object id from EXTRA_OBJECT_ID.
   */
  public static final  String   DOWNLOAD_FILTER = "ObjectDownloadStateChanged";
  public static final  String   EXTRA_OBJECT_ID = "objectId";
  public static final  String   EXTRA_DOWNLOAD_BYTES = "downloadBytes";
  public static final  String   EXTRA_IS_MEDIA = "isMedia";

  // 100 MB
  public static final long      MIN_FREE_STORAGE = 100 * 1024 * 1024;

  private Map<String, Integer> mContentErrorMap;
  private Map<String, Integer> mMediaErrorMap;

  /**
   * These maps are only filled by loadPersistentData and checkState and written out by
   * savePersistentData; getContentState and getMediaState read the database helper.
   */
  private Map<String, Integer> mContentStateMap = new HashMap<>();
  private Map<String, Date>    mContentAccessedMap = new HashMap<>();
  private Map<String, Integer> mMediaStateMap = new HashMap<>();

  /**
   * Maps a downloaded container's local filename to the object id it belongs to; an entry is added
   * just before an unpack task starts and removed in that task's onPostExecute.
   */
  private final Map<String, String> mUnpackQueue = new HashMap<String, String>();

  /**
   * Object id to the caller's listener for a pending unpack; onContentUnpacked and
   * onContentUnpackFailure remove and notify it, and a second download of the same id replaces the
   * earlier entry.
   */
  private final Map<String, ComposeCmsConnectionListener> mListeners = new HashMap<String, ComposeCmsConnectionListener>();

  // if the refcount goes to 1, remove from the HashMap, as
  // when the refcount goes to zero, remove the file as well.
  private Map<String, Integer> mFileReferenceCounts = new HashMap<String, Integer>();

  /**
   * Performs every network request here: object XML, containers, media and download progress.
   */
  @Inject
  ZalvoVoCmsConnection       mConnection;

  /**
   * Application context, used for the files directory, string resources, broadcasts and service
   * starts.
   */
  @Inject @ApplicationContext
  Context                     mContext;

  /**
   * Holds the download state that getContentState, getMediaState and their setters use.
   */
  @Inject
  LtvContentManagerDatabaseHelper mDbHelper;

  /**
   * Intentionally empty: Hilt assigns the injected fields after this returns.
   */
  @Inject
  public ZalvoVoContentManager() {
  }

  /**
   * The temp and offline paths both resolve to the ltv_content directory, so this creates two
   * folders, each with a .nomedia marker.
   */
  public void createDataFolders() {
    createStorageFolder(getOfflineStoragePath());
    createStorageFolder(getMediaStoragePath());
    createStorageFolder(getTempStoragePath());
  }

  /**
   * mkdirs creates any missing parents; the .nomedia file keeps the media scanner out of the
   * folder, and a failure to create it is ignored so folder setup still completes.
   */
  private static void createStorageFolder(File dir) {
    if (! dir.exists()) {
      dir.mkdirs();
    }
    try {
      File media_nomedia = new File(dir, ".nomedia");
      media_nomedia.createNewFile();
    } catch (Exception e) {

    }
  }

  /**
   * Serves a cached system object when its file is less than an hour old, otherwise fetches it and
   * rewrites the cache; a null name returns without calling the listener.
   */
  public void fetchSystemObject(final String objectName, final ComposeCmsConnectionListener listener) {
    if (objectName == null) return;

    // Check for local value...
    File objectFile = getObjectXmlFile(objectName);
    boolean objectExists = objectFile.exists();
    long now = System.currentTimeMillis();
    // One hour is 3,600,000 ms: a file modified 30 minutes ago is served from disk, one modified
    // 61 minutes ago is fetched again.
    if (objectExists && now - objectFile.lastModified() < 60 * 60 * 1000) {
      ComposeCmsConnectionListener.deliverSuccess(listener, objectName, Utils.readFileIntoString(objectFile));
      return;
    }

    // download version from server instead
    mConnection.getSystemObject(objectName, new ComposeCmsConnectionListener() {
      @Override
      public void onSuccess(String sourceId, String fileContents) {

        // Save to local storage
        File localFile = getObjectXmlFile(objectName);
        ZalvoVoApplication application = ZalvoVoApplication.getInstance();
        Context context = application.getApplicationContext();

        try {
          FileOutputStream fos;
          BufferedOutputStream bos;

          // The xml folder may not exist yet on a fresh install, so parent directories are created
          // before opening the stream.
          if (localFile.getParentFile() != null && !localFile.getParentFile().exists()) {
            localFile.getParentFile().mkdirs();
          }

          fos = new FileOutputStream(localFile);
          bos = new BufferedOutputStream(fos);
          // getBytes uses the platform default charset, and readFileIntoString later reads this
          // file back for the cache path.
          bos.write(fileContents.getBytes());
          bos.close();
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }

        // Delivery happens even when the write above failed; write errors are only printed, so the
        // caller still receives the fetched contents.
        ComposeCmsConnectionListener.deliverSuccess(listener, sourceId, fileContents);
      }

      @Override
      public void onError(String sourceId, int error, String message) {
        ComposeCmsConnectionListener.deliverError(listener, sourceId, error, message);
      }
    });
  }

  /**
   * Same one-hour cache rule as fetchSystemObject, but the download goes through getObject for
   * ordinary objects.
   */
  public void fetchObjectNoOlderThan(final String objectId, boolean handleMedia, final ComposeCmsConnectionListener listener) {
    if (objectId == null) return;

    // Check for local value...
    File objectFile = getObjectXmlFile(objectId);
    boolean objectExists = objectFile.exists();
    long now = System.currentTimeMillis();
    // Example: a file written 59 minutes ago short-circuits to deliverSuccess with its stored
    // text; at 60 minutes or later the server is asked.
    if (objectFile != null && objectExists && now - objectFile.lastModified() < 60 * 60 * 1000) {
      ComposeCmsConnectionListener.deliverSuccess(listener, objectId, Utils.readFileIntoString(objectFile));
      return;
    }

    // get download from server instead
    mConnection.getObject(objectId, new ComposeCmsConnectionListener() {
      @Override
      public void onSuccess(String sourceId, String fileContents) {

        // Save to local storage
        File localFile = getObjectXmlFile(objectId);
        ZalvoVoApplication application = ZalvoVoApplication.getInstance();
        Context context = application.getApplicationContext();

        try {
          FileOutputStream fos;
          BufferedOutputStream bos;

          if (localFile.getParentFile() != null && !localFile.getParentFile().exists()) {
            localFile.getParentFile().mkdirs();
          }

          fos = new FileOutputStream(localFile);
          bos = new BufferedOutputStream(fos);
          bos.write(fileContents.getBytes());
          bos.close();
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        } catch (IOException e) {
          e.printStackTrace();
        }

        ComposeCmsConnectionListener.deliverSuccess(listener, sourceId, fileContents);
      }

      @Override
      public void onError(String sourceId, int error, String message) {
        ComposeCmsConnectionListener.deliverError(listener, sourceId, error, message);
      }
    });
  }

  /**
   * Unlike the NoOlderThan variant, any existing local file is returned whatever its age; only a
   * missing file triggers requestObjectXml, with fetchInBackground passed through.
   */
  public void fetchObjectContents(final String objectId, final boolean fetchInBackground, final ComposeCmsConnectionListener listener) {
    if (objectId == null) return;

    File objectFile = getObjectXmlFile(objectId);
    boolean objectExists = objectFile.exists();

    if (objectExists) {
      // If the object exists in our local content directory, just return its contents
      ComposeCmsConnectionListener.deliverSuccess(listener, objectId, Utils.readFileIntoString(objectFile));
    } else {
      mConnection.requestObjectXml(objectId, fetchInBackground, new ComposeCmsConnectionListener() {
        @Override
        public void onSuccess(String sourceId, String fileContents) {

          // Save to local storage
          File localFile = getObjectXmlFile(objectId);
          ZalvoVoApplication application = ZalvoVoApplication.getInstance();
          Context context = application.getApplicationContext();

          try {
            getLocalFileLocation(localFile.getName());

            FileOutputStream fos;
            BufferedOutputStream bos;

            if (localFile.getParentFile() != null && !localFile.getParentFile().exists()) {
              localFile.getParentFile().mkdirs();
            }

            // Overwrites any partial earlier file, so the next call finds the complete body on
            // disk.
            fos = new FileOutputStream(localFile);
            bos = new BufferedOutputStream(fos);
            bos.write(fileContents.getBytes());
            bos.close();
          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          }

          ComposeCmsConnectionListener.deliverSuccess(listener, sourceId, fileContents);
        }

        @Override
        public void onError(String sourceId, int error, String message) {
          ComposeCmsConnectionListener.deliverError(listener, sourceId, error, message);
        }
      });
    }
  }

  /**
   * Rebuilds media availability from disk: every .mp3 or .mp4 in the media folder counts as
   * present, and entries at 1 whose file is gone drop to 0.
   */
  public void checkState() {
    File mediaDir = getMediaStoragePath();
    List<String> files = new ArrayList<String>();
    // listFiles returns null when the folder is missing or unreadable, which the next check turns
    // into an early return with the map untouched.
    File[] mediaFiles = mediaDir.listFiles((dir, filename) -> {
        return filename.endsWith(".mp3") || filename.endsWith(".mp4");
      });
    if (mediaFiles == null) return;
    for (File mediaFile : mediaFiles)
    {
        String filename = mediaFile.getName();
        String fileExt = filename.substring(filename.length() - 3);
        // Drops the four-character extension: "abc123.mp4" becomes the media id "abc123".
        filename = filename.substring(0, filename.length() - 4);
        files.add(filename);
    }

    // update list
    for (String mediaId : mMediaStateMap.keySet()) {
      // put on a key that already exists is not a structural change, so updating values while
      // iterating keySet does not break the iterator.
      if (! files.contains(mediaId) && mMediaStateMap.get(mediaId).equals(1))
        mMediaStateMap.put(mediaId, 0);
    }

    // just in case we were in the middle of updating it...
    for (String mediaId : files) {
      // Runs after the reset loop, so every media file found on disk ends at state 1 even if an
      // earlier pass had marked it otherwise.
      mMediaStateMap.put(mediaId, 1);
    }
  }

  /**
   * Synchronized so the maps are not serialised while another synchronized method here is changing
   * them; the write order must match the read order in loadPersistentData.
   */
  public synchronized void savePersistentData() {
    try {
      File file = new File(mContext.getFilesDir(), PERSISTENT_FILENAME);
      try (FileOutputStream fos = new FileOutputStream(file); ObjectOutputStream oos = new ObjectOutputStream(fos)) {
      // Header: the tag string and the version number, read back before any map.
      oos.writeObject(_TAG);
      oos.writeObject(_VERSION);
      oos.writeObject(mContentStateMap);
      oos.writeObject(mContentAccessedMap);
      oos.writeObject(mMediaStateMap);
      oos.writeObject(mFileReferenceCounts);
      oos.flush();
      oos.close();
      }
    } catch (Exception e) {
      Log.v(_TAG, String.valueOf(e.getMessage()));
      e.printStackTrace();
    }
  }

  /**
   * Restores the four maps from the file written by savePersistentData; a missing file or any read
   * or cast failure leaves all four as fresh empty maps.
   */
  public void loadPersistentData() {
    // Without a context there is no files directory, so the problem is recorded as a non-fatal
    // report and the maps are left as they are.
    if (mContext == null) {
      FirebaseCrashlytics.getInstance().recordException(new Exception("context is null"));
      return;
    }
    File file = new File(mContext.getFilesDir(), PERSISTENT_FILENAME);
    if (!file.exists()) {
      // initialise
      mContentStateMap = new HashMap<>();
      mContentAccessedMap = new HashMap<>();
      mMediaStateMap = new HashMap<>();
      mFileReferenceCounts = new HashMap<>();
    } else {
      // load
      try {
        try (FileInputStream fis = new FileInputStream(file); ObjectInputStream is = new ObjectInputStream(fis)) {
        // The header string is read only to advance the stream; its value is not compared with
        // _TAG.
        String className = (String) is.readObject();
        int version = (Integer) is.readObject();
        // For any other version the rest of the stream is not read and the maps keep whatever they
        // held before this call.
        if (version == 1) {
          // Unchecked casts: savePersistentData wrote HashMaps, and a mismatch throws
          // ClassCastException into the catch below, which resets the maps.
          mContentStateMap = (HashMap<String, Integer>) is.readObject();
          mContentAccessedMap = (HashMap<String, Date>) is.readObject();
          mMediaStateMap = (HashMap<String, Integer>) is.readObject();
          mFileReferenceCounts = (HashMap<String, Integer>) is.readObject();
        }
        }

      } catch (Exception e) {
        e.printStackTrace();

        // initialise
        mContentStateMap = new HashMap<>();
        mContentAccessedMap = new HashMap<>();
        mMediaStateMap = new HashMap<>();
        mFileReferenceCounts = new HashMap<>();
      }
    }
  }

  /**
   * Wraps the lesson in a one-item list so single and bulk deletion share the same path.
   */
  public void deleteLesson(Lesson lesson, Runnable completionHandler) {
    Logging.e(_TAG, "deleteLesson...");
    List<Lesson> lessons = new ArrayList<Lesson>();
    lessons.add(lesson);
    deleteLessons(lessons, completionHandler);
  }

  /**
   * Only lessons with a positive download size have a content package, so only their ids go to the
   * background task; every lesson is still reset to state 0 once that task finishes.
   */
  public void deleteLessons(List<Lesson> lessons, Runnable completionHandler) {
    Logging.e(_TAG, "deleteLesson...");
    // Perform deletion on a background thread
    List<String> downloaded_ids = new ArrayList<>();
    List<String> lesson_ids = new ArrayList<>();

    for (Lesson lesson : lessons) {
      lesson_ids.add(lesson.getId());
      if (lesson.getDownloadSize() > 0) downloaded_ids.add(lesson.getId());
    }

    // The cast gives the lambda a Runnable target type because execute takes Object varargs; the
    // task runs this Runnable from onPostExecute, on the main thread, after the files are gone.
    new DeleteLessonsContentTask().execute(downloaded_ids, (Runnable) () -> {
      Logging.e(_TAG, "deleteLesson, DeleteLessonContentTask...");
      for (String lessonId : lesson_ids) {
        setContentState(lessonId, 0);
      }
      LtvContentManagerDatabaseHelper dbHelper = LtvContentManagerDatabaseHelper.getInstance();
      for (Lesson lesson : lessons) {
        Collection<ComposeCmsMedia> media = lesson.getAllMedia();
        for (ComposeCmsMedia medium : media) {
          String mediaId = medium.getId();
          // A medium used by more than one lesson keeps both its file and its state, so other
          // lessons that still use it are not affected.
          boolean multipleLessons = dbHelper.isMediaUsedByMultipleLessons(mediaId);
          if (! multipleLessons) {
            // getMediaFilePath returns an absolute path, the same key downloadMediaObject passed
            // to incrementFileReferenceCount, so the decrement finds the count it raised.
            String filename = getMediaFilePath(mediaId, medium.getType());
            decrementFileReferenceCountAndDelete(filename);
            setMediaState(medium.getId(), 0);
          }
        }
      }
      // Runs after all deletions so the logged packing-list check reflects the final state on
      // disk.
      validateStoredObjects();
      if (completionHandler != null) completionHandler.run();
    });
  }

  /**
   * The media folder lies inside the content folder, so both deletes together remove every
   * downloaded file; the persistent file is not rewritten here and keeps the old maps until
   * savePersistentData runs.
   */
  public void clearAllContent() {
    Utils.recursiveDelete(getMediaStoragePath());
    Utils.recursiveDelete(getOfflineStoragePath());
    mContentStateMap = new HashMap<>();
    mContentAccessedMap = new HashMap<>();
    mMediaStateMap = new HashMap<>();
    mFileReferenceCounts = new HashMap<>();
    mDbHelper.clearDatabase();
  }

  /**
   * Example: course id "12" maps to ltv_content/xml/course_12.xml in the files directory.
   */
  public File getCourseXmlFile(String courseId) {
    return new File(getOfflineStoragePath(), "xml/course_" + courseId + ".xml");
  }

  /**
   * Returns the relative paths listed in a lesson's packing list, or an empty list if the list is
   * absent; an IO error returns the lines read so far.
   */
  private List<String> getPackingListFiles(String objectId) {
    List<String> fileList = new ArrayList<String>();
    String packingListFilename = getPackingListFilename(objectId);
    File pakFile = new File(getOfflineStoragePath(), packingListFilename);
    if (pakFile.exists()) {
      try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(pakFile)))) {
        // readLine treats the CRLF written by unzipWholeContainer as one line ending, and trim
        // removes any stray whitespace around each path.
        while (reader.ready()) {
          String filename = reader.readLine();
          if (filename != null) fileList.add(filename.trim());
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return fileList;
  }

  /* Delete a content file.
   *
   * References to the file are tracked across the entire library
   * for safety.
   */
  private void safeDeleteContentFile(String relativePath) {
    // no file, return
    if (relativePath == null) return;

    // Example: a count of 3 becomes 2 and is stored; a count of 2 becomes 1 and the entry is
    // dropped; with no entry at all the file is deleted immediately.
    if (mFileReferenceCounts.containsKey(relativePath)) {
      int refCount = mFileReferenceCounts.get(relativePath) - 1;
      if (refCount == 1) {
        // 'fully restored to single-reference state'
        mFileReferenceCounts.remove(relativePath);
      } else {
        mFileReferenceCounts.put(relativePath, refCount);
      }
    } else {
      // file isn't referenced by anything else
      new File(getOfflineStoragePath(), relativePath).delete();
    }
  }

  /**
   * Deletes without looking at reference counts; File.delete reports failure by returning false,
   * so the catch only sees runtime errors such as a SecurityException.
   */
  private void deleteContentFile(String relativePath) {
    if (relativePath == null) return;
    File file = new File(getOfflineStoragePath(), relativePath);
    try {
      file.delete();
    } catch (Exception e) {
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  /**
   * Only state 1 counts as available; every other stored value, including the ones set while
   * downloading or after an error, reports false.
   */
  public boolean contentIsAvailable(String contentId) {
    int contentState = getContentState(contentId);
    return contentState == 1;
  }

  public int getContentState(String objectId) {
    return mDbHelper.getObjectDownloadState(objectId);
  }

  public Map<String, Integer> getContentStates() {
    return mDbHelper.getObjectDownloadStates();
  }

  /**
   * The database is written before the broadcast, so a receiver that reads the state on receipt
   * sees the new value.
   */
  public synchronized void setContentState(String lessonId, int state) {
    mDbHelper.setObjectDownloadState(lessonId, state);

    broadcastDownloadStateChanged(lessonId);
  }

  public boolean mediaIsAvailable(String mediaId) {
    return (getMediaState(mediaId) == 1);
  }

  /**
   * True for every state except 1, so media that is still downloading or has failed counts as
   * missing and is queued again by callers that check this.
   */
  public boolean mediaIsUnavailable(String mediaId) {
    return (getMediaState(mediaId)) != 1;
  }

  public int getMediaState(String mediaId) {
    return mDbHelper.getMediaDownloadState(mediaId);
  }
  /**
   * Unlike setContentState, this sends no broadcast.
   */
  public void setMediaState(String mediaId, int state) {
    mDbHelper.setMediaDownloadState(mediaId, state);
  }

  /**
   * An empty list reports success at once with empty strings; otherwise media already at state 1
   * is reported to the queue listener immediately without a network request, and each other item
   * starts downloading.
   */
  public void downloadMedia(List<ComposeCmsMedia> mediaList, final ComposeCmsConnectionListener listener) {
    if (mediaList.size() == 0) {
      if (listener != null) listener.onSuccess("", "");
    } else {
      CmsConnectionContentQueueDownloadListener queueListener = new CmsConnectionContentQueueDownloadListener(mediaList, listener);
      for (ComposeCmsMedia media : mediaList) {
        if (getMediaState(media.getId()) == 1) {
          queueListener.onSuccess(media.getId(), "");
        } else {
          downloadMediaObject(media, queueListener);
        }
      }
    }
  }

  /**
   * Media state moves to 6 before the request, 2 once transfer starts, then 1 on success or 4 on
   * error; the listener is called without a null check, so it must not be null.
   */
  public void downloadMediaObject(ComposeCmsMedia media, final ComposeCmsConnectionListener listener) {
    final String mediaId = media.getId();
    final int mediaType = media.getType();

    media.setDownloadState(ComposeCmsMedia.DLSTATE_DOWNLOADING);
    setMediaState(mediaId, 6);
    mConnection.downloadMedia(mediaId, media.getType(), getMediaStoragePath(), new ComposeCmsConnectionListener() {
      @Override
      public void onStart() {
        setMediaState(mediaId, 2);
        listener.onStart();
      }

      @Override
      public void onSuccess(String sourceId, String fileContents) {
        // The reference count is keyed by the absolute file path, matching the key
        // decrementFileReferenceCountAndDelete uses in deleteLessons.
        final String filename = getMediaFilePath(mediaId, mediaType);
        incrementFileReferenceCount(filename);
        setMediaState(mediaId, 1);
        listener.onSuccess(sourceId, fileContents);
      }

      @Override
      public void onError(String sourceId, int error, String message) {
        setMediaState(mediaId, 4);
        // The error is reported under the media id with code 0, whatever code the connection
        // passed.
        listener.onError(mediaId, 0, message);
      }
    }, true);
  }

  /**
   * Example: a stored count of 2 becomes 1 and the file stays; a count of 1 reaches 0, so the
   * entry is removed and the file deleted; an untracked file is deleted outright.
   */
  private synchronized void decrementFileReferenceCountAndDelete(String filename) {
    if (mFileReferenceCounts.containsKey(filename)) {
      int refcount = mFileReferenceCounts.get(filename);
      --refcount;
      if (refcount == 0) {
        mFileReferenceCounts.remove(filename);
        File file = new File(filename);
        if (file.exists()) {
          file.delete();
        }
      } else {
        mFileReferenceCounts.put(filename, refcount);
      }
    } else {
      File file = new File(filename);
      if (file.exists())
        file.delete();
    }
  }

  /**
   * An untracked path starts at 0, so its first increment stores 1.
   */
  private synchronized void incrementFileReferenceCount(String relativeFileLocation) {
    int refcount = 0;
    if (mFileReferenceCounts.containsKey(relativeFileLocation))
      refcount = mFileReferenceCounts.get(relativeFileLocation);
    ++refcount;
    mFileReferenceCounts.put(relativeFileLocation, refcount);
  }

  /**
   * An empty list reports success immediately; otherwise the queue listener is started once,
   * courses already marked available count as done, and the rest move to state 2 and download.
   */
  public void downloadCourses(List<Course> courseList, final ComposeCmsConnectionListener listener) {
    if (courseList.size() == 0) {
      if (listener != null) listener.onSuccess("", "");
    } else {
      CmsConnectionContentQueueDownloadListener queueListener = new CmsConnectionContentQueueDownloadListener(courseList, listener);
      queueListener.onStart();
      for (Course course : courseList) {
        if (course.getDownloadState() == ComposeCmsObject.DLSTATE_AVAILABLE) {
          queueListener.onSuccess(course.getId(), "");
        } else {
          course.setDownloadState(ComposeCmsObject.DLSTATE_DOWNLOADING);
          setContentState(course.getId(), 2);
          downloadCourse(course, queueListener);
        }
      }
    }
  }

  /**
   * Fetches only courses that are not fully present, meaning the course itself is unavailable or
   * some lesson lacks content; no listener is told when this finishes.
   */
  public void downloadCoursesIncludingContent(List<Course> courseList) {
    for (Course course : courseList) {
      if (! haveAllCourseContent(course)) {
        downloadCourseIncludingLessons(course);
      }
    }
  }

  public void downloadCourse(final Course course, final ComposeCmsConnectionListener listener) {
    // The course's licence id is passed along because the container download needs it.
    downloadCourse(course.getId(), course.getIdLicence(), listener);
  }

  /**
   * Registers the listener under the course id, downloads the container into the temp path, then
   * hands the file to UnpackCourseContentTask, whose result reaches the listener through
   * onContentUnpacked or onContentUnpackFailure.
   */
  public void downloadCourse(final String objectId, final String licenseId, final ComposeCmsConnectionListener listener) {
    final String courseId = objectId;
    mListeners.put(courseId, listener);
    mConnection.downloadCourseContent(courseId, licenseId, getTempStoragePath(), new ComposeCmsConnectionListener() {
      @Override
      public void onSuccess(String sourceId, String localFilename) {
        // The queue entry must exist before the task starts, because the task looks up the course
        // id by this filename.
        mUnpackQueue.put(localFilename, courseId);
        new UnpackCourseContentTask().execute(localFilename, null);
      }

      @Override
      public void onError(String sourceId, int error, String message) {
        // A failed download sets state 4 and notifies the listener directly; no unpack task runs.
        setContentState(courseId, 4);
        if (listener != null) listener.onError(sourceId, error, message);
      }

      @Override
      public void onStart() {
      }

    });
  }

  /**
   * Downloads the course container and, once it has unpacked, every lesson with its media, without
   * a caller-supplied listener.
   */
  public void downloadCourseIncludingLessons(Course course) {
    downloadCourse(course, new ComposeCmsConnectionContentDownloadListener(course, null) {
      @Override
      public void onSuccess(String sourceId, String filename) {
        // mObject is read through get(), so if the course has already been released by then,
        // nothing further is downloaded.
        Course course = (Course) mObject.get();
        if (course == null) {
          return;
        }
        downloadAllLessonsAndMediaContent(course.getLessons(), course.getId());
      }
      @Override
      public void onError(String sourceId, int error, String message) {
      }
    });
  }

  /**
   * Each lesson downloads independently; the shared queue listener is handed every per-lesson
   * result and passes them on to the caller's listener.
   */
  public void downloadLessons(List<Lesson> lessonList, final ComposeCmsConnectionListener listener) {
    CmsConnectionContentQueueDownloadListener queueListener = new CmsConnectionContentQueueDownloadListener(lessonList, listener);
    for (Lesson lesson : lessonList) {
      downloadLesson(lesson, queueListener);
    }
  }

  /**
   * Example: object id "42" gives "lesson_42.pak", stored in the content root by the lesson unpack
   * task.
   */
  public static String getPackingListFilename(String objectId) {
    return "lesson_" + objectId + ".pak";
  }
  /**
   * Anything other than a Lesson, including null, yields null.
   */
  public static String getPackingListFilename(Object object) {
    if (object instanceof Lesson) {
      Lesson lesson = (Lesson) object;
      return "lesson_" + lesson.getId() + ".pak";
    }
    return null;
  }

  /**
   * Lesson state goes to 8 when the request is made, 2 once transfer starts, and 4 on failure; on
   * success the container is unpacked with a packing list so its files can be deleted later.
   */
  public void downloadLesson(final Lesson lesson, final ComposeCmsConnectionListener listener) {
    final String lessonId = lesson.getId();
    setContentState(lessonId, 8);
    mListeners.put(lessonId, listener);
    mConnection.downloadLessonContent(lesson, getTempStoragePath(), new ComposeCmsConnectionContentDownloadListener(lesson, listener) {
      @Override
      public void onStart() {
        super.onStart();
        setContentState(lessonId, 2);
      }

      @Override
      public void onSuccess(String id, String localFilename) {
        String packingListFilename = getPackingListFilename(lessonId);
        mUnpackQueue.put(localFilename, lessonId);
        new UnpackLessonContentTask().execute(localFilename, packingListFilename);
      }

      @Override
      public void onError(String object, int error, String message) {
        setContentState(lessonId, 4);
        // The listener is called without a null check, so callers must pass one.
        listener.onError(object, error, message);
      }

    });
  }

  /**
   * Needs the course XML on disk; if getCourseFromShowInfo returns null, the next overload throws
   * when it reads the lessons.
   */
  public void resumeFromError(Lesson erroredLesson, String courseId) {
    Course course = getCourseFromShowInfo(courseId);
    resumeFromError(erroredLesson, course);
  }

  /**
   * Retries the errored lesson together with every other lesson of the course whose state is 4,
   * each with its missing media.
   */
  public void resumeFromError(Lesson erroredLesson, Course course) {
    List<Lesson> lessonsToDownload = new ArrayList<Lesson>();
    lessonsToDownload.add(erroredLesson);

    // check for other lessons in an ERROR state in a course, and add them to the list
    List<Lesson> lessons = course.getLessons();
    for (Lesson lesson : lessons) {
      // The errored lesson was already added first; skipping it by reference keeps that instance
      // from being queued twice.
      if (lesson == erroredLesson) continue;
      int state = getContentState(lesson.getId());
      if (state == 4) {
        lessonsToDownload.add(lesson);
      }
    }

    // restart the download for all collected lessons
    downloadAllLessonsAndMediaContent(lessonsToDownload, course);
  }

  public void onRequestLessonAndMediaContent(Activity activity, Lesson lesson, String courseId, ComposeCmsConnectionListener listener) {
    Course course = getCourseFromShowInfo(courseId);
    onRequestLessonAndMediaContent(activity, lesson, course, listener);
  }

  /**
   * contentSize counts the package plus every medium, already downloaded or not, so the storage
   * check can ask for more than will actually be fetched.
   */
  public void onRequestLessonAndMediaContent(Activity activity, Lesson lesson, Course course, ComposeCmsConnectionListener listener) {
    long contentSize = getLessonContentSize(lesson);

    // checkForStorage needs the content size plus a 100 MB reserve; when it fails only a warning
    // is shown and the listener is never called.
    boolean canDownloadMedia = checkForStorage(contentSize);
    if (!canDownloadMedia) {
      showLowStorageWarning(activity, contentSize);
    } else {
      final boolean isWiFi = mConnection.isConnectedViaWifi();
      if (isWiFi) {
        // proceed with download
        downloadLessonAndMediaContent(lesson, course, listener);
      } else {
        // present WiFi dialog. If download pressed, start download, otherwise stop here.
        WifiDownloadInfoDialog confirmationDialog = new WifiDownloadInfoDialog();
        // Off Wi-Fi the download starts only from the dialog's confirm action; dismissing the
        // dialog leaves everything unchanged.
        confirmationDialog.showWifiUnavailableDialog(activity, contentSize, this, () -> {
          // download pressed. Proceed with download...
          downloadLessonAndMediaContent(lesson, course, listener);
        });
      }
    }
  }

  /**
   * Loads the course from its stored XML; if none exists the next overload throws on
   * course.getId().
   */
  public void downloadLessonAndMediaContent(Lesson lesson, String courseId, ComposeCmsConnectionListener listener) {
    Course course = getCourseFromShowInfo(courseId);
    downloadLessonAndMediaContent(lesson, course, listener);
  }

  /**
   * Downloads a lesson's package, if it has one, and its missing media, then unpacks the package;
   * a lesson that is already available only fetches the missing media.
   */
  public void downloadLessonAndMediaContent(Lesson lesson, Course course, ComposeCmsConnectionListener listener) {
    final String  courseId = course.getId();
    // A lesson with a download size of 0 has no package of its own; such lessons are marked
    // available at once and only their media is fetched.
    final int     preexistingLesson = (lesson.getDownloadSize() > 0) ? 1 : 0;
    long          missingSize = getLessonContentSize(lesson);
    final String  lessonId = lesson.getId();
    final List<ComposeCmsMedia> missingMedia = new ArrayList<ComposeCmsMedia>();
    // The listener is held weakly so pending downloads do not keep the caller reachable; once it
    // is collected, results are no longer delivered to it.
    final WeakReference<ComposeCmsConnectionListener> listenerReference = new WeakReference<>(listener);
    final String licenseId = course.getIdLicence();

    // Collected before any request starts, so media that is already present is never fetched
    // again.
    for (ComposeCmsMedia media : lesson.getAllMedia()) {
      if (mediaIsUnavailable(media.getId())) missingMedia.add(media);
    }

    if (preexistingLesson == 0) {
      // Lesson has no content package of its own
      setContentState(lessonId, 1);
    }

    if (contentIsAvailable(lessonId)) {
      // If the lesson is already available, just download the missing media
      downloadMedia(missingMedia, new ComposeCmsConnectionListener() {
        @Override
        public void onStart() {
          // While media is loading the lesson shows state 2, and it returns to 1 on success or
          // error alike, so a failed medium does not make the lesson unavailable.
          setContentState(lessonId, 2);
          broadcastDownloadStateChanged(lessonId);
        }

        @Override
        public void onSuccess(String media, String result) {
          setContentState(lessonId, 1);
          ComposeCmsConnectionListener.deliverSuccess(listenerReference, media, result);
        }

        @Override
        public void onError(String media, int error, String message) {
          setContentState(lessonId, 1);
          ComposeCmsConnectionListener.deliverError(listenerReference, media, error, message);
        }

        @Override
        public void onProgress(String debugMessage) {
          broadcastDownloadStateChanged(lessonId);
          ComposeCmsConnectionListener.deliverProgress(listenerReference, debugMessage);
        }

      });
      return;
    }

    // Set before the request so the lesson's state shows the package download has been requested
    // before any data arrives.
    setContentState(lessonId, 8);

    mConnection.downloadLessonContent(lessonId, courseId, licenseId, getTempStoragePath(), new ComposeCmsConnectionContentDownloadListener(lesson, listener) {
      @Override
      public void onStart() {
        setContentState(lessonId, 2);
      }

      @Override
      public void onSuccess(String sourceId, String localFilename) {
        String packingListFilename = getPackingListFilename(lessonId);

        // Unpack the lesson only once its missing media has been downloaded.
        downloadMedia(missingMedia, new ComposeCmsConnectionListener() {
          @Override
          public void onStart() {
            setContentState(lessonId, 2);
          }

          @Override
          public void onSuccess(String s, String s1) {
            mUnpackQueue.put(localFilename, lessonId);
            // The listener is re-registered from the weak reference just before unpacking, so
            // onContentUnpacked can find it; if it has been collected, null is stored.
            mListeners.put(lessonId, listenerReference.get());
            // Passing the course and lesson ids makes the task take its four-argument form.
            new UnpackLessonContentTask().execute(localFilename, packingListFilename, courseId, lessonId);
          }

          @Override
          public void onError(String s, int i, String s1) {
            // unpack the lesson even if media failed
            mUnpackQueue.put(localFilename, lessonId);
            mListeners.put(lessonId, listenerReference.get());
            new UnpackLessonContentTask().execute(localFilename, packingListFilename, courseId, lessonId);
          }

          @Override
          public void onProgress(String debugMessage) {
            ComposeCmsConnectionListener.deliverProgress(listenerReference, debugMessage);
          }
        });
      }

      @Override
      public void onError(String object, int error, String message) {
        // Only a failed package download marks the lesson as state 4; in that case no media is
        // downloaded and nothing is unpacked.
        setContentState(lessonId, 4);
        ComposeCmsConnectionListener.deliverError(listenerReference, object, error, message);
      }

    });
  }

  /**
   * setPackage limits delivery to receivers in this app, and the only payload is the object id, so
   * receivers must look up the new state themselves.
   */
  private void broadcastDownloadStateChanged(String lessonId) {
    Intent intent = new Intent();
    intent.putExtra(EXTRA_OBJECT_ID, lessonId);
    intent.setAction(DOWNLOAD_FILTER);
    intent.setPackage(mContext.getPackageName());
    mContext.sendBroadcast(intent);
  }

  /**
   * Each lesson runs with a null listener; progress is observed only through the state broadcasts.
   */
  public void downloadAllLessonsAndMediaContent(
    List<Lesson> lessons,
    String courseId)
  {
    for (Lesson lesson : lessons) {
      downloadLessonAndMediaContent(lesson, courseId, null);
    }
  }

  public void downloadAllLessonsAndMediaContent(
    List<Lesson> lessons,
    Course course)
  {
    for (Lesson lesson : lessons) {
      downloadLessonAndMediaContent(lesson, course, null);
    }
  }

  /**
   * True only if the course itself is at state 1 and every lesson passes haveAllLessonContent.
   */
  public boolean haveAllCourseContent(Course course) {
    if (! contentIsAvailable(course.getId())) return false;
    for (Lesson lesson : course.getLessons()) {
      if (isMissingLessonContent(lesson))
        return false;
    }
    return true;
  }

  /**
   * Certificate lessons count as complete without any check; other lessons need state 1 and every
   * medium at state 1.
   */
  public boolean haveAllLessonContent(Lesson lesson) {
    if (lesson.getObjectType() == IDObjectType.Certificate) return true;
    if (! contentIsAvailable(lesson.getId())) return false;
    for (ComposeCmsMedia media : lesson.getAllMedia()) {
      if (mediaIsUnavailable(media.getId()))
        return false;
    }
    return true;
  }

  public boolean isMissingLessonContent(Lesson lesson) {
    return !haveAllLessonContent(lesson);
  }

  /**
   * Both this and getOfflineStoragePath return files/ltv_content, so downloaded containers and
   * unpacked content share one folder.
   */
  public File getTempStoragePath() {
    return new File(mContext.getFilesDir(), DIRECTORY_CONTENT);
  }
  public File getOfflineStoragePath() {
    return new File(mContext.getFilesDir(), DIRECTORY_CONTENT);
  }
  public File getMediaStoragePath() {
    return new File(mContext.getFilesDir(), DIRECTORY_MEDIA);
  }

  /**
   * Example: object id "7" maps to ltv_content/xml/object_7.xml, the file the fetch methods cache
   * into.
   */
  public File getObjectXmlFile(String objectId) {
    return new File(getOfflineStoragePath(), "xml/object_" + objectId + ".xml");
  }

  /**
   * Child files of an object live in a folder named after it, for example xml/object_7/cover.png.
   */
  public File getFileUsedByObject(String objectId, String fileName) {
    return new File(getOfflineStoragePath(), "xml" + File.separator + "object_" + objectId + File.separator + fileName);
  }

  public File getFileUsedByMedia(String mediaId, String fileName) {
    return new File(getOfflineStoragePath(), "video" + File.separator + mediaId + File.separator + fileName);
  }

  /**
   * A name without an image extension is tried locally as .png, then .jpg; a missing file falls
   * back to the location from getFileLocation, with fileExt appended when it is non-blank.
   */
  public Uri getImageUsedByObject(String objectId, String fileName, String fileExt) {
    File file;
    if (!fileName.endsWith(".jpg") && !fileName.endsWith(".png") && !fileName.endsWith(".jpeg")) {
      file = getFileUsedByObject(objectId, fileName + ".png");
      if (!file.exists()) {
        file = getFileUsedByObject(objectId, fileName + ".jpg");
      }
    } else {
      file = getFileUsedByObject(objectId, fileName);
    }
    if (file.exists()) {
      return Uri.fromFile(file);
    } else {
      String fileFullname = fileName;
      if (fileExt != null && ! fileExt.isBlank()) fileFullname = fileName + "." + fileExt;
      // Example: fileName "cover", fileExt "png", object id "5" gives "xml/object_5/cover.png",
      // which getFileLocation maps to a local path or a server URL.
      String fileRemoteLocation = getFileLocation(getPathUsedByObjectChild(objectId, fileFullname));
      Uri uri = null;
      try {
        uri = Uri.parse(fileRemoteLocation);
      } catch (Exception e) {

      }
      return uri;
    }
  }
  /**
   * Always tries .png then .jpg locally; the remote fallback appends fileExt unconditionally, and
   * a URL or URI conversion failure returns null.
   */
  public Uri getImageUsedByMedia(String mediaId, String fileName, String fileExt) {
    File file = getFileUsedByMedia(mediaId, fileName + ".png");
    if (!file.exists()) {
      file = getFileUsedByMedia(mediaId, fileName + ".jpg");
    }
    if (file.exists()) {
      return Uri.fromFile(file);
    } else {
      String fileRemoteLocation = getFileLocation(getPathUsedByMediaChild(mediaId, fileName + "." + fileExt));
      Uri uri = null;
      try {
        URL url = new URL(fileRemoteLocation);
        uri = Uri.parse(url.toURI().toString());
      } catch (Exception e) {

      }
      return uri;
    }
  }

  /**
   * Relative paths with forward slashes, in the form getFileLocation expects.
   */
  public String getPathUsedByObjectChild(String objectId, String fileName) {
    return "xml/object_" + objectId + "/" + fileName;
  }
  public String getPathUsedByMediaChild(String mediaId, String fileName) {
    return "video/" + mediaId + "/" + fileName;
  }

  /**
   * Child objects of a parent are stored flat in the xml folder, for example pll_3_object_9.obj.
   */
  public File getPllChildObjectXmlFile(String parentPllId, String childObjectId) {
    return new File(getOfflineStoragePath(), "xml/" +  "pll_" + parentPllId + "_object_" + childObjectId + ".obj");
  }

  /**
   * Type 0 means .mp4 is tried first, then .mp3.
   */
  public File getMediaFile(String mediaId) {
    return getMediaFile(mediaId, 0);
  }

  /**
   * Falls back to the streaming URL whenever no local file exists, so the caller always receives a
   * URI.
   */
  public Uri  getMediaUri(String mediaId, int mediaType) {

    File mediaFile = getMediaFile(mediaId, mediaType);
    if (mediaFile != null && mediaFile.exists()) {
      return Uri.fromFile((mediaFile));
    } else {
      // try to stream instead
      return Uri.parse(getStreamingMediaPath(mediaId, mediaType));
    }
  }

  /**
   * Only type 0 maps to mp4 here; any other type streams as mp3, and the extension appears twice
   * in the URL: once after the server root and once on the file name.
   */
  public String getStreamingMediaPath(String mediaId, int mediaType) {
    Resources res = mContext.getResources();
    String zalvovo_stream_server_url = ZalvoVoApplication.defaultVideoServerStreamingUrl();
    String mediaFileExt = (mediaType == 0) ? "mp4" : "mp3";
    String zalvovo_stream_server_url_path = res.getString(R.string.zalvovo_stream_server_url_path);
    String zalvovo_stream_server_url_suffix = res.getString(R.string.zalvovo_stream_server_url_suffix);
    String streamingLocation = zalvovo_stream_server_url + mediaFileExt + zalvovo_stream_server_url_path + mediaId + "." + mediaFileExt + zalvovo_stream_server_url_suffix;
    return streamingLocation;
  }

  /**
   * Only type 1 gives .mp3; every other type gives .mp4. The returned absolute path is also the
   * reference-count key for the media file.
   */
  public String getMediaFilePath(String mediaId, int mediaType) {
    String filePath = "video/" + mediaId + ((mediaType == 1) ? ".mp3" : ".mp4");
    String fullFilePath = getOfflineStoragePath() + File.separator + filePath;
    return fullFilePath;

  }
  /**
   * Tries the extension for the given type, then the other one: for type 1 with only "id.mp4" on
   * disk, the .mp4 file is returned; null means neither exists.
   */
  public File getMediaFile(String mediaId, int mediaType) {
    String mediaExt = ((mediaType == 1) ? ".mp3" : ".mp4");
    String filePath = "video/" + mediaId + mediaExt;
    File mediaFile = new File(getOfflineStoragePath(), filePath);

    if (mediaFile == null || !mediaFile.exists()) {
      // try a secondary option incase the video was set to the wrong file type.
      // If type is 0, try audio
      // If type is 1, try video
      if (mediaType == 0) {
        // video -> audio
        mediaExt = ".mp3";
      } else if (mediaType == 1) {
        // audio -> video
        mediaExt = ".mp4";
      }
      filePath = "video/" + mediaId + mediaExt;
      mediaFile = new File(getOfflineStoragePath(), filePath);
    }
    if (mediaFile == null || !mediaFile.exists()) return null;
    return mediaFile;
  }

  public Document getCourseXml(String courseId) {
    File courseFile = new File(getOfflineStoragePath(), "xml/course_" + courseId + ".xml");
    Document courseDocument = XmlUtil.getXmlDoc(courseFile);
    return courseDocument;
  }

  /**
   * Turns a CMS-relative path into a local absolute path when that file exists, otherwise into a
   * server URL, stripping "../" and the customer id prefix first.
   */
  private String getFileLocation(String fileRemoteLocation) {
    Resources r = mContext.getResources();
    String customer_id = r.getString(R.string.composecms_customer_id);

    if (fileRemoteLocation.startsWith("../xml/") || fileRemoteLocation.startsWith("../video/")) {
      // file is in location relative to current file stored remotely...
      fileRemoteLocation  = fileRemoteLocation.substring(3);
    }

    // The substring skips the id plus one more character, the separator that is expected to follow
    // it.
    if (fileRemoteLocation.startsWith(customer_id)) {
      // strip the customer id prefix for the local filestore
      fileRemoteLocation = fileRemoteLocation.substring(customer_id.length() + 1);
    }

    String localFileLocation = getLocalFileLocation(fileRemoteLocation);
    File localFile = new File(localFileLocation);

    // Example: "../xml/object_5/a.png" becomes "xml/object_5/a.png"; if that is not on disk, it is
    // prefixed with the customer id and appended to the server root.
    if (!localFile.exists()) {
      // Remote resources in these folders live below the customer id.
      String[] check = {"xml/", "video/", "products/", "versioned_Defaults/"};
      for (String c : check) {
        if (fileRemoteLocation.startsWith(c)) {
          fileRemoteLocation =  customer_id + "/" + fileRemoteLocation;
          break;
        }
      }
      String serverRoot = ZalvoVoApplication.getInstance().getCmsConnection().getServerRoot();
      localFileLocation = serverRoot + fileRemoteLocation;
    }
    return localFileLocation;
  }

  /**
   * Strings that are already file, http or https URIs come back unchanged; others are resolved
   * with the same rules as getFileLocation, returning a file URI when the local copy exists.
   */
  public Uri getFileUri(String fileRemoteLocationOriginal) {
    if (fileRemoteLocationOriginal == null) return null;
    if (fileRemoteLocationOriginal.startsWith("file://") || fileRemoteLocationOriginal.startsWith("https://") || fileRemoteLocationOriginal.startsWith("http://"))
      return Uri.parse(fileRemoteLocationOriginal);

    String fileRemoteLocation = fileRemoteLocationOriginal;
    Resources r = mContext.getResources();
    String customer_id = r.getString(R.string.composecms_customer_id);

    if (fileRemoteLocation.startsWith("../xml/") || fileRemoteLocation.startsWith("../video/")) {
      // file is in location relative to current file stored remotely...
      fileRemoteLocation  = fileRemoteLocation.substring(3);
    }

    if (fileRemoteLocation.startsWith(customer_id)) {
      // strip the customer id prefix for the local filestore
      fileRemoteLocation = fileRemoteLocation.substring(customer_id.length() + 1);
    }

    String localFileLocation = getLocalFileLocation(fileRemoteLocation);
    File localFile = new File(localFileLocation);
    if (localFile.exists()) {
      return Uri.fromFile(localFile);
    } else {
      // Remote resources in these folders live below the customer id.
      String[] check = {"xml/", "video/", "products/", "versioned_Defaults/"};
      for (String c : check) {
        if (fileRemoteLocation.startsWith(c)) {
          fileRemoteLocation =  customer_id + "/" + fileRemoteLocation;
          break;
        }
      }
      String serverRoot = ZalvoVoApplication.getInstance().getCmsConnection().getServerRoot();
      String fileLocationURL = serverRoot + fileRemoteLocation;
      Uri uri = null;
      try {
        URL url = new URL(fileLocationURL);
        uri = Uri.parse(url.toURI().toString());
      } catch (Exception e) {
        // If the server URL cannot be built, the result is a file URI for the local path even
        // though that file does not exist.
        uri = Uri.fromFile(localFile);
      }
      return uri;
    }

  }

  /**
   * Joins the absolute content root and the relative path with the platform separator.
   */
  public String getLocalFileLocation(String fileRemoteLocation) {
    return getOfflineStoragePath().getAbsolutePath() + File.separator + fileRemoteLocation;
  }

  protected void onCourseDownloaded(String courseId) {
    setContentState(courseId, 3);
  }

  protected void onCourseDownloadFailure(String courseId) {
    setContentState(courseId, 4);
  }

  /**
   * Marks the object available and hands the listener registered in mListeners a success with
   * empty contents, removing it so it is notified only once.
   */
  protected void onContentUnpacked(String objectId) {
    setContentState(objectId, 1);
    ComposeCmsConnectionListener listener = mListeners.remove(objectId);
    ComposeCmsConnectionListener.deliverSuccess(listener, objectId, "");
  }

  /**
   * Sets state 4 and reports ERROR_UNDEFINED with an empty message to the registered listener,
   * removing it from mListeners.
   */
  protected void onContentUnpackFailure(String objectId) {
    setContentState(objectId, 4);
    ComposeCmsConnectionListener listener = mListeners.remove(objectId);
    ComposeCmsConnectionListener.deliverError(listener, objectId, ComposeCmsConnection.ERROR_UNDEFINED, "");
  }

  /**
   * Rejects any directory entry whose canonical path lies outside topdir, for example "../x/"; the
   * SecurityException reaches unzipWholeContainer's catch, which returns false.
   */
  private static void handleZipDirectory(File topdir, String dir) throws IOException {
    File dirFile = new File(topdir, dir);
    String topPath = topdir.getCanonicalPath();
    String dirPath = dirFile.getCanonicalPath();
    if (!dirPath.equals(topPath) && !dirPath.startsWith(topPath + File.separator))
      throw new SecurityException();
    if (!dirFile.isDirectory()) {
      dirFile.mkdirs();
      try {
        File media_nomedia = new File(dirFile, ".nomedia");
        media_nomedia.createNewFile();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Uses a 1024-byte copy buffer.
   */
  public boolean unzipWholeContainer(String containerFilename, File destinationDir, String writeToPacFileName) {
    return unzipWholeContainer(containerFilename, destinationDir, 1024, writeToPacFileName);
  }

    /**
     * Unzips every entry into destinationDir and, when a packing-list name is given, writes each
     * file entry's name there followed by CRLF; any exception returns false and leaves the files
     * already written in place.
     */
    public boolean unzipWholeContainer(String containerFilename, File destinationDir, int bufferSize, String writeToPacFileName) {
    FileOutputStream outputPacFile = null;
    BufferedOutputStream bufPacFile = null;
    ZipInputStream zipinputstream = null;
    FileOutputStream fos = null;
    try {
        // mkdirs must run before the packing list is opened inside this directory.
        destinationDir.mkdirs();
        if (writeToPacFileName != null) {
          outputPacFile = new FileOutputStream(new File(destinationDir, writeToPacFileName));
          bufPacFile = new BufferedOutputStream(outputPacFile);
        }

        FileInputStream fis;
        fis = new FileInputStream(containerFilename);
        zipinputstream = new ZipInputStream(fis);
        // Reads through bis stop at the end of the current entry; getNextEntry then moves the zip
        // stream on to the next one.
        BufferedInputStream bis = new BufferedInputStream(zipinputstream);

        while (true) {

          ZipEntry ze = zipinputstream.getNextEntry();
          if (ze == null) {
            break;
          }
          if (ze.isDirectory()) {
            handleZipDirectory(destinationDir, ze.getName());
            continue;
          }

          // Reject entries that would be unpacked outside the destination dir.
          String localFileName = ze.getName();

          File localFile = new File(destinationDir, localFileName);
          // A file entry must resolve strictly below destinationDir; anything else aborts the
          // whole unpack with false.
          if (!localFile.getCanonicalPath().startsWith(destinationDir.getCanonicalPath() + File.separator))
            throw new SecurityException();

          if (outputPacFile!= null) {
            bufPacFile.write(localFileName.getBytes());
            // DOS line break
            bufPacFile.write(new byte[] { 0x0D, 0x0A });
          }

          // check if file exists already
          if (localFile.exists()) {
            // Locks on the same monitor as the synchronized reference-count methods, since this
            // runs on an AsyncTask thread.
            synchronized (this) {
              if (mFileReferenceCounts.containsKey(localFileName)) {
                int refCount = mFileReferenceCounts.get(localFileName);
                // Keys here are the relative entry names, while media counts use absolute paths,
                // so the two never share an entry.
                mFileReferenceCounts.put(ze.getName(), refCount + 1);
              } else {
                mFileReferenceCounts.put(ze.getName(), 2);
              }
            }
          }

          // Entries can arrive without their directory entries, so missing parent folders are
          // created here, each with a .nomedia marker.
          File localDir = localFile.getParentFile();
          if (!localDir.exists()) {
            localDir.mkdirs();
            try {
              File media_nomedia = new File(localDir, ".nomedia");
              media_nomedia.createNewFile();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }

          fos = new FileOutputStream(localFile);
          BufferedOutputStream bos = new BufferedOutputStream(fos);

          byte data[] = new byte[bufferSize];
          int count;
          while ((count = bis.read(data, 0, bufferSize)) != -1) {
            bos.write(data, 0, count);
          }
          bos.flush();
          // The entry is closed before the next getNextEntry; the per-file streams are closed each
          // iteration so descriptors do not build up.
          zipinputstream.closeEntry();
          bos.close();
          fos.close();
        }
        if (outputPacFile != null) {
          bufPacFile.close();
          outputPacFile.close();
        }
        zipinputstream.close();
      } catch (Exception ex) {
      Utils.closeQuietly(fos);
      Utils.closeQuietly(zipinputstream);
      Utils.closeQuietly(outputPacFile);
      return false;
    }
    return true;
  }

  /**
   * Size of the local file found by the type-0 lookup, or 0 when none exists.
   */
  public long getMediaSize(String mediaId) {
    File mediaFile = getMediaFile(mediaId);
    if (mediaFile != null)
      return mediaFile.length();
    return 0;
  }

  /**
   * Adds every lesson's full content size, whether or not it is already downloaded; media shared
   * by several lessons is counted once per lesson.
   */
  public long getCourseContentSize(String courseId) {
    long sizeInBytes = 0;
    Course course = getCourseFromShowInfo(courseId);
    if (course == null) return 0;
    for (Lesson lesson : course.getLessons()) {
      sizeInBytes += getLessonContentSize(lesson);
    }
    return sizeInBytes;
  }

  /**
   * Counts every lesson's package size whatever its state, plus each unavailable medium once,
   * since the set drops duplicates; a medium with no declared size falls back to its local file
   * size.
   */
  public long getCourseDownloadSize(String courseId) {
    long sizeInBytes = 0;
    Course course = getCourseFromShowInfo(courseId);
    if (course == null) return 0;
    Set<ComposeCmsMedia> media = new HashSet<ComposeCmsMedia>();
    for (Lesson lesson : course.getLessons()) {
      sizeInBytes += lesson.getDownloadSize();
      Collection<ComposeCmsMedia> lessonMedia = lesson.getAllMedia();
      media.addAll(lessonMedia);
    }
    for (ComposeCmsMedia m : media) {
      if (mediaIsUnavailable(m.getId())) {
        long mediaSize = m.getDownloadSize();
        if (mediaSize == 0) {
          mediaSize = getMediaSize(m.getId());
        }
        sizeInBytes += mediaSize;
      }
    }

    return sizeInBytes;
  }

  /**
   * Unlike getCourseDownloadSize, a lesson package counts only when the lesson is not available,
   * and media is deduplicated across all the given courses.
   */
  public long getCoursesDownloadSize(List<Course> courses) {
    long sizeInBytes = 0;
    Set<ComposeCmsMedia> media = new HashSet<ComposeCmsMedia>();

    for (Course course : courses) {

      for (Lesson lesson : course.getLessons()) {
        if (! contentIsAvailable(lesson.getId())) {
          sizeInBytes += lesson.getDownloadSize();
        }
        Collection<ComposeCmsMedia> lessonMedia = lesson.getAllMedia();
        media.addAll(lessonMedia);
      }
    }
    for (ComposeCmsMedia m : media) {
      if (mediaIsUnavailable(m.getId())) {
        long mediaSize = m.getDownloadSize();
        if (mediaSize == 0) {
          mediaSize = getMediaSize(m.getId());
        }
        sizeInBytes += mediaSize;
      }
    }

    return sizeInBytes;
  }

  /**
   * A missing course gives 0, and so does a lesson id that getLessonById does not resolve to a
   * lesson.
   */
  public long getLessonContentSize(String courseId, String lessonId) {
    Course course = getCourseFromShowInfo(courseId);
    if (course == null) return 0;
    Lesson lesson = course.getLessonById(lessonId);
    return getLessonContentSize(lesson);
  }

  /**
   * Example: a 10 MB package plus media declared as 5 MB and 0, where the 0 one has a 3 MB local
   * file, gives 18 MB.
   */
  public long getLessonContentSize(Lesson lesson) {
    long totalContentSize = 0;
    if (lesson != null) {
      totalContentSize += lesson.getDownloadSize();
      for (ComposeCmsMedia media : lesson.getAllMedia()) {
        long mediaSize = media.getDownloadSize();
        if (mediaSize == 0) {
          totalContentSize += getMediaSize(media.getId());
        } else {
          totalContentSize += mediaSize;
        }
      }
    }
    return totalContentSize;
  }

  /**
   * Returns the bytes still to fetch: each unfinished part's size minus its reported progress,
   * where a negative progress value means none is subtracted.
   */
  public long getLessonDownloadSize(Lesson lesson) {
    long totalLessonSize = 0;
    if (lesson != null) {
      if (! contentIsAvailable(lesson.getId())) {
        totalLessonSize = lesson.getDownloadSize();
        long currentDownloaded = mConnection.getObjectDownloadProgress(lesson.getId());
        // Example: a 20 MB package with 5 MB downloaded leaves 15 MB, to which the remainder of
        // each missing medium is added.
        if (currentDownloaded >= 0l) totalLessonSize -= currentDownloaded;
      }
      for (ComposeCmsMedia media : lesson.getAllMedia()) {

        if (mediaIsUnavailable(media.getId())) {
          long mediaDownloadSize = media.getDownloadSize();
          if (mediaDownloadSize == 0l) mediaDownloadSize = getMediaSize(media.getId());
          long currentMediaDownload = mConnection.getMediaDownloadProgress(media.getId());
          if (currentMediaDownload >= 0l) mediaDownloadSize -= currentMediaDownload;
          totalLessonSize += mediaDownloadSize;
        }
      }
    }
    return totalLessonSize;
  }

  /**
   * Each path ends in exactly one listener call except when the activity is finishing at the
   * confirmation step, where no dialog appears and the listener is not called.
   */
  public void onRequestDownloadAllLessons(Activity activity, Course course, final ContentManagerDialogListener dialogListener) {
    if (course == null) {
      fireDialogListenerCancel(dialogListener);
      return;
    }

    long downloadSize = getCourseDownloadSize(course.getId());
    // A size of 0 means nothing is missing, so the message is shown and the flow ends as a
    // success.
    if (downloadSize == 0) {
      showNothingToDownloadMessage(activity);
      fireDialogListenerSuccess(dialogListener);
      return;
    }

    boolean success = checkForStorage(downloadSize);
    if (!success) {
      showLowStorageWarning(activity, downloadSize);
      fireDialogListenerCancel(dialogListener);
    } else {
      String downloadSizeStr = Utils.getFileSizeString(downloadSize);
      // The resource string carries a %%downloadSize%% placeholder, replaced with the formatted
      // size, for example "45 MB".
      String msg = activity.getResources().getString(R.string.app_download_downloadLessonsQuery).replace("%%downloadSize%%", downloadSizeStr);

      if (!activity.isFinishing()) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
        builder.setMessage(msg).setTitle(R.string.app_download_downloadLessons)
          .setOnCancelListener(dialogInterface -> {
            fireDialogListenerCancel(dialogListener);
          })
          .setNegativeButton(R.string.app_general_cancel, (dialogInterface, i) -> {
            fireDialogListenerCancel(dialogListener);
          })
          .setPositiveButton(R.string.app_general_download, (dialogInterface, i) -> {
            List<Lesson> lessons = new ArrayList<Lesson>();
            for (Lesson lesson : course.getLessons()) {
              // Both listed types fall through to add; any other lesson type is skipped and not
              // downloaded.
              switch (lesson.getObjectType()) {
                case PyramidLearningLesson:
                case FlexibleTemplate:
                  lessons.add(lesson);
              }
            }
            ZalvoVoApplication.getInstance().getContentManager().downloadAllLessonsAndMediaContent(lessons, course.getId());
            fireDialogListenerSuccess(dialogListener);
          });

        AlertDialog dialog = builder.create();
        dialog.show();
      }
    }
  }
  /**
   * Both fire helpers accept a null listener and then do nothing.
   */
  private void fireDialogListenerSuccess(final ContentManagerDialogListener dialogListener) {
    if (dialogListener != null) dialogListener.onSuccess();
  }
  private void fireDialogListenerCancel(final ContentManagerDialogListener dialogListener) {
    if (dialogListener != null) dialogListener.onCancel();
  }

  /**
   * Deletes every lesson of the course, reading the lesson list from the stored course XML when
   * the in-memory course has none.
   */
  public void onRequestDeleteAllLessons(Context context, Course course) {
    Logging.e(_TAG, "onRequestDeleteAllLessons...");
    List<Lesson> lessons = course.getLessons();
    if (lessons.size() == 0) {
      // ensure lessons exist
      File file = getCourseXmlFile(course.getId());
      if (file.exists()) {
        lessons = LtvXmlParser.getLessonsFromCourseShow(file);
      }
    }
    // Guards against the parser returning null; an empty list still goes through deleteLessons.
    if (lessons != null) {
      Logging.e(_TAG, "... #" + lessons.size());
      deleteLessons(lessons, null);
    }
  }

  /**
   * Bytes available to the app on the data partition, as available blocks times block size.
   */
  public long getFreeStorage() {
    StatFs stats = new StatFs(Environment.getDataDirectory().getAbsolutePath());
    return stats.getAvailableBlocksLong() * stats.getBlockSizeLong();
  }

  /**
   * Shows nothing if the activity is finishing, since a dialog cannot be attached to it.
   */
  public void showNothingToDownloadMessage(Activity activity) {
    if (!activity.isFinishing()) {
      String msg = activity.getResources().getString(R.string.app_download_nothingToDownload);

      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
      builder.setMessage(msg)
        .setNegativeButton(R.string.app_general_cancel, null);

      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }

  public void showLowStorageWarning(Activity activity, long requiredStorage) {
    if (!activity.isFinishing()) {
      String msg = activity.getResources().getString(R.string.app_download_lowSpace);

      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
      builder.setMessage(msg).setTitle(R.string.app_download_lowSpaceTitle)
        .setNegativeButton(R.string.app_general_cancel, null);

      AlertDialog dialog = builder.create();
      dialog.show();
    }
  }

  /**
   * Example: 50 MB required with 140 MB free fails, because 140 is not greater than 50 + 100.
   */
  public boolean checkForStorage(long requiredStorage) {
    return (getFreeStorage() > requiredStorage + MIN_FREE_STORAGE);
  }

  /**
   * Starts the object handler service as an ordinary service; the course overload uses
   * startForegroundService.
   */
  public void updateCourseStructures() {
    Intent intent = new Intent(mContext, ObjectHandlerService.class);
    intent.setAction("UpdateObjectStructure");
    mContext.startService(intent);
  }

  public void updateCourseStructures(String courseId) {
    Intent intent = new Intent(mContext, ObjectHandlerService.class);
    intent.setAction("UpdateObjectStructure");
    intent.putExtra("courseId", courseId);

    ContextCompat.startForegroundService(mContext, intent);
  }

  /**
   * Parses the exercises from the object's cached XML file.
   */
  public ExerciseCollection loadExerciseCollection(String objectId) {
    ExerciseCollection e = LtvXmlParserFObjectExerciseParser.getExerciseCollection(getObjectXmlFile(objectId));
    return e;
  }



  /**
   * An available course reports success at once with empty contents; otherwise the listener is
   * registered with downloadCourse and called after unpacking.
   */
  public void prepareCourseShowInfo(String courseId, String licenseId, ComposeCmsConnectionListener cmsListener) {
    // check if course exists in our content manager
    if (contentIsAvailable(courseId)) {
      if (cmsListener != null) cmsListener.onSuccess(courseId, "");
    } else {
      // download course and trigger content manager callback
      downloadCourse(courseId, licenseId, cmsListener);
    }
  }

  /**
   * Parses a fresh Course from the stored XML on every call; a missing file is recorded as a
   * non-fatal report and null is returned.
   */
  public Course getCourseFromShowInfo(String courseId) {
    File xmlFile = getCourseXmlFile(courseId);
    if (xmlFile.exists()) {

      Course course = LtvXmlParser.getCourseFromCourseShow(xmlFile);
      return course;

    } else {
      // no course - report
      String err = "ZalvoVoContentManager::getCourseFromShowInfo - no course.xml file for Course " + courseId;
      FirebaseCrashlytics.getInstance().recordException(new Exception(err));
      Logging.e(_TAG, err);
    }
    return null;
  }

  /**
   * Same pattern for a lesson's detail structure, read from its object XML.
   */
  public Lesson getPllStructureForDetailView(String objectId) {
    // flexible template structure data for detail view
    File xmlFile = getObjectXmlFile(objectId);
    if (xmlFile.exists()) {

      LtvXmlParserFObjectPll parser = new LtvXmlParserFObjectPll();
      Lesson lesson = parser.getPllStructureForDetailView(xmlFile);
      return lesson;

    } else {
      // no lesson file - report
      String err = "ZalvoVoContentManager::getPllStructureForDetailView - no file for Lesson " + objectId;
      FirebaseCrashlytics.getInstance().recordException(new Exception(err));
      Logging.e(_TAG, err);
    }
    return null;
  }


  /**
   * True only when the course XML, each lesson's object XML and each descendant object's XML are
   * all on disk; the first missing file returns false.
   */
  public boolean courseXmlContentIsDownloaded(String courseId) {
    File file = getCourseXmlFile(courseId);
    if (file == null) return false;
    if (!file.exists())
      return false;

    Course course = LtvXmlParser.getCourseFromCourseShow(file);
    if (course == null) return false;
    for (Lesson lesson : course.getLessons()) {
      File lessonFile = getObjectXmlFile(lesson.getId());

      if (lessonFile == null) return false;
      if (!lessonFile.exists()) return false;

      for (ComposeCmsObject object : lesson.getAllDescendantObjects()) {
        File objectFile = getObjectXmlFile(object.getId());
        if (objectFile == null) return false;
        if (!objectFile.exists()) return false;
      }
    }
    return true;
  }

  /**
   * "course_" is 7 characters and ".xml" is 4, so "course_12.xml" yields "12"; a missing xml
   * folder makes list return null and the result empty.
   */
  public List<String> getDownloadedCourseIds() {
    List<String> ids = new ArrayList<>();

    String[] courseFiles = new File(getOfflineStoragePath(), "xml/").list((dir, name) -> name.startsWith("course_") && name.endsWith(".xml"));
    if (courseFiles != null) {
      for (String filename : courseFiles) {
        String objectId = filename.substring(7, filename.length() - 4);
        ids.add(objectId);
      }
    }
    return ids;
  }

  /**
   * Packing lists live in the content root, so "lesson_9.pak" there yields "9".
   */
  public List<String> getDownloadedLessonIds() {
    List<String> ids = new ArrayList<>();
    String[] lessonPacFiles = getOfflineStoragePath().list((dir, name) -> name.startsWith("lesson_") && name.endsWith(".pak"));
    if (lessonPacFiles != null) {
      for (String filename : lessonPacFiles) {
        String objectId = filename.substring(7, filename.length() - 4);
        ids.add(objectId);
      }
    }
    return ids;
  }

  /*
    Double check to make sure all objects which should be present
    are still present.
   */
  public void validateStoredObjects() {
    // For each object's pac file, check what files should be available.
    Logging.d(_TAG, "Validating Stored Objects:");
    // Only logs and reports files that packing lists name but that are missing; no state or file
    // is changed.
    List<String> courses = getDownloadedCourseIds();

    Logging.d(_TAG, "  Have courses:");
    for (String course : courses) {
      Logging.d(_TAG, "    " + course);
    }

    List<String> lessonIds = getDownloadedLessonIds();
    Logging.d(_TAG, "  Have lessons:");
    for (String lessonId : lessonIds) {
      File testExists = new File(getOfflineStoragePath(), getPackingListFilename(lessonId));
      if (testExists.exists()) {
        List<String> pakFiles = getPackingListFiles(lessonId);
        Logging.d(_TAG, "    " + lessonId + " has pak file with " + pakFiles.size());

        // Each listed path is relative to the content root, as written by unzipWholeContainer.
        for (String filename : pakFiles) {
          // check file exists
          File objectFile = new File(getOfflineStoragePath(), filename);
          if (! objectFile.exists()) {
            Logging.e(_TAG, "       " + lessonId + "  - MISSING FILE - " + filename);
            FirebaseCrashlytics.getInstance().recordException(new Exception("ContentManager validation error for lesson: " + lessonId + "  - MISSING FILE - " + filename));
          }
        }
      } else {
        Logging.d(_TAG, "    " + lessonId + " NO PAK FILE!");
      }
    }
  }

  /**
   * A null course does nothing and the listener is not called.
   */
  public void downloadMissingCourse(Activity activity, Course course, ComposeCmsConnectionListener listener) {
    if (course != null) {
      List<Course> courses =  new ArrayList<Course>();
      courses.add(course);
      downloadMissingCourses(activity, courses, listener);
    }
  }

  /**
   * Picks the approved courses to fetch by state: 0, 4 and 7 are fetched, 2 and 3 are skipped, and
   * any other value is fetched only if its XML is missing or older than the server copy.
   */
  public void downloadMissingCourses(Activity activity, List<Course> courses, ComposeCmsConnectionListener listener) {
    List<Course> coursesToDownload = new ArrayList<Course>();
    for (Course course : courses) {
      if (course == null) continue;
      if (!course.isApprovedForMobile())
        continue;
      int contentState = getContentState(course.getId());

      switch (contentState) {
        case 0:
          Logging.d(_TAG, "downloadMissingCourses: Course " + course.getId() + " Is Missing");
          coursesToDownload.add(course);
          break;
        case 3:
        case 2:
          Logging.d(_TAG, "downloadMissingCourses: Course " + course.getId() + " is already downloading or unpacking");
          break;
        case 4:
          Logging.d(_TAG, "downloadMissingCourses: Course " + course.getId() + " Has Error");
          coursesToDownload.add(course);
          break;
        case 7:
          Logging.d(_TAG, "downloadMissingCourses: Course " + course.getId() + " Has Update");
          coursesToDownload.add(course);
          break;
        default:
          // ensure file exists
          File xmlFile = getCourseXmlFile(course.getId());
          if (!xmlFile.exists()) {
            Logging.d(_TAG, "downloadMissingCourses: Course " + course.getId() + " is missing file");
            coursesToDownload.add(course);
          } else {

            // check if there's a newer version on the server
            long serverLastChanged = course.getLastChangedUtcMs();
            long localLastChanged = xmlFile.lastModified();

            // Example: a server change time of 1,000,000 ms against a file modified at 900,000 ms
            // queues the course.
            if (serverLastChanged > localLastChanged) {
              Logging.d(_TAG, "downloadMissingCourses: Course " + course.getId() + " is older than server copy (l:" + localLastChanged + " vs s:" + serverLastChanged + ", diff:" + (serverLastChanged - localLastChanged));
              coursesToDownload.add(course);
            }
          }
      }
    }
    // An empty list makes downloadCourses report success at once.
    downloadCourses(coursesToDownload, listener);
  }

  /**
   * Receives the outcome of the download-all dialog flow.
   */
  public interface ContentManagerDialogListener {
    void onSuccess();
    void onCancel();
  }

  /**
   * Deletes the packaged files of the given lessons, keeping any file that another downloaded
   * lesson's packing list also names; args are the id list, then the completion Runnable.
   */
  private class DeleteLessonsContentTask extends AsyncTask<Object, Void, Boolean> {
    List<String> mLessonIds;
    Runnable mCompletionRunnable;

    @Override
    protected Boolean doInBackground(Object... args) {
      mLessonIds = (List<String>) args[0];
      mCompletionRunnable = (Runnable) args[1];

      Logging.e(_TAG, "DeleteLessonsContentTask...");

      // Perform actions on our background thread
      Set<String> fileList = new HashSet<String>();

      // get a list of all files we want to keep
      for (String objectId : getDownloadedLessonIds()) {
        boolean isDeleted = false;
        for (String deletedObjectId : mLessonIds) {
          if (objectId.equals(deletedObjectId)) {
            isDeleted = true;
            break;
          }
        }
        if (!isDeleted) {
          List<String> pakFileList = getPackingListFiles(objectId);
          fileList.addAll(pakFileList);
        }
      }

      // Delete the lesson and anything which isn't used by another lesson
      for (String lessonId : mLessonIds) {
        String packingFilename = getPackingListFilename(lessonId);

        // get a list of all files belonging to the lesson
        for (String currentFile : getPackingListFiles(lessonId)) {
          if (!fileList.contains(currentFile)) {
            // Reference counts are not consulted here; whether a file is shared is decided only
            // from the packing lists.
            deleteContentFile(currentFile);
          }
        }

        // The packing list is removed last, after the files it names, so getDownloadedLessonIds no
        // longer reports the lesson.
        File packingFile = new File(getOfflineStoragePath(), packingFilename);
        try {
          packingFile.delete();
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
          e.printStackTrace();
        }
      }

      return true;
    }

    /**
     * Runs on the main thread, so the completion Runnable can touch UI state.
     */
    @Override
    protected void onPostExecute(Boolean result) {
      if (mCompletionRunnable != null) mCompletionRunnable.run();
    }
  }

  /**
   * Unzips a downloaded course container into the content root without a packing list, deletes the
   * container, re-reads the lessons and starts a structure update for the course.
   */
  private class UnpackCourseContentTask extends AsyncTask<String, Void, Boolean> {

    String mFilename;
    List<Lesson> mLessons;
    String mObjectId;

    @Override
    protected Boolean doInBackground(String... args) {
      mFilename = args[0];
      mObjectId = mUnpackQueue.get(mFilename);
      boolean unpackSuccess = unzipWholeContainer(mFilename, getOfflineStoragePath(), null);
      if (unpackSuccess) {
        // The container is deleted only after a successful unzip; on failure it stays in place.
        new File(mFilename).delete();
        mObjectId = mUnpackQueue.get(mFilename);

        Document courseDoc = getCourseXml(mObjectId);
        mLessons = LtvXmlParser.getLessonsFromCourseShow(getCourseXmlFile(mObjectId));

        // Update the course structure through the object handler service
        updateCourseStructures(mObjectId);
      }
      return unpackSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      if (result) {
        // remove returns the course id and drops the queue entry on both outcomes.
        ZalvoVoContentManager.this.onContentUnpacked(mUnpackQueue.remove(mFilename));
        Course course = ZalvoVoContentManager.this.getCourseFromShowInfo(mObjectId);
        if (course != null) {
          course.setLessons(mLessons);
          course.setDownloadState(ComposeCmsObject.DLSTATE_AVAILABLE);
        }
        setContentState(mObjectId, 1);
      } else {
        ZalvoVoContentManager.this.onContentUnpackFailure(mUnpackQueue.remove(mFilename));
        setContentState(mObjectId, 4);
      }
    }

  }

  /**
   * Unzips a lesson container into the content root, writing its packing list, then deletes the
   * container; args are the filename, packing-list name, and optionally the course and lesson ids.
   */
  private class UnpackLessonContentTask extends AsyncTask<String, Void, Boolean> {

    String mFilename;
    String mPackingListFilename;
    String mCourseId;
    String mLessonId;
    List<Lesson> mLessons;
    String mObjectId;

    @Override
    protected Boolean doInBackground(String... args) {
      mFilename = args[0];
      mPackingListFilename = args[1];
      // course and lesson ids are only passed by some callers
      mCourseId = args.length > 2 ? args[2] : null;
      mLessonId = args.length > 3 ? args[3] : null;
      // The packing list is written during the unzip, so a lesson whose unpack fails partway can
      // still leave a partial list in place.
      boolean unpackSuccess = unzipWholeContainer(mFilename, getOfflineStoragePath(), mPackingListFilename);
      if (unpackSuccess) {
        try {
          new File(mFilename).delete();
          mObjectId = mUnpackQueue.get(mFilename);
        } catch (Exception e) {
          FirebaseCrashlytics.getInstance().recordException(e);
          e.printStackTrace();
        }
      }
      return unpackSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
      // The outcome reaches the caller through onContentUnpacked or onContentUnpackFailure, which
      // also set the lesson state to 1 or 4.
      if (result) {
        ZalvoVoContentManager.this.onContentUnpacked(mUnpackQueue.remove(mFilename));
      } else {
        ZalvoVoContentManager.this.onContentUnpackFailure(mUnpackQueue.remove(mFilename));
      }
    }

  }
}
