package com.cyvotro.currencyconverter.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotro.currencyconverter.AppHost;
import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.database.Tables;
import com.cyvotro.currencyconverter.ui.MainActivity;
import com.cyvotro.currencyconverter.utils.BaseTask;
import com.cyvotro.currencyconverter.utils.TaskCallBack;
import com.tallerex.currencyconverter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveRatesTest {

	private static final Map<String, Double> RATES = new HashMap<>();
	static {
		RATES.put("USD", 1.0);
		RATES.put("EUR", 0.5);
		RATES.put("GBP", 0.8);
		RATES.put("JPY", 100.0);
	}

	private MainActivity mMain;

	@Before
	public void setUp() {
		AppHost.reset();
		// a later launch: the built-in quotes are in, the rate service is down
		ActivityController<MainActivity> first = AppHost.launch();
		first.pause().stop().destroy();
		mMain = AppHost.launch().get();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	private float rate(String code) {
		return Dbhelper.getInstance(mMain)
				.queryCurrency(Tables.CURRENCYUNIT.UNIT_NAME_ABBREVIATION + "='" + code + "'").get(0).getExchangeRate();
	}

	private String row(int position) {
		ListView list = (ListView) mMain.findViewById(R.id.listview);
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(R.id.secondary)).getText() + " "
				+ ((TextView) view.findViewById(R.id.main)).getText();
	}

	private String lastUpdate() {
		return ((TextView) mMain.findViewById(R.id.txt_lastupdate)).getText().toString();
	}

	@Test
	public void reloadTakesTheServedRates() throws Exception {
		AppHost.startServer(RATES);
		assertNotEquals("Last update: now", lastUpdate());

		shadowOf(mMain).clickMenuItem(R.id.action_reload);
		AppHost.settle();

		assertEquals(0.5f, rate("EUR"), 0f);
		assertEquals(100f, rate("JPY"), 0f);
		assertEquals("EUR - Euro 1 $ = 0.5 €", row(2));
		assertEquals("Last update: now", lastUpdate());
		assertEquals(View.GONE, mMain.findViewById(R.id.circle_loading).getVisibility());
	}

	@Test
	public void reloadWithTheServerDownKeepsTheRates() {
		float euro = rate("EUR");
		String before = lastUpdate();

		shadowOf(mMain).clickMenuItem(R.id.action_reload);
		assertEquals(View.VISIBLE, mMain.findViewById(R.id.circle_loading).getVisibility());
		AppHost.settle();

		assertEquals(View.GONE, mMain.findViewById(R.id.circle_loading).getVisibility());
		assertEquals(euro, rate("EUR"), 0f);
		assertEquals(before, lastUpdate());
	}

	@Test
	public void scheduledUpdateRefreshesTheOpenList() throws Exception {
		AppHost.startServer(RATES);

		AppHost.fireAlarm();

		assertEquals(0.8f, rate("GBP"), 0f);
		assertEquals("GBP - British Pound Sterling 1 $ = 0.8 £", row(0));
		assertEquals("Last update: now", lastUpdate());
	}

	@Test
	public void timeoutHelperHandsTheResultToItsCallback() {
		final String[] got = new String[1];
		BaseTask.excuteWithTimeout(new BaseTask.SimpleTask<Void, String>(mMain) {
			@Override
			protected String doInBackground(Void... params) {
				return "done";
			}
		}, new TaskCallBack.SimpleTaskCallback<String>() {
			@Override
			public void onFail(Throwable ex) {
				got[0] = "failed";
			}

			@Override
			public void onSuccess(String result) {
				got[0] = result;
			}
		}, 10000L);
		AppHost.settle();

		assertEquals("done", got[0]);
	}
}
