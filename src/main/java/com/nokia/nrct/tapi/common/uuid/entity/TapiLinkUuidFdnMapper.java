/*
 * JPA entity of one link mapping row, with a getter and setter per column and uuid as primary key.
 * The DAO's link row mapper fills a new instance through these setters, reading each column by the
 * name in its @Column. fetchRecordsWithEq returns such instances for LINK.
 */
package com.nokia.nrct.tapi.common.uuid.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A row of tapi_link_uuid_fdn_mapper: the uuid kept for the T-API link with the given fdn, its
 * connection (identifier), its layer rate and its end TPs (A/Z, and the alternate A1/Z1).
 */
@Entity
@Table(name = "tapi_link_uuid_fdn_mapper")
public class TapiLinkUuidFdnMapper {

    /**
     * As the primary key, JPA treats two instances with the same uuid as the same row.
     */
    @Id
    @Column(name = "uuid")
    private String uuid;

    /**
     * getUuidMappedToFdn selects the uuid of the row whose fdn equals its argument.
     */
    @Column(name = "fdn")
    private String fdn;

    /** networkconnection.connectionid as text. */
    @Column(name = "identifier")
    private String identifier;

    /**
     * fetchRecordsWithEq can filter links on this column as "layerrate".
     */
    @Column(name = "layerrate")
    private String layerrate;

    /**
     * All four end TP columns are read with getString and kept as text.
     */
    @Column(name = "atpid")
    private String atpid;

    @Column(name = "ztpid")
    private String ztpid;

    @Column(name = "a1tpid")
    private String a1tpid;

    @Column(name = "z1tpid")
    private String z1tpid;

    @Column(name = "insertedby")
    private String insertedby;

    /** networkconnection.invariantconnid. */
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

    public String getLayerrate() {
        return layerrate;
    }

    public void setLayerrate(String layerrate) {
        this.layerrate = layerrate;
    }

    public String getAtpid() {
        return atpid;
    }

    public void setAtpid(String atpid) {
        this.atpid = atpid;
    }

    public String getZtpid() {
        return ztpid;
    }

    public void setZtpid(String ztpid) {
        this.ztpid = ztpid;
    }

    public String getA1tpid() {
        return a1tpid;
    }

    public void setA1tpid(String a1tpid) {
        this.a1tpid = a1tpid;
    }

    public String getZ1tpid() {
        return z1tpid;
    }

    public void setZ1tpid(String z1tpid) {
        this.z1tpid = z1tpid;
    }

    public String getInsertedby() {
        return insertedby;
    }

    public void setInsertedby(String insertedby) {
        this.insertedby = insertedby;
    }

    public String getUuidIdentifier() {
        return uuidIdentifier;
    }

    public void setUuidIdentifier(String uuidIdentifier) {
        this.uuidIdentifier = uuidIdentifier;
    }
}
