/*
 * Exercises the invoice screens: the unpaid and paid lists, the detail and pre-payment screens
 * they open, and the web pages that start a payment. The lists fill after a server reply, so the
 * list helpers wait for the screen's title text before reading rows. Most tests log in through
 * AccountTest.myAccount or logIn, then compare on-screen text and intent extras with the server's
 * fixed invoice data. The last two tests check the error alerts for an unreachable server and for
 * an unknown invoice.
 */
package com.zalbedex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalbedex.activities.MainActivity;
import com.zalbedex.activities.Paidstatus;
import com.zalbedex.activities.Paypree;
import com.zalbedex.activities.Payu;
import com.zalbedex.activities.Unpaidpayu;
import com.zalbedex.activities.Unpaidstatus;
import com.zalbedex.navgations.Serch;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class InvoiceTest extends AppTest {

    /**
     * Same base URL the login test finds in the session; payment page addresses must start with
     * it.
     */
    static final String URL = "http://127.0.0.1:7799/billing/user/androidcontroller/android/";

    /**
     * Returns the list only after the msg title matches, then has the shadow list build its item
     * views so that item clicks work.
     */
    static ListView filledList(android.app.Activity screen, String title) {
        waitFor("list " + title, () -> title.equals(text(screen, R.id.msg)));
        ListView list = (ListView) screen.findViewById(R.id.serchlst);
        shadowOf(list).populateItems();
        return list;
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view and reads one text field, so
     * any position can be read whether or not it is on screen.
     */
    static String row(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list).findViewById(id));
    }

    @Test
    public void unpaidInvoicesOpenPaypreeAndPayOpensTheGateway() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        Serch serch = start(Serch.class, open(main, R.id.button2, Serch.class));
        ListView list = filledList(serch, "Unpaid Invoice List");
        // This account has two unpaid invoices; the first row is 5002 with balance 800.00, the
        // second has balance 1000.00.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("5002", row(list, 0, R.id.invoice));
        assertEquals("800.00", row(list, 0, R.id.bal));
        assertEquals("1000.00", row(list, 1, R.id.bal));

        shadowOf(list).performItemClick(0);
        // The row tap must start the pre-payment screen with the invoice number of the tapped row.
        Intent pay = waitForStart(serch, Paypree.class);
        assertEquals("5002", pay.getStringExtra("invno"));
        Paypree paypree = start(Paypree.class, pay);
        // The detail fields fill only after the invoice reply, so wait for the account field
        // before checking the rest.
        waitFor("invoice", () -> !text(paypree, R.id.acno).isEmpty());
        assertText("800.00", paypree, R.id.amount);
        assertText("ravi", paypree, R.id.user);
        assertText("unpaid", paypree, R.id.status);
        assertText("2026-11-01", paypree, R.id.dateadd);

        // The pay button passes the invoice number as mid, with pgtype 2, to the payment page.
        Intent gateway = open(paypree, R.id.pay, Payu.class);
        assertEquals("2", gateway.getStringExtra("pgtype"));
        assertEquals("5002", gateway.getStringExtra("mid"));
        assertEquals("PayU", gateway.getStringExtra("pgname"));

        // The back button on the list screen returns to the main screen.
        serch.findViewById(R.id.back).performClick();
        waitForStart(serch, MainActivity.class);
    }

    @Test
    public void paymentPageIsBuiltFromTheSessionAndExtras() {
        logIn("ravi", "ravi123");
        // The amount, type, sid, mid and gateway name extras are all copied into the page address.
        Intent intent = new Intent().putExtra("amt", "920.00").putExtra("pgtype", "1").putExtra("sid", "21")
                .putExtra("mid", "2").putExtra("pgname", "Atom");
        Payu payu = start(Payu.class, intent);
        String url = shadowOf((WebView) payu.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(URL + "pg_request?x8o02m92829382a1l07="));
        // The query tail holds the session uid 101 and then the extras' values 2, 21, 920.00, 1
        // and the gateway name, in that order.
        assertTrue(url, url.endsWith("&uid=101&cid=1&f9302910293=2&f9302930293=21&w_9300303=920.00&f9302912293=1&frm0293823=Atom&is093mbl0=1"));
    }

    @Test
    public void unpaidInvoicePaymentPageUsesTheSessionUrl() {
        logIn("ravi", "ravi123");
        Unpaidpayu payu = start(Unpaidpayu.class, new Intent().putExtra("invno", "5003").putExtra("pgname", "PayU"));
        String url = shadowOf((WebView) payu.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(URL + "pg_request?"));
        // Only the session URL prefix and the invoice number are pinned; the rest of this address
        // is left unchecked.
        assertTrue(url, url.contains("&invno=5003&"));
    }

    @Test
    public void paidInvoicesInMainActivityOpenTheirDetail() {
        MainActivity main = AccountTest.myAccount("ravi", "ravi123");
        // The paid list opens inside the main screen from its options menu, not as its own
        // activity.
        shadowOf(main).clickMenuItem(R.id.paid);
        ListView list = filledList(main, "Paid Invoice List");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("5001", row(list, 0, R.id.invoice));

        shadowOf(list).performItemClick(0);
        Intent detail = waitForStart(main, Paidstatus.class);
        assertEquals("5001", detail.getStringExtra("invno"));
        Paidstatus status = start(Paidstatus.class, detail);
        waitFor("paid invoice", () -> !text(status, R.id.acno).isEmpty());
        assertText("Paid Invoice", status, R.id.paid);
        assertText("ravi", status, R.id.user);
        assertText("800.00", status, R.id.finamt);
        assertText("paid", status, R.id.status);
        // The paid status is drawn in the colour #1AB01E as well as labelled.
        assertEquals(Color.parseColor("#1AB01E"), ((TextView) status.findViewById(R.id.status)).getCurrentTextColor());
    }

    @Test
    public void noPaidInvoicesSaysNoDataFound() {
        MainActivity main = AccountTest.myAccount("meena", "meena123");
        shadowOf(main).clickMenuItem(R.id.paid);
        // An account with no paid invoices gets the No Data Found message in the list title.
        waitFor("empty list", () -> "No Data Found...!".equals(text(main, R.id.msg)));
    }

    @Test
    public void unpaidInvoiceDetail() {
        logIn("ravi", "ravi123");
        Unpaidstatus status = start(Unpaidstatus.class, new Intent().putExtra("invno", "5003"));
        waitFor("unpaid invoice", () -> !text(status, R.id.acno).isEmpty());
        // A partly paid invoice reports its remaining balance 1000.00 and its expiry date.
        assertText("5003", status, R.id.acno);
        assertText("partially paid", status, R.id.status);
        assertText("1000.00", status, R.id.curbal);
        assertText("2027-03-01", status, R.id.exp);
    }

    @Test
    public void paidInvoicesFromAnUnreachableServerSayTechnicalError() {
        logIn("ravi", "ravi123");
        // From here every request fails to connect, including the one the main screen sends on
        // start.
        unreachable();
        MainActivity main = start(MainActivity.class, new Intent());
        waitForAlert("Unkown technical error.Please contact admin.");
        // Clears the startup alert so the next wait needs a new alert raised by the menu click.
        ShadowAlertDialog.reset();
        shadowOf(main).clickMenuItem(R.id.paid);
        waitForAlert("Unkown technical error.Please contact admin.");
    }

    @Test
    public void anUnknownInvoiceSaysTechnicalError() {
        logIn("ravi", "ravi123");
        // the error reply holds no invoice: each screen reads the status all the same
        for (Class<? extends android.app.Activity> screen : List.of(Unpaidstatus.class, Paidstatus.class, Paypree.class)) {
            // Reset on each pass so one screen's alert cannot satisfy the next screen's wait.
            ShadowAlertDialog.reset();
            start(screen, new Intent().putExtra("invno", "9999"));
            waitForAlert("Technical error.Please try again.");
        }
    }
}
