/*
 * Five states, each serialized as its exact constant name by default.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common lifecycle-state.
 */
public enum TapiCommonLifecycleState {
    PLANNED,
    POTENTIAL_AVAILABLE,
    POTENTIAL_BUSY,
    INSTALLED,
    PENDING_REMOVAL
}
