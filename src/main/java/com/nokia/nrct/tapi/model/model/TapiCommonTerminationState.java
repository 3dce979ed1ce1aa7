/*
 * Seven termination states. Jackson writes and reads each by its exact constant name, so renaming
 * one changes the JSON.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common termination-state.
 */
public enum TapiCommonTerminationState {
    LP_CAN_NEVER_TERMINATE,
    LT_NOT_TERMINATED,
    TERMINATED_SERVER_TO_CLIENT_FLOW,
    TERMINATED_CLIENT_TO_SERVER_FLOW,
    TERMINATED_BIDIRECTIONAL,
    LT_PERMENANTLY_TERMINATED,
    TERMINATION_STATE_UNKNOWN
}
