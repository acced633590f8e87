/*
 * Decrypts Base64 text with AES in the mode set by TRANSFORMATION, building the key from the key
 * string's UTF-8 bytes. Any crypto or Base64 error becomes an IllegalStateException.
 */
package com.selbelor.common.util.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密（AES/ECB/PKCS5Padding），密文为 Base64 文本。
 * 密钥取 UTF-8 字节：长度为 16/24/32 时直接使用，否则取其 MD5 摘要（16 字节）。
 */
public class AESUtil {

    private static final String ALGORITHM = "AES";

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AESUtil() {
    }

    /**
     * 解密
     *
     * @param content Base64 密文
     * @param key     密钥
     * @return 明文
     */
    public static String decrypt(String content, String key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, buildKey(key));
            // The MIME decoder skips line breaks in the Base64 text; the plaintext bytes are read
            // as UTF-8.
            byte[] decrypted = cipher.doFinal(Base64.getMimeDecoder().decode(content));
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("AES解密失败", e);
        }
    }

    private static SecretKeySpec buildKey(String key) throws GeneralSecurityException {
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        // A key of 16, 24 or 32 bytes selects AES-128, 192 or 256; any other length, such as a
        // 10-byte key, is hashed to 16 bytes and gives AES-128.
        if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
            bytes = MessageDigest.getInstance("MD5").digest(bytes);
        }
        return new SecretKeySpec(bytes, ALGORITHM);
    }
}
