/*
 * Filters a fixed set of currency entries by a typed prefix and hands the matches to a list
 * callback, keeping each query's result in a map for repeat lookups.
 */
package com.cyvotro.currencyconverter.ui;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.cyvotro.currencyconverter.api.CurrencyApi;
import com.cyvotro.currencyconverter.model.CurrencyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("DefaultLocale")
public class HandleSearch {
	
	/**
	 * Own list holding the entries passed in, so later changes to the caller's list do not change
	 * searches.
	 */
	List<CurrencyInfo> mSavedList = new ArrayList<CurrencyInfo>();
	
	CurrencyApi.OnNotifyResponseAsList mCallback;
	
	HashMap<String, List<CurrencyInfo>> mMap = new HashMap<String, List<CurrencyInfo>>();
	
	public HandleSearch(List<CurrencyInfo> list, CurrencyApi.OnNotifyResponseAsList callback) {
		this.mSavedList.addAll(list);
		this.mCallback = callback;
	}
	
	/**
	 * An empty query returns every entry. Otherwise an entry matches when its abbreviation, its
	 * name or any space-separated word of the name starts with the lower-cased query, so "do"
	 * matches "US Dollar".
	 */
	public void findItem(String tobeFind) {
		if (TextUtils.isEmpty(tobeFind)) {
			mCallback.updateComplete(this.mSavedList);
		} else {
			if (!mMap.containsKey(tobeFind)) {
				List<CurrencyInfo> temp = new ArrayList<CurrencyInfo>();
				for (CurrencyInfo currencyInfo : mSavedList) {
					String s1 = currencyInfo.getCurrencyAbbr().toLowerCase();
					String s2 = currencyInfo.getCurrencyName().toLowerCase();
					tobeFind = tobeFind.toLowerCase();
					if (s1.startsWith(tobeFind) || isMatching(s2, tobeFind)) {
						temp.add(currencyInfo);
					}
				}
				mCallback.updateComplete(temp);
				// The result is stored under the query as lower-cased inside the loop.
				mMap.put(tobeFind, temp);
			} else {
				mCallback.updateComplete(mMap.get(tobeFind));
			}
		}
	}
	
	private boolean isMatching(String s2, String tobeFind) {
		if (s2.contains(" ")) {
			String[] list = s2.split(" ");
			for(String s : list) {
				if (s.toLowerCase().startsWith(tobeFind.toLowerCase())) {
					return true;
				}
			}
		}
		
		return s2.toLowerCase().startsWith(tobeFind);
	}
}
