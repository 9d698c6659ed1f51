// Stand-in for jp.hishidama.zip.ZipFile (hishidama's password-zip library, not served): reads the
// entries of a zip, plain or encrypted with the traditional PKWARE cipher, through zip4j 1.3.3.
package jp.hishidama.zip;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ZipFile {
	private final net.lingala.zip4j.core.ZipFile zip;
	private final List<ZipEntry> entries = new ArrayList<ZipEntry>();
	private boolean checkCrc = true;

	public ZipFile(File file, String encoding) throws IOException {
		try {
			zip = new net.lingala.zip4j.core.ZipFile(file);
			zip.setFileNameCharset(encoding);
			if (!zip.isValidZipFile()) {
				throw new IOException("not a zip file: " + file);
			}
			for (Object o : zip.getFileHeaders()) {
				FileHeader h = (FileHeader) o;
				if (!h.isDirectory()) {
					entries.add(new ZipEntry(h.getFileName(), h));
				}
			}
		} catch (ZipException e) {
			throw new IOException(e);
		}
	}

	public void setPassword(byte[] password) {
		try {
			zip.setPassword(Passwords.chars(password));
		} catch (ZipException e) {
			throw new IllegalStateException(e);
		}
	}

	public void setCheckCrc(boolean checkCrc) {
		this.checkCrc = checkCrc;
	}

	public int size() {
		return entries.size();
	}

	public Iterator<ZipEntry> getEntriesIterator() {
		return entries.iterator();
	}

	public InputStream getInputStream(ZipEntry entry) throws IOException {
		final net.lingala.zip4j.io.ZipInputStream zin;
		try {
			zin = zip.getInputStream(entry.header);
		} catch (ZipException e) {
			throw new IOException(e);
		}
		return new java.io.FilterInputStream(zin) {
			@Override
			public void close() throws IOException {
				zin.close(!checkCrc);
			}
		};
	}

	/**
	 * Does nothing in this stub, unlike the real jp.hishidama ZipFile, whose close shuts the
	 * archive file it keeps open.
	 */
	public void close() throws IOException {
	}
}
