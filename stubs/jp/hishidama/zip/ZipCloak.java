// Stand-in for jp.hishidama.zip.ZipCloak (hishidama's password-zip library, not served): writes a
// zip's entries again, encrypted with the given password (traditional PKWARE cipher), through
// zip4j 1.3.3. Entries that are already encrypted must use the same password.
package jp.hishidama.zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class ZipCloak {
	private final File zip;

	public ZipCloak(File zip) throws IOException {
		this.zip = zip;
	}

	public void encrypt(File dst, byte[] password) throws IOException {
		File tmp = File.createTempFile("cloak", ".zip", dst.getAbsoluteFile().getParentFile());
		try {
			ZipFile in = new ZipFile(zip, "MS932");
			in.setPassword(password);
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp));
			out.setPassword(password);
			byte[] buf = new byte[8192];
			for (Iterator<ZipEntry> it = in.getEntriesIterator(); it.hasNext();) {
				ZipEntry e = it.next();
				out.putNextEntry(new ZipEntry(e.getName()));
				InputStream is = in.getInputStream(e);
				int n;
				while ((n = is.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				is.close();
				out.closeEntry();
			}
			out.close();
			in.close();
			if (dst.exists() && !dst.delete() || !tmp.renameTo(dst)) {
				throw new IOException("cannot replace " + dst);
			}
		} finally {
			tmp.delete();
		}
	}
}
