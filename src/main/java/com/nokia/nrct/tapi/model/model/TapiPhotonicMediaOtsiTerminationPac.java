/*
 * Gathers what is selected and measured at an OTSi termination: frequency, application identifier,
 * modulation, spectrum band, transmitted and received power, and laser status. Each part is a
 * separate object or enum stored by reference, with no checks linking one to another. NON_NULL
 * leaves any unset part out of the JSON, so a partly filled termination serialises to only the
 * members it has.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-photonic-media otsi-termination (otsi-termination-config-pac and
 * otsi-termination-pac; "transmited-power" is spelt as in the YANG).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaOtsiTerminationPac {

    /**
     * Central frequency with its own grid constraint. The selected spectrum below carries a
     * separate constraint, and nothing here keeps the two alike.
     */
    @JsonProperty("selected-central-frequency")
    private TapiPhotonicMediaCentralFrequency selectedCentralFrequency;

    @JsonProperty("selected-application-identifier")
    private TapiPhotonicMediaApplicationIdentifier selectedApplicationIdentifier;

    @JsonProperty("selected-modulation")
    private TapiPhotonicMediaSelectedModulation selectedModulation;

    /**
     * The band compares by value over its frequencies and constraint, so it can be matched with
     * equals against any other band.
     */
    @JsonProperty("selected-spectrum")
    private TapiPhotonicMediaSpectrumBand selectedSpectrum;

    /**
     * Same power type as the received power; the Java name follows the JSON member's spelling.
     */
    @JsonProperty("transmited-power")
    private TapiPhotonicMediaPowerPropertiesPac transmitedPower;

    @JsonProperty("received-power")
    private TapiPhotonicMediaPowerPropertiesPac receivedPower;

    @JsonProperty("laser-properties")
    private TapiPhotonicMediaLaserPropertiesPac laserProperties;

    public TapiPhotonicMediaCentralFrequency getSelectedCentralFrequency() {
        return selectedCentralFrequency;
    }

    public void setSelectedCentralFrequency(TapiPhotonicMediaCentralFrequency selectedCentralFrequency) {
        this.selectedCentralFrequency = selectedCentralFrequency;
    }

    public TapiPhotonicMediaApplicationIdentifier getSelectedApplicationIdentifier() {
        return selectedApplicationIdentifier;
    }

    public void setSelectedApplicationIdentifier(TapiPhotonicMediaApplicationIdentifier selectedApplicationIdentifier) {
        this.selectedApplicationIdentifier = selectedApplicationIdentifier;
    }

    /**
     * Fluent setter that returns this, so the modulation can be set within a construction
     * expression. setSelectedModulation does the same without returning anything.
     */
    public TapiPhotonicMediaOtsiTerminationPac selectedModulation(TapiPhotonicMediaSelectedModulation selectedModulation) {
        this.selectedModulation = selectedModulation;
        return this;
    }

    public TapiPhotonicMediaSelectedModulation getSelectedModulation() {
        return selectedModulation;
    }

    public void setSelectedModulation(TapiPhotonicMediaSelectedModulation selectedModulation) {
        this.selectedModulation = selectedModulation;
    }

    public TapiPhotonicMediaSpectrumBand getSelectedSpectrum() {
        return selectedSpectrum;
    }

    public void setSelectedSpectrum(TapiPhotonicMediaSpectrumBand selectedSpectrum) {
        this.selectedSpectrum = selectedSpectrum;
    }

    public TapiPhotonicMediaPowerPropertiesPac getTransmitedPower() {
        return transmitedPower;
    }

    public void setTransmitedPower(TapiPhotonicMediaPowerPropertiesPac transmitedPower) {
        this.transmitedPower = transmitedPower;
    }

    public TapiPhotonicMediaPowerPropertiesPac getReceivedPower() {
        return receivedPower;
    }

    public void setReceivedPower(TapiPhotonicMediaPowerPropertiesPac receivedPower) {
        this.receivedPower = receivedPower;
    }

    public TapiPhotonicMediaLaserPropertiesPac getLaserProperties() {
        return laserProperties;
    }

    public void setLaserProperties(TapiPhotonicMediaLaserPropertiesPac laserProperties) {
        this.laserProperties = laserProperties;
    }
}
