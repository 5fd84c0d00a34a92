// Stand-in for the list library's RecyclerView adapter (not served by any registry): one view type per row.
package c.c.a;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class e_2 extends RecyclerView.Adapter<e_2.H> {
    private final List<Item> items = new ArrayList<>();

    /** Appends a row. */
    public void k(Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        return new H(items.get(viewType).createView(parent));
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class H extends RecyclerView.ViewHolder {
        H(View view) {
            super(view);
        }
    }
}
