package in.pribetra.sarkariresults.adapter;

import android.content.Context;

import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.utils.CustomItemClickListener;

import java.util.List;

/**
 * The job rows with a delete button, which calls the listener's onDeleteClick.
 */
public class SavedAdapter extends JobsAdapter {

    public SavedAdapter(List<Job> items, Context context, CustomItemClickListener listener) {
        super(items, context, listener);
    }

    @Override
    protected boolean hasDeleteButton() {
        return true;
    }
}
