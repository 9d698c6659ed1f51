/*
 * Stand-in for OpenIAB's Base64 helper (the billing library is not served): encode hands on to
 * java.util.Base64, standard alphabet with padding and no line breaks.
 */
package org.onepf.oms.appstore.googleUtils;

public class Base64 {
	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
