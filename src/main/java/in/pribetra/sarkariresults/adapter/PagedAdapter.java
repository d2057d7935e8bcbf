package in.pribetra.sarkariresults.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that grows a page at a time: showing its last row asks for the next page once, until
 * setLoaded. A null item is the loading row.
 */
abstract class PagedAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<T> items = new ArrayList<>();
    private boolean loading;

    PagedAdapter(RecyclerView view) {
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                final int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (!loading && getItemCount() > 0 && lastPos == getItemCount() - 1) {
                    loading = true;
                    // onScrolled also comes within a layout pass, where no row may be added, so
                    // the request is posted; it is dropped if rows came or went meanwhile.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (lastPos == getItemCount() - 1) onLoadMore();
                        }
                    });
                }
            }
        });
    }

    protected abstract void onLoadMore();

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setLoaded() {
        loading = false;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i) == null) {
                items.remove(i);
                notifyItemRemoved(i);
            }
        }
    }

    public void setLoading() {
        if (getItemCount() != 0) {
            items.add(null);
            notifyItemInserted(getItemCount() - 1);
            loading = true;
        }
    }

    public void resetListData() {
        items.clear();
        notifyDataSetChanged();
    }
}
