/*
 * Checks the label search screen. A code entered with Enter in right_edi2 shows the label's id,
 * barcode, size, rom and update status, and the field is cleared for the next entry. An empty
 * entry is refused with a toast and no getPr request.
 */
package com.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.mobile.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A label looked up by its id; an empty id refused. */
public class EslLabelLookupTest extends EslScreenTest {

    @Test
    public void aLabelsStateIsShownFromItsId() {
        login();
        EslSearch_Acty screen = start(EslSearch_Acty.class);
        type(screen, R.id.right_edi2, "120000010169552958");
        enter(screen.findViewById(R.id.right_edi2));
        waitFor(() -> screen.findViewById(R.id.esl_information_layout).getVisibility() == View.VISIBLE);
        // The barcode resolves to label 0A-1B-2C-3E.
        assertEquals("0A-1B-2C-3E", text(screen, R.id.esl_serarch_id));
        assertEquals("120000010169552958", text(screen, R.id.esl_serarch_barcode));
        assertEquals("L", text(screen, R.id.esl_serarch_size));
        assertEquals("3", text(screen, R.id.esl_serarch_rom));
        // The input is emptied after a lookup, so the next code starts in a clear field.
        assertEquals("", text(screen, R.id.right_edi2));
        assertEquals(string(R.string.esl_update_success), text(screen, R.id.esl_serarch_status));
        type(screen, R.id.right_edi2, "120000010169552959");
        enter(screen.findViewById(R.id.right_edi2));
        // The next barcode resolves to 0A-1B-2C-3F, whose status shows esl_update_error.
        waitFor(() -> text(screen, R.id.esl_serarch_id).equals("0A-1B-2C-3F"));
        assertEquals(string(R.string.esl_update_error), text(screen, R.id.esl_serarch_status));
    }

    @Test
    public void anEmptyIdIsRefused() {
        login();
        EslSearch_Acty screen = start(EslSearch_Acty.class);
        // Enter on the empty field must be refused locally.
        enter(screen.findViewById(R.id.right_edi2));
        idle(400);
        assertEquals(string(R.string.please_input_goodsnumber), ShadowToast.getTextOfLatestToast());
        // No getPr request was made for the empty entry.
        assertNull(server.last("getPr"));
    }
}
