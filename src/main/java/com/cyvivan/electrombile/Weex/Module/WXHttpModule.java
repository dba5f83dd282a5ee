package com.cyvivan.electrombile.Weex.Module;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.taobao.weex.a.b;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.cyvivan.electrombile.application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import okhttp3.aa;
import okhttp3.ab;
import okhttp3.e;
import okhttp3.f;
import okhttp3.r;
import okhttp3.u;
import okhttp3.w;
import okhttp3.z;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weex module behind request(). Bodies go to JS as strings. Transport failures go to errorBack as
 * the fixed JSON {"errorCode":"-1009"}.
 */
public class WXHttpModule extends WXModule {
    private static String userAgent = "";
    private static w client = null;

    final String kHttpMethodGet = "get";
    final String kHttpMethodPost = "post";
    final String kHttpMethodPut = "put";
    final String kHttpMethodDelete = "delete";
    final String kHttpMethodDownLoad = "download";

    /**
     * One client shared by all instances; the class lock keeps two threads from each building one.
     */
    private w getClient() {
        if (client == null) {
            synchronized (WXHttpModule.class) {
                if (client == null) {
                    client = new w();
                }
            }
        }
        return client;
    }

    private void httpDeleteWithUrl(String url, r headers, String params, final JSCallback successBack, final JSCallback errorBack) {
        // Same JSON body as post and put; only the builder call differs.
        aa body = aa.a(u.a("application/json; charset=utf-8"), params);
        z request = new z.a().a(url).a(headers).b(body).d();

        getClient().a(request).a(new f() {
            @Override
            public void onFailure(e call, IOException e) {
                // 在子线程中
                if (errorBack != null) {
                    // Every IOException maps to the same fixed code.
                    errorBack.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(e call, ab response) throws IOException {
                if (successBack != null) {
                    // onResponse runs for any HTTP status, so error statuses also land in
                    // successBack.
                    successBack.invoke(response.g().string());
                }
            }
        });
    }

    private void httpGetWithUrl(String url, r headers, String params, final JSCallback successBack, final JSCallback errorBack) {
        // Picks "&" when the URL already carries a query, else "?".
        boolean isContainMark = (url.contains("?") == true);
        // Null params leaves the URL untouched. Key order follows JSONObject iteration.
        if (params != null) {
            url = url + formatQuery(params, isContainMark == true);
        }
        z q = new z.a().a(url).a(headers).d();

        getClient().a(q).a(new f() {
            @Override
            public void onFailure(e call, IOException e) {
                // 在子线程中
                if (errorBack != null) {
                    errorBack.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(e call, ab response) throws IOException {
                if (successBack != null) {
                    successBack.invoke(response.g().string());
                }
            }
        });
    }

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
                    buffer.append(jsonObject.get(key));
                    buffer.append("&");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Drops the trailing "&" after the last pair, or the lone separator when nothing was
        // added. Example: {"a":1} gives "?a=1", while "{}" or invalid JSON gives "".
        return buffer.substring(0, buffer.length() - 1);
    }

    private void httpPostWithUrl(String url, r headers, String params, final JSCallback successBack, final JSCallback errorBack) {
        aa body = aa.a(u.a("application/json; charset=utf-8"), params);
        z request = new z.a().a(url).a(headers).a(body).d();

        getClient().a(request).a(new f() {
            @Override
            public void onFailure(e call, IOException e) {
                // 在子线程中
                e.printStackTrace();
                if (errorBack != null) {
                    errorBack.invoke("{\"errorCode\":\"-1009\"}");
                }

            }

            @Override
            public void onResponse(e call, ab response) throws IOException {
                if (successBack != null) {
                    successBack.invoke(response.g().string());
                }
            }
        });
    }

    private void httpPutWithUrl(String url, r headers, String params, final JSCallback successBack, final JSCallback errorBack) {
        aa body = aa.a(u.a("application/json; charset=utf-8"), params);
        z request = new z.a().a(url).a(headers).c(body).d();

        getClient().a(request).a(new f() {
            @Override
            public void onFailure(e call, IOException e) {
                // 在子线程中
                if (errorBack != null) {
                    errorBack.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(e call, ab response) throws IOException {
                if (successBack != null) {
                    successBack.invoke(response.g().string());
                }
            }
        });
    }

    public void downloadFile(String url, final String name, final JSCallback callback, final JSCallback errorCallBack) {
        z request = new z.a().a(url).d();

        getClient().a(request).a(new f() {
            @Override
            public void onFailure(e call, IOException e) {
                if (errorCallBack != null) {
                    errorCallBack.invoke("{\"errorCode\":\"-1009\"}");
                }
            }

            @Override
            public void onResponse(e call, ab response) {
                // If this check on the response fails, neither callback is invoked.
                if (response.c()) {
                    downloadFile(response, Environment.getExternalStorageDirectory().getAbsolutePath(), name);
                    // Fires even when the private downloadFile caught an error, because that
                    // method logs and swallows every exception.
                    callback.invoke("{\"url\":\"" + Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + name + "\"}");
                }
            }
        });
    }

    private void downloadFile(ab response, String path, String name) {
        InputStream is = null;
        // Each pass writes only the len bytes read, since the last read is usually short.
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            is = response.g().byteStream();
            response.g().contentLength();
            File base = new File(path);
            File file = new File(base, name);
            // Canonical paths catch names that resolve outside base, such as "../x" or
            // "a/../../x". The added separator stops a sibling like "/sdcard2" from passing as
            // inside "/sdcard". The throw is caught below, so nothing is written.
            if (!file.getCanonicalPath().startsWith(base.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + name);
            }
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes both streams on success and on failure.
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
        // Computed once and cached in the static field; an empty cache means not yet computed.
        String fullUserAgent = userAgent;

        if (!TextUtils.isEmpty(fullUserAgent)) {
            return fullUserAgent;
        }

        // getDefaultUserAgent needs API 17. Below that, or if it throws, the http.agent system
        // property is used.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                fullUserAgent = WebSettings.getDefaultUserAgent(App.a());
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
    @b
    public void request(String options, final JSCallback successBack, final JSCallback errorBack) {
        // options needs "url". "data" and "header" must be JSON objects. "method" is
        // case-insensitive and defaults to get. An unknown method sends nothing and calls no
        // callback.
        String urlString = "";
        String jsonStr = null;
        String fullUserAgent = null;
        r headers = null;
        try {
            JSONObject url = new JSONObject(options);
            headers = new r.a().a("User-Agent", makeUserAgent()).a();
            urlString = url.getString("url");
            if (url.has("data")) {
                jsonStr = url.getJSONObject("data").toString();
            }

            if (url.has("header")) {
                JSONObject headerMap = url.getJSONObject("header");
                r.a builder = new r.a();
                Iterator it = headerMap.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    String value = headerMap.getString(key);
                    builder.a(key, value);
                }
                // A non-empty User-Agent from "header" is kept; otherwise the computed one is
                // added.
                fullUserAgent = builder.c("User-Agent");
                if (TextUtils.isEmpty(fullUserAgent) == true) {
                    builder.a("User-Agent", makeUserAgent());
                    headers = builder.a();
                } else {
                    headers = builder.a();
                }
            }

            if (url.has("method")) {
                String method = url.getString("method");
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
                    // Download takes the file name from data.name and sends no custom headers.
                    String name = url.getJSONObject("data").getString("name");
                    downloadFile(urlString, name, successBack, errorBack);
                }
            } else {
                // No method given means GET.
                httpGetWithUrl(urlString, headers, jsonStr, successBack, errorBack);
            }
        } catch (JSONException e) {
            // Malformed options are only logged; neither callback is called.
            e.printStackTrace();
        }
    }

}
