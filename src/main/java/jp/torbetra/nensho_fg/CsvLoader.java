package jp.torbetra.nensho_fg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the preference files that A_NenshoUtil.read_and_save_all_preferences writes: UTF-8 lines
 * of tab-separated fields (key, value, type).
 */
public class CsvLoader {

	/** All fields of all non-empty lines in order, or null when the file cannot be read. */
	public String[] getdata(File file) {
		List<String> fields = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() == 0) {
					continue;
				}
				for (String field : line.split("\t", -1)) {
					fields.add(field);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		return fields.toArray(new String[fields.size()]);
	}
}
