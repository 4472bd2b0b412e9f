/*
 * Performs the same single-file download as the job-based service, but as an IntentService, which
 * handles queued intents one at a time on its worker thread. onHandleIntent reads the url,
 * receiver and fileUri extras, connects with fixed timeouts, follows one 301 or 302 redirect by
 * opening a new connection, copies the body in 1024-byte chunks to the file and reports success or
 * cancellation to the receiver.
 */
package com.jd.jdsports.util.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.jd.jdsports.util.log.Logger;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@Instrumented
public class DownloadService extends IntentService {
    public DownloadService() {
        // The name is passed to IntentService, which uses it for its worker thread.
        super("DownloadService");
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        final ResultReceiver receiver = intent.getParcelableExtra("receiver");
        Uri file = Uri.parse(intent.getStringExtra("fileUri"));
        int count;
        try {
            URL reportUrl = new URL(url);
            HttpURLConnection c = (HttpURLConnection) URLConnectionInstrumentation.openConnection(reportUrl.openConnection());
            c.setConnectTimeout(5000);
            c.setReadTimeout(120000);
            c.connect();
            // The status code is read from the first connection; only 301 and 302 start a second
            // connection, while any other code keeps the first one.
            int response = c.getResponseCode();

            // Follow a single redirect by hand
            if (response == HttpURLConnection.HTTP_MOVED_PERM || response == HttpURLConnection.HTTP_MOVED_TEMP) {
                String location = c.getHeaderField("Location");
                c.disconnect();
                URL newURL = new URL(location);
                c = (HttpURLConnection) URLConnectionInstrumentation.openConnection(newURL.openConnection());
                // The new connection does not follow further redirects itself, so at most one hop
                // is taken.
                c.setInstanceFollowRedirects(false);
            }
            c.setConnectTimeout(5000);
            c.setReadTimeout(120000);
            c.connect();

            try (InputStream input = c.getInputStream()) {

                File f = new File(file.getPath());
                // If the file already exists, createNewFile returns false, the body is skipped and
                // completion is still sent.
                if (f.createNewFile()) {
                    try (OutputStream output = new FileOutputStream(f)) {
                        byte[] data = new byte[1024];

                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        output.flush();
                    } catch (Exception ex) {
                        f.delete();
                        throw ex;
                    }
                }
            } finally {
                // Runs whether the copy succeeds or throws, closing whichever connection is
                // current at that point.
                c.disconnect();
            }
        } catch (Exception e) {
            // The failure is logged and reported, and the receiver is told with RESULT_CANCELED,
            // not as done.
            Log.i("DownloadService", "Exception: " + e.getMessage());
            Logger.reportException(e);
            receiver.send(Activity.RESULT_CANCELED, new Bundle());
            return;
        }

        Bundle output = new Bundle();
        // Completion is signalled with progress 100 and code 8344.
        output.putInt("progress", 100);
        receiver.send(8344, output);
    }
}
