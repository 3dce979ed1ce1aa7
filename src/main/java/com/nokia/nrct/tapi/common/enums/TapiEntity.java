package com.nokia.nrct.tapi.common.enums;

/**
 * The kind of object whose stored value a mapper translates. The same mapper reads different
 * NMS codes per entity.
 */
public enum TapiEntity {
    LINK,
    EQUIPMENT,
    NODE_EDGEPOINT,
    CONNECTION_ENDPOINT
}
