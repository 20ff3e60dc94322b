/*
 * A single test walks from the add menu, through cancelling the popular-currencies dialog, to the
 * selector activity. It checks the selector's full alphabetical list, the index strip at the right
 * edge, search by code or name, the selection limit and the result returned to the main screen. It
 * then checks the popular dialog and the add menu once the limit is reached. codes and touchIndexK
 * are package-level static helpers that read the list and drive the strip by touch.
 */
package com.cyvotro.currencyconverter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.cyvotro.currencyconverter.AppHost;
import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.tallerex.currencyconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CurrenciesSelectorTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	/**
	 * Appends each code followed by one space, so three items give "A B C " with a trailing space,
	 * and an empty list gives "".
	 */
	static String codes(ListView list) {
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			codes.append(((CurrencyInfo) list.getItemAtPosition(i)).getCurrencyAbbr()).append(' ');
		}
		return codes.toString();
	}

	/** A finger on letter K of the index strip at the list's right edge, from the top of the list. */
	static String touchIndexK(Activity activity, ListView list) {
		// Scrolling to the top first means the result depends only on the touch. x is 4 pixels
		// inside the right edge, and y is at 10.5/26 of the height, the middle of the eleventh of
		// 26 equal slots, which is K. For example, a height of 520 gives y offset 210, inside the
		// slot from 200 to 220. A down event and a cancel event simulate the tap, and idling lets
		// the scroll settle. The result names the first visible code and the one before it, so it
		// shows where K begins.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		float x = at[0] + list.getWidth() - 4, y = at[1] + list.getHeight() * 10.5f / 26;
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int first = list.getFirstVisiblePosition();
		return ((CurrencyInfo) list.getItemAtPosition(first)).getCurrencyAbbr()
				+ (first == 0 ? "" : " after " + ((CurrencyInfo) list.getItemAtPosition(first - 1)).getCurrencyAbbr());
	}

	@Test
	public void selectorListsSearchesAndReturnsCheckedCurrencies() {
		MainActivity main = AppHost.launch().get();
		shadowOf(main).clickMenuItem(R.id.action_add);
		// Cancelling the popular dialog is what starts the selector for result, as the next
		// assertion checks.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CurrenciesSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
		CurrenciesSelectorActivity selector = Robolectric.buildActivity(CurrenciesSelectorActivity.class, started.intent)
				.setup().get();
		AppHost.settle();

		ListView list = (ListView) selector.findViewById(R.id.listview);
		String all = codes(list);
		assertEquals(163, list.getCount());
		// The list is sorted if a sorted copy, joined with the trailing space restored, equals it.
		String[] sorted = all.split(" ");
		Arrays.sort(sorted);
		assertEquals(String.join(" ", sorted) + " ", all);
		// Currencies already on the main screen are not offered.
		assertFalse(all.contains("USD") || all.contains("EUR") || all.contains("GBP") || all.contains("JPY"));
		assertEquals("KES after JOD", touchIndexK(selector, list));

		// the open search hides the index; a code prefix or a word of the name finds currencies
		selector.findViewById(R.id.menu_item_search).performClick();
		// With search open, touching the strip does not scroll, so the list stays at AED from
		// setSelection(0).
		assertEquals("AED", touchIndexK(selector, list));
		EditText query = (EditText) selector.findViewById(R.id.search_src_text);
		query.setText("kr");
		// Matches come back in the list's alphabetical order.
		assertEquals("DKK ISK KRW NOK SEK ", codes(list));
		query.setText("won");
		assertEquals("KPW KRW ", codes(list));
		// Back closes the search and brings back both the full list and the index.
		selector.onBackPressed();
		assertEquals(all, codes(list));
		assertEquals("KES after JOD", touchIndexK(selector, list));

		// 3 listed: 7 more may be checked, the 8th is refused; one unchecked again
		for (int i = 0; i < 8; i++) {
			shadowOf(list).performItemClick(i);
		}
		assertEquals(selector.getString(R.string.limit_currencies_selected_please_remove_a_currency_before_adding_another),
				ShadowToast.getTextOfLatestToast());
		// Unchecking position 6 leaves 6 new currencies, so 3 + 6 gives the 9 rows asserted below.
		shadowOf(list).performItemClick(6);
		selector.findViewById(R.id.btn_ok).performClick();
		assertTrue(selector.isFinishing());
		// The selector's result is delivered to the main activity by hand, using the same intent
		// the main activity started.
		shadowOf(main).receiveResult(started.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		assertEquals(9, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());
		assertEquals(9, Dbhelper.getInstance(main).getAllBookmark().size());

		// 9 listed: the popular dialog takes one more and refuses the next
		shadowOf(main).clickMenuItem(R.id.action_add);
		ListView popular = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv);
		shadowOf(popular).performItemClick(0);
		// assertNotSame compares toast objects, so the refused second click must produce a new
		// toast, even one with the same text.
		Toast before = ShadowToast.getLatestToast();
		shadowOf(popular).performItemClick(1);
		assertNotSame(before, ShadowToast.getLatestToast());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertEquals(10, Dbhelper.getInstance(main).getAllBookmark().size());

		// at the limit, add refuses
		before = ShadowToast.getLatestToast();
		shadowOf(main).clickMenuItem(R.id.action_add);
		assertNotSame(before, ShadowToast.getLatestToast());
		assertEquals(selector.getString(R.string.limit_currencies_selected_please_remove_a_currency_before_adding_another),
				ShadowToast.getTextOfLatestToast());
	}
}
