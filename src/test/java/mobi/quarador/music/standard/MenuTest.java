package mobi.quarador.music.standard;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import mobi.quarador.music.AppRun;
import mobi.quarador.music.standard.application.SysApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import quarador.android.a032brycevine.R;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class MenuTest extends MenuRun {

    @Test
    public void gridOpensEachTarget() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        started(100);
        MenuActivity menu = menu();
        settle(200);
        GridView grid = menu.findViewById(R.id.menu_grid);
        System.out.println("children " + grid.getChildCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).findViewById(R.id.icon).performClick();
            Intent next = shadowOf(app).getNextStartedActivity();
            System.out.println(i + " -> " + next + " " + SysApplication.trackingCounts);
        }
    }
}
