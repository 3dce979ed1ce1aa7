package com.nokia.nrct.tapi.common.utils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * Progress and error reason of the T-API topology sync, kept in memory. The sync writes them as it
 * goes.
 */
@Component
@ConditionalOnProperty(name = "tapiVersion", havingValue = "Tapi213", matchIfMissing = false)
public class TapiSyncUtil {

    private static final Logger logger = LoggerFactory.getLogger(TapiSyncUtil.class);

    private volatile String syncCompletion;

    private final StringBuilder syncErrorReason = new StringBuilder();

    /**
     * Records the completed share of the sync in percent ("30", "70", "100"). A null value, passed
     * when the sync was started without a sync type, records nothing.
     */
    public void updateTapiSyncCompletion(String aInCompletion) {
        if (aInCompletion == null) {
            return;
        }
        syncCompletion = aInCompletion;
        if (logger.isInfoEnabled()) {
            logger.info("T-API sync completion: {}%", aInCompletion);
        }
    }

    /**
     * Appends a reason to the error text of the sync.
     */
    public void updateSyncErrorReasion(String aInReason) {
        if (aInReason == null) {
            return;
        }
        synchronized (syncErrorReason) {
            syncErrorReason.append(aInReason);
        }
        logger.warn("T-API sync error recorded: {}", aInReason.trim());
    }

    /**
     * @return the last recorded completion in percent, or null when none was recorded
     */
    public String getSyncCompletion() {
        return syncCompletion;
    }
}
