/*
 * Runs the main converter screen: a sticky base currency with an editable value, a calculator
 * grid, and a swipe-to-dismiss list of bookmarked currencies converted from that value. On first
 * launch it starts the currency service and update alarm, fetches rates through CurrencyApi and
 * opens help. Later launches load the sticky currency from Config and build the list from Dbhelper
 * bookmarks. A broadcast receiver for the init and update actions builds the list or refreshes its
 * rates. The list is only built once mStickyCurrency is non-null, and mCurrencies stays null until
 * then, which showDialog checks before adding currencies.
 */
package com.cyvotro.currencyconverter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.adapter.MainAdapter;
import com.cyvotro.currencyconverter.api.CurrencyApi;
import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.cyvotro.currencyconverter.model.StickyCurrency;
import com.cyvotro.currencyconverter.service.CurrencyIntentService;
import com.cyvotro.currencyconverter.service.UpdateIntentService;
import com.cyvotro.currencyconverter.ui.view.CircleLoading;
import com.cyvotro.currencyconverter.ui.view.DismissGridLayout;
import com.cyvotro.currencyconverter.ui.view.FixedGridView;
import com.cyvotro.currencyconverter.ui.view.MyDialog;
import com.cyvotro.currencyconverter.utils.NumberUtils;
import com.cyvotro.currencyconverter.utils.TaskCallBack;
import com.tallerex.currencyconverter.R;
import com.nhaarman.listviewanimations.itemmanipulation.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

import java.util.List;

/**
 * Lint's API-level warnings are suppressed for the whole class.
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements
		android.view.View.OnClickListener, TextWatcher {

	/**
	 * Broadcast action that only builds the list or refreshes rates and stamps the update time.
	 */
	public static final String ACTION_UPDATE_DATA = "update_data";

	/**
	 * Broadcast action that also reloads the sticky currency from Config before building the list,
	 * since the list needs it non-null.
	 */
	public static final String ACTION_INIT_DATA = "init_data";

	private ListView mListCurrencies;

	private MainAdapter mMainAdapter;

	/**
	 * Bookmarked currencies handed to MainAdapter; notifyNewCurrency and updateNewExchangeRate
	 * change it in place and then notify the adapter. It is null until initListviewIfNeed builds
	 * the adapter.
	 */
	private List<CurrencyInfo> mCurrencies;

	private Dbhelper mDbhelper;

	/**
	 * Request codes told apart in onActivityResult.
	 */
	public static final int CURRENCY_SELECTOR_ACTIVITY = 1;

	public static final int SETTING_ACTIVITY = 2;

	public static final int HELP_ACTIVITY = 3;

	private BroadcastReceiver mUpdateBc;

	/**
	 * Base currency whose value feeds every conversion; null until loaded from Config, and
	 * replaced by the adapter's swap callback.
	 */
	private StickyCurrency mStickyCurrency;

	private EditText mEdtShowVal;

	private DismissGridLayout mRoot;

	private HandleCalculateLogic mHandleCalculate;

	private TextView mTxtLastUpdate;

	private TextView mTxtStickyCurr;

	/**
	 * Prevents overlapping rate requests in updateCurrency; cleared in onComplete, which covers
	 * both success and failure.
	 */
	private boolean mIsLoading = false;

	private CircleLoading mCircleLoading;

	private SwipeDismissAdapter mAnimateAdapter;

	private FixedGridView mGrid;

	private LinearLayout mFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_plus);
		mRoot = (DismissGridLayout) findViewById(R.id.root);
		View button = findViewById(R.id.btn_open);
		button.setOnClickListener(this);
		mFrame = (LinearLayout) findViewById(R.id.container_root);
		mFrame.setOnClickListener(this);

		mTxtLastUpdate = (TextView) findViewById(R.id.txt_lastupdate);
		mTxtStickyCurr = (TextView) findViewById(R.id.txt_sticky_curr);
		mEdtShowVal = (EditText) findViewById(R.id.edt_value);
		mEdtShowVal.setOnClickListener(this);
		mEdtShowVal.addTextChangedListener(this);
		mGrid = (FixedGridView) findViewById(R.id.gridview);
		mCircleLoading = (CircleLoading) findViewById(R.id.circle_loading);

		mListCurrencies = (ListView) findViewById(R.id.listview);
		mDbhelper = Dbhelper.getInstance(this);

		// The receiver is registered before initDataFirstTime starts any loading.
		registerInitBroadCast(this);

		// The translate dialog appears at most once: only after the first load, and only while its
		// Config flag is still unset, which the next line sets.
		if (!Config.isDialogTranslateEnable(this)
				&& !Config.isFirstTimeLoad(this)) {
			showDialogTranslate();
			Config.toggleDialogTranslate(this, true);
		}

		initDataFirstTime(this);

		initCalculatingLogic(this);

		initLastTimeUpdate(this);
	}

	public void showDialogTranslate() {
		MyDialog dialog = new MyDialog(this);
		dialog.showTranslateDialog();
	}

	private void registerInitBroadCast(Context context) {
		// The null check keeps a single receiver even if this is called again.
		if (mUpdateBc == null) {
			mUpdateBc = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					// Only the init action reloads the sticky currency; both actions then build or
					// refresh the list and stamp the time.
					if (intent != null) {
						if (intent.getAction().equals(ACTION_INIT_DATA))
							initStickyCurrency(context);

					}
					initListviewIfNeed();
					updateTimeLastUpdate();
				}
			};
			IntentFilter filter = new IntentFilter(ACTION_UPDATE_DATA);
			filter.addAction(ACTION_INIT_DATA);
			registerReceiver(mUpdateBc, filter);
		}
	}

	private void unregisterBroadCast() {
		if (mUpdateBc != null) {
			// Pairs with the registration made in onCreate.
			unregisterReceiver(mUpdateBc);
		}
	}

	private void startHelpActivity(Context context) {
		startActivityForResult(new Intent(context, HelpActivity.class),
				HELP_ACTIVITY);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initLastTimeUpdate(Context context) {
		long time = Config.getLastTimeUpdate(context);
		String content;
		// A stored time of 0 means no update was ever recorded. Otherwise the text is relative to
		// now with a 2000 ms minimum resolution, e.g. a time five minutes old reads as about five
		// minutes ago.
		if (Config.getLastTimeUpdate(context) == 0) {
			content = context.getString(R.string.not_record);
		} else {
			content = (String) DateUtils.getRelativeTimeSpanString(time,
					System.currentTimeMillis(), 2000);
		}

		String text = String
				.format(context.getString(R.string.last_update), content);
		mTxtLastUpdate.setText(text);
	}

	/**
	 * Listview need to initial after server response, listview need <br />
	 * default value to work
	 */
	public void initListviewIfNeed() {
		// The first call with a sticky currency builds the adapter chain: MainAdapter wrapped in a
		// SwipeDismissAdapter, which is what the ListView shows. Later calls only copy in new
		// rates.
		if (mMainAdapter == null && mStickyCurrency != null) {
			mCurrencies = Dbhelper.getInstance(this).getAllBookmark();
			mMainAdapter = new MainAdapter(this, 0, mCurrencies,
					getStickyCurrency());
			mAnimateAdapter = new SwipeDismissAdapter(mMainAdapter,
					new MyOnDismissCallback());
			mMainAdapter.setAnimateAdapter(mAnimateAdapter);

			mAnimateAdapter.setAbsListView(mListCurrencies);
			mMainAdapter.setAbsListview(mListCurrencies);
			mListCurrencies.setAdapter(mAnimateAdapter);
			// When the adapter swaps a list item into the sticky slot, its id is persisted and its
			// value handed to the calculator, so the next keypress continues from the shown
			// number.
			mMainAdapter.setSwapCallback(new CurrencyApi.OnNotifyResponseAsObject() {

				@Override
				public void updateComplete(Object response) {
					mStickyCurrency = (StickyCurrency) response;
					Config.setStickyCurrency(getApplicationContext(),
							mStickyCurrency.getId());
					// Keep logic work properly
					mHandleCalculate.onSwapResult(mStickyCurrency
							.getValNeedCompute());
					// Animate TextViews and EditText
					animateStickyCurrency(MainActivity.this, mStickyCurrency);
				}

			});
		} else if (mStickyCurrency != null) {
			updateNewExchangeRate(this);
		}
	}

	/**
	 * Update user data exchange rate of the bookmarked currencies and the
	 * sticky currency.
	 */
	public void updateNewExchangeRate(Context context) {
		List<CurrencyInfo> list = Dbhelper.getInstance(context)
				.getAllBookmark();
		// Matches by indexOf, so it depends on CurrencyInfo equality; stored bookmarks not present
		// in mCurrencies are skipped.
		for (CurrencyInfo c : list) {
			int pos = mCurrencies.indexOf(c);
			if (pos != -1) {
				mCurrencies.get(pos).setExchangeRate(c.getExchangeRate());
			}
			Log.e("MainActivity", "update rate sticky currency "
					+ mStickyCurrency.getId());
		}
		// The sticky rate is read separately by id, because the sticky currency is not among the
		// bookmarks looped over above.
		CurrencyInfo i = Dbhelper.getInstance(context).getCurrencyById(
				mStickyCurrency.getId());
		mStickyCurrency.setExchangeRate(i.getExchangeRate());
		mMainAdapter.notifyDataSetChanged();
	}

	/**
	 * mean transfrom between currency name, flag & value
	 * 
	 * @param context
	 * @param info
	 */
	private void animateStickyCurrency(final Context context,
			final StickyCurrency info) {
		// Both views fade out over 300 ms. In onAnimationEnd the flag, code and value change while
		// invisible, and then the same fadeIn instance brings both back over 300 ms.
		final Animation fadeIn = new AlphaAnimation(0, 1);
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeIn.setDuration(300);
		fadeOut.setDuration(300);

		fadeOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mTxtStickyCurr.setCompoundDrawablesWithIntrinsicBounds(
						info.getFlag(), 0, 0, 0);
				mTxtStickyCurr.setText(info.getCurrencyAbbr());
				// Setting the text fires onTextChanged, which moves the cursor to the end.
				mEdtShowVal.setText(NumberUtils.formatNumberWithCommas(context,
						info.getValNeedCompute()));
				// To fadeIn
				mTxtStickyCurr.startAnimation(fadeIn);
				mEdtShowVal.startAnimation(fadeIn);
			}
		});
		mTxtStickyCurr.startAnimation(fadeOut);
		mEdtShowVal.startAnimation(fadeOut);
	}

	public void initStickyCurrency(Context context) {
		// With no sticky currency in Config nothing changes, and the list stays unbuilt.
		if (Config.getStickyCurrency(context) != null) {
			updateStickyCurrency(Config.getStickyCurrency(context));
			mTxtStickyCurr.setCompoundDrawablesWithIntrinsicBounds(
					mStickyCurrency.getFlag(), 0, 0, 0);
			mTxtStickyCurr.setText(mStickyCurrency.getCurrencyAbbr());
		}
	}

	public void updateStickyCurrency(StickyCurrency u) {
		mStickyCurrency = u;
	}

	public StickyCurrency getStickyCurrency() {
		return mStickyCurrency;
	}

	/**
	 * Logic for this layout button like AC, DEL...
	 * 
	 * @param act
	 */
	public void initCalculatingLogic(Activity act) {
		// The first callback receives the raw input string and the second the computed double.
		mHandleCalculate = new HandleCalculateLogic(act);
		mHandleCalculate.initOnClick(this);

		mHandleCalculate.setCallback(new CurrencyApi.OnNotifyResponseAsObject() {

			@Override
			public void updateComplete(Object response) {
				String text = (String) response;
				text = NumberUtils.tryFormatNumberWithCommas(
						getApplicationContext(), text);
				mEdtShowVal.setText(text);
				// A display of the digit0 string zeroes the sticky value so the list shows zero
				// conversions.
				checkIfEmptyTextSoMakeReset(text);
			}

		}, new CurrencyApi.OnNotifyResponseAsObject() {

			@Override
			public void updateComplete(Object response) {
				Double d = (Double) response;
				// In MODE_DELETE the display is left as the first callback set it. The computed
				// value is still pushed to the sticky currency below.
				if (mHandleCalculate.getMode() != HandleCalculateLogic.MODE_DELETE) {
					String t = NumberUtils.tryFormattingOutput(d);
					mEdtShowVal
							.setText(NumberUtils.tryFormatNumberWithCommas(
									getApplicationContext(), t));
				}
				// The null check covers keypresses before the sticky currency loads;
				// isDifferentVal skips redundant adapter updates.
				if (mStickyCurrency != null && mStickyCurrency.isDifferentVal(d)) {
					mStickyCurrency.setValNeedCompute(d);
					mMainAdapter.updateAndNotifyValue(getStickyCurrency());
				}

			}

		});
	}

	/**
	 * Resets the sticky currency value to zero when the display shows zero.
	 * 
	 * @param text
	 */
	public void checkIfEmptyTextSoMakeReset(String text) {
		// It only resets when the stored value is non-zero, so repeated zeros cause no extra
		// notify.
		if (text.equals(getString(R.string.digit0)) && mStickyCurrency != null
				&& mStickyCurrency.getValNeedCompute() != 0) {
			mStickyCurrency.setValNeedCompute(0);
			mMainAdapter.updateAndNotifyValue(getStickyCurrency());
		}
	}

	private void initCurrencyNameIfFirstTimeLoad(Context context) {
		// required for first time load
		mTxtStickyCurr.setText(R.string.usa);
		mTxtStickyCurr.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.flag_usd, 0, 0, 0);
	}

	public void initDataFirstTime(Context context) {
		// The first-load flag is cleared straight away, so a launch interrupted before data
		// arrives takes the else branch next time.
		if (Config.isFirstTimeLoad(context)) {
			startService(new Intent(this, CurrencyIntentService.class));
			UpdateIntentService.startAlarm(context);
			updateCurrency(context);
			initCurrencyNameIfFirstTimeLoad(context);
			Config.toggleFirstTimeLoad(context, false);
			/** start help activity **/
			startHelpActivity(context);

		} else {
			initStickyCurrency(context);
			initListviewIfNeed();
		}
	}

	private boolean cantAddCurrencyCauseLimit() {
		// Compared with the selector's limit, so the dialog and the selector enforce the same cap.
		return mCurrencies.size() >= CurrenciesSelectorActivity.LIMIT_CURR_ADDING;
	}

	private boolean cantAddCurrencyCauseInitNotComplete() {
		return mCurrencies == null;
	}

	public void showDialog() {
		// The null check must come first, because the limit check reads mCurrencies.size().
		if (cantAddCurrencyCauseInitNotComplete()) {
			Toast.makeText(this, R.string.please_wait_until_init_data_desc,
					Toast.LENGTH_LONG).show();
		}
		else if (cantAddCurrencyCauseLimit()) {
			Toast.makeText(
					this,
					R.string.limit_currencies_selected_please_remove_a_currency_before_adding_another,
					Toast.LENGTH_LONG).show();
		} else {
			// Popular currencies that are not yet bookmarked are offered first; when there are
			// none, the full selector opens instead.
			List<CurrencyInfo> list = mDbhelper
					.getPopularCurrencyWithoutBookmark();
			if (list.size() != 0) {
				buildDialog(list);
			} else {
				startCurrencySelectorActivity();
			}
		}
	}

	private void buildDialog(final List<CurrencyInfo> list) {
		final MyDialog dialog = new MyDialog(this);
		dialog.showDialogChooseCurr(list, mCurrencies.size(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// OK saves each chosen currency as a bookmark and appends it to the list;
						// Cancel opens the full selector. The dialog is dismissed after any click.
						if (v.getId() == R.id.btn_ok) {
							final List<CurrencyInfo> list = dialog
									.getCurrenciesSelected();
							for (CurrencyInfo info : list) {
								mDbhelper.updateBookmart(info);
							}
							notifyNewCurrency(list);
						} else if (v.getId() == R.id.btn_cancel) {
							startCurrencySelectorActivity();
						}
						dialog.dismiss();
					}

				});
	}

	public void updateCurrency(final Context context) {
		// A reload requested while one is running is ignored.
		if (mIsLoading == false) {
			mIsLoading = true;
			mCircleLoading.show();
			CurrencyApi
					.getInstance()
					.updateData(
							context,
							new TaskCallBack.SimpleTaskCallbackWithoutKnowingState<String>() {

								@Override
								public void onComplete(String result) {
									mIsLoading = false;
								}

								@Override
								public void onSuccess(String result) {
									super.onSuccess(result);
									// On success the list is built on the first run, or its rates
									// are refreshed on later runs. On failure only the sticky
									// currency is retried and the spinner is hidden with false.
									mCircleLoading.hide(true);
									updateTimeLastUpdate();
									updateStickyCurrencyIfNeed(context);
									initListviewIfNeed();
								}

								@Override
								public void onFail(Throwable exception) {
									super.onFail(exception);
									updateStickyCurrencyIfNeed(context);
									mCircleLoading.hide(false);
								}
							});
		}

	}

	/***
	 * Reloads the sticky currency when it has no exchange rate yet.
	 * StickyCurrency can be null.
	 * 
	 * @param context
	 */
	private void updateStickyCurrencyIfNeed(Context context) {
		// An exchange rate of 0 is taken to mean it is not loaded yet, so the currency is reloaded
		// from Config.
		if (mStickyCurrency != null && mStickyCurrency.getExchangeRate() == 0) {
			initStickyCurrency(context);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	public void updateTimeLastUpdate() {
		// Shows "now" and saves the current time, which initLastTimeUpdate turns into relative
		// text on the next launch.
		mTxtLastUpdate.setText(String.format(
				getString(R.string.last_update),
				getString(R.string.update_to_now)));
		Config.saveLastTimeUpdate(this, System.currentTimeMillis());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		if (item.getItemId() == R.id.action_reload) {
			updateCurrency(this);
		} else if (item.getItemId() == R.id.action_setting) {
			startActivityForResult(new Intent(this, SettingActivity.class),
					SETTING_ACTIVITY);
		} else if (item.getItemId() == R.id.action_add) {
			addCurrency(this);
		}
		// The superclass handler still runs for every item.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CURRENCY_SELECTOR_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				// The selector returns the chosen currencies as a parcelable list under the extra
				// key, and they are appended to the shown list.
				List<CurrencyInfo> list = data
						.getParcelableArrayListExtra(getString(R.string.extra));
				notifyNewCurrency(list);
			}
		} else if (requestCode == SETTING_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					// If the returned theme differs from the saved one, it is saved and the app's
					// launch intent is restarted with CLEAR_TOP so the theme applies. A missing
					// intent relaunches without checking.
					int themeStyle = data.getIntExtra(
							getString(R.string.extra),
							Config.getThemeStyle(this));
					// refresh view after selected theme style
					if (Config.getThemeStyle(this) != themeStyle) {
						Config.saveThemeStyle(this, themeStyle);

						Intent i = getBaseContext().getPackageManager()
								.getLaunchIntentForPackage(
										getBaseContext().getPackageName());
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
					}
				} else {
					Intent i = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(
									getBaseContext().getPackageName());
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}

			}

			// The list is refreshed after any return from settings, including a cancel.
			if (mAnimateAdapter != null) {
				mAnimateAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Shows the app-of-the-day notice dialog once, when the feature is
	 * enabled.
	 */
	void enableAppTheDay() {
		// The notice dialog is shown once: the shown flag is set right after it appears.
		Config.enableAppTheDayUpgrade(this);
		if (Config.isEnableAppTheDay(this)
				&& !Config.isShowAppTheDayDialog(this)) {
			MyDialog dialog = new MyDialog(this);
			dialog.showNoticeDialog();
			Config.setAppTheDayDialogToTrue(this);
		}
	}

	private void notifyNewCurrency(List<CurrencyInfo> list) {
		// Reached only after the list exists, because showDialog refuses while mCurrencies is
		// null, and the selector is opened only from there.
		mCurrencies.addAll(list);
		mMainAdapter.notifyDataSetChanged();
		mAnimateAdapter.notifyDataSetChanged();
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		// btn_open reveals the calculator grid. Every other click (the frame, the edit text and
		// the calculator keys registered by initOnClick) goes to the calculator by view id.
		if (v.getId() == R.id.btn_open) {
			mRoot.showGrid();
		} else {
			mHandleCalculate.onClick(v.getId());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBroadCast();
	}

	/**
	 * Gate to add currency
	 * 
	 * @param context
	 */
	private void addCurrency(Context context) {
		showDialog();
	}

	private void startCurrencySelectorActivity() {
		Intent intent = new Intent(this, CurrenciesSelectorActivity.class);

		// pass total currency currently bookmart to filter
		intent.putExtra(getString(R.string.extra), mCurrencies.size());

		startActivityForResult(intent, CURRENCY_SELECTOR_ACTIVITY);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onBackPressed() {
		// Back closes the calculator grid first and only leaves the screen when the grid is
		// hidden.
		if (mGrid.getVisibility() == View.VISIBLE) {
			mRoot.hideGrid();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Keeps the cursor at the end after every change, including programmatic setText calls.
		mEdtShowVal.setSelection(s.length());
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
	/**
	 * The positions come reverse sorted, so unbookmarking from highest to lowest keeps each
	 * remaining index valid, e.g. removing 5 then 2 leaves position 2 unchanged.
	 */
	private class MyOnDismissCallback implements OnDismissCallback{

		@Override
		public void onDismiss(AbsListView listView,
				int[] reverseSortedPositions) {
			for (int position : reverseSortedPositions) {
				mMainAdapter.unbookmark(position);
			}
		}
		
	}

}
