/*
 * Stand-in for a map view: no map SDK is named by the app and none is served here, so this plain view
 * only marks the point it is given (a grid, a pin in the middle and the coordinates); it draws no map.
 */
package standin.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label = "";

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** The point to mark, as longitude and latitude. */
    public void setPoint(double longitude, double latitude) {
        label = String.format("%.6f, %.6f", longitude, latitude);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xE8, 0xF1, 0xFF));
        paint.setColor(Color.rgb(0xC5, 0xD6, 0xEE));
        float step = 40 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setColor(Color.rgb(0xF2, 0x5C, 0x5C));
        canvas.drawCircle(cx, cy, 10 * getResources().getDisplayMetrics().density, paint);
        paint.setColor(Color.rgb(0x33, 0x33, 0x33));
        canvas.drawText(label, cx - paint.measureText(label) / 2, cy + 32 * getResources().getDisplayMetrics().density, paint);
    }
}
