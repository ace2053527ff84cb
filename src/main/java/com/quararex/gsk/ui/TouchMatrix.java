package com.quararex.gsk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belvatro.android.gt.sdk.push.util.MD5Util;
import com.belvatro.android.gt.sdk.share.util.ResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码：按住并划过的点依次连接，抬起时结束
 */
public class TouchMatrix extends View {

	public interface TouchMatrixEventListener {
		/**
		 * @param result 0 成功，encryptedPassword 为连接顺序的摘要；RESULT_TOO_SHORT 点数不足，密码为空串
		 */
		void onTouchFinished(int result, String encryptedPassword);

		void onTouchMatrixWillShown();

		void onLinkClick(String url);
	}

	public static final int RESULT_OK = 0;
	public static final int RESULT_TOO_SHORT = 1;
	/** 最少连接的点数 */
	public static final int MIN_POINTS = 4;

	private final List<Integer> selected = new ArrayList<Integer>();
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Drawable point;
	private Drawable pointSelected;
	private Drawable pointError;
	private boolean error = false;
	private TouchMatrixEventListener listener;

	public TouchMatrix(Context context, AttributeSet attrs) {
		super(context, attrs);
		point = context.getResources().getDrawable(ResourceHelper.drawable2id(context, "youyun_point"));
		pointSelected = context.getResources().getDrawable(ResourceHelper.drawable2id(context, "youyun_point_selected"));
		pointError = context.getResources().getDrawable(ResourceHelper.drawable2id(context, "youyun_point_error_mark"));
		linePaint.setColor(0xFF1E88E5);
		linePaint.setStrokeWidth(8);
	}

	public void setTouchMatrixEventListener(TouchMatrixEventListener listener) {
		this.listener = listener;
	}

	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float centerX(int index) {
		return cell() * (index % 3) + cell() / 2;
	}

	private float centerY(int index) {
		return cell() * (index / 3) + cell() / 2;
	}

	/** 触点所在的点，不在任何点上时为 -1 */
	private int pointAt(float x, float y) {
		float c = cell();
		if (c <= 0 || x < 0 || y < 0 || x >= c * 3 || y >= c * 3) {
			return -1;
		}
		int index = (int) (y / c) * 3 + (int) (x / c);
		float dx = x - centerX(index);
		float dy = y - centerY(index);
		return dx * dx + dy * dy <= (c / 3) * (c / 3) ? index : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selected.clear();
			error = false;
			// fall through: the first point counts too
		case MotionEvent.ACTION_MOVE:
			int index = pointAt(event.getX(), event.getY());
			if (index >= 0 && !selected.contains(index)) {
				selected.add(index);
			}
			break;
		case MotionEvent.ACTION_UP:
			finish();
			break;
		}
		invalidate();
		return true;
	}

	private void finish() {
		if (selected.size() >= MIN_POINTS) {
			StringBuilder sequence = new StringBuilder();
			for (int i : selected) {
				sequence.append(i);
			}
			selected.clear();
			if (listener != null) {
				listener.onTouchFinished(RESULT_OK, MD5Util.md5(sequence.toString()));
			}
		} else {
			error = !selected.isEmpty();
			if (listener != null) {
				listener.onTouchFinished(RESULT_TOO_SHORT, "");
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int r = (int) (cell() / 4);
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)), centerX(selected.get(i)),
					centerY(selected.get(i)), linePaint);
		}
		for (int i = 0; i < 9; i++) {
			Drawable d = selected.contains(i) ? (error ? pointError : pointSelected) : point;
			d.setBounds((int) centerX(i) - r, (int) centerY(i) - r, (int) centerX(i) + r, (int) centerY(i) + r);
			d.draw(canvas);
		}
	}
}
