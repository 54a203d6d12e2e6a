package com.dramerio.redrawkeyboard;

import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dramerio.redrawkeyboard.app.main.MainActivity;
import com.dramerio.redrawkeyboard.app.setup.SetupActivity;
import com.dramerio.redrawkeyboard.inputmethod.RedrawKeyboardService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @BeforeClass
    public static void server() throws Exception {
        server.StubServer.start();
    }

    @Test
    public void launches() {
        SetupActivity activity = Robolectric.buildActivity(SetupActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.enableKbButton));
    }

    @Test
    public void main() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor(() -> {
            RecyclerView rv = activity.findViewById(R.id.recycler_view);
            return rv != null && rv.getAdapter().getItemCount() > 0;
        });
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        System.out.println("ITEMS " + rv.getAdapter().getItemCount());
    }

    @Test
    public void keyboard() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText field = activity.findViewById(R.id.edit_text);
        RedrawKeyboardService service = Host.showKeyboard(field);
        System.out.println("VISIBLE " + com.android.inputmethod.latin.LatinIME.isVisible() + " demo " + com.android.inputmethod.latin.LatinIME.inDemoMode());
    }
}
