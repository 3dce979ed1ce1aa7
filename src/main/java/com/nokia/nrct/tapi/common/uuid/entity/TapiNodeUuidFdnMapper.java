package com.nokia.nrct.tapi.common.uuid.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A row of tapi_node_uuid_fdn_mapper: the uuid kept for the T-API node with the given fdn. The
 * subnodeid column is left unmapped, so updates through this entity never overwrite it.
 */
@Entity
@Table(name = "tapi_node_uuid_fdn_mapper")
public class TapiNodeUuidFdnMapper {

    @Id
    @Column(name = "uuid")
    private String uuid;

    @Column(name = "fdn")
    private String fdn;

    @Column(name = "insertedby")
    private String insertedby;

    /** sna_equipment.equipid; null for nodes without equipment (PHOTONIC). */
    @Column(name = "equipid")
    private Long equipid;

    /** ason_ne.neid. */
    @Column(name = "neid")
    private Long neid;

    @Column(name = "tpslotinfo")
    private String tpSlotInfo;

    @Column(name = "uuididentifier")
    private String uuidIdentifier;

    public TapiNodeUuidFdnMapper() {
    }

    public TapiNodeUuidFdnMapper(String fdn, String uuid, String insertedby, Long equipid, Long neid,
            String tpSlotInfo, String uuidIdentifier) {
        this.fdn = fdn;
        this.uuid = uuid;
        this.insertedby = insertedby;
        this.equipid = equipid;
        this.neid = neid;
        this.tpSlotInfo = tpSlotInfo;
        this.uuidIdentifier = uuidIdentifier;
    }

    public String getFdn() {
        return fdn;
    }

    public Long getNeid() {
        return neid;
    }
}
