package com.nokia.nrct.tapi.common.utils;

import com.nokia.nrct.tapi.common.uuid.utils.ElementTypeEnum;
import com.nokia.nrct.tapi.model.model.proprietary.TapiCacheObjectModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * In-memory lookup of T-API object identities per element type and NMS identifier (for NEPs the
 * TPID), filled while the sync runs. One identifier can stand for several objects (the physical
 * NEP, the ODU NEPs and the virtual OMS/OCH NEPs of one TP), so every entry of an identifier is
 * kept, one per FDN. The sync threads write it concurrently.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class CacheIdentifierUuidForTapiObjects {

    private final Map<ElementTypeEnum, Map<String, Map<String, TapiCacheObjectModel>>> tapiObjectCache =
            new ConcurrentHashMap<>();

    /**
     * Adds or replaces the entry of aInEntry's FDN (its uuid when it has no FDN) under the identifier.
     */
    public void addEntryInTapiCache(ElementTypeEnum aInType, String aInIdentifier, TapiCacheObjectModel aInEntry) {
        if (aInType == null || aInIdentifier == null || aInEntry == null) {
            return;
        }
        String lKey = aInEntry.getFdn() != null ? aInEntry.getFdn() : aInEntry.getUuid();
        if (lKey == null) {
            return;
        }
        tapiObjectCache.computeIfAbsent(aInType, k -> new ConcurrentHashMap<>())
                .computeIfAbsent(aInIdentifier, k -> new ConcurrentHashMap<>())
                .put(lKey, aInEntry);
    }

    /**
     * Removes every entry of the element type.
     */
    public void clearCache(ElementTypeEnum aInType) {
        if (aInType != null) {
            tapiObjectCache.remove(aInType);
        }
    }
}
