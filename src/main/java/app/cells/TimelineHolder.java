/*
 * Caches the five views of one timeline cell: background layout, name, post time, image and
 * message. They are looked up once by id from the given item view, so they can be filled without
 * searching the view tree again.
 */
package app.cells;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iks.apps.zarchive.R;

public class TimelineHolder extends CellHolder {

    public interface TimelineCallback {
    }

    public TextView        postTime;
    public ImageView       image;
    public TextView        name;
    public TextView        message;
    public RelativeLayout  background;

    /**
     * The item view must come from the timeline cell layout; any id not found there leaves its
     * field null.
     */
    public TimelineHolder(View itemView){
        super();
        this.background = itemView.findViewById(R.id.tvcell_timeline_bglayout);
        this.name  = itemView.findViewById(R.id.tvcell_timeline_charaname);
        this.postTime = itemView.findViewById(R.id.tvcell_timeline_posttime);
        this.image = itemView.findViewById(R.id.tvcell_timeline_charaimage);
        this.message = itemView.findViewById(R.id.tvcell_timeline_message);
    }
}
