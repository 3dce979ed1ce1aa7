/*
 * Top-level content of the topology context: the network topology service, the list of topologies
 * and an optional chunk flag.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * T-API 2.1.3 tapi-topology topology-context (and the chunk marker when the answer is chunked).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyTopologyContext {

    @JsonProperty("nw-topology-service")
    private TapiTopologyNetworkTopologyService nwTopologyService;

    /**
     * Null and an empty list differ in the JSON: null drops the key, an empty list writes [].
     */
    @JsonProperty("topology")
    private List<TapiTopologyTopology> topology;

    /**
     * Boxed Boolean, so an answer that never sets it omits the key under NON_NULL; this key is
     * camelCase, unlike the hyphenated keys around it.
     */
    @JsonProperty("isLastChunk")
    private Boolean isLastChunk;

    public TapiTopologyNetworkTopologyService getNwTopologyService() {
        return nwTopologyService;
    }

    public void setNwTopologyService(TapiTopologyNetworkTopologyService nwTopologyService) {
        this.nwTopologyService = nwTopologyService;
    }

    public List<TapiTopologyTopology> getTopology() {
        return topology;
    }

    public void setTopology(List<TapiTopologyTopology> topology) {
        this.topology = topology;
    }

    public Boolean getIsLastChunk() {
        return isLastChunk;
    }

    public void setIsLastChunk(Boolean isLastChunk) {
        this.isLastChunk = isLastChunk;
    }
}
