/*
 * Wraps one Volley RequestQueue for JSON GET and POST, plain-string GET and file download, turning
 * each Volley outcome into a listener call. Every failure reaches the listener as a JSONObject
 * whose errMsg comes from the exception's message. A null listener means the outcome is dropped.
 * init must create the queue first; only the four-argument httpPost checks for a null queue, and
 * it then returns without calling the listener. The WithAppid variants read the stored app id and
 * send it as an appid header.
 */
package com.velvabex.gametools.uitls;

import android.app.Application;

import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

public class HTTPUtils {
    /**
     * Replaced by each init call; requests already added stay on the previous queue.
     */
    protected static RequestQueue requestQueue;

    private static String getAppId() {
        return GTStorage.getStorage(StorageKey.APPID, "");
    }

    /**
     * Returns the queue from the last init, or null before init.
     */
    public static synchronized RequestQueue getRequestQueue() {
        return requestQueue;
    }

    /**
     * Writes the response text to directory/filename, replacing any existing file. onSuccess runs
     * only after the write; an IOException, such as a missing directory, goes to onFail with its
     * message.
     */
    private static void saveDownloadedFile(String directory, String filename, DownloadListener listener, String response) {
        try (FileOutputStream fileOutputStream = new FileOutputStream(new File(directory, filename))) {
            // getBytes uses the platform default charset, so the bytes written are the text Volley
            // decoded, re-encoded.
            fileOutputStream.write(response.getBytes());
            fileOutputStream.close();

            if (listener != null) {
                listener.onSuccess(directory, filename);
            }
        } catch (IOException e) {
            e.printStackTrace(System.out);
            if (listener != null) {
                JSONObject resp = new JSONObject();
                try {
                    resp.put("errMsg", e.getMessage());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace(System.out);
                }

                listener.onFail(resp);
            }
        }
    }

    /**
     * Goes through the header-map GET with no extra headers, so only Content-Type is added.
     */
    public static void httpGet(String url, HttpListener listener) {
        HTTPUtils.httpGet(url, null, listener);
    }

    /**
     * Goes through the four-argument POST, so it gets the null-queue check and only Content-Type
     * as a header.
     */
    public static void httpPost(String url, JSONObject jsonBody, HttpListener listener) {
        HTTPUtils.httpPost(url, jsonBody, null, listener);
    }

    /**
     * Unlike the JSON error paths, this one also prints the stack trace, even when no listener is
     * given.
     */
    private static void notifyDownloadError(DownloadListener listener, VolleyError error) {
        error.printStackTrace(System.out);
        if (listener != null) {
            JSONObject resp = new JSONObject();
            try {
                // When the error has no message, JSONObject.put with a null value stores nothing,
                // so onFail gets an empty object.
                resp.put("errMsg", error.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace(System.out);
            }

            listener.onFail(resp);
        }
    }

    private static void notifyJsonSuccess(HttpListener listener, JSONObject jsonObject) {
        if (listener != null) {
            listener.onSuccess(jsonObject);
        }
    }

    private static void notifyJsonError(HttpListener listener, VolleyError error) {
        if (listener != null) {
            JSONObject resp = new JSONObject();
            try {
                resp.put("errMsg", error.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace(System.out);
            }

            listener.onFail(resp);
        }
    }

    /**
     * Chosen over the other two-argument httpGet by the listener's type. The body reaches
     * onSuccess as the raw string, with no headers added.
     */
    public static void httpGet(String url, StringRequestListener listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, (String response) -> {
            if (listener != null) {
                listener.onSuccess(response);
            }
        }, (VolleyError error) -> {
            if (listener != null) {
                JSONObject resp = new JSONObject();
                try {
                    resp.put("errMsg", error.getMessage());
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace(System.out);
                }

                listener.onFail(resp);
            }
        }) ;
        requestQueue.add(stringRequest);
    }

    /**
     * The body is sent as JSON, and the response must parse as a JSON object or Volley reports it
     * through the error path.
     */
    public static void httpPost(String url, JSONObject jsonBody, Map<String, String> headerMap, HttpListener listener) {
        if (requestQueue == null) {
            return;
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url, jsonBody, (JSONObject response) -> {
            notifyJsonResponse(listener, response);
        }, (VolleyError error) -> {
            notifyErrorResponse(listener, error);
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The base headers are copied into a new map so entries can be added. Content-Type
                // goes in first and the caller's entries after, so a caller key with the same name
                // overrides it.
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                headers.put("Content-Type", "application/json");
                if (headerMap != null) {
                    for (String key : headerMap.keySet()) {
                        headers.put(key, headerMap.get(key));
                    }
                }
                return headers;
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    private static void notifyJsonResponse(HttpListener listener, JSONObject response) {
        if (listener != null) {
            listener.onSuccess(response);
        }
    }

    private static void notifyErrorResponse(HttpListener listener, VolleyError error) {
        if (listener != null) {
            JSONObject errorObject = new JSONObject();
            try {
                errorObject.put("errMsg", error.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace(System.out);
            }
            listener.onFail(errorObject);
        }
    }

    /**
     * Same header rules as httpPost; the null body makes this a plain GET whose response must
     * still parse as a JSON object.
     */
    public static void httpGet(String url, Map<String, String> headerMap, HttpListener listener) {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url, null,
                (JSONObject response) -> {
                    notifyJsonSuccess(listener, response);
                },
                (VolleyError error) -> {
                    notifyJsonError(listener, error);
                }
        )
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>(super.getHeaders());
                headers.put("Content-Type", "application/json");
                if (headerMap != null) {
                    for (String key : headerMap.keySet()) {
                        headers.put(key, headerMap.get(key));
                    }
                }
                return headers;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The file is fetched as a string and saved only after the whole body arrives; see
     * saveDownloadedFile.
     */
    public static void downlaodFile(String url, String downDirectory, String fileName, DownloadListener listener) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, (String response) -> {
            saveDownloadedFile(downDirectory, fileName, listener, response);
        },
        (VolleyError error) -> {
            notifyDownloadError(listener, error);
        });

        requestQueue.add(stringRequest);
    }

    /**
     * When no APPID has been stored, getAppId returns its "" default and that is what the appid
     * header carries.
     */
    public static void httpGetWithAppid(String url, HttpListener listener) {
        Map<String, String> appidMap = new HashMap<>();
        appidMap.put("appid", getAppId());
        httpGet(url, appidMap, listener);
    }

    public static void httpPostWithAppid(String url, JSONObject jsonBody, HttpListener listener) {
        Map<String, String> appidMap = new HashMap<>();
        appidMap.put("appid", getAppId());
        httpPost(url, jsonBody, appidMap, listener);
    }

    /**
     * Each call builds a new queue from the application context.
     */
    public static synchronized void init(Application application) {
        requestQueue = Volley.newRequestQueue(application);
    }

    /**
     * Exactly one of the two methods runs per request when a listener is given; onFail always gets
     * an object, never null.
     */
    public interface HttpListener {
        void onSuccess(JSONObject resp);
        void onFail(JSONObject resp);
    }

    public interface StringRequestListener {
        void onSuccess(String resp);
        void onFail(JSONObject resp);
    }

    public interface DownloadListener {
        void onSuccess(String directory, String filename);
        void onFail(JSONObject resp);
    }
}
