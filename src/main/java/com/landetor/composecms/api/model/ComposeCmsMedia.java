/*
 * Serializable model of a video or audio item keyed by a string id, holding its type, duration,
 * download size and download state, with JSON export and a minutes:seconds formatter.
 */
package com.landetor.composecms.api.model;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ComposeCmsMedia implements Serializable {

    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    /**
     * Download states are plain ints, and setDownloadState does not check that a value is one of
     * these.
     */
    public static final int DLSTATE_MISSING = 0;
    public static final int DLSTATE_AVAILABLE = 1;
    public static final int DLSTATE_DOWNLOADING = 2;
    public static final int DLSTATE_UNPACKING = 3;
    public static final int DLSTATE_ERROR = 4;
    public static final int DLSTATE_EXPIRED = 5;
    public static final int DLSTATE_QUEUED = 6;

    public ComposeCmsMedia(String id) {
        mId = id;
        mType = TYPE_VIDEO;
        mDuration = 0;
        mDownloadState = DLSTATE_MISSING;
        mDownloadSize = 0;
    }

    public ComposeCmsMedia(String id, int type) {
        mId = id;
        mType = type;
        mDownloadState = DLSTATE_MISSING;
        mDownloadSize = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ComposeCmsMedia)) return false;

        ComposeCmsMedia media = (ComposeCmsMedia) o;

        if (mType != media.mType) return false;
        if (mId == null && media.mId == null) return true;
        if (mId == null || media.mId == null) return false;

        return media.mId.equals(mId);
    }

    public String getId() { return mId; }
    public void setId(String id) { mId = id; }

    public int getType() { return mType; }
    public void setType(int type) { mType = type; }
    public boolean isVideo() { return mType==TYPE_VIDEO; }
    public boolean isAudio() { return mType==TYPE_AUDIO; }

    public int getDownloadState() { return mDownloadState; }
    public void setDownloadState(int state) { mDownloadState = state; }

    public long getDownloadSize() { return mDownloadSize; }
    /**
     * The size is taken and stored as an int, even though the getter returns a long.
     */
    public void setDownloadSize(int size) { mDownloadSize = size; }


    public int getDuration() { return mDuration; }
    public void setDuration(int dur) { mDuration = dur;}

    /**
     * time is in milliseconds, and minutes never roll over into hours. For 125000, minutes is 2
     * and seconds is (125000 - 120000) / 1000 = 5, giving "02:05"; 3900000 gives "65:00".
     */
    public static String getDurationMinString(long time) {
        int minutes = (int) (time / (60 * 1000));
        int seconds = (int) ((time - (minutes * 60 * 1000)) / 1000) % 60;
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }

    /**
     * Writes a version-1 record tagged with the simple class name; the download state is left out.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("class", this.getClass().getSimpleName());
            obj.put("version", 1);
            obj.put("id", mId);
            obj.put("mediaType", mType);
            obj.put("downloadSize", mDownloadSize);
            obj.put("duration", mDuration);
        } catch (JSONException e) {
        }
        return obj;
    }

    protected String mId;
    protected int mType;
    protected int mDownloadState;
    protected int mDownloadSize;
    protected int mDuration;
}
