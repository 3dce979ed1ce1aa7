/*
 * Identifies an access port by the uuid of its device and its own uuid, written as "device-uuid"
 * and "access-port-uuid". Either one is omitted from the JSON while null.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-equipment access-port-ref.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiEquipmentAccessPortRef {

    @JsonProperty("device-uuid")
    private String deviceUuid;

    /**
     * No check ties the two uuids together; each setter stores its string as given.
     */
    @JsonProperty("access-port-uuid")
    private String accessPortUuid;

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getAccessPortUuid() {
        return accessPortUuid;
    }

    public void setAccessPortUuid(String accessPortUuid) {
        this.accessPortUuid = accessPortUuid;
    }
}
