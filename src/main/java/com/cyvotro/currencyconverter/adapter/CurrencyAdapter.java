package com.cyvotro.currencyconverter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cyvotro.currencyconverter.model.CurrencyInfo;
import com.cyvotro.currencyconverter.utils.StringMatcher;
import com.tallerex.currencyconverter.R;

import java.util.List;

/** Currencies to check, indexed A-Z by code. */
public class CurrencyAdapter extends ArrayAdapter<CurrencyInfo> implements SectionIndexer {
	private static final String SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	public CurrencyAdapter(Context context, int resource, List<CurrencyInfo> objects) {
		super(context, resource, objects);
	}

	class ViewHolder {
		TextView code;
		TextView name;
		CheckBox check;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_currency, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.code = (TextView) convertView.findViewById(R.id.txt_code);
			viewHolder.name = (TextView) convertView.findViewById(R.id.txt_name);
			viewHolder.check = (CheckBox) convertView.findViewById(R.id.chk_selected);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CurrencyInfo info = getItem(position);
		viewHolder.code.setText(info.getCurrencyAbbr());
		viewHolder.code.setCompoundDrawablesWithIntrinsicBounds(info.getFlag(), 0, 0, 0);
		viewHolder.name.setText(info.getCurrencyName());
		viewHolder.check.setChecked(info.isChecked());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[SECTIONS.length()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = String.valueOf(SECTIONS.charAt(i));
		}
		return sections;
	}

	/** First currency whose code starts with the letter, else with the nearest letter before it. */
	@Override
	public int getPositionForSection(int section) {
		for (int i = section; i >= 0; i--) {
			String letter = String.valueOf(SECTIONS.charAt(i));
			for (int j = 0; j < getCount(); j++) {
				if (StringMatcher.match(String.valueOf(getItem(j).getCurrencyAbbr().charAt(0)), letter)) {
					return j;
				}
			}
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		return Math.max(0, SECTIONS.indexOf(getItem(position).getCurrencyAbbr().charAt(0)));
	}

	/** The currencies of the add-currency dialog. */
	public static class DialogCurrencyAdapter extends CurrencyAdapter {

		public DialogCurrencyAdapter(Context context, int resource, List<CurrencyInfo> objects) {
			super(context, resource, objects);
		}
	}
}
