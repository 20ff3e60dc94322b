/*
 * Lets the user pick a theme from a grid of preview images and returns the choice to the caller.
 * initThemeList builds one ThemeInfo per theme constant, and ThemeAdapter draws each item's
 * screenshot. A tap looks up the same list by position, puts that item's theme constant in the
 * result under the string-resource extra key, and finishes with RESULT_OK.
 */
package com.cyvotro.currencyconverter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyvotro.currencyconverter.Config;
import com.tallerex.currencyconverter.R;

import java.util.ArrayList;
import java.util.List;

public class ThemeActivity extends BackMenuActivity implements
		AdapterView.OnItemClickListener {
	private List<ThemeInfo> mThemes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme);
		GridView grid = (GridView) findViewById(R.id.gridview);
		// mThemes is shared with onItemClick, so grid position maps straight to a list index.
		mThemes = initThemeList(this);
		// Resource 0 is passed because getView inflates item_theme itself.
		ThemeAdapter adapter = new ThemeAdapter(this, 0, mThemes);
		grid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		grid.setOnItemClickListener(this);
	}

	@Override
	public int getTitleText() {
		return R.string.choose_your_theme;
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
	 * The order here fixes the grid order: dark, cyan, green, crystal. Each entry is marked
	 * selected when it equals the stored theme.
	 */
	private List<ThemeInfo> initThemeList(Context context) {
		List<ThemeInfo> list = new ArrayList<ThemeInfo>();
		int themeStyle = Config.getThemeStyle(context);
		list.add(new ThemeInfo(R.drawable.pic_theme1,
				THEME_DARK, themeStyle == THEME_DARK));
		list.add(new ThemeInfo(R.drawable.pic_theme2,
				THEME_CYAN, themeStyle == THEME_CYAN));
		list.add(new ThemeInfo(R.drawable.pic_theme3,
				THEME_GREEN, themeStyle == THEME_GREEN));
		list.add(new ThemeInfo(R.drawable.pic_theme4,
				THEME_CRYSTAL, themeStyle == THEME_CRYSTAL));
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With the order above, tapping position 2 returns THEME_GREEN.
		ThemeInfo info = mThemes.get(position);
		Intent in = new Intent();
		in.putExtra(getString(R.string.extra), info.getResultCode());
		setResult(Activity.RESULT_OK, in);
		finish();
	}

	/**
	 * Pairs a preview drawable with the theme constant that is sent back as the result.
	 */
	class ThemeInfo {
		private final int mDrawableScreenShot;
		private final int mResultCode;
		private boolean mIsSelected;

		public ThemeInfo(int draw, int resultCode, boolean isSelected) {
			mDrawableScreenShot = draw;
			mResultCode = resultCode;
			setIsSelected(isSelected);
		}

		public int getDrawableScreenShot() {
			return mDrawableScreenShot;
		}

		public int getResultCode() {
			return mResultCode;
		}

		public boolean isSelected() {
			return mIsSelected;
		}

		public void setIsSelected(boolean mIsSelected) {
			this.mIsSelected = mIsSelected;
		}

	}

	private class ThemeAdapter extends ArrayAdapter<ThemeInfo> {
		LayoutInflater mInflater;

		public ThemeAdapter(Context context, int resource, List<ThemeInfo> objects) {
			super(context, resource, objects);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated only when there is no recycled view; the holder in the tag
			// caches the ImageView so later binds skip findViewById.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_theme, null);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ThemeInfo info = getItem(position);
			viewHolder.img.setImageResource(info.getDrawableScreenShot());
			return convertView;
		}

		class ViewHolder {
			ImageView img;
		}
	}
}
