/*
 * Stand-in for KozoUtil.KZBackup, the client of an in-house online backup service (another
 * party's library, not available). Only the members KZBackupActivity calls.
 * The local helpers do the real work: zip with password (zip4j, ZipCrypto), preferences to and
 * from tab-separated text files, UUID to Base32 and back. The server calls go to the small
 * replacement server KZBackupServer on this machine: its address is the system property
 * "kzbackup.server" (e.g. http://127.0.0.1:8765); without it the stand-in starts one on loopback.
 */
package KozoUtil;

import android.content.Context;
import android.content.SharedPreferences;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class KZBackup {

    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    private static String server;

    //==================== server calls ====================//

    public static JSONObject get_uuid() {
        return call("GET", "/uuid", null, null);
    }

    public static JSONObject uploadZIP(String localZip, String name, String uuid, String password) {
        try {
            return call("POST", "/upload" + query(name, uuid, password), readAll(new FileInputStream(localZip)), null);
        } catch (IOException e) {
            return null;
        }
    }

    public static JSONObject check_download(String name, String uuid, String password) {
        return call("GET", "/check" + query(name, uuid, password), null, null);
    }

    public static boolean start_download(String localZip, String remotePath) {
        return call("GET", remotePath, null, new File(localZip)) != null;
    }

    public static JSONObject complete_download(String name, String uuid, String password) {
        return call("POST", "/complete" + query(name, uuid, password), null, null);
    }

    private static String query(String name, String uuid, String password) {
        try {
            return "?name=" + URLEncoder.encode(name, "UTF-8") + "&uuid=" + URLEncoder.encode(uuid, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static synchronized String server() throws IOException {
        if (server == null) {
            server = System.getProperty("kzbackup.server");
            if (server == null) server = KZBackupServer.start(0, null);
        }
        return server;
    }

    /** One request; a JSON reply is returned, a file reply is saved to saveTo. Null when it fails. */
    private static JSONObject call(String method, String path, byte[] body, File saveTo) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(server() + path).openConnection();
            con.setRequestMethod(method);
            if (body != null) {
                con.setDoOutput(true);
                con.setFixedLengthStreamingMode(body.length);
                OutputStream out = con.getOutputStream();
                out.write(body);
                out.close();
            }
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            byte[] reply = readAll(con.getInputStream());
            if (saveTo != null) {
                FileOutputStream out = new FileOutputStream(saveTo);
                out.write(reply);
                out.close();
                return new JSONObject();
            }
            return new JSONObject(new String(reply, "UTF-8"));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (con != null) con.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        in.close();
        return buf.toByteArray();
    }

    //==================== local helpers ====================//

    /** Writes filesDir/exportName, one "key\tvalue\ttype" line per non-empty entry. */
    public static void read_and_save_all_preferences(Context context, SharedPreferences prefs, String exportName) {
        try {
            PrintWriter pw = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(context.getFilesDir(), exportName)), "UTF-8"));
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                Object data = entry.getValue();
                if (data != null && !data.equals("")) {
                    pw.append(String.format("%s\t%s\t%s\n", entry.getKey(), data, data.getClass().getSimpleName()));
                }
            }
            pw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Reads filesDir/importName back into the preferences "<package>[_prefName]". */
    public static boolean restore_preference_from_csv(Context context, String prefName, String importName) {
        File file = new File(context.getFilesDir(), importName);
        if (!file.exists()) return false;
        String name = context.getPackageName() + (prefName.isEmpty() ? "" : "_" + prefName);
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\t", -1);
                if (f.length < 3) continue;
                if (f[2].equals("Integer")) editor.putInt(f[0], Integer.parseInt(f[1]));
                else if (f[2].equals("Boolean")) editor.putBoolean(f[0], Boolean.parseBoolean(f[1]));
                else if (f[2].equals("String")) editor.putString(f[0], f[1]);
                else if (f[2].equals("Long")) editor.putLong(f[0], Long.parseLong(f[1]));
                else if (f[2].equals("Float")) editor.putFloat(f[0], Float.parseFloat(f[1]));
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return editor.commit();
    }

    /** Zips the existing files (folders with their content) into zipPath, ZipCrypto with password. */
    public static void zip(ArrayList<String> files, String zipPath, String password, String charset) throws ZipException, IOException {
        ZipFile zipFile = new ZipFile(zipPath);
        if (!charset.isEmpty()) zipFile.setFileNameCharset(charset);
        ZipParameters parameters = new ZipParameters();
        parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword(password);
        for (String path : files) {
            File file = new File(path);
            if (!file.exists()) continue;
            if (file.isDirectory()) zipFile.addFolder(file, parameters);
            else zipFile.addFile(file, parameters);
        }
    }

    public static void unzip(String zip, String outDir, String password) throws ZipException {
        ZipFile zipFile = new ZipFile(zip);
        if (zipFile.isEncrypted()) zipFile.setPassword(password);
        zipFile.extractAll(outDir);
    }

    /** The UUID's 16 bytes in RFC 4648 Base32, 26 characters without padding. */
    public static String uuidToBase32(String uuid) {
        UUID u = UUID.fromString(uuid);
        ByteBuffer bytes = ByteBuffer.allocate(16).putLong(u.getMostSignificantBits()).putLong(u.getLeastSignificantBits());
        StringBuilder sb = new StringBuilder();
        int buffer = 0, bits = 0;
        for (byte b : bytes.array()) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                sb.append(ALPHABET.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) sb.append(ALPHABET.charAt((buffer << (5 - bits)) & 31));
        return sb.toString();
    }

    /** Inverse of uuidToBase32, case-insensitive; the first 26 characters are read. "" if no code. */
    public static String uuidFromBase32(String base32) {
        String s = base32.toUpperCase(java.util.Locale.US);
        ByteBuffer bytes = ByteBuffer.allocate(16);
        int buffer = 0, bits = 0;
        for (int i = 0; i < s.length() && bytes.hasRemaining(); i++) {
            int v = ALPHABET.indexOf(s.charAt(i));
            if (v < 0) return "";
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                bytes.put((byte) (buffer >> (bits - 8)));
                bits -= 8;
            }
        }
        if (bytes.hasRemaining()) return "";
        bytes.flip();
        return new UUID(bytes.getLong(), bytes.getLong()).toString();
    }
}
