package app.zarchive.timeline;

/** アクションインターフェイス */
public interface ActionCallback
{
     /**
      * Called by UpdateCheckCallback when the installed version is current.
      */
     void onAction();

} // end ActionCallback
