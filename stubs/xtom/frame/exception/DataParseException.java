// Stands in for the xtom.frame library (DataParseException): a reply could not be parsed.
package xtom.frame.exception;

public class DataParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataParseException(Throwable cause) {
		super(cause);
	}
}
