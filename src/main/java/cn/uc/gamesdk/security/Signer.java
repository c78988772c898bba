/*
 * Each call produces a new random 16-byte key and 16-byte IV from one shared SecureRandom.
 */
package cn.uc.gamesdk.security;

import cn.uc.gamesdk.net.security.spec.AesKeySpec;

import java.security.SecureRandom;

/**
 * 每次请求生成随机的AES-128密钥与向量
 */
public class Signer {

    private final SecureRandom random = new SecureRandom();

    public AesKeySpec generateKeySpec() {
        // 16 bytes gives AES-128 and equals one AES block, which is the IV length that AES modes
        // with an IV expect.
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        this.random.nextBytes(key);
        this.random.nextBytes(iv);
        return new AesKeySpec(key, iv);
    }
}
