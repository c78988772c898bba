/*
 * Contract for reversible byte transforms keyed by a KeySpec; implementations may throw any
 * Exception.
 */
package cn.uc.gamesdk.security;

import java.security.spec.KeySpec;

public interface CryptoStrategy {

    byte[] encrypt(byte[] content, KeySpec spec) throws Exception;

    byte[] decrypt(byte[] content, KeySpec spec) throws Exception;
}
