/*
 * Shows each saved currency converted against one sticky currency, which is held in mDest and
 * shown with its symbol in mStickySymbol. Each row has a popup with a chart action and a swap
 * action. Swapping makes the row's currency the new sticky currency and puts the old sticky one
 * into that row's slot. updateStickySymbol must run whenever mDest changes, because each row's
 * text reads mStickySymbol. mMapSymbols caches symbol lookups across rebinds, and mSwapCallback
 * must be set before any swap is tapped.
 */
package com.cyvotro.currencyconverter.adapter;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvotro.currencyconverter.api.CurrencyApi;
import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.cyvotro.currencyconverter.model.StickyCurrency;
import com.cyvotro.currencyconverter.ui.AbsAnimationListener;
import com.cyvotro.currencyconverter.ui.ChartActivity;
import com.cyvotro.currencyconverter.utils.NumberUtils;
import com.tallerex.currencyconverter.R;
import com.nhaarman.listviewanimations.BaseAdapterDecorator;

import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainAdapter extends ArrayAdapter<CurrencyInfo> {
	Dbhelper mDbhelper;
	PopupWindow mWindow;
	CurrencyApi.OnNotifyResponseAsObject mSwapCallback;
	BaseAdapterDecorator mBaseAdapt;
	StickyCurrency mDest;
	String mStickySymbol;
	ListView mAbsListView;
	List<CurrencyInfo> mCurrencies;

	/**
	 * Caches each currency code's symbol, including an empty one from a failed lookup, so a row
	 * rebind does not repeat the Currency lookup.
	 */
	private HashMap<String, String> mMapSymbols;

	public MainAdapter(Context context, int resource,
			List<CurrencyInfo> objects, StickyCurrency stickyCurr) {
		// mCurrencies below is the same list ArrayAdapter keeps, so swapCurrency's edits change
		// the rows directly.
		super(context, resource, objects);
		mDbhelper = Dbhelper.getInstance(context);
		mDest = stickyCurr;
		// Must follow the mDest assignment, since it reads mDest's abbreviation.
		updateStickySymbol();
		mCurrencies = objects;
		mMapSymbols = new HashMap<String, String>();
	}

	public void setAnimateAdapter(BaseAdapterDecorator animateAdapter) {
		this.mBaseAdapt = animateAdapter;
	}

	public void updateStickySymbol() {
		mStickySymbol = getCurrencySymbol(mDest.getCurrencyAbbr());
		// Falls back to the plain code when the lookup returned an empty string.
		mStickySymbol = TextUtils.isEmpty(mStickySymbol) ? mDest
				.getCurrencyAbbr() : mStickySymbol;
	}

	public void setSwapCallback(CurrencyApi.OnNotifyResponseAsObject callback) {
		this.mSwapCallback = callback;
	}

	public void setAbsListview(ListView lv) {
		this.mAbsListView = lv;
	}

	class ViewHolder {
		EditText edt;
		TextView main;
		TextView secondary;
		TextView third;
		ImageButton btn;
	}

	@Override
	@SuppressLint("NewApi")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_main_adapter, null);
			viewHolder.main = (TextView) convertView.findViewById(R.id.main);
			viewHolder.secondary = (TextView) convertView
					.findViewById(R.id.secondary);
			viewHolder.btn = (ImageButton) convertView
					.findViewById(R.id.btn_more);
			viewHolder.third = (TextView) convertView.findViewById(R.id.third);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		updateViewHolder(viewHolder, position, convertView);
		return convertView;
	}

	/**
	 * Returns the US-locale symbol for a currency code, or an empty string when
	 * Currency.getInstance rejects the code, for example an unknown or null code.
	 */
	private String getCurrencySymbol(String currency) {
		String symbol = "";
		try {
			symbol = Currency.getInstance(currency).getSymbol(Locale.US);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return symbol;
	}

	private void updateViewHolder(ViewHolder viewHolder, final int position,
			final View convertView) {
		final CurrencyInfo info = getItem(position);
		// A value of zero is computed as one, so an empty input still shows a one-unit rate.
		double temp = mDest.getValNeedCompute() == 0 ? 1
				: mDest.getValNeedCompute();
		final double result = info.getExchangeResult(mDest, temp);
		String value = NumberUtils.formatNumberWithCommas(getContext(), result);
		String symbol;
		// The symbol is looked up once per code and then served from the cache.
		if (mMapSymbols.containsKey(info.getCurrencyAbbr())) {
			symbol = mMapSymbols.get(info.getCurrencyAbbr());
		} else {
			symbol = getCurrencySymbol(info.getCurrencyAbbr());
			mMapSymbols.put(info.getCurrencyAbbr(), symbol);
		}

		String txtMain = value;
		// getSymbol returns the code itself when the locale has no symbol, so the symbol is
		// appended only when it adds something.
		if (!symbol.equals(info.getCurrencyAbbr())) {
			txtMain = String.format("%s %s", value, symbol);
		}
		// For a value of 0 or 1 the row reads as a rate, for example "1 $ = 0.92 X", where X is
		// the row's symbol.
		if (mDest.getValNeedCompute() == 0
				|| mDest.getValNeedCompute() == 1) {
			txtMain = String.format("1 %s = %s", mStickySymbol, txtMain);
		}
		viewHolder.main.setText(txtMain);
		viewHolder.third.setCompoundDrawablesWithIntrinsicBounds(
				info.getFlag(), 0, 0, 0);

		viewHolder.secondary.setText(String.format("%s - %s",
				info.getCurrencyAbbr(), info.getCurrencyName()));

		viewHolder.btn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View anchor) {
				View v = LayoutInflater.from(getContext()).inflate(
						R.layout.item_quick_action_main_adapter, null);

				mWindow = new PopupWindow();
				mWindow.setContentView(v);
				mWindow.setBackgroundDrawable(new BitmapDrawable());
				// On older platforms a PopupWindow dismisses on an outside touch only when it has
				// a background, hence the empty BitmapDrawable.
				mWindow.setOutsideTouchable(true);

				// The popup has no size of its own, so the content is measured unconstrained and
				// the window is sized to it.
				v.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec.UNSPECIFIED);
				mWindow.setWidth(v.getMeasuredWidth());
				mWindow.setHeight(v.getMeasuredHeight());

				// The offset is anchor X minus four left paddings minus 200; with X 600 and
				// padding 10 that gives 600 - 40 - 200 = 360.
				mWindow.showAsDropDown(anchor,
						(int) anchor.getX() - convertView.getPaddingLeft() * 4
								- 200,
						(int) (anchor.getY() - convertView.getPaddingTop() * 2));

				Button btnChart = (Button) v.findViewById(R.id.btn_chart);
				Button btnSwap = (Button) v.findViewById(R.id.btn_swap);
				btnChart.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(getContext(),
								ChartActivity.class);
						// The chart screen receives the sticky currency as a CurrencyInfo under
						// extra and the row's currency under extra2.
						in.putExtra(getContext().getString(R.string.extra), mDest.convertToCurrencyInfo());
						in.putExtra(getContext().getString(R.string.extra2), info);
						getContext().startActivity(in);
						mWindow.dismiss();
					}
				});

				btnSwap.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flip starts first, then the swap runs at once, so the rebind when
						// the first half ends already shows the swapped data.
						animateItemView(convertView, position, 90.0f, -90.0f);
						swapCurrency(position, result);
						mWindow.dismiss();
					}

				});
			}
		});
	}

	/**
	 * Makes the row's currency the sticky one, with val being the amount the row showed when
	 * bound. The old sticky currency then takes the row's slot. This compiles only because
	 * StickyCurrency is a CurrencyInfo. No notify is sent here; the row is redrawn by the flip
	 * animation.
	 */
	private void swapCurrency(int pos, double val) {
		CurrencyInfo info = getItem(pos);
		StickyCurrency temp = mDest;
		mDest = new StickyCurrency(info, val);
		updateStickySymbol();
		mSwapCallback.updateComplete(mDest);
		mCurrencies.remove(pos);
		mCurrencies.add(pos, temp);
	}

	@SuppressLint("NewApi")
	private void animateItemView(final View v, final int position,
			final float rotateX1, final float rotateX2) {
		// Rotates the row to rotateX1 over 300 ms. When that ends, it rebinds the row, jumps to
		// rotateX2 and rotates back to 0, which gives a card-flip effect.
		v.animate().rotationX(rotateX1).setDuration(300);
		v.animate().setListener(new AbsAnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				updateViewHolder((ViewHolder) v.getTag(), position, v);
				v.setRotationX(rotateX2);
				v.animate().rotationX(0.0f).setDuration(300).start();
				// The animator keeps its listener across animations, so an empty one replaces it;
				// otherwise the second half's end would rebind and rotate again.
				v.animate().setListener(new AbsAnimationListener() {
				});
				Log.e("MainAdapter", "OnAnimationEnd");
			}
		});
		v.animate().start();
	}

	@SuppressLint("NewApi")
	public void animateItemView(final ViewHolder viewHolder, final View v,
			final int pos, final double val) {
		final Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeIn.setDuration(300);
		fadeOut.setDuration(300);

		// The views are refreshed only once they are fully faded out, so the change is hidden
		// before fadeIn reveals it.
		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				MainAdapter.this.notifyDataSetChanged();
				if (mAbsListView != null)
					mAbsListView.invalidateViews();
				viewHolder.main.startAnimation(fadeIn);
				viewHolder.secondary.startAnimation(fadeIn);
				viewHolder.third.startAnimation(fadeIn);
			}
		});

		viewHolder.main.startAnimation(fadeOut);
		viewHolder.third.startAnimation(fadeOut);
		viewHolder.secondary.startAnimation(fadeOut);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public long getItemId(int position) {
		// The item's hashCode serves as its stable id, so two items with equal hashes share an id.
		return getItem(position).hashCode();
	}

	public void updateAndNotifyValue(StickyCurrency destinationalCurr) {
		this.mDest = destinationalCurr;
		updateStickySymbol();
		notifyDataSetChanged();
	}

	public void unbookmark(int position) {
		CurrencyInfo info = getItem(position);
		unbookmark(info);
	}

	public void unbookmark(CurrencyInfo object) {
		// The database row is updated before the item leaves the list, and ArrayAdapter.remove
		// notifies the view.
		mDbhelper.updateNoBookmart(object);
		remove(object);
	}

	public void remove(int position) {
		CurrencyInfo info = getItem(position);
		remove(info);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
