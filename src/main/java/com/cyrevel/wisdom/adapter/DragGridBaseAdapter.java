package com.cyrevel.wisdom.adapter;

/**
 * What DragGridView asks of its adapter while an item is dragged.
 */
public interface DragGridBaseAdapter {

    /**
     * Moves the item at oldPosition to newPosition, shifting the items between.
     */
    void reorderItems(int oldPosition, int newPosition);

    /**
     * Hides the cell at hidePosition (the one being dragged); -1 shows all cells.
     */
    void setHideItem(int hidePosition);
}
