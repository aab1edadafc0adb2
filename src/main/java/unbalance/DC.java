/*
 * Renders text, rectangles and lines into an offscreen ARGB_8888 bitmap and hands the pixels to
 * OpenGL or a ByteBuffer, all through static state. The calls must run in order: begin allocates
 * the bitmap and canvas, then the draw methods run, then texSubImage2D or getBytes, and end
 * recycles the bitmap. The draw and transfer calls only work inside that window, because m_canvas
 * and m_bitmap are null outside it. setTextBounds and the getText methods only measure. Every
 * method shares the one m_paint, so settings left by one call carry into the next unless that call
 * overwrites them.
 */
package unbalance;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLES11;
import android.opengl.GLUtils;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.nio.ByteBuffer;

class DC {
    // 配置
    static final int ALIGN_LEFT   = 0;
    static final int ALIGN_CENTER = 1;
    static final int ALIGN_RIGHT  = 2;

    // フォント
    class Font {
        /**
         * Style codes read by preparePaint; any other value keeps the typeface from the previous
         * call.
         */
        static final int STYLE_PLAIN  = 1;
        static final int STYLE_BOLD   = 2;
        static final int STYLE_ITALIC = 3;
    };
    /**
     * Built once at class load and reused, so switching style allocates nothing.
     */
    static Typeface m_stylePlain = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
    static Typeface m_styleBold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
    static Typeface m_styleItalic = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);

    // バッファ
    static Bitmap m_bitmap;
    /**
     * Draws into m_bitmap and exists only between begin and end.
     */
    static Canvas m_canvas;

    // ペイン
    static Paint m_paint = new Paint();

    // 矩形
    static Rect m_bounds = new Rect();

    // ログの出力
    static void TRACE(String fmt, Object... obj) {
        Util.TRACE(fmt, obj);
    }

    // 初期化
    static void init() {
        // Anti-aliasing is set only here, so init must run before the first draw for smooth text
        // and edges.
        m_paint.setAntiAlias(true);
    }

    // ペイン
    static void preparePaint(int color, int style, int size, int align) {
        // Neither switch has a default, so an unknown style or align leaves the shared paint's
        // earlier typeface or alignment in place.
        m_paint.setColor(color);
        switch (style) {
        case Font.STYLE_PLAIN:
            m_paint.setTypeface(m_stylePlain);
            break;
        case Font.STYLE_BOLD:
            m_paint.setTypeface(m_styleBold);
            break;
        case Font.STYLE_ITALIC:
            m_paint.setTypeface(m_styleItalic);
            break;
        }
        m_paint.setTextSize(size);
        switch (align) {
        case ALIGN_LEFT:
            m_paint.setTextAlign(Paint.Align.LEFT);
            break;
        case ALIGN_CENTER:
            m_paint.setTextAlign(Paint.Align.CENTER);
            break;
        case ALIGN_RIGHT:
            m_paint.setTextAlign(Paint.Align.RIGHT);
            break;
        }
    }

    static void setTextBounds(String str, int maxWidth,
                              int spacing, int style, int size) {
        preparePaint(0xFFFFFFFF, style, size, ALIGN_LEFT);
        // The line height comes from font metrics, not from the layout, e.g. ascent -18.4 and
        // descent 4.2 give 19 + 5 = 24.
        int lineHeight = adjustLineH(
                (int)Math.ceil(-m_paint.ascent())
              + (int)Math.ceil(m_paint.descent()));

        // 無効化
        m_bounds.setEmpty();

        // 範囲の計算
        StaticLayout layout;
        // From API 28 the Builder is used, below that the old constructor; both wrap at maxWidth
        // with no extra spacing or font padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layout = StaticLayout.Builder
            .obtain(str, 0, str.length(), new TextPaint(m_paint), maxWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(0, 1)
                .setIncludePad(false)
            .build();
        }
        else {
            layout = new StaticLayout(str, new TextPaint(m_paint),
                    maxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        }
        // right becomes the widest wrapped line and bottom grows by lineHeight per line, e.g.
        // widths 80, 120 and 40 at height 24 give 120 by 72; left and top stay 0.
        for (int i = 0; i < layout.getLineCount(); ++i) {
            // 行
            String line = str.substring(
                    layout.getLineStart(i),
                    layout.getLineEnd(i));
            // 幅を取得
            int width = (int)Math.ceil(
                    m_paint.measureText(line));
            // 最大幅を検索
            if (m_bounds.right < width)
                m_bounds.right = width;
            // 高さを拡張
            m_bounds.bottom += lineHeight;
        }
    }
    static int getBoundsWidth() { return m_bounds.width(); }
    static int getBoundsHeight() { return m_bounds.height(); }

    // テキストの幅を取得
    static int getTextWidth(String str, int size) {
        // Only the size is set here; the typeface comes from the last preparePaint call.
        m_paint.setTextSize(size);
        return (int)Math.ceil(
                m_paint.measureText(str));
    }

    // テキストの高さを取得
    static int getTextHeight(String str, int size) {
        m_paint.setTextSize(size);
        return adjustLineH(
                (int)Math.ceil(-m_paint.ascent())
              + (int)Math.ceil(m_paint.descent()));
    }

    // テクスチャ描画の開始
    static void begin(int w, int h) {
        // ビットマップ
        m_bitmap = Bitmap.createBitmap(w, h,
                        Bitmap.Config.ARGB_8888);
        // 透明クリア
        m_bitmap.eraseColor(0x00000000);
        // キャンバス
        m_canvas = new Canvas(m_bitmap);
    }

    // テクスチャ描画
    static void drawText(String str,
                         int x, int y, int width, int height,
                         int color, int style, int size, int align)
    {
        // The paint stays left-aligned because the layout applies the alignment itself; the canvas
        // is translated since the layout draws at the origin, then restored so later draws are not
        // shifted.
        preparePaint(color, style, size, ALIGN_LEFT);
        // 行列を保存
        m_canvas.save();
        // 平行移動
        m_canvas.translate(x, y);
        // Alignment
        Layout.Alignment alignment = null;
        switch (align) {
        case ALIGN_LEFT:
            alignment = Layout.Alignment.ALIGN_NORMAL;
            break;
        case ALIGN_CENTER:
            alignment = Layout.Alignment.ALIGN_CENTER;
            break;
        case ALIGN_RIGHT:
            // ALIGN_OPPOSITE is right alignment for left-to-right text.
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
            break;
        }
        // Layoutを生成
        StaticLayout layout;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            layout = StaticLayout.Builder
            .obtain(str, 0, str.length(), new TextPaint(m_paint), width)
                .setAlignment(alignment)
                .setLineSpacing(0, 1)
                .setIncludePad(false)
            .build();
        }
        else {
            layout = new StaticLayout(str, new TextPaint(m_paint),
                    width, alignment, 1, 0, false);
        }
        // 描画
        layout.draw(m_canvas);
        // 行列を復元
        m_canvas.restore();
    }

    // テクスチャ描画
    static void drawString(String str, int x, int y, int color, int style, int size) {
        // y is the top of the text: adding ceil(-ascent) gives the baseline, e.g. y=10 with ascent
        // -18.4 draws at 29.
        preparePaint(color, style, size, ALIGN_LEFT);
        // 調整
        y += adjustLineY((int)Math.ceil(-m_paint.ascent()));
        // テキストを描画
        m_canvas.drawText(str, x, y, m_paint);
    }

    // 矩形を塗りつぶし
    static void fillRect(float x, float y, float w, float h, int color) {
        m_paint.setColor(color);
        m_canvas.drawRect(x, y, x + w, y + h, m_paint);
    }

    // 線を描画
    static void drawLine(float x0, float y0, float x1, float y1, int color) {
        m_paint.setColor(color);
        m_canvas.drawLine(x0, y0, x1, y1, m_paint);
    }

    // 線を描画
    static void drawLines(float[] points, int color) {
        // points holds x,y pairs for one open polyline and needs an even length of at least 2,
        // since the loop reads points[i+1].
        m_paint.setColor(color);
        Paint.Style style = m_paint.getStyle();
        m_paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        path.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            path.lineTo(points[i], points[i + 1]);
        }
        m_canvas.drawPath(path, m_paint);
        // Restoring the saved style keeps later fillRect calls filled instead of outlined.
        m_paint.setStyle(style);
    }

    // テキストのテクスチャ転送
    static void texSubImage2D() {
        // Uploads the whole bitmap at offset 0,0, level 0, into the currently bound texture, which
        // must be at least as large; it must run on the GL thread.
        GLUtils.texSubImage2D(GLES11.GL_TEXTURE_2D, 0, 0, 0, m_bitmap);
    }

    // ビットマップをバッファに取得
    static void getBytes(ByteBuffer buffer) {
        // Needs w*h*4 bytes free in the buffer, e.g. 256 by 64 needs 65536.
        m_bitmap.copyPixelsToBuffer(buffer);
    }

    // テクスチャ描画
    static void end() {
        // キャンバスの破棄
        m_canvas = null;
        // ビットマップの破棄
        m_bitmap.recycle();
        m_bitmap = null;
    }

    /**
     * Returns h unchanged, so line heights are exactly ceil(-ascent) + ceil(descent).
     */
    static int adjustLineH(int h) {
        return h;
    }
    static int adjustLineY(int y) {
        return y;
    }

}
