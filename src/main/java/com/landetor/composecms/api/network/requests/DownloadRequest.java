package com.landetor.composecms.api.network.requests;

import android.app.DownloadManager;
import android.net.Uri;

import com.landetor.composecms.api.network.ComposeCmsConnectionListener;
import com.zalvovo.apps.android.ZalvoVoApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A file that Android's DownloadManager fetches (course and lesson containers, media). The file
 * lands in the app's external downloads folder; the connection copies it to targetDir/targetFile
 * when it is complete. The id is the target file's name without its extension, which is the
 * object or media id that download progress is kept under.
 */
public class DownloadRequest extends ComposeCmsRequest {
    private final boolean mIsMedia;
    private final String mTargetDir;
    private final String mTargetFile;
    private final boolean mRequiresSession;
    private final boolean mRequiresLogin;
    private long mReference;

    public DownloadRequest(String url, boolean isMedia, String targetDir, String targetFile, boolean requiresSession,
                           boolean requiresLogin, ComposeCmsConnectionListener listener) {
        super(new ComposeRequestParams(ComposeRequestParams.METHOD_GET, idOf(targetFile), url, new HashMap<String, String>(), new HashMap<String, String>(), null, null));
        mIsMedia = isMedia;
        mTargetDir = targetDir;
        mTargetFile = targetFile;
        mRequiresSession = requiresSession;
        mRequiresLogin = requiresLogin;
        mCmsListener = listener;
    }

    private static String idOf(String targetFile) {
        int dot = targetFile.lastIndexOf('.');
        return dot > 0 ? targetFile.substring(0, dot) : targetFile;
    }

    public boolean isMedia() {
        return mIsMedia;
    }

    public String getTargetFilepath() {
        return new File(mTargetDir, mTargetFile).getAbsolutePath();
    }

    public long getReference() {
        return mReference;
    }

    public void setReference(long reference) {
        mReference = reference;
    }

    /**
     * Built at submission, so it carries the parameters and headers the connection added then.
     */
    public DownloadManager.Request getDownloadManagerRequest() {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(getUrl()));
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            request.addRequestHeader(header.getKey(), header.getValue());
        }
        request.setDestinationInExternalFilesDir(ZalvoVoApplication.getInstance(), "downloads", mTargetFile);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        return request;
    }

    @Override
    public boolean requiresSession() {
        return mRequiresSession;
    }

    @Override
    public boolean requiresLogin() {
        return mRequiresLogin;
    }

    @Override
    public boolean isFatalError() {
        return false;
    }
}
