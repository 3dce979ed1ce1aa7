/*
 * A pair of strings. It has both bean setters, which Jackson uses, and fluent setters that return
 * this, so an entry can be built in one chain, e.g. new
 * TapiCommonNameAndValue().valueName("n").value("v").
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * T-API 2.1.3 tapi-common name-and-value.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiCommonNameAndValue {

    @JsonProperty("value-name")
    private String valueName;

    @JsonProperty("value")
    private String value;

    /**
     * Assigns and returns the same instance, not a copy. It lacks the "set" prefix, so JSON
     * binding ignores it.
     */
    public TapiCommonNameAndValue valueName(String valueName) {
        this.valueName = valueName;
        return this;
    }

    public String getValueName() {
        return valueName;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    /**
     * Same as setValue but returns this for chaining.
     */
    public TapiCommonNameAndValue value(String value) {
        this.value = value;
        return this;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
