/*
 * JPA entity of one node edge point mapping row, with uuid as primary key.
 * persistFdnWithParentUuid writes fdn, uuid, parentuuid, identifier and layerrate of such a row.
 * The DAO's row mapper reads all seven columns back through the setters. insertedby and
 * uuidIdentifier have setters but no getters.
 */
package com.nokia.nrct.tapi.common.uuid.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A row of tapi_node_edge_point_uuid_fdn_mapper: the uuid kept for the T-API node edge point
 * with the given fdn, its TP (identifier), its parent node uuid and its layer rate.
 */
@Entity
@Table(name = "tapi_node_edge_point_uuid_fdn_mapper")
public class TapiNodeEdgePointUuidFdnMapper {

    @Id
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "fdn")
    private String fdn;

    /** tp.tpid as text. */
    @Column(name = "identifier")
    private String identifier;

    /**
     * getParentUuid returns this column for the row with the given fdn.
     */
    @Column(name = "parentuuid")
    private String parentuuid;

    @Column(name = "layerrate")
    private String layerrate;

    /**
     * persistFdnWithParentUuid does not write this column or uuididentifier, so a row it created
     * holds whatever the table gives them.
     */
    @Column(name = "insertedby")
    private String insertedby;

    @Column(name = "uuididentifier")
    private String uuidIdentifier;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFdn() {
        return fdn;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getParentuuid() {
        return parentuuid;
    }

    public void setParentuuid(String parentuuid) {
        this.parentuuid = parentuuid;
    }

    public String getLayerrate() {
        return layerrate;
    }

    public void setLayerrate(String layerrate) {
        this.layerrate = layerrate;
    }

    public void setInsertedby(String insertedby) {
        this.insertedby = insertedby;
    }

    public void setUuidIdentifier(String uuidIdentifier) {
        this.uuidIdentifier = uuidIdentifier;
    }
}
