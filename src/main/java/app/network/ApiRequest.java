/*
 * Runs one HTTP exchange off the main thread with HttpURLConnection and delivers the parsed result
 * back on it. doInBackground builds the request from the fields set before execute (body,
 * Content-Type, extra headers), then sends it. It reads the reply or the error body and passes the
 * status, the text and any ConnectivityError to the ResponseFactory. onPostExecute then gives that
 * Response2 to the ResponseHandler and unregisters the request from RequestManager. The setters
 * must be called before execute, because the background step reads them.
 */
package app.network;

import android.os.AsyncTask;

import app.response.ConnectivityError;
import payment.callbacks.ResponseHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request sent by RequestManager: runs the HTTP call in the background with the url given to
 * execute, parses the reply with its ResponseFactory (the url is the response tag), hands the
 * result to its ResponseHandler and removes itself from RequestManager. Method codes: 0 and 2
 * send GET and DELETE, 1 PUT, 3 POST.
 */
public class ApiRequest extends AsyncTask<String, Void, Response2> {

    private final int actionId;
    private final int method;
    private final ResponseFactory parser;
    private final ResponseHandler listener;
    private String data;
    private String contentType;
    private HashMap<String, String> headers;

    public ApiRequest(int actionId, int method, ResponseFactory parser, ResponseHandler listener, String appId) {
        this.actionId = actionId;
        this.method = method;
        this.parser = parser;
        this.listener = listener;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * The callers pass the Content-Type of the body here.
     */
    public void setAuthToken(String authToken) {
        this.contentType = authToken;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public ResponseHandler getListener() {
        return listener;
    }

    /**
     * Any code other than 1, 2 or 3 falls through to GET, so both 0 and an unknown code such as 7
     * send GET.
     */
    private String verb() {
        switch (method) {
            case 1:
                return "PUT";
            case 2:
                return "DELETE";
            case 3:
                return "POST";
            default:
                return "GET";
        }
    }

    @Override
    protected Response2 doInBackground(String... params) {
        String url = params[0];
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(verb());
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Content-Type is set after the extra headers, so it replaces any Content-Type entry
            // in the headers map.
            if (contentType != null) {
                connection.setRequestProperty("Content-Type", contentType);
            }
            if (data != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Codes of 400 and above are read from the error stream, so the server's error body
            // still reaches the parser. That stream may be null, and read turns null into an empty
            // body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = read(in);
            // The length passed is the decoded string's char count, not its byte count.
            return parser.parse(code, body, body.length(), null, url, actionId);
        } catch (IOException e) {
            // A failed connection, write or read is reported as code 0 with no body and a
            // ConnectivityError, so the handler still gets a response.
            return parser.parse(0, null, 0, new ConnectivityError(e), url, actionId);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Response2 response) {
        // The handler sees the response before the request is removed from RequestManager.
        if (listener != null) {
            listener.handleResponse(response);
        }
        RequestManager.getInstance().removeRequest(this, response);
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = stream.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
