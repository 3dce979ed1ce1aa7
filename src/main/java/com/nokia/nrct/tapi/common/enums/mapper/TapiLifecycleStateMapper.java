package com.nokia.nrct.tapi.common.enums.mapper;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.common.enums.TapiLifecycleState;

/**
 * Maps the lifecycle codes that the link and connection end point queries compute to
 * {@link TapiLifecycleState}: '1' PLANNED, '2' POTENTIAL_AVAILABLE, '3' POTENTIAL_BUSY,
 * '4' INSTALLED, '5' PENDING_REMOVAL, for every entity. Other values give null.
 */
public class TapiLifecycleStateMapper implements EnumValuesMapper {

    @Override
    public Object getMappedValue(TapiEntity entity, String value) {
        if (value == null) {
            return null;
        }
        switch (value.trim()) {
            case "1":
                return TapiLifecycleState.PLANNED;
            case "2":
                return TapiLifecycleState.POTENTIAL_AVAILABLE;
            case "3":
                return TapiLifecycleState.POTENTIAL_BUSY;
            case "4":
                return TapiLifecycleState.INSTALLED;
            case "5":
                return TapiLifecycleState.PENDING_REMOVAL;
            default:
                return null;
        }
    }
}
