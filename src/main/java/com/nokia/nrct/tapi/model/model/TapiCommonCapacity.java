/*
 * Nests one capacity value under the total-size key.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-common capacity.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiCommonCapacity {

    /**
     * Null until set; NON_NULL inclusion then drops the key, so an empty capacity is written as
     * {}.
     */
    @JsonProperty("total-size")
    private TapiCommonCapacityValue totalSize;

    public TapiCommonCapacityValue getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(TapiCommonCapacityValue totalSize) {
        this.totalSize = totalSize;
    }
}
