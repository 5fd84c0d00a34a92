/*
 * Base list adapter over a list of entities, leaving getView to subclasses. The mutators keep
 * count equal to the list size, and getCount reports count, so code that edits items directly must
 * update count too. When reversed is set, getItem reads from the end.
 */
package app.zarchive.timeline;

import android.widget.BaseAdapter;

import app.model.entity.EntityBase;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter extends BaseAdapter
{
    // Fields
    public int count = 0;
    public ArrayList<EntityBase> items;
    public boolean reversed = false;
    public int viewTypes = 1;

    /** コンストラクタ */
    public ItemListAdapter() {
        this.items = new ArrayList<EntityBase>();
    }

    public ItemListAdapter(int types)
    {
        this.viewTypes = types;
        this.items = new ArrayList<EntityBase>();
    }

    /** アイテムの消去 */
    public void clear()
    {
        this.items.clear();
        this.count = this.items.size();
    }

    /** アイテムの追加 */
    public void prepend(EntityBase item)
    {
        this.items.add(0, item);
        this.count = this.items.size();
    }

    /** アイテムの追加 */
    public void prependAll(List<EntityBase> items)
    {
        this.items.addAll(0, items);
        this.count = this.items.size();
    }

    // implement adapter methods

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Object getItem(int position)
    {
        int index = position;
        if (this.reversed) {
            // Maps positions from the end: with five items, position 0 reads index 4 and position
            // 1 reads index 3; a negative index falls back to 0.
            index = this.items.size() - 1 - position;
            if (index <= 0) index = 0;
        }
        return this.items.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypes;
    }
}
