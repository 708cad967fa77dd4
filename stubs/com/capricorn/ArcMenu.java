/*
 * Stand-in for ArcMenu of the capricorn menus (com.capricorn), which no registry serves: the items
 * open in a column above the "+" control (a row to its left where the screen cuts the column off)
 * instead of on an arc.
 */
package com.capricorn;

import android.content.Context;
import android.util.AttributeSet;

public class ArcMenu extends ToggleMenu {

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs, VERTICAL, true);
    }
}
