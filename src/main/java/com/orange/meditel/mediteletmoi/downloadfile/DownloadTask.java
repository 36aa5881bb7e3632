/*
 * Downloads a file from a URL on a background thread into MesFactures/<name>.pdf under external
 * storage and reports to a DownloadPDFListener. doInBackground returns null on success and an
 * error text on failure, and onPostExecute uses that to decide whether to call success. Errors are
 * passed to listener.error from doInBackground itself, on the background thread. The destination
 * field carries the written file from doInBackground to onPostExecute. Only the third constructor
 * sets the file name, and it starts the task itself.
 */
package com.orange.meditel.mediteletmoi.downloadfile;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.FrameLayout;

import com.orange.meditel.mediteletmoi.utils.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Takes URL strings as parameters (only the first is used), a 0–100 percentage as progress, and
 * null or an error text as result.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private PowerManager.WakeLock mWakeLock;
    private static final String FILE_ROOT_DIR = "MesFactures/";
    private static final String PDF_SUFFIX = ".pdf";
    private String FILE_NAME_START;
    private WeakReference<FrameLayout> frameLayoutWeakRef;
    private Boolean withContainer;

    private DownloadPDFListener listener;

    /**
     * Assigned in doInBackground before any byte is written, then read by onPostExecute, which
     * runs on the UI thread after doInBackground returns.
     */
    private File destination;

    public DownloadTask(Context context, DownloadPDFListener listener) {
        this.context = context;
        this.listener = listener;
        this.withContainer = false;

    }

    public DownloadTask(Context context, DownloadPDFListener listener, FrameLayout frameLayout) {
        this.context = context;
        this.listener = listener;
        this.frameLayoutWeakRef = new WeakReference<FrameLayout>(frameLayout);
        this.withContainer = true;
    }

    /**
     * Calls execute right away, so the caller must not execute this task again; an AsyncTask runs
     * once and a second execute throws IllegalStateException.
     */
    public DownloadTask(Context context, String urlStr, String fileName, DownloadPDFListener listener) {
        this.context = context;
        this.FILE_NAME_START = fileName;
        this.withContainer = true;
        this.listener = listener;

        this.execute(urlStr);
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream output = null;
        HttpURLConnection connection = null;
        try {

            // Only spaces are encoded, e.g. ".../facture 01.pdf" becomes ".../facture%2001.pdf";
            // other characters pass into the URL unchanged, and the caller's array element is
            // overwritten.
            sUrl[0] = sUrl[0].replace(" ", "%20");
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            // The Authorization header value comes from HttpClient.getBasic() and is sent with
            // every download request.
            connection.setRequestProperty("Authorization", HttpClient.getBasic());
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file; the listener hears of it as of any other failure
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                String error = "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
                listener.error(error);
                return error;
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            File sdCard = Environment.getExternalStorageDirectory();
            // mkdir creates only the MesFactures folder itself, under the external storage root.
            File dir = new File(sdCard.getAbsolutePath() + "/"+ FILE_ROOT_DIR);
            if(!dir.exists()) {
                dir.mkdir();
            }
            destination = new File(dir, FILE_NAME_START + PDF_SUFFIX);
            if(!destination.exists()) {
                destination.createNewFile();
            }

            input = connection.getInputStream();
            // FileOutputStream truncates an existing file, so an earlier download with the same
            // name is overwritten.
            output = new FileOutputStream(destination);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while ((count = input.read(data)) != -1) {
                // allow canceling
                if (isCancelled()) {
                    input.close();
                    // Once cancelled, AsyncTask calls onCancelled instead of onPostExecute, so
                    // success is not reported; bytes already written stay in the file.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                toast("download publishProgress : "+(int) (total * 100 / fileLength)+" of "+(fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any failure (bad URL, network, storage) reaches the listener with the exception
            // message, and the non-null toString return keeps onPostExecute from reporting
            // success.
            listener.error(e.getMessage());
            toast("download error : "+e.getMessage());
            return e.toString();
        } finally {
            // Errors while closing are ignored, and the connection is disconnected on every path,
            // including the early returns above.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);

        toast("progress : "+progress[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // A non-null result means the error was already sent to the listener from doInBackground.
        if (result != null) {
            return;
        }

        toast("onPostExecute success : "+destination);
        // Runs on the UI thread with the constructor's context and the file written by
        // doInBackground.
        listener.success(context, destination);
    }

    private void toast(String text) {}

    @Override
    protected void onPreExecute() {

        toast("Telechargement en cours ...");
        super.onPreExecute();
    }
}
