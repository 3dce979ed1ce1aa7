package com.nokia.nrct.tapi.common.enums;

/**
 * Operational state of a T-API object; the names are the T-API operational-state names.
 */
public enum TapiOperationalState {
    ENABLED,
    DISABLED
}
