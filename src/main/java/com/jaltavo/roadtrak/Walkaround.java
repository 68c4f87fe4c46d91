/*
 * Drives a vehicle walkaround inspection on one screen by hiding and showing layouts reached
 * through ResourceManager: a home summary, a defaults form, a scrollable checklist, a per-item
 * Pass/Advisory/Fail panel and a signed declaration. Checklist items are loaded from the local
 * SQLite store into ResourceManager's shared list, and each row tap, button press and navigation
 * step writes the shown item back to the database and moves currentIndex. Item values are the
 * strings "0" Fail, "1" Advisory, "2" Pass and "3" Pass with a defect repair that needs notes. A
 * checklist counts as complete only when every item has a value and every defect-repair item has
 * notes. Photos come from a camera app through a file URI, location from LocationManager and
 * Geocoder, and the signature from the inner MyView pad, which is saved as a JPEG before
 * BtnSubmitWalkaround is started on its own thread.
 */
package com.jaltavo.roadtrak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.jaltavo.handlers.HandlerRequest;
import com.jaltavo.init.HelperProgressDialog;
import com.jaltavo.init.InitLayout;
import com.jaltavo.init.ResourceManager;
import com.jaltavo.tables.WalkaroundChecklistItems;
import com.jaltavo.thread.BtnGetSupp;
import com.jaltavo.thread.BtnSubmitWalkaround;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import jp.co.recruit_lifestyle.android.widget.SweetAlertDialog;

public class Walkaround extends Activity
        implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemLongClickListener, AppCompatCallback,
        View.OnClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Signature pad added to the scratch-pad layout in onCreate; its saved output becomes the
     * walkaround's signature bytes.
     */
    protected MyView myView;
    /**
     * Built by HandlerRequest.createHandler and passed to every worker thread and InitLayout call
     * that this screen starts.
     */
    private Handler handler;
    private Activity activity;
    /**
     * Set by MyView on any touch, including a lone tap, and checked before the declaration can be
     * submitted.
     */
    private boolean hasSignature = false;
    /**
     * Stroke paint shared with MyView, which reads it in onDraw and touch_up; it is configured in
     * onCreate after MyView is created.
     */
    private Paint mPaint;
    private Bitmap bitmap;
    /**
     * Request code that pairs startActivityForResult in onClick with the check in
     * onActivityResult.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Target URI handed to the camera app; onActivityResult reads the captured image back from the
     * same URI.
     */
    public Uri fileUri;
    /**
     * File the next general photo is written to; it is named when the camera starts and
     * overwritten in onActivityResult.
     */
    private static File mediaFile;
    /**
     * True only between a press on the item-photo button and the next successful camera result.
     */
    private boolean itemPhoto = false;
    /**
     * Position in the shared checklist of the item shown in the options panel; Pass, Advisory,
     * Fail, Next, Previous, Go Back and item photos all act on this index.
     */
    private int currentIndex;
    /**
     * Count of general photos stored so far; it also numbers the file name, so the first photo
     * goes to "_1.JPG" and the next to "_2.JPG".
     */
    public int photoId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the walkaround layout and wires the toolbar, drawer and navigation view before
        // any view lookups below.
        InitLayout.initLayout(this, this, savedInstanceState, R.layout.walkaround, R.id.toolbar, R.id.drawer_layout, R.string.navigation_drawer_open, R.string.navigation_drawer_close, R.id.nav_view);
        handler = HandlerRequest.createHandler(Walkaround.this,Roadtrak.class);
        activity = this;
        // Maps key names to layout resource ids for InitLayout.linkLayouts; every ResourceManager
        // view getter used later in this class is called only after that call.
        HashMap<String,Integer> layoutIds = new HashMap<>();
        layoutIds.put("rlDefaultsID", R.id.rlDefauls);  //Returns Relative Layout ID
        layoutIds.put("rlChecklistOptionsID",R.id.rlChecklistOption);  //Returns Relative Layout ID
        layoutIds.put("rlPhotosID",R.id.rlPhotos);  //Returns Relative Layout ID
        layoutIds.put("rlCustomChecksID",R.id.rlCustomChecks);  //Returns Relative Layout ID
        layoutIds.put("rlDeclerationID",R.id.rlDecleration);  //Returns Relative Layout ID
        layoutIds.put("rlHomeID",R.id.rlHome);  //Returns Relative Layout ID
        layoutIds.put("rlScratchPadID",R.id.scratchPad); //Returns Relative Layout ID
        layoutIds.put("llCommentsID",R.id.llComments); // Returns linear Layout ID
        layoutIds.put("llItemPhotoID",R.id.llItemPhoto); // Returns linear Layout ID
        layoutIds.put("llProgressID",R.id.llProgress); // Returns linear Layout ID
        layoutIds.put("llGoBackID",R.id.llGoBack); // Returns linear Layout ID
        layoutIds.put("llDeclerationID",R.id.llDecleration); // Returns linear Layout ID
        layoutIds.put("llDeclerationSubmitID",R.id.llDeclerationSubmit); // Returns linear Layout ID

        //Returns Linear layout views by their id's
        layoutIds.put("llDriverID",R.id.llDriver); // Returns linear Layout ID
        layoutIds.put("llVehicleID",R.id.llVehicle); // Returns linear Layout ID
        layoutIds.put("llOdoID",R.id.llOdo); // Returns linear Layout ID
        layoutIds.put("llLocationID",R.id.llLocation); // Returns linear Layout ID
        layoutIds.put("llCreatedID",R.id.llCreated); // Returns linear Layout ID
        layoutIds.put("llPhotosID",R.id.llPhotos); // Returns linear Layout ID
        layoutIds.put("llChecklistID",R.id.llChecklist); // Returns linear Layout ID
        layoutIds.put("llDriverSelectID",R.id.llDriverSelect); // Returns linear Layout ID

        //Returns Button Views by their id's
        layoutIds.put("btnSubmitID",R.id.btnSubmit);
        layoutIds.put("btnPassID",R.id.btnPass);
        layoutIds.put("btnAdvisoryID",R.id.btnAdvisory);
        layoutIds.put("btnFailID",R.id.btnFail);
        layoutIds.put("btnCloseKBID",R.id.btnClearKB);
        layoutIds.put("btnItemPhotoID",R.id.btnItemPhoto);
        layoutIds.put("btnPreviousID",R.id.btnPrevious);
        layoutIds.put("btnNextID",R.id.btnNext);
        layoutIds.put("btnGoBackID",R.id.btnGoBack);
        layoutIds.put("btnDecSubmitID",R.id.btnDecSubmit);

        //Returns other views by their id's
        layoutIds.put("spDriverID",R.id.sDriver);
        layoutIds.put("spVehicleID",R.id.sVehicle);
        layoutIds.put("notesEditID",R.id.etComments);
        layoutIds.put("lblTermsID",R.id.lblTerms);

        //Returns Textview Views by their id's
        layoutIds.put("tvDriverNameID",R.id.tvDriverName);
        layoutIds.put("tvVehicleRegID",R.id.tvVehicleReg);
        layoutIds.put("tvOdoID",R.id.tvOdoVal);
        layoutIds.put("tvLocationID",R.id.tvLocationCheck);
        layoutIds.put("tvCreatedDateID",R.id.tvCreatedDate);
        layoutIds.put("tvPhotosTakenID",R.id.tvPhotosTaken);
        layoutIds.put("tvCheckItemID",R.id.tvCheckItem);

        try {
            // A failure here is only printed, so onCreate carries on and the getters below may
            // then meet views that were not linked.
            InitLayout.linkLayouts(this, layoutIds);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ResourceManager.getNavigationView().setNavigationItemSelectedListener(this);

        // The checklist is read from the local database and drawn at once, before the supporting
        // tables are refreshed by the thread started below.
        ResourceManager.setChecklist(ResourceManager.getDb().sqlite().getAllChecklistItems());
        buildChecklist();

        ResourceManager.getBtn_submit().setOnClickListener(this);
        ResourceManager.getBtnPass().setOnClickListener(this);
        ResourceManager.getBtnAdvisory().setOnClickListener(this);
        ResourceManager.getBtnFail().setOnClickListener(this);
        ResourceManager.getBtnCloseKB().setOnClickListener(this);
        ResourceManager.getBtnItemPhoto().setOnClickListener(this);
        ResourceManager.getBtnPrevious().setOnClickListener(this);
        ResourceManager.getBtnNext().setOnClickListener(this);
        ResourceManager.getBtnGoBack().setOnClickListener(this);
        ResourceManager.getBtnDecSubmit().setOnClickListener(this);

        ResourceManager.getLlDriver().setOnClickListener(this);
        ResourceManager.getLlVehicle().setOnClickListener(this);
        ResourceManager.getLlOdo().setOnClickListener(this);
        ResourceManager.getLlPhotos().setOnClickListener(this);
        ResourceManager.getLlChecklist().setOnClickListener(this);
        ResourceManager.getLlLocation().setOnClickListener(this);

        System.out.println("Make sure that the supporting tables are there and up to date");
        try {
            // The dialog is not closed in this class; it stays up while BtnGetSupp runs with
            // request code 11.
            HelperProgressDialog.show(activity,"Please Wait...","Please Wait",false);
            BtnGetSupp btnGetSupp = new BtnGetSupp(Walkaround.this, handler, 11);
            // start() runs the refresh on its own thread, so onCreate continues while it works.
            btnGetSupp.start();
        } catch (Exception e) {
            Toast.makeText(Walkaround.this, "ERROR CODE 0022", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

        try {
            // The pad is created before mPaint is set up; this is fine because mPaint is only read
            // when MyView draws or finishes a stroke.
            myView = new MyView(this);
            ResourceManager.getRlScratchPad().addView(myView);

            //signature view

            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(5);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Rebuilds the checklist screen from the shared list: a black separator, then for each item a
     * clickable row with its name and current value, then a final "Complete" row. Each call clears
     * rlCustomChecks first, so calling it again after reloading the list replaces the rows rather
     * than adding more.
     */
    private void buildChecklist() {

        LinearLayout.LayoutParams rowsParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rowsParams.setMargins(0, 0, 0, 0);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        valueParams.setMargins(0, 0, 5, 0);
        LinearLayout.LayoutParams lineViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 2);
        lineViewParams.setMargins(0, 5, 0, 5);


        ResourceManager.getRlCustomChecks().removeAllViews();
        //Add View to Scroll View
        View topSeparator = new View(activity);
        topSeparator.setBackgroundColor(getResources().getColor(R.color.black));
        topSeparator.setLayoutParams(lineViewParams);
        ResourceManager.getRlCustomChecks().addView(topSeparator);

        // Each item keeps references to its own title and value TextViews, which updateValues
        // later changes in place.
        for (int j = 0; j < ResourceManager.getChecklist().size(); j++) {
            final WalkaroundChecklistItems item = ResourceManager.getChecklist().get(j);
            // Final copies let each row's click listener remember its own item and position.
            final int position = j;
            //Create layout to hold elements
            LinearLayout llheader = new LinearLayout(activity);
            llheader.setLayoutParams(rowsParams);
            llheader.setBackgroundColor(activity.getResources().getColor(R.color.design_default_color_background));
            llheader.setOrientation(LinearLayout.HORIZONTAL);

            llheader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When the last row is opened the Next button reads "Complete", so the next
                    // press runs the completeness check instead of moving forward; with five items
                    // that is position 4.
                    if (position == ResourceManager.getChecklist().size() - 1)
                        ResourceManager.getBtnNext().setText("Complete");
                    else
                        ResourceManager.getBtnNext().setText("Next");

                    // Ties the item to the current walkaround id and writes it to the database
                    // before it is shown.
                    item.setWalkid(ResourceManager.getWalkaround().getWalkid());
                    ResourceManager.getDb().sqlite().updateChecklistItem(item);

                    System.out.println(position + " - " + (ResourceManager.getChecklist().size() - 1));
                    ResourceManager.getItem_edit_notes().setText(item.getItemNote());
                    // Positions are shown from one, so position 0 of five items is titled "(1/5) "
                    // followed by the item name.
                    String title = "(" + (position + 1) + "/" + ResourceManager.getChecklist().size() + ") " + item.getItemname();
                    ResourceManager.getTvCheckItem().setText(title);

                    ResourceManager.getRlCustomChecks().setVisibility(View.GONE);
                    ResourceManager.getRlChecklistOptions().setVisibility(View.VISIBLE);
                    setChecklistItems(item);
                    // Set last, so Pass, Advisory, Fail and Next act on the row just opened.
                    currentIndex = position;

                }
            });

            //title
            TextView tvTitle = new TextView(activity);
            tvTitle.setText(item.getItemname());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tvTitle.setTextAppearance(R.style.TextAppearance_AppCompat_Large);
            tvTitle.setWidth(700);
            tvTitle.setHeight(150);
            tvTitle.setGravity(Gravity.CENTER_VERTICAL);
            tvTitle.setTextColor(getResources().getColor(R.color.black));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTitle.setLayoutParams(titleParams);
            item.setTvTitle(tvTitle);


            //value
            TextView tvValue = new TextView(activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tvValue.setTextAppearance(R.style.TextAppearance_AppCompat_Large);
            tvValue.setWidth(750);
            tvValue.setHeight(150);
            tvValue.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // Colour by stored value ("0" red, "1" orange, any other green); updateValues on the
            // next line sets the text and the final colour.
            if (item.getItemValue().equalsIgnoreCase("0"))
                tvValue.setTextColor(activity.getResources().getColor(R.color.red_error));
            else if (item.getItemValue().equalsIgnoreCase("1"))
                tvValue.setTextColor((activity.getResources().getColor(R.color.holo_orange_light)));
            else
                tvValue.setTextColor(activity.getResources().getColor(R.color.green_complete));
            tvValue.setLayoutParams(valueParams);
            item.setTvValue(tvValue);
            // Also writes the item to the database and resets its defect-repair flag from the
            // stored value, so a stored "3" marks the item as a defect repair again on every
            // rebuild.
            updateValues(j, item.getItemValue());

            llheader.addView(tvTitle);
            llheader.addView(tvValue);
            //Add View to Scroll View
            ResourceManager.getRlCustomChecks().addView(llheader);
            View seperator = new View(activity);
            seperator.setBackgroundColor(getResources().getColor(R.color.black));
            seperator.setLayoutParams(lineViewParams);
            ResourceManager.getRlCustomChecks().addView(seperator);

        }

            // The closing "Complete" row runs the same completeness check as the Next button's
            // "Complete" state, but it only shows a message when it finds a problem and does not
            // open the failing item.
            LinearLayout llheader = new LinearLayout(activity);
            llheader.setLayoutParams(rowsParams);
            llheader.setBackgroundColor(activity.getResources().getColor(R.color.design_default_color_background));
            llheader.setOrientation(LinearLayout.HORIZONTAL);

            llheader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                boolean complete = true;
                // Stops at the first item with an empty value or with a defect repair and empty
                // notes; the declaration is shown only when no item fails either test.
                for(WalkaroundChecklistItems item:ResourceManager.getChecklist())
                {
                    System.out.println(item.getItemname()+" "+item.getItemValue());
                    if(item.getItemValue().isEmpty())
                    {
                        Toast.makeText(activity, "Checklist Not complete", Toast.LENGTH_LONG).show();
                        complete = false;
                        break;
                    }
                    if(item.isDefect_repair() && item.getItemNote().equals(""))
                    {
                        Toast.makeText(activity, "Please Enter Notes for this defect repair", Toast.LENGTH_SHORT).show();
                        complete = false;
                        break;
                    }
                }

                if(complete)
                {
                    ResourceManager.getRlCustomChecks().setVisibility(View.GONE);
                    ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
                    ResourceManager.getRlDecleration().setVisibility(View.VISIBLE);
                }
                }
            });
            //title
            TextView tvTitle = new TextView(activity);
            tvTitle.setText("Complete");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                tvTitle.setTextAppearance(R.style.TextAppearance_AppCompat_Large);
            tvTitle.setWidth(750);
            tvTitle.setHeight(150);
            tvTitle.setGravity(Gravity.CENTER_VERTICAL);
            tvTitle.setTextColor(getResources().getColor(R.color.black));
            tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvTitle.setLayoutParams(titleParams);

            llheader.addView(tvTitle);

            // Replaces the default background set above, so this row stands out from the item
            // rows.
            llheader.setBackgroundColor(activity.getResources().getColor(R.color.blue_normal));

            //Add View to Scroll View
            ResourceManager.getRlCustomChecks().addView(llheader);
        }

        /**
         * Saves the notes field into item j and, unless j is a defect repair with empty notes,
         * shows item j - 1. The previous item is number j when counted from one, so leaving item 3
         * of five (j = 3) shows "(3/5)" for index 2. At j = 0 the lookup of index -1 throws and is
         * caught, so the notes are saved but nothing moves.
         */
        private void updatePreviousValue(int j) {

        try {
                final WalkaroundChecklistItems previousItem;
                WalkaroundChecklistItems item = ResourceManager.getChecklist().get(j);
                item.setItemNote(ResourceManager.getItem_edit_notes().getText().toString());
                ResourceManager.getDb().sqlite().updateChecklistItem(item);
                // A defect repair without notes keeps the panel on the same item until notes are
                // entered.
                if (item.isDefect_repair() && item.getItemNote().equals("")) {
                    Toast.makeText(activity, "Please Enter Notes for this defect repair", Toast.LENGTH_SHORT).show();
                }
                else{
                    ResourceManager.getBtnNext().setText("Next");
                    previousItem = ResourceManager.getChecklist().get(j - 1);
                    setChecklistItems(ResourceManager.getChecklist().get(j - 1));
                    String title = "(" + (j) + "/" + ResourceManager.getChecklist().size() + ") " + previousItem.getItemname();
                    ResourceManager.getTvCheckItem().setText(title);
                    currentIndex--;
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

            }

        /**
         * Saves the notes field into item j and, unless j is a defect repair with empty notes,
         * shows item j + 1, which is number j + 2 when counted from one. The button reads
         * "Complete" when the item being shown is the last one: with five items, j = 3 shows index
         * 4 as "(5/5)" with "Complete".
         */
        private void updateNextValue(int j) {

            try {
                final WalkaroundChecklistItems nextItem;
                WalkaroundChecklistItems item = ResourceManager.getChecklist().get(j);
                item.setItemNote(ResourceManager.getItem_edit_notes().getText().toString());
                ResourceManager.getDb().sqlite().updateChecklistItem(item);
                if (item.isDefect_repair() && item.getItemNote().equals("")) {
                    Toast.makeText(activity, "Please Enter Notes for this defect repair", Toast.LENGTH_SHORT).show();
                }
                else{
                    if (j + 1 == ResourceManager.getChecklist().size() - 1)
                        ResourceManager.getBtnNext().setText("Complete");
                     else
                        ResourceManager.getBtnNext().setText("Next");

                    // The Next button already reads "Complete" on the last item, so onClick does
                    // not route here from the end of the list.
                    nextItem = ResourceManager.getChecklist().get(j + 1);
                    setChecklistItems(ResourceManager.getChecklist().get(j + 1));
                    String title = "(" + (j + 2) + "/" + ResourceManager.getChecklist().size() + ") " + nextItem.getItemname();
                    ResourceManager.getTvCheckItem().setText(title);
                    currentIndex++;
                }
            }
            catch(Exception ex){
                ex.printStackTrace();
            }

        }

        /**
         * Stores a value on the item at index, writes it to the database, then sets the row's
         * label and colour: "0" Fail in red, "1" Advisory in orange, "2" Pass in green, "3" Pass
         * in green with the defect-repair flag set. Any other value, including the empty string of
         * an unchecked item, clears the label and turns it black.
         */
        private void updateValues(int index, String value) {
        WalkaroundChecklistItems item = ResourceManager.getChecklist().get(index);
        item.setItemValue(value);
        ResourceManager.getDb().sqlite().updateChecklistItem(item);
        // The flag is cleared for each value, so it stays set only when the value is "3".
        item.setDefect_repair(false);
        if (value.equalsIgnoreCase("0")) {
            item.getTvValue().setText("Fail");
            item.getTvValue().setTextColor(Color.RED);
        } else if (value.equalsIgnoreCase("1")) {
            item.getTvValue().setText("Advisory");
            item.getTvValue().setTextColor((getResources().getColor(R.color.holo_orange_light)));
        } else if (value.equalsIgnoreCase("2")) {
            item.getTvValue().setText("Pass");
            item.getTvValue().setTextColor(Color.GREEN);
        }
        else if (value.equals("3")) {
            item.getTvValue().setText("Pass");
            item.getTvValue().setTextColor(Color.GREEN);
            item.setDefect_repair(true);
        }
        else {
            item.getTvValue().setText("");
            item.getTvValue().setTextColor(Color.BLACK);
        }
    }

    /**
     * Resets the three choice buttons to their own colours and labels, then marks the one matching
     * the item's value in blue with "(SELECTED)". A "3" marks none of them, so a defect repair
     * shows all three unselected.
     */
    private void setChecklistItems(WalkaroundChecklistItems item) {
        ResourceManager.getBtnFail().setBackgroundColor(getResources().getColor(R.color.red_error));
        ResourceManager.getBtnFail().setText("Fail");

        ResourceManager.getBtnPass().setBackgroundColor(getResources().getColor(R.color.green_complete));
        ResourceManager.getBtnPass().setText("Pass");

        ResourceManager.getBtnAdvisory().setBackgroundColor(getResources().getColor(R.color.holo_orange_light));
        ResourceManager.getBtnAdvisory().setText("Advisory");

        if (item.getItemValue().equalsIgnoreCase("0")) {
            ResourceManager.getBtnFail().setBackgroundColor(getResources().getColor(R.color.blue_normal));
            ResourceManager.getBtnFail().setText("Fail (SELECTED)");
        } else if (item.getItemValue().equalsIgnoreCase("1")) {
            ResourceManager.getBtnAdvisory().setBackgroundColor(getResources().getColor(R.color.blue_normal));
            ResourceManager.getBtnAdvisory().setText("Advisory (SELECTED)");
        } else if (item.getItemValue().equalsIgnoreCase("2")) {
            ResourceManager.getBtnPass().setBackgroundColor(getResources().getColor(R.color.blue_normal));
            ResourceManager.getBtnPass().setText("Pass (SELECTED)");
        }

        // Loads the item's notes into the shared notes field, replacing whatever was typed for the
        // previous item.
        ResourceManager.getItem_edit_notes().setText(item.getItemNote());
    }

    @Override
    public void onClick(View view) {
        // One listener serves all the views registered in onCreate; each branch matches a single
        // view with equals and handles it.
        if (view.equals(ResourceManager.getLlDriver()) || view.equals(ResourceManager.getLlVehicle())) {
            ResourceManager.getRlHome().setVisibility(View.GONE);
            ResourceManager.getRlDefaults().setVisibility(View.VISIBLE);
        } else if (view.equals(ResourceManager.getLlOdo())) {
                    // Uses the library's dialog with an edit field; Confirm stores the typed text
                    // as the odometer, writes the walkaround and refreshes the summary layout.
                    new SweetAlertDialog(Walkaround.this, "", "", true, true)
                            .setTitleText("Enter Odometer Value")
                            .setConfirmText("Confirm")
                            .setCancelText("Cancel")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            ResourceManager.getWalkaround().setOdometer(sDialog.getEditText());
                                            ResourceManager.getDb().sqlite().updateWalkAround(ResourceManager.getWalkaround());
                                            InitLayout.updateWalkaroundLayout(activity);
                                            sDialog.dismiss();
                                         }
                                      })
                            .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                         }
                                      })

                    .show();

        } else if (view.equals(ResourceManager.getLlPhotos())) {
            // Starts the camera for either a general photo or, when itemPhoto is set, a photo of
            // the current item; both paths use the same target file.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The walkaround's own photo file (no job is selected here), next to the job photos.
            mediaFile = new File(getExternalFilesDir("RoadtrakMobile"), "WALK" + ResourceManager.getWalkaround().getWalkid() + "_" + (photoId + 1) + ".JPG");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                fileUri = FileProvider.getUriForFile(Walkaround.this,
                        getPackageName() + ".provider", mediaFile);

                //List camera activities
                //Gather up all of the Camera Apps compatible with MediaStore.ACTION_IMAGE_CAPTURE
                List<ResolveInfo> resInfoList =
                        getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);

                //Grant Access to each one
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    Walkaround.this.grantUriPermission(packageName, fileUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION) ;
                }
            } else
                fileUri = Uri.fromFile(mediaFile);

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);

        } else if (view.equals(ResourceManager.getBtnPass())) {
            // Marks the current item as Pass and refreshes the buttons so the choice shows as
            // selected.
            updateValues(currentIndex, "2");
            setChecklistItems(ResourceManager.getChecklist().get(currentIndex));
        } else if (view.equals(ResourceManager.getBtnAdvisory())) {
            updateValues(currentIndex, "1");
            setChecklistItems(ResourceManager.getChecklist().get(currentIndex));
        } else if (view.equals(ResourceManager.getBtnFail())) {
            // Asks whether the fault can be rectified: Yes stores "3" (Pass with defect repair,
            // notes required) and No stores "0" (Fail).
            new SweetAlertDialog(Walkaround.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Can this be rectified?")
                    .setConfirmText("Yes")
                    .setCancelText("No")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            Toast.makeText(activity, "Please enter comments", Toast.LENGTH_SHORT).show();
                            updateValues(currentIndex, "3");
                            setChecklistItems(ResourceManager.getChecklist().get(currentIndex));
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            updateValues(currentIndex, "0");
                            setChecklistItems(ResourceManager.getChecklist().get(currentIndex));
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        } else if (view.equals(ResourceManager.getBtn_submit())) {
            // Returns to the home summary and has InitLayout build the walkaround from the
            // defaults form.
            ResourceManager.getRlDefaults().setVisibility(View.GONE);
            ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
            ResourceManager.getRlHome().setVisibility(View.VISIBLE);
            InitLayout.generateWalkaround(activity,handler);
        } else if (view.equals(ResourceManager.getBtnNext())) {
            // The button label selects the action: "Complete" runs the completeness check, any
            // other label moves to the next item.
            if(ResourceManager.getBtnNext().getText().equals("Complete")) {
                // The notes shown are stored into the shown item first, as Next and Previous do.
                ResourceManager.getChecklist().get(currentIndex).setItemNote(ResourceManager.getItem_edit_notes().getText().toString());
                ResourceManager.getDb().sqlite().updateChecklistItem(ResourceManager.getChecklist().get(currentIndex));
                boolean complete = true;
                // Stops at the first item without a value with a message; on the first defect
                // repair without notes it opens that item in the options panel and returns without
                // showing the declaration.
                for (WalkaroundChecklistItems item : ResourceManager.getChecklist()) {
                    System.out.println(item.getItemname() + " " + item.getItemValue());
                    if (item.getItemValue().isEmpty()) {
                        Toast.makeText(this, "Checklist Not complete", Toast.LENGTH_LONG).show();
                        complete = false;
                        break;
                    }
                    if(item.isDefect_repair())
                    {
                        if(item.getItemNote().equals(""))
                        {
                            Toast.makeText(activity, "Please Enter Notes for this defect repair", Toast.LENGTH_SHORT).show();
                            // Shows that item (by its list position) for its notes.
                            currentIndex = ResourceManager.getChecklist().indexOf(item);
                            ResourceManager.getBtnNext().setText(currentIndex == ResourceManager.getChecklist().size() - 1 ? "Complete" : "Next");
                            ResourceManager.getTvCheckItem().setText("(" + (currentIndex + 1) + "/" + ResourceManager.getChecklist().size() + ") " + item.getItemname());
                            setChecklistItems(item);
                            return;
                        }
                    }
                }
                if (complete) {
                    ResourceManager.getRlCustomChecks().setVisibility(View.GONE);
                    ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
                    ResourceManager.getRlDecleration().setVisibility(View.VISIBLE);
                }
            }
            else
                updateNextValue(currentIndex);
        } else if (view.equals(ResourceManager.getBtnDecSubmit())) {
            // The signature is required before anything is saved or sent.
            if(!hasSignature){
                Toast.makeText(activity,"Please enter a signature to complete",Toast.LENGTH_LONG).show();
                return;
            }
            //Get Signature
            myView.saveOutput();
            bitmap = BitmapFactory.decodeFile(getCacheDir()+"/output.jpg");
            ResourceManager.getWalkaround().setDsig(JobDetail.getBitmapAsByteArray(bitmap));
            // The odometer is taken from the summary view text at submit time, so it matches what
            // is shown.
            ResourceManager.getWalkaround().setOdometer(ResourceManager.getTvOdo().getText().toString());
            // The walkaround is sent on its own thread; it reports back through handler.
            BtnSubmitWalkaround btnSubmitWalkaround = new BtnSubmitWalkaround(activity,handler);
            btnSubmitWalkaround.start();
        } else if (view.equals(ResourceManager.getBtnPrevious())) {
            updatePreviousValue(currentIndex);
        } else if (view.equals(ResourceManager.getBtnGoBack())) {
            // Saves the notes into the shown item before returning to the list, as moving between
            // items does.
            WalkaroundChecklistItems item = ResourceManager.getChecklist().get(currentIndex);
            item.setItemNote(ResourceManager.getItem_edit_notes().getText().toString());
            ResourceManager.getDb().sqlite().updateChecklistItem(item);
            ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
            ResourceManager.getRlCustomChecks().setVisibility(View.VISIBLE);
        } else if (view.equals(ResourceManager.getLlChecklist())) {
            ResourceManager.getNavigationView().setCheckedItem(R.id.nav_checklist);
            // Sets the checklist entry as checked, then passes the menu's item at position 1 to
            // onNavigationItemSelected, which acts on that item's id.
            onNavigationItemSelected(ResourceManager.getNavigationView().getMenu().getItem(1));
        } else if (view.equals(ResourceManager.getLlLocation())) {
            getLocation();
        } else if (view.equals(ResourceManager.getBtnCloseKB())) {
            // Hides the keyboard using the focused view's window token, or a new unattached View
            // when nothing has focus, then drops focus from the notes field.
            InputMethodManager imm = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = getCurrentFocus();
            if (null == v)
                v = new View(this);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            ResourceManager.getItem_edit_notes().clearFocus();
        } else if (view.equals(ResourceManager.getBtnItemPhoto())) {
            // Marks the next camera result as belonging to the current checklist item instead of
            // the general photo file; storing that photo resets it.
            itemPhoto = true;
            // Reuses the general photo branch above, which starts the camera.
            ResourceManager.getLlPhotos().performClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored, leaving itemPhoto and photoId unchanged.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            try {

                try {
                    // Reads the full image the camera wrote to fileUri.
                    Bitmap photo = MediaStore.Images.Media.getBitmap(getContentResolver(), fileUri);
                    Bitmap.createScaledBitmap(photo, 100, 100, false);

                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    // The JPEG at quality 40 in bytes is what the general photo branch writes to
                    // disk; the item photo branch converts the full Bitmap instead.
                    photo.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

                    // An item photo is stored on the current checklist item in the database and
                    // clears the flag; photoId is not increased, so the next general photo uses
                    // the same file name.
                    if (itemPhoto) {
                        ResourceManager.getChecklist().get(currentIndex).setItemImage(JobDetail.getBitmapAsByteArray(photo));
                        ResourceManager.getDb().sqlite().updateChecklistItem(ResourceManager.getChecklist().get(currentIndex));
                        itemPhoto = false;
                    } else {
                        // The vehicle photo's file, set when the camera was started.
                        mediaFile.delete();
                        mediaFile.createNewFile();
                        FileOutputStream fo = new FileOutputStream(mediaFile);

                        fo.write(bytes.toByteArray());
                        fo.close();
                        photoId++;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Shows the count of general photos, which item photos do not change.
                ResourceManager.getTvPhotosTaken().setText(String.valueOf(photoId));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Turns on GPS updates into the shared listener, reads the last known network fix, looks up
     * one address for it with Geocoder, and stores the coordinates, the "Long : Lat :" text and
     * the address on the walkaround. Any exception along the way, such as no stored fix or no
     * address found, is caught and printed, and the walkaround's location fields are left as they
     * were.
     */
    private void getLocation() {
        try {
            LocationManager mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

            // A disabled GPS only shows InitLayout's alert; the method carries on and still uses
            // the network provider's last fix.
            if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                InitLayout.buildAlertMessageNoGps(activity);
            }

            // Zero minimum time and distance ask for every GPS update the provider sends.
            mLocationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER, 0L, 0f, ResourceManager.mLocationListener);

            Location loc = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            double longitude = loc.getLongitude();
            double latitude = loc.getLatitude();

            Geocoder gcd = new Geocoder(this, Locale.getDefault());
            // Asks for at most one result and uses its first address line; an empty result list
            // throws at get(0).
            String address = gcd.getFromLocation(latitude, longitude, 1).get(0).getAddressLine(0);

            String msg = "Long :" + longitude + " Lat :" + latitude;
            System.out.println(msg);

            //update walkaround with acquired coordinates
            ResourceManager.getTvLocation().setText(address);
            ResourceManager.getWalkaround().setLongitude(String.valueOf(longitude));
            ResourceManager.getWalkaround().setLatitude(String.valueOf(latitude));
            ResourceManager.getWalkaround().setLocation(msg);
            ResourceManager.getWalkaround().setAddress(address);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps back one level instead of leaving: the item panel returns to the list and the
     * declaration returns to home. super is not called, so the back key never closes this
     * activity.
     */
    @Override
    public void onBackPressed() {

        if (ResourceManager.getRlChecklistOptions().getVisibility() == View.VISIBLE) {
            ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
            ResourceManager.getRlCustomChecks().setVisibility(View.VISIBLE);
        }
        // Checked separately from the panel above, so both steps can happen on the same press.
        if (ResourceManager.getRlDecleration().getVisibility() == View.VISIBLE)
        {
            ResourceManager.getRlDecleration().setVisibility(View.GONE);
            ResourceManager.getRlHome().setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            // Handle navigation view item clicks here.
            int id = item.getItemId();

            //Set Layouts to not Visible
            ResourceManager.getRlHome().setVisibility(View.GONE);
            ResourceManager.getRlChecklistOptions().setVisibility(View.GONE);
            ResourceManager.getRlCustomChecks().setVisibility(View.GONE);
            ResourceManager.getRlDecleration().setVisibility(View.GONE);


            if (id == R.id.nav_home) {
                ResourceManager.getRlHome().setVisibility(View.VISIBLE);
            } else if (id == R.id.nav_checklist) {
                // The rows are built again from the local checklist, which BtnGetSupp(11) fills
                // only after onCreate has shown it (empty on a first start).
                ResourceManager.setChecklist(ResourceManager.getDb().sqlite().getAllChecklistItems());
                buildChecklist();
                ResourceManager.getRlCustomChecks().setVisibility(View.VISIBLE);
            } else if (id == R.id.nav_photo) {
                // photos: no view to show
            } else if (id == R.id.nav_options) {
                Intent i = new Intent(activity, Options.class);
                startActivity(i);
                // Ends this screen once Options has been started.
                finish();
            } else if (id == R.id.nav_abandon) {
                // Clears the local walkaround and all checklist items, then starts BtnGetSupp with
                // request code 4 on its own thread.
                ResourceManager.getDb().sqlite().deleteAllWalkAround();
                ResourceManager.getDb().sqlite().deleteAllChecklistItems();
                BtnGetSupp btnGetSupp = new BtnGetSupp(activity, handler, 4);
                btnGetSupp.start();
            }

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returns true for every choice, including failures caught above.
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.sDriver) {
            String driverName = ResourceManager.getSpDriver().getSelectedItem().toString();
            // Strips map-style text from the spinner item's string, so "{NAME=V1}" becomes "V1";
            // the result is the walkaround's driver name.
            driverName = driverName.replace("{NAME", "").replace("}", "").replace("=", "");
            ResourceManager.getWalkaround().setDriver_name(driverName);
        } else if (parent.getId() == R.id.sVehicle) {
            String vehicleNo = ResourceManager.getSpVehicle().getSelectedItem().toString();
            // Uses the same stripping as the driver spinner; the result is the walkaround's
            // vehicle number.
            vehicleNo = vehicleNo.replace("{NAME", "").replace("}", "").replace("=", "");
            ResourceManager.getWalkaround().setVehicle_no(vehicleNo);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        return false;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    /**
     * Signature pad. Finished strokes are drawn onto an off-screen bitmap the size of the view,
     * and the stroke in progress is drawn over it on each onDraw. It uses the activity's mPaint
     * and sets the activity's hasSignature flag.
     */
    public class MyView extends View {

        /**
         * Minimum movement in pixels along either axis before a new path segment is added.
         */
        private static final float TOUCH_TOLERANCE = 4;
        public Bitmap mBitmap;
        private Path mPath = new Path();
        private Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        private Canvas mCanvas;
        private float mX, mY;

        public MyView(Context c) {
            super(c);
            // The drawing cache is what saveOutput compresses, so it must be enabled.
            this.setDrawingCacheEnabled(true);

        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The bitmap is recreated at each size change, so strokes made before a resize are
            // lost.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // White background first, then finished strokes, then the stroke in progress, so the
            // saved image has black ink on white.
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
            canvas.drawPath(mPath, mPaint);
            super.onDraw(canvas);
        }

        private void touch_start(float x, float y) {
            mPath.reset();
            mPath.moveTo(x, y);
            mX = x;
            mY = y;
        }

        /**
         * Ignores moves under 4 pixels on both axes. Otherwise it adds a quadratic curve with the
         * last point as control and the midpoint as end, which smooths the line: from (10,10) to
         * (20,10) the curve ends at (15,10) and the last point becomes (20,10).
         */
        private void touch_move(float x, float y) {
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);

            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        }

        private void touch_up() {
            // Finishes the stroke at the last point kept, commits it to the bitmap and clears the
            // path so it is not drawn twice.
            mPath.lineTo(mX, mY);
            mCanvas.drawPath(mPath, mPaint);
            mPath.reset();
        }

        /**
         * Writes the drawing cache as a quality-100 JPEG to "output.jpg" in the cache directory;
         * the declaration submit reads that file straight after this call, and a write failure is
         * only printed.
         */
        public void saveOutput(){
            File output = new File(getCacheDir(),"output.jpg");
            try (FileOutputStream out = new FileOutputStream(output)) {
                this.getDrawingCache().compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Reports each touch as a click for accessibility, as Android expects from views that
            // handle touches.
            performClick();
            float x = event.getX();
            float y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    touch_move(x, y);
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    touch_up();
                    invalidate();
                    break;
            }
            // Set for every touch event, so a single tap with no movement counts as a signature.
            hasSignature = true;
            // Returning true keeps the move and up events of the gesture coming to this view.
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
