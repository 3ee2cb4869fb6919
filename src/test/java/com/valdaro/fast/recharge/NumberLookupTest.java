/*
 * Robolectric tests of the lookup buttons on the recharge screen. ask() enters a number, picks an
 * operator by spinner index, clicks a button and returns the AlertDialog that follows; for buttons
 * that first ask for a circle, it picks the circle by its text and returns the dialog that comes
 * after. Offer and plan dialogs list records whose first tap fills the amount field, and the other
 * dialogs show a name, a validity, a one-time password exchange or a refusal as their message
 * text. setUp signs in once per test and the helpers share that activity.
 */
package com.valdaro.fast.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valdaro.fast.recharge.activity.BaseNavigationActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NumberLookupTest {

    @Rule
    public final ExternalResource standIn = AppTestSupport.standIn();
    /**
     * Signed-in activity shared by ask() and tapFirstRecord().
     */
    private BaseNavigationActivity main;

    @Before
    public void setUp() throws Exception {
        main = AppTestSupport.signIn("9000000001", "1234");
    }

    /** Enters number, chooses the operator and clicks button; answers the circle question when given. */
    private AlertDialog ask(String number, int operator, int button, String circle) throws Exception {
        ((EditText) main.findViewById(R.id.login_mobile)).setText(number);
        ((Spinner) main.findViewById(R.id.spinner_recharge_operator)).setSelection(operator);
        // Lets the spinner's selection listener run before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // nextDialog runs the click and hands back the dialog that it opens.
        AlertDialog dialog = (AlertDialog) AppTestSupport.nextDialog(() -> AppTestSupport.click(main.findViewById(button)));
        // Without a circle, the first dialog is already the answer.
        if (circle == null)
            return dialog;
        ListView circles = dialog.getListView();
        int index = 0;
        // There is no bound on the search, so the circle must be one of the listed items.
        while (!circles.getAdapter().getItem(index).equals(circle))
            index++;
        // Lambdas need an effectively final copy of the index.
        final int chosen = index;
        // Clicking the circle answers the question, and the dialog opened next holds the result.
        return (AlertDialog) AppTestSupport.nextDialog(() -> circles.performItemClick(null, chosen, chosen));
    }

    private static String message(AlertDialog dialog) {
        // android.R.id.message is the text view of an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Checks that the first record reads "Rs. <amount>" then a newline and the description, taps
     * it, and returns what the tap put in the amount field.
     */
    private String tapFirstRecord(AlertDialog dialog, String expected) {
        ListView records = dialog.getListView();
        assertEquals(expected, records.getAdapter().getItem(0));
        records.performItemClick(null, 0, 0);
        return ((EditText) main.findViewById(R.id.amount)).getText().toString();
    }

    @Test
    public void rOfferFillsTheAmountAndTheRechargeGoesThrough() throws Exception {
        // Operator index 0 gives two offer records for this number.
        AlertDialog offers = ask("9876543210", 0, R.id.rechbtprepaidroffer, null);
        assertEquals(2, offers.getListView().getAdapter().getCount());
        assertEquals("49", tapFirstRecord(offers, "Rs. 49\n1GB data for 28 days on your number"));
        // The recharge goes through with 49, so the amount filled from the offer is what gets
        // charged.
        assertTrue(AppTestSupport.answerTo(main.findViewById(R.id.rechargebutton)).startsWith("Success: Rs.49.00 recharge of Airtel 9876543210"));
    }

    @Test
    public void plansForTheChosenCircleFillTheAmount() throws Exception {
        AlertDialog plans = ask("9876543210", 0, R.id.rechbtprepaidplan, "Gujarat");
        assertEquals("299", tapFirstRecord(plans, "Rs. 299\nUnlimited calls, 1.5GB/day, 28 days"));
    }

    @Test
    public void jioNameShowsTheSubscriber() throws Exception {
        // Index 3 is the operator whose buttons include the name check.
        assertEquals("Name: Priya Nair", message(ask("9812345678", 3, R.id.rechbtjioname, null)));
    }

    @Test
    public void jioOtpRefusesAWrongOneAndAcceptsTheIssuedOne() throws Exception {
        // The issued one-time password is read from what is printed to System.out, so the output
        // is captured and restored in finally even when an assertion fails.
        PrintStream console = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // Autoflush makes every printed line reach the buffer at once.
        System.setOut(new PrintStream(sms, true));
        try {
            // Each call of ask() requests a new password before submitting, first a wrong one and
            // then the right one.
            assertEquals("Wrong OTP", submitOtp(ask("9812345678", 3, R.id.rechbtjiootp, null), false, sms));
            assertEquals("OTP verified. Name: Priya Nair", submitOtp(ask("9812345678", 3, R.id.rechbtjiootp, null), true, sms));
        } finally {
            System.setOut(console);
        }
    }

    private String submitOtp(AlertDialog prompt, boolean right, ByteArrayOutputStream sms) throws Exception {
        assertEquals("OTP sent to 9812345678", message(prompt));
        // Scans all captured output and keeps the last match, so the second round uses the newest
        // password, not the one issued first.
        Matcher otp = Pattern.compile("OTP for 9812345678: (\\d{6})").matcher(sms.toString());
        String issued = null;
        while (otp.find())
            issued = otp.group(1);
        // The wrong value is the issued one plus one, wrapped to six digits: "123456" becomes
        // "123457" and "999999" becomes "000000", so it always differs.
        String entered = right ? issued : String.format("%06d", (Integer.parseInt(issued) + 1) % 1000000);
        ((EditText) ((ViewGroup) prompt.findViewById(R.id.custom)).getChildAt(0)).setText(entered);
        // The positive button submits the password, and the answer appears as the message of the
        // next dialog.
        return message((AlertDialog) AppTestSupport.nextDialog(() -> prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
    }

    @Test
    public void bsnlValidityForTheChosenCircle() throws Exception {
        // Operator index 1, with the circle answered before the validity is shown.
        assertEquals("Validity: 2027-03-31", message(ask("9447012345", 1, R.id.rechbtnvalidity, "Kerala")));
    }

    @Test
    public void bsnlOffersFillTheAmount() throws Exception {
        // The offers for operator index 1 also depend on the chosen circle.
        AlertDialog offers = ask("9447012345", 1, R.id.rechbtbsnlprepaid, "Kerala");
        assertEquals("107", tapFirstRecord(offers, "Rs. 107\nTalk value 107, 3GB data, 35 days"));
    }

    @Test
    public void shortNumbersAreStoppedAndTheServiceRefusalsShow() throws Exception {
        ((EditText) main.findViewById(R.id.login_mobile)).setText("981234");
        // Clears earlier dialogs so that the later null check sees only what this click opens.
        ShadowDialog.reset();
        AppTestSupport.click(main.findViewById(R.id.rechbtjioname));
        assertNotNull(((TextInputLayout) main.findViewById(R.id.input_email)).getError());
        // As in the recharge test, waiting and idling shows that no dialog follows the refused
        // input.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        // Refusals arrive as dialog messages: an unknown number, a number of the wrong operator,
        // and a number outside the chosen circle.
        assertEquals("Number 9000012345 not found", message(ask("9000012345", 0, R.id.rechbtprepaidroffer, null)));
        assertEquals("9876543210 is not a Jio number", message(ask("9876543210", 3, R.id.rechbtjioname, null)));
        assertEquals("9447012345 is not in circle Gujarat", message(ask("9447012345", 1, R.id.rechbtnvalidity, "Gujarat")));
    }
}
