package in.pribetra.sarkariresults;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import in.pribetra.sarkariresults.activity.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void startsWithToolbarTabsAndDrawer() {
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(7, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertEquals("Latest Result", tabs.getTabAt(1).getText().toString());
        assertEquals("Version 1.0.0", ((TextView) activity.findViewById(R.id.build_version)).getText().toString());
        assertEquals("Home", activity.getSupportActionBar().getTitle().toString());
    }
}
