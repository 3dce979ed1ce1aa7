/*
 * Carries the type, rate and count values of an ODU end point, each a nullable value that NON_NULL
 * drops from the JSON when unset.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-odu odu-common-pac; number-of-odu-c is the n of an ODUCn.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiOduOduCommonPac {

    /**
     * The type is kept as free text; no check matches it against the rate or the count.
     */
    @JsonProperty("odu-type")
    private String oduType;

    @JsonProperty("odu-rate")
    private Integer oduRate;

    /**
     * Boxed Integer so that an unset count is omitted instead of being written as 0, which a
     * primitive int field would default to.
     */
    @JsonProperty("number-of-odu-c")
    private Integer numberOfOduC;

    public String getOduType() {
        return oduType;
    }

    public void setOduType(String oduType) {
        this.oduType = oduType;
    }

    public Integer getOduRate() {
        return oduRate;
    }

    public void setOduRate(Integer oduRate) {
        this.oduRate = oduRate;
    }

    public Integer getNumberOfOduC() {
        return numberOfOduC;
    }

    public void setNumberOfOduC(Integer numberOfOduC) {
        this.numberOfOduC = numberOfOduC;
    }
}
