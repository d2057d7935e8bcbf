/*
 * Shows topic names a page at a time on top of PagedAdapter. When the last row becomes visible,
 * onLoadMore turns the item count into a page number for the listener. The listener fetches that
 * page and hands it to insertData, which drops the loading row and appends the topics. Clicks
 * report the topic and its current adapter position.
 */
package in.pribetra.sarkariresults.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.data.Constant;
import in.pribetra.sarkariresults.model.Topic;

import java.util.List;

/**
 * Topic names, a page at a time; a null item is the loading row.
 */
public class AdapterTopic extends PagedAdapter<Topic> {

    private static final int VIEW_ITEM = 1;
    private static final int VIEW_PROG = 0;

    private final Activity ctx;
    private OnItemClickListener mOnItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Topic obj, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public AdapterTopic(Activity ctx, RecyclerView view) {
        super(view);
        this.ctx = ctx;
    }

    /**
     * Integer division: 20 topics give 2, and a short last page such as 25 topics also gives 2.
     */
    @Override
    protected void onLoadMore() {
        // the number of pages loaded so far
        onLoadMoreListener.onLoadMore(getItemCount() / Constant.TOPIC_PER_REQUEST);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A null item is the loading row added by setLoading.
        return items.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_ITEM ? R.layout.item_text : R.layout.item_progress;
        return new RecyclerView.ViewHolder(LayoutInflater.from(ctx).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Topic topic = items.get(position);
        // The loading row has no title to set.
        if (topic == null) return;
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(topic.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it stays correct after later inserts.
                    mOnItemClickListener.onItemClick(v, topic, holder.getAdapterPosition());
                }
            }
        });
    }

    public void insertData(List<Topic> topics) {
        // Example: with 10 topics and the loading row at index 10, setLoaded removes that row,
        // start becomes 10, and 10 new topics fill indexes 10 to 19.
        setLoaded();
        int start = getItemCount();
        items.addAll(topics);
        notifyItemRangeInserted(start, topics.size());
    }
}
