/*
 * Drives the plan grid through PlanGridTest's seed and openGrid helpers and watches Robolectric's
 * record of shown dialogs. The rate dialog is absent at the four-day mark, appears once more days
 * are seeded, and never appears again after either of its buttons is tapped. Both buttons start an
 * outside activity and set rta_opt_out in the RateThisApp preferences, and that flag is what keeps
 * a later openGrid from showing a second dialog.
 */
package com.zalvedor.buttocksworkoutforwomen.plan;

import static com.zalvedor.buttocksworkoutforwomen.plan.PlanGridTest.openGrid;
import static com.zalvedor.buttocksworkoutforwomen.plan.PlanGridTest.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zalvedor.buttocksworkoutforwomen.R;
import com.zalvedor.buttocksworkoutforwomen.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rate dialog the grid shows after more than four finished days (job 15), and its opt-out. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    /**
     * The preferences file the dialog writes its opt-out to, opened with mode 0 (private) on the
     * test Application.
     */
    static SharedPreferences ratePrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("RateThisApp", 0);
    }

    @Test
    public void rateUsOpensStoreAndOptsOut() {
        seed(100f, 1, 2, 3);
        openGrid(); // 3 days + their rest day: 4, not more than four
        // ShadowDialog counts every dialog shown so far in this test, so zero here means the first
        // grid showed none.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        seed(100f, 5);
        MainActivity grid = openGrid();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rateus).performClick();
        Intent store = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link uses the market scheme with this app's own package as the id.
        assertEquals("market://details?id=com.zalvedor.buttocksworkoutforwomen", store.getDataString());
        assertTrue(ratePrefs().getBoolean("rta_opt_out", false));

        openGrid();
        // Still one: the dialog counted is the one shown before the opt-out, and reopening the
        // grid added none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void feedbackMailAlsoOptsOut() {
        seed(100f, 1, 2, 3, 5, 6);
        MainActivity grid = openGrid();
        ShadowDialog.getLatestDialog().findViewById(R.id.suggestion).performClick();
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(ratePrefs().getBoolean("rta_opt_out", false));
    }
}
