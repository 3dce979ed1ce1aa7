package com.nokia.nrct.tapi.common.uuid.utils;

/**
 * The kind of T-API object that a uuid/fdn mapping row belongs to. Each kind has its own mapper
 * table: tapi_link_uuid_fdn_mapper, tapi_node_uuid_fdn_mapper and
 * tapi_node_edge_point_uuid_fdn_mapper.
 */
public enum ElementTypeEnum {
    LINK,
    NODE,
    NODE_EDGE_POINT
}
