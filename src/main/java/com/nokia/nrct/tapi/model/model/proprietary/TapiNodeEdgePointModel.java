package com.nokia.nrct.tapi.model.model.proprietary;

/**
 * A node edge point as found by the sync: FDN, uuid and layer rate.
 */
public class TapiNodeEdgePointModel {

    private String fdn;

    private String uuid;

    private String layerrate;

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

    public String getLayerrate() {
        return layerrate;
    }

    public void setLayerrate(String layerrate) {
        this.layerrate = layerrate;
    }
}
