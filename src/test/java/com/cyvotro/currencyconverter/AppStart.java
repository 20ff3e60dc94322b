package com.cyvotro.currencyconverter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotro.currencyconverter.ui.MainActivity;
import com.yahoo.finance.QuoteServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): runs the app in Robolectric as Android launches it, against the
 * rate service stand-in, writes the main screen to target/main-screen.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.reset();
		AppHost.startServer(QuoteServer.readRates(System.getProperty("rates", "stubs/rates.txt")));
		MainActivity main = AppHost.launch().get();
		View screen = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen written to target/main-screen.png; visible texts:");
		printTexts(screen);
		AppHost.stopServer();
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
