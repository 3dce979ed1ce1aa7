package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * T-API 2.1.3 tapi-photonic-media modulation-technique, with the NMS's further techniques.
 * toString() gives the technique's name without the leading underscore: the JSON value, and the
 * token the row mapper looks for in the NMS's modulation text.
 */
public enum TapiPhotonicMediaSelectedModulation {
    UNDEFINED("UNDEFINED"),
    NRZ("NRZ"),
    BPSK("BPSK"),
    DPSK("DPSK"),
    QPSK("QPSK"),
    SP_QPSK("SP_QPSK"),
    _8QAM("8QAM"),
    _16QAM("16QAM"),
    _16SQAM("16SQAM"),
    _16QAM_250G("16QAM_250G"),
    _32QAM("32QAM"),
    _64QAM("64QAM"),
    _64SQAM("64SQAM"),
    PAM4("PAM4"),
    PAM8("PAM8");

    private final String value;

    TapiPhotonicMediaSelectedModulation(String value) {
        this.value = value;
    }

    @JsonValue
    @Override
    public String toString() {
        return value;
    }
}
