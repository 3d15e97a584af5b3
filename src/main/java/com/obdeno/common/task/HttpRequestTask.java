/*
 * Runs one HTTP request on an AsyncTask and hands the JSON answer to listeners on the main thread.
 * doInBackground calls runRequest, which builds a GET query or a POST form from the parameter map,
 * sends it through HttpClient with the default SSL context and the retry count, and wraps status
 * and body in an HttpJSONData. onPostExecute passes that to dispatchResult, which calls the
 * request listener and, for statuses other than 200, the failure hook and the error listener.
 * Listeners and retry count belong before execute, since the request and its callbacks read them
 * once running.
 */
package com.obdeno.common.task;

import android.os.AsyncTask;

import com.obdeno.common.http.HttpClient;
import com.obdeno.common.http.HttpResponseData;
import com.obdeno.common.http.HttpTraceData;
import com.obdeno.common.util.Utility;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Runs one API request: params[0] is the URL, params[1] the parameter map from
 * HeadLineApp.getBaseParams, whose "http_type" chooses GET (parameters in the query) or a form POST.
 */
public class HttpRequestTask<T extends HttpJSONData> extends AsyncTask<Object, Integer, Object> {

    public interface RequestListener<T extends HttpJSONData> {
        void onStart();

        void onProgress(int progress);

        void onComplete(T result);

        void onCancelled(T result);
    }

    public static class EmptyRequestListener implements RequestListener<HttpJSONData> {
        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onComplete(HttpJSONData result) {
        }

        @Override
        public void onCancelled(HttpJSONData result) {
        }

        /** Called after onComplete when the status is not 200. */
        public void onFailure(HttpJSONData result) {
        }
    }

    public interface ErrorListener {
        void onError(HttpJSONData result);
    }

    private RequestListener listener;
    private ErrorListener errorListener;
    private Object[] taskArgs;
    /**
     * Passed to HttpClient as its retry count; 3 unless changed before the request runs.
     */
    private int retryCount = 3;

    public HttpRequestTask<T> setRequestListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setTaskArgs(Object[] taskArgs) {
        this.taskArgs = taskArgs;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** Responses are not cached here: every request goes to the server. */
    public void setCacheEnabled(boolean enabled) {
    }

    /** Runs the request on the calling thread. */
    public HttpJSONData getCacheFile(String url, Map<String, String> params) {
        // No listener is called; the caller gets the HttpJSONData directly.
        return runRequest(url, params);
    }

    public void reportProgress(int progress) {
        publishProgress(progress);
    }

    @SuppressWarnings("unchecked")
    protected HttpJSONData runRequest(Object... params) {
        String url = (String) params[0];
        Map<String, String> form = params.length > 1 ? (Map<String, String>) params[1] : null;
        // Only an http_type of "post", in any letter case, makes a POST; a missing map or any
        // other value is a GET.
        boolean get = form == null || !"post".equalsIgnoreCase(form.get("http_type"));
        if (get && form != null) {
            url = url + (url.contains("?") ? "&" : "?") + encodeQuery(form);
        }
        HttpClient client = new HttpClient(url, null, new HttpTraceData());
        try {
            // If no default context exists the error is only logged and the request still goes
            // out.
            client.setSSLContext(SSLContext.getDefault());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        client.setRetryCount(retryCount);
        // This task is the client's progress listener; reportProgress forwards a value through
        // publishProgress to onProgressUpdate on the main thread.
        client.setProgressListener(this);
        if (get) {
            client.get();
        } else {
            // An upload passes its file field and file paths after the form.
            client.post(form, params.length > 3 ? (String) params[2] : null, params.length > 3 ? (List<String>) params[3] : null);
        }
        HttpResponseData response = client.getResponse();
        // A code of 0 means no response came back and is reported as 408; a real 404 or 500 passes
        // through unchanged.
        int status = response.getCode() == 0 ? 408 : response.getCode();
        JSONObject json = null;
        // A missing, unreadable or non-object body leaves json null, which HttpJSONData turns into
        // an empty object while the status is kept.
        if (response.getIs() != null) {
            try {
                json = new JSONObject(Utility.readText(response.getIs()));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Utility.closeQuietly(response.getIs());
            }
        }
        return new HttpJSONData(status, json);
    }

    /**
     * Skips the "url" entry, UTF-8 encodes names and values, and writes a null value as "name=":
     * {"q":"a b","n":null} gives "q=a+b&n=" in the map's iteration order.
     */
    private static String encodeQuery(Map<String, String> form) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if ("url".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform supports, so this is not expected to
                // happen.
                throw new IllegalStateException(e);
            }
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    protected void dispatchResult(HttpJSONData result) {
        if (listener != null) {
            listener.onComplete(result);
            if (result.getStatus() != 200 && listener instanceof EmptyRequestListener) {
                ((EmptyRequestListener) listener).onFailure(result);
            }
        }
        if (result.getStatus() != 200 && errorListener != null) {
            errorListener.onError(result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return runRequest(params);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        dispatchResult((HttpJSONData) result);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCancelled(Object result) {
        if (listener != null) {
            listener.onCancelled((T) result);
        }
    }
}
