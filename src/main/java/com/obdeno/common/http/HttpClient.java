/*
 * Performs blocking HTTP GET, URL-encoded form POST and multipart file upload over
 * HttpURLConnection, making up to retryCount attempts per request. Every attempt starts with
 * prepareConnection, which picks HostRouter's rewritten URL when one resolved, opens a fresh
 * connection, and sets timeouts and headers. readResponse then stores the status, content type and
 * a possibly gunzipped body stream in the shared HttpResponseData. Timing and failure points are
 * recorded on the HttpTraceData at each stage. HTTPS needs setSSLContext before get or post, and
 * the timeout, retry and progress setters only take effect if called before the request method.
 */
package com.obdeno.common.http;

import android.os.Build;
import android.text.TextUtils;

import com.obdeno.common.BaseApplication;
import com.obdeno.common.prefs.UserPrefs;
import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.task.HttpRequestTask;
import com.obdeno.common.test.HostRouter;
import com.obdeno.common.test.ResolvedHost;
import com.obdeno.common.util.UserAgent;
import com.obdeno.common.util.Utility;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpClient {
	/**
	 * Replaced on every attempt by openConnection, so each retry works on a new connection object.
	 */
	private HttpURLConnection connection;
    private String url;
    private HttpTraceData trace;
    /**
     * Used for both connect and read timeouts, in milliseconds.
     */
    private int timeout = 30000;
    private SSLContext sslContext;
    private String host;
    /**
     * Shared across attempts: a failed attempt leaves 408 or 404 in its code until a later attempt
     * overwrites it through readResponse.
     */
    private HttpResponseData response = new HttpResponseData();
    private Map<String, String> headers;
    /**
     * Total number of attempts, not extra retries; setRetryCount keeps it at 1 or more.
     */
    private int retryCount = 3;
    /**
     * When non-null, its rewrittenUrl is requested instead of url.
     */
    private ResolvedHost urlRecord;
    private int progress;
    private HttpRequestTask progressListener;
    
    /**
     * Counts 300 through 500 inclusive, so 301 and 500 match while 299 and 501 do not.
     */
    public static boolean isHttpErrorCode(int statusCode) {
    	return statusCode >= 300 && statusCode <= 500;
    }
    
    public HttpClient(String url, Map<String, String> headers, HttpTraceData trace) {
        this(url, headers, null, trace);
    }

    /**
     * The host comes from the original url, not the rewritten one; a malformed url leaves host
     * null and only prints the stack trace.
     */
    public HttpClient(String url, Map<String, String> headers, String host, HttpTraceData trace) {
        this.trace = trace;
        this.url = url;
        this.urlRecord = HostRouter.resolve(url);
        this.headers = headers;
        try {
        	this.host = new URL(url).getHost();
        } catch (MalformedURLException e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * For each file, adds the character counts of its boundary line, part header and blank line,
     * plus the file size and the trailing CRLF, following the per-file layout uploadMultipart
     * writes. A null list gives 0.
     */
    private int computeBodyLength(String field, List<String> files) {
        int length = 0;
        if (files != null) {
            for (String filePath : files) {
                File file = new File(filePath);
                StringBuilder sb = new StringBuilder();
                sb.append("-----------obdeno\r\n");
                sb.append(buildPartHeader(field, file.getName()));
                sb.append("\r\n");
                length = length + sb.toString().length() + (int) file.length() + "\r\n".length();
            }
        }
        return length;
    }
    
    /**
     * With a non-empty file name, adds the filename attribute and an octet-stream Content-Type
     * line; with null or empty, only the name line is produced. The result ends with CRLF, and
     * callers append another CRLF to close the header block.
     */
    private String buildPartHeader(String field, String fileName) {
        StringBuilder sb = new StringBuilder("Content-Disposition: form-data; name=\"" + field + "\"");
        if (!TextUtils.isEmpty(fileName)) {
            sb.append("; filename=\"" + fileName + "\"\r\n");
            sb.append("Content-Type: application/octet-stream");
        }
        sb.append("\r\n");
        return sb.toString();
    }
    
    /**
     * Only http and https are accepted, and https installs the SSLContext's socket factory on the
     * connection. Failures are rethrown as HttpException, which is an IOException, so the callers'
     * retry loops catch them.
     */
    private void openConnection(String url) throws HttpException {
        try {
            URL parsedUrl = new URL(url);
            String protocol = parsedUrl.getProtocol();
            switch (protocol) {
                case "http":
                    connection = (HttpURLConnection) parsedUrl.openConnection();
                    break;
                case "https":
                    if (this.sslContext == null) {
                        throw new HttpException("SSLContext is null setSSLContext first!");
                    }
                    connection = (HttpsURLConnection) parsedUrl.openConnection();
                    this.response.setConnection(this.connection);
                    HttpsURLConnection conn = (HttpsURLConnection) this.connection;
                    conn.setSSLSocketFactory(sslContext.getSocketFactory());
                    break;
                default:
                    throw new HttpException("not support protocol");
            }
        } catch (IOException e) {
            throw new HttpException(e.getMessage());
        }
    }
    
    /**
     * Encodes the form once and resends it on each attempt. A successful readResponse ends the
     * loop; a timeout records 408 and any other IOException records 404 before the next attempt,
     * while any other interruption returns at once.
     */
    private void postForm(Map<String, String> form) {
        String body = encodeForm(form);
        PrintWriter pw = null;
        int i = 0;
        while (i < retryCount) {
            try {
                prepareConnection();
                trace.setTcpStart();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                // Declares the exact body length in bytes so the body streams without being
                // buffered first.
                connection.setFixedLengthStreamingMode(body.getBytes("UTF-8").length);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.connect();
                trace.setTcpEnd();

                trace.setRequestStart();

                pw = new PrintWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                pw.print(body);
                // Closing the writer flushes the body and ends the request stream before the
                // response is read.
                pw.close();

                trace.setRequestEnd();
                readResponse();
                break;
            } catch (IOException e) {
                trace.setError(e);
                if (e instanceof InterruptedIOException) {
                    if (e instanceof SocketTimeoutException) {
                        e.printStackTrace();
                        response.setCode(408);
                    } else {
                        LogUtil.log("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, post method=" + Utility.getUrlParam(this.url, "method"));
                        return;
                    }
                } else {
                    e.printStackTrace();
                    response.setCode(404);
                }
            } finally {
                Utility.closeQuietly(pw);
            }
            i++;
        }
    }
    
    /**
     * Builds one part per parameter: boundary line, name-only header, blank line, value, CRLF. No
     * closing boundary is written here; uploadMultipart adds it after the files.
     */
    private String buildMultipartText(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        Set<Entry<String, String>> entrySet = params.entrySet();
        for (Entry<String, String> entry : entrySet) {
            String k = entry.getKey();
            String v = entry.getValue();
            sb.append("-----------obdeno\r\n");
            sb.append(buildPartHeader(k, null));
            sb.append("\r\n");
            sb.append(v);
            sb.append("\r\n");
        }
        return sb.toString();

    }
    
    /**
     * Writes text parameters first, then each file as its own part, reporting progress as a
     * percentage of the total from buildMultipartText and computeBodyLength. Attempts follow the
     * same 408/404 rule as postForm.
     */
    private void uploadMultipart(Map<String, String> params, String field, List<String> filePath) {
        String text = buildMultipartText(params);
        int bytesTransferred = 0;
        int totalSize = 0;
        totalSize = text.length();
        totalSize = totalSize + computeBodyLength(field, filePath);
        DataOutputStream ostream = null;
        FileInputStream fileInputStream = null;
        int i = 0;
        while (i < retryCount) {
            try {
                prepareConnection();
                trace.setTcpStart();
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=---------obdeno");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.connect();
                trace.setTcpEnd();

                trace.setRequestStart();
                ostream = new DataOutputStream(connection.getOutputStream());

                ostream.write(text.getBytes("UTF-8"));
                bytesTransferred = bytesTransferred + text.length();
                if (totalSize != 0) {
                    // Integer percentage: with totalSize 1000 and 250 characters written,
                    // 250*100/1000 gives 25. The zero check avoids dividing by zero when there are
                    // no params and no files.
                    progress = (bytesTransferred * 100) / totalSize;
                    if (progressListener != null) {
                        progressListener.reportProgress(progress);
                    }
                }
                if (field != null && filePath != null) {
                    for (String key : filePath) {
                        File file = new File(key);
                        StringBuilder sb = new StringBuilder();
                        sb.append("-----------obdeno\r\n");
                        sb.append(buildPartHeader(field, file.getName()));
                        sb.append("\r\n");
                        int alen = sb.toString().length();
                        ostream.write(sb.toString().getBytes("UTF-8"));
                        bytesTransferred = bytesTransferred + alen;
                        if (totalSize != 0) {
                            progress = (bytesTransferred * 100) / totalSize;
                            if (progressListener != null) {
                                progressListener.reportProgress(progress);
                            }
                        }

                        // Copies the file in 8 KB chunks, reporting progress after each chunk.
                        fileInputStream = new FileInputStream(file);
                        byte[] buffer = new byte[8192];
                        int c;
                        while ((c = fileInputStream.read(buffer)) != -1) {
                            // Check if we got an interrupted call
                            if (Thread.interrupted()) {
                                // This is an InterruptedIOException that is not a timeout, so the
                                // catch below stops the attempts instead of retrying.
                                throw new InterruptedIOException("task cancel");
                            }
                            ostream.write(buffer, 0, c);
                            bytesTransferred = bytesTransferred + c;
                            if (totalSize != 0) {
                                progress = (bytesTransferred * 100) / totalSize;
                                if (progressListener != null) {
                                    progressListener.reportProgress(progress);
                                }
                            }
                        }
                        // CRLF ends this file's part before the next boundary.
                        ostream.writeBytes("\r\n");
                    }

                }

                // The boundary with a trailing double dash marks the end of the multipart body.
                ostream.writeBytes("-----------obdeno--\r\n");
                ostream.flush();

                trace.setRequestEnd();
                readResponse();
                break;
            } catch (NullPointerException e) {
                trace.setError(e);
                e.printStackTrace();
                break;
            } catch (IOException e) {
                trace.setError(e);
                if (e instanceof InterruptedIOException) {
                    if (e instanceof SocketTimeoutException) {
                        e.printStackTrace();
                        response.setCode(408);
                    } else {
                        LogUtil.log("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, upload method=" + Utility.getUrlParam(this.url, "method"));
                        break;
                    }
                } else {
                    e.printStackTrace();
                    response.setCode(404);
                }
            } catch (OutOfMemoryError e) {
                trace.setError(e);
                e.printStackTrace();
                response.setCode(408);
                break;
            } finally {
                Utility.closeQuietly(fileInputStream);
                Utility.closeQuietly(ostream);
            }
            i++;
        }
    }
    
    /**
     * Joins entries as name=value with '&' in map iteration order; null or empty values become
     * name=, and a null map gives "". Example: {a:"x y", b:null} gives a=x+y&b=. The one-argument
     * URLEncoder.encode uses the platform default charset.
     */
    private static String encodeForm(Map<String, String> nameValuePairs) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        if (nameValuePairs != null) {
            for (Entry<String, String> entry : nameValuePairs.entrySet()) {
                if (!first)
                    sb.append('&');
                first = false;
                String name = entry.getKey();
                String value = entry.getValue();
                sb.append(URLEncoder.encode(name)).append('=')
                        .append(TextUtils.isEmpty(value) ? "" : URLEncoder.encode(value));
            }
        }
        return sb.toString();
    }
    
    /**
     * Caller headers replace the defaults entirely: setDefaultHeaders runs only when the map is
     * null or empty. AUTH from UserPrefs is set afterwards on every request, replacing any AUTH
     * value the map supplied.
     */
    private void applyHeaders() {
        if (this.headers == null || this.headers.size() <= 0) {
            setDefaultHeaders();
        } else {
            for (Map.Entry<String, String> entry : this.headers.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                connection.setRequestProperty(key, value);
            }
        }
        
        UserPrefs prefs = new UserPrefs(BaseApplication.getInstance());
        connection.setRequestProperty("AUTH", prefs.getAuth());

        // On API 14 and later, asks for the connection to be closed after this exchange.
        if (Build.VERSION.SDK_INT >= 14) {
            connection.setRequestProperty("Connection", "close");
        }
    }
    
    private void configureTimeouts() {
        int finalTimeOut = getTimeout();
        // Enables reading the response; connect and read share one timeout value.
        connection.setDoInput(true);
        connection.setReadTimeout(finalTimeOut);
        connection.setConnectTimeout(finalTimeOut);
    }
    
    /**
     * The body is not read here; the stream goes to the response as is, so the trace's response
     * end marks when status and headers arrived.
     */
    private void readResponse() throws IOException {
        try {
            trace.setResponseStart();
            int statusCode = connection.getResponseCode();
            String contentType = connection.getContentType();
            InputStream is;
            String contentEncoding = connection.getContentEncoding();
            trace.setCode(statusCode);
            response.setCode(statusCode);
            response.setContentType(contentType);
            // Error statuses carry their body on the error stream; getInputStream throws for them.
            is = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream returns null when there is no error body, hence the null check before
            // wrapping in GZIPInputStream.
            if (contentEncoding != null && contentEncoding.equals("gzip")) {
                if (is != null) {
                    is = new GZIPInputStream(is);
                }
            }
            trace.setResponseEnd();
            response.setIs(is);
        } catch (IOException e) {
            trace.setError(e);
            // Rethrown so the calling retry loop decides between 408, 404 or stopping.
            throw e;
        }
    }
    
    private void setDefaultHeaders() {
        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Accept-Encoding", "gzip, deflate");
        connection.setRequestProperty("User-Agent", UserAgent.get());
    }
    
    /**
     * Order matters: the connection must exist before configureTimeouts and applyHeaders set
     * properties on it, and all of this runs before the caller's connect().
     */
    private void prepareConnection() throws HttpException {
    	String targetUrl = url;
        if (this.urlRecord != null) {
            targetUrl = this.urlRecord.rewrittenUrl;
        }
        trace.setUrl(targetUrl);
        try {
            trace.setDnsStart();
            openConnection(targetUrl);
            trace.setDnsEnd();
            configureTimeouts();
            applyHeaders();
        } catch (HttpException e) {
            trace.setError(e);
            throw e;
        }
    }
    
    private int getTimeout() {
        return this.timeout;
    }
    
    /**
     * Sends a GET using the same attempt rule as postForm: 408 on timeout, 404 on other IO
     * failures, and an immediate stop on other interruptions. No body is sent, so request start
     * and end are marked back to back.
     */
    public void get() {
        trace.setType("GET");
        int i = 0;
        while (i < retryCount) {
            try {
                prepareConnection();
                trace.setTcpStart();
                connection.setRequestMethod("GET");
                // Lets an installed response cache serve this GET.
                connection.setUseCaches(true);
                connection.connect();
                trace.setTcpEnd();

                trace.setRequestStart();
                trace.setRequestEnd();

                readResponse();
                break;
            } catch (IOException e) {
                trace.setError(e);
                if (e instanceof InterruptedIOException) {
                    if (!(e instanceof SocketTimeoutException)) {
                        LogUtil.log("IIIIIIIIIIIIIIIIIIIIIIIIInterruptedIOException, get method=" +
                                Utility.getUrlParam(this.url, "method"));
                        break;
                    }
                    e.printStackTrace();
                    response.setCode(408);
                } else {
                    e.printStackTrace();
                    response.setCode(404);
                }
            }
            i++;
        }
    }

    /**
     * Must be set before any https request; openConnection throws without it.
     */
    public void setSSLContext(SSLContext sslContext) {
        this.sslContext = sslContext;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setProgressListener(HttpRequestTask listener) {
        this.progressListener = listener;
    }

    /**
     * Uses multipart only when both field and filePath are non-null; otherwise the form is
     * URL-encoded and any file list is ignored.
     */
    public void post(Map<String, String> form, String field, List<String> filePath) {
        trace.setType("POST");
        trace.setParams(form);
        if (field != null && filePath != null) {
            uploadMultipart(form, field, filePath);
        } else {
            postForm(form);
        }
    }

    public HttpResponseData getResponse() {
        return this.response;
    }

    /**
     * Values of 1 or less become 1, so 0 or -2 give a single attempt, while 5 gives five.
     */
    public void setRetryCount(int retryCount) {
        if (retryCount <= 1) {
            this.retryCount = 1;
        } else {
            this.retryCount = retryCount;
        }
    }
}
