/*
 * Stand-in for RayMenu of the capricorn menus (com.capricorn), which no registry serves: the items
 * open in a row to the right of the "+" control.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;

public class RayMenu extends ToggleMenu {

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs, HORIZONTAL, false);
    }
}
