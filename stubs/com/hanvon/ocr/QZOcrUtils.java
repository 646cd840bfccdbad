// Stand-in for Hanvon's handwriting OCR (com.hanvon.ocr.QZOcrUtils), a native engine no registry
// serves. It recognises nothing: the answer is an empty text, which matches no expected character.
package com.hanvon.ocr;

public final class QZOcrUtils {

    private QZOcrUtils() {
    }

    /**
     * @param strokes  one array of x, y pairs per stroke
     * @param width    the writing area's width in the strokes' units
     * @param height   its height
     * @param expected the text the writer was asked for
     * @return the recognised text, here always empty
     */
    public static String RecgText(int[][] strokes, int width, int height, String expected) {
        return "";
    }
}
