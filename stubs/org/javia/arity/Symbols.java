// Stand-in for arity's Symbols: evaluates the keypad's arithmetic expressions, handing the work to exp4j.
package org.javia.arity;

import net.objecthunter.exp4j.Expression;
import net.objecthunter.exp4j.ExpressionBuilder;
import net.objecthunter.exp4j.ValidationResult;
import net.objecthunter.exp4j.operator.Operator;

import java.util.EmptyStackException;

public class Symbols {
	/** exp4j's own "/" throws on a zero divisor; arity gives an infinite (or NaN) value, as IEEE division does. */
	private static final Operator DIVIDE = new Operator("/", 2, true, Operator.PRECEDENCE_DIVISION) {
		@Override
		public double apply(double... args) {
			return args[0] / args[1];
		}
	};

	public Symbols() {
	}

	/** Evaluates expression, which may use the keypad's − (U+2212), × and ÷ operators. */
	public Complex evalComplex(String expression) throws SyntaxException {
		String plain = expression.replace('\u2212', '-').replace('\u00d7', '*').replace('\u00f7', '/');
		try {
			Expression parsed = new ExpressionBuilder(plain).operator(DIVIDE).build();
			ValidationResult validation = parsed.validate();
			if (!validation.isValid()) {
				throw new SyntaxException("invalid expression: " + expression + " " + validation.getErrors(), null);
			}
			return new Complex(parsed.evaluate(), 0);
		} catch (IllegalArgumentException | EmptyStackException e) {
			throw new SyntaxException("invalid expression: " + expression, e);
		}
	}
}
