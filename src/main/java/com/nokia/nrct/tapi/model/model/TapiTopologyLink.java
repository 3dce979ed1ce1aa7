/*
 * Models a topology link as a flat bean whose fields map one-to-one to JSON members. It covers the
 * link's identity and names, the layer protocols it carries, and the node edge points it joins. It
 * also holds the direction and states, the capacities, the resilience type, and per-link risk,
 * latency and cost entries. Every field is a nullable reference set and read through plain
 * accessors with no checks between them, and NON_NULL drops whatever is unset from the JSON. Lists
 * are held and returned as the caller gave them, so edits made through a getter change the link.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * T-API 2.1.3 tapi-topology link.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyLink {

    @JsonProperty("uuid")
    private String uuid;

    /**
     * Names are a list of name/value pairs. A null list omits the member, while an empty list
     * still writes [].
     */
    @JsonProperty("name")
    private List<TapiCommonNameAndValue> name;

    @JsonProperty("layer-protocol-name")
    private List<TapiCommonLayerProtocolName> layerProtocolName;

    /**
     * References to the node edge points the link joins. The list's length and order are taken as
     * given, with no check on how many entries it holds.
     */
    @JsonProperty("node-edge-point")
    private List<TapiTopologyNodeEdgePointRef> nodeEdgePoint;

    /**
     * Direction and the three states come from separate common enums and are independent; setting
     * one never changes another.
     */
    @JsonProperty("direction")
    private TapiCommonForwardingDirection direction;

    @JsonProperty("administrative-state")
    private TapiCommonAdministrativeState administrativeState;

    @JsonProperty("operational-state")
    private TapiCommonOperationalState operationalState;

    @JsonProperty("lifecycle-state")
    private TapiCommonLifecycleState lifecycleState;

    /**
     * Available and total potential capacity are separate objects, and nothing here relates one to
     * the other.
     */
    @JsonProperty("available-capacity")
    private TapiCommonCapacity availableCapacity;

    @JsonProperty("total-potential-capacity")
    private TapiCommonCapacity totalPotentialCapacity;

    @JsonProperty("resilience-type")
    private TapiTopologyResilienceType resilienceType;

    /**
     * Risk, latency and cost entries are each a list of plain objects, so a link may carry several
     * of each or none.
     */
    @JsonProperty("risk-characteristic")
    private List<TapiTopologyRiskCharacteristic> riskCharacteristic;

    @JsonProperty("latency-characteristic")
    private List<TapiTopologyLatencyCharacteristic> latencyCharacteristic;

    @JsonProperty("cost-characteristic")
    private List<TapiTopologyCostCharacteristic> costCharacteristic;

    public String getUuid() {
        return uuid;
    }

    /**
     * The uuid is stored as any string; no format is checked.
     */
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

    public List<TapiTopologyNodeEdgePointRef> getNodeEdgePoint() {
        return nodeEdgePoint;
    }

    /**
     * Replaces the whole list. To add one reference instead, get the list and add to it, which
     * needs a non-null list set first.
     */
    public void setNodeEdgePoint(List<TapiTopologyNodeEdgePointRef> nodeEdgePoint) {
        this.nodeEdgePoint = nodeEdgePoint;
    }

    public TapiCommonForwardingDirection getDirection() {
        return direction;
    }

    public void setDirection(TapiCommonForwardingDirection direction) {
        this.direction = direction;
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

    public TapiCommonCapacity getAvailableCapacity() {
        return availableCapacity;
    }

    public void setAvailableCapacity(TapiCommonCapacity availableCapacity) {
        this.availableCapacity = availableCapacity;
    }

    public TapiCommonCapacity getTotalPotentialCapacity() {
        return totalPotentialCapacity;
    }

    public void setTotalPotentialCapacity(TapiCommonCapacity totalPotentialCapacity) {
        this.totalPotentialCapacity = totalPotentialCapacity;
    }

    public TapiTopologyResilienceType getResilienceType() {
        return resilienceType;
    }

    public void setResilienceType(TapiTopologyResilienceType resilienceType) {
        this.resilienceType = resilienceType;
    }

    public List<TapiTopologyRiskCharacteristic> getRiskCharacteristic() {
        return riskCharacteristic;
    }

    public void setRiskCharacteristic(List<TapiTopologyRiskCharacteristic> riskCharacteristic) {
        this.riskCharacteristic = riskCharacteristic;
    }

    public List<TapiTopologyLatencyCharacteristic> getLatencyCharacteristic() {
        return latencyCharacteristic;
    }

    public void setLatencyCharacteristic(List<TapiTopologyLatencyCharacteristic> latencyCharacteristic) {
        this.latencyCharacteristic = latencyCharacteristic;
    }

    public List<TapiTopologyCostCharacteristic> getCostCharacteristic() {
        return costCharacteristic;
    }

    public void setCostCharacteristic(List<TapiTopologyCostCharacteristic> costCharacteristic) {
        this.costCharacteristic = costCharacteristic;
    }
}
