// Stand-in for arity's SyntaxException: thrown by Symbols.evalComplex for an expression it cannot parse.
package org.javia.arity;

public class SyntaxException extends Exception {
	public SyntaxException(String message, Throwable cause) {
		super(message, cause);
	}
}
