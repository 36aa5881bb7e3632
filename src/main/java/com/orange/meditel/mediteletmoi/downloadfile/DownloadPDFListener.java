/*
 * Callbacks a PDF download reports to: progress percentage, the saved file, or an error message.
 */
package com.orange.meditel.mediteletmoi.downloadfile;

import android.content.Context;

import java.io.File;

public interface DownloadPDFListener {

    public void progress(int percentage);
    public void success(Context context, File file);
    public void error(String message);

}
