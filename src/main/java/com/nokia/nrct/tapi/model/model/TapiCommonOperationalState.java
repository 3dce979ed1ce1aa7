package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common operational-state.
 */
public enum TapiCommonOperationalState {
    ENABLED,
    DISABLED
}
