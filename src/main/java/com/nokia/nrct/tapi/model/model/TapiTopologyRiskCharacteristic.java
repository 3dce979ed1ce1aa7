/*
 * Names one risk characteristic and lists the risk identifiers that belong to it, with null fields
 * omitted.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * T-API 2.1.3 tapi-topology risk-characteristic.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyRiskCharacteristic {

    @JsonProperty("risk-characteristic-name")
    private String riskCharacteristicName;

    /**
     * Stored by reference exactly as the setter receives it: an empty list is written as an empty
     * array, while null drops the key.
     */
    @JsonProperty("risk-identifier-list")
    private List<String> riskIdentifierList;

    public String getRiskCharacteristicName() {
        return riskCharacteristicName;
    }

    public void setRiskCharacteristicName(String riskCharacteristicName) {
        this.riskCharacteristicName = riskCharacteristicName;
    }

    public List<String> getRiskIdentifierList() {
        return riskIdentifierList;
    }

    public void setRiskIdentifierList(List<String> riskIdentifierList) {
        this.riskIdentifierList = riskIdentifierList;
    }
}
