/*
 * Draws a scrolling bar graph of 16-bit sample levels that a recorder appends to getRecList().
 * While started, a Runnable posted on the view's handler redraws every 100 ms, calls the AudioIng
 * callback and posts itself again. stopView ends the loop. Writers must lock the list, as onDraw
 * does, while they change it.
 */
package ec.mrjtoolslite.ui.rn.RNView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Draws the recording's levels as bars, newest at the right, and calls its AudioIng on every
 * redraw tick while started.
 */
public class AudioWaveView extends View {
    private static final long TICK = 100;
    private final ArrayList<Short> mRecList = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AudioIng mAudioIng;
    private boolean mRunning;

    /**
     * The running check comes first, so a tick already queued when stopView runs does nothing and
     * does not post itself again.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            invalidate();
            if (mAudioIng != null) {
                mAudioIng.call();
            }
            postDelayed(this, TICK);
        }
    };

    public AudioWaveView(Context context) {
        this(context, null);
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
    }

    void setmAudioIng(AudioIng audioIng) {
        mAudioIng = audioIng;
    }

    /** The levels the recorder adds to. */
    public ArrayList<Short> getRecList() {
        return mRecList;
    }

    /**
     * The guard stops a second call from posting a second tick loop, which would double the redraw
     * rate.
     */
    public void startView() {
        if (!mRunning) {
            mRunning = true;
            post(mTick);
        }
    }

    public void stopView() {
        mRunning = false;
        // Removes a pending tick, so the loop ends at once rather than on the next run.
        removeCallbacks(mTick);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float mid = getHeight() / 2f;
        synchronized (mRecList) {
            int n = mRecList.size();
            for (int i = 0; i < n; i++) {
                // The level is scaled to half the height. With a sample of -16384 and a height of
                // 200, mid is 100 and h is 50, so the line runs from 50 to 150.
                float h = Math.abs(mRecList.get(i)) / 32768f * mid;
                // One pixel per sample, with the newest (i = n-1) at width-1. Samples more than a
                // width back fall at negative x and are not seen.
                float x = getWidth() - (n - i);
                canvas.drawLine(x, mid - h, x, mid + h, mPaint);
            }
        }
    }
}
