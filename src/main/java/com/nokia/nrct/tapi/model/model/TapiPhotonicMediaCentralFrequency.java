/*
 * Holds one central frequency together with the constraint naming its grid type and adjustment
 * step. Both parts are optional in the JSON.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-photonic-media central-frequency (MHz).
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiPhotonicMediaCentralFrequency {

    @JsonProperty("central-frequency")
    private Integer centralFrequency;

    @JsonProperty("frequency-constraint")
    private TapiPhotonicMediaFrequencyConstraint frequencyConstraint;

    /**
     * Fluent form of setCentralFrequency that returns this, so construction and the first
     * assignment fit in one expression.
     */
    public TapiPhotonicMediaCentralFrequency centralFrequency(Integer centralFrequency) {
        this.centralFrequency = centralFrequency;
        return this;
    }

    public Integer getCentralFrequency() {
        return centralFrequency;
    }

    public void setCentralFrequency(Integer centralFrequency) {
        this.centralFrequency = centralFrequency;
    }

    public TapiPhotonicMediaFrequencyConstraint getFrequencyConstraint() {
        return frequencyConstraint;
    }

    /**
     * The constraint is kept by reference and compares by granularity and grid type.
     */
    public void setFrequencyConstraint(TapiPhotonicMediaFrequencyConstraint frequencyConstraint) {
        this.frequencyConstraint = frequencyConstraint;
    }
}
