package com.veltavo.qpg_app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.veltavo.qpg_app.activity.guide.GuidePageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import standin.Backend;

/**
 * The start (README: mvn test -Dtest=StartApp): runs the backend stand-in on 127.0.0.1, launches the
 * launcher (GuidePageActivity) in Robolectric, then goes on as a person would, through the guide's
 * log-in button into the four tabs. Each screen's texts are printed and a PNG of it is written to
 * target/screens/. -Dscreen=<activity class> opens that screen instead, logged in as a new user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start().reset();
        String screen = System.getProperty("screen");
        // An empty property counts as unset.
        if (screen != null && !screen.isEmpty()) {
            // A screen opened directly has a logged-in user, as it would after log-in.
            AppDriver.login(org.robolectric.RuntimeEnvironment.getApplication(), "13800000000");
            // The property needs the full class name; the picture is named after the simple name,
            // the part after the last dot.
            show(Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class)).setup().visible().get(),
                    screen.substring(screen.lastIndexOf('.') + 1));
            return;
        }
        GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().visible().get();
        show(guide, "guide");
        guide.findViewById(R.id.tv_login_main).performClick();
        // The guide's own intent is passed on, so MainActivity gets whatever extras the guide set.
        Intent main = shadowOf(guide).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().visible().get();
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost shadow adds the tab indicators to the TabHost itself; they are moved
        // into the TabWidget so that the pictures show the tab bar where a device shows it.
        while (tabs.getChildCount() > 1) {
            // Index 0 is kept; every child after it is moved as an indicator.
            View indicator = tabs.getChildAt(1);
            tabs.removeView(indicator);
            // Width 0 with weight 1 shares the tab bar equally among the indicators.
            indicator.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, indicator.getLayoutParams().height, 1));
            tabs.getTabWidget().addView(indicator);
        }
        for (int tab = 0; tab < 4; tab++) {
            tabs.setCurrentTab(tab);
            show(activity, "main_tab" + tab);
        }
    }

    /** Lets the screen's requests come back, then prints its texts and writes its picture. */
    private static void show(Activity activity, String name) throws IOException, InterruptedException {
        // Waits for 20 rounds of 50 ms looper time plus 50 ms real sleep, about 1 s, with no
        // condition. A reply slower than that is not shown.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        // Measured again at the current size, so views changed by late replies are laid out before
        // texts are read and the picture is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")" + texts);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // mkdirs returns false if the folder already exists, and that is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Views that are not visible are skipped along with all their children, so only what shows
        // on screen is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
