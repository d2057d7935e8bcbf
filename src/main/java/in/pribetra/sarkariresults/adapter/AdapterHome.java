/*
 * Builds the home list as one mixed list whose item types pick the rows. An Integer is a string
 * resource shown as a section header, a News is a clickable title, TOPICS_ROW is a row of topic
 * views, and null is the loading row from PagedAdapter. insertData builds the header layout on its
 * first call and appends news after that. bindTopics reads the featured topics from ThisApp each
 * time the row is bound. Clicks go to one OnItemClickListener, and reaching the end asks the
 * OnLoadMoreListener for more.
 */
package in.pribetra.sarkariresults.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.pribetra.sarkariresults.R;
import in.pribetra.sarkariresults.data.ThisApp;
import in.pribetra.sarkariresults.model.News;
import in.pribetra.sarkariresults.model.Topic;

import java.util.List;

/**
 * The home feed: a featured header, the featured news, a topics header, one row of the featured
 * topics and a latest header, then the news pages.
 */
public class AdapterHome extends PagedAdapter<Object> {

    /**
     * View type ids, chosen in getItemViewType and mapped to layouts in onCreateViewHolder.
     */
    private static final int VIEW_PROG = 0;
    private static final int VIEW_NEWS = 1;
    private static final int VIEW_SECTION = 2;
    private static final int VIEW_TOPICS = 3;

    // the topics row's place holder in items
    private static final Object TOPICS_ROW = new Object();

    private final Activity ctx;
    private OnItemClickListener onItemClickListener;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnItemClickListener {
        void onItemNewsClick(View view, News news, int pos);

        void onItemTopicClick(View view, Topic topic, int pos);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public AdapterHome(Activity ctx, RecyclerView view) {
        super(view);
        this.ctx = ctx;
    }

    @Override
    protected void onLoadMore() {
        // The listener must be set before the list can be scrolled to its end. PagedAdapter calls
        // this from a posted runnable.
        onLoadMoreListener.onLoadMore();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // null is checked first and TOPICS_ROW by identity before instanceof, so anything that is
        // neither News nor these two falls to the section type.
        if (item == null) return VIEW_PROG;
        if (item == TOPICS_ROW) return VIEW_TOPICS;
        return item instanceof News ? VIEW_NEWS : VIEW_SECTION;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.item_text;
        if (viewType == VIEW_PROG) layout = R.layout.item_progress;
        if (viewType == VIEW_SECTION) layout = R.layout.item_section;
        if (viewType == VIEW_TOPICS) layout = R.layout.item_topic_row;
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass. Views are
        // looked up with findViewById at bind time.
        return new RecyclerView.ViewHolder(LayoutInflater.from(ctx).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // The loading row has nothing to bind.
        if (item == null) return;
        if (item == TOPICS_ROW) {
            // The topics row is rebuilt on each bind, so changes to ThisApp's featured topics show
            // the next time the row is bound.
            bindTopics((LinearLayout) holder.itemView.findViewById(R.id.topics));
            return;
        }
        TextView title = holder.itemView.findViewById(R.id.title);
        if (item instanceof News) {
            final News news = (News) item;
            title.setText(news.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition is read at click time, so the position follows
                        // inserts made after binding.
                        onItemClickListener.onItemNewsClick(v, news, holder.getAdapterPosition());
                    }
                }
            });
        } else {
            // Any other item is a section header, an Integer string resource id passed to
            // setText(int).
            title.setText((Integer) item);
        }
    }

    private void bindTopics(LinearLayout row) {
        // Clearing first keeps a recycled or rebound row from collecting duplicate topic views.
        row.removeAllViews();
        List<Topic> topics = ThisApp.get().getFeaturedTopic();
        for (int i = 0; i < topics.size(); i++) {
            final Topic topic = topics.get(i);
            // pos is the index in the featured topics, not an adapter position.
            final int pos = i;
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_text, row, false);
            ((TextView) view.findViewById(R.id.title)).setText(topic.name);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemTopicClick(v, topic, pos);
                    }
                }
            });
            row.addView(view);
        }
    }

    /**
     * The first call after creation or resetListData lays out the home rows around the featured
     * news; later calls append news.
     */
    public void insertData(List<News> news) {
        // setLoaded removes the null loading row before start is taken, so start is the first free
        // index.
        setLoaded();
        int start = getItemCount();
        // Example: a first call with 3 news yields featured header, 3 news, topics header, topics
        // row and latest header, so 7 items are inserted from 0. A next call with 10 news, while 7
        // items remain, inserts 10 from index 7, below the latest header.
        if (items.isEmpty()) {
            items.add(R.string.section_featured);
            items.addAll(news);
            items.add(R.string.section_topics);
            items.add(TOPICS_ROW);
            items.add(R.string.section_latest);
        } else {
            items.addAll(news);
        }
        notifyItemRangeInserted(start, getItemCount() - start);
    }
}
