/*
 * Behaves exactly as JobsAdapter: the same title rows, with the delete button hidden because
 * hasDeleteButton is not overridden.
 */
package in.pribetra.sarkariresults.adapter;

import android.content.Context;

import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.utils.CustomItemClickListener;

import java.util.List;

public class UpcomingJobsAdapter extends JobsAdapter {

    public UpcomingJobsAdapter(List<Job> items, Context context, CustomItemClickListener listener) {
        super(items, context, listener);
    }
}
