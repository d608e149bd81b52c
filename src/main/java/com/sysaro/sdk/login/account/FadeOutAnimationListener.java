/*
 * Waits for the outgoing view's fade-out to finish. It then posts a FadeOutEndTask onto the
 * overlay layer, so the hide-and-show step runs through the view's message queue and not inside
 * the animation callback.
 */
package com.sysaro.sdk.login.account;

import android.view.View;
import android.view.animation.Animation;

import com.sysaro.sdk.login.LoginManager;

/**
 * 负责处理旧View的动画完成后的处理工作
 */
class FadeOutAnimationListener implements Animation.AnimationListener {
	final View prev;
	final View next;
	final LoginViewManager owner;

	FadeOutAnimationListener(LoginViewManager owner, View prev, View next) {
		this.owner = owner;
		this.prev = prev;
		this.next = next;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// When the overlay layer is null, nothing is posted, so prev is never hidden and next is
		// never shown.
		if(LoginManager.getInstance().getOverlayLayer()!=null) {
			LoginManager.getInstance().getOverlayLayer().post(new FadeOutEndTask(this));
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	
}
