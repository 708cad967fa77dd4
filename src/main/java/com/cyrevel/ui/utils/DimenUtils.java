/*
 * Tells whether a TypedValue holds a dimension given in raw pixels.
 */
package com.cyrevel.ui.utils;

import android.util.TypedValue;

/**
 * Dimension utils for View.
 */

public class DimenUtils {
    private static int getComplexUnit(int data) {
        // Masks the low four bits of the packed complex value, where TypedValue stores the unit.
        return (data >> 0) & 0xF;
    }

    public static boolean isPxVal(TypedValue value) {
        return value != null && value.type == TypedValue.TYPE_DIMENSION
                && getComplexUnit(value.data) == TypedValue.COMPLEX_UNIT_PX;
    }

}
