/*
 * Key-value store operations used by the SDK: string set with an expiry in seconds, get, delete,
 * existence check, set add and set members, plus encrypt and decrypt helpers for stored values.
 */
package com.zoho.dre.sdk.redis;

import java.util.Set;

public interface DRERedisInterface {
    
    public void set(String key, String value, int expirySeconds) throws Exception;

    public String get(String key) throws Exception;

    public boolean del(String key);

    public boolean exists(String key);

    public String redisEncrypt(String value) throws Exception;

    public String redisDecrypt(String value) throws Exception;

    public void sadd(String key, String value) throws Exception;

    public Set<String> smembers(String key) throws Exception;
}
