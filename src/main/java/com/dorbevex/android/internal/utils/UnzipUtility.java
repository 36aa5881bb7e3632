/*
 * Extracts the entries of a zip archive into a target directory, keeping their relative paths. It
 * is built with the archive path and the target directory, and unzip then does all the work in one
 * pass over the entries.
 */
package com.dorbevex.android.internal.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UnzipUtility {
    /**
     * Size in bytes of both the read buffer and the output stream's internal buffer.
     */
    private static final int BUFFER = 16384;

    private final String zipFile;
    private final String zipPath;

    public UnzipUtility(String zipFile, String zipPath) {
        this.zipFile = zipFile;
        this.zipPath = zipPath;
    }

    /**
     * Throws nothing: any IOException is printed and ends the extraction. Files written before the
     * failure stay on disk.
     */
    public void unzip() {
        ZipFile zipArchive;

        try {
            File file = new File(this.zipFile);

            zipArchive = new ZipFile(file);

            Enumeration<? extends ZipEntry> zipEntries = zipArchive.entries();

            // A trailing separator is added to the canonical target. Without it the prefix test
            // below would also match a sibling: with target /out, a path in /out2 would pass.
            String targetDirPath = new File(zipPath).getCanonicalPath() + File.separator;

            while (zipEntries.hasMoreElements()) {
                ZipEntry entry = zipEntries.nextElement();

                // An entry named ../x canonicalises to a path above zipPath, fails the prefix test
                // and is skipped.
                File newFile = new File(zipPath, entry.getName());
                // skip entries that would end up outside the target directory
                if (!newFile.getCanonicalPath().startsWith(targetDirPath)) {
                    continue;
                }
                // Parent directories are created for every entry, so a file extracts even when its
                // directory entry comes later or is absent. A directory entry itself gets only its
                // parent made here.
                newFile.getParentFile().mkdirs();
                if (!entry.isDirectory()) {
                    BufferedInputStream bis = new BufferedInputStream(zipArchive.getInputStream(entry));
                    byte[] buffer = new byte[BUFFER];
                    FileOutputStream fis = new FileOutputStream(newFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fis, BUFFER);
                    int readSize;
                    // Copies in chunks of up to BUFFER bytes until read returns -1 at the end of
                    // the entry.
                    while ((readSize = bis.read(buffer, 0, BUFFER)) != -1) {
                        bos.write(buffer, 0, readSize);
                    }
                    bos.flush();
                    bos.close();
                    bis.close();
                }

            }
            zipArchive.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
