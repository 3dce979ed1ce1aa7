/*
 * The body beneath tapi-common:context. Each member is boxed or an object, so any unset one is
 * dropped from the JSON.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The tapi-common context, carrying the topology context (and the chunk marker when the answer is chunked).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiCommonContext {

    /**
     * The key keeps its module prefix. A fields selection is matched by local name, so
     * "topology-context" in FieldsFilter.apply selects it.
     */
    @JsonProperty("tapi-topology:topology-context")
    private TapiTopologyTopologyContext topologyContext;

    /**
     * Tri-state flag: null omits the key entirely under NON_NULL, while true and false are both
     * written.
     */
    @JsonProperty("isLastChunk")
    private Boolean isLastChunk;

    public TapiTopologyTopologyContext getTopologyContext() {
        return topologyContext;
    }

    public void setTopologyContext(TapiTopologyTopologyContext topologyContext) {
        this.topologyContext = topologyContext;
    }

    public Boolean getIsLastChunk() {
        return isLastChunk;
    }

    public void setIsLastChunk(Boolean isLastChunk) {
        this.isLastChunk = isLastChunk;
    }
}
