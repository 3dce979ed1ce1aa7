/*
 * Constant names are the JSON values under Jackson's default enum mapping.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common administrative-state.
 */
public enum TapiCommonAdministrativeState {
    LOCKED,
    UNLOCKED
}
