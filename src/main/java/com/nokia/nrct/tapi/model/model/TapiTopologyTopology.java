/*
 * One topology as Jackson reads and writes it: uuid, names, the layer protocols it covers, and its
 * nodes and links as nested lists. Any field left null is omitted, so a pruned copy whose uuid or
 * link list is null writes no such key.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * T-API 2.1.3 tapi-topology topology.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyTopology {

    @JsonProperty("uuid")
    private String uuid;

    @JsonProperty("name")
    private List<TapiCommonNameAndValue> name;

    /**
     * A list, unlike the single layer protocol name of an owned node edge point.
     */
    @JsonProperty("layer-protocol-name")
    private List<TapiCommonLayerProtocolName> layerProtocolName;

    /**
     * Nodes and links are held whole, not as references, and the getters return these same lists.
     */
    @JsonProperty("node")
    private List<TapiTopologyNode> node;

    @JsonProperty("link")
    private List<TapiTopologyLink> link;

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

    public List<TapiCommonLayerProtocolName> getLayerProtocolName() {
        return layerProtocolName;
    }

    public void setLayerProtocolName(List<TapiCommonLayerProtocolName> layerProtocolName) {
        this.layerProtocolName = layerProtocolName;
    }

    public List<TapiTopologyNode> getNode() {
        return node;
    }

    public void setNode(List<TapiTopologyNode> node) {
        this.node = node;
    }

    public List<TapiTopologyLink> getLink() {
        return link;
    }

    public void setLink(List<TapiTopologyLink> link) {
        this.link = link;
    }
}
