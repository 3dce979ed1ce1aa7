package com.nokia.nrct.tapi.common.uuid.utils;

/**
 * The RESTCONF "depth" of a T-API read: how many nesting levels of the object tree are filled.
 * DEPTH_DEFAULT is the unbounded depth and stays above every numbered depth. DEPTH_INVALID is
 * below every real depth; decrementing DEPTH_1 gives it, and it stays invalid when decremented.
 */
public enum TapiObjectDepthEnumType {

    DEPTH_INVALID(0),
    DEPTH_1(1),
    DEPTH_2(2),
    DEPTH_3(3),
    DEPTH_4(4),
    DEPTH_DEFAULT(Integer.MAX_VALUE);

    private final int level;

    TapiObjectDepthEnumType(int level) {
        this.level = level;
    }

    /**
     * Strict comparison: true when this depth is deeper than the given one.
     */
    public boolean isGreaterThan(TapiObjectDepthEnumType other) {
        return level > other.level;
    }

    public boolean isInvalid() {
        return this == DEPTH_INVALID;
    }

    /**
     * The depth for the next nested level. The unbounded depth stays unbounded, DEPTH_1 gives the
     * invalid depth, and the invalid depth stays invalid.
     */
    public TapiObjectDepthEnumType decrement() {
        switch (this) {
            case DEPTH_DEFAULT:
                return DEPTH_DEFAULT;
            case DEPTH_4:
                return DEPTH_3;
            case DEPTH_3:
                return DEPTH_2;
            case DEPTH_2:
                return DEPTH_1;
            default:
                return DEPTH_INVALID;
        }
    }
}
