/*
 * Describes one edge point owned by a node as a Jackson bean: uuid, names, layer protocol, states,
 * port role and direction, capacities, mapped service interface points and three augmentations
 * from other modules. The class-level NON_NULL rule omits every field left null, so the JSON
 * carries only what was set. Getters hand back the stored lists and objects themselves, so a
 * caller that changes them changes this edge point. name is the one list with an add helper; the
 * others are replaced whole through their setters.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.ArrayList;
import java.util.List;

/**
 * T-API 2.1.3 tapi-topology owned-node-edge-point, with its cep-list, media channel and supporting access port augmentations.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyNodeOwnedNodeEdgePoint {

    /**
     * Not checked here; a null uuid simply drops the key from the JSON.
     */
    @JsonProperty("uuid")
    private String uuid;

    @JsonProperty("name")
    private List<TapiCommonNameAndValue> name;

    /**
     * A single protocol name, whereas a topology carries a list of them.
     */
    @JsonProperty("layer-protocol-name")
    private TapiCommonLayerProtocolName layerProtocolName;

    /**
     * Plain strings, so any qualifier text passes through without being checked against an enum.
     */
    @JsonProperty("supported-cep-layer-protocol-qualifier")
    private List<String> supportedCepLayerProtocolQualifier;

    @JsonProperty("administrative-state")
    private TapiCommonAdministrativeState administrativeState;

    @JsonProperty("operational-state")
    private TapiCommonOperationalState operationalState;

    @JsonProperty("lifecycle-state")
    private TapiCommonLifecycleState lifecycleState;

    @JsonProperty("termination-direction")
    private TapiCommonTerminationDirection terminationDirection;

    @JsonProperty("termination-state")
    private TapiCommonTerminationState terminationState;

    @JsonProperty("link-port-direction")
    private TapiCommonPortDirection linkPortDirection;

    @JsonProperty("link-port-role")
    private TapiCommonPortRole linkPortRole;

    /**
     * Holds references, not the service interface points themselves, and keeps the list exactly as
     * passed to the setter.
     */
    @JsonProperty("mapped-service-interface-point")
    private List<TapiCommonServiceInterfacePointRef> mappedServiceInterfacePoint;

    /**
     * Available and total potential capacity share one type; nothing here keeps available within
     * total.
     */
    @JsonProperty("available-capacity")
    private TapiCommonCapacity availableCapacity;

    @JsonProperty("total-potential-capacity")
    private TapiCommonCapacity totalPotentialCapacity;

    /**
     * The key keeps the augmenting module's prefix, as YANG JSON encoding names augmentations;
     * Jackson uses this key as written, whatever the field is called.
     */
    @JsonProperty("tapi-equipment:supporting-access-port")
    private TapiEquipmentSupportingAccessPort supportingAccessPort;

    /**
     * Nested object under the connectivity module's prefixed key; the controller's cep-list path
     * returns this same type on its own.
     */
    @JsonProperty("tapi-connectivity:cep-list")
    private TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList cepList;

    /**
     * Photonic media augmentation, written only when set, like every other field.
     */
    @JsonProperty("tapi-photonic-media:media-channel-node-edge-point-spec")
    private TapiPhotonicMediaMediaChannelNodeEdgePointSpec mediaChannelNodeEdgePointSpec;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Appends to name, creating the list on first use, and returns this so calls chain:
     * ep.addNameItem(a).addNameItem(b) leaves a two-item list.
     */
    public TapiTopologyNodeOwnedNodeEdgePoint addNameItem(TapiCommonNameAndValue item) {
        // name starts null, so this guard avoids a NullPointerException on the first add while
        // keeping the key out of the JSON until an item exists.
        if (this.name == null) {
            this.name = new ArrayList<>();
        }
        // Adds to whatever list name holds, which after setName is the caller's own list; an
        // unmodifiable one such as List.of throws UnsupportedOperationException here.
        this.name.add(item);
        return this;
    }

    public List<TapiCommonNameAndValue> getName() {
        return name;
    }

    /**
     * Replaces the list by reference with no copy; passing null removes the key from the JSON
     * again.
     */
    public void setName(List<TapiCommonNameAndValue> name) {
        this.name = name;
    }

    public TapiCommonLayerProtocolName getLayerProtocolName() {
        return layerProtocolName;
    }

    public void setLayerProtocolName(TapiCommonLayerProtocolName layerProtocolName) {
        this.layerProtocolName = layerProtocolName;
    }

    public List<String> getSupportedCepLayerProtocolQualifier() {
        return supportedCepLayerProtocolQualifier;
    }

    public void setSupportedCepLayerProtocolQualifier(List<String> supportedCepLayerProtocolQualifier) {
        this.supportedCepLayerProtocolQualifier = supportedCepLayerProtocolQualifier;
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

    public TapiCommonTerminationDirection getTerminationDirection() {
        return terminationDirection;
    }

    public void setTerminationDirection(TapiCommonTerminationDirection terminationDirection) {
        this.terminationDirection = terminationDirection;
    }

    public TapiCommonTerminationState getTerminationState() {
        return terminationState;
    }

    public void setTerminationState(TapiCommonTerminationState terminationState) {
        this.terminationState = terminationState;
    }

    public TapiCommonPortDirection getLinkPortDirection() {
        return linkPortDirection;
    }

    public void setLinkPortDirection(TapiCommonPortDirection linkPortDirection) {
        this.linkPortDirection = linkPortDirection;
    }

    public TapiCommonPortRole getLinkPortRole() {
        return linkPortRole;
    }

    public void setLinkPortRole(TapiCommonPortRole linkPortRole) {
        this.linkPortRole = linkPortRole;
    }

    public List<TapiCommonServiceInterfacePointRef> getMappedServiceInterfacePoint() {
        return mappedServiceInterfacePoint;
    }

    public void setMappedServiceInterfacePoint(List<TapiCommonServiceInterfacePointRef> mappedServiceInterfacePoint) {
        this.mappedServiceInterfacePoint = mappedServiceInterfacePoint;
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

    public TapiEquipmentSupportingAccessPort getSupportingAccessPort() {
        return supportingAccessPort;
    }

    public void setSupportingAccessPort(TapiEquipmentSupportingAccessPort supportingAccessPort) {
        this.supportingAccessPort = supportingAccessPort;
    }

    public TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList getCepList() {
        return cepList;
    }

    public void setCepList(TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList cepList) {
        this.cepList = cepList;
    }

    public TapiPhotonicMediaMediaChannelNodeEdgePointSpec getMediaChannelNodeEdgePointSpec() {
        return mediaChannelNodeEdgePointSpec;
    }

    public void setMediaChannelNodeEdgePointSpec(TapiPhotonicMediaMediaChannelNodeEdgePointSpec mediaChannelNodeEdgePointSpec) {
        this.mediaChannelNodeEdgePointSpec = mediaChannelNodeEdgePointSpec;
    }
}
