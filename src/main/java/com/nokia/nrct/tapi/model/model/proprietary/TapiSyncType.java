package com.nokia.nrct.tapi.model.model.proprietary;

/**
 * Kind of a requested T-API topology sync. A sync started with a sync type reports its
 * progress; a sync started without one (null) does not.
 */
public enum TapiSyncType {
    FULL
}
