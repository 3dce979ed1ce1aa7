/*
 * Holds the tributary slot numbers and the tributary port number of an ODU end point; both are
 * left out of the JSON while null.
 */
package com.nokia.nrct.tapi.model.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.List;

/**
 * T-API 2.1.3 tapi-odu odu-ctp-pac.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class TapiOduOduCtpPac {

    /**
     * The list is stored and returned as given, so slot order and duplicates pass through to the
     * JSON unchanged. An empty list is still written as [], since NON_NULL drops only nulls.
     */
    @JsonProperty("tributary-slot-list")
    private List<Integer> tributarySlotList;

    @JsonProperty("tributary-port-number")
    private Integer tributaryPortNumber;

    public List<Integer> getTributarySlotList() {
        return tributarySlotList;
    }

    public void setTributarySlotList(List<Integer> tributarySlotList) {
        this.tributarySlotList = tributarySlotList;
    }

    public Integer getTributaryPortNumber() {
        return tributaryPortNumber;
    }

    public void setTributaryPortNumber(Integer tributaryPortNumber) {
        this.tributaryPortNumber = tributaryPortNumber;
    }
}
