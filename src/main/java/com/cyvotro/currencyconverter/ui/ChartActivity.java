/*
 * Displays a rate-history chart image for a pair of currencies received as parcelable intent
 * extras. Range buttons set a period code in mTime, and the swap button exchanges the two
 * currencies behind a flip animation. Both actions lead to getChart, which builds a URL from the
 * pair and period and has ChartApi load the bitmap asynchronously. mIsLoading allows only one
 * request at a time, and the completion callback compares the URL it loaded with the current one
 * to pick up any change made in the meantime. A banner ad loads unless BillingHelper reports a
 * purchase.
 */
package com.cyvotro.currencyconverter.ui;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.BillingHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvotro.currencyconverter.api.ChartApi;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.cyvotro.currencyconverter.ui.view.CircleLoading;
import com.cyvotro.currencyconverter.utils.TaskCallBack;
import com.cyvotro.currencyconverter.utils.ToastAdListener;
import com.tallerex.currencyconverter.R;

@SuppressLint("NewApi")
public class ChartActivity extends BackMenuActivity implements View.OnClickListener {

	private ChartApi mChartApi;
	private String mTime = null;
	private ImageView mImgChart;
	private FrameLayout mContainer;
	private CircleLoading mProgress;
	private TextView mTextLeft;
	private TextView mTextRight;
	private TextView mTextError;
	private Button mBtn1d;
	private Button mBtn5d;
	private Button mBtn3m;
	private Button mBtn1y;
	private Button mBtn3y;
	private AdView mAdView;
	/**
	 * Direction of the next flip; animateSwapBar toggles it on every call, so successive swaps
	 * alternate direction.
	 */
	private boolean mIsSwap = false;

	/**
	 * True from the start of a chart request until its onComplete callback; getChart does nothing
	 * while it is set.
	 */
	private boolean mIsLoading = false;

	private CurrencyInfo mCurrencyLeft;
	private CurrencyInfo mCurrencyRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chart);
		mImgChart = (ImageView) findViewById(R.id.img);
		mProgress = (CircleLoading) findViewById(R.id.img_progress_circle);
		mTextLeft = (TextView) findViewById(R.id.txt_left);
		mTextRight = (TextView) findViewById(R.id.txt_right);
		mTextError = (TextView) findViewById(R.id.txt_error);
		mBtn1d = (Button) findViewById(R.id.btn_1d);
		mBtn5d = (Button) findViewById(R.id.btn_5d);
		mBtn3m = (Button) findViewById(R.id.btn_3m);
		mBtn1y = (Button) findViewById(R.id.btn_1y);
		mBtn3y = (Button) findViewById(R.id.btn_3y);
		mContainer = (FrameLayout) findViewById(R.id.container);

		mBtn1d.setOnClickListener(this);
		mBtn5d.setOnClickListener(this);
		mBtn3m.setOnClickListener(this);
		mBtn1y.setOnClickListener(this);
		mBtn3y.setOnClickListener(this);
		findViewById(R.id.btn_swap).setOnClickListener(this);
		// Five days is the default range. mTime must hold a value before getUrl runs below, and
		// the 5d button is marked selected to match.
		setTime(ChartApi.TIME5DAY);

		mBtn5d.setSelected(true);
		// Both currencies arrive under the extra and extra2 keys, the same keys
		// onSaveInstanceState writes.
		mCurrencyLeft = getIntent().getExtras().getParcelable(
				getString(R.string.extra));
		mCurrencyRight = getIntent().getExtras().getParcelable(
				getString(R.string.extra2));

		mChartApi = ChartApi.getInstance(getUrl());

		updateTextAccordingBothCurrency();
		getChart(this);
		initAdMob();

	}

	@Override
	public void onClick(View v) {
		// Each range button sets the period, moves the selected state to itself and requests a
		// chart. If a load is running, that request is dropped here and picked up later in
		// onComplete.
		if (v.getId() == mBtn1d.getId()) {
			setTime(ChartApi.TIME1DAY);
			toggleSelectorButton((Button) v, mBtn1d, mBtn5d, mBtn3m, mBtn1y,
					mBtn3y);
			getChart(this);
		} else if (v.getId() == mBtn5d.getId()) {
			setTime(ChartApi.TIME5DAY);
			toggleSelectorButton((Button) v, mBtn1d, mBtn5d, mBtn3m, mBtn1y,
					mBtn3y);
			getChart(this);
		} else if (v.getId() == mBtn3m.getId()) {
			setTime(ChartApi.TIME3MONTH);
			toggleSelectorButton((Button) v, mBtn1d, mBtn5d, mBtn3m, mBtn1y,
					mBtn3y);
			getChart(this);
		} else if (v.getId() == mBtn1y.getId()) {
			setTime(ChartApi.TIME1YEAR);
			toggleSelectorButton((Button) v, mBtn1d, mBtn5d, mBtn3m, mBtn1y,
					mBtn3y);
			getChart(this);
		} else if (v.getId() == mBtn3y.getId()) {
			setTime(ChartApi.TIME3YEAR);
			toggleSelectorButton((Button) v, mBtn1d, mBtn5d, mBtn3m, mBtn1y,
					mBtn3y);
			getChart(this);
		} else if (v.getId() == R.id.btn_swap) {
			CurrencyInfo temp = mCurrencyLeft;
			mCurrencyLeft = mCurrencyRight;
			mCurrencyRight = temp;
			swap(this);
		}
	}

	private void initAdMob() {
		mAdView = (AdView) findViewById(R.id.adView);
		// Purchasers get no ad: the view is hidden and never loaded, and the lifecycle methods
		// below skip their ad calls under the same check.
		if (BillingHelper.isPurcharsed(this)) {
			mAdView.setVisibility(View.GONE);
		} else {
			mAdView.setAdListener(new ToastAdListener(this));
			mAdView.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	public int getTitleText() {
		return R.string.chart;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!BillingHelper.isPurcharsed(this)) {
			mAdView.resume();
		}

	}

	@Override
	protected void onPause() {
		if (!BillingHelper.isPurcharsed(this)) {
			mAdView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (!BillingHelper.isPurcharsed(this)) {
			mAdView.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void showError() {
		mTextError.setVisibility(View.VISIBLE);
	}

	private void hideError() {
		mTextError.setVisibility(View.GONE);
	}

	private void updateTextAccordingBothCurrency() {
		mTextLeft.setText(mCurrencyLeft.getCurrencyAbbr());
		mTextRight.setText(mCurrencyRight.getCurrencyAbbr());
		mTextLeft.setCompoundDrawablesWithIntrinsicBounds(
				mCurrencyLeft.getFlag(), 0, 0, 0);
		mTextRight.setCompoundDrawablesWithIntrinsicBounds(
				mCurrencyRight.getFlag(), 0, 0, 0);
	}

	private void animateSwapBar(Runnable callback) {
		// The first swap turns out to 90 degrees and comes back in from -90; the next swap mirrors
		// this.
		if (!mIsSwap) {
			animateSwapBar(90, -90, callback);
		} else {
			animateSwapBar(-90, 90, callback);
		}
		mIsSwap = !mIsSwap;
	}

	private void animateSwapBar(final int rotateY1, final int rotateY2,
			final Runnable callback) {
		mContainer.animate().rotationY(rotateY1).setDuration(300).start();
		mContainer.animate().setListener(new AbsAnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// At edge-on the view cannot be seen, so the labels change unnoticed. The
				// container then jumps to the opposite edge angle and rotates back to 0.
				updateTextAccordingBothCurrency();
				mContainer.setRotationY(rotateY2);
				mContainer.animate().rotationY(0).setDuration(300).start();
				// Replacing the listener with an empty one stops this end handler from running
				// again when the return rotation finishes.
				mContainer.animate().setListener(new AbsAnimationListener() {
				});
				// The callback runs as soon as the return rotation starts, not when it ends.
				if (callback != null) {
					callback.run();
				}
			}
		});
	}

	private String getUrl() {
		String url = null;
		// A NullPointerException, for example from a missing currency, leaves url null, which
		// getChart treats as nothing to load.
		try {
			url = ChartApi.buildUrl(mCurrencyLeft.getCurrencyAbbr(),
					mCurrencyRight.getCurrencyAbbr(), mTime);
		} catch (NullPointerException e) {

		}
		return url;
	}

	private final void swap(final Context context) {
		animateSwapBar(new Runnable() {
			@Override
			public void run() {
				getChart(context);
			}
		});
	}

	private void hideChart() {
		mImgChart.setVisibility(View.GONE);
	}

	private void showChart() {
		mImgChart.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the old chart and any error, shows the spinner and starts the asynchronous load.
	 * Nothing happens when the URL is null or a load is already running.
	 */
	private void getChart(final Context context) {
		final String url = getUrl();
		if (url != null && !mIsLoading) {
			mChartApi.setUrl(url);
			mIsLoading = true;
			hideChart();
			hideError();
			mProgress.show();
			mChartApi
					.loadDataAsyntask(
							context,
							new TaskCallBack.SimplestTaskCallback<Bitmap>() {
								@Override
								public void onComplete(Bitmap result) {
									super.onComplete(result);
									// Cleared before the check below so the follow-up getChart
									// call is not refused.
									mIsLoading = false;
									// a range or swap asked for while loading
									if (!url.equals(getUrl())) {
										getChart(context);
									}
								}

								@Override
								public void onSuccess(Bitmap result) {
									// Success reveals the image; onFail shows the error text
									// instead and leaves the chart hidden.
									showChart();
									mImgChart.setImageBitmap(result);
									mProgress.hide();
								}

								@Override
								public void onFail(Throwable exception) {
									super.onFail(exception);
									showError();
									mProgress.hide();
								}
							});
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	private void setTime(int timeType) {
		// Maps a ChartApi range constant to the period code used in the URL; any other value
		// becomes "3y".
		if (timeType == ChartApi.TIME1DAY) {
			mTime = "1d";
		} else if (timeType == ChartApi.TIME5DAY) {
			mTime = "5d";
		} else if (timeType == ChartApi.TIME3MONTH) {
			mTime = "3m";
		} else if (timeType == ChartApi.TIME1YEAR) {
			mTime = "1y";
		} else {
			mTime = "3y";
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the currencies are saved, not mTime, so after recreation onCreate resets the range
		// to five days.
		super.onSaveInstanceState(outState);
		outState.putParcelable(getString(R.string.extra), mCurrencyLeft);
		outState.putParcelable(getString(R.string.extra2), mCurrencyRight);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mCurrencyLeft = savedInstanceState.getParcelable(getString(R.string.extra));
		mCurrencyRight= savedInstanceState.getParcelable(getString(R.string.extra2));
		// Refreshes the labels and asks for the restored pair's chart. If onCreate's load is still
		// running, onComplete catches any difference by comparing URLs.
		updateTextAccordingBothCurrency();
		getChart(this);
	}

	private void toggleSelectorButton(Button main, Button btn1, Button btn2,
			Button btn3, Button btn4, Button btn5) {
		// Buttons are compared by reference, so every button other than main is deselected and
		// only main stays selected.
		main.setSelected(true);
		if (btn1 != main) {
			btn1.setSelected(false);
		}
		if (btn2 != main) {
			btn2.setSelected(false);
		}
		if (btn3 != main) {
			btn3.setSelected(false);
		}
		if (btn4 != main) {
			btn4.setSelected(false);
		}
		if (btn5 != main) {
			btn5.setSelected(false);
		}
	}
}
