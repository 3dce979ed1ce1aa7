/*
 * Six protection and restoration choices; no JSON value mapping is declared, so Jackson writes
 * each by its constant name.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-topology protection-type.
 */
public enum TapiTopologyProtectionType {
    NO_PROTECTION,
    ONE_PLUS_ONE_PROTECTION,
    ONE_PLUS_ONE_PROTECTION_WITH_DYNAMIC_RESTORATION,
    ONE_PLUS_ONE_PROTECTION_WITH_PRE_COMPUTED_RESTORATION,
    DYNAMIC_RESTORATION,
    PRE_COMPUTED_RESTORATION
}
