package com.nokia.nrct.tapi.common.enums.mapper;

import com.nokia.nrct.tapi.common.enums.EnumValuesMapper;
import com.nokia.nrct.tapi.common.enums.TapiEntity;
import com.nokia.nrct.tapi.model.model.TapiCommonAdministrativeState;

/**
 * Maps to {@link TapiCommonAdministrativeState}.
 * <ul>
 * <li>LINK: networkconnection.servicestate, an ITU-T X.721 administrativeState code: 0 locked,
 * 1 unlocked, 2 shutting down (reported as LOCKED).</li>
 * <li>EQUIPMENT, NODE_EDGEPOINT, CONNECTION_ENDPOINT: a primary state ("IS", "OOS-MA", ...);
 * out of service for a management cause is LOCKED, anything else UNLOCKED.</li>
 * </ul>
 * Other values give null.
 */
public class TapiCommonAdminStateMapper implements EnumValuesMapper {

    @Override
    public Object getMappedValue(TapiEntity entity, String value) {
        if (value == null) {
            return null;
        }
        if (entity == TapiEntity.LINK) {
            switch (value.trim()) {
                case "0":
                case "2":
                    return TapiCommonAdministrativeState.LOCKED;
                case "1":
                    return TapiCommonAdministrativeState.UNLOCKED;
                default:
                    return null;
            }
        }
        PrimaryState lPrimaryState = PrimaryState.parse(value);
        if (lPrimaryState == null) {
            return null;
        }
        return lPrimaryState.isLocked() ? TapiCommonAdministrativeState.LOCKED : TapiCommonAdministrativeState.UNLOCKED;
    }
}
