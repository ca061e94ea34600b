/*
 * Holds both thumbs as fractions from 0 to 1 and converts them to values with toValue and to
 * pixels with toX. Every setter and drag clamps them so the min never passes the max. onTouchEvent
 * picks a thumb on press and moves it on drag, then hands the event to the listener.
 */
package ec.mrjtoolslite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A bar across its width with two thumbs that select a range of [absoluteMin, absoluteMax]. Each
 * touch is also handed to the listener, which may move the bar itself.
 */
public class RangeSeekBar<T extends Number> extends ImageView {

    public interface OnSeekBarTouchEventListener {
        void onRangeSeekBarValuesChanged(MotionEvent event);
    }

    private final T absoluteMin;
    private final T absoluteMax;
    /**
     * Fractions of the full range, 0 at absoluteMin and 1 at absoluteMax. Every setter and every
     * drag keeps normalizedMin <= normalizedMax.
     */
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private OnSeekBarTouchEventListener listener;
    private int pressed; // 0 none, 1 min thumb, 2 max thumb

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setSeekBarTouchEventListener(OnSeekBarTouchEventListener listener) {
        this.listener = listener;
    }

    public T getSelectedMinValue() {
        return toValue(normalizedMin);
    }

    public T getSelectedMaxValue() {
        return toValue(normalizedMax);
    }

    public void setSelectedMinValue(T value) {
        // Clamped to the max thumb, so a min above the current max puts both thumbs together.
        normalizedMin = Math.min(toNormalized(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(toNormalized(value), normalizedMin);
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        double min = absoluteMin.doubleValue();
        double v = min + normalized * (absoluteMax.doubleValue() - min);
        if (absoluteMin instanceof Integer) {
            // Integer ranges round to the nearest whole number: with 0 to 100 and fraction 0.255
            // the value is 25.5, returned as 26. Any other Number type comes back as a Double.
            return (T) Integer.valueOf((int) Math.round(v));
        }
        return (T) Double.valueOf(v);
    }

    private double toNormalized(T value) {
        double min = absoluteMin.doubleValue();
        double range = absoluteMax.doubleValue() - min;
        // A zero-width range maps to 0, and other values are clamped into [0, 1]. For example, min
        // 10, max 110 and value 60 give 0.5.
        return range == 0 ? 0 : Math.max(0, Math.min(1, (value.doubleValue() - min) / range));
    }

    private float toX(double normalized) {
        // Inset by the radius so thumbs at 0 and 1 stay whole on screen. Width 220, radius 10 and
        // fraction 0.5 give x = 10 + 0.5 * 200 = 110.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    private double toNormalizedX(float x) {
        float width = getWidth() - 2 * thumbRadius;
        // Inverse of toX, clamped to [0, 1]. While the usable width is 0 or less, every touch maps
        // to 0.
        return width <= 0 ? 0 : Math.max(0, Math.min(1, (x - thumbRadius) / width));
    }

    /** A thin strip as high as the thumbs, across the width it is given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (2 * thumbRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = getHeight() / 2f;
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(thumbRadius / 3);
        canvas.drawLine(toX(0), y, toX(1), y, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        canvas.drawLine(toX(normalizedMin), y, toX(normalizedMax), y, paint);
        canvas.drawCircle(toX(normalizedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(normalizedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - toX(normalizedMin));
                float toMax = Math.abs(x - toX(normalizedMax));
                // A press selects the nearer thumb if it lies within two radii, with ties going to
                // the min thumb. Otherwise pressed is 0 and a drag moves nothing.
                pressed = Math.min(toMin, toMax) > 2 * thumbRadius ? 0 : (toMin <= toMax ? 1 : 2);
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressed == 1) {
                    normalizedMin = Math.min(toNormalizedX(x), normalizedMax);
                } else if (pressed == 2) {
                    normalizedMax = Math.max(toNormalizedX(x), normalizedMin);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action release the thumb.
                pressed = 0;
                break;
        }
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(event);
        }
        // Returns true even when no thumb was hit, so the rest of the gesture still comes here and
        // reaches the listener.
        return true;
    }
}
