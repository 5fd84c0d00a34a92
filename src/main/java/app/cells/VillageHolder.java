/*
 * Binds one village list row. create inflates the row layout, builds a holder that looks up its
 * five text views, and stores the holder as the view's tag so it can be fetched back. bind then
 * fills those views from a VillageEntity, or blanks and hides the row when the entity is disabled.
 */
package app.cells;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.data.VillageInfo;
import app.model.entity.VillageEntity;

import iks.apps.zarchive.R;

public class VillageHolder extends CellHolder {
    public View        itemView;
    /** 村タイトル */
    public TextView    title;
    /** 村名前 */
    public TextView    name;
    /** 村開始期間 */
    public TextView    startText;
    /** 村終了期間 */
    public TextView    endText;
    /** 村参加人数 */
    public TextView    playerCount;

    /**
     * A disabled entity makes the row INVISIBLE, so it still keeps its space in the list. An
     * enabled one sets VISIBLE again, which undoes the hiding when a row bound to a disabled
     * entity is bound once more.
     */
    public void bind(VillageEntity villageEntity){
        boolean disabled = villageEntity.disabled;
        int visibility = disabled ? View.INVISIBLE : View.VISIBLE;

        //disabledの場合は表示させない
        if (disabled){
            title.setText(" ");
            name.setText(" ");
            startText.setText(" ");
            endText.setText(" ");
            playerCount.setText(" ");
        }
        itemView.setVisibility(visibility);
        // Returns before reading village, so a disabled entity's village is never read.
        if(villageEntity.disabled) return;    //disbale時viewに何もセットしない

        VillageInfo vInfo = villageEntity.village;
        this.title.setText(vInfo.title);
        this.name.setText(vInfo.name);
        this.startText.setText(vInfo.startTime);
        this.endText.setText(vInfo.endTime);
        // The count gets a suffix, so 12 is shown as "12人".
        this.playerCount.setText(vInfo.entryPlayerNum + "人" );
    }

    public VillageHolder(View itemView){
        this.itemView         = itemView;
        this.title       = itemView.findViewById(R.id.tvcell_village_title);
        this.name        = itemView.findViewById(R.id.tvcell_village_name);
        this.startText   = itemView.findViewById(R.id.tvcell_village_start_textview);
        this.endText     = itemView.findViewById(R.id.tvcell_village_end_textview);
        this.playerCount = itemView.findViewById(R.id.tvcell_village_player_textview);
    }
    /**
     * viewのセットアップをかまし、holdをセットしたviewを戻す
     * @param layoutInflater
     * @param parent
     * @return
     */
    public static View create(LayoutInflater layoutInflater, ViewGroup parent){
        View view = layoutInflater.inflate(R.layout.tvcell_village,parent ,false);
        VillageHolder holder = new VillageHolder(view);
        view.setTag(holder);
        return view;
    }
}
