package com.dorsario.lock.upload;

import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.component.bean.ApiResponse;
import com.dorsario.lock.http.interceptor.RequestHeaderInterceptor;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.network.service.UploadBean;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;

/**
 * Uploads a file as a multipart form ("file" part plus any extra fields) with the API's request
 * headers. The request runs when the returned Observable is subscribed.
 */
public final class FileUploader {
    /**
     * Where {@link #upload(File, MediaType)} sends a file; the reply's Data holds FileKey and
     * FileUrl.
     */
    public static final String UPLOAD_PATH = "/File/Upload";

    private FileUploader() {
    }

    /**
     * Posts file to url and emits the raw response, whatever its status; the caller parses the
     * body.
     */
    public static Observable<Response> upload(String url, File file, MediaType type, Map<String, String> params) {
        return Observable.fromCallable(() -> {
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            builder.addFormDataPart("file", file.getName(), RequestBody.create(type, file));
            OkHttpClient client = HttpClientFactory.getDefaultClient().clone();
            client.setWriteTimeout(3, TimeUnit.MINUTES);
            client.networkInterceptors().add(new RequestHeaderInterceptor());
            Request request = new Request.Builder().url(url).post(builder.build()).build();
            return client.newCall(request).execute();
        });
    }

    /**
     * Uploads file to the API's upload path and emits the stored file's key and URL. A reply
     * that is not a success is an error.
     */
    public static Observable<UploadBean> upload(File file, MediaType type) {
        return upload(ApiClient.API_BASE_URL + UPLOAD_PATH, file, type, null).map(response -> {
            try (Reader reader = response.body().charStream()) {
                ApiResponse<UploadBean> result = GsonHolder.getDefault().fromJson(reader,
                        new TypeToken<ApiResponse<UploadBean>>() { }.getType());
                if (result == null || !result.isSuccess() || result.data == null) {
                    throw new IOException("upload failed: " + (result == null ? response.code() : result.message));
                }
                return result.data;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        });
    }
}
