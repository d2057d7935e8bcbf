/*
 * Callbacks for a tap on a list row and for its delete action, each given the row position.
 */
package in.pribetra.sarkariresults.utils;

import android.view.View;

public interface CustomItemClickListener {
    void onItemClick(View v, int position);

    void onDeleteClick(View v, int position);
}
