/*
 * Shows a URL in a WebView inside an alert dialog that has a single OK button. On Honeycomb and
 * later the dialog is wrapped in a DialogFragment, so the fragment manager can recreate it after a
 * configuration change. On older versions a plain Dialog is shown. Both paths build the dialog
 * through buildDialog.
 */
package com.cyvotro.currencyconverter.about;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.tallerex.currencyconverter.R;

@SuppressLint("ValidFragment")
public class InfoDialog {
	
	@SuppressLint("NewApi")
	public static void show(Activity activity, String file) {
		Log.e("show", file);
		// DialogFragment and Activity.getFragmentManager exist only from Honeycomb on, so older
		// devices get the plain dialog.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			FragmentManager fragmentManager = activity
					.getFragmentManager();
			AboutDialogFragment dialog = new AboutDialogFragment(activity, file);
			dialog.show(fragmentManager, "dialog");
		} else {
			Dialog d = InfoDialog.buildDialog(activity, file);
			d.show();
		}

	}

	/** Create and return the main dialog. */
	static Dialog buildDialog(Activity activity, String file) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// A null parent is enough here because the AlertDialog supplies the container for the
		// view.
		View view = activity.getLayoutInflater().inflate(R.layout.lib_webview_dialog,
				null);
		WebView webview = (WebView) view.findViewById(R.id.webView1);
		Log.e("buildDialog", file);
		// The argument goes to loadUrl unchanged, so callers must pass a full URL. Loading starts
		// before the dialog is shown.
		webview.loadUrl(file);
		builder.setView(view).setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		return builder.create();
	}

	/**
	 * The URL is kept in the arguments bundle and not in a field. When the system recreates the
	 * fragment through the public no-argument constructor, the arguments are restored, so
	 * onCreateDialog can still read the URL.
	 */
	@SuppressLint("NewApi")
	public static class AboutDialogFragment extends DialogFragment {
		private static final String FILE = "file";

		public AboutDialogFragment() {
		}

		@SuppressLint("ValidFragment")
		public AboutDialogFragment(Activity activity, String file) {
			Bundle args = new Bundle();
			args.putString(FILE, file);
			setArguments(args);
		}

		/**
		 * Rebuilds the dialog from the stored URL each time the fragment creates its dialog,
		 * including after recreation.
		 */
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			return buildDialog(getActivity(), getArguments().getString(FILE));
		}
	}
}
