// Stand-in for jp.hishidama.zip.ZipEntry (hishidama's password-zip library, not served): an entry
// name, read from and written to archives through zip4j 1.3.3.
package jp.hishidama.zip;

import net.lingala.zip4j.model.FileHeader;

public class ZipEntry {
	private final String name;
	final FileHeader header;

	public ZipEntry(String name) {
		this(name, null);
	}

	ZipEntry(String name, FileHeader header) {
		this.name = name;
		this.header = header;
	}

	public String getName() {
		return name;
	}
}
