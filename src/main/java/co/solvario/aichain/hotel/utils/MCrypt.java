/*
 * Turns QR hex text into plaintext bytes. The constructor prepares one AES/CBC cipher plus key and
 * IV specs from the UTF-8 bytes of the two constants, and each decrypt reuses them.
 */
package co.solvario.aichain.hotel.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the guest's QR code: its text is the hex of "&lt;zid&gt;_&lt;epoch ms&gt;" encrypted with
 * AES/CBC/PKCS5Padding under the app's key and IV below.
 */
public class MCrypt {
    public static final String SECRET_KEY = "hQ7iO4oG2bC5bM1d";
    public static final String IV = "c3N8zB5fJ1yT0dG4";

    private final Cipher cipher;
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt() throws Exception {
        cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        keySpec = new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "AES");
        ivSpec = new IvParameterSpec(IV.getBytes("UTF-8"));
    }

    public byte[] decrypt(String hex) throws Exception {
        if (hex == null || hex.length() == 0 || hex.length() % 2 != 0) throw new Exception("Empty or odd-length text");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each two digits form one signed byte ("0aff" gives 10 and -1); a non-hex pair throws
            // NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Initialising on every call restarts CBC from the IV, so one call's result doesn't depend
        // on an earlier one.
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(bytes);
    }
}
