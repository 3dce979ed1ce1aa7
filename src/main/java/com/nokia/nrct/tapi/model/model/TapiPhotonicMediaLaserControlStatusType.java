/*
 * Lists laser states, with UNDEFINED for a state that is neither on nor off.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-photonic-media laser-control-status-type.
 */
public enum TapiPhotonicMediaLaserControlStatusType {
    ON,
    OFF,
    UNDEFINED
}
