package com.nokia.nrct.tapi.common.enums;

/**
 * Forwarding direction of a T-API link.
 */
public enum TapiDirection {
    BIDIRECTIONAL,
    UNIDIRECTIONAL,
    UNDEFINED_OR_UNKNOWN;

    /**
     * @return the T-API forwarding-direction name
     */
    public String getState() {
        return name();
    }
}
