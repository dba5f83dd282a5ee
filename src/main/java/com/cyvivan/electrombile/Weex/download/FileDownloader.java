package com.cyvivan.electrombile.Weex.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking download of a URL into a file; call it off the main thread.
 */
public class FileDownloader {

    public interface DownloadCallback {
        void onDownloadResult(Boolean result, IOException e);
    }

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Answers true once the whole body is saved at path; on a failed status or an I/O error it
     * answers false and leaves no partial file.
     */
    public static void download(String url, String path, DownloadCallback callback) {
        File file = new File(path);
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            }
            callback.onDownloadResult(true, null);
        } catch (IOException e) {
            file.delete();
            callback.onDownloadResult(false, e);
        }
    }
}
