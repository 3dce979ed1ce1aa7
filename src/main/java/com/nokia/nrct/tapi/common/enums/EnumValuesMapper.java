package com.nokia.nrct.tapi.common.enums;

/**
 * Translates a value stored by the NMS into a T-API value for the given entity. Each
 * implementation documents the enum it returns; callers cast the result to it.
 */
public interface EnumValuesMapper {

    /**
     * @return the mapped enum constant, or null when the value is not known for the entity
     */
    Object getMappedValue(TapiEntity entity, String value);
}
