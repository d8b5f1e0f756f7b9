package be.ixvofen.core.ui.list;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two lists of {@link ListItem}s for a {@link BaseAdapter}. Items of different view types are never the
 * same; for items of one view type, subclasses compare the data of the items.
 */
public abstract class BaseDiffCallback extends DiffUtil.Callback {

    private final List<ListItem> oldList;
    private final List<ListItem> newList;

    /**
     * Both lists are kept as given, not copied, so neither may change while the diff runs.
     */
    public BaseDiffCallback(List<ListItem> oldList, List<ListItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public final int getOldListSize() {
        return oldList.size();
    }

    @Override
    public final int getNewListSize() {
        return newList.size();
    }

    @Override
    public final boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ListItem oldItem = oldList.get(oldItemPosition);
        ListItem newItem = newList.get(newItemPosition);
        // The view types are compared first, so a subclass only ever compares data of one view
        // type. A header and a run session with equal data are never the same item.
        return oldItem.getViewType() == newItem.getViewType()
                && areItemsTheSame(oldItem.getViewType(), oldItem.getData(), newItem.getData());
    }

    @Override
    public final boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ListItem oldItem = oldList.get(oldItemPosition);
        ListItem newItem = newList.get(newItemPosition);
        // DiffUtil asks this only for pairs that areItemsTheSame accepted, so both items share a
        // view type here.
        return areContentsTheSame(oldItem.getViewType(), oldItem.getData(), newItem.getData());
    }

    @Nullable
    @Override
    public final Object getChangePayload(int oldItemPosition, int newItemPosition) {
        ListItem oldItem = oldList.get(oldItemPosition);
        ListItem newItem = newList.get(newItemPosition);
        // DiffUtil asks this for same items whose contents differ. A null result makes BaseAdapter
        // bind the item anew.
        return getChangePayload(oldItem.getViewType(), oldItem.getData(), newItem.getData());
    }

    /**
     * Whether two items of the given view type stand for the same thing (for instance, the same id).
     */
    public abstract boolean areItemsTheSame(int viewType, @Nullable Object oldData, @Nullable Object newData);

    /**
     * Whether two items that are the same also look the same.
     */
    public abstract boolean areContentsTheSame(int viewType, @Nullable Object oldData, @Nullable Object newData);

    /**
     * The payload that {@link BaseAdapter#bindDiff} receives for a changed item; null binds the item anew.
     */
    @Nullable
    public Object getChangePayload(int viewType, @Nullable Object oldData, @Nullable Object newData) {
        return null;
    }
}
