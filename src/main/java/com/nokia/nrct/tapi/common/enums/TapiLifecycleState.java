package com.nokia.nrct.tapi.common.enums;

/**
 * Lifecycle state of a T-API object, in the order of the T-API lifecycle-state values. The NMS
 * queries encode it as the 1-based position in this order ('1' PLANNED ... '5' PENDING_REMOVAL).
 */
public enum TapiLifecycleState {
    PLANNED,
    POTENTIAL_AVAILABLE,
    POTENTIAL_BUSY,
    INSTALLED,
    PENDING_REMOVAL;

    /**
     * @return the T-API lifecycle-state name
     */
    public String getState() {
        return name();
    }
}
