/*
 * Pairs a restoration policy with a protection type for Jackson; either may stay null and is then
 * left out of the JSON.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-topology resilience-type.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyResilienceType {

    @JsonProperty("restoration-policy")
    private TapiTopologyRestorationPolicy restorationPolicy;

    /**
     * Set independently of restorationPolicy; nothing here checks that the two agree, although
     * several protection constants name restoration themselves.
     */
    @JsonProperty("protection-type")
    private TapiTopologyProtectionType protectionType;

    public TapiTopologyRestorationPolicy getRestorationPolicy() {
        return restorationPolicy;
    }

    public void setRestorationPolicy(TapiTopologyRestorationPolicy restorationPolicy) {
        this.restorationPolicy = restorationPolicy;
    }

    public TapiTopologyProtectionType getProtectionType() {
        return protectionType;
    }

    public void setProtectionType(TapiTopologyProtectionType protectionType) {
        this.protectionType = protectionType;
    }
}
