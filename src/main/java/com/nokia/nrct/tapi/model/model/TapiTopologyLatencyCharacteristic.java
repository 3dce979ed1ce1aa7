/*
 * Holds one fixed latency value as a string under "fixed-latency-characteristic". The text is not
 * parsed, so its format and unit are whatever the setter receives.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-topology latency-characteristic.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyLatencyCharacteristic {

    @JsonProperty("fixed-latency-characteristic")
    private String fixedLatencyCharacteristic;

    public String getFixedLatencyCharacteristic() {
        return fixedLatencyCharacteristic;
    }

    public void setFixedLatencyCharacteristic(String fixedLatencyCharacteristic) {
        this.fixedLatencyCharacteristic = fixedLatencyCharacteristic;
    }
}
