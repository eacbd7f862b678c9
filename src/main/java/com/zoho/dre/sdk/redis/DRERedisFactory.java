/*
 * Lazily creates one DRERedisInterface implementation by reflection on a fixed class name and
 * returns that cached instance afterwards. If loading or construction fails, it logs the error and
 * returns null, so callers must handle null. Because the field stays unset after a failure, the
 * next call tries again.
 */
package com.zoho.dre.sdk.redis;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DRERedisFactory {

    private static final Logger LOGGER = Logger.getLogger(DRERedisFactory.class.getName());

    private static DRERedisInterface dreRedisInterface;

    public static DRERedisInterface getInstance() {
        try {
            if (dreRedisInterface == null) {
                dreRedisInterface = (DRERedisInterface) Class.forName("com.zoho.dre.sdk.redis.DRERedisImpl").getDeclaredConstructor().newInstance();
            }
            return dreRedisInterface;
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "DRE Logs :: Error in getting DRERedisInterface implementation :: ", e);
            return null;
        }
    }

}
