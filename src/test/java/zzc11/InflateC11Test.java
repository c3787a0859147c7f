package zzc11;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import com.dorsario.tjjrj.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import android.app.Activity;

@RunWith(RobolectricTestRunner.class)
public class InflateC11Test {
    @Test
    public void inflate() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        a.setTheme(R.style.AppTheme);
        LayoutInflater inf = LayoutInflater.from(a);
        FrameLayout parent = new FrameLayout(a);
        StringBuilder fails = new StringBuilder();
        for (int id : new int[]{R.layout.fragment_attendance_header, R.layout.fragment_service}) {
            try { inf.inflate(id, parent, false); } catch (Throwable t) { Throwable c = t; while (c.getCause() != null) c = c.getCause(); fails.append(c).append("\n"); for (StackTraceElement e : c.getStackTrace()) { if (e.getClassName().startsWith("com.dorsario")) { fails.append("  ").append(e).append("\n"); } } }
        }
        System.out.println("FAILS:\n" + fails);
    }
}
