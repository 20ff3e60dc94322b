package com.cyvotro.currencyconverter.ui;

import android.animation.Animator;

/** AnimatorListener doing nothing; override only what is needed. */
public abstract class AbsAnimationListener implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
