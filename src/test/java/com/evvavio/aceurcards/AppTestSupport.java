/*
 * Shared setup for Robolectric tests of the app. setUp drops the cached database and routes
 * AsyncTask background work through offMainThread. db and seedDeck run database work the same way.
 * waitFor, idle, launch and row drive the main looper and the UI.
 */
package com.evvavio.aceurcards;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvavio.aceurcards.model.AppDatabase;
import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.model.FlashCard;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test helpers: AsyncTask work runs on a thread of its own (Room refuses the main thread) and is
 * waited for, and each test starts on a new, empty database.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void setUp() throws Exception {
        // INSTANCE is private, so reflection closes the cached database and clears it; the next
        // getAppDatabase call builds a new one.
        Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        AppDatabase old = (AppDatabase) instance.get(null);
        if (old != null) {
            old.close();
        }
        instance.set(null, null);
        // Each background runnable gets a new thread and the executor blocks until it ends, so
        // doInBackground finishes before execute returns; onPostExecute still waits for the main
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> offMainThread(() -> {
            runnable.run();
            return null;
        }));
    }

    /** Runs work on another thread and waits for it. */
    public static <T> T offMainThread(Callable<T> work) {
        // One-element arrays carry the result and error out of the lambda, which can only capture
        // effectively final locals; join makes their writes visible here.
        Object[] result = new Object[1];
        Throwable[] error = new Throwable[1];
        Thread worker = new Thread(() -> {
            try {
                result[0] = work.call();
            } catch (Throwable e) {
                error[0] = e;
            }
        });
        worker.start();
        try {
            worker.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (error[0] != null) {
            // A failure in work, checked exceptions included, is rethrown wrapped so the calling
            // test fails.
            throw new IllegalStateException(error[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) result[0];
        return value;
    }

    public static <T> T db(Function<AppDatabase, T> work) {
        return offMainThread(() -> work.apply(AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication())));
    }

    /** Saves a deck with one text card per level (front "front i", back "back i"); returns its id. */
    public static int seedDeck(String name, int color, int... levels) {
        return db(database -> {
            Deck deck = new Deck(name, name + " label");
            deck.setColor(color);
            // The deck's generated key comes back as the first element of insertAll's result and
            // is narrowed to int.
            int id = (int) database.deckDao().insertAll(deck)[0];
            // seedDeck("A", c, 0, 3) stores two cards: "front 0" at level 0 and "front 1" at level
            // 3.
            for (int i = 0; i < levels.length; i++) {
                FlashCard card = new FlashCard("front " + i, "back " + i);
                card.setFrontType(FlashCard.CARD_TYPE_TEXT);
                card.setBackType(FlashCard.CARD_TYPE_TEXT);
                card.setCardlevel(levels[i]);
                card.setDeckId(id);
                database.cardDao().insertAll(card);
            }
            return id;
        });
    }

    /** Runs the main looper until the condition holds (background threads finish meanwhile). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds with 10 ms sleeps, about two seconds plus the idling, before the test
        // fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not reached");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> ActivityController<T> launch(ActivityController<T> controller) {
        // setup drives the activity through create, start and resume; idling then runs work
        // already posted to the main looper.
        controller.setup();
        idle();
        return controller;
    }

    /** The row view at position, after laying the list out. */
    public static View row(RecyclerView list, int position) {
        // Exact 1080 by 4000 pixel measures make the list lay out its rows; position must be among
        // the rows that fit, since only laid-out rows have a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
