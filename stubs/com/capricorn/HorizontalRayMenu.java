/*
 * Stand-in for HorizontalRayMenu, the app's local addition to the capricorn menus (com.capricorn),
 * which no registry serves: the items open in a row to the left of the "+" control.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;

public class HorizontalRayMenu extends ToggleMenu {

    public HorizontalRayMenu(Context context, AttributeSet attrs) {
        super(context, attrs, HORIZONTAL, true);
    }
}
