package com.cyvotro.currencyconverter.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/** A tutorial page: one intro image. */
public class HelpFragment extends Fragment {
	private static final String ARG_DRAWABLE = "drawable";

	public static HelpFragment newInstance(Context context, int drawable) {
		HelpFragment fragment = new HelpFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_DRAWABLE, drawable);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(inflater.getContext());
		image.setImageResource(getArguments().getInt(ARG_DRAWABLE));
		return image;
	}
}
