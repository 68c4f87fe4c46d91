/*
 * Keeps one app-wide progress dialog in static fields, so one screen can show it and a handler can
 * later close it. The flag is set by show and cleared by close.
 */
package com.jaltavo.init;

import android.app.ProgressDialog;
import android.content.Context;

public class HelperProgressDialog {

    protected static ProgressDialog pd;
    protected static boolean showing = false;

    public static void show(Context context, String title,String body,boolean indeterminate) {
        pd = ProgressDialog.show(context, title,
                body, indeterminate);
        showing = true;
    }


    public static void close(){
        if(pd !=null) {
            pd.dismiss();
        }
        showing = false;
    }

    public static boolean isShowing(){
        return showing;
    }
}
