package com.nokia.nrct.tapi.common.userexceptions;

/**
 * A step of the T-API topology sync failed.
 */
public class TapiSyncException extends RuntimeException {

    public TapiSyncException(String message) {
        super(message);
    }
}
