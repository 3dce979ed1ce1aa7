/*
 * Describes one connection end point as a flat bean whose JSON keys come from the annotations:
 * plain names for the common attributes and module-prefixed keys for the photonic and ODU spec
 * augmentations. Every member is a nullable reference or list, and NON_NULL inclusion drops each
 * unset one, so a serialized CEP carries only what was filled. In FieldsFilter.apply the prefixed
 * keys are matched by local name, e.g. "odu-connection-end-point-spec" keeps the ODU spec and
 * drops the rest. Setters store the given references and getters return them, so list contents are
 * shared with callers.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * T-API 2.1.3 tapi-connectivity connection-end-point of a cep-list, with its photonic media and
 * ODU spec augmentations. parent-node-edge-points (all parent NEPs of the CEP) has no T-API 2.1.3
 * counterpart; parent-node-edge-point is the T-API container.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiConnectivityCeplistConnectionEndPoint {

    @JsonProperty("uuid")
    private String uuid;

    /**
     * An empty list is still written as [], because NON_NULL drops only null.
     */
    @JsonProperty("name")
    private List<TapiCommonNameAndValue> name;

    @JsonProperty("layer-protocol-name")
    private TapiCommonLayerProtocolName layerProtocolName;

    /**
     * A free string, unlike the enum-typed layer name, so no value set is enforced here.
     */
    @JsonProperty("layer-protocol-qualifier")
    private String layerProtocolQualifier;

    @JsonProperty("operational-state")
    private TapiCommonOperationalState operationalState;

    @JsonProperty("lifecycle-state")
    private TapiCommonLifecycleState lifecycleState;

    @JsonProperty("termination-direction")
    private TapiCommonTerminationDirection terminationDirection;

    @JsonProperty("termination-state")
    private TapiCommonTerminationState terminationState;

    @JsonProperty("connection-port-direction")
    private TapiCommonPortDirection connectionPortDirection;

    @JsonProperty("connection-port-role")
    private TapiCommonPortRole connectionPortRole;

    @JsonProperty("parent-node-edge-point")
    private TapiTopologyNodeEdgePointRef parentNodeEdgePoint;

    /**
     * Kept under its own key beside parent-node-edge-point. The two fields are independent:
     * setting one leaves the other as it was.
     */
    @JsonProperty("parent-node-edge-points")
    private List<TapiTopologyNodeEdgePointRef> parentNodeEdgePoints;

    /**
     * The key is singular but the value is a list, so the JSON is an array of NEP references.
     */
    @JsonProperty("client-node-edge-point")
    private List<TapiTopologyNodeEdgePointRef> clientNodeEdgePoint;

    /**
     * Set for photonic media channel CEPs. The local name media-channel-connection-end-point-spec
     * selects it in a fields selection.
     */
    @JsonProperty("tapi-photonic-media:media-channel-connection-end-point-spec")
    private TapiPhotonicMediaMediaChannelConnectionEndPointSpec mediaChannelConnectionEndPointSpec;

    /**
     * Selected by otsi-connection-end-point-spec, since the module prefix is ignored when
     * matching.
     */
    @JsonProperty("tapi-photonic-media:otsi-connection-end-point-spec")
    private TapiPhotonicMediaOtsiConnectionEndPointSpec otsiConnectionEndPointSpec;

    /**
     * ODU augmentation; null leaves the prefixed key out of the JSON.
     */
    @JsonProperty("tapi-odu:odu-connection-end-point-spec")
    private TapiOduOduConnectionEndPointSpec oduConnectionEndPointSpec;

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

    public TapiCommonLayerProtocolName getLayerProtocolName() {
        return layerProtocolName;
    }

    public void setLayerProtocolName(TapiCommonLayerProtocolName layerProtocolName) {
        this.layerProtocolName = layerProtocolName;
    }

    public String getLayerProtocolQualifier() {
        return layerProtocolQualifier;
    }

    public void setLayerProtocolQualifier(String layerProtocolQualifier) {
        this.layerProtocolQualifier = layerProtocolQualifier;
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

    public TapiCommonPortDirection getConnectionPortDirection() {
        return connectionPortDirection;
    }

    public void setConnectionPortDirection(TapiCommonPortDirection connectionPortDirection) {
        this.connectionPortDirection = connectionPortDirection;
    }

    public TapiCommonPortRole getConnectionPortRole() {
        return connectionPortRole;
    }

    public void setConnectionPortRole(TapiCommonPortRole connectionPortRole) {
        this.connectionPortRole = connectionPortRole;
    }

    public TapiTopologyNodeEdgePointRef getParentNodeEdgePoint() {
        return parentNodeEdgePoint;
    }

    public void setParentNodeEdgePoint(TapiTopologyNodeEdgePointRef parentNodeEdgePoint) {
        this.parentNodeEdgePoint = parentNodeEdgePoint;
    }

    /**
     * Returns the stored list itself, so a caller's edits to it show up when this CEP is
     * serialized.
     */
    public List<TapiTopologyNodeEdgePointRef> getParentNodeEdgePoints() {
        return parentNodeEdgePoints;
    }

    /**
     * Keeps the caller's list reference; later changes to that list change this CEP as well.
     */
    public void setParentNodeEdgePoints(List<TapiTopologyNodeEdgePointRef> parentNodeEdgePoints) {
        this.parentNodeEdgePoints = parentNodeEdgePoints;
    }

    public List<TapiTopologyNodeEdgePointRef> getClientNodeEdgePoint() {
        return clientNodeEdgePoint;
    }

    /**
     * Replaces the whole list reference; passing null removes the key from the JSON.
     */
    public void setClientNodeEdgePoint(List<TapiTopologyNodeEdgePointRef> clientNodeEdgePoint) {
        this.clientNodeEdgePoint = clientNodeEdgePoint;
    }

    public TapiPhotonicMediaMediaChannelConnectionEndPointSpec getMediaChannelConnectionEndPointSpec() {
        return mediaChannelConnectionEndPointSpec;
    }

    public void setMediaChannelConnectionEndPointSpec(TapiPhotonicMediaMediaChannelConnectionEndPointSpec mediaChannelConnectionEndPointSpec) {
        this.mediaChannelConnectionEndPointSpec = mediaChannelConnectionEndPointSpec;
    }

    public TapiPhotonicMediaOtsiConnectionEndPointSpec getOtsiConnectionEndPointSpec() {
        return otsiConnectionEndPointSpec;
    }

    public void setOtsiConnectionEndPointSpec(TapiPhotonicMediaOtsiConnectionEndPointSpec otsiConnectionEndPointSpec) {
        this.otsiConnectionEndPointSpec = otsiConnectionEndPointSpec;
    }

    public TapiOduOduConnectionEndPointSpec getOduConnectionEndPointSpec() {
        return oduConnectionEndPointSpec;
    }

    public void setOduConnectionEndPointSpec(TapiOduOduConnectionEndPointSpec oduConnectionEndPointSpec) {
        this.oduConnectionEndPointSpec = oduConnectionEndPointSpec;
    }
}
