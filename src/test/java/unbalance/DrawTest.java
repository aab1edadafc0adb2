/*
 * Tests the static drawing context DC against a real bitmap. measuresAndWrapsText checks that
 * unwrapped bounds equal the single-text measures, that text wraps to a width, and that empty text
 * still has one line of height. drawsIntoTheBitmap follows the order the engine needs: begin
 * allocates m_bitmap, the draw calls paint it, getBytes copies its pixels out, and end releases
 * it. ink finds where text landed by scanning alpha column by column.
 */
package unbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Text textures: the engine measures text, draws into DC's bitmap and reads its bytes. */
@RunWith(RobolectricTestRunner.class)
public class DrawTest {

    /** The first and last columns with ink between the rows. */
    private static int[] ink(int y0, int y1) {
        // Both stay -1 when no pixel in the rows has any alpha; rows run from y0 to y1, excluding
        // y1.
        int first = -1, last = -1;
        for (int x = 0; x < DC.m_bitmap.getWidth(); x++) {
            for (int y = y0; y < y1; y++) {
                if (Color.alpha(DC.m_bitmap.getPixel(x, y)) > 0) {
                    if (first < 0) first = x;
                    last = x;
                }
            }
        }
        return new int[] {first, last};
    }

    @Test
    public void measuresAndWrapsText() {
        int width = DC.getTextWidth("Hello", 20);
        int height = DC.getTextHeight("Hello", 20);
        assertTrue(width > 0 && height > 0);
        // A 1000-pixel wrap width never breaks "Hello", so the bounds must equal the single-line
        // measures.
        DC.setTextBounds("Hello", 1000, 0, DC.Font.STYLE_PLAIN, 20);
        assertEquals(width, DC.getBoundsWidth());
        assertEquals(height, DC.getBoundsHeight());

        // A wrap at 1.5 widths (75 for a width of 50) fits only one "Hello" per line, so three
        // words give three lines.
        int wrap = width + width / 2;
        DC.setTextBounds("Hello Hello Hello", wrap, 0, DC.Font.STYLE_BOLD, 20);
        assertEquals(3 * height, DC.getBoundsHeight());
        assertTrue(DC.getBoundsWidth() > width && DC.getBoundsWidth() <= wrap);

        // Empty text has no width but still takes one line's height.
        DC.setTextBounds("", 100, 0, DC.Font.STYLE_ITALIC, 20);
        assertEquals(0, DC.getBoundsWidth());
        assertEquals(height, DC.getBoundsHeight());
    }

    @Test
    public void drawsIntoTheBitmap() {
        // A 90x100 canvas: shapes in the top rows, then four text lines in 20-pixel bands starting
        // at y 15, 40, 60 and 80.
        DC.begin(90, 100);
        DC.fillRect(0, 0, 10, 10, 0xFFFF0000);
        DC.drawLine(20, 5, 60, 5, 0xFF00FF00);
        DC.drawLines(new float[] {80, 0, 80, 10, 89, 10}, 0xFF0000FF);
        DC.drawString("I", 0, 15, Color.BLACK, DC.Font.STYLE_BOLD, 16);
        DC.drawText("I", 0, 40, 90, 20, Color.BLACK, DC.Font.STYLE_PLAIN, 16, DC.ALIGN_LEFT);
        DC.drawText("I", 0, 60, 90, 20, Color.BLACK, DC.Font.STYLE_PLAIN, 16, DC.ALIGN_CENTER);
        DC.drawText("I", 0, 80, 90, 20, Color.BLACK, DC.Font.STYLE_PLAIN, 16, DC.ALIGN_RIGHT);

        assertEquals(0xFFFF0000, DC.m_bitmap.getPixel(5, 5));
        assertEquals(0xFF, Color.green(DC.m_bitmap.getPixel(40, 5)));
        assertTrue(Color.blue(DC.m_bitmap.getPixel(80, 5)) > 0);
        assertTrue(Color.blue(DC.m_bitmap.getPixel(85, 10)) > 0);
        assertTrue(ink(15, 35)[1] < 10);
        assertTrue(ink(40, 60)[1] < 10);
        // Centred text's ink midpoint must lie within 3 pixels of 45, half the 90-pixel box.
        assertTrue(Math.abs((ink(60, 80)[0] + ink(60, 80)[1]) / 2 - 45) <= 3);
        assertTrue(ink(80, 100)[0] > 80);

        // ARGB_8888 takes 4 bytes per pixel, so 90 × 100 × 4 bytes hold the whole bitmap.
        ByteBuffer bytes = ByteBuffer.allocate(90 * 100 * 4);
        DC.getBytes(bytes);
        Bitmap copy = Bitmap.createBitmap(90, 100, Bitmap.Config.ARGB_8888);
        // rewind puts the read position back at the start before the copy.
        copy.copyPixelsFromBuffer(bytes.rewind());
        assertEquals(0xFFFF0000, copy.getPixel(5, 5));
        assertEquals(DC.m_bitmap.getPixel(85, 10), copy.getPixel(85, 10));

        // end releases the bitmap, so m_bitmap must be null afterwards.
        DC.end();
        assertNull(DC.m_bitmap);
    }
}
