/*
 * Holds the connection end points listed under an owned node edge point and maps them to the JSON
 * member "connection-end-point". Because of NON_NULL, a list that was never set or added to is
 * left out of the output rather than written as null.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.ArrayList;
import java.util.List;

/**
 * T-API 2.1.3 tapi-connectivity cep-list of an owned node edge point. The list stays null until
 * set or until the first item is added.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList {

    @JsonProperty("connection-end-point")
    private List<TapiConnectivityCeplistConnectionEndPoint> connectionEndPoint;

    /**
     * Appends one item, creating the list on first use, and returns this instance so calls can be
     * chained. A null item is stored as an element like any other, since ArrayList accepts nulls.
     */
    public TapiConnectivityContextTopologycontextTopologyNodeOwnednodeedgepointCepList addConnectionEndPointItem(
            TapiConnectivityCeplistConnectionEndPoint connectionEndPointItem) {
        if (this.connectionEndPoint == null) {
            this.connectionEndPoint = new ArrayList<>();
        }
        this.connectionEndPoint.add(connectionEndPointItem);
        return this;
    }

    public List<TapiConnectivityCeplistConnectionEndPoint> getConnectionEndPoint() {
        return connectionEndPoint;
    }

    public void setConnectionEndPoint(List<TapiConnectivityCeplistConnectionEndPoint> connectionEndPoint) {
        this.connectionEndPoint = connectionEndPoint;
    }
}
