package com.ba.currencyconverter.frontend.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that clicks once on press and, while the view is held, clicks again after the
 * initial interval and then after every normal interval, until it is released. */
public class RepeatListener implements View.OnTouchListener {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private final int initialInterval;

	private final int normalInterval;

	private final View.OnClickListener clickListener;

	private View touchedView;

	private final Runnable repeatClick = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, normalInterval);
			clickListener.onClick(touchedView);
		}
	};

	/**
	 * @param initialInterval ms from the press to the first repeat
	 * @param normalInterval ms between the following repeats
	 * @param clickListener called on press and on every repeat */
	public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
		this.initialInterval = initialInterval;
		this.normalInterval = normalInterval;
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				handler.removeCallbacks(repeatClick);
				handler.postDelayed(repeatClick, initialInterval);
				touchedView = view;
				view.setPressed(true);
				clickListener.onClick(view);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				handler.removeCallbacks(repeatClick);
				view.setPressed(false);
				touchedView = null;
				return true;
			default:
				return false;
		}
	}
}
