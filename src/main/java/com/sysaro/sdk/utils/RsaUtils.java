/*
 * Provides RSA encryption and decryption with Base64-encoded X.509 public keys, plus two MD5
 * request signers. Key strings are Base64-decoded into an X509EncodedKeySpec and turned into
 * public keys, and cipher output travels as Base64 text. Both signers join the map entries in the
 * map's own iteration order, append a suffix, hash with MD5 and return 32 uppercase hex digits, so
 * the caller's map order decides the signature.
 */
package com.sysaro.sdk.utils;

import android.util.Base64;

import com.sysaro.sdk.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA 加解密与参数签名
 */
public class RsaUtils {

    /**
     * Copies the value of SdkConfig.appId when this class is initialised; later changes to
     * SdkConfig.appId are not seen here.
     */
    public static String rsaPublicKey = SdkConfig.appId;

    public static String rsaPrivateKey = "YOUR_RSA_PRIVATE_KEY";

    /**
     * rsa公钥加密
     *
     * @param content 需要加密字符串
     * @return 加密失败时为 null
     */
    public static String rsaEncrypt(String content, String publickey) {
        // Stays null if any step throws, including a null content or a malformed key, since every
        // exception is caught and only printed.
        String encryptStr = null;
        try {
            PublicKey publicKey = buildPublicKey("RSA", publickey);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] bytsForEncrypt = content.getBytes("UTF-8");
            byte[] encrypt = cipher.doFinal(bytsForEncrypt);
            // Base64.DEFAULT wraps long output in line breaks and ends it with a newline, which
            // the receiver must accept.
            encryptStr = new String(Base64.encode(encrypt, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptStr;
    }

    /**
     * 把参数签名
     */
    public static String signWithKey(Map paramMap) {
        final String key = SdkConfig.signKey;

        String sign = "";

        // Keys and values must be Strings or the casts throw ClassCastException, and a null value
        // is written as "null". Example: {a=1, b=2} gives "a=1&b=2&key=" followed by the sign key.
        Iterator it = paramMap.keySet().iterator();
        while (it.hasNext()) {
            String k = (String) it.next();
            String value = (String) paramMap.get(k);
            sign += k + "=" + value + "&";
        }

        sign += "key=" + key;

        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(sign.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("NoSuchAlgorithmException", ex);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("UnsupportedEncodingException", ex);
        }

        StringBuilder hexBuffer = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Pads single-digit bytes so that 0x0A becomes "0a" rather than "a", keeping the
            // result at exactly 32 characters.
            if ((b & 0xFF) < 0x10) {
                hexBuffer.append("0");
            }
            hexBuffer.append(Integer.toHexString(b & 0xFF));
        }

        return hexBuffer.toString().toUpperCase();
    }

    public static String signWithSecret(Map paramMap, String time) {
        String sign = "";

        Iterator it = paramMap.keySet().iterator();
        while (it.hasNext()) {
            String k = (String) it.next();
            String value = (String) paramMap.get(k);
            // Pairs are joined with no separators. Example: {a=1, b=2} with time "100" gives
            // "a1b2100" followed by the fixed suffix.
            sign += k + value;
        }

        sign += time + "YOUR_SIGN_SALT";

        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digest = md.digest(sign.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException ex) {
            throw new RuntimeException("NoSuchAlgorithmException", ex);
        } catch (UnsupportedEncodingException ex) {
            throw new RuntimeException("UnsupportedEncodingException", ex);
        }

        StringBuilder hexBuffer = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            if ((b & 0xFF) < 0x10) {
                hexBuffer.append("0");
            }
            hexBuffer.append(Integer.toHexString(b & 0xFF));
        }

        return hexBuffer.toString().toUpperCase();
    }

    /**
     * Returns null instead of throwing when the string is not valid Base64 or not an RSA X.509
     * key.
     */
    public static RSAPublicKey parsePublicKey(String publicKey) {
        RSAPublicKey key = null;
        try {
            byte[] buffer = Base64.decode(publicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            key = (RSAPublicKey) keyFactory.generatePublic(keySpec);
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * @param content 需要解密的字符串
     */
    public static String rsaDecrypt(String content, String publickey) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // A key that fails to parse raises NullPointerException here, unlike rsaEncrypt, which
        // returns null.
        RSAPublicKey key = parsePublicKey(publickey);
        if (key != null) {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] output = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
            // Decodes with the platform default charset, which is UTF-8 on Android and so matches
            // the encoding used by rsaEncrypt.
            return new String(output);
        } else {
            throw new NullPointerException("decrypt PublicKey is null !");
        }
    }

    /**
     * 将Base64编码的公钥还原
     */
    private static PublicKey buildPublicKey(String algorithm, String encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Expects only the Base64 body of an X.509 SubjectPublicKeyInfo; errors propagate to the
        // caller.
        byte[] buffer = Base64.decode(encodedKey, Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
        return keyFactory.generatePublic(keySpec);
    }

}
