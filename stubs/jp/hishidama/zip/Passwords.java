// Part of the jp.hishidama.zip stand-in: the password is handed on byte for byte, the way the
// traditional PKWARE cipher ("ZipCrypto") uses it; zip4j 1.3.3 keys the cipher with the low byte
// of each char.
package jp.hishidama.zip;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

final class Passwords {
	private Passwords() {
	}

	static char[] chars(byte[] password) {
		char[] c = new char[password.length];
		for (int i = 0; i < password.length; i++) {
			c[i] = (char) (password[i] & 0xff);
		}
		return c;
	}

	static ZipParameters parameters(String name, byte[] password) {
		ZipParameters p = new ZipParameters();
		p.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		p.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
		p.setSourceExternalStream(true);
		p.setFileNameInZip(name);
		if (password != null && password.length > 0) {
			p.setEncryptFiles(true);
			p.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
			p.setPassword(chars(password));
		}
		return p;
	}
}
