package com.cyvotro.currencyconverter.api;

import android.content.Context;

import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.database.Dbhelper;
import com.cyvotro.currencyconverter.database.Tables.CURRENCYUNIT;
import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.cyvotro.currencyconverter.model.CurrencyJson;
import com.cyvotro.currencyconverter.model.CurrencyKind;
import com.cyvotro.currencyconverter.utils.BaseTask;
import com.cyvotro.currencyconverter.utils.TaskCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CurrencyApi extends BaseApi {
	public static final String URL_QUOTES = "http://finance.yahoo.com/webservice/v1/symbols/allcurrencies/quote?format=json";
	private static final List<String> POPULAR = Arrays.asList("USD", "EUR", "GBP", "JPY", "AUD", "CAD", "CHF", "CNY");
	private static final List<String> BOOKMARKS = Arrays.asList("USD", "EUR", "GBP", "JPY");
	private static final String STICKY = "USD";
	private static CurrencyApi sInstance;

	public interface OnNotifyResponseAsObject {
		void updateComplete(Object response);
	}

	public interface OnNotifyResponseAsList {
		void updateComplete(List<? extends Object> lists);
	}

	public static CurrencyApi getInstance() {
		if (sInstance == null) {
			synchronized (CurrencyApi.class) {
				if (sInstance == null) {
					sInstance = new CurrencyApi();
				}
			}
		}

		return sInstance;
	}

	public CurrencyApi() {
	}

	/** Downloads the quote list (JSON). */
	@Override
	public String postToTakeData() throws IOException {
		return new String(loadDataIntoByteArr(Config.getServerUrl(URL_QUOTES)), "UTF-8");
	}

	/** Fills the database with the built-in quotes and makes USD the sticky currency. */
	public void insertDataFirstTime(Context context) throws JSONException {
		Dbhelper dbHelper = Dbhelper.getInstance(context);
		for (JSONObject quote : getQuotes(new CurrencyJson().defaultJson)) {
			String code = getCode(quote);
			dbHelper.insertNewCurrency(new CurrencyInfo(0, code, CurrencyKind.valueOf(code).getName(),
					getPrice(quote), BOOKMARKS.contains(code), POPULAR.contains(code)));
		}
		CurrencyInfo sticky = dbHelper.queryCurrency(CURRENCYUNIT.UNIT_NAME_ABBREVIATION + "='" + STICKY + "'").get(0);
		Config.setStickyCurrency(context, sticky.getId());
	}

	/** Updates the rate of each currency of the quote list. */
	public void parseResult(Context context, String response) throws JSONException {
		Dbhelper dbHelper = Dbhelper.getInstance(context);
		for (JSONObject quote : getQuotes(response)) {
			dbHelper.updateExchangeRateByNameAbbr(new CurrencyInfo(0, getCode(quote), null, getPrice(quote), false));
		}
	}

	public void updateData(final Context context, final TaskCallBack<Void, String> callback) {

		new BaseTask.SimpleTask<Void, String>(context) {
			@Override
			protected String doInBackground(Void... params) {
				String response = null;
				try {
					response = postToTakeData();
					parseResult(context, response);
				} catch (Exception ex) {
					ex.printStackTrace();
					fail(ex.getMessage());
				}
				return response;
			}

		}.setCallback(callback).excuteWithTimeout(callback, 10000L, new Void[0]);
	}

	/** The "fields" object of each quote of list.resources. */
	private static List<JSONObject> getQuotes(String json) throws JSONException {
		JSONArray resources = new JSONObject(json).getJSONObject("list").getJSONArray("resources");
		List<JSONObject> quotes = new ArrayList<>();
		for (int i = 0; i < resources.length(); i++) {
			quotes.add(resources.getJSONObject(i).getJSONObject("resource").getJSONObject("fields"));
		}
		return quotes;
	}

	/** "USD/EUR" gives "EUR", "GOLD 1 UZ" gives "GOLD1UZ". */
	private static String getCode(JSONObject quote) throws JSONException {
		String name = quote.getString("name");
		int slash = name.indexOf('/');
		return (slash == -1 ? name.replace(" ", "") : name.substring(slash + 1)).trim();
	}

	/** Units of the currency per USD. */
	private static float getPrice(JSONObject quote) throws JSONException {
		return Float.parseFloat(quote.getString("price"));
	}
}
