/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a String: GET,
 * form-encoded POST, and a single-file multipart upload. Each request opens a connection with the
 * current timeouts and asks for gzip or deflate, which readResponse then undoes. The latest
 * connection, response code and response stream are held in fields, so an instance serves one
 * request at a time, and close releases that stream afterwards. An upload with null or empty data
 * becomes a plain GET.
 */
package com.peldevo.tv.util;

import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class HttpClient {
    private HttpURLConnection connection;

    private int responseCode;

    /**
     * Timeouts in milliseconds, read by every openConnection call; the reset methods put them back
     * to 20000.
     */
    private int readTimeout = 20000;

    private int connectTimeout = 20000;

    /**
     * Replaced on each request and released by close.
     */
    private InputStream responseStream;

    public final String post(String url, Map params) throws IOException {
        return request(url, params, "POST");
    }

    public final String get(String url) throws IOException {
        return request(url, null, "GET");
    }

    /**
     * Only the exact string POST sends a body; any other method value is sent as GET. The form
     * body is written before readResponse, because getResponseCode is what sends the request.
     */
    private String request(String url, Map params, String method) throws IOException {
        if ("POST".equals(method)) {
            connection = openConnection(url, "POST");
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            // params must not be null for POST, since encodeForm iterates its entries.
            outputStream.write(encodeForm(params));
        } else {
            connection = openConnection(url, "GET");
        }

        return readResponse(connection);
    }

    /**
     * A 403 body is read from the error stream. Any other status uses the input stream, on which
     * HttpURLConnection throws IOException for codes of 400 and above.
     */
    private String readResponse(HttpURLConnection connection) throws IOException {
        responseCode = connection.getResponseCode();
        if (responseCode == HttpURLConnection.HTTP_FORBIDDEN) {
            responseStream = connection.getErrorStream();
        } else {
            responseStream = connection.getInputStream();
        }
        String contentEncoding = connection.getContentEncoding();
        // The content length, -1 when absent, only sizes the initial read buffer.
        int contentLength = connection.getContentLength();
        // Accept-Encoding is set by hand in openConnection, so HttpURLConnection does not
        // decompress transparently and it has to be done here.
        if (contentEncoding != null && contentEncoding.indexOf("gzip") != -1) {
            responseStream = new GZIPInputStream(responseStream);
        } else if (contentEncoding != null && contentEncoding.indexOf("deflate") != -1) {
            responseStream = new InflaterInputStream(responseStream);
        }
        return readStream(responseStream, contentLength);
    }

    /**
     * Multipart boundary; the uploaded bytes must not contain it.
     */
    private static final String BOUNDARY = "---------------------------7d4a6d158c9";

    /**
     * Writes one form-data part named fieldName with the given file name and MIME type, followed
     * by the closing boundary. Each line ends in CRLF, and a blank line separates the part headers
     * from the raw data.
     */
    public final String upload(String url, String fieldName, byte[] data, String fileName, String mimeType) throws IOException {

        if (data != null && data.length != 0) {
            String endLine = "\r\n";
            byte[] endData = endLine.getBytes();
            connection = openConnection(url, "POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            OutputStream os = connection.getOutputStream();
            BufferedOutputStream out = new BufferedOutputStream(os);

            String boundaryLine = "--" + BOUNDARY;
            out.write(boundaryLine.getBytes());
            out.write(endData);
            String header = "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"";
            out.write(header.getBytes());
            out.write(endData);
            header = "Content-Type: " + mimeType;

            out.write(header.getBytes());
            out.write(endData);
            out.write(endData);

            out.write(data);
            out.write(endData);

            String footer = "--" + BOUNDARY + "--";
            out.write(footer.getBytes());
            out.write(endData);
            // Flushing pushes the buffered bytes to the connection before readResponse asks for
            // the status.
            out.flush();
        } else {
            connection = openConnection(url, "GET");
        }

        return readResponse(connection);
    }

    /**
     * Closes only the stream of the most recent response and swallows any IOException.
     */
    public final void close() {
        try {
            if (responseStream != null) {
                responseStream.close();
            }
        } catch (IOException e) {
        }
    }

    private HttpURLConnection openConnection(String url, String method) throws IOException {
        final HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod(method);

        con.setConnectTimeout(connectTimeout);
        con.setReadTimeout(readTimeout);

        con.setRequestProperty("Accept-Encoding", "gzip, deflate");
        con.setRequestProperty("Accept-Charset", "UTF-8");

        // Before Froyo, keep-alive is switched off for the whole process through the system
        // property, which affects every later connection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }

        return con;
    }

    /**
     * Joins name=value pairs with &, leaving a trailing & after the last pair. Only values are
     * URL-encoded and keys are used as is; keys and values must be Strings or the casts throw. {q:
     * "a b"} yields q=a+b&.
     */
    private static byte[] encodeForm(Map params) {
        String ret = "";
        Set set = params.entrySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            String paramName = (String) entry.getKey();
            String value = (String) entry.getValue();
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                value = "";
            }
            ret += paramName + "=" + value + "&";
        }
        return ret.getBytes();
    }

    /**
     * Reads to end of stream in 1024-byte chunks; a positive length only presizes the buffer.
     * toString decodes with the platform default charset, not the charset in the response headers.
     */
    private static String readStream(InputStream is, int length) throws IOException {
        if (length <= 0) {
            length = 1024;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(length);

        byte[] buffer = new byte[1024];
        int count = -1;
        while ((count = is.read(buffer)) != -1) {
            baos.write(buffer, 0, count);
        }

        String resultStr = baos.toString();
        baos.flush();
        baos.close();
        return resultStr;
    }

    // Restores the default read timeout of 20 seconds
    public final void resetReadTimeout() {
        readTimeout = 20000;
    }

    // Restores the default connect timeout of 20 seconds
    public final void resetConnectTimeout() {
        connectTimeout = 20000;
    }
}
