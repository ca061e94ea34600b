/*
 * Draws freehand strokes with the finger. Each touch gesture builds one Path, and the stroke is
 * stored on release together with the Paint it was drawn with. The two lists stay index-aligned,
 * so onDraw pairs them by index, back drops the last pair and clear empties both.
 */
package ec.mrjtoolslite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class DrawBitmap extends View {
	private Path mPath;
	private Paint mPaint;

	/**
	 * This colour is applied to each new stroke's paint and is changed by setPaintColoer.
	 */
	int Coler = Color.RED;

	private float currentX, currentY;
	private ArrayList<Path> mPaths = new ArrayList<Path>();
	private ArrayList<Paint> mPaints = new ArrayList<Paint>();

	public DrawBitmap(Context context) {
		super(context);
		initPaint();
	}

	/**
	 * This constructor skips initPaint, but ACTION_DOWN creates the paint anyway before any stroke
	 * is drawn.
	 */
	public DrawBitmap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawBitmap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	}
	
	/**
	 * mPaint is set to null at the end of each stroke, so the next stroke gets a fresh Paint and
	 * earlier strokes keep their own colours.
	 */
	private void initPaint() {// 只有画笔为空的时候才初始化画笔
		if (mPaint == null) {
			mPaint = new Paint();
			mPaint.setColor(Coler);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(5);
			mPaint.setAntiAlias(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		currentX = event.getX();
		currentY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each press starts a new path, so strokes never join one another.
			mPath = new Path();
			initPaint();
			mPath.moveTo(currentX, currentY);
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getX();
			currentY = event.getY();
			mPath.lineTo(currentX, currentY);
			break;
		case MotionEvent.ACTION_UP:
			// The path and the paint are added together to keep both lists the same length, which
			// onDraw relies on when it reads them by index.
			mPaths.add(mPath);
			mPaints.add(mPaint);
			// Clearing both fields stops onDraw from drawing the finished stroke a second time and
			// forces a new Paint for the next stroke.
			mPath = null;
			mPaint = null;
			break;
		}
		invalidate();
		// Returning true keeps the view receiving the move and up events of the gesture.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPaths != null) {
			if (mPaths.size() > 0) {
				for (int i = 0; i < mPaths.size(); i++) {
					Path p = mPaths.get(i);
					Paint ip = mPaints.get(i);
					canvas.drawPath(p, ip);
				}
			}
		}
		if (mPath != null) {
			// The stroke in progress is drawn last, on top of the finished ones.
			canvas.drawPath(mPath, mPaint);
		}
	}

	public void setPaintColoer(int Color) {
		Coler = Color;
		// If a stroke is in progress, it changes colour immediately. Otherwise only the next
		// stroke uses the new colour.
		if (mPaint != null) {
			mPaint.setColor(Color);
		}
	}

	/**
	 * @function 撤销
	 */
	public void back() {
		// Removes the newest stroke from both lists together so they stay aligned, and does
		// nothing when there are no strokes.
		if (mPaints.size() != 0) {
			mPaints.remove(mPaints.size() - 1);
			mPaths.remove(mPaths.size() - 1);
			// 刷新当前屏幕
			postInvalidate();
		}
	}

	/**
	 * @function 清除画布
	 */
	public void clear() {
		if (mPaints.size() != 0) {
			mPaints.clear();
			mPaths.clear();
			postInvalidate(); // 刷新屏幕
		}
	}

}
