/*
 * Turns JSON post arrays into PostEntity rows for one timeline tab and draws post and character
 * rows in a shared cell layout. The two add methods filter rows, then addItems appends them in
 * mode 1 and prepends them in any other mode. getView looks up each post's author in UserRegistry,
 * so characters must be registered there first for names and icons to appear. Character rows, as
 * TimelineTabs loads them for the dead tab, show alive or dead state instead.
 */
package app.zarchive.timeline;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.zarchive.core.base.BaseActivity;
import app.cells.TimelineHolder;
import app.model.UserRegistry;
import app.model.data.PostData;
import app.model.data.PostData.PostKind;
import app.model.entity.CharacterEntity;
import app.model.entity.EntityBase;
import app.model.entity.PostEntity;
import app.util.Prefs;

import c.b.b.b.h.a.w53;

import iks.apps.zarchive.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimelineAdapter extends ItemListAdapter
{
    // Fields
    public BaseActivity context;
    public int mode = 0;
    public int tabId = 0;
    public boolean highlightMembers = false;
    public TimelineHolder.TimelineCallback holderListener = null;

    public final void addItems(ArrayList<EntityBase> items)
    {
        if (0 == items.size())
            return;

        // Mode 1 appends in arrival order; the constructor sets mode 0, so new batches go on top
        // unless mode is changed.
        if (this.mode == 1)
        {
            this.items.addAll(items);
            this.count = this.items.size();
        }
        else
        {
            this.prependAll(items);
        }
    }

    /** フィルター */
    public void addFilteredItems(JSONArray items, boolean wolfChat, boolean ownerChat, boolean graveChat)
    {
        ArrayList<EntityBase> filtered = new ArrayList<EntityBase>();
        for (int i = 0; i < items.length(); i++)
        {
            try
            {
                JSONObject obj = items.getJSONObject(i);
                // Rows whose view_type, as read through w53.u, equals nativead are dropped before
                // a PostEntity is built.
                if (w53.u(obj, "view_type").equals("nativead")) continue;

                PostEntity entity = new PostEntity(obj);
                PostData post = entity.post;

                // Walf の投稿を除外
                final boolean wolfPost = post.kind == PostKind.Walf;
                // Each flag left false drops one class of post. For example, wolfChat true with
                // ownerChat and graveChat false keeps Walf and other posts only where ground is
                // true, and drops every Owner post.
                if (!wolfChat && wolfPost) continue;

                // Owner の投稿を除外
                if (!ownerChat && post.kind == PostKind.Owner) continue;

                // ground でない投稿を除外
                if (!graveChat && !post.ground) continue;

                filtered.add(entity);
            }
            catch (JSONException je)
            {
                // A row that throws JSONException is skipped and the loop goes on with the next
                // one.
                continue;
            }
        }
        this.addItems(filtered);
    }

    /** 種別ごとのタブ用フィルター */
    public void addTabItems(JSONArray items, boolean isWalfTab)
    {
        ArrayList<EntityBase> filtered = new ArrayList<EntityBase>();
        for (int i = 0; i < items.length(); i++)
        {
            try
            {
                JSONObject obj = items.getJSONObject(i);
                if (w53.u(obj, "view_type").equals("nativead")) continue;
                PostEntity entity = new PostEntity(obj);
                PostData post = entity.post;

                // Unlike addFilteredItems, ground is not checked here; only the post kind decides.
                if (isWalfTab)
                {
                    // Walf のみ
                    if (post.kind != PostKind.Walf) continue;
                }
                else
                {
                    // Owner のみ
                    if (post.kind != PostKind.Owner) continue;
                }
                filtered.add(entity);
            }
            catch (JSONException je)
            {
                continue;
            }
        }
        this.addItems(filtered);
    }

    // Overrides

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        View current = view;
        // Inflates a cell only when no recycled view is given, storing a TimelineHolder in its
        // tag; recycled views reuse that holder, so each branch below must reset every field it
        // touches.
        if (current == null)
        {
            current = context.getLayoutInflater().inflate(R.layout.tvcell_timeline, parent, false);
            current.setTag(new TimelineHolder(current));
        }

        final TimelineHolder holder = (TimelineHolder)current.getTag();

        EntityBase entity = (EntityBase)this.getItem(position);
        final boolean highlight = this.highlightMembers;
        // Anything that is not a PostEntity is cast to CharacterEntity, so only these two entity
        // types may be put in items.
        if (entity instanceof PostEntity)
        {
            PostData post = ((PostEntity)entity).post;
            CharacterEntity chara = UserRegistry.instance.users.get(post.userId);
            holder.message.setText(post.postMessage);
            holder.postTime.setText(post.postTime);
            holder.postTime.setVisibility(View.VISIBLE);
            // An author missing from UserRegistry gets a blank name and an invisible icon, which
            // keeps the icon's space in the layout.
            if (chara != null)
            {
                holder.name.setText(chara.character.characterName);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageBitmap(chara.icon);
            }
            else
            {
                holder.name.setText("");
                holder.image.setVisibility(View.INVISIBLE);
            }
            // Checked after the author lookup, so a Disable post always shows the shared disabled
            // icon with no name, even when its author is known.
            if (post.kind == PostKind.Disable)
            {
                holder.name.setText("");
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageBitmap(Prefs.disabledIcon);
            }
            // The base color comes from ground; the highlight below then overrides it only for
            // Walf (dark red) and Owner (teal) posts.
            holder.background.setBackgroundColor(post.ground ? Color.WHITE : Color.GRAY);
            if (highlight)
            {
                if (post.kind == PostKind.Walf)
                {
                    holder.background.setBackgroundColor(Color.rgb(180, 0, 2));
                }
                else if (post.kind == PostKind.Owner)
                {
                    holder.background.setBackgroundColor(Color.rgb(2, 180, 180));
                }
            }
        }
        else
        {
            CharacterEntity c = (CharacterEntity)entity;
            // A recycled post row may have shown a post time or hidden the image.
            holder.postTime.setVisibility(View.INVISIBLE);
            holder.name.setText(c.character.characterName);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageBitmap(c.icon);
            // 状態 "0" は死亡
            if (c.character.state.equals("0"))
            {
                holder.message.setText("死亡");
                holder.background.setBackgroundColor(Color.GRAY);
            }
            else
            {
                holder.message.setText("生存");
                holder.background.setBackgroundColor(Color.WHITE);
            }
        }
        return current;
    }

    // Activity

    public TimelineAdapter(BaseActivity act, int tab)
    {
        // Starts in mode 0, so addItems prepends; tabId is what TimelineTabs compares to decide
        // whether the list needs this adapter set again.
        super();
        this.context = act;
        this.mode = 0;
        this.tabId = tab;
    }

} // end TimelineAdapter
