/*
 * Loads a four-band picture into a 300x300 CropImageView with an 800x800 focus box, saves the crop
 * at 800x800 and decodes the file to check its size and which colour bands its edges fall in.
 */
package com.evbelor.student.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.evbelor.student.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** CropImageActivity's crop: an 800x800 focus box shrunk to the view; the picture part under it saved at the asked size. */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    @Test
    public void thePartUnderTheFocusBoxIsSavedAtTheAskedSize() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.setFocusWidth(800);
        view.setFocusHeight(800);
        // A 400x200 picture in four 100-pixel columns: green at x 0-99, red at 100-199, blue at
        // 200-299, green at 300-399.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        int[] bands = {Color.GREEN, Color.RED, Color.BLUE, Color.GREEN};
        for (int band = 0; band < 4; band++) {
            int[] pixels = new int[100 * 200];
            Arrays.fill(pixels, bands[band]);
            picture.setPixels(pixels, 0, 100, band * 100, 0, 100, 200);
        }
        view.setImageBitmap(picture);
        view.layout(0, 0, 300, 300);
        List<File> saved = new ArrayList<>();
        view.setOnBitmapSaveCompleteListener(new CropImageView.OnBitmapSaveCompleteListener() {
            @Override
            public void onBitmapSaveSuccess(File file) {
                saved.add(file);
            }

            @Override
            public void onBitmapSaveError(File file) {
            }
        });
        view.saveBitmapToFile(RuntimeEnvironment.getApplication().getFilesDir(), 800, 800, true);
        // The save reports through the listener, so the test waits up to 5000 ms for a file to
        // arrive.
        AppHost.waitFor(() -> !saved.isEmpty(), 5000);
        Bitmap out = BitmapFactory.decodeFile(saved.get(0).getAbsolutePath());
        assertEquals(800, out.getWidth());
        assertEquals(800, out.getHeight());
        // Masking with 0xC0C0C0 keeps the top two bits of each channel, so blur from scaling still
        // reads as plain red or blue.
        assertEquals(0xC00000, out.getPixel(20, 400) & 0xC0C0C0);
        // Red at the left edge and blue at the right show that the crop holds the middle two bands
        // and neither green one.
        assertEquals(0x0000C0, out.getPixel(780, 400) & 0xC0C0C0);
    }
}
