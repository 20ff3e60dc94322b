/*
 * Runs a calculator keypad: the constructor ties the activity's buttons to the activity as click
 * listener, and the activity passes each clicked id to onClick, which builds an expression string
 * from digits, operators and a decimal separator. After each change the text is sent to callback
 * slot 0 and evaluated with the arity Symbols parser, and the numeric value goes to slot 1. The
 * mode field records whether the last action was input, delete or equals, so a digit typed after a
 * result starts a new expression while an operator continues from it. setCallback must be called
 * before the first click, since both slots are used without null checks.
 */
package com.cyvotro.currencyconverter.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.cyvotro.currencyconverter.Config;
import com.cyvotro.currencyconverter.api.CurrencyApi;
import com.cyvotro.currencyconverter.utils.DeviceUtils;
import com.cyvotro.currencyconverter.utils.NumberUtils;
import com.tallerex.currencyconverter.R;

import org.javia.arity.Complex;
import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;

public class HandleCalculateLogic {
	
	/**
	 * Values of mMode: delete after the delete key, add-new-char after typing, and equal after '='
	 * or onSwapResult.
	 */
	public static final int MODE_DELETE = 1;
	
	public static final int MODE_ADD_NEW_CHAR = 2;
	
	public static final int MODE_EQUAL = 3;
	
	private int mMode = MODE_ADD_NEW_CHAR;
	
	public static final String CHAR_DOT = ".";
	
	public static final String CHAR_COMMAS = ",";
	
	/**
	 * Last operator typed since the last reset or equals; canAddDot only looks for the current
	 * operand when this is non-empty.
	 */
	private String mLastOperator = "";
	
	/**
	 * Locale decimal separator as a string, used both for the dot key and when rewriting the
	 * expression for the parser.
	 */
	private String mDecimalSeparator;
	
	/**
	 * Expression text as typed; empty is shown and evaluated as "0".
	 */
	private String mResultS;
	
	/**
	 * Last value that evaluated without a syntax error.
	 */
	private Double mResultD;
	
	private ImageButton mBtnDel;
	
	private Button mBtnReset;
	
	private Button mBtn0;
	
	private Button mBtn1;
	
	private Button mBtn2;
	
	private Button mBtn3;
	
	private Button mBtn4;
	
	private Button mBtn5;
	
	private Button mBtn6;
	
	private Button mBtn7;
	
	private Button mBtn8;

	private Button mBtn9;
	
	private Button mBtnMinus;
	
	private Button mBtnDiv;
	
	private Button mBtnPlus;
	
	private Button mBtnMul;
	
	private Button mBtnEqual;

	private Button mBtnDot;
	
	private Context mContext;
	
	Symbols mSymbol = new Symbols();
	
	/**
	 * Slot 0 receives the expression text, slot 1 the evaluated double.
	 */
	private CurrencyApi.OnNotifyResponseAsObject[] mCallback = new CurrencyApi.OnNotifyResponseAsObject[2];
	
	public void setCallback(CurrencyApi.OnNotifyResponseAsObject callback, CurrencyApi.OnNotifyResponseAsObject callbackEqual) {
		this.mCallback[0] = callback;
		this.mCallback[1] = callbackEqual;
	}
	
	/**
	 * Ids not matched below only trigger the optional haptic feedback.
	 */
	public void onClick(int viewID) {
		if (viewID == R.id.btn_del) {
			// Delete trims the text, publishes it, and then re-evaluates so slot 1 gets the value
			// of the shortened expression.
			handleDel();
			notifyResult();
			evalueWithoutUpdateText();
		} else if (viewID == R.id.btn_digit0) {
			addCharToResult(R.string.digit0);
		} else if (viewID == R.id.btn_digit1) {
			addCharToResult(R.string.digit1);
		} else if (viewID == R.id.btn_digit2) {
			addCharToResult(R.string.digit2);
		} else if (viewID == R.id.btn_digit3) {
			addCharToResult(R.string.digit3);
		} else if (viewID == R.id.btn_digit4) {
			addCharToResult(R.string.digit4);
		} else if (viewID == R.id.btn_digit5) {
			addCharToResult(R.string.digit5);
		} else if (viewID == R.id.btn_digit6) {
			addCharToResult(R.string.digit6);
		} else if (viewID == R.id.btn_digit7) {
			addCharToResult(R.string.digit7);
		} else if (viewID == R.id.btn_digit8) {
			addCharToResult(R.string.digit8);
		} else if (viewID == R.id.btn_digit9) {
			addCharToResult(R.string.digit9);
		} else if (viewID == R.id.btn_reset) {
			handleReset();
			evalueWithoutUpdateText();
		} else if (viewID == R.id.btn_minus) {
			addCharToResult(R.string.minus);
		} else if (viewID == R.id.btn_plus) {
			addCharToResult(R.string.plus);
		} else if (viewID == R.id.btn_div) {
			addCharToResult(R.string.div);
		} else if (viewID == R.id.btn_mul) {
			addCharToResult(R.string.mul);
		} else if (viewID == R.id.btn_dot) {
			Log.e("HandleCalculate", "add dot");
			// handleDot clears a shown result first, so canAddDot then sees empty text and allows
			// a leading separator.
			handleDot();
			if (canAddDot()) {
				Log.e("HandleCalculate", "add dot 11");
				addCharToResult(R.string.dot);
			}
		} else if (viewID == R.id.btn_equal) {
			// The text is replaced by the computed value before equal mode is set, because
			// evalueAndUpdateText resets the mode to input itself.
			mLastOperator = "";
			evalueAndUpdateText();
			mMode = MODE_EQUAL;
		}
		
		if (Config.isHapticFeedbackEnable(mContext)) {
			DeviceUtils.makeVibrate(mContext);
		}
	}

	private void initResult() {
		this.mResultS = "";
		this.mResultD = 0d;
	}
	
	/**
	 * Empty text stands for zero, so display and evaluation never get an empty expression.
	 */
	private String checkTextIfEmpty() {
		return TextUtils.isEmpty(mResultS) ? "0" : mResultS;
	}
	
	/**
	 * The activity must implement View.OnClickListener, since it is cast and set on every button,
	 * and its handler must forward ids to onClick.
	 */
	public HandleCalculateLogic(Activity activity) {
		this.mBtnDel = (ImageButton) activity.findViewById(R.id.btn_del);
		this.mBtnReset = (Button) activity.findViewById(R.id.btn_reset);
		this.mBtn0 = (Button)activity.findViewById(R.id.btn_digit0);
		this.mBtn1 = (Button) activity.findViewById(R.id.btn_digit1);
		this.mBtn2 = (Button) activity.findViewById(R.id.btn_digit2);
		this.mBtn3 = (Button) activity.findViewById(R.id.btn_digit3);
		this.mBtn4 = (Button) activity.findViewById(R.id.btn_digit4);
		this.mBtn5 = (Button) activity.findViewById(R.id.btn_digit5);
		this.mBtn6 = (Button) activity.findViewById(R.id.btn_digit6);
		this.mBtn7 = (Button) activity.findViewById(R.id.btn_digit7);
		this.mBtn8 = (Button) activity.findViewById(R.id.btn_digit8);
		this.mBtn9 = (Button) activity.findViewById(R.id.btn_digit9);
		this.mBtnMinus = (Button) activity.findViewById(R.id.btn_minus);
		this.mBtnDiv = (Button) activity.findViewById(R.id.btn_div);
		this.mBtnPlus = (Button) activity.findViewById(R.id.btn_plus);
		this.mBtnMul = (Button) activity.findViewById(R.id.btn_mul);
		this.mBtnEqual = (Button) activity.findViewById(R.id.btn_equal);
		this.mBtnDot = (Button) activity.findViewById(R.id.btn_dot);
		
		// The separator is initialised before it is read, and an empty value falls back to '.'.
		NumberUtils.initDecimalSeparator(activity);
		mDecimalSeparator = String.valueOf(NumberUtils.getDecimalSeparator(activity));
		mDecimalSeparator = TextUtils.isEmpty(mDecimalSeparator) ? CHAR_DOT : mDecimalSeparator;
		this.mContext = activity;
		initOnClick((View.OnClickListener)activity);
		initResult();
	}
	
	public void initOnClick(View.OnClickListener onClick) {
		this.mBtnDel.setOnClickListener(onClick);
		this.mBtnReset.setOnClickListener(onClick);
		this.mBtn0.setOnClickListener(onClick);
		this.mBtn1.setOnClickListener(onClick);
		this.mBtn2.setOnClickListener(onClick);
		this.mBtn3.setOnClickListener(onClick);
		this.mBtn4.setOnClickListener(onClick);
		this.mBtn5.setOnClickListener(onClick);
		this.mBtn6.setOnClickListener(onClick);
		this.mBtn7.setOnClickListener(onClick);
		this.mBtn8.setOnClickListener(onClick);
		this.mBtn9.setOnClickListener(onClick);
		this.mBtnMinus.setOnClickListener(onClick);
		this.mBtnDiv.setOnClickListener(onClick);
		this.mBtnPlus.setOnClickListener(onClick);
		this.mBtnMul.setOnClickListener(onClick);
		this.mBtnEqual.setOnClickListener(onClick);
		this.mBtnDot.setOnClickListener(onClick);
		
	}

	/**
	 * Each key press updates the text, evaluates it without rewriting it, and then publishes the
	 * text.
	 */
	private void addCharToResult(int charId) {
		addCharToResult(mContext, charId);
		evalueWithoutUpdateText();
		notifyResult();
	}
	
	private void addCharToResult(Context context, int charId) {
		String str = context.getString(charId);
		if (charId == R.string.dot) {
			str = mDecimalSeparator;
		}
		boolean isOperator = isOperator(str);
		// After equals, a digit or separator replaces the result, while an operator keeps it as
		// the left operand.
		if (!isOperator && mMode == MODE_EQUAL) {
			initResult();
		} 
		
		if (isOperator) {
			mLastOperator = str;
		}
		
		// If the expression already ends in an operator, the new one replaces it instead of
		// stacking: "5+" followed by "×" gives "5×".
		if (isOperator && isCanAddOperator()) {
			String temp = getResultInString();
			char operator = str.charAt(0);
			temp = temp.substring(0, temp.length() - 1) + operator;
			this.mResultS = temp;
		} else {
			this.mResultS += str;
		}
		
		mMode = MODE_ADD_NEW_CHAR;
	}
	
	/**
	 * Loads an outside value as a finished result, so the next digit starts fresh while an
	 * operator continues from it.
	 */
	public void onSwapResult(double d) {
		this.mResultS = String.valueOf(d);
		this.mResultD = d;
		
		mMode = MODE_EQUAL;
	}
	
	/**
	 * Replaces the fractional part of the current result with the one found in the given text.
	 * @param text, text containing the new fractional part
	 */
	public void updateString(String text) {
		// Keeps mResultS up to its first separator and appends the separator and the rest from
		// text: "12.5" with text "0.75" gives "12.75"; text without a separator changes nothing.
		int index = text.indexOf(mDecimalSeparator);
		String decimal = "";
		if (index != -1) {
			decimal = text.substring(index);
			this.mResultS = this.mResultS.substring(0, this.mResultS.indexOf(mDecimalSeparator)) + decimal;
		}
	}
	
	private void handleDot() {
		if (mMode == MODE_EQUAL) {
			initResult();
		}
	}
	
	/**
	 * True when the shown expression (or "0" when empty) ends in an operator.
	 */
	private boolean isCanAddOperator() {
		String t = getResultInString();
		char last = t.charAt(t.length() - 1);
		return isOperator(last);
	}
	
	static boolean isOperator(String token) {
        return token.length() == 1 && isOperator(token.charAt(0));
    }

    static boolean isOperator(char c) {
        // The set holds plus, the Unicode minus, multiplication and division signs, slash and
        // asterisk.
        return "+\u2212\u00d7\u00f7/*".indexOf(c) != -1;
    }
	
	/**
	 * Allows a separator only if the current operand has none. After an operator, it scans back to
	 * the last operator and checks from there: "1.5+2" finds '+' at index 3 and "+2" has no
	 * separator, so true. With no operator in the text, any separator in the whole expression
	 * blocks it.
	 */
	private boolean canAddDot() {
		Log.e("HandleCalcu", "result " + mResultS);
		if (!TextUtils.isEmpty(mResultS)) {
			Log.e("HandleCalcu", "poss " + mResultS + " last operator " + mLastOperator);
			if (!TextUtils.isEmpty(mLastOperator)) {
				int poss = mResultS.length() - 1;
				while (poss >= 0 && !isOperator(mResultS.charAt(poss))) {
					poss--;
				}
				if (poss != -1) {
					Log.e("HandleCalcu", "poss " + poss);
					String rightStr = mResultS.substring(poss);
					return rightStr.indexOf(mDecimalSeparator) == -1;
				}
			}
			
			if (mResultS.indexOf(mDecimalSeparator) != -1) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Clears text and value, publishes "0" through slot 0, and returns to input mode.
	 */
	private void handleReset() {
		initResult();
		notifyResult();
		mLastOperator = "";
		mMode = MODE_ADD_NEW_CHAR;
	}
	
	private void notifyResult() {
		this.mCallback[0].updateComplete(getResultInString());
	}
	
	public double getResultInDouble() {
		return mResultD;
	}
	
	public String getResultInString() {
		return checkTextIfEmpty();
	}

	private void evalueWithoutUpdateText() {
		handleEquals(false);
	}
	
	private void evalueAndUpdateText() {
		mMode = MODE_ADD_NEW_CHAR;
		handleEquals(true);
	}
	
	/**
	 * Text that already parses as a plain number is used directly. Otherwise it is evaluated, and
	 * a NaN from a syntax error keeps the old value and sends nothing. With isUpdateText the text
	 * becomes the value, so "2+3" turns into "5.0".
	 */
	private void handleEquals(boolean isUpdateText) {
		if (shouldEvalue()) {
			double eval = evalueResult();
			if (!Double.isNaN(eval)) {
				this.mResultD = eval;
				if (isUpdateText) {
					this.mResultS = String.valueOf(mResultD);
				}
				mCallback[1].updateComplete(mResultD);
			}
		} else {
			mResultD = Double.parseDouble(mResultS);
			mCallback[1].updateComplete(mResultD);
		}
	}
	
	/**
	 * Outside equal mode the last character is removed; after equals the whole result is cleared;
	 * empty text stays empty.
	 */
	private void handleDel() {
		if (mResultS.length() != 0 && mMode != MODE_EQUAL) {
			mResultS = mResultS.substring(0, mResultS.length() - 1);
		} else if (mResultS.length() != 0 && mMode == MODE_EQUAL) {
			handleReset();
		}
		
		mMode = MODE_DELETE;
	}
	
	public int getMode() {
		return mMode;
	}

	/**
	 * True unless mResultS parses as a double; empty text or any operator makes the parse fail.
	 */
	private boolean shouldEvalue() {
		boolean shouldEval = true;
		try {
			Double.parseDouble(mResultS);
			shouldEval = false;
		} catch (Exception e) {
			shouldEval = true;
		} 
		
		return shouldEval;
	}
	
	/**
	 * The locale separator is rewritten to '.', escaped since replaceAll takes a regex, and the
	 * real part of the result is returned: with ',' the text "1,5×2" becomes "1.5×2".
	 */
	private double evalueResult() {
		double ret = 0;
		try {
			String decimalSeparator = mDecimalSeparator.equals(CHAR_DOT) ? "\\." : mDecimalSeparator;
			String pattern =  getResultInString().replaceAll(decimalSeparator, "\\.");
			Log.e("HandleCAlcu", "pattern " + pattern + " decimal separator");
			Complex result = mSymbol.evalComplex(pattern);
			ret = result.asReal();
		} catch (SyntaxException e) {
			e.printStackTrace();
			ret = Double.NaN;
		}
		
		return ret;
	}
}
