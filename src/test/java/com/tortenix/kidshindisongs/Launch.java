/*
 * Keeps its own back stack of activity controllers, and beside it the intent of each start that
 * asked for a result. After every step, settle idles the main looper. It then builds the activity
 * the top one started, or reports an outside link, or tears down a finishing top and passes its
 * result to the activity below, or waits a little. An empty stack means the app has closed itself.
 */
package com.tortenix.kidshindisongs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import feedhost.FeedHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;

/**
 * The app's start (mvn -q test -Dtest=Launch), doing the host's part under Robolectric: it serves
 * stubs/feed as the feed host, starts MainActivity from the launcher's intent and each activity
 * that the app asks for, hands results back, taps what -Dtaps names (comma separated: a view or
 * menu item id, id#row for a list row, or back) and saves the screen as target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    /**
     * The head is the activity on screen; push and pop keep the order last in, first out.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * A LinkedList because starts made without a result push null, which ArrayDeque rejects. It is
     * pushed and polled at the head, so its order matches the stack.
     */
    private final Deque<Intent> requests = new LinkedList<>();

    @Test
    public void launch() throws Exception {
        try (FeedHost host = new FeedHost(Paths.get("stubs/feed"))) {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            stack.push(Robolectric.buildActivity(MainActivity.class, intent).setup());
            settle();
            // Without -Dtaps, the split gives one empty string and no tap happens. Taps that come
            // after the app has closed are skipped.
            for (String tap : System.getProperty("taps", "").split(",")) {
                if (!tap.isEmpty() && !stack.isEmpty()) {
                    System.out.println("tap " + tap);
                    tap(stack.peek().get(), tap.trim());
                    settle();
                }
            }
            if (stack.isEmpty()) {
                System.out.println("The app has closed.");
            } else {
                save(stack.peek().get());
            }
        }
    }

    /**
     * "back" goes to onBackPressed. Otherwise the text before # is looked up as a view id in the
     * app package. A list with a row number gets an item click on that row, and any other found
     * view gets a plain click. An id with no view on screen is tried as an options-menu item.
     */
    private void tap(Activity top, String tap) {
        if (tap.equals("back")) {
            top.onBackPressed();
            return;
        }
        String[] parts = tap.split("#");
        int id = top.getResources().getIdentifier(parts[0], "id", top.getPackageName());
        View view = top.findViewById(id);
        if (view instanceof AdapterView && parts.length > 1) {
            AdapterView<?> list = (AdapterView<?>) view;
            int row = Integer.parseInt(parts[1]);
            // The child index is the row minus the first visible position. For example,
            // lst_videos#3 with row 2 at the top clicks child 1.
            list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        } else if (view != null) {
            view.performClick();
        } else {
            shadowOf(top).clickMenuItem(id);
        }
    }

    /** Runs the main looper for a while, starting, finishing and answering activities as Android would. */
    @SuppressWarnings("unchecked")
    private void settle() throws Exception {
        // At most 60 rounds; with a 50 ms sleep on idle rounds, waiting on background work is
        // bounded to roughly three seconds.
        for (int i = 0; i < 60 && !stack.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Activity top = stack.peek().get();
            ShadowActivity shadow = shadowOf(top);
            Intent next = shadow.getNextStartedActivity();
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            // An intent with a component names one of the app's activities, so it is built and
            // pushed. One without a component, such as a web link, has nothing to start here and
            // is only printed.
            if (next != null && next.getComponent() != null) {
                // Null marks a plain start, so the pop below passes no result to the activity
                // underneath.
                requests.push(forResult != null ? forResult.intent : null);
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                stack.push(Robolectric.buildActivity(type, next).setup());
            } else if (next != null) {
                System.out.println("The app asks to open " + next.getData());
            } else if (top.isFinishing()) {
                // The finished activity is taken through pause, stop and destroy before its result
                // code and data go to the new top, as Android does.
                stack.pop().pause().stop().destroy();
                Intent request = requests.poll();
                if (!stack.isEmpty() && request != null) {
                    shadowOf(stack.peek().get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
                }
            } else {
                // Nothing changed this round; background threads such as a feed download may still
                // be running.
                Thread.sleep(50);
            }
        }
    }

    private void save(Activity top) throws Exception {
        View root = top.getWindow().getDecorView();
        // The size comes from the laid-out decor view; NATIVE graphics mode makes the draw calls
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // A dialog has its own window, so the latest one still showing is drawn on top and
            // centred. For example, a 480-pixel screen and a 400-pixel dialog shift it right by
            // 40.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
        }
        // The path is relative to the working directory, which under Maven is the module folder.
        File file = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved the screen of " + top.getClass().getSimpleName() + " as " + file.getPath());
    }
}
