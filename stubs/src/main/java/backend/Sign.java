package backend;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * The server's copy of the app's request signing (tools.DesEncryptor with bean.Configure.sign_key):
 * a request to ".../module/path" carries sign = DES("module,path," + sign_key) as upper-case hex;
 * for "module/method/path" the last two segments are signed ("method,path,").
 */
public class Sign {
    private static final String KEY = "zny@sign";
    public static final String SIGN_KEY = "yzj_app_2019";

    public static String encrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(data.getBytes("UTF-8"))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The sign the app sends for a request to this path. */
    public static String of(String path) {
        String[] segments = path.split("/");
        int n = segments.length;
        return encrypt((n > 1 ? segments[n - 2] : "") + "," + segments[n - 1] + "," + SIGN_KEY);
    }

    public static boolean valid(String path, String sign) {
        return sign != null && sign.equals(of(path));
    }
}
