/*
 * A number paired with its unit, both boxed so either may be absent, and each null one is left out
 * of the JSON.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-common capacity-value.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiCommonCapacityValue {

    /**
     * As an Integer it holds at most 2147483647; in KBPS, the only unit shown, that is about 2.1
     * Tbps.
     */
    @JsonProperty("value")
    private Integer value;

    @JsonProperty("unit")
    private TapiCommonCapacityUnit unit;

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public TapiCommonCapacityUnit getUnit() {
        return unit;
    }

    public void setUnit(TapiCommonCapacityUnit unit) {
        this.unit = unit;
    }
}
