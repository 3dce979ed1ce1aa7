/*
 * Attaches a media channel pool capability to a node edge point under "mc-pool". The pool lists
 * the spectrum bands the point can support.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-photonic-media media-channel-node-edge-point-spec.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaMediaChannelNodeEdgePointSpec {

    @JsonProperty("mc-pool")
    private TapiPhotonicMediaMediaChannelPoolCapabilityPac mcPool;

    public TapiPhotonicMediaMediaChannelPoolCapabilityPac getMcPool() {
        return mcPool;
    }

    public void setMcPool(TapiPhotonicMediaMediaChannelPoolCapabilityPac mcPool) {
        this.mcPool = mcPool;
    }
}
