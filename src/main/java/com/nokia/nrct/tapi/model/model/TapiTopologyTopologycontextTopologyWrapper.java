package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Root of the JSON document for a topology=... read (and the chunk marker when the answer is chunked).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyTopologycontextTopologyWrapper {

    @JsonProperty("tapi-topology:topology")
    private TapiTopologyTopology topology;

    @JsonProperty("isLastChunk")
    private Boolean isLastChunk;

    public TapiTopologyTopology getTopology() {
        return topology;
    }

    public void setTopology(TapiTopologyTopology topology) {
        this.topology = topology;
    }

    public Boolean getIsLastChunk() {
        return isLastChunk;
    }

    public void setIsLastChunk(Boolean isLastChunk) {
        this.isLastChunk = isLastChunk;
    }
}
