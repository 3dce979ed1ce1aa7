/*
 * Four port directions; renaming a constant changes the JSON text.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common port-direction.
 */
public enum TapiCommonPortDirection {
    BIDIRECTIONAL,
    INPUT,
    OUTPUT,
    UNIDENTIFIED_OR_UNKNOWN
}
