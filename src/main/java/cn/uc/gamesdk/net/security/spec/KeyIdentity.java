/*
 * Pairs a server key version number with encoded public-key bytes, which KeyCipher parses as an
 * X.509 RSA key; the array is kept by reference.
 */
package cn.uc.gamesdk.net.security.spec;

/**
 * 服务端密钥编号与RSA公钥(X.509)
 */
public class KeyIdentity {

    private final int version;

    private final byte[] key;

    public KeyIdentity(int version, byte[] key) {
        this.version = version;
        this.key = key;
    }

    public int getVersion() {
        return this.version;
    }

    public byte[] getKey() {
        return this.key;
    }
}
