/*
 * Keeps authorization details in Redis as encrypted JSON text, with each entry's lifetime set from
 * the token expiry that DRECacheUtil computes. Reads decrypt, parse and recheck that lifetime, and
 * they delete entries whose computed TTL has reached zero. Every failure while reading or writing
 * is logged and becomes a null result or a skipped write rather than an exception.
 */
package com.zoho.dre.sdk.authorization.cache;

import com.zoho.dre.sdk.redis.DRERedisFactory;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class DREAuthorizationRedisCache implements DREAuthorizationCache {

    private static final Logger LOGGER = Logger.getLogger(DREAuthorizationRedisCache.class.getName());

    @Override
    public JSONObject getAuthorizationDetails(String dreAuthorizationDetailsKey) {
        try {
            String dreAuthorizationDetails = DRERedisFactory.getInstance().get(dreAuthorizationDetailsKey);
            // A missing key gives null before any decryption is tried.
            if (dreAuthorizationDetails == null) {
                return null;
            }
            try {
                LOGGER.log(Level.SEVERE, ":: Getting the authorization details from cache , Key {0} ::",
                        new Object[]{dreAuthorizationDetailsKey});
                dreAuthorizationDetails = DRERedisFactory.getInstance().redisDecrypt(dreAuthorizationDetails);
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Error while decrypting the authorization details", e);
                return null;
            }
            JSONObject content = new JSONObject(dreAuthorizationDetails);
            // The recheck catches tokens whose remaining time, minus the 60-second margin, ran out
            // before Redis expired the key; details without a positive expires_in get the 3600
            // default and pass.
            int calculatedTTL = DRECacheUtil.caluateTTL(content);
            if (calculatedTTL <= 0) {
                LOGGER.log(Level.SEVERE, ":: Authorization details are expired in cache , Key {0} ::",
                        new Object[]{dreAuthorizationDetailsKey});
                deleteAuthorizationDetails(dreAuthorizationDetailsKey);
                return null;
            }
            return content;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, ":: Error while getting the authorization details from cache :: ", e);
            return null;
        }
    }

    @Override
    public void putAuthorizationDetails(String dreAuthorizationDetailsKey, JSONObject dreAuthorizationDetails) {

        // caluateTTL may add an expires_in field to this object when expires_in_sec is present, so
        // that field is part of the encrypted text stored below.
        int ttl = DRECacheUtil.caluateTTL(dreAuthorizationDetails);
        
        try {
            String encryptedValue = DRERedisFactory.getInstance().redisEncrypt(dreAuthorizationDetails.toString());
            // A TTL of zero means the token is expired or within its final minute, so nothing is
            // written and later reads miss.
            if (ttl > 0) {
                DRERedisFactory.getInstance().set(dreAuthorizationDetailsKey, encryptedValue, ttl);
                LOGGER.log(Level.SEVERE, ":: Adding the authorization details in cache , Key {0} , TTL {1} ::",
                        new Object[]{dreAuthorizationDetailsKey, String.valueOf(ttl)});
            }
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Error while encrypting the authorization details", e);
        }
    }
    
    

    @Override
    public boolean hasAuthorizationDetails(String dreAuthorizationDetailsKey) {
        boolean hasAuthorizationDetails = DRERedisFactory.getInstance().exists(dreAuthorizationDetailsKey);
        LOGGER.log(Level.SEVERE, ":: Checking the authorization details in cache , Key {0} , Exist {1}::",
                new Object[]{dreAuthorizationDetailsKey, String.valueOf(hasAuthorizationDetails)});
        return hasAuthorizationDetails;
    }

    @Override
    public boolean deleteAuthorizationDetails(String dreAuthorizationDetailsKey) {
        LOGGER.log(Level.SEVERE, ":: Deleting the authorization details from cache , Key {0}  ::",
                new Object[]{dreAuthorizationDetailsKey});
        // The Redis deletion result is returned as is.
        return DRERedisFactory.getInstance().del(dreAuthorizationDetailsKey);
    }
}
