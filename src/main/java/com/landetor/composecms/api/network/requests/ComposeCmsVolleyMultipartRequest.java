package com.landetor.composecms.api.network.requests;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * A POST whose body is multipart/form-data: one part per post parameter, then the data as a file
 * part named "file".
 */
public class ComposeCmsVolleyMultipartRequest extends ComposeCmsVolleyRequest {
    private final String mBoundary = "composecms-" + UUID.randomUUID();
    private final String mFileName;
    private final byte[] mData;

    public ComposeCmsVolleyMultipartRequest(ComposeRequestParams params, String fileName, byte[] data) {
        super(params);
        mFileName = fileName == null || fileName.isEmpty() ? "upload" : fileName;
        mData = data;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            if (mPostParams != null) {
                for (Map.Entry<String, String> entry : mPostParams.entrySet()) {
                    out.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
            }
            out.write(("--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + mFileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            if (mData != null) {
                out.write(mData);
            }
            out.write(("\r\n--" + mBoundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }
}
