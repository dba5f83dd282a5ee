/*
 * Gives Weex JavaScript one HTTP entry point: request parses a JSON options string, builds OkHttp
 * headers and dispatches on the lowercased "method" field to a GET, POST, PUT, DELETE or download
 * helper, using GET when the field is absent. Every helper enqueues an asynchronous call on one
 * static, lazily created OkHttpClient shared by all module instances. A transport failure reaches
 * the error callback as a fixed errorCode JSON string. The User-Agent is computed on first use and
 * cached in a static field.
 */
package com.cyvivan.electrombile.Weex.Module;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class WXHttpModule extends WXModule {
    /**
     * Cache for makeUserAgent; an empty value means it has not been computed yet.
     */
    private static String userAgent = "";
    /**
     * Shared by every instance of the module and created only through getClient.
     */
    private static OkHttpClient client = null;

    /**
     * These are compared against the lowercased "method" option, so callers may send any letter
     * case.
     */
    final String kHttpMethodGet = "get";
    final String kHttpMethodPost = "post";
    final String kHttpMethodPut = "put";
    final String kHttpMethodDelete = "delete";
    final String kHttpMethodDownLoad = "download";

    /**
     * The client is built on first use under the class lock. The second null check stops two
     * threads that both saw null from each building a client.
     */
    private OkHttpClient getClient() {
        if (client == null) {
            synchronized (WXHttpModule.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }

    private void httpDeleteWithUrl(String url, Headers headers, String params, final JSCallback successBack, final JSCallback errorBack) {
        // The body is the "data" object's JSON text, sent with a JSON UTF-8 content type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        Request request = new Request.Builder().url(url).headers(headers).delete(body).build();

        // Any HTTP status counts as success here. A 404 or 500 body still goes to successBack, and
        // only a transport-level IOException reaches errorBack.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 在子线程中
                if (errorBack != null) {
                    // The same fixed error JSON is sent for every failure, and the exception
                    // detail is not passed to JS.
                    errorBack.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (successBack != null) {
                    successBack.invoke(response.body().string());
                }
            }
        });
    }

    private void httpGetWithUrl(String url, Headers headers, String params, final JSCallback successBack, final JSCallback errorBack) {
        // The existing query decides whether formatQuery starts with "&" or "?".
        boolean isContainMark = (url.contains("?") == true);
        if (params != null) {
            url = url + formatQuery(params, isContainMark == true);
        }
        // No method is set, so the builder sends a GET with no body.
        Request q = new Request.Builder().url(url).headers(headers).build();

        getClient().newCall(q).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 在子线程中
                if (errorBack != null) {
                    errorBack.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (successBack != null) {
                    successBack.invoke(response.body().string());
                }
            }
        });
    }

    /**
     * Starts with "?" or "&", appends "key=value&" for each key and then drops the last character.
     * For example, {"a":1,"b":"x"} with isMark false gives "?a=1&b=x&", which becomes "?a=1&b=x".
     * When params is empty or not valid JSON, only the lead character is in the buffer, so "" is
     * returned and the URL is left unchanged.
     */
    private String formatQuery(String params, boolean isMark) {
        StringBuilder buffer = new StringBuilder((isMark ? "&" : "?"));
        if (TextUtils.isEmpty(params) == false) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    final String key = (String) it.next();
                    buffer.append(key);
                    buffer.append("=");
                    // A nested object or array value is appended as its JSON text.
                    buffer.append(jsonObject.get(key));
                    buffer.append("&");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Drops either the trailing "&" or, when nothing was appended, the lone lead character.
        return buffer.substring(0, buffer.length() - 1);
    }

    private void httpPostWithUrl(String url, Headers headers, String params, final JSCallback successBack, final JSCallback errorBack) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        // Built the same way as DELETE and PUT: the JSON body and the caller's headers.
        Request request = new Request.Builder().url(url).headers(headers).post(body).build();

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 在子线程中
                e.printStackTrace();
                // POST is the only helper that also logs the failure's stack trace before
                // answering JS.
                if (errorBack != null) {
                    errorBack.invoke("{\"errorCode\":\"-1009\"}");
                }

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (successBack != null) {
                    successBack.invoke(response.body().string());
                }
            }
        });
    }

    private void httpPutWithUrl(String url, Headers headers, String params, final JSCallback successBack, final JSCallback errorBack) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        // The body is sent with PUT semantics; otherwise this is the same as the DELETE and POST
        // helpers.
        Request request = new Request.Builder().url(url).headers(headers).put(body).build();

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 在子线程中
                if (errorBack != null) {
                    errorBack.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (successBack != null) {
                    successBack.invoke(response.body().string());
                }
            }
        });
    }

    /**
     * Issues a plain GET without the module's headers or User-Agent and saves the body under the
     * external storage root as name. On success the JS callback receives the saved path.
     */
    public void downloadFile(String url, final String name, final JSCallback callback, final JSCallback errorCallBack) {
        Request request = new Request.Builder().url(url).build();

        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (errorCallBack != null) {
                    errorCallBack.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A non-success status, or a file the private downloadFile could not save, answers
                // errorCallBack. The response is closed either way.
                if (response.isSuccessful() && downloadFile(response, Environment.getExternalStorageDirectory().getAbsolutePath(), name)) {
                    // Reports the absolute saved path as {"url":"<root>/<name>"}.
                    callback.invoke("{\"url\":\"" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + "\"}");
                } else if (errorCallBack != null) {
                    errorCallBack.invoke("{\"errorCode\":\"-1009\"}");
                }
                response.close();
            }
        });
    }

    /**
     * Streams the body into path/name in 2048-byte chunks. It returns true only after a full write
     * and flush, and false after any exception, which is logged.
     */
    private boolean downloadFile(Response response, String path, String name) {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            File base = new File(path);
            File file = new File(base, name);
            // Keeps the target inside base. A name such as "../x" resolves outside base and is
            // refused. An empty name resolves to base itself and fails the prefix check because of
            // the appended separator.
            if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + name);
            }
            // A name with subdirectories that do not exist makes this throw, and the method
            // returns false.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // A failure while closing is only logged and does not change the value already chosen
            // for return.
            try {
                if (is != null)
                    is.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取运行环境uagent信息
     */
    private static String makeUserAgent() {
        // Once a non-empty value is cached it is reused, so the WebView lookup and escaping run
        // only once per process.
        String fullUserAgent = userAgent;

        if (!TextUtils.isEmpty(fullUserAgent)) {
            return fullUserAgent;
        }

        // On API 17 and later the WebView default agent is used, with the "http.agent" system
        // property as a fallback if that throws. Older versions use the property directly.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                fullUserAgent = WebSettings.getDefaultUserAgent(App.getContext());
            } catch (Exception ignore) {
                fullUserAgent = System.getProperty("http.agent");
            }
        } else {
            fullUserAgent = System.getProperty("http.agent");
        }

        // 非可打印ASCII字符转义为\\uXXXX
        StringBuffer sb = new StringBuffer();
        for (int i = 0, length = fullUserAgent.length(); i < length; i++) {
            char c = fullUserAgent.charAt(i);
            if ((c > 31 && c < 127)) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        fullUserAgent = sb.toString();
        userAgent = fullUserAgent;

        return fullUserAgent;
    }

    /**
     * 支持get,post,put,delete,download请求 RequestBody 字符串
     */
    @JSMethod
    public void request(String options, final JSCallback successBack, final JSCallback errorBack) {
        String urlString = "";
        String jsonStr = null;
        String fullUserAgent = null;
        Headers headers = null;
        try {
            JSONObject optionsJson = new JSONObject(options);
            // The default headers hold only the User-Agent. A "header" option replaces them below.
            headers = new Headers.Builder().add("User-Agent", makeUserAgent()).build();
            // "url" is required. A missing url, or a "data" value that is not an object, throws
            // JSONException, and then neither callback fires.
            urlString = optionsJson.getString("url");
            if (optionsJson.has("data")) {
                jsonStr = optionsJson.getJSONObject("data").toString();
            }

            // Caller header values are read with getString, so numbers become text. The computed
            // User-Agent is added only when the caller gave none or gave an empty one.
            if (optionsJson.has("header")) {
                JSONObject headerMap = optionsJson.getJSONObject("header");
                Headers.Builder builder = new Headers.Builder();
                Iterator it = headerMap.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = headerMap.getString(key);
                    builder.add(key, value);
                }
                fullUserAgent = builder.get("User-Agent");
                if (TextUtils.isEmpty(fullUserAgent) == true) {
                    builder.add("User-Agent", makeUserAgent());
                    headers = builder.build();
                } else {
                    headers = builder.build();
                }
            }

            if (optionsJson.has("method")) {
                String method = optionsJson.getString("method");
                // For example, "POST" matches kHttpMethodPost. A method that matches no constant
                // sends nothing and invokes no callback.
                method = method.toLowerCase();
                System.out.println();
                if (kHttpMethodGet.equals(method)) {
                    System.out.println("get请求：URL=" + urlString);
                    httpGetWithUrl(urlString, headers, jsonStr, successBack, errorBack);
                } else if (kHttpMethodPost.equals(method)) {
                    System.out.println("post请求：URL=" + urlString);
                    httpPostWithUrl(urlString, headers, jsonStr, successBack, errorBack);
                } else if (kHttpMethodDelete.equals(method)) {
                    httpDeleteWithUrl(urlString, headers, jsonStr, successBack, errorBack);
                } else if (kHttpMethodPut.equals(method)) {
                    httpPutWithUrl(urlString, headers, jsonStr, successBack, errorBack);
                } else if (kHttpMethodDownLoad.equals(method)) {
                    // A download needs data.name. The built headers and the data JSON are not used
                    // for it.
                    String name = optionsJson.getJSONObject("data").getString("name");
                    downloadFile(urlString, name, successBack, errorBack);
                }
            } else {
                // Without a "method" field the request is a GET, with "data" turned into query
                // parameters.
                httpGetWithUrl(urlString, headers, jsonStr, successBack, errorBack);
            }
        } catch (JSONException e) {
            // Any JSONException in parsing ends the request here without calling either callback.
            e.printStackTrace();
        }
    }

}
