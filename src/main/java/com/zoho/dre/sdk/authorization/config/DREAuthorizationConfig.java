/*
 * Holds the settings shared by the authorization strategies: a domain string, a callback that
 * fetches details on demand, and the cache type passed to the cache factory. It is a plain mutable
 * bean with no checks, so any unset field stays null.
 */
package com.zoho.dre.sdk.authorization.config;

import com.zoho.dre.sdk.authorization.cache.DREAuthorizationCache;

public class DREAuthorizationConfig
{
    String dreDomain;
    /**
     * Read through getDreRunnerDep; the agent strategy calls it on a cache miss when no details
     * text was supplied.
     */
    DREAgentDependency dreAgentDep;
    DREAuthorizationCache.CacheType cacheType;

    public String getDreDomain()
    {
        return dreDomain;
    }

    public void setDreDomain(String dreDomain)
    {
        this.dreDomain = dreDomain;
    }

    public DREAgentDependency getDreRunnerDep()
    {
        return dreAgentDep;
    }

    public DREAuthorizationCache.CacheType getCacheType()
    {
        return cacheType;
    }

    public void setCacheType(DREAuthorizationCache.CacheType cacheType)
    {
        this.cacheType = cacheType;
    }

    public void setDreAgentDependency(DREAgentDependency dreAgentDep)
    {
        this.dreAgentDep = dreAgentDep;
    }
}
