// Stand-in for RichText's bitmap stream (com.zzhoujay.richtext), a library no registry serves:
// b() opens the image bytes, a() closes what b() opened.
package com.zzhoujay.richtext.b;

import java.io.IOException;
import java.io.InputStream;

public interface a_2 {

    InputStream b() throws IOException;

    void a() throws IOException;
}
