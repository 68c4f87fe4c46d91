/*
 * Background thread that saves this device's settings in two stages. When a path is given, it
 * writes the ParamsTable values to a text file named with the device id, then passes the given
 * path and that file's path to the database's uploadSettings. If the configuration selects MySQL,
 * it then updates or inserts a SETTINGS row keyed by the lowercased device id. Any Exception from
 * either stage is printed and swallowed. The handler then gets message 4, so the caller learns the
 * thread ended but not whether it succeeded.
 */
package com.jaltavo.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.jaltavo.configuration.Program;
import com.jaltavo.handlers.MysqlManager;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.ParamsTable;

import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;

public class UploadSettings extends Thread {
    private Activity activity;
    private Program program;
    private Handler handler;
    private ParamsTable config;
    private String path;
    private String company;
    /**
     * Filled from ANDROID_ID at construction; it names the settings file and keys the SETTINGS
     * row.
     */
    private String IMEI;

    public UploadSettings(String path, String company, Activity activity, ParamsTable config,Handler handler, Program program) {
        this.path = path;
        this.company = company;
        this.config = config;
        this.handler = handler;
        this.activity = activity;
        this.program = program;
        // Runs on the constructing thread, so activity must already be non-null here, before run
        // starts.
        IMEI = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void run() {
        try {
            String fileDir;
            // A null path skips the file write and both uploadSettings calls, but the MySQL stage
            // still runs.
            if (path != null) {
                fileDir = ResourceManager.getFileDir();
                // getExternalFilesDir(null) can return null when shared storage is unavailable;
                // the exception then reaches the outer catch and skips the MySQL stage as well.
                File file = new File(activity.getExternalFilesDir(null).getAbsolutePath() + fileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // This local shadows the path field. The name is the directory path plus "_", the
                // id and ".txt", so directory /x/d and id abc give /x/d_abc.txt, next to the
                // directory rather than inside it.
                String path = file + "_" + IMEI + ".txt";
                // try-with-resources closes the writer even when append fails; that failure still
                // goes to the outer catch.
                try (FileWriter fw = new FileWriter(path)) {
                    fw.append(config.getValues().toString());
                    fw.flush();
                }
                // this.path is the constructor argument and path the file just written, so both
                // are uploaded, in that order.
                ResourceManager.getDb().uploadSettings(this.path, company);
                ResourceManager.getDb().uploadSettings(path, company);
            }

            MysqlManager mysqlManager = null;
            try {
                // Without MySQL, no connection is opened, mysqlManager stays null and the finally
                // block does nothing.
                if (config.isMysql()) {
                    String sql;
                    mysqlManager = new MysqlManager(config);
                    // Matching is on the lowercased id, so a stored id in any case hits the UPDATE
                    // branch; no row means INSERT.
                    ResultSet rs = mysqlManager.query("SELECT * FROM SETTINGS WHERE LOWER(IMEI) = '" + escapeSql(IMEI.toLowerCase()) + "'");
                    if (rs.next()) {
                        // Flags are concatenated here as the literals true and false, whereas the
                        // INSERT branch writes 1 and 0 through boolToInt; text values go through
                        // escapeSql in both branches.
                        sql = "UPDATE SETTINGS SET "
                                + "CODE_PREFIX = '" + escapeSql(ResourceManager.getSettings().getCode_prefix()) + "', "
                                + "EDIT_NOTES = " + ResourceManager.getSettings().isEdit_notes() + ", "
                                + "EDIT_WEIGHT = " + ResourceManager.getSettings().isEdit_weight() + ", "
                                + "MULTIITEM = " + ResourceManager.getSettings().isMultiitem() + ", "
                                + "NO_COMPLETE = " + ResourceManager.getSettings().isNo_complete() + ", "
                                + "MAN_TOS = " + ResourceManager.getSettings().isMan_tos() + ", "
                                + "CUST_ORDER = " + ResourceManager.getSettings().isCustorderno() + ", "
                                + "CAPTURE_ALL_SIGNATURES = " + ResourceManager.getSettings().isCaptures_all_signatures() + ", "
                                + "WEBFLEET = " + ResourceManager.getSettings().isWebfleet() + ", "
                                + "COLDELSIG = " + ResourceManager.getSettings().isColdelsig() + ", "
                                + "VEHICLE_ALLOC = " + ResourceManager.getSettings().isVehicle_alloc() + ", "
                                + "WALKAROUND = " + ResourceManager.getSettings().isWalkaround() + ", "
                                + "VEHICLE = '" + escapeSql(ResourceManager.getSettings().getVehicle()) + "', "
                                + "WEIGH_LOADS = " + ResourceManager.getSettings().isWeigh_loads() + ", "
                                + "TURNAROUND = " + ResourceManager.getSettings().isTurnaround() + ", "
                                + "ACTION_BUTTON = " + ResourceManager.getSettings().isAction_button() + ", "
                                + "CHANGE_DRIVER_VEHICLE = " + ResourceManager.getSettings().isChange_driver_vehicle() + " WHERE LOWER(IMEI) = '" + escapeSql(IMEI.toLowerCase()) + "'";
                        mysqlManager.update(sql);
                    } else {
                        // Column order must match the VALUES order below: id, CODE_PREFIX, eleven
                        // flags, VEHICLE, then four more flags, 18 in all. A null prefix or
                        // vehicle comes back null from escapeSql and is concatenated as the quoted
                        // text 'null'.
                        sql = "INSERT INTO SETTINGS (IMEI, CODE_PREFIX, EDIT_NOTES, EDIT_WEIGHT,"
                                + "MULTIITEM, NO_COMPLETE, MAN_TOS, CUST_ORDER, CAPTURE_ALL_SIGNATURES,"
                                + "WEBFLEET, COLDELSIG, VEHICLE_ALLOC, WALKAROUND, VEHICLE, WEIGH_LOADS,"
                                + "TURNAROUND, ACTION_BUTTON, CHANGE_DRIVER_VEHICLE) VALUES ('" + escapeSql(IMEI.toLowerCase()) + "','" + escapeSql(ResourceManager.getSettings().getCode_prefix()) + "',"
                                + boolToInt(ResourceManager.getSettings().isEdit_notes()) + ","
                                + boolToInt(ResourceManager.getSettings().isEdit_weight()) + ","
                                + boolToInt(ResourceManager.getSettings().isMultiitem()) + ","
                                + boolToInt(ResourceManager.getSettings().isNo_complete()) + ","
                                + boolToInt(ResourceManager.getSettings().isMan_tos()) + ","
                                + boolToInt(ResourceManager.getSettings().isCustorderno()) + ","
                                + boolToInt(ResourceManager.getSettings().isCaptures_all_signatures()) + ","
                                + boolToInt(ResourceManager.getSettings().isWebfleet()) + ","
                                + boolToInt(ResourceManager.getSettings().isColdelsig()) + ","
                                + boolToInt(ResourceManager.getSettings().isVehicle_alloc()) + ","
                                + boolToInt(ResourceManager.getSettings().isWalkaround()) + ","
                                + "'" + escapeSql(ResourceManager.getSettings().getVehicle()) + "', "
                                + boolToInt(ResourceManager.getSettings().isWeigh_loads()) + ","
                                + boolToInt(ResourceManager.getSettings().isTurnaround()) + ","
                                + boolToInt(ResourceManager.getSettings().isAction_button()) + ","
                                + boolToInt(ResourceManager.getSettings().isChange_driver_vehicle()) + ")";

                        mysqlManager.update(sql);
                    }
                }

            } catch (Exception e){
                // Database errors are only printed; control still passes through finally and on to
                // the handler message.
                e.printStackTrace();
            } finally {
                // Closes the connection whether the query, the update, or neither succeeded.
                if (mysqlManager != null) mysqlManager.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent after both try blocks, so what = 4 arrives even when a stage threw an Exception.
        Message message = handler.obtainMessage(4);
        handler.sendMessage(message);
    }

    /**
     * Gives the INSERT numeric flag values: true becomes 1, false becomes 0.
     */
    private int boolToInt(boolean value) {
        if(value){
            return 1;
        } else {
            return 0;
        }
    }

    // Escapes backslashes and single quotes for use inside a quoted SQL literal
    private String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled and quotes doubled, so a\'b becomes a\\''b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
