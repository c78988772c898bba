/*
 * Encrypts a small payload with RSA and PKCS#1 v1.5 padding under the public key held in a
 * KeyIdentity.
 */
package cn.uc.gamesdk.security;

import cn.uc.gamesdk.net.security.spec.KeyIdentity;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 用服务端RSA公钥加密AES密钥与向量
 */
public class KeyCipher {

    public byte[] encrypt(byte[] data, KeyIdentity id) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // A fresh Cipher is built on each call; PKCS#1 padding limits the data to the key size
        // minus 11 bytes, for example 245 bytes for a 2048-bit key.
        cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(id.getKey())));
        return cipher.doFinal(data);
    }
}
