/*
 * A FilterInputStream around the HTTP body counts the bytes the ZipInputStream pulls through it,
 * so progress follows the download rather than the unpacking. Any exception along the way, such as
 * a non-200 status, a timeout or an entry outside the folder, ends in onFail; otherwise onDone
 * follows once the connection is closed.
 */
package com.brisaro.common.snakes.connection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads a zip and unpacks it into a folder while it arrives, on the calling thread. Progress
 * is the share of the download read so far, in percent.
 */
public class DownloadZip {

    private final String url;
    private final String destDir;
    private final DownloadAndUnZipProgress listener;

    public DownloadZip(String url, String destDir, DownloadAndUnZipProgress listener) {
        this.url = url;
        this.destDir = destDir;
        this.listener = listener;
    }

    public void start() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200, such as 404 or 206, ends in onFail.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // This is -1 when the server sends no length, and then no progress is reported.
            final long total = connection.getContentLengthLong();
            final File root = new File(destDir);
            InputStream counting = new FilterInputStream(new BufferedInputStream(connection.getInputStream())) {
                long read;
                // Starting at -1 lets the first read that still rounds to 0 percent report 0.
                int lastPercent = -1;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    int n = super.read(b, off, len);
                    if (n > 0 && total > 0) {
                        read += n;
                        // For example, 250,000 of 1,000,000 bytes gives 25, and the listener hears
                        // only changes of a whole percent.
                        int percent = (int) (read * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            listener.onProgress(percent);
                        }
                    }
                    return n;
                }
            };
            try (ZipInputStream zip = new ZipInputStream(counting)) {
                byte[] buffer = new byte[16384];
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File file = new File(root, entry.getName());
                    // An entry may only land inside the destination folder.
                    if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
                        // A name such as ../x resolves outside the root and aborts the download.
                        throw new IOException("Bad zip entry: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent folders are created for each file, so an archive without folder
                    // entries still unpacks.
                    file.getParentFile().mkdirs();
                    // A file already at that path is overwritten.
                    try (OutputStream out = new FileOutputStream(file)) {
                        int n;
                        while ((n = zip.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Files unpacked before the failure stay in destDir.
            listener.onFail(e);
            return;
        } finally {
            // On failure this runs after onFail returns; on success it runs before onDone.
            if (connection != null) connection.disconnect();
        }
        listener.onDone();
    }

    public interface DownloadAndUnZipProgress {
        void onProgress(int progress);

        void onDone();

        void onFail(Exception e);
    }
}
