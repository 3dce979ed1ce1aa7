package com.nokia.nrct.tapi.model.model.proprietary;

/**
 * Cache entry of a T-API object: its FDN, uuid, NMS identifier and the uuid of its parent.
 */
public class TapiCacheObjectModel {

    private final String fdn;

    private final String uuid;

    private final String identifier;

    private final String parentUuid;

    public TapiCacheObjectModel(String fdn, String uuid, String identifier, String parentUuid) {
        this.fdn = fdn;
        this.uuid = uuid;
        this.identifier = identifier;
        this.parentUuid = parentUuid;
    }

    public String getFdn() {
        return fdn;
    }

    public String getUuid() {
        return uuid;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getParentUuid() {
        return parentUuid;
    }
}
