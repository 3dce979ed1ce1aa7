/*
 * Five roles, each written to JSON under its constant name.
 */
package com.nokia.nrct.tapi.model.model;

/**
 * T-API 2.1.3 tapi-common port-role.
 */
public enum TapiCommonPortRole {
    SYMMETRIC,
    ROOT,
    LEAF,
    TRUNK,
    UNKNOWN
}
