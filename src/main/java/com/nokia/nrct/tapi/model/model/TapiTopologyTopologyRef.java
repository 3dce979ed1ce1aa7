/*
 * Reference to a topology by uuid alone, written under the topology-uuid key and omitted when the
 * uuid is null.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-topology topology-ref.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyTopologyRef {

    @JsonProperty("topology-uuid")
    private String topologyUuid;

    public String getTopologyUuid() {
        return topologyUuid;
    }

    public void setTopologyUuid(String topologyUuid) {
        this.topologyUuid = topologyUuid;
    }
}
