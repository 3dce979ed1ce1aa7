/*
 * Plain mutable holder that the sync fills for one node: FDN, uuid, who inserted it, equipment and
 * NE ids, display name, a migration flag, a uuid identifier and slot info. Nothing is validated;
 * reference fields start null and the migration flag starts false.
 */
package com.nokia.nrct.tapi.model.model.proprietary;

/**
 * A node as found by the sync, before it is written to tapi_node_uuid_fdn_mapper.
 */
public class TapiNodeModel {

    private String fdn;

    private String uuid;

    private String insertedBy;

    /**
     * Boxed Long so that null can mean no id, unlike the primitive flag below.
     */
    private Long equipid;

    /**
     * Also boxed, so it reads null until setNeid is called.
     */
    private Long neid;

    private String displayName;

    /**
     * Primitive, so a node that nobody marked reads false.
     */
    private boolean doesNodeNeedsMigration;

    private String uuidIdentifier;

    private String tpSlotInfo;

    public String getFdn() {
        return fdn;
    }

    public void setFdn(String fdn) {
        this.fdn = fdn;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getInsertedBy() {
        return insertedBy;
    }

    public void setInsertedBy(String insertedBy) {
        this.insertedBy = insertedBy;
    }

    /**
     * Null when the node has no equipment id.
     */
    public Long getEquipid() {
        return equipid;
    }

    public void setEquipid(Long equipid) {
        this.equipid = equipid;
    }

    public Long getNeid() {
        return neid;
    }

    public void setNeid(Long neid) {
        this.neid = neid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Named without a get or is prefix, so bean introspection such as Jackson's does not treat it
     * as a property.
     */
    public boolean doesNodeNeedsMigration() {
        return doesNodeNeedsMigration;
    }

    public void setDoesNodeNeedsMigration(boolean doesNodeNeedsMigration) {
        this.doesNodeNeedsMigration = doesNodeNeedsMigration;
    }

    public String getUuidIdentifier() {
        return uuidIdentifier;
    }

    public void setUuidIdentifier(String uuidIdentifier) {
        this.uuidIdentifier = uuidIdentifier;
    }

    public String getTpSlotInfo() {
        return tpSlotInfo;
    }

    public void setTpSlotInfo(String tpSlotInfo) {
        this.tpSlotInfo = tpSlotInfo;
    }
}
