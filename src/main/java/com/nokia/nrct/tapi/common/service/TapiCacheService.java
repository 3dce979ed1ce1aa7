package com.nokia.nrct.tapi.common.service;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import jakarta.annotation.PostConstruct;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * In-memory object cache shared by the T-API retrieval code. Entries expire
 * nrct.tapi.cache.expireAfterWriteSeconds after they are written (default 300) and the cache
 * keeps at most nrct.tapi.cache.maximumSize entries (default 10000). With
 * nrct.tapi.cache.enabled=false nothing is stored and every lookup misses.
 */
@Service
public class TapiCacheService {

    private static final Logger logger = LoggerFactory.getLogger(TapiCacheService.class);

    @Value("${nrct.tapi.cache.enabled:true}")
    private boolean cacheServiceEnabled;

    @Value("${nrct.tapi.cache.expireAfterWriteSeconds:300}")
    private long expireAfterWriteSeconds;

    @Value("${nrct.tapi.cache.maximumSize:10000}")
    private long maximumSize;

    private Cache<String, Object> cache;

    @PostConstruct
    void init() {
        cache = CacheBuilder.newBuilder()
                .expireAfterWrite(expireAfterWriteSeconds, TimeUnit.SECONDS)
                .maximumSize(maximumSize)
                .build();
        logger.info("T-API cache service enabled: {}, expiry: {} s, maximum size: {}.", cacheServiceEnabled,
                expireAfterWriteSeconds, maximumSize);
    }

    public boolean isCacheServiceEnabled() {
        return cacheServiceEnabled;
    }

    /**
     * Stores the value under the key, replacing any earlier one. Null keys or values are ignored.
     */
    public void put(String aInKey, Object aInValue) {
        if (!cacheServiceEnabled || aInKey == null || aInValue == null) {
            return;
        }
        cache.put(aInKey, aInValue);
    }

    /**
     * Returns the cached value when it is present and of the given type, else null.
     */
    public <T> T getIfPresent(String aInKey, Class<T> aInType) {
        if (!cacheServiceEnabled || aInKey == null) {
            return null;
        }
        Object lValue = cache.getIfPresent(aInKey);
        if (aInType.isInstance(lValue)) {
            return aInType.cast(lValue);
        }
        return null;
    }
}
