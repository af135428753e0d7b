/*
 * Runs one Command as a blocking HTTP exchange on a pool thread and reports the outcome to the
 * Command's handler. performRequest calls connect, which builds the connection, sets headers,
 * writes the serialized body, optionally streams an upload file, and then dispatches on the
 * response code. A 401 goes to authentication, 200 to 398 to body reading and parsing, and any
 * other code straight to the handler. notifyResult disconnects and sets notified, which the catch
 * in performRequest checks so it reports a failure only if nothing was reported yet. Set-Cookie
 * values go into a static field shared by all tasks.
 */
package com.normelor.platform.http;

import com.normelor.platform.FileUtil;
import com.normelor.platform.PLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpTask extends HttpTaskItf {

    private static final String LOG_TAG = PLog.logTag;
    /**
     * Shared by every task on every thread. Each response that carries a Set-Cookie header
     * overwrites it with that header's first value, cut at the first ';'.
     */
    public static String cookie;
    /**
     * Taken from the Command on the first connect and kept afterwards, so running the same task
     * again reuses it.
     */
    private String url;
    /**
     * Stays -200 if a failure happens before a response code is read, and that value is then
     * reported. It is also reported when handling a success response fails.
     */
    private int responseCode = -200;
    /**
     * Set by notifyResult. The catch in performRequest reads it so it does not report a second
     * result after the handler was already called.
     */
    private boolean notified = false;
    private Command command;
    private HttpURLConnection connection = null;
    private SSLContext sslContext = null;
    private HostnameVerifier hostnameVerifier = null;

    public HttpTask(Command command) {
        super();
        this.command = command;
    }

    private void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void performRequest() {
        // Reset so that running the task again starts with no result reported.
        notified = false;
        try {
            connect();
        } catch (Exception e) {
            PLog.error(LOG_TAG, "into---[" + "run" + "]" + url, e);
            if (!notified) {
                // A code from 200 to 398 means the response arrived but a later step, such as
                // reading or parsing, failed, so -200 is reported instead. Other codes, such as
                // the initial -200 left by a failed connect, are reported unchanged.
                notifyResult(responseCode > 199 && responseCode < 399 ? -200 : responseCode, null);
            }
        } finally {
            disconnect(connection);
        }
    }

    private void connect() throws Exception {
        if (url == null) {
            url = command.getUrl();
        }
        URL u = new URL(url);
        connection = createConnection(u);
        // Headers must be set before the output stream is opened. The body is written before the
        // upload file, so both go into the same request stream.
        writeRequestBody(connection);
        if (hasUploadFile(command)) {
            uploadFile(connection, command.getUploadFile());
        }
        // When a body or file was written, opening the output stream has already connected, and
        // connect does nothing further on an established connection.
        connection.connect();
        handleConnection(connection);
    }

    private String getHeaderValue(HttpURLConnection connection, String headerName) {
        Map<String, List<String>> headers = connection.getHeaderFields();
        if (headers != null) {
            Set<Map.Entry<String, List<String>>> values = headers.entrySet();
            for (Map.Entry<String, List<String>> entry : values) {
                if (headerName.equalsIgnoreCase(entry.getKey())) {
                    // Takes the first value of the first header whose name matches
                    // case-insensitively, cut at the first ';'. For example, 'id=abc; Path=/'
                    // gives 'id=abc'. The status line's null key never matches.
                    return entry.getValue().toArray()[0].toString().split(";")[0];
                }
            }
        }
        return null;
    }

    private StringBuffer readResponse(HttpURLConnection connection) throws Exception {
        BufferedReader br = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(connection.getInputStream(),
                    command.getCharset());
            br = new BufferedReader(inputStreamReader);
            String tmp = null;
            StringBuffer sb = new StringBuffer();
            // readLine drops line terminators, so a body of 'a', newline, 'b' comes back as 'ab'.
            while ((tmp = br.readLine()) != null) {
                sb.append(tmp);
            }
            return sb;
        } catch (Exception e) {
            throw e;
        } finally {
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Exception e) {
                    PLog.error(LOG_TAG, "into---[" + "handleResponseCode" + "]", e);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    PLog.error(LOG_TAG, "into---[" + "handleResponseCode" + "]", e);
                }
            }
        }
    }

    @Override
    public Object openConnection(URL url) throws Exception {
        return createConnection(url);
    }

    @Override
    public <T> void handleConnection(T con) throws Exception {
        saveCookie((HttpURLConnection) con);
        responseCode = ((HttpURLConnection) con).getResponseCode();
        PLog.debug(LOG_TAG, "into---[" + "handleResponse" + "]" + "connCode" + responseCode);
        // When a WWW-Authenticate header is present, HttpUtil.authenticate takes over and nothing
        // is reported from here.
        if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            handleUnauthorized((HttpURLConnection) con);
        } else if (responseCode > 199 && responseCode < 399) {
            handleBody((HttpURLConnection) con);
        } else {
            // fail
            notifyResult(responseCode, null);
        }
    }

    private void handleBody(HttpURLConnection con) throws Exception {
        StringBuffer sb = readResponse(con);
        PLog.debug(LOG_TAG, "---into---[" + "handleResponseCode" + "]" + "-result-"
                + sb.toString());
        // An empty body is reported with a null model, whether or not a parser is set.
        if (isEmpty(sb)) {
            notifyResult(responseCode, null);
        } else {
            if (command.getEnParser() == null) {
                notifyResult(responseCode, sb.toString());
            } else {
                Object object;
                // The class-aware overload is used when the Command names a target class.
                // Otherwise the single-argument enParse decides the result.
                if (command.getResponseClass() != null)
                    object = command.getEnParser().enParse(sb.toString(), command.getResponseClass());
                else
                    object = command.getEnParser().enParse(sb.toString());

                notifyResult(responseCode, object);
            }
        }
    }

    private boolean isEmpty(StringBuffer sb) {
        return (sb.toString() == null || "".equals(sb.toString()));
    }

    private void handleUnauthorized(HttpURLConnection con) throws UnsupportedEncodingException {
        String headerValue = getHeaderValue(con, "www-authenticate");
        PLog.debug(LOG_TAG, "handleResponse(): " + headerValue);
        if (headerValue != null) {
            HttpUtil.authenticate(command, headerValue);
        } else {
            notifyResult(401, null);
        }
    }

    private void notifyResult(int connCode, Object model) {
        // The connection is closed before the handler runs, so the handler gets only the model and
        // cannot read from the connection.
        disconnect(connection);
        notified = true;
        if (command.getHandler() != null) {
            command.getHandler().handleResponseDefault(connCode, model, command.getRequestId());
        }
        PLog.debug(LOG_TAG, "HttpTask hanleResponseDefault---->"
                + Thread.currentThread().getName());
    }

    private boolean hasUploadFile(Command command) {
        return command.getUploadFile() != null;
    }

    public HttpURLConnection createConnection(URL url) throws Exception {
        HttpURLConnection conn;
        if (isHttps(url.toString())) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
            // The context and verifier are kept in fields, so later connections made by this task
            // reuse them.
            sslContext = getSslContext();
            hostnameVerifier = getHostnameVerifier();
            if (sslContext != null) {
                httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
            }
            httpsConn.setHostnameVerifier(hostnameVerifier);
            conn = httpsConn;
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        if (conn == null)
            throw new InvalidParameterException("conn is null");
        conn.setDoInput(true);
        // Output is enabled for every method except GET and DELETE, including a null method,
        // because the body and upload writes need the output stream.
        if (!"GET".equalsIgnoreCase(command.getMethod()) && !"DELETE".equalsIgnoreCase(command.getMethod())) {
            conn.setDoOutput(true);
        }
        conn.setUseCaches(false);
        conn.setRequestMethod(command.getMethod());
        conn.setConnectTimeout(command.getConnectTimeout());
        // The read timeout is fixed at 180000 ms (3 minutes), whatever the Command says.
        conn.setReadTimeout(180000);
        conn.setRequestProperty("Cache-Control", "no-cache");
        // This is a static setting, so it applies to every HttpURLConnection in the process, not
        // only this one.
        HttpURLConnection.setFollowRedirects(true);
        return conn;
    }

    private boolean isHttps(String url) {
        if (url.trim().toLowerCase().startsWith("https")) {
            return true;
        } else {
            return false;
        }
    }

    private HostnameVerifier getHostnameVerifier() {
        if (hostnameVerifier != null) {
            return hostnameVerifier;
        } else {
            return HttpsURLConnection.getDefaultHostnameVerifier();
        }
    }

    private SSLContext getSslContext() {
        if (sslContext != null) {
            return sslContext;
        }
        try {
            sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform's default managers.
            sslContext.init(null, null, new SecureRandom());
        } catch (GeneralSecurityException e) {
            PLog.error(LOG_TAG, "getSSLContext error", e);
        }
        return sslContext;
    }

    private void uploadFile(HttpURLConnection conn, File uploadFile) throws Exception {
        FileUtil.writeFileToConnection(conn, uploadFile, command.getHandler());
    }

    @Override
    public <T> void writeRequestBody(T conn) throws IOException {
        Map<String, String> headers = command.getHeaders();
        Set<String> keys = headers.keySet();
        // Each Command header becomes a request property. This must happen before getOutputStream
        // is called below.
        for (String key : keys) {
            ((HttpURLConnection) conn).setRequestProperty(key, headers.get(key));
        }
        Object requestBody = command.getRequestBody();
        if (requestBody != null) {
            // deParser turns the body object into the text that is sent, so it must be set
            // whenever a body is. The writer is flushed, not closed, which leaves the stream open
            // for an upload that follows.
            String jsonRequest = command.getDeParser().deParse(requestBody);
            PLog.debug(LOG_TAG, "---JsonRequest---" + "URL--" + command.getUrl()
                    + "--RequestJson--" + jsonRequest);
            OutputStreamWriter writer = new OutputStreamWriter(
                    ((HttpURLConnection) conn).getOutputStream());
            writer.write(jsonRequest);
            writer.flush();
        }
    }

    private void saveCookie(HttpURLConnection con) {
        String cookieString = getHeaderValue(con, "set-cookie");
        if (cookieString != null) {
            // The field changes only when a Set-Cookie header is present, so responses without one
            // keep the previous value.
            cookie = cookieString;
        }
    }
}
