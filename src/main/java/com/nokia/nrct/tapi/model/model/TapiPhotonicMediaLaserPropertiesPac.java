/*
 * Wraps the laser status of an OTSi termination under "laser-status". A null status leaves an
 * empty object in the JSON.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-photonic-media laser-properties-pac.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaLaserPropertiesPac {

    @JsonProperty("laser-status")
    private TapiPhotonicMediaLaserControlStatusType laserStatus;

    public TapiPhotonicMediaLaserControlStatusType getLaserStatus() {
        return laserStatus;
    }

    public void setLaserStatus(TapiPhotonicMediaLaserControlStatusType laserStatus) {
        this.laserStatus = laserStatus;
    }
}
