/*
 * Lets the user pick further currencies from those Dbhelper returns as not bookmarked. The list
 * loads in a background task, is sorted by abbreviation and shown through CurrencyAdapter. A
 * SearchView filters it through HandleSearch, whose callback writes the matches back into the
 * adapter's list. Each tap toggles a currency's checked flag and tracks it in mCurrenciesSelected,
 * capped by LIMIT_CURR_ADDING together with the count the caller passes in. OK bookmarks each
 * selected currency and returns them as the activity result.
 */
package com.cyvotro.currencyconverter.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvotro.currencyconverter.adapter.CurrencyAdapter;
import com.cyvotro.currencyconverter.api.CurrencyApi;
import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.cyvotro.currencyconverter.ui.view.IndexableListView;
import com.cyvotro.currencyconverter.utils.BaseTask;
import com.cyvotro.currencyconverter.utils.TaskCallBack;
import com.tallerex.currencyconverter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class CurrenciesSelectorActivity extends BackMenuActivity implements
		AdapterView.OnItemClickListener, SearchView.OnQueryTextListener, View.OnClickListener {

	private IndexableListView mList;
	/**
	 * Backing list handed to the adapter; search results are copied into this same list in place.
	 */
	private List<CurrencyInfo> mCurrencies = new ArrayList<>();
	private CurrencyAdapter mAdapter;
	private HandleSearch mSearch;
	private ProgressDialog mProgress;
	private List<CurrencyInfo> mCurrenciesSelected = new ArrayList<>();
	private MenuItem mMenuItem;
	/**
	 * Number of currencies the caller already has, read from the int extra; 0 when the extra is
	 * absent.
	 */
	private int mNumberItemSelected;
	public static final int LIMIT_CURR_ADDING = 10;

	/**
	 * Orders by currency abbreviation, so for example "EUR" sorts before "USD".
	 */
	public static final Comparator<CurrencyInfo> SORT_BY_NAME_COMPARATOR = new Comparator<CurrencyInfo>() {
		@Override
		public int compare(CurrencyInfo lhs, CurrencyInfo rhs) {
			return lhs.getCurrencyAbbr().compareTo(rhs.getCurrencyAbbr());
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_currencies);
		mList = (IndexableListView) findViewById(R.id.listview);
		mList.setOnItemClickListener(this);
		loadListCurrencies(this);
		mList.setFastScrollEnabled(true);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		mNumberItemSelected = getIntent().getIntExtra(getString(R.string.extra),
				0);
	}

	@Override
	public int getTitleText() {
		return R.string.choose_your_currency;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.menu_currencies_selector, menu);
		mMenuItem = menu.findItem(R.id.menu_item_search);
		SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(mMenuItem);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		if (searchView != null) {
			searchView.setSearchableInfo(searchManager
					.getSearchableInfo(getComponentName()));
			searchView.setIconifiedByDefault(true);
			searchView.setOnQueryTextListener(this);
		}
		final EditText edt = (EditText) searchView
				.findViewById(R.id.search_src_text);
		edt.setTextColor(Color.WHITE);
		edt.setHintTextColor(Color.WHITE);
		edt.setHint(R.string.search_your_currencies);
		// While search is expanded, the list's index scroller is hidden; it returns on collapse.
		// Returning true lets the expand or collapse go ahead.
		MenuItemCompat.setOnActionExpandListener(mMenuItem,
				new MenuItemCompat.OnActionExpandListener() {
					@Override
					public boolean onMenuItemActionExpand(MenuItem item) {
						mList.hideScroller();
						return true;
					}

					@Override
					public boolean onMenuItemActionCollapse(MenuItem item) {
						mList.showScroller();
						return true;
					}
				});

		return super.onCreateOptionsMenu(menu);
	}

	void loadListCurrencies(final Context context) {
		new BaseTask.SimpleTask<Void, List<CurrencyInfo>>(context) {

			@Override
			protected void onPreExecute() {
				// Shown before the database query starts and dismissed in onSuccess once the list
				// is in place.
				mProgress = ProgressDialog.show(getContext(), "",
						getContext().getString(R.string.loading));
			}

			@Override
			protected List<CurrencyInfo> doInBackground(Void... params) {
				Dbhelper dbHelper = Dbhelper.getInstance(getContext());
				return dbHelper.getNoBookmark();
			}
		}.setCallback(new TaskCallBack.SimplestTaskCallback<List<CurrencyInfo>>() {

			@Override
			public void onSuccess(List<CurrencyInfo> result) {
				mCurrencies = result;
				mAdapter = new CurrencyAdapter(context, 0, mCurrencies);
				mList.setAdapter(mAdapter);
				// The sort works in place on result, which is also mCurrencies;
				// notifyDataSetChanged then asks the list to redraw.
				Collections.sort(result, SORT_BY_NAME_COMPARATOR);
				mAdapter.notifyDataSetChanged();
				mProgress.dismiss();
				// HandleSearch receives the full sorted result. Its callback clears mCurrencies,
				// refills it with the matches and notifies the adapter.
				mSearch = new HandleSearch(result,
						new CurrencyApi.OnNotifyResponseAsList() {
							@Override
							public void updateComplete(
									List<? extends Object> lists) {
								mCurrencies.clear();
								mCurrencies
										.addAll((List<CurrencyInfo>) lists);
								mAdapter.notifyDataSetChanged();
							}
						});
			}

		}).execute();
	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CurrencyInfo info = mAdapter.getItem(position);
		// Example with the limit of 10: if the caller passed 7 and three are checked here, 7 + 3 =
		// 10 reaches the limit. Unchecked items are then refused, but checked ones can still be
		// unchecked.
		if (isExceedLimit() && !info.isChecked()) {
			// refuse new selections once the limit is exceeded
			Toast.makeText(
					this,
					R.string.limit_currencies_selected_please_remove_a_currency_before_adding_another,
					Toast.LENGTH_LONG).show();
		} else {
			info.setChecked(!info.isChecked());
			mAdapter.notifyDataSetChanged();
			// The selection list mirrors the checked flags: it grows on check and shrinks on
			// uncheck.
			if (info.isChecked()) {
				mCurrenciesSelected.add(info);
			} else {
				mCurrenciesSelected.remove(info);
			}
		}
	}

	private boolean isExceedLimit() {
		return (mCurrenciesSelected.size() + mNumberItemSelected) >= LIMIT_CURR_ADDING;
	}

	private MenuItem getMenuItem() {
		return mMenuItem;
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search and leaves the screen only when the search is
		// collapsed.
		if (getMenuItem().isActionViewExpanded()) {
			getMenuItem().collapseActionView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submission to SearchView's default handling; filtering happens on
		// each text change instead.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		Log.e("Currencies Selector ", "text  change " + newText);
		// Re-filters on every change; mSearch exists only after the list has loaded.
		mSearch.findItem(newText);
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean handled = true;
		// Up navigation finishes the screen and reports the item handled; other items go to the
		// superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onClick(View v) {
		final Dbhelper dbHelper = Dbhelper.getInstance(this);
		if (v.getId() == R.id.btn_ok) {
			// Each selected currency is written through updateBookmart before the result is sent
			// back.
			for (final CurrencyInfo info : mCurrenciesSelected) {
				dbHelper.updateBookmart(info);
			}
			Intent in = new Intent();
			in.putParcelableArrayListExtra(getString(R.string.extra),
					(ArrayList<? extends Parcelable>) mCurrenciesSelected);
			setResult(RESULT_OK, in);
			finish();
		}
	}
}
