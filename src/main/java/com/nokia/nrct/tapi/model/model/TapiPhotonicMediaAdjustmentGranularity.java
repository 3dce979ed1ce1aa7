package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-photonic-media adjustment-granularity (G_1_25GHZ is the 1.25 GHz grid step the NMS also reports).
 */
public enum TapiPhotonicMediaAdjustmentGranularity {
    G_100GHZ,
    G_50GHZ,
    G_25GHZ,
    G_12_5GHZ,
    G_6_25GHZ,
    G_3_125GHZ,
    G_1_25GHZ
}
