/*
 * Places an OTSi termination under "otsi-termination" on a connection end point. The termination
 * carries the selected frequency, application identifier, modulation and spectrum, the transmitted
 * and received power, and the laser status.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-photonic-media otsi-connection-end-point-spec.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaOtsiConnectionEndPointSpec {

    @JsonProperty("otsi-termination")
    private TapiPhotonicMediaOtsiTerminationPac otsiTermination;

    public TapiPhotonicMediaOtsiTerminationPac getOtsiTermination() {
        return otsiTermination;
    }

    public void setOtsiTermination(TapiPhotonicMediaOtsiTerminationPac otsiTermination) {
        this.otsiTermination = otsiTermination;
    }
}
