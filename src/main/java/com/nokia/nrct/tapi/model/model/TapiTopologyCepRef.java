package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reference to a connection end point by its uuid.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyCepRef {

    @JsonProperty("connection-end-point-uuid")
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
