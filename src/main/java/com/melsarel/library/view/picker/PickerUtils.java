package com.melsarel.library.view.picker;

import android.widget.TextView;

import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;

/**
 * Animation helpers for the pickers.
 */
public class PickerUtils {

	private static final int PULSE_DURATION = 544;

	/**
	 * A short "pulse" of a label: it shrinks to decreaseRatio, grows to increaseRatio, then
	 * returns to its normal size. The caller starts the animator.
	 */
	public static ObjectAnimator getPulseAnimator(TextView labelToAnimate, float decreaseRatio, float increaseRatio) {
		Keyframe k0 = Keyframe.ofFloat(0f, 1f);
		Keyframe k1 = Keyframe.ofFloat(0.275f, decreaseRatio);
		Keyframe k2 = Keyframe.ofFloat(0.69f, increaseRatio);
		Keyframe k3 = Keyframe.ofFloat(1f, 1f);
		PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX", k0, k1, k2, k3);
		PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY", k0, k1, k2, k3);
		ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(labelToAnimate, scaleX, scaleY);
		pulse.setDuration(PULSE_DURATION);
		return pulse;
	}
}
