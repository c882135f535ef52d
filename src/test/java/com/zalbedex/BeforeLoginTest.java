/*
 * Drives the screens reachable before login (sign-in, password reset, new-connection request and
 * its status lookup) against the server held in the inherited server field. Each test builds a
 * fresh login screen and reaches the target screen with open, which returns the launch intent
 * after a button tap. It then runs that screen with start. Outcomes are read from the saved
 * session, from alerts and toasts, from the next screen started and from what the server recorded.
 */
package com.zalbedex;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.zalbedex.activities.ConnectionStatus;
import com.zalbedex.activities.Forgotpass;
import com.zalbedex.activities.LoginActivity;
import com.zalbedex.activities.NewConnection;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BeforeLoginTest extends AppTest {

    /**
     * Runs the login activity through Robolectric's startup lifecycle so its buttons respond
     * before any click.
     */
    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void logInStoresTheSessionAndOpensUpdateLocation() {
        // The session values asserted below come from the login reply, so this checks that each
        // reply field lands under its own preference key.
        logIn("ravi", "ravi123");
        SharedPreferences session = session();
        assertEquals("http://127.0.0.1:7799/billing/user/androidcontroller/android/", session.getString("url", ""));
        assertEquals("101", session.getString("uid", ""));
        assertEquals("ravi", session.getString("username", ""));
        assertEquals("Ravi Kumar", session.getString("usr_username", ""));
        assertEquals("1", session.getString("datatype", ""));
    }

    @Test
    public void wrongPasswordShowsTheError() {
        LoginActivity login = loginScreen();
        type(login, R.id.username, "ravi");
        type(login, R.id.password, "nope");
        login.findViewById(R.id.login).performClick();
        waitForAlert("Incorrect username/password.");
    }

    @Test
    public void forgotPasswordSendsItAndGoesBackToLogin() {
        Forgotpass forgot = start(Forgotpass.class, open(loginScreen(), R.id.forgot, Forgotpass.class));
        forgot.findViewById(R.id.reset).performClick();
        // Submitting with both fields empty stops at the username check.
        waitForToast("Username Can't be Empty");
        type(forgot, R.id.user, "meena");
        type(forgot, R.id.regmbl, "9800000002");
        forgot.findViewById(R.id.reset).performClick();
        waitForToast("Password Send Sucessfully...");
        waitForStart(forgot, LoginActivity.class);
    }

    @Test
    public void forgotPasswordWithAnotherMobileIsRefused() {
        Forgotpass forgot = start(Forgotpass.class, open(loginScreen(), R.id.forgot, Forgotpass.class));
        type(forgot, R.id.user, "meena");
        // Same account as the passing reset, differing only in the mobile number; that difference
        // alone turns the reply into the technical-error alert.
        type(forgot, R.id.regmbl, "9800000001");
        forgot.findViewById(R.id.reset).performClick();
        waitForAlert("Technical error.Please try again.");
    }

    @Test
    public void newConnectionRequestIsThenFoundByItsReferral() {
        NewConnection request = start(NewConnection.class, open(loginScreen(), R.id.newconnection, NewConnection.class));
        // An empty form is refused on the first required field.
        request.findViewById(R.id.submit).performClick();
        waitForAlert("Please enter username.");
        type(request, R.id.unamee, "Asha Menon");
        type(request, R.id.mbno, "9800000099");
        type(request, R.id.email, "asha@example.com");
        type(request, R.id.address, "12 Lake Road");
        type(request, R.id.cname, "REF200");
        request.findViewById(R.id.submit).performClick();
        waitForToast("Your Request Submited");
        waitForStart(request, LoginActivity.class);
        // The typed name is stored under cname, while the field with id cname holds the referral
        // REF200, which the server uses as the map key.
        assertEquals("Asha Menon", server.connectionRequests.get("REF200").get("cname"));

        ConnectionStatus status = start(ConnectionStatus.class, open(loginScreen(), R.id.connectionstatus, ConnectionStatus.class));
        type(status, R.id.refer, "REF200");
        status.findViewById(R.id.submit).performClick();
        // The request just filed is looked up by the same referral and reports Pending.
        waitForAlert("Pending");
    }

    @Test
    public void unknownReferralShowsTheError() {
        // Logging in first puts a code into the session, so the last line can check that the
        // status request carries it as psessid.
        logIn("ravi", "ravi123");
        ConnectionStatus status = start(ConnectionStatus.class, open(loginScreen(), R.id.connectionstatus, ConnectionStatus.class));
        type(status, R.id.refer, "NOPE");
        status.findViewById(R.id.submit).performClick();
        waitForAlert("Branch Not Found.");
        assertEquals(session().getString("code", ""), server.lastRequest.get("connection_stat").get("psessid"));
    }
}
