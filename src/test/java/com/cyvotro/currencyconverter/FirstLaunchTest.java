package com.cyvotro.currencyconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.database.Tables;
import com.cyvotro.currencyconverter.ui.HelpActivity;
import com.cyvotro.currencyconverter.ui.MainActivity;
import com.tallerex.currencyconverter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

	@Before
	public void setUp() {
		AppHost.reset();
	}

	@Test
	public void firstLaunchLoadsBuiltInQuotesSetsAlarmAndOpensTutorial() {
		MainActivity main = AppHost.launch().get();

		Dbhelper db = Dbhelper.getInstance(main);
		assertEquals(167, db.getAllCurrency().size());
		assertEquals(21135f, db.queryCurrency(Tables.CURRENCYUNIT.UNIT_NAME_ABBREVIATION + "='VND'").get(0)
				.getExchangeRate(), 0.01f);
		assertEquals("USD", Config.getStickyCurrency(main).getCurrencyAbbr());
		assertEquals("USD", ((TextView) main.findViewById(R.id.txt_sticky_curr)).getText().toString());
		assertEquals(3, ((ListView) main.findViewById(R.id.listview)).getAdapter().getCount());

		assertEquals(HelpActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertNotNull(alarm);
		assertEquals(21600000L, alarm.getIntervalMs());
	}
}
