// Stand-in for RichText's CacheType (com.zzhoujay.richtext), a library no registry serves.
// all: fetched images are also kept in the directory set by RichText.initCacheDir(Context).
package com.zzhoujay.richtext;

public enum CacheType {
    /**
     * Only all is declared here, while the library's CacheType also has none and layout.
     */
    all
}
