/*
 * Formats numbers and calculator-style expressions with grouping separators for display. The
 * static fields are shared state: initDecimalSeparator has to run before the string methods so
 * that sDecimalSeparator holds the locale's separator, and sDecimalPattern is built lazily from
 * the configured decimal digit count. tryFormatNumberWithCommas splits an expression at operator
 * characters. formatDecimalWithCommas groups the integer part of each operand, and
 * formatNumberWithCommas does the final DecimalFormat call.
 */
package com.cyvotro.currencyconverter.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.cyvotro.currencyconverter.Config;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberUtils extends ContextWrapper {

	public static Locale sLocale;
	/**
	 * Holds the char zero until initDecimalSeparator sets it, so no input contains it and every
	 * operand takes the whole-number parsing path.
	 */
	public static char sDecimalSeparator;
	/**
	 * Null means not built yet. formatNumberWithCommas builds it only once, so
	 * updateDecimalPattern must be called again whenever the configured digit count changes.
	 */
	public static String sDecimalPattern = null;

	public NumberUtils(Context base) {
		super(base);	
	}
	
	public static char getDecimalSeparator()
	{
		// Uses the JVM default locale, which may differ from the resource configuration locale
		// that the Context overload reads.
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		return symbols.getDecimalSeparator();
	}
	
	public static char getDecimalSeparator(Context c)
	{
		DecimalFormatSymbols symbols = new DecimalFormatSymbols(c.getResources().getConfiguration().locale);
		return symbols.getDecimalSeparator();
	}
	
	public static void updateDecimalPattern(Context context)
	{
		String result = "";
		int decimal = Config.getNumberDecimalDigit(context);
		for (int i = 0; i < decimal; i++) {
			result += "#";
		}
		
		// With two configured digits the pattern is "#,###.##": groups of three and at most two
		// unpadded fraction digits, so 3980.5 gives 3,980.5 and 3980.456 rounds to 3,980.46.
		sDecimalPattern =  "#,###." + result;
	}
	
	public static String formatNumberWithCommas(Context context,double number)
	{
		if(sLocale == null)
			sLocale = context.getResources().getConfiguration().locale;
		
		/*
		Locale      Example of Formatted with Commas
		Locale.US   3,980.00
		Locale.UK   3,980.00
		Locale.FR   3 980,00
		Locale.DE   3.980,00
		*/
		
		if(sDecimalPattern == null)
			updateDecimalPattern(context);
		
		// DecimalFormat(String) takes its symbols from the default locale, so the separators in
		// the output follow that locale.
		DecimalFormat format = new DecimalFormat(sDecimalPattern);
		format.setDecimalSeparatorAlwaysShown(false);
		
		return format.format(number);
	}
	
	public static String tryFormatNumberWithCommas(Context c,String number)
	{
		String toReturn = "";
		int length = number.length();
		
		int fromIndex = 0;
		int toIndex = 0;
		int i = 0;
		
		if(isHavingSpecialChar(number))
		{
			// Split the expression at operator characters and format each operand separately
			for(i = 0; i < length; ++i) {
				// A character is treated as an operator unless it is a digit, a decimal separator
				// or an exponent letter, or it follows an exponent letter, so the sign in 1.2E+5
				// stays inside its operand.
				if(!Character.isDigit(number.charAt(i)) && number.charAt(i) != sDecimalSeparator && 
						number.charAt(i) != '.' && number.charAt(i) != 'E' && number.charAt(i) != 'e'
						&& !(i > 0 && (number.charAt(i-1) == 'E' || number.charAt(i-1) == 'e'))) {
					toIndex = i+1;
					
					// An operator at the start, or two operators in a row, leave an empty operand,
					// so only the operator is copied.
					if(fromIndex==i)
					{
						toReturn += number.charAt(i);
						
					}else
					{
						toReturn += formatDecimalWithCommas(c, number.substring(fromIndex, i)) + number.charAt(i);
					}
					
					
					fromIndex = i+1;
				}
			}
			
			// A trailing operand that does not parse is dropped. With '.' as separator,
			// "1234×5678.90" becomes "1,234×" followed by "5,678.90".
			String lastOperand = number.substring(toIndex);
			String formattedLastOperand = "";
			
			if(isDigit(lastOperand))
			{
				formattedLastOperand = formatDecimalWithCommas(c,lastOperand);
			}
			
			toReturn += formattedLastOperand;
		}else
		{
			toReturn = isDigit(number) ? formatDecimalWithCommas(c, number) : number;
		}
		
		return toReturn;
	}
	
	public static void initDecimalSeparator(Context c)
	{
		sDecimalSeparator = getDecimalSeparator(c);
	}
	
	public static String formatDecimalWithCommas(Context c,String number)
	{
		String result = "";
		// Commas are stripped before parsing, so an already grouped "1,234" is regrouped instead
		// of rejected.
		if(number.indexOf(sDecimalSeparator)==-1)
		{
			result = formatNumberWithCommas(c,Double.parseDouble(number.replaceAll(",", "")));
		}else
		{
			String integerPart = number.substring(0, number.indexOf(sDecimalSeparator));
			// The fraction part, separator included, is appended verbatim so that digits still
			// being typed survive: "1234.50" becomes "1,234" plus ".50", which keeps the trailing
			// zero that DecimalFormat would drop.
			String fractionPart = number.substring(number.indexOf(sDecimalSeparator));
			
			if(TextUtils.isEmpty(integerPart))
			{
				// An operand such as ".5" has an empty integer part and is returned unchanged.
				result = fractionPart;
			}else if(number.indexOf("E")==-1&&number.indexOf("e")==-1)
				result = formatNumberWithCommas(c,Double.parseDouble(integerPart.replaceAll(",", ""))) + fractionPart;
			else
				result = formatNumberWithCommas(c,Double.parseDouble(number.replaceAll(",", "")));
		}

		return result;
	}
	
	public static boolean isDigit(String str)
	{
		boolean yesOrNot = true;

		try {
			String patternsStr = String.valueOf(sDecimalSeparator);
			
			// "." is a regex wildcard and has to be escaped
			if(patternsStr.equals("."))
				patternsStr = "\\.";
			
			// Double.parseDouble accepts only '.', so the locale separator is mapped to it first.
			// A null or unparsable string ends in the catch and yields false.
			String result = str.replaceAll(patternsStr, "\\.");
			Double.parseDouble(result);
		} catch (Exception e) {
			yesOrNot = false;
			e.printStackTrace();
		}
		return yesOrNot;
	}
	
	public static boolean isHavingSpecialChar(String input)
	{
		// Looks for the plus sign and the Unicode minus, multiplication and division signs. An
		// ASCII hyphen does not count.
		return 	input.indexOf("+")!=-1 || input.indexOf("\u2212")!=-1 || input.indexOf("\u00D7")!=-1
		|| input.indexOf("\u00F7")!=-1;
	}
	
	public static String tryFormattingOutput(Double input)
	{
		String toReturn = "";
		// -0.0 also compares equal here and prints as "0". Other values use Double.toString, for
		// example 1.5E7, with no grouping, and a null input throws on unboxing.
		if(input.doubleValue()==0.0)
			toReturn = "0";
		else
			toReturn = String.valueOf(input);
		return toReturn;
	}
}
