package app.ui;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ibuger.jizz.R;

@RunWith(RobolectricTestRunner.class)
public class ViewIdsTest {

    /** Layouts are looked up through ViewIds' constants, so the linked ids must keep those values. */
    @Test
    public void linkedIdsKeepTheValuesViewIdsGives() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(ViewIds.td, R.id.td);
        assertEquals("ttCode", res.getResourceEntryName(ViewIds.ttCode));
        assertEquals("codeformatView", res.getResourceEntryName(ViewIds.codeformatView));
    }
}
