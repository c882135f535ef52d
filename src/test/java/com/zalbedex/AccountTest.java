/*
 * Robolectric tests that drive the account screens against the test server the way a user does:
 * log in through LoginActivity, open screens by taps or menu clicks, and idle the main looper
 * until each AsyncTask's reply is shown. They check the fields filled from the seeded users, the
 * session-expired alert on each screen, the location upload and the password change. Server state
 * is read directly through server.users and server.lastQuery.
 */
package com.zalbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.zalbedex.activities.Changepass;
import com.zalbedex.activities.Contactinfo;
import com.zalbedex.activities.LoginActivity;
import com.zalbedex.activities.MainActivity;
import com.zalbedex.activities.Radiusinfo;
import com.zalbedex.activities.UpdateLocation;
import com.zalbedex.navgations.Userinfo;
import com.zalbedex.navgations.Userinfos;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * AppTest resets the server before each test, so every test starts from the seeded users whatever
 * ran before it.
 */
public class AccountTest extends AppTest {

    /**
     * Logs in, then builds MainActivity fresh on the stored session; the wait ends once
     * Myaccount's reply has filled the account number. The UpdateLocation intent that login sends
     * is not started here.
     */
    static MainActivity myAccount(String user, String pass) {
        logIn(user, pass);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("My account", () -> !text(main, R.id.acno).isEmpty());
        return main;
    }

    @Test
    public void updateLocationSendsTheDeviceFixAndOpensMyAccount() {
        // Started from the intent LoginActivity sent, as the real navigation would.
        UpdateLocation screen = start(UpdateLocation.class, logIn("ravi", "ravi123"));
        // With no coordinates on the screen yet, the update tap is answered by an alert.
        screen.findViewById(R.id.unow).performClick();
        waitForAlert("Please press Icon For Latitude & Longitude");

        // Grants the permission, enables GPS and caches a fix of 12.95, 77.6 before the locate
        // tap, so a last-known-location lookup on the GPS provider returns it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) screen.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.95);
        fix.setLongitude(77.6);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        screen.findViewById(R.id.navloc).performClick();
        assertText("12.95", screen, R.id.lat);
        assertText("77.6", screen, R.id.lon);

        screen.findViewById(R.id.unow).performClick();
        waitForToast("Location Updated Sucessfully...");
        waitForStart(screen, MainActivity.class);
        // The server holds the same strings the screen showed, so the coordinates travel as text.
        assertEquals("12.95", server.users.get("ravi").lat);
        assertEquals("77.6", server.users.get("ravi").lon);
    }

    @Test
    public void myAccountShowsTopUpAndDataBalanceForDatatype1() {
        MainActivity main = myAccount("ravi", "ravi123");
        assertText("Ravi Kumar", main, R.id.name);
        assertText("Ravi", main, R.id.first);
        assertText("101", main, R.id.acno);
        assertText("Active", main, R.id.stat);
        assertText("9800000001", main, R.id.phno);
        assertText("250.00 /-", main, R.id.wallet);
        assertText("42.5 GB", main, R.id.dat);
        assertVisible(true, main.findViewById(R.id.button6));
        assertVisible(true, main.findViewById(R.id.dat));
    }

    @Test
    public void myAccountHidesTopUpForDatatype0() {
        MainActivity main = myAccount("meena", "meena123");
        assertText("Inactive", main, R.id.stat);
        // The datatype 0 user gets neither the top-up button nor the data balance.
        assertVisible(false, main.findViewById(R.id.button6));
        assertVisible(false, main.findViewById(R.id.dat));
    }

    @Test
    public void withoutASessionEachAccountScreenSaysSessionExpired() {
        // Robolectric clears preferences between tests, so building LoginActivity leaves a session
        // holding only the url, and the server answers each screen with a session error.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // the error reply holds no user_list: each screen reads the status all the same
        for (Class<? extends Activity> screen : List.of(Contactinfo.class, Radiusinfo.class, Userinfos.class)) {
            // Reset so the wait matches the dialog from the screen just built, not one left over
            // from the previous screen.
            ShadowAlertDialog.reset();
            Robolectric.buildActivity(screen).setup();
            waitForAlert("Session expired please login again.");
        }
        ShadowAlertDialog.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAlert("Session expired please login again.");
        // the fragment form of user info, where MainActivity shows its screens
        ShadowAlertDialog.reset();
        // commitNow attaches the fragment synchronously, so its request starts before the wait
        // begins.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.container, new Userinfo()).commitNow();
        waitForAlert("Session expired please login again.");
    }

    @Test
    public void contactInfoFromTheMenu() {
        MainActivity main = myAccount("ravi", "ravi123");
        // The click goes through onOptionsItemSelected; the started intent is then taken from the
        // shadow and built by hand.
        shadowOf(main).clickMenuItem(R.id.contactinfo);
        Contactinfo info = start(Contactinfo.class, waitForStart(main, Contactinfo.class));
        waitFor("contact info", () -> !text(info, R.id.regm).isEmpty());
        assertText("9800000001", info, R.id.regm);
        assertText("98100101", info, R.id.altno);
        assertText("ravi@example.com", info, R.id.regem);
        assertText("ravi.home@example.com", info, R.id.altem);
    }

    @Test
    public void userInfoFromMyAccount() {
        MainActivity main = myAccount("ravi", "ravi123");
        Userinfos info = start(Userinfos.class, open(main, R.id.button1, Userinfos.class));
        waitFor("user info", () -> !text(info, R.id.usr).isEmpty());
        assertText("ravi", info, R.id.usr);
        assertText("101", info, R.id.accno);
        assertText("Ravi Kumar", info, R.id.cname);
        assertText("Active", info, R.id.stat);
        assertText("Home 50", info, R.id.pack);
        assertText("1 month", info, R.id.spack);
        assertText("2027-01-15", info, R.id.exp);
    }

    @Test
    public void radiusInfoFromTheMenu() {
        MainActivity main = myAccount("ravi", "ravi123");
        shadowOf(main).clickMenuItem(R.id.radiusinfo);
        Radiusinfo info = start(Radiusinfo.class, waitForStart(main, Radiusinfo.class));
        waitFor("radius info", () -> !text(info, R.id.ipadr).isEmpty());
        assertText("100.64.0.1", info, R.id.ipadr);
        assertText("PPPoE", info, R.id.proto);
        assertText("2026-12-16 22:10", info, R.id.logl);
    }

    @Test
    public void changedPasswordLogsIn() {
        MainActivity main = myAccount("meena", "meena123");
        Changepass change = start(Changepass.class, open(main, R.id.edit, Changepass.class));
        // The first attempt uses two different values, so the screen rejects it with a toast.
        type(change, R.id.user, "new-pass");
        type(change, R.id.regmbl, "other");
        change.findViewById(R.id.reset).performClick();
        waitForToast("Password doesnot match...");

        type(change, R.id.regmbl, "new-pass");
        change.findViewById(R.id.reset).performClick();
        waitForToast("Password Changed Sucessfully...");
        waitForStart(change, MainActivity.class);
        assertEquals("new-pass", server.users.get("meena").pass);
        // sent in the form body: the URL, which servers and proxies log, holds no password
        assertFalse(server.lastQuery.get("change_pass").contains("new-pass"));
        // logIn asserts that UpdateLocation opens, so this fails if the server rejects the new
        // password.
        logIn("meena", "new-pass");
    }
}
