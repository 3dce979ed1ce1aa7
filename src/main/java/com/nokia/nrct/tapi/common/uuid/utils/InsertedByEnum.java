package com.nokia.nrct.tapi.common.uuid.utils;

/**
 * Who created a mapper row. The name is stored in the INSERTEDBY column.
 */
public enum InsertedByEnum {
    /** Created by the topology sync. */
    SYNC
}
