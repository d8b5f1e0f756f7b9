package be.ixvofen.core.ui.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of {@link ListItem}s: the view type of each row is that of its item, and
 * {@link #bind} receives the item's data.
 * <p>
 * {@link #setData} works out the changes with the callback of {@link #getDiffCallback}, when a subclass gives one,
 * and the payloads of changed items go to {@link #bindDiff}; without a callback the whole list is redrawn.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ListItem> data = new ArrayList<>();

    /**
     * Replaces the items that the adapter shows.
     */
    public void setData(@NonNull List<ListItem> newData) {
        // The list is copied, so later changes to the caller's list can't alter what the adapter
        // shows or what the next diff compares against.
        List<ListItem> oldData = data;
        data = new ArrayList<>(newData);

        DiffUtil.Callback diffCallback = getDiffCallback(oldData, data);
        if (diffCallback != null) {
            // The diff runs on the calling thread before the updates are dispatched, so the whole
            // computation happens within this call.
            DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this);
        } else {
            // Without a callback every row is rebound and no item animations run.
            notifyDataSetChanged();
        }
    }

    /**
     * The callback that compares the old and the new items in {@link #setData}, or null to redraw the whole list.
     */
    @Nullable
    protected DiffUtil.Callback getDiffCallback(@NonNull List<ListItem> oldData, @NonNull List<ListItem> newData) {
        return null;
    }

    /**
     * Binds the data of an item to the holder that {@link #onCreateViewHolder} made for its view type.
     */
    protected abstract void bind(@NonNull RecyclerView.ViewHolder holder, @Nullable Object item);

    /**
     * Updates a holder with the payload of a changed item (see {@link BaseDiffCallback#getChangePayload}).
     *
     * @return true when the holder took the payload, false to bind the item anew
     */
    protected boolean bindDiff(@NonNull RecyclerView.ViewHolder holder, @NonNull Object diffPayload) {
        return false;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bind(holder, data.get(position).getData());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // No payloads means a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        // Every payload must be taken by bindDiff. The first null one, or the first one it
        // refuses, binds the whole item anew and skips the rest, since the full bind covers them.
        for (Object payload : payloads) {
            if (payload == null || !bindDiff(holder, payload)) {
                onBindViewHolder(holder, position);
                return;
            }
        }
    }
}
