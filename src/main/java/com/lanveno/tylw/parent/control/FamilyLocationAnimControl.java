/*
 * Loops an alternating fade-in and fade-out on one ImageView, using two animations loaded from
 * resources. startAnimation picks the first phase, the shared listener starts the opposite
 * animation each time one ends, and stopAnimation breaks the loop.
 */
package com.lanveno.tylw.parent.control;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lanveno.tylw.parent.R;

public class FamilyLocationAnimControl {
	
	private ImageView imageView;
	
	private Animation alphaFadeIn;
	private Animation alphaFadeOut;
	
	public FamilyLocationAnimControl(Context mContext, ImageView imageView){
		this.imageView = imageView;
		alphaFadeIn = AnimationUtils.loadAnimation(mContext
				, R.anim.alpha_fade_in);
		alphaFadeOut = AnimationUtils.loadAnimation(mContext
				, R.anim.alpha_fade_out);
	}
	
	/**
	 * Type 0 starts with the fade-in; any other value starts with the fade-out. The listener is
	 * attached right after starting, before the animation can end.
	 */
	public void startAnimation(int type){
		if(type == 0){
			this.imageView.startAnimation(alphaFadeIn);
			alphaFadeIn.setAnimationListener(fadeAnimationListener);
		}else{
			this.imageView.startAnimation(alphaFadeOut);
			alphaFadeOut.setAnimationListener(fadeAnimationListener);
		}
	}
	
	/**
	 * After this call, startAnimation can resume the loop, since it attaches the listener again.
	 */
	public void stopAnimation(){
		alphaFadeIn.setAnimationListener(null);
		alphaFadeOut.setAnimationListener(null);
		this.imageView.clearAnimation();
	}
	
	
	/**
	 * Shared by both animations; the animation that just ended decides which phase runs next.
	 */
	Animation.AnimationListener fadeAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animate) {

			// Only the animation about to run keeps the listener, so the end of a cleared
			// animation does not start a second loop. stopAnimation detaches the listener before
			// clearing the view.
			if (animate == alphaFadeIn) {
				alphaFadeIn.setAnimationListener(null);
				alphaFadeOut.setAnimationListener(fadeAnimationListener);
				imageView.clearAnimation();
				imageView.startAnimation(alphaFadeOut);
			} else {
				alphaFadeIn.setAnimationListener(fadeAnimationListener);
				alphaFadeOut.setAnimationListener(null);
				imageView.clearAnimation();
				imageView.startAnimation(alphaFadeIn);
			}
		}

	};
}
