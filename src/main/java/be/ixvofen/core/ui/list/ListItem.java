package be.ixvofen.core.ui.list;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * One row of a {@link BaseAdapter}: the view type that the adapter creates a view holder for, and the data that
 * it binds to that holder.
 */
public final class ListItem {

    private final int viewType;
    @Nullable
    private final Object data;

    public ListItem(int viewType, @Nullable Object data) {
        this.viewType = viewType;
        this.data = data;
    }

    public int getViewType() {
        return viewType;
    }

    @Nullable
    public Object getData() {
        return data;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ListItem)) {
            return false;
        }
        ListItem listItem = (ListItem) other;
        // Items are equal only when their data's own equals says so, so data classes without
        // equals compare by identity.
        return viewType == listItem.viewType && Objects.equals(data, listItem.data);
    }

    @Override
    public int hashCode() {
        // This matches equals. For example, view type 2 with null data gives 31 * 2 + 0 = 62.
        return 31 * viewType + (data != null ? data.hashCode() : 0);
    }

    @NonNull
    @Override
    public String toString() {
        return "ListItem(viewType=" + viewType + ", data=" + data + ")";
    }
}
