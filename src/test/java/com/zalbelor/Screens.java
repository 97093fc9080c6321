package com.zalbelor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.zalbelor.bluefirecloud.BluefireCloudTools;

import cloudserver.CloudSyncServer;

import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Works the overlays and dialogs of the sign-in and cloud tests.
 */
final class Screens
{
    static final String SIGN_IN = "single_signin_dialog";
    static final String CLOUD = "cloud_enable_dialog";

    /** Starts the screen as Android does and lets the library load. */
    static <T extends Activity> T open(Class<T> type) throws Exception
    {
        T screen = Robolectric.buildActivity(type).setup().get();
        TestBooks.waitForLibrary();
        TestBooks.idle();
        return screen;
    }

    /** Waits for the next screen the given one starts. */
    static Intent next(Activity a) throws Exception
    {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static boolean shown(Activity a, int id)
    {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Runs the main looper, its clock included, until done holds; fails after about 5 s. */
    static void waitFor(BooleanSupplier done) throws Exception
    {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++)
        {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        assertTrue(done.getAsBoolean());
    }

    static Fragment fragment(FragmentActivity a, String tag)
    {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static <T extends View> T first(View root, Class<T> type)
    {
        return views(root, type, new ArrayList<T>()).get(0);
    }

    static <T extends View> List<T> views(View root, Class<T> type, List<T> found)
    {
        if (type.isInstance(root))
        {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
        {
            views(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    /** Taps the overlay's button with that text. */
    static void tap(Fragment overlay, int textRes)
    {
        for (Button b : views(overlay.getView(), Button.class, new ArrayList<Button>()))
        {
            if (b.getText().toString().equals(overlay.getString(textRes)))
            {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + overlay.getString(textRes));
    }

    /** Fills the sign-in form and taps its login button. */
    static void signIn(Fragment form, String user, String password)
    {
        List<EditText> fields = views(form.getView(), EditText.class, new ArrayList<EditText>());
        fields.get(0).setText(user);
        fields.get(1).setText(password);
        tap(form, form.getArguments().getInt("BFR.key_authenticate_text"));
    }

    /** The newest message or text dialog of the screen, or null. */
    static AlertDialog alert(FragmentActivity a)
    {
        DialogFragment f = (DialogFragment) fragment(a, "alert_dialog");
        return f == null ? null : (AlertDialog) f.getDialog();
    }

    static String message(AlertDialog d)
    {
        return shadowOf(d).getMessage().toString();
    }

    /** Starts the cloud sync stand-in on a free port and points the app's server setting at it. */
    static HttpServer startCloud() throws Exception
    {
        HttpServer cloud = CloudSyncServer.start(0);
        BluefireCloudTools.setServer(url(cloud), 3);
        return cloud;
    }

    static String url(HttpServer server)
    {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The status and text of a GET. */
    static String get(String url) throws Exception
    {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        return c.getResponseCode() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
