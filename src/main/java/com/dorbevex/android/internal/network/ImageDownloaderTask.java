/*
 * Fetches an image over HTTP on an AsyncTask background thread and decodes it into a Bitmap, but
 * only when the server answers 200 with a known Content-Length no larger than the configured
 * limit. doInBackground does the whole job and returns null whenever the size check fails or
 * anything throws. onPostExecute adds nothing beyond the base call, so the bitmap reaches callers
 * only through AsyncTask mechanisms such as get() or a subclass override.
 */
package com.dorbevex.android.internal.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dorbevex.android.internal.utils.Ln;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ImageDownloader
 * Use to Download Image from a URL
 */
public class ImageDownloaderTask extends AsyncTask<Void, Void, Bitmap> {

	private String url;
	/**
	 * Byte limit compared against Content-Length; a null value fails unboxing in the comparison,
	 * which the catch turns into a logged error and a null result.
	 */
	private Integer maximumSize;
	/**
	 * Set only after the size check passes and gates the stream decode below.
	 */
	private boolean downloadImage;

    /**
     * Constructor
     * @param url Url of the image to download
     * @param maximumSize Maximum size of the Image
     */
	public ImageDownloaderTask(String url, Integer maximumSize) {
		this.url = url;
        this.maximumSize = maximumSize;
		// Starts false so a connection that fails the checks never decodes anything.
		this.downloadImage = false;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

    public Integer getMaximumSize() {
        return maximumSize;
    }

    public void setMaximumSize(Integer maximumSize) {
        this.maximumSize = maximumSize;
    }


    @Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap image = null;
		HttpURLConnection connection = null;
		try {
			URL uri = new URL(this.url);
			connection = (HttpURLConnection) uri.openConnection();
            if (connection.getResponseCode() == 200) {
                // Returns -1 when the server sends no length, which is treated as unavailable
                // rather than downloaded unchecked.
                int actualImageSize = connection.getContentLength();
                if (actualImageSize < 0) {
                    Ln.d("ImageDownloader", "Image file unavailable with this URL : " + this.url);
                } else if (actualImageSize > this.maximumSize) {
                    Ln.d("ImageDownloader", "Image size is greater than the allowed specifications. Actual Image Size  : " + actualImageSize + "B , Maximum Allowed Size : " + this.maximumSize + "B .");
                } else {
                    Ln.d("ImageDownloader", "Image size :" + actualImageSize + " B .");
                    this.downloadImage = true;
                }
            }

            if (this.downloadImage) {
                InputStream is = connection.getInputStream();
                if (is != null) {
                    // decodeStream returns null for data it cannot decode, which is then returned
                    // unchanged.
                    image = BitmapFactory.decodeStream(is);
                }
            }

		} catch (Exception e) {
			if (connection != null) {
				connection.disconnect();
			}

			Ln.d("ImageDownloader", "Error downloading image from " + this.url);
			e.printStackTrace();
		}
		finally {
			// Runs on success, failure and early exit, so the connection is released on every
			// path.
			if (connection != null) {
				connection.disconnect();
			}
		}


		return image;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);


	}
}
