/*
 * Animates one translucent grey filled circle centred at 140dp, 140dp as a repeating ripple.
 * startWave starts a Timer whose background task posts a message every 50 ms to a Handler. The
 * handler grows the radius and invalidates the view on the handler's looper thread, and onDraw
 * paints the circle. stopWave cancels the timer, resets the radius to 0 and redraws.
 */
package ec.mrjtoolslite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class WaveView extends View {
    private Paint mPaint;

    /**
     * Tick period in milliseconds, both for the timer and for the radius step.
     */
    private static final long TIME_INTERVAL = 50L;
    private Timer timer;

    private int color;
    private float centerX;
    private float centerY;

    private float denstiy;

    private int radius;

    public WaveView(Context context)
    {
        super(context);
        initial(context);
    }

    public WaveView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initial(context);

    }

    public WaveView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initial(context);

    }
    void initial(Context context){

        // Sizes are given in dp and multiplied by this density to get pixels.
        denstiy = context.getResources().getDisplayMetrics().density;
        radius=0;
        color = Color.argb(100, 218, 218, 218);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        centerX = 140 * denstiy;
        centerY = 140 * denstiy;
    }

    public void startWave() {

        // A non-null timer means the ripple is already running, so a second start adds no extra
        // ticks.
        if(timer != null){
            // 已经开始, 直接返回
            return ;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts a message. The view is changed on the
                // handler's thread.
                mHandler.obtainMessage().sendToTarget();
            }
        }, 0L, TIME_INTERVAL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX,centerY, radius, mPaint);

    }

    /**
     * Created without a Looper, so it uses the looper of the thread that constructs the view.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
                // With density 2 the radius grows 6px per tick up to 280px and then restarts at
                // 100px. Because radius is an int, the compound add truncates: with density 1.5
                // each step gains 4px, not 4.5px.
                if(radius<=140*denstiy){
                    radius+=3*denstiy;
                }else{
                    radius=(int)(50*denstiy);
                }

            invalidate();
            return true;
        }
    });

    public void stopWave() {
        if (timer != null){
            timer.cancel();
            timer = null;
            // Resetting to 0 and invalidating clears the circle from the screen.
            radius = 0;
            invalidate();
        }
    }
}
