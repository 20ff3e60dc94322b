// Stand-in for arity's Complex: the value Symbols.evalComplex returns (real and imaginary parts).
package org.javia.arity;

public class Complex {
	private final double mRe;
	private final double mIm;

	Complex(double re, double im) {
		mRe = re;
		mIm = im;
	}

	/** The real part when the imaginary part is 0, else NaN. */
	public double asReal() {
		return mIm == 0 ? mRe : Double.NaN;
	}
}
