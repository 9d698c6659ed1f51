// Stand-in for the TANITA body-composition scale itself (a device, not rebuilt). It talks to no
// radio: it keeps the scale's four user slots in memory, and
// takes its measurements from the file that the run names in the system property
// "tanita.scale.readings" (or the environment variable TANITA_SCALE_READINGS). Without that
// setting no scale is in range. Each line of the file is one measurement held by the scale, oldest
// first, as key=value pairs (keys as in TNTMeasurementInformation, e.g. weight=62.4 bodyFat=21.5
// bodyFatJudgement=3); a line is handed over once and then counts as transferred.
package jp.co.tanita.comm.ble;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class Scale {
    static final String NAME = "TANITA-STANDIN";
    static final String ADDRESS = "00:00:00:00:00:01";
    static final int DEVICE_TYPE = 0;
    static final int USER_SLOTS = 4;

    private static final TNTUserInformation[] users = new TNTUserInformation[USER_SLOTS];
    private static final Set<Integer> transferred = new HashSet<Integer>();
    private static String transferredFrom;

    private Scale() {
    }

    /** The readings file the run names, or null when the run names none. */
    static File readingsFile() {
        String path = System.getProperty("tanita.scale.readings");
        if (path == null) {
            path = System.getenv("TANITA_SCALE_READINGS");
        }
        return path == null ? null : new File(path);
    }

    static boolean inRange() {
        File file = readingsFile();
        return file != null && file.isFile();
    }

    static synchronized TNTUserInformation user(int userNo) {
        if (users[userNo] == null) {
            // An empty slot: no nickname, factory values for the rest.
            TNTUserInformation blank = new TNTUserInformation();
            java.util.Calendar birth = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            birth.clear();
            birth.set(1980, 0, 1);
            blank.setDateOfBirth(birth.getTime());
            blank.setHeight("160.0");
            blank.setTare("0.00");
            blank.setArea(2);
            users[userNo] = blank;
        }
        return new TNTUserInformation(users[userNo]);
    }

    static synchronized void saveUser(int userNo, TNTUserInformation info) {
        users[userNo] = new TNTUserInformation(info);
    }

    /** Line numbers of the measurements not yet handed over, oldest first. */
    static synchronized List<Integer> pending() {
        List<Integer> result = new ArrayList<Integer>();
        List<String> lines = lines();
        for (int i = 0; i < lines.size(); i++) {
            if (!transferred.contains(i) && lines.get(i).trim().length() > 0
                    && !lines.get(i).trim().startsWith("#")) {
                result.add(i);
            }
        }
        return result;
    }

    /** Reads measurement line lineNo and marks it as handed over. */
    static synchronized TNTMeasurementInformation transfer(int lineNo) {
        List<String> lines = lines();
        if (lineNo < 0 || lineNo >= lines.size()) {
            return null;
        }
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : lines.get(lineNo).trim().split("[\\s,;]+")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        transferred.add(lineNo);
        return new TNTMeasurementInformation(values, new Date());
    }

    private static List<String> lines() {
        List<String> lines = new ArrayList<String>();
        File file = readingsFile();
        if (file == null || !file.isFile()) {
            return lines;
        }
        // Another file is another scale memory: what was handed over from the last one is forgotten.
        if (!file.getAbsolutePath().equals(transferredFrom)) {
            transferred.clear();
            transferredFrom = file.getAbsolutePath();
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            lines.clear();
        }
        return lines;
    }
}
