/*
 * Describes the topology service by its uuid and names, and lists references to the topologies it
 * offers. Each part sits under its own JSON member and is omitted while null.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * T-API 2.1.3 tapi-topology network-topology-service.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyNetworkTopologyService {

    @JsonProperty("uuid")
    private String uuid;

    @JsonProperty("name")
    private List<TapiCommonNameAndValue> name;

    /**
     * Holds references rather than topology objects. An empty list is still written as [], while
     * null omits the member.
     */
    @JsonProperty("topology")
    private List<TapiTopologyTopologyRef> topology;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public List<TapiCommonNameAndValue> getName() {
        return name;
    }

    public void setName(List<TapiCommonNameAndValue> name) {
        this.name = name;
    }

    public List<TapiTopologyTopologyRef> getTopology() {
        return topology;
    }

    public void setTopology(List<TapiTopologyTopologyRef> topology) {
        this.topology = topology;
    }
}
