/*
 * Maps a FetchMode to a new strategy on every call, passing the config along; only the runner
 * strategy receives the details text.
 */
package com.zoho.dre.sdk.authorization.strategy;

import com.zoho.dre.sdk.authorization.config.DREAuthorizationConfig;

public class AuthorizationStrategyFactory {

    public enum FetchMode{
        CLOUD,ENCRYPTED_TOKEN, RUNNER
    }

    /**
     * A null fetchMode throws NullPointerException at the switch; every declared mode returns, so
     * the final null is reached only if a mode lacks a case.
     */
    public static AuthorizationStrategy getStrategy(DREAuthorizationConfig dreAuthorizationConfig, String encryptedAuthDetails, FetchMode fetchMode) throws Exception {
        switch (fetchMode){
            case CLOUD :
                return new CloudAuthorizationStrategy(dreAuthorizationConfig);
            case ENCRYPTED_TOKEN :
                return new EncryptedTokenStrategy(dreAuthorizationConfig);
            case RUNNER :
                return new AgentAuthorizationStrategy(dreAuthorizationConfig, encryptedAuthDetails);
        }
        return null;
    }
}
