// Stand-in for RichText's ImageDownloader (com.zzhoujay.richtext.ig), a library no registry serves:
// download(url) gives the stream of one image.
package com.zzhoujay.richtext.ig;

import com.zzhoujay.richtext.callback.BitmapStream;

import java.io.IOException;

public interface ImageDownloader {

    BitmapStream download(String url) throws IOException;
}
