/*
 * A Robolectric run with native graphics on a 360 by 740 dp xhdpi screen that starts the main
 * activity and waits until the home slider, the upcoming jobs and the feed are filled. It then
 * prints the tab titles, the day and date, each slide and both lists to standard output, and draws
 * the whole window to a PNG. start and waitFor are inherited from NetTest.
 */
package in.pribetra.sarkariresults;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import in.pribetra.sarkariresults.activity.ActivityMain;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (`mvn -B -Pstart test`): the app's main screen against the stand-in server, printed,
 * and drawn to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class Start extends NetTest {
    @Test
    public void mainScreen() throws Exception {
        ActivityMain a = start();
        View home = HomeTest.home(a).getView();
        ViewPager slider = home.findViewById(R.id.home_slider);
        RecyclerView upcoming = home.findViewById(R.id.upcoming_RV);
        RecyclerView feed = home.findViewById(R.id.rr_banner);
        // The feed must hold exactly as many rows as HomeTest.feed() gives, so a partly filled
        // feed keeps the wait going.
        waitFor("the home screen", () -> slider.getAdapter().getCount() > 0 && count(upcoming) > 0
                && count(feed) == HomeTest.feed().size());

        TabLayout tabs = a.findViewById(R.id.tab_layout);
        StringBuilder out = new StringBuilder("Tabs: [home]");
        // The loop starts at 1 because tab 0 carries an icon and no text, printed as [home].
        for (int i = 1; i < tabs.getTabCount(); i++) out.append(" | ").append(tabs.getTabAt(i).getText());
        out.append("\nToday: ").append(((TextView) home.findViewById(R.id.titleDay)).getText())
                .append(", ").append(((TextView) home.findViewById(R.id.titleDate)).getText()).append("\nSlides:");
        PagerAdapter slides = slider.getAdapter();
        for (int i = 0; i < slides.getCount(); i++) {
            // Each slide is built into a throwaway parent just to read its text. The cast requires
            // the slides to be TextViews.
            out.append("\n  ").append(((TextView) slides.instantiateItem(new FrameLayout(a), i)).getText());
        }
        out.append("\nUpcoming jobs:");
        for (String t : texts(upcoming)) out.append("\n  ").append(t);
        out.append("\nFeed:");
        for (String t : texts(feed)) out.append("\n  ").append(t);
        System.out.println(out);

        View decor = a.getWindow().getDecorView();
        // At xhdpi's scale of 2, the qualifiers give a 720 by 1480 pixel screen, and the decor is
        // drawn as laid out.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        Path png = Paths.get("target/start.png");
        // The target directory must already exist, or opening the stream fails. PNG ignores the
        // quality value of 100.
        try (OutputStream file = Files.newOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("Screenshot: " + png.toAbsolutePath());
    }
}
