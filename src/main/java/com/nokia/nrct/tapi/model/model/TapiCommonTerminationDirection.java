/*
 * Four directions; JSON uses each constant name unchanged by default.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common termination-direction.
 */
public enum TapiCommonTerminationDirection {
    BIDIRECTIONAL,
    SINK,
    SOURCE,
    UNDEFINED_OR_UNKNOWN
}
