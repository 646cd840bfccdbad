/*
 * Saves a blank 480x640 RGB_565 bitmap under a random name, compresses the saved file and decodes
 * the result. The result must keep the upright size, 480 wide and 640 high, rather than coming out
 * turned.
 */
package com.velnenix.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: a photo is compressed for upload the way it was taken (UploadPresenter saves it, then compresses it). */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void anUprightPhotoStaysUpright() {
        String saved = ImageUtils.saveBitmap(Bitmap.createBitmap(480, 640, Bitmap.Config.RGB_565), FileUtils.randomImageName()).getPath();
        Bitmap compressed = BitmapFactory.decodeFile(ImageUtils.compressImage(saved));
        assertEquals(480, compressed.getWidth());
        assertEquals(640, compressed.getHeight());
    }
}
