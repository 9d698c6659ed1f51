/*
 * Stand-in for KozoUtil.KZBackup, the client of an in-house online backup service (another
 * party's library, not available). Only the members KZBackupActivity calls.
 * Its local helper turns a UUID into Base32 and back; zipping and the preference files are done
 * by the app's own helpers of the same names in A_NenshoUtil. The server calls go to the small
 * replacement server KZBackupServer on this machine: its address is the system property
 * "kzbackup.server" (e.g. http://127.0.0.1:8765); without it the stand-in starts one on loopback.
 */
package KozoUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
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
            return call("POST", "/upload" + query(name, uuid, password), Files.readAllBytes(new File(localZip).toPath()), null);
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
                Files.write(saveTo.toPath(), reply);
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
