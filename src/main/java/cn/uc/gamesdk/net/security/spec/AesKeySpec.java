/*
 * Holds an AES key and IV as a KeySpec; both arrays are stored and returned by reference, so a
 * caller that changes them also changes the spec.
 */
package cn.uc.gamesdk.net.security.spec;

import java.security.spec.KeySpec;

/**
 * AES密钥与向量
 */
public class AesKeySpec implements KeySpec {

    private final byte[] key;

    private final byte[] iv;

    public AesKeySpec(byte[] key, byte[] iv) {
        this.key = key;
        this.iv = iv;
    }

    public byte[] getKey() {
        return this.key;
    }

    public byte[] getIv() {
        return this.iv;
    }
}
