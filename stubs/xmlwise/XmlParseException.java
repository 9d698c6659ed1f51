// Stand-in for xmlwise's XmlParseException (library not served): a plist that could not be read.
package xmlwise;

public class XmlParseException extends Exception {
	public XmlParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
