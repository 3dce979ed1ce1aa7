/*
 * A reference that holds only the uuid of a service interface point, with a fluent setter for
 * chained construction. When the uuid is unset, NON_NULL inclusion serializes it as {}.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-common service-interface-point-ref.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiCommonServiceInterfacePointRef {

    @JsonProperty("service-interface-point-uuid")
    private String serviceInterfacePointUuid;

    /**
     * Fluent variant of setServiceInterfacePointUuid. It changes this instance and returns it, so
     * chained calls all act on one object.
     */
    public TapiCommonServiceInterfacePointRef serviceInterfacePointUuid(String serviceInterfacePointUuid) {
        this.serviceInterfacePointUuid = serviceInterfacePointUuid;
        return this;
    }

    public String getServiceInterfacePointUuid() {
        return serviceInterfacePointUuid;
    }

    public void setServiceInterfacePointUuid(String serviceInterfacePointUuid) {
        this.serviceInterfacePointUuid = serviceInterfacePointUuid;
    }
}
