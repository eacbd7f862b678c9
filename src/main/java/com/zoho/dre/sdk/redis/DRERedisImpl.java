/*
 * Keeps strings, sets and expiring keys in Redis through one pooled Jedis client opened with the
 * instance, and encrypts values with AES-GCM for callers that store them. redisEncrypt and
 * redisDecrypt share one layout, a 12-byte random IV in front of the cipher text. getCipher reads
 * the secret and rebuilds the key on every call.
 */
package com.zoho.dre.sdk.redis;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import redis.clients.jedis.JedisPooled;

/**
 * Loaded by DRERedisFactory. Talks to the Redis server at the system properties dre.redis.host
 * (default localhost) and dre.redis.port (default 6379). Values are encrypted with AES-GCM under a
 * key derived from dre.redis.secret, which has no default: without it redisEncrypt and
 * redisDecrypt throw.
 */
public class DRERedisImpl implements DRERedisInterface {

    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends a 128-bit tag on encryption and checks it on decryption, so a changed byte
     * or a wrong key makes decryption throw.
     */
    private static final int TAG_LENGTH_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JedisPooled jedis = new JedisPooled(System.getProperty("dre.redis.host", "localhost"), Integer.getInteger("dre.redis.port", 6379));

    @Override
    public void set(String key, String value, int expirySeconds) throws Exception {
        // setex stores the value and its expiry in one command; Redis rejects an expiry of zero or
        // less.
        jedis.setex(key, expirySeconds, value);
    }

    @Override
    public String get(String key) throws Exception {
        return jedis.get(key);
    }

    @Override
    public boolean del(String key) {
        // del returns how many keys were removed, so false means the key was not there.
        return jedis.del(key) > 0;
    }

    @Override
    public boolean exists(String key) {
        return jedis.exists(key);
    }

    /**
     * Returns Base64 of a random IV followed by the cipher text.
     */
    @Override
    public String redisEncrypt(String value) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV for every value, so equal texts give different results.
        RANDOM.nextBytes(iv);
        byte[] encrypted = getCipher(Cipher.ENCRYPT_MODE, iv).doFinal(value.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(IV_LENGTH + encrypted.length).put(iv).put(encrypted).array());
    }

    @Override
    public String redisDecrypt(String value) throws Exception {
        byte[] data = Base64.getDecoder().decode(value);
        // The first 12 bytes are the IV; the rest, tag included, is the cipher text passed to
        // doFinal.
        byte[] decrypted = getCipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, IV_LENGTH)).doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    @Override
    public void sadd(String key, String value) throws Exception {
        jedis.sadd(key, value);
    }

    @Override
    public Set<String> smembers(String key) throws Exception {
        return jedis.smembers(key);
    }

    private Cipher getCipher(int mode, byte[] iv) throws Exception {
        String secret = System.getProperty("dre.redis.secret");
        if (secret == null) {
            throw new IllegalStateException("dre.redis.secret is not set");
        }
        // SHA-256 always yields 32 bytes, an AES-256 key, whatever the secret's length.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_LENGTH_BITS, iv));
        return cipher;
    }
}
