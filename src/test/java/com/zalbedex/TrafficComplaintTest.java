/*
 * Covers the usage report and the complaint screens. Traffic screens take a date range, picked or
 * typed, and open a report list; the same form also appears in two fragments placed into the main
 * screen. The complaint tests fill the type and sub-type spinners through PackagesTest.filled and
 * read rows with InvoiceTest.row. After each submit they check what the server's complaints list
 * holds, including when the server is unreachable, when no type is chosen and when the camera
 * supplies a photo.
 */
package com.zalbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalbedex.activities.CompalintList;
import com.zalbedex.activities.MainActivity;
import com.zalbedex.activities.Traffic;
import com.zalbedex.fragments.Trafficact;
import com.zalbedex.fragments.Trafficafter;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrafficComplaintTest extends AppTest {

    @Test
    public void trafficReportListsTheSessionsInTheRange() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        Traffic traffic = start(Traffic.class, open(main, R.id.button5, Traffic.class));
        traffic.findViewById(R.id.date).performClick();
        // The date field opens a picker dialog when clicked, so wait for that dialog before
        // setting it.
        waitFor("date picker", () -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 10 shows as 11 and the field reads
        // 2026-11-30.
        picker.updateDate(2026, 10, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("from date", () -> text(traffic, R.id.date).equals("2026-11-30"));
        // The end date is typed without a leading zero; two sessions in the range still come back.
        type(traffic, R.id.date1, "2026-12-5");
        traffic.findViewById(R.id.submit123).performClick();

        // The report is started from the intent the submit produced.
        Trafficafter report = start(Trafficafter.class, waitForStart(traffic, Trafficafter.class));
        ListView list = (ListView) report.findViewById(R.id.listview12);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-12-01", InvoiceTest.row(list, 0, R.id.item7));
        assertEquals("1500MB", InvoiceTest.row(list, 0, R.id.item11));
        assertEquals("200MB", InvoiceTest.row(list, 0, R.id.item12));
        // Each row's total is the sum of the two columns before it: 1500MB + 200MB = 1700MB.
        assertEquals("1700MB", InvoiceTest.row(list, 0, R.id.item13));
        assertEquals("2026-12-03", InvoiceTest.row(list, 1, R.id.item7));
    }

    @Test
    public void trafficNeedsDatesAndSaysWhenThereAreNoRecords() {
        logIn("ravi", "ravi123");
        Traffic traffic = start(Traffic.class, new Intent());
        traffic.findViewById(R.id.submit123).performClick();
        // The empty from date is caught first.
        waitForAlert("From  Date Cannot be empty");
        type(traffic, R.id.date, "2026-1-1");
        type(traffic, R.id.date1, "2026-1-31");
        traffic.findViewById(R.id.submit123).performClick();
        // A January range matches no sessions and gives a toast rather than an alert.
        waitForToast("Records Not Found");
    }

    @Test
    public void trafficFormFragmentsReportTheRangeAndAFailedRequest() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        // Both fragment instances are reused in the second loop, so the same objects are added
        // again.
        List<Fragment> forms = List.of(new com.zalbedex.fragments.Traffic(), new Trafficact());
        for (Fragment form : forms) {
            // commitNow puts the form's views in place before typing, which a queued commit would
            // not do.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.container, form).commitNow();
            type(main, R.id.date, "2026-11-30");
            type(main, R.id.date1, "2026-12-5");
            main.findViewById(R.id.submit123).performClick();
            waitForStart(main, Trafficafter.class);
        }
        unreachable();
        for (Fragment form : forms) {
            // Clears the previous toast so each fragment must raise its own.
            ShadowToast.reset();
            main.getSupportFragmentManager().beginTransaction().replace(R.id.container, form).commitNow();
            main.findViewById(R.id.submit123).performClick();
            waitForToast("Technical error.Please try again.");
        }
    }

    @Test
    public void complaintListShowsEachStatus() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        CompalintList complaints = start(CompalintList.class, open(main, R.id.button4, CompalintList.class));
        ListView list = InvoiceTest.filledList(complaints, "Complaint List");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-11-20", InvoiceTest.row(list, 0, R.id.exp));
        // In this list the finalamt field holds the complaint status and bal holds the problem
        // name.
        assertEquals("Closed", InvoiceTest.row(list, 0, R.id.finalamt));
        assertEquals("Cable cut", InvoiceTest.row(list, 0, R.id.bal));
        assertEquals("In progress", InvoiceTest.row(list, 1, R.id.finalamt));
    }

    @Test
    public void filedComplaintIsSavedAndListedAsOpen() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        shadowOf(main).clickMenuItem(R.id.complaints);
        // Picks the second main type, which loads three sub-types; choosing the third of those
        // sends subtype 12 with the complaint.
        PackagesTest.filled(main, R.id.spinner_show, 3).setSelection(1);
        PackagesTest.filled(main, R.id.spinnersub, 3).setSelection(2);
        type(main, R.id.address, "No light on the router");
        main.findViewById(R.id.submit123).performClick();
        waitForToast("Complaint Submited");
        waitForStart(main, MainActivity.class);
        // The server starts with two complaints, so the new one is the third.
        assertEquals(3, server.complaints.size());
        assertEquals("No light on the router", server.complaints.get(2).comment);
        assertEquals("12", server.complaints.get(2).subtype);

        CompalintList complaints = start(CompalintList.class, new Intent());
        ListView list = InvoiceTest.filledList(complaints, "Complaint List");
        // The new entry is listed as Open with the name of the chosen sub-type.
        assertEquals("Open", InvoiceTest.row(list, 2, R.id.finalamt));
        assertEquals("Router down", InvoiceTest.row(list, 2, R.id.bal));
    }

    @Test
    public void complaintFormWithoutTheServerNeitherCrashesNorClaimsSuccess() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        shadowOf(main).clickMenuItem(R.id.complaints);
        PackagesTest.filled(main, R.id.spinner_show, 3).setSelection(1);
        PackagesTest.filled(main, R.id.spinnersub, 3).setSelection(2);
        unreachable();
        main.findViewById(R.id.submit123).performClick();
        // The progress dialog closing marks the end of the failed post; no success toast may
        // follow, and the server count stays at two.
        waitFor("the failed post", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNotEquals("Complaint Submited", ShadowToast.getTextOfLatestToast());
        assertEquals(2, server.complaints.size());

        // the types arrive but the sub-types request fails: submit asks for a main type
        MainActivity typed = AccountTest.myAccount("ravi", "ravi123");
        shadowOf(typed).clickMenuItem(R.id.complaints);
        Spinner types = PackagesTest.filled(typed, R.id.spinner_show, 3);
        unreachable();
        types.setSelection(1);
        waitFor("the failed sub-types", () -> !ShadowDialog.getLatestDialog().isShowing());
        typed.findViewById(R.id.submit123).performClick();
        waitForAlert("Please Select main type");

        // no types arrived: submit asks for one
        ShadowAlertDialog.reset();
        // A new main screen opened while the server is unreachable gets no types at all.
        MainActivity again = start(MainActivity.class, new Intent());
        shadowOf(again).clickMenuItem(R.id.complaints);
        // The fragment's views appear only after the menu click is processed, so wait for the
        // submit button.
        waitFor("complaint form", () -> again.findViewById(R.id.submit123) != null);
        again.findViewById(R.id.submit123).performClick();
        waitForAlert("Please Select main type");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the decoder the device runs, as in the start command
    public void complaintPhotoFromTheCameraIsPreviewed() throws Exception {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        // Robolectric is the device here: it needs a camera app and a Pictures folder
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        // The activity is matched by the capture action together with the default category, which
        // implicit activity starts require.
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(camera, capture);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        shadowOf(main).clickMenuItem(R.id.complaints);
        PackagesTest.filled(main, R.id.spinner_show, 3);

        main.findViewById(R.id.camera).performClick();
        // Peeking leaves the request queued so that receiveResult can answer it; the intent's
        // EXTRA_OUTPUT gives the path the photo must be written to.
        Intent shot = shadowOf(main).peekNextStartedActivityForResult().intent;
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            // Writes a 400x300 JPEG at that path so the screen has a real file to decode.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes with an empty intent, so the preview can only come from the file at the
        // output path.
        shadowOf(main).receiveResult(shot, Activity.RESULT_OK, new Intent());
        ImageView preview = (ImageView) main.findViewById(R.id.Imageprev);
        assertNotNull(((BitmapDrawable) preview.getDrawable()).getBitmap());
    }

    @Test
    public void complaintWithoutATypeAsksForOne() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        shadowOf(main).clickMenuItem(R.id.complaints);
        PackagesTest.filled(main, R.id.spinner_show, 3);
        main.findViewById(R.id.submit123).performClick();
        waitForAlert("Please Select main type");
        // The submit is refused before anything is stored, and the count stays at two.
        assertEquals(2, server.complaints.size());
    }
}
