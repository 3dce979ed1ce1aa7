/*
 * Models a topology node by its uuid, names, layer protocols, administrative, operational and
 * lifecycle states, and the node edge points it owns. The accessors only store and return
 * references, so a node is filled field by field. Once the owned edge point list has been set, it
 * can be grown through its getter. NON_NULL drops every field still null from the JSON.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * T-API 2.1.3 tapi-topology node.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyNode {

    @JsonProperty("uuid")
    private String uuid;

    @JsonProperty("name")
    private List<TapiCommonNameAndValue> name;

    @JsonProperty("layer-protocol-name")
    private List<TapiCommonLayerProtocolName> layerProtocolName;

    /**
     * The three state fields are independent enums; nothing here derives one from another.
     */
    @JsonProperty("administrative-state")
    private TapiCommonAdministrativeState administrativeState;

    @JsonProperty("operational-state")
    private TapiCommonOperationalState operationalState;

    @JsonProperty("lifecycle-state")
    private TapiCommonLifecycleState lifecycleState;

    /**
     * Holds full edge point objects rather than references, so they serialise nested inside the
     * node's JSON.
     */
    @JsonProperty("owned-node-edge-point")
    private List<TapiTopologyNodeOwnedNodeEdgePoint> ownedNodeEdgePoint;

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

    public TapiCommonAdministrativeState getAdministrativeState() {
        return administrativeState;
    }

    public void setAdministrativeState(TapiCommonAdministrativeState administrativeState) {
        this.administrativeState = administrativeState;
    }

    public TapiCommonOperationalState getOperationalState() {
        return operationalState;
    }

    public void setOperationalState(TapiCommonOperationalState operationalState) {
        this.operationalState = operationalState;
    }

    public TapiCommonLifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public void setLifecycleState(TapiCommonLifecycleState lifecycleState) {
        this.lifecycleState = lifecycleState;
    }

    public List<TapiTopologyNodeOwnedNodeEdgePoint> getOwnedNodeEdgePoint() {
        return ownedNodeEdgePoint;
    }

    /**
     * Replaces the list wholesale, after which this node no longer refers to the previous list.
     */
    public void setOwnedNodeEdgePoint(List<TapiTopologyNodeOwnedNodeEdgePoint> ownedNodeEdgePoint) {
        this.ownedNodeEdgePoint = ownedNodeEdgePoint;
    }
}
