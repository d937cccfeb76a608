package com.solrinor.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import com.solrinor.bean.HotAreaBean;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture with tappable hot areas. The areas come from an XML file:
 * {@code <hotareas width="W" height="H"><area code="home" points="x1,y1 x2,y2 ..."/>...</hotareas>},
 * where the points are polygon corners in a W x H picture. A tap inside an area sends
 * Message(what, obj = HotAreaBean with that code) to the handler given to setHandler.
 */
public class HotClickView extends View {

    /** Picture drawn at its own size from the top-left corner. */
    private static final short MODE_NONE = 0;
    /** Picture stretched to fill the view. */
    private static final short MODE_FILL = 1;
    /** Picture scaled to fit inside the view, keeping its aspect ratio, and centred. */
    private static final short MODE_FIT_CENTER = 2;

    private Bitmap bitmap;
    private short mode = MODE_FIT_CENTER;
    private float areaWidth;
    private float areaHeight;
    private final List<HotAreaBean> areas = new ArrayList<HotAreaBean>();
    private final List<float[]> polygons = new ArrayList<float[]>();
    private final Matrix matrix = new Matrix();
    private Handler handler;
    private int what;

    public HotClickView(Context context) {
        super(context);
    }

    public HotClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads the hot areas from xml and the picture from image; both streams are read fully here,
     * so the caller may close them afterwards.
     */
    public void setImageBitmap(InputStream xml, InputStream image, short mode) throws Exception {
        // Everything is parsed into new lists first. A bad file or picture throws and leaves the
        // current picture and areas unchanged.
        List<HotAreaBean> newAreas = new ArrayList<HotAreaBean>();
        List<float[]> newPolygons = new ArrayList<float[]>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(xml, "UTF-8");
        float w = 0, h = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) {
                continue;
            }
            if ("hotareas".equals(parser.getName())) {
                // A missing or non-numeric width or height throws.
                w = Float.parseFloat(parser.getAttributeValue(null, "width"));
                h = Float.parseFloat(parser.getAttributeValue(null, "height"));
            } else if ("area".equals(parser.getName())) {
                // Corners are separated by whitespace, each written as x,y.
                String[] corners = parser.getAttributeValue(null, "points").trim().split("\\s+");
                float[] polygon = new float[corners.length * 2];
                for (int i = 0; i < corners.length; i++) {
                    String[] xy = corners[i].split(",");
                    polygon[2 * i] = Float.parseFloat(xy[0]);
                    polygon[2 * i + 1] = Float.parseFloat(xy[1]);
                }
                HotAreaBean bean = new HotAreaBean();
                bean.setCode(parser.getAttributeValue(null, "code"));
                // areas and polygons stay index-aligned, and onTouchEvent depends on that.
                newAreas.add(bean);
                newPolygons.add(polygon);
            }
        }
        Bitmap newBitmap = BitmapFactory.decodeStream(image);
        if (newBitmap == null) {
            throw new IllegalArgumentException("picture cannot be decoded");
        }
        areas.clear();
        areas.addAll(newAreas);
        polygons.clear();
        polygons.addAll(newPolygons);
        // Without a positive width or height, the areas are measured in the picture's own pixels.
        areaWidth = w > 0 ? w : newBitmap.getWidth();
        areaHeight = h > 0 ? h : newBitmap.getHeight();
        bitmap = newBitmap;
        this.mode = mode;
        invalidate();
    }

    public void setHandler(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    /** Maps picture pixels to view pixels for the current mode and size. */
    private void updateMatrix() {
        // MODE_NONE keeps the identity matrix, so picture pixels are view pixels.
        matrix.reset();
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        if (mode == MODE_FILL) {
            // x and y are scaled separately, so the picture may be stretched unevenly.
            matrix.setScale(getWidth() / bw, getHeight() / bh);
        } else if (mode == MODE_FIT_CENTER) {
            // The smaller scale lets the whole picture fit. A 1000x500 picture in a 600x600 view
            // gets 0.6, leaving a 150 px band above and below.
            float scale = Math.min(getWidth() / bw, getHeight() / bh);
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bw * scale) / 2, (getHeight() - bh * scale) / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // Recomputed on every draw, because the view size may have changed.
            updateMatrix();
            canvas.drawBitmap(bitmap, matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reports the tap to accessibility services.
            performClick();
            // The same mapping as drawing uses, so the tap lands on the picture as it is shown.
            updateMatrix();
            Matrix inverse = new Matrix();
            // Inverting fails when a scale is 0, for example in a view of width 0. The tap is then
            // ignored.
            if (matrix.invert(inverse)) {
                float[] pt = {event.getX(), event.getY()};
                inverse.mapPoints(pt);
                // Converts picture pixels to area units. On a 500 px wide picture with an area
                // width of 1000, picture x 250 becomes 500.
                float x = pt[0] * areaWidth / bitmap.getWidth();
                float y = pt[1] * areaHeight / bitmap.getHeight();
                for (int i = 0; i < polygons.size(); i++) {
                    // When areas overlap, the first one listed wins.
                    if (contains(polygons.get(i), x, y)) {
                        if (handler != null) {
                            handler.obtainMessage(what, areas.get(i)).sendToTarget();
                        }
                        break;
                    }
                }
            }
        }
        // Every event is consumed from ACTION_DOWN on, so ACTION_UP still arrives here.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Even-odd rule: counts the polygon edges crossed by a ray from (x, y) to the right. */
    private static boolean contains(float[] p, float x, float y) {
        boolean inside = false;
        // A polygon with no corners never runs the loop and contains nothing.
        int n = p.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float xi = p[2 * i], yi = p[2 * i + 1], xj = p[2 * j], yj = p[2 * j + 1];
            // The first test guarantees yi != yj, so yj - yi is never 0 here. For the square (0,0)
            // (10,0) (10,10) (0,10), point (5,5) crosses one edge and is inside.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }
}
