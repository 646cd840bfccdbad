/*
 * Supplies RichText with image streams. download returns a HttpStreamSource for the URL. When
 * getInputStream is called, it reads the file at ResourcePreloader's local path if that file
 * exists, or opens an HTTP GET. close releases whichever was opened.
 */
package com.velnenix.student.util.download;

import com.velnenix.student.util.ResourcePreloader;
import com.velnenix.utils.FileUtils;
import com.zzhoujay.richtext.callback.BitmapStream;
import com.zzhoujay.richtext.ig.ImageDownloader;
import com.zzhoujay.richtext.exceptions.HttpResponseCodeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opening is deferred: download() only wraps the URL, and no file or connection is touched until
 * getInputStream() is called on the result.
 */
public class LocalFirstImageDownloader implements ImageDownloader {

    @Override
    public BitmapStream download(String url) throws IOException {
        // No I/O happens here, so download never throws in practice despite its signature.
        return new HttpStreamSource(url);
    }

    private static class HttpStreamSource implements BitmapStream {
        private final String url;
        private HttpURLConnection connection;
        private InputStream stream;

        private HttpStreamSource(String url) {
            this.url = url;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // A locally stored copy of the resource is preferred over the network
            String localPath = ResourcePreloader.getLocalPath(url);
            // The URL is mapped to a local path, and that file is used whenever it exists.
            boolean localExist = FileUtils.fileExists(localPath);
            // When the local file exists, connection stays null, so close() only closes the file
            // stream.
            if(localExist) {
                stream = new FileInputStream(new File(localPath));
            } else {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // The connect timeout is 10 000 ms.
                connection.setConnectTimeout(10_000);
                connection.setDoInput(true);
                connection.addRequestProperty("Connection", "Keep-Alive");
                connection.connect();
                final int responseCode = connection.getResponseCode();
                // Any status other than 200, including other 2xx codes, ends in
                // HttpResponseCodeException; connection is already set, so close() can still
                // disconnect it.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new HttpResponseCodeException(responseCode);
                }
                // The returned stream is kept in the field so close() can close it.
                stream = connection.getInputStream();
            }

            return stream;
        }

        @Override
        public void close() throws IOException {
            // The null checks let close() run before getInputStream() or after it has thrown. The
            // stream is closed before the connection is disconnected.
            if (stream != null) stream.close();
            if (connection != null) connection.disconnect();
        }
    }
}
