/*
 * Holds the topology context under its module-qualified key, so the document serializes as an
 * object with that single member, or as {} when the context is null.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Root of the JSON document for a tapi-topology:topology-context read.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiTopologyTopologyContextWrapper {

    /**
     * Renaming the field leaves the JSON key unchanged.
     */
    @JsonProperty("tapi-topology:topology-context")
    private TapiTopologyTopologyContext tapiTopologytopologyContext;

    public TapiTopologyTopologyContext getTapiTopologytopologyContext() {
        return tapiTopologytopologyContext;
    }

    public void setTapiTopologytopologyContext(TapiTopologyTopologyContext tapiTopologytopologyContext) {
        this.tapiTopologytopologyContext = tapiTopologytopologyContext;
    }
}
