// Stand-in for RichText's ImageHolder (com.zzhoujay.richtext), a library no registry serves: one
// image of the HTML, its source and the width it is shown at (set with setWidth(int), 0 = natural width).
package com.zzhoujay.richtext;

public class ImageHolder {
    final String source;
    int width;

    ImageHolder(String source) {
        this.source = source;
    }

    /**
     * Only the width can be set in this stub, while the library's ImageHolder also takes a height,
     * a scale type and more.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
