/*
 * Refers to a link by two uuids, that of its topology and its own, written as "topology-uuid" and
 * "link-uuid". Each setter stores its string as given, and a null uuid is left out of the JSON.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-topology link-ref.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyLinkRef {

    @JsonProperty("topology-uuid")
    private String topologyUuid;

    @JsonProperty("link-uuid")
    private String linkUuid;

    public String getTopologyUuid() {
        return topologyUuid;
    }

    public void setTopologyUuid(String topologyUuid) {
        this.topologyUuid = topologyUuid;
    }

    public String getLinkUuid() {
        return linkUuid;
    }

    public void setLinkUuid(String linkUuid) {
        this.linkUuid = linkUuid;
    }
}
