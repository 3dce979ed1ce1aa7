package com.nokia.nrct.tapi.common.dao.impl;

/**
 * The uuid/fdn mapper tables. Each constant name is the table name, so name() can be used in SQL.
 */
public enum TapiFdnTablesEnum {
    TAPI_NODE_UUID_FDN_MAPPER,
    TAPI_NODE_EDGE_POINT_UUID_FDN_MAPPER,
    TAPI_LINK_UUID_FDN_MAPPER,
    TAPI_SIP_UUID_FDN_MAPPER
}
