/*
 * Shows job titles from a list it keeps by reference, so callers that change that list and notify
 * the adapter see the change. updateList swaps in another list and redraws every row. Row and
 * delete-button listeners are attached once per holder in onCreateViewHolder, and both look up the
 * holder's adapter position when clicked. Subclasses decide whether the delete button shows by
 * overriding hasDeleteButton.
 */
package in.pribetra.sarkariresults.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.model.Job;
import in.pribetra.sarkariresults.utils.CustomItemClickListener;

import java.util.List;

/**
 * Rows of job titles; a click on a row goes to the listener with the row's position.
 */
public class JobsAdapter extends RecyclerView.Adapter<JobsAdapter.ViewHolder> {

    private List<Job> items;
    private final Context context;
    private final CustomItemClickListener listener;

    public JobsAdapter(List<Job> items, Context context, CustomItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Rows of the saved lists show a delete button.
     */
    protected boolean hasDeleteButton() {
        return false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_job, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        // The listener is attached at creation rather than at bind, so a recycled holder keeps one
        // listener. getAdapterPosition can be NO_POSITION while a change is pending, and it is
        // passed on as it is.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        // The delete listener below is attached even when the button is hidden, where it cannot be
        // clicked.
        holder.delete.setVisibility(hasDeleteButton() ? View.VISIBLE : View.GONE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDeleteClick(v, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the title is shown. The url stays in the list for the listener to read by position.
        holder.title.setText(items.get(position).getmTitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void updateList(List<Job> list) {
        items = list;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View delete;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            delete = view.findViewById(R.id.bt_delete);
        }
    }
}
