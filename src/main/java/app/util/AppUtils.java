/*
 * Holds static helpers for screens: an asynchronous form POST, a single shared progress spinner,
 * alert and confirm dialogs, and the app's version name. postRequest sends every entry of a
 * JsonParams as a form field through a fresh ApiClient. The reply is passed to a
 * MainThreadCallback, so the listener runs on the main thread. showProgress and dismissProgress
 * share the progressDialog field and are meant to be called in pairs.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.model.JsonParams;

import okhttp3.FormBody;
import okhttp3.Request;

public class AppUtils {

    public static void postRequest(String path, JsonParams params, ApiClient.ResultCallback listener) {
        String url = path;
        ApiClient client = new ApiClient();

        // Form-encode every parameter
        FormBody.Builder form = new FormBody.Builder();
        // Writes into the caller's own params before iterating, so the added field is sent with
        // the others and stays in that object afterwards.
        params.params.put("acc", "roid");
        while (params.nextEntry()) {
            String name = params.currentEntry.getKey();
            String value = params.currentEntry.getValue();
            // A null name or value aborts the call with an exception before any request is built.
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            if (value == null) {
                throw new NullPointerException("value == null");
            }
            form.add(name, value);
        }

        Request.Builder builder = new Request.Builder();
        if (path == null) {
            throw new NullPointerException("url == null");
        }
        // Web socket schemes are sent over plain HTTP(S)
        if (path.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + path.substring(3);
        } else if (path.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + path.substring(4);
        }
        builder.url(url);
        builder.post(form.build());
        Request request = builder.build();

        // Returns at once; the response is handled later on OkHttp's thread and then handed to the
        // main thread.
        client.client.newCall(request).enqueue(new MainThreadCallback(client, listener));
    }

    /**
     * Only one spinner exists at a time. showProgress does nothing while this is set, and
     * dismissProgress nulls it so that the next show creates a fresh dialog.
     */
    public static ProgressDialog progressDialog = null;
    public static void showProgress(Context context)
    {
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle("");
            progressDialog.setMessage("");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Returns "" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static void dismissProgress() {
        if (progressDialog == null)
            return;

        progressDialog.dismiss();
        progressDialog = null;
    }

    public static void showAlert(Activity activity, String title, String strMessage,
                                 String okButtonMsg) {
        // An empty cancel label means showConfirmDialog adds no negative button.
        showConfirmDialog(activity, title, strMessage, okButtonMsg, null,
                "", null);
    }

    public static void showAlertWithListener(Activity activity, String title,
                                             String strMessage, String okButtonMsg, DialogInterface.OnClickListener lister) {
        showConfirmDialog(activity, title, strMessage, okButtonMsg, lister,
                "", null);
    }

    public static void showConfirmDialog(Activity activity, String title, String strMessage,
                                         String okButtonMsg, DialogInterface.OnClickListener okListener, String cancelButtonMsg,
                                         DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle(title).setMessage(strMessage).setPositiveButton(okButtonMsg, okListener);
        // A negative button is added only for a non-empty label.
        if (null != cancelButtonMsg && !cancelButtonMsg.equals("")) {
            alert.setNegativeButton(cancelButtonMsg, cancelListener);
        }
        alert.show();
    }
}
