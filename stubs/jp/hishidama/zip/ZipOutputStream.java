// Stand-in for jp.hishidama.zip.ZipOutputStream (hishidama's password-zip library, not served):
// writes a zip, encrypted with the traditional PKWARE cipher when a password is set, through
// zip4j 1.3.3. Entry names are written in MS932, the encoding the app reads them with.
package jp.hishidama.zip;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipModel;

import java.io.IOException;
import java.io.OutputStream;

public class ZipOutputStream extends OutputStream {
	private final net.lingala.zip4j.io.ZipOutputStream out;
	private byte[] password;

	public ZipOutputStream(OutputStream out) {
		ZipModel model = new ZipModel();
		model.setFileNameCharset("MS932");
		this.out = new net.lingala.zip4j.io.ZipOutputStream(out, model);
	}

	public void setPassword(byte[] password) {
		this.password = password;
	}

	public void putNextEntry(ZipEntry entry) throws IOException {
		try {
			out.putNextEntry(null, Passwords.parameters(entry.getName(), password));
		} catch (ZipException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void write(int b) throws IOException {
		out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}

	public void closeEntry() throws IOException {
		try {
			out.closeEntry();
		} catch (ZipException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void close() throws IOException {
		try {
			out.finish();
		} catch (ZipException e) {
			throw new IOException(e);
		}
		out.close();
	}
}
