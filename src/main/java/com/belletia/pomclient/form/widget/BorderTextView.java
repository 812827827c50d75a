/*
 * Draws the text as usual, then paints a one-pixel white border of four lines over the text and
 * background.
 */
package com.belletia.pomclient.form.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BorderTextView extends TextView {

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        Paint paint = new Paint();
        // Edges use getWidth()-1 and getHeight()-1 so each line lands on the last visible pixel; a
        // 100-pixel-wide view draws its right edge at x=99.
        paint.setColor(Color.WHITE);

//        上
        canvas.drawLine(0, 0, getWidth()-1, 0, paint);
//        左
        canvas.drawLine(0, 0, 0, getHeight()-1, paint);
//        右
        canvas.drawLine(getWidth()-1, 0, getWidth()-1, getHeight()-1, paint);
//        下
        canvas.drawLine(0, getHeight()-1, getWidth()-1, getHeight()-1, paint);
	}

	public BorderTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
