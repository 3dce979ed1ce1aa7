package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common layer-protocol-name (the layers this service reports).
 */
public enum TapiCommonLayerProtocolName {
    ODU,
    DSR,
    PHOTONIC_MEDIA
}
