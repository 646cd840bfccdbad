// Stand-in for RichText (com.zzhoujay.richtext), a library no registry serves: the entry the callers
// reach under the shrunk name b_2, where b(html) starts the configuration of one rendering.
package com.zzhoujay.richtext;

public class b_2 {

    public static c_2 b(String html) {
        return new c_2(html);
    }
}
