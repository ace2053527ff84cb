package com.belvatro.android.gt.sdk.share.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	/*
	 * 从左到右旋转 从右到左旋转
	 */
	public static final int ROTATE_LEFT = 1;
	public static final int ROTATE_RIGHT = 2;

	/**
	 * view旋转动画
	 * 
	 * @param view
	 *            要执行动画的view
	 * @param direction
	 *            不同的方向
	 * @param durationMillis
	 *            毫秒数
	 */
	public static void rotateView(View view, int direction, long durationMillis) {

		// Spins 350 degrees about the view centre, not a full turn, so start and end frames differ
		// by 10 degrees.
		Animation myAnimation_Rotate_Right = new RotateAnimation(0.0f, 350.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);// 正数是顺时针旋转，负数是逆时针旋转

		myAnimation_Rotate_Right.setDuration(durationMillis);// 设置动画完成一次的时间

		Animation myAnimation_Rotate_Left = new RotateAnimation(350.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		myAnimation_Rotate_Left.setDuration(durationMillis);

		// Any direction other than ROTATE_LEFT, including unknown values, uses the clockwise
		// animation.
		if (direction == ROTATE_LEFT) {
			view.startAnimation(myAnimation_Rotate_Left);
		} else {
			view.startAnimation(myAnimation_Rotate_Right);
		}

	}

	/**
	 * view的在x和y方向的平移动画
	 * 
	 * @param view
	 *            要执行动画的view
	 * @param fromXDelta
	 *            沿x方向移动的起点像素
	 * @param toXDelta
	 *            沿x方向移动的终点像素
	 * @param fromYDelta
	 *            沿y方向移动的起点像素
	 * @param toYDelta
	 *            沿y方向移动的终点像素
	 * @param durationMillis
	 *            毫秒数
	 * @param times
	 *            重复次数
	 */
	public static void translateView(View view, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta,
			long durationMillis, int times) {
		Animation myAnimation_Translate = new TranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		myAnimation_Translate.setDuration(durationMillis);
		// Repeat count means extra runs: times 2 plays the animation three times; 0 plays once.
		myAnimation_Translate.setRepeatCount(times);
		// TranslateAnimation的四个属性分别为
		// float fromXDelta 这个参数表示动画开始的点离当前View X坐标上的差值；
		// float toXDelta, 这个参数表示动画结束的点离当前View X坐标上的差值；
		// float fromYDelta, 这个参数表示动画开始的点离当前View Y坐标上的差值；
		// float toYDelta) 这个参数表示动画结束的点离当前View Y坐标上的差值；
		view.startAnimation(myAnimation_Translate);

	}

	/**
	 * view的透明度动画
	 * 
	 * @param view
	 *            要执行动画的view
	 * @param fromAlpha
	 *            透明度由这个值开始
	 * @param toAlpha
	 *            透明度由这个值结束
	 * @param durationMillis
	 *            毫秒数
	 * @param times
	 *            重复次数
	 */
	public static void alphaView(View view, float fromAlpha, float toAlpha,
			long durationMillis, int times) {
		Animation myAnimation_Alpha = new AlphaAnimation(fromAlpha, toAlpha);
		myAnimation_Alpha.setDuration(durationMillis);
		// Same repeat rule as translateView; a negative value such as Animation.INFINITE repeats
		// without end.
		myAnimation_Alpha.setRepeatCount(times);
		view.startAnimation(myAnimation_Alpha);
	}

	/**
	 * view的缩放动画
	 * 
	 * @param view
	 *            要执行动画的view
	 * @param fromX
	 *            起始时坐标x方向上相对自身的伸缩尺寸；如1.0表示无变化；小于1.0为缩小；大于1.0为增大
	 * @param toX
	 *            结束时坐标x方向上相对自身的伸缩尺寸
	 * @param fromY
	 *            起始时坐标y方向上相对自身的伸缩尺寸
	 * @param toY
	 *            结束时坐标y方向上相对自身的伸缩尺寸
	 * @param pivotXType
	 *            缩放时的x类型，属于以下值中的一个： ABSOLUTE RELATIVE_TO_SELF RELATIVE_TO_PARENT
	 * @param pivotXValue
	 *            缩放时x的基准点，此处基准点是指以pivotXType为参照的相对坐标系
	 * @param pivotYType
	 *            缩放时的y类型，属于以下值中的一个： ABSOLUTE RELATIVE_TO_SELF RELATIVE_TO_PARENT
	 * @param pivotYValue
	 *            缩放时y的基准点，此处基准点是指以pivotYType为参照的相对坐标系
	 * @param durationMillis
	 *            毫秒数
	 * @param times
	 *            重复次数
	 */
	public static void scaleView(View view, float fromX, float toX,
			float fromY, float toY, int pivotXType, float pivotXValue,
			int pivotYType, float pivotYValue, long durationMillis, int times) {
		Animation myAnimation_Scale = new ScaleAnimation(fromX, toX, fromY,
				toY, pivotXType, pivotXValue, pivotYType, pivotYValue);
		myAnimation_Scale.setDuration(durationMillis);
		// The pivot types and values are passed straight to ScaleAnimation unchecked.
		myAnimation_Scale.setRepeatCount(times);
		view.startAnimation(myAnimation_Scale);
	}

}
