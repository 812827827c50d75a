package com.belletia.pomclient.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad. Finger strokes are drawn straight onto a white bitmap of the given size, so
 * getBitmap always holds the signature as drawn so far.
 */
public class SignView extends View {
	private Bitmap bitmap;
	private Canvas canvas;
	private Paint paint;
	private float lastX;
	private float lastY;

	/**
	 * Note the argument order: height before width.
	 */
	public SignView(Context context, int height, int width) {
		super(context);
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5);
	}

	@Override
	protected void onDraw(Canvas viewCanvas) {
		viewCanvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A tap alone leaves a dot.
				canvas.drawPoint(x, y, paint);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				canvas.drawLine(lastX, lastY, x, y, paint);
				break;
		}
		lastX = x;
		lastY = y;
		invalidate();
		return true;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
