// Stand-in for RichText's BitmapStream (com.zzhoujay.richtext.callback), a library no registry serves:
// getInputStream() opens the image bytes, close() closes what getInputStream() opened.
package com.zzhoujay.richtext.callback;

import java.io.IOException;
import java.io.InputStream;

public interface BitmapStream {

    InputStream getInputStream() throws IOException;

    void close() throws IOException;
}
