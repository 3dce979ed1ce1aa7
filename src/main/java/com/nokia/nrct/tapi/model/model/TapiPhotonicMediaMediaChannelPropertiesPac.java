/*
 * Describes a media channel by the spectrum band it occupies and by the power measured on ingress
 * and on egress. Each part is optional in the JSON.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-photonic-media media-channel-properties-pac.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaMediaChannelPropertiesPac {

    /**
     * A spectrum band compares by its two frequencies and its constraint, so this value can be
     * matched against other bands with equals.
     */
    @JsonProperty("occupied-spectrum")
    private TapiPhotonicMediaSpectrumBand occupiedSpectrum;

    /**
     * Both power fields use the same type, whose class declares no fields. Ingress and egress are
     * separate references, so setting one leaves the other unchanged.
     */
    @JsonProperty("measured-power-ingress")
    private TapiPhotonicMediaPowerPropertiesPac measuredPowerIngress;

    @JsonProperty("measured-power-egress")
    private TapiPhotonicMediaPowerPropertiesPac measuredPowerEgress;

    public TapiPhotonicMediaSpectrumBand getOccupiedSpectrum() {
        return occupiedSpectrum;
    }

    public void setOccupiedSpectrum(TapiPhotonicMediaSpectrumBand occupiedSpectrum) {
        this.occupiedSpectrum = occupiedSpectrum;
    }

    public TapiPhotonicMediaPowerPropertiesPac getMeasuredPowerIngress() {
        return measuredPowerIngress;
    }

    public void setMeasuredPowerIngress(TapiPhotonicMediaPowerPropertiesPac measuredPowerIngress) {
        this.measuredPowerIngress = measuredPowerIngress;
    }

    public TapiPhotonicMediaPowerPropertiesPac getMeasuredPowerEgress() {
        return measuredPowerEgress;
    }

    public void setMeasuredPowerEgress(TapiPhotonicMediaPowerPropertiesPac measuredPowerEgress) {
        this.measuredPowerEgress = measuredPowerEgress;
    }
}
