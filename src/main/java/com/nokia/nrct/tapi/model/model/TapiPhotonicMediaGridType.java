/*
 * Lists the grid types a frequency constraint can name, written by constant name.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-photonic-media grid-type.
 */
public enum TapiPhotonicMediaGridType {
    DWDM,
    CWDM,
    FLEX
}
