package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common capacity-unit.
 */
public enum TapiCommonCapacityUnit {
    KBPS
}
