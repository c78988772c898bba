/*
 * Encrypts or decrypts bytes with AES/CBC/PKCS5Padding, taking the key and IV from an AesKeySpec.
 * Both public methods reject any other spec type and share crypt(). It returns null for an unknown
 * mode or a null key, and any cipher failure is logged and rethrown as SecurityException.
 */
package cn.uc.gamesdk.security;

import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.security.spec.AesKeySpec;

import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher implements CryptoStrategy {

    private static final String TAG = "a";

    private byte[] crypt(byte[] content, byte[] key, byte[] iv, int mode) {
        if (Cipher.ENCRYPT_MODE != mode && Cipher.DECRYPT_MODE != mode) {
            return null;
        }
        if (null == key) {
            return null;
        }

        byte[] result = null;
        try {
            SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Without an IV, encryption lets the provider pick a random one that is not returned.
            // Decryption in CBC mode then fails in init and surfaces as SecurityException.
            if (null != iv) { // 如果IV存在，则采用
                IvParameterSpec ivspec = new IvParameterSpec(iv);
                cipher.init(mode, skeySpec, ivspec);
            } else {
                cipher.init(mode, skeySpec);
            }
            // Encryption pads to the next 16-byte block, so 20 bytes give 32 and exactly 16 bytes
            // also give 32.
            result = cipher.doFinal(content);
        } catch (Exception e) {
            SdkLog.logWarn(TAG, "doFinal", "", e);
            throw new SecurityException("加解密失败", e);
        }
        return result;
    }

    @Override
    public byte[] encrypt(byte[] content, KeySpec spec) throws Exception {
        if (!(spec instanceof AesKeySpec)) {
            throw new SecurityException("加密失败，keyspec错误");
        }
        final AesKeySpec s = (AesKeySpec) spec;
        return this.crypt(content, s.getKey(), s.getIv(), Cipher.ENCRYPT_MODE);
    }

    @Override
    public byte[] decrypt(byte[] content, KeySpec spec) throws Exception {
        if (!(spec instanceof AesKeySpec)) {
            throw new SecurityException("解密失败，keyspec错误");
        }
        final AesKeySpec s = (AesKeySpec) spec;
        return this.crypt(content, s.getKey(), s.getIv(), Cipher.DECRYPT_MODE);
    }

}
