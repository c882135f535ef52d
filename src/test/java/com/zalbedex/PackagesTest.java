/*
 * Covers the paid-for choices: renewing a plan, picking a sub-package, buying a top-up and adding
 * wallet money, each ending in the intent that opens the payment page. The spinners on these
 * screens fill from server replies. filled waits until a spinner holds the expected number of
 * entries and the latest dialog is hidden, and only then do the tests select anything. Later tests
 * turn the replies into errors, by dropping the account from the server or by making it
 * unreachable, then check the alerts and that pay still demands a choice.
 */
package com.zalbedex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Spinner;

import com.zalbedex.activities.MainActivity;
import com.zalbedex.activities.Payu;
import com.zalbedex.activities.RenewOnline;
import com.zalbedex.activities.SelectPackages;
import com.zalbedex.activities.Topup;
import com.zalbedex.activities.Walletmoney;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class PackagesTest extends AppTest {

    /** The spinner once it holds its entries and no request is running (its progress dialog is gone). */
    static Spinner filled(android.app.Activity screen, int id, int count) {
        // Looks the spinner up again on each poll, since it may still be null when the wait
        // begins.
        BooleanSupplier ready = () -> {
            Spinner spinner = (Spinner) screen.findViewById(id);
            // A matching count is not enough on its own: a progress dialog that is still showing
            // means a request is still running.
            return spinner != null && spinner.getAdapter() != null && spinner.getAdapter().getCount() == count
                    && !ShadowDialog.getLatestDialog().isShowing();
        };
        waitFor("spinner entries", ready);
        // Robolectric reports a selection once when it is made and again on the next layout pass
        waitFor("spinner entries", ready);
        return (Spinner) screen.findViewById(id);
    }

    @Test
    public void renewShowsRatesAndAmountsThenPays() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        RenewOnline renew = start(RenewOnline.class, open(main, R.id.button, RenewOnline.class));
        // Choosing the third main type loads three plans into the second spinner.
        filled(renew, R.id.spinner2, 3).setSelection(2);
        filled(renew, R.id.spinner, 3);
        assertText("Home 50", renew, R.id.pname1);
        assertText("50 Mbps", renew, R.id.down1);
        assertText("300 GB", renew, R.id.fup1);
        ((Spinner) renew.findViewById(R.id.spinner)).setSelection(2);
        // With the third plan the total is 4500.00 + 630.00 + 22.50 + 22.50 = 5175.00, the base
        // amount plus the three tax fields checked below.
        waitFor("amount", () -> text(renew, R.id.toatal).equals("5175.00"));
        assertText("4500.00", renew, R.id.pamount);
        assertText("630.00", renew, R.id.servtax);
        assertText("22.50", renew, R.id.swatchtax);
        assertText("22.50", renew, R.id.krishtax);

        // The payment intent carries the base amount 4500.00, not the 5175.00 total.
        Intent pay = open(renew, R.id.pay, Payu.class);
        assertEquals("1", pay.getStringExtra("pgtype"));
        assertEquals("2", pay.getStringExtra("mid"));
        assertEquals("22", pay.getStringExtra("sid"));
        assertEquals("4500.00", pay.getStringExtra("amt"));
        assertEquals("PayU", pay.getStringExtra("pgname"));
    }

    @Test
    public void renewWithoutAPackageAsksForOne() {
        logIn("ravi", "ravi123");
        RenewOnline renew = start(RenewOnline.class, new Intent());
        filled(renew, R.id.spinner2, 3);
        renew.findViewById(R.id.pay).performClick();
        // Pay is refused while no main type has been picked, even though the spinner has its
        // entries.
        waitForAlert("Please Select main type");
    }

    @Test
    public void selectPackagesSendsTheChosenSubPackageId() {
        logIn("ravi", "ravi123");
        SelectPackages select = start(SelectPackages.class,
                new Intent().putExtra("packagename", "Basic 20").putExtra("packageid", "1"));
        assertText("Basic 20", select, R.id.pack);
        Spinner spinner = filled(select, R.id.spinner, 3);
        assertEquals("3 months", spinner.getAdapter().getItem(2));
        spinner.setSelection(2);
        // The amount request is sent only after the selection, so wait until the server has
        // recorded it.
        waitFor("package_amount request", () -> server.lastRequest.containsKey("package_amount"));
        // The third entry sends sid 12, while uid 101 comes from the session.
        assertEquals("12", server.lastRequest.get("package_amount").get("sid"));
        assertEquals("1", server.lastRequest.get("package_amount").get("pid"));
        assertEquals("101", server.lastRequest.get("package_amount").get("uid"));
    }

    @Test
    public void topUpShowsTheAmountWithTaxesThenPays() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        Topup topup = start(Topup.class, open(main, R.id.button6, Topup.class));
        filled(topup, R.id.spinner2, 3).setSelection(2);
        // The total 253.00 is 2.20 above 220.00 + 30.80, so it holds more than the two values
        // asserted here.
        waitFor("amount", () -> text(topup, R.id.total).equals("253.00"));
        assertText("220.00", topup, R.id.pamount);
        assertText("30.80", topup, R.id.srv);

        Intent pay = open(topup, R.id.pay, Payu.class);
        // The top-up pays with pgtype 3 and the base amount 220.00, again without the taxes.
        assertEquals("3", pay.getStringExtra("pgtype"));
        assertEquals("32", pay.getStringExtra("mid"));
        assertEquals("220.00", pay.getStringExtra("amt"));
    }

    @Test
    public void topUpWithoutAChoiceAsksForOne() {
        logIn("ravi", "ravi123");
        Topup topup = start(Topup.class, new Intent());
        filled(topup, R.id.spinner2, 3);
        topup.findViewById(R.id.pay).performClick();
        waitForAlert("Please Select TopUp");
    }

    @Test
    public void anExpiredSessionStopsTheAmountWithAnAlert() {
        logIn("ravi", "ravi123");
        Topup topup = start(Topup.class, new Intent());
        // Both screens fill their spinners while the account still exists, so only the later
        // amount requests meet the error reply.
        Spinner topups = filled(topup, R.id.spinner2, 3);
        RenewOnline renew = start(RenewOnline.class, new Intent());
        filled(renew, R.id.spinner2, 3).setSelection(2);
        Spinner plans = filled(renew, R.id.spinner, 3);
        // the server no longer knows the account: its error replies hold no amounts
        server.users.remove("ravi");

        // Each selection sends an amount request; the error reply makes the screen show the
        // session alert instead of amounts.
        topups.setSelection(2);
        waitForAlert("Session expired please login again.");
        // Clears the first alert so the second wait needs the renew screen's own.
        ShadowAlertDialog.reset();
        plans.setSelection(2);
        waitForAlert("Session expired please login again.");
    }

    @Test
    public void anUnreachableServerIsReportedAndPayStillAsksForAChoice() {
        logIn("ravi", "ravi123");
        // Every request now fails to connect, so the startup requests of both screens end in the
        // technical alert.
        unreachable();
        RenewOnline renew = start(RenewOnline.class, new Intent());
        waitForAlert("Unkown technical error.Please contact admin.");
        // With nothing loaded, pay still runs its selection check.
        renew.findViewById(R.id.pay).performClick();
        waitForAlert("Please Select main type");

        Topup topup = start(Topup.class, new Intent());
        waitForAlert("Unkown technical error.Please contact admin.");
        topup.findViewById(R.id.pay).performClick();
        waitForAlert("Please Select TopUp");
    }

    @Test
    public void walletOpensThePaymentWithTheAmount() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        Walletmoney wallet = start(Walletmoney.class, open(main, R.id.wallet, Walletmoney.class));
        type(wallet, R.id.amt, "500");
        Intent pay = open(wallet, R.id.add, Payu.class);
        assertEquals("4", pay.getStringExtra("pgtype"));
        // The typed text goes through unchanged as amt, with no decimal formatting, under pgtype
        // 4.
        assertEquals("500", pay.getStringExtra("amt"));
        assertEquals("PayU", pay.getStringExtra("pgname"));
    }
}
