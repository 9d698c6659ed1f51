package jp.torbetra.nensho_fg;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the preference files that A_NenshoUtil.read_and_save_all_preferences writes: UTF-8 lines
 * of tab-separated fields (key, value, type).
 */
public class CsvLoader {

	/** All fields of all non-empty lines in order, or null when the file cannot be read. */
	public String[] getdata(File file) {
		List<String> fields = new ArrayList<String>();
		try {
			for (String line : A_DB.readFile(new FileInputStream(file)).split("\n")) {
				if (line.length() == 0) {
					continue;
				}
				fields.addAll(Arrays.asList(line.split("\t", -1)));
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return fields.toArray(new String[fields.size()]);
	}
}
