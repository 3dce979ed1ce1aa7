/*
 * Three directions; Jackson writes and reads each by its constant name.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common forwarding-direction.
 */
public enum TapiCommonForwardingDirection {
    BIDIRECTIONAL,
    UNIDIRECTIONAL,
    UNDEFINED_OR_UNKNOWN
}
