package com.evvavio.aceurcards;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.evvavio.aceurcards.model.AppDatabase;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;

/**
 * Test helpers: AsyncTask work runs on its own thread (Room refuses the main thread) and is
 * waited for, and each test starts on a new, empty database.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void setUp() throws Exception {
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        AppDatabase old = (AppDatabase) instance.get(null);
        if (old != null) {
            old.close();
        }
        instance.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(runnable -> {
            Thread worker = new Thread(runnable);
            worker.start();
            try {
                worker.join();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Runs what the main looper has queued, including finished AsyncTasks' results. */
    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static <T extends Activity> ActivityController<T> launch(ActivityController<T> controller) {
        controller.setup();
        idle();
        return controller;
    }
}
