/*
 * Tests the form in RaiseConcernActivity: a type chosen from a spinner plus free text, sent to the
 * HotelServer by the submit button. submit sets both fields, taps submit and idles the main
 * looper. The test then checks either the success dialog and the stored concern, or the refusal
 * message. Spinner position 0 is the no-type choice, and a successful submit returns the form to
 * it.
 */
package co.solvario.aichain.hotel.ui.profile;

import static co.solvario.aichain.hotel.TestSupport.showsText;
import static co.solvario.aichain.hotel.TestSupport.signIn;
import static co.solvario.aichain.hotel.TestSupport.startServer;
import static co.solvario.aichain.hotel.TestSupport.stopServer;
import static co.solvario.aichain.hotel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import co.solvario.aichain.hotel.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.HotelServer;

@RunWith(RobolectricTestRunner.class)
public class RaiseConcernActivityTest {
    private HotelServer server;
    private RaiseConcernActivity screen;
    private Spinner type;
    private EditText text;

    @Before
    public void setUp() throws Exception {
        server = startServer();
        signIn();
        screen = Robolectric.buildActivity(RaiseConcernActivity.class).setup().get();
        type = screen.findViewById(R.id.spinner_concern);
        text = screen.findViewById(R.id.edt_concern);
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /**
     * Idling after the click lets any message or dialog posted to the main looper appear before
     * the asserts run.
     */
    private void submit(int typePosition, String message) {
        type.setSelection(typePosition);
        text.setText(message);
        screen.findViewById(R.id.btn_submit).performClick();
        shadowOf(screen.getMainLooper()).idle();
    }

    @Test
    public void eachTypeIsStoredWithItsCodeAndTheSuccessDialogResetsTheForm() {
        String[] codes = {"2", "6", "5", "7"}; // Technical Help, App Feedback, Feature Request, Other
        for (int i = 0; i < codes.length; i++) {
            // Kept so the wait below ends only on a new dialog, not on the one left by the
            // previous pass.
            AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
            // Positions 1 to 4 are stored as codes 2, 6, 5 and 7. The text is trimmed, so " The
            // bill printer stops 0 " is stored without its outer spaces.
            submit(i + 1, " The bill printer stops " + i + " ");
            waitFor("the success dialog", () -> ShadowDialog.getLatestDialog() != before);
            AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Your Feedback Submitted Successfully",
                    ((TextView) done.findViewById(android.R.id.message)).getText().toString());
            assertEquals(codes[i], server.concerns().get(i).type());
            assertEquals("The bill printer stops " + i, server.concerns().get(i).message());

            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(screen.getMainLooper()).idle();
            // Closing the dialog clears the text and resets the spinner to position 0, ready for
            // the next pass.
            assertEquals("", text.getText().toString());
            assertEquals(0, type.getSelectedItemPosition());
        }
    }

    @Test
    public void missingTypeEmptyOrShortTextAreRefusedWithTheirMessages() {
        // Checks run in this order: no type, then blank text, then text too short. The four
        // letters left from " abcd " after trimming are refused.
        submit(0, "The bill printer stops");
        assertTrue(showsText(screen, R.string.select_type_concern));
        submit(1, "   ");
        assertTrue(showsText(screen, R.string.enter_query));
        submit(1, " abcd ");
        assertTrue(showsText(screen, R.string.enter_query_valid));
        // None of the three refused attempts reaches the server.
        assertTrue(server.concerns().isEmpty());
    }
}
