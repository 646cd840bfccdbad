// Stand-in for RichText's image downloader (com.zzhoujay.richtext), a library no registry serves:
// a(url) gives the stream of one image.
package com.zzhoujay.richtext.e;

import com.zzhoujay.richtext.b.a_2;

import java.io.IOException;

public interface i {

    a_2 a(String url) throws IOException;
}
