// Stand-in for BGAQRCode's ScanBoxView: draws the scan frame, centred across, topOffset from the top.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Draws only an outline here; the library's scan box also draws a mask, corner marks and a moving
 * scan line.
 */
public class ScanBoxView extends View {
    private final Paint paint = new Paint();
    private int rectWidth, rectHeight, topOffset;

    public ScanBoxView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xFF33CC66);
    }

    public void setRectWidth(int rectWidth) {
        this.rectWidth = rectWidth;
        invalidate();
    }

    public void setRectHeight(int rectHeight) {
        this.rectHeight = rectHeight;
        invalidate();
    }

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = (getWidth() - rectWidth) / 2;
        canvas.drawRect(left, topOffset, left + rectWidth, topOffset + rectHeight, paint);
    }
}
