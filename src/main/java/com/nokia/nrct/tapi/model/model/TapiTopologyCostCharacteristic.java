/*
 * Names a cost and gives its value. Both are strings, so no numeric range or unit is enforced, and
 * either is dropped from the JSON while null.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-topology cost-characteristic.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyCostCharacteristic {

    @JsonProperty("cost-name")
    private String costName;

    @JsonProperty("cost-value")
    private String costValue;

    public String getCostName() {
        return costName;
    }

    public void setCostName(String costName) {
        this.costName = costName;
    }

    public String getCostValue() {
        return costValue;
    }

    public void setCostValue(String costValue) {
        this.costValue = costValue;
    }
}
