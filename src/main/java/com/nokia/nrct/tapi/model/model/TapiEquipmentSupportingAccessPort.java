/*
 * Wraps one access port reference under the JSON member "access-port". With NON_NULL, an unset
 * reference leaves an empty object.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-equipment supporting-access-port (node edge point augmentation).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiEquipmentSupportingAccessPort {

    @JsonProperty("access-port")
    private TapiEquipmentAccessPortRef accessPort;

    public TapiEquipmentAccessPortRef getAccessPort() {
        return accessPort;
    }

    /**
     * Stores the given reference itself, so later changes to that object show through this one.
     */
    public void setAccessPort(TapiEquipmentAccessPortRef accessPort) {
        this.accessPort = accessPort;
    }
}
