/*
 * Runs a form POST on a background thread and reports the outcome to a RestTaskCallback on the
 * main thread. doInBackground builds the urlencoded body from the BODY-typed parameters of the
 * first list, sends it, and returns the reply text. It returns null on a non-2xx status or on any
 * exception. onPostExecute turns that null or non-null result into onTaskNotComplete or
 * onTaskComplete.
 */
package net.evdavex.rest.request;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts the BODY parameters to the URL as an application/x-www-form-urlencoded form, off the main
 * thread. The callback runs on the main thread: onTaskComplete with the reply body for a 2xx
 * status, onTaskNotComplete for any other status or a connection failure.
 */
public class PostTask extends AsyncTask<List<ServiceParameter>, Void, String> {
    private final String url;
    private final RestTaskCallback callback;

    public PostTask(String url, Context context, RestTaskCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected String doInBackground(List<ServiceParameter>... params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            // Only the first list passed to execute is read; called with no list, params[0] throws
            // and the catch below reports onTaskNotComplete.
            for (ServiceParameter parameter : params[0]) {
                if (parameter.getType() != ServiceParameter.ServiceType.BODY) {
                    continue;
                }
                // The separator goes before every pair but the first, so BODY parameters a=1 and
                // b=2 give "a=1&b=2"; with no BODY parameters the body is empty.
                if (form.length() > 0) {
                    form.append('&');
                }
                // A null value is sent as an empty one, for example "name=", so the pair still
                // appears in the form.
                form.append(URLEncoder.encode(parameter.getName(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(parameter.getValue() == null ? "" : parameter.getValue(), "UTF-8"));
            }
            byte[] body = form.toString().getBytes("UTF-8");

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Fixed-length mode sends the encoded byte count as Content-Length, which is why the
            // body is fully built before the connection is opened.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            // Reading the status completes the request; any status outside 200 to 299 returns null
            // without reading the reply.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // connection is still null when the URL is malformed or opening fails, hence the
            // check.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        // null is the only failure signal from doInBackground, so an empty 2xx reply still counts
        // as complete.
        if (response != null) {
            callback.onTaskComplete(response);
        } else {
            callback.onTaskNotComplete();
        }
    }
}
