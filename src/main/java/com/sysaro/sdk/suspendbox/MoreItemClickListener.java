/*
 * Turns a tap in the more list into the action for that row.
 */
package com.sysaro.sdk.suspendbox;

import android.view.View;
import android.widget.AdapterView;

class MoreItemClickListener implements AdapterView.OnItemClickListener {
    final BoxMoreMenu owner;
    MoreItemClickListener(BoxMoreMenu owner) {
        this.owner=owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes BoxMoreMenu.items directly, which matches the adapter because that same
        // list backs it.
        BoxListItem selectedItem = (BoxListItem) BoxMoreMenu.items.get(position);
        BoxMoreMenu.moreAdapter.notifyDataSetChanged();
        this.owner.dispatchItem(selectedItem);
    }
}
