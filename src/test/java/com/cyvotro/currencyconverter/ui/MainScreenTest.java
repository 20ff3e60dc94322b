/*
 * Tests of the main converter screen, run with a 1000dp-tall configuration so that the default
 * USD, GBP and JPY rows are all laid out as list children. Helpers press keypad buttons, read the
 * entry field and find a row by its code. The amounts imply about 0.59353 £ and 101.31 ¥ per
 * dollar; for example, 100 $ is 59.353 £. The tests cover keypad arithmetic, the dot and delete
 * rules, swapping the base currency, removing a row by swiping and adding from the popular dialog.
 */
package com.cyvotro.currencyconverter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotro.currencyconverter.AppHost;
import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.database.Tables;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.tallerex.currencyconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainScreenTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	/** Clicks the views, then lets frames and animations run. */
	static void press(MainActivity main, int... ids) {
		// With no ids, press only idles the looper, which the swipe and dialog tests use to let
		// animations finish.
		for (int id : ids) {
			main.findViewById(id).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static String field(MainActivity main) {
		return ((TextView) main.findViewById(R.id.edt_value)).getText().toString();
	}

	/** The shown row of that currency, or null. */
	static View row(MainActivity main, String code) {
		ListView list = (ListView) main.findViewById(R.id.listview);
		// Only rows laid out as children are searched. Matching on "CODE - " stops one code from
		// matching a row whose text merely begins with the same letters.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.secondary)).getText().toString().startsWith(code + " - ")) {
				return row;
			}
		}
		return null;
	}

	static String amount(MainActivity main, String code) {
		// Throws NullPointerException if the currency's row is not shown.
		return ((TextView) row(main, code).findViewById(R.id.main)).getText().toString();
	}

	static void swap(MainActivity main, String code) {
		row(main, code).findViewById(R.id.btn_more).performClick();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_swap).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static CurrencyInfo stored(MainActivity main, String code) {
		// Builds the where clause by joining the code into a quoted literal and returns the first
		// match. It throws if no row is found.
		return Dbhelper.getInstance(main).queryCurrency(Tables.CURRENCYUNIT.UNIT_NAME_ABBREVIATION + "='" + code + "'").get(0);
	}

	@Test
	public void keypadComputesAndEveryRowConverts() {
		MainActivity main = AppHost.launch().get();
		View keypad = main.findViewById(R.id.gridview);
		press(main, R.id.btn_open);
		assertEquals(View.VISIBLE, keypad.getVisibility());

		press(main, R.id.btn_digit1, R.id.btn_digit2, R.id.btn_digit3, R.id.btn_digit4, R.id.btn_dot, R.id.btn_digit5,
				R.id.btn_dot, R.id.btn_digit6);
		// The field groups thousands, while amounts show three decimals and the symbol: 1234.56 ×
		// 0.59353 gives 732.743 £.
		assertEquals("1,234.56", field(main));
		assertEquals("732.743 £", amount(main, "GBP"));
		assertEquals("125,073.273 ¥", amount(main, "JPY"));
		press(main, R.id.btn_mul, R.id.btn_digit2, R.id.btn_equal);
		assertEquals("2,469.12", field(main));
		assertEquals("1,465.487 £", amount(main, "GBP"));
		// a trailing operator: = leaves the expression and the amount
		press(main, R.id.btn_div, R.id.btn_equal);
		assertEquals("2,469.12÷", field(main));
		assertEquals("1,465.487 £", amount(main, "GBP"));

		press(main, R.id.btn_reset);
		assertEquals("0", field(main));
		// A field worth 0 shows each row in rate form, here 1 $ = 0.594 £.
		assertEquals("1 $ = 0.594 £", amount(main, "GBP"));
		press(main, R.id.btn_digit9, R.id.btn_div, R.id.btn_digit3, R.id.btn_minus, R.id.btn_digit1, R.id.btn_plus,
				R.id.btn_digit5);
		// × and ÷ bind before − and +, so 9÷3−1+5 is 3−1+5 = 7, and 7 × 0.59353 gives 4.155 £.
		assertEquals("9÷3−1+5", field(main));
		assertEquals("4.155 £", amount(main, "GBP"));
		press(main, R.id.btn_del, R.id.btn_del);
		// Two deletes remove "+5", leaving 9÷3−1 = 2, which converts to 1.187 £.
		assertEquals("9÷3−1", field(main));
		assertEquals("1.187 £", amount(main, "GBP"));
		// the emptied field counts as 0
		press(main, R.id.btn_del, R.id.btn_del, R.id.btn_del, R.id.btn_del, R.id.btn_del);
		assertEquals("0", field(main));
		assertEquals("1 $ = 0.594 £", amount(main, "GBP"));
		press(main, R.id.btn_digit1);
		// A field worth 1 also shows the rate form.
		assertEquals("1 $ = 101.31 ¥", amount(main, "JPY"));
		// an expression worth 0 converts to 0
		press(main, R.id.btn_minus, R.id.btn_digit1);
		assertEquals("1 $ = 0.594 £", amount(main, "GBP"));
		press(main, R.id.btn_equal);
		assertEquals("0", field(main));
		// a negative result deleted down to its sign, then an operator
		press(main, R.id.btn_digit3, R.id.btn_minus, R.id.btn_digit5, R.id.btn_equal, R.id.btn_mul, R.id.btn_del,
				R.id.btn_del, R.id.btn_del, R.id.btn_del);
		assertEquals("-", field(main));
		press(main, R.id.btn_mul);
		assertEquals("-×", field(main));
		// a tiny result in E notation, then an operator
		press(main, R.id.btn_reset, R.id.btn_digit1, R.id.btn_div, R.id.btn_digit9, R.id.btn_digit9, R.id.btn_digit9,
				R.id.btn_digit9, R.id.btn_digit9, R.id.btn_digit9, R.id.btn_equal, R.id.btn_plus, R.id.btn_digit1);
		// 1÷999999 is about 0.000001; once the operator follows, the field writes it as 0, so 0+1
		// converts like 1, giving 0.594 £.
		assertEquals("0+1", field(main));
		assertEquals("0.594 £", amount(main, "GBP"));

		// While the keypad is open, back closes it and does not finish the activity.
		main.onBackPressed();
		assertEquals(View.GONE, keypad.getVisibility());
		assertFalse(main.isFinishing());
	}

	@Test
	public void dotStaysOnePerNumberAfterAnOperatorIsDeleted() {
		MainActivity main = AppHost.launch().get();
		// Deleting ÷ leaves 8.5, so the next dot is refused; the field becomes 8.52, which
		// converts to 5.057 £.
		press(main, R.id.btn_open, R.id.btn_digit8, R.id.btn_dot, R.id.btn_digit5, R.id.btn_div, R.id.btn_del,
				R.id.btn_dot, R.id.btn_digit2);
		assertEquals("8.52", field(main));
		assertEquals("5.057 £", amount(main, "GBP"));

		// Deleting the second × leaves 1×2.5+3, so the dot is allowed for the 3. The result,
		// 1×2.5+3.5 = 6, converts to 3.561 £.
		press(main, R.id.btn_reset, R.id.btn_digit1, R.id.btn_mul, R.id.btn_digit2, R.id.btn_dot, R.id.btn_digit5,
				R.id.btn_plus, R.id.btn_digit3, R.id.btn_mul, R.id.btn_del, R.id.btn_dot, R.id.btn_digit5);
		assertEquals("1×2.5+3.5", field(main));
		assertEquals("3.561 £", amount(main, "GBP"));
	}

	@Test
	public void swapMakesTheRowTheBaseAndLastsAcrossLaunches() {
		ActivityController<MainActivity> first = AppHost.launch();
		MainActivity main = first.get();
		press(main, R.id.btn_open, R.id.btn_digit1, R.id.btn_digit0, R.id.btn_digit0);
		// The field holds 100 in dollars when GBP becomes the base.
		swap(main, "GBP");

		TextView base = (TextView) main.findViewById(R.id.txt_sticky_curr);
		assertEquals("GBP", base.getText().toString());
		assertEquals(R.drawable.flag_gbp, shadowOf(base.getCompoundDrawables()[0]).getCreatedFromResId());
		// The amount is converted into the new base, 100 × 0.59353 = 59.353, and the old base USD
		// gets a row showing the 100 $ entered. The new base has no row of its own.
		assertEquals("59.353", field(main));
		assertEquals("100 $", amount(main, "USD"));
		assertNull(row(main, "GBP"));

		// The first launch is fully destroyed, so the second launch must read the base currency
		// back from storage.
		first.pause().stop().destroy();
		main = AppHost.launch().get();
		assertEquals("GBP", ((TextView) main.findViewById(R.id.txt_sticky_curr)).getText().toString());
		// After relaunch the rate form is shown with GBP as base: 1 ÷ 0.59353 ≈ 1.685 $.
		assertEquals("1 £ = 1.685 $", amount(main, "USD"));
		assertNull(row(main, "GBP"));
	}

	@Test
	public void swapAtParNamesTheNewBaseInTheRateForm() throws Exception {
		// A server rate of exactly 1.0 checks that the rate form names each side's own symbol even
		// when the numbers are equal.
		AppHost.startServer(Collections.singletonMap("GBP", 1.0));
		MainActivity main = AppHost.launch().get();
		assertEquals("1 $ = 1 £", amount(main, "GBP"));
		swap(main, "GBP");
		assertEquals("1 £ = 1 $", amount(main, "USD"));
	}

	@Test
	public void swipingARowAwayUnbookmarksIt() {
		MainActivity main = AppHost.launch().get();
		// a finger drags the JPY row to the right edge
		View jpy = row(main, "JPY");
		int[] at = new int[2];
		jpy.getLocationOnScreen(at);
		float y = at[1] + jpy.getHeight() / 2f;
		int width = jpy.getWidth();
		long t = SystemClock.uptimeMillis();
		// The drag starts 10 pixels from the left, moves a tenth of the row width in each of ten
		// steps and lifts at the right edge.
		main.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= 10; i++) {
			main.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * width / 10f, y, 0));
		}
		main.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, width, y, 0));
		press(main);

		assertNull(row(main, "JPY"));
		// Of the three default rows, two remain after JPY is removed, and JPY stays stored but
		// unbookmarked.
		assertEquals(2, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
		assertFalse(stored(main, "JPY").isBookmark());
	}

	@Test
	public void addDialogBookmarksCheckedPopularCurrencies() {
		Application app = RuntimeEnvironment.getApplication();
		// Launched straight from the launcher intent with no settle, so data loading has not
		// finished and the add menu only shows the wait toast.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		MainActivity main = controller.get();
		shadowOf(main).clickMenuItem(R.id.action_add);
		assertEquals(main.getString(R.string.please_wait_until_init_data_desc), ShadowToast.getTextOfLatestToast());

		AppHost.settle();
		shadowOf(main).clickMenuItem(R.id.action_add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView popular = (ListView) dialog.findViewById(R.id.lv);
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < popular.getCount(); i++) {
			codes.append(((CurrencyInfo) popular.getItemAtPosition(i)).getCurrencyAbbr()).append(' ');
		}
		assertEquals("CHF CNY AUD CAD ", codes.toString());
		// Positions 0 and 2 are CHF and AUD, so CNY stays unchecked and gets no row.
		shadowOf(popular).performItemClick(0);
		shadowOf(popular).performItemClick(2);
		dialog.findViewById(R.id.btn_ok).performClick();
		press(main);

		assertFalse(dialog.isShowing());
		// The CHF row is checked without a currency symbol after the rate.
		assertEquals("1 $ = 0.892", amount(main, "CHF"));
		assertTrue(row(main, "AUD") != null && stored(main, "AUD").isBookmark() && stored(main, "CHF").isBookmark());
		assertNull(row(main, "CNY"));
		// a popular currency stays popular through a Parcel
		Parcel parcel = Parcel.obtain();
		stored(main, "CHF").writeToParcel(parcel, 0);
		// The read position is rewound to 0 so the currency is read back from the start of what
		// was written.
		parcel.setDataPosition(0);
		assertTrue(CurrencyInfo.CREATOR.createFromParcel(parcel).isPopular());
	}
}
