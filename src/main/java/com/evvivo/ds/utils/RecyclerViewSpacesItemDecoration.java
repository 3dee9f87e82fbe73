package com.evvivo.ds.utils;

/**
 * The same spacing as SpaceItemDecoration: space pixels between items, orientation of the list.
 */
public class RecyclerViewSpacesItemDecoration extends SpaceItemDecoration {

    public RecyclerViewSpacesItemDecoration(int space, int orientation) {
        super(space, orientation);
    }
}
