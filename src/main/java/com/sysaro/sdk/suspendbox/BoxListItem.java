/*
 * Immutable holder for one more-panel row: the fields are final, set only by the constructor, and
 * the getters return them unchanged.
 */
package com.sysaro.sdk.suspendbox;

/**
 * One row of the more panel: a name, its status text (may be "") and an icon drawable id.
 */
class BoxListItem {
    private final String name;
    private final String value;
    private final int iconRes;

    BoxListItem(String name, String value, int iconRes) {
        this.name = name;
        this.value = value;
        this.iconRes = iconRes;
    }

    String getName() {
        return name;
    }

    String getValue() {
        return value;
    }

    int getIconRes() {
        return iconRes;
    }
}
