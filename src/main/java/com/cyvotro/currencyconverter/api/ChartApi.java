/*
 * Loads a currency-pair chart image from a URL and decodes it into a Bitmap off the main thread.
 * getInstance creates one shared instance lazily and overwrites its URL on every call, so the last
 * URL set is the one loaded. buildUrl produces that URL, and loadDataAsyntask runs postToTakeData
 * in the background, handing the Bitmap to a TaskCallBack.
 */
package com.cyvotro.currencyconverter.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.utils.BaseTask;
import com.cyvotro.currencyconverter.utils.TaskCallBack;

import java.io.IOException;

public class ChartApi extends BaseApi {
	public static final int TIME1DAY = 1;
	public static final int TIME5DAY = 2;
	public static final int TIME3MONTH = 3;
	public static final int TIME1YEAR = 4;
	public static final int TIME3YEAR = 5;
	private String mUrl;
	private static ChartApi sInstance;

	public static ChartApi getInstance(String url) {
		if (sInstance == null) {
			synchronized (CurrencyApi.class) {
				sInstance = new ChartApi(url);
			}
		}
		sInstance.setUrl(url);

		return sInstance;
	}

	public ChartApi(String url) {
		setUrl(url);
	}

	@Override
	protected Bitmap postToTakeData() throws IOException {
		// A null byte array leaves the result null, and BitmapFactory also returns null for bytes
		// it cannot decode.
		byte[] byteArr = loadDataIntoByteArr(mUrl);
		Bitmap bm = null;
		if (byteArr != null)
			bm = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
		return bm;
	}

	public void loadDataAsyntask(Context context,
			final TaskCallBack<Void, Bitmap> callback) {

		new BaseTask.SimpleTask<Void, Bitmap>(context) {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = null;
				try {
					bitmap = postToTakeData();
				} catch (Exception ex) {
					ex.printStackTrace();
					// On any error the failure message goes to fail, and a null bitmap is
					// returned.
					fail(ex.getMessage());
				}
				return bitmap;
			}

		}.setCallback(callback).excuteWithTimeout(callback, 10000L, new Void[0]);
	}

	@SuppressLint("DefaultLocale")
	public static String buildUrl(String currency1, String currency2, String time) {
		// The two codes are joined with no separator; for example, USD and EUR give USDEUR.
		String url = "https://chart.finance.yahoo.com/z?s=" + currency1 + currency2
						+ "%3dX&t=" + time + "&q=&l=&z=s&a=v&p=s&lang=en-US&region=US";
		return Config.getServerUrl(url);
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}
}
