package com.nokia.nrct.tapi.common.utils;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holder of the card-name prefixes that are never turned into T-API nodes. Callers add the
 * EXCLUDE_OTN_CARDS entries of the cardType settings to it and stream it while node validation
 * runs on several threads, so the set is concurrent.
 */
public final class TapiCommonGetCardTypes {

    /**
     * Excluded card-name prefixes, matched with startsWith against node names.
     */
    public static final Set<String> getExcludedCardList = ConcurrentHashMap.newKeySet();

    private TapiCommonGetCardTypes() {
    }
}
