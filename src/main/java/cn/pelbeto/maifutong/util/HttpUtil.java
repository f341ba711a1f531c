package cn.pelbeto.maifutong.util;

import java.io.File;
import java.net.URLConnection;
import java.util.List;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * File upload for the H5 photo/video bridge.
 */
public class HttpUtil {

    private static final HttpUtil INSTANCE = new HttpUtil();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpUtil getInstance() {
        return INSTANCE;
    }

    /**
     * POSTs the files as multipart/form-data, each one as a part "file", with the token in header
     * "authentication"; the callback gets the response on OkHttp's thread.
     */
    public void upLoadFiles(List<String> paths, String url, String token, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (String path : paths) {
            File file = new File(path);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            body.addFormDataPart("file", file.getName(), RequestBody.create(mediaType, file));
        }
        Request request = new Request.Builder()
                .url(url)
                .header("authentication", token)
                .post(body.build())
                .build();
        client.newCall(request).enqueue(callback);
    }
}
