/*
 * Two restoration policy constants, written by Jackson under their constant names.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-topology restoration-policy.
 */
public enum TapiTopologyRestorationPolicy {
    PER_DOMAIN_RESTORATION,
    NA
}
