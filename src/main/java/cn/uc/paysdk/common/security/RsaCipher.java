/*
 * RSA encryption and decryption of strings using PKCS#1 v1.5 padding, processed block by block.
 * encrypt loads a public key from the key text through RsaKeyLoader and encrypts the UTF-8 bytes
 * in 100-byte chunks. It then joins the ciphertext blocks and Base64-encodes them. decrypt
 * reverses this: it Base64-decodes the text, decrypts 128-byte chunks with a private key and
 * decodes the result as UTF-8.
 */
package cn.uc.paysdk.common.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.Cipher;

public class RsaCipher {
    private static final String algorithm = "RSA";
    private static final String transformation = "RSA/ECB/PKCS1Padding";

    public static String decrypt(String text, String key) throws Exception {
        PrivateKey prikey = RsaKeyLoader.loadPrivateKey(algorithm, new ByteArrayInputStream(key.getBytes()));

        Cipher cipher = Cipher.getInstance(transformation);

        cipher.init(Cipher.DECRYPT_MODE, prikey);

        InputStream ins = new ByteArrayInputStream(Base64.decode(text.getBytes()));

        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        // The input is read as a run of 128-byte ciphertext blocks, the size one block has under a
        // 1024-bit key, so each read feeds exactly one block to doFinal.
        byte[] buf = new byte[128];

        int bufl;

        while ((bufl = ins.read(buf)) != -1) {
            byte[] block = null;

            // A full read reuses buf directly, while a short final read is copied into an
            // exact-length array so doFinal never sees stale bytes from the previous chunk.
            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];

                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }

            // doFinal resets the cipher after each call, so the single instance decrypts every
            // block in turn.
            writer.write(cipher.doFinal(block));
        }

        return new String(writer.toByteArray(), "utf-8");
    }

    public static String encrypt(String text, String key) throws Exception {
        PublicKey pubkey = RsaKeyLoader.loadPublicKey(algorithm, new ByteArrayInputStream(key.getBytes()));

        Cipher cipher = Cipher.getInstance(transformation);

        cipher.init(Cipher.ENCRYPT_MODE, pubkey);

        InputStream ins = new ByteArrayInputStream(text.getBytes("utf-8"));

        ByteArrayOutputStream writer = new ByteArrayOutputStream();

        // rsa加密的字节大小不能大于密钥的字节大小,且需要减去11(padding)
        byte[] buf = new byte[100];

        int bufl;

        while ((bufl = ins.read(buf)) != -1) {
            byte[] block = null;

            if (buf.length == bufl) {
                block = buf;
            } else {
                block = new byte[bufl];

                for (int i = 0; i < bufl; i++) {
                    block[i] = buf[i];
                }
            }

            // Each plaintext chunk becomes one ciphertext block of the key's modulus length; for
            // example, 250 UTF-8 bytes are split 100, 100 and 50 and give three blocks.
            writer.write(cipher.doFinal(block));
        }

        return Base64.encode(writer.toByteArray());
    }

}
