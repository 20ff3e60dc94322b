/*
 * Shows a swipeable tutorial of four image fragments with a page indicator and a title pair above
 * the pager that follows the current page. During a swipe the titles fade toward mid-swipe, and
 * the text switches there while it is nearly invisible. The finish button closes the screen with
 * RESULT_OK.
 */
package com.cyvotro.currencyconverter.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyvotro.currencyconverter.circleindicator.CirclePageIndicator;
import com.cyvotro.currencyconverter.fragment.HelpFragment;
import com.cyvotro.currencyconverter.utils.LocaleUtil;
import com.tallerex.currencyconverter.R;

@SuppressLint("NewApi")
public class HelpActivity extends ActionBarActivity implements View.OnClickListener {
	/**
	 * Read by setResultBack to choose between RESULT_OK and RESULT_CANCELED.
	 */
	private boolean mIsScrollEndPage = false;
	private int mCurrentPage = 0;
	/**
	 * Pixel offset from the previous scroll callback, compared with the new one to tell swipe
	 * direction; starting at -1 makes the first callback count as forward.
	 */
	private int mOldOffset = -1;
	TextView bigTitle;
	TextView smallTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Locale and the no-title feature are set before super.onCreate and setContentView, since
		// a window feature must be requested before content is added.
		LocaleUtil.setLocale(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setTitle(getString(R.string.tutorial));
		setContentView(R.layout.activity_tutorial);
		Button btnFinish = (Button) findViewById(R.id.btn_finish);
		bigTitle = (TextView) findViewById(R.id.big_title);
		smallTitle =(TextView)  findViewById(R.id.small_title);
		btnFinish.setOnClickListener(this);
		ViewPager pager = (ViewPager)findViewById(R.id.main_content);
		// getListFragment declares checked exceptions; if it throws, the pager is left without an
		// adapter.
		try {
			PagerAdapter adapter = new PagerAdapter(getSupportFragmentManager(), getListFragment());
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				initTitleHelp(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// titles fade out towards the middle of a swipe and back in near a page edge
				float f  = Math.abs(positionOffset - 0.5f)*2;
				bigTitle.setAlpha(f);
				smallTitle.setAlpha(f);
				// f drops below 0.1 only mid-swipe, for an offset between 0.45 and 0.55; e.g. 0.52
				// gives f 0.04. A growing pixel offset then shows the next page's titles, a
				// shrinking one the current page's.
				if (f < .1 && mOldOffset < positionOffsetPixels) {
					mCurrentPage = position + 1;
					initTitleHelp(mCurrentPage);
				} else if (f < .1 && mOldOffset > positionOffsetPixels) {
					mCurrentPage = position;
					initTitleHelp(mCurrentPage);
				}
				mOldOffset = positionOffsetPixels;
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				Log.e("HelpActivity", "scroll change  " + state);
			}
		});
	}
	
	/**
	 * Positions 0 to 3 match the four fragments; any other position leaves the titles as they are.
	 */
	private void initTitleHelp(int position) {
		if (position == 0) {
			bigTitle.setText(R.string.currency_converter);
			smallTitle.setText(R.string.live_exchange_rates_desc);
		} else if (position == 1) {
			bigTitle.setText(R.string.customize_your_own_style);
			smallTitle.setText(R.string.multiple_themes_desc);
		} else if (position == 2) {
			bigTitle.setText(R.string.gesture);
			smallTitle.setText(R.string.support_gesture_desc);
		} else if (position == 3) {
			bigTitle.setText(R.string.graph);
			smallTitle.setText(R.string.live_currency_graphs_desc);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	public void setResultBack() {
		setResult(mIsScrollEndPage ? RESULT_OK : RESULT_CANCELED);
	}
	
	/**
	 * The order of this array sets the page positions used by initTitleHelp.
	 */
	public Fragment[] getListFragment() throws InstantiationException, IllegalAccessException {
		return new Fragment[]{
				HelpFragment.newInstance(this, R.drawable.intro1),
				HelpFragment.newInstance(this, R.drawable.intro2),
				HelpFragment.newInstance(this, R.drawable.intro3),
				HelpFragment.newInstance(this, R.drawable.intro4)
		};
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Serves the pre-built fragments by index, so the page count is the array length.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {

		Fragment[] listFragment;
		
		public PagerAdapter(FragmentManager fm, Fragment[] lists) {
			super(fm);
			listFragment = lists;
		}

		@Override
		public Fragment getItem(int position) {
			return listFragment[position];
		}

		@Override
		public int getCount() {
			return listFragment.length;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_finish) {
			// Finishing by the button always reports RESULT_OK to the caller.
			setResult(RESULT_OK);
			finish();
		}
		
	}
}
