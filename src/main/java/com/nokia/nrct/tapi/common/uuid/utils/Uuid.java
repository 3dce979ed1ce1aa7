package com.nokia.nrct.tapi.common.uuid.utils;

import java.util.UUID;

/**
 * Generates the uuids of newly synced T-API nodes, node edge points and links.
 */
public final class Uuid {

    private Uuid() {
    }

    /**
     * A new random (type 4) uuid in the canonical 36-character 8-4-4-4-12 hex form.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
