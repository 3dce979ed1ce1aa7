/*
 * Converts an NMS lifecycle code into the generated model's TapiCommonLifecycleState in two steps:
 * TapiLifecycleStateMapper turns the code into TapiLifecycleState, then the switch picks the model
 * constant of the same name.
 */
package com.nokia.nrct.tapi.common.enums.mapper;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.common.enums.TapiLifecycleState;
import com.nokia.nrct.tapi.model.model.TapiCommonLifecycleState;

/**
 * Maps to {@link TapiCommonLifecycleState}, with the codes of {@link TapiLifecycleStateMapper}.
 */
public class TapiCommonLifecycleStateMapper implements EnumValuesMapper {

    private final TapiLifecycleStateMapper lifecycleStateMapper = new TapiLifecycleStateMapper();

    @Override
    public Object getMappedValue(TapiEntity entity, String value) {
        // Null input and unknown codes already come back null here, and are passed on as null; for
        // example " 4" trims to INSTALLED.
        TapiLifecycleState lState = (TapiLifecycleState) lifecycleStateMapper.getMappedValue(entity, value);
        if (lState == null) {
            return null;
        }
        switch (lState) {
            case PLANNED:
                return TapiCommonLifecycleState.PLANNED;
            case POTENTIAL_AVAILABLE:
                return TapiCommonLifecycleState.POTENTIAL_AVAILABLE;
            case POTENTIAL_BUSY:
                return TapiCommonLifecycleState.POTENTIAL_BUSY;
            case INSTALLED:
                return TapiCommonLifecycleState.INSTALLED;
            // Only PENDING_REMOVAL reaches the default, since the other four constants have their
            // own cases.
            default:
                return TapiCommonLifecycleState.PENDING_REMOVAL;
        }
    }
}
