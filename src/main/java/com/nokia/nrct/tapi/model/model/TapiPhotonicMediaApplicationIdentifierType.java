/*
 * Enumerates application identifier types; only a proprietary type is declared.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-photonic-media application-identifier-type.
 */
public enum TapiPhotonicMediaApplicationIdentifierType {
    PROPRIETARY
}
