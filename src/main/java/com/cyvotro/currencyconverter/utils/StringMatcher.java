package com.cyvotro.currencyconverter.utils;

public class StringMatcher {
	/**
	 * True when pattern occurs as a contiguous run in text. Null inputs, or a pattern longer than
	 * text, give false.
	 */
	public static boolean match(String text, String pattern) { 
		if (text == null || pattern == null || pattern.length() > text.length())
			return false;
		
		int i = 0;
		int j = 0;
		// Once matching has started, the pattern has to continue without gaps
		for (; i < text.length() && j < pattern.length(); i++) { 
			if (pattern.charAt(j) == text.charAt(i)) 
				j++;
			else if (j > 0) {
				// Together with the loop's i++, this restarts one character after the failed
				// attempt began, so "aab" is still found in "aaab".
				i -= j;
				j = 0;
			}
		}
		
		return j == pattern.length();
	}
}
