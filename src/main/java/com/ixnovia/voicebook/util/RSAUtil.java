package com.ixnovia.voicebook.util;

import com.ixnovia.voicebook.util.tool.Base64Utils;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA for the login protocol: the server decrypts with the private half of the key.
 */
public class RSAUtil {
    /**
     * Named in full: Android's bare "RSA" means no padding, the server's means PKCS#1.
     */
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * The string is Base64 of an X.509 encoded RSA public key. Bad Base64 or a bad key throws.
     */
    public static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        byte[] buffer = Base64Utils.decode(publicKeyStr);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
    }

    public static byte[] encryptData(byte[] data, PublicKey publicKey) throws Exception {
        // One PKCS#1 block only. A 1024-bit key takes at most 117 bytes (128 - 11), and longer
        // data makes doFinal throw.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }
}
