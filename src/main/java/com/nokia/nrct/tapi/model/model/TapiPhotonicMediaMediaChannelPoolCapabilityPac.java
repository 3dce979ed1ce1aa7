package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * T-API 2.1.3 tapi-photonic-media media-channel-pool-capability-pac. The getter returns the stored
 * list itself, so callers may add to it.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaMediaChannelPoolCapabilityPac {

    @JsonProperty("supportable-spectrum")
    private List<TapiPhotonicMediaSpectrumBand> supportableSpectrum;

    public List<TapiPhotonicMediaSpectrumBand> getSupportableSpectrum() {
        return supportableSpectrum;
    }

    public void setSupportableSpectrum(List<TapiPhotonicMediaSpectrumBand> supportableSpectrum) {
        this.supportableSpectrum = supportableSpectrum;
    }
}
