/*
 * Reads the whole file into memory and sends it as the payload of one request, with file-name and
 * public headers, through LWP.send. A read error fails at once with BAD_REQUEST. An OK response
 * reports full progress and then success with the first value of each response header. Any other
 * status fails with its code and reason.
 */
package com.selrovel.protocol.upload;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.ResultListener;
import com.selrovel.protocol.attribute.ConnectionKeys;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.CoreResponse;
import com.selrovel.protocol.core.LwpRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads a file over the long connection to UPLOAD_URI; the server answers with the stored
 * file's location in the "up-uri" header.
 */
public class UploadClient {
    public static final String UPLOAD_URI = "/r/LwpLog/upload";

    public interface UploadClientListener {
        void onSuccess(Map<String, String> params);

        void onFailure(UploadRequest request, UploadResult.Failure failure);

        void onProgress(UploadRequest request, int current, int total);
    }

    /**
     * @param authed   unused: the connection holds uploads back until it is authed
     * @param wifiOnly when true the request is cancelled unless the network is Wi-Fi
     */
    public static void upload(boolean authed, final UploadRequest request,
                              final UploadClientListener listener, boolean wifiOnly) {
        final byte[] content;
        File file = new File(request.getFilePath());
        try {
            content = read(file);
        } catch (IOException e) {
            // A missing or unreadable file never reaches the network; the failure carries the
            // exception text as its reason.
            listener.onFailure(request, new UploadResult.Failure(Constants.Status.BAD_REQUEST.code, e.toString()));
            return;
        }
        LwpRequest lwpRequest = LwpRequest.create(UPLOAD_URI);
        lwpRequest.header("file-name", file.getName());
        lwpRequest.header("public", String.valueOf(request.isPublic()));
        if (wifiOnly) {
            lwpRequest.attr(ConnectionKeys.WIFI_ONLY).set(true);
        }
        lwpRequest.setPayload(content);
        LWP.send(lwpRequest, new ResultListener<CoreResponse>() {
            @Override
            public void onResult(CoreResponse response) {
                if (response.status() == Constants.Status.OK) {
                    // Progress is reported only here, with current equal to total, e.g. 2048 of
                    // 2048 bytes.
                    listener.onProgress(request, content.length, content.length);
                    Map<String, String> params = new HashMap<String, String>();
                    for (Map.Entry<String, List<String>> e : response.getHeaders().entrySet()) {
                        // Headers with several values collapse to their first; an empty list is
                        // skipped instead of being mapped to null.
                        if (!e.getValue().isEmpty()) {
                            params.put(e.getKey(), e.getValue().get(0));
                        }
                    }
                    listener.onSuccess(params);
                } else {
                    listener.onFailure(request, new UploadResult.Failure(response.getStatusCode(), response.status().reason));
                }
            }
        });
    }

    static byte[] read(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // Sized from the file's length when reading starts; if the stream ends early, reading
            // stops and the rest of the array stays zero.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int r = in.read(data, off, data.length - off);
                if (r < 0) {
                    break;
                }
                off += r;
            }
            return data;
        } finally {
            // Closed in finally so the stream is released even when read throws.
            in.close();
        }
    }
}
