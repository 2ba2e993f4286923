/*
 * Drives the home screen in Robolectric. Each test seeds decks through the shared support,
 * launches MainActivity and waits for the deck list's adapter. It then clicks rows, menus, the
 * floating button or the drawer, and checks the list, the three totals and the intents the screen
 * starts. Started screens such as CreateDeckActivity and SettingsActivity are launched from the
 * captured intents, so one test can follow a deck from the editor back home. The numbers after
 * each seeded deck name are card levels. With the box setting untouched, level 0 counts as new,
 * levels 1 and 2 as learning, and level 3 as completed.
 */
package com.evvavio.aceurcards;

import static com.evvavio.aceurcards.AppTestSupport.db;
import static com.evvavio.aceurcards.AppTestSupport.row;
import static com.evvavio.aceurcards.AppTestSupport.seedDeck;
import static com.evvavio.aceurcards.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.design.widget.NavigationView;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.colorpicker.ColorPickerPalette;
import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.prefs.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

/**
 * Jobs 1-8: the home screen, run from MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the shared support setup rather than from decks left by an earlier
        // test.
        AppTestSupport.setUp();
    }

    /**
     * Returns only once the deck list has an adapter. The adapter can still be null right after
     * launch, so reading rows or counts earlier would fail.
     */
    private MainActivity launchMain() {
        MainActivity main = AppTestSupport.launch(Robolectric.buildActivity(MainActivity.class)).get();
        waitFor(() -> deckList(main).getAdapter() != null);
        return main;
    }

    private static RecyclerView deckList(MainActivity main) {
        return main.findViewById(R.id.rv_deckrecycler);
    }

    private static String text(android.app.Activity activity, int id) {
        // The cast throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ActionMode actionMode(MainActivity main) throws Exception {
        // setAccessible is needed because the field is private. A null result means no selection
        // mode is active, as after a delete has finished it.
        Field field = MainActivity.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(main);
    }

    @Test
    public void listsDecksWithTotals() {
        // Worked totals: French has levels 0, 1, 3 and German has 0, 2. New is 2 (both level-0
        // cards), learning is 2 (levels 1 and 2) and completed is 1 (French's level 3).
        seedDeck("French", 0xFFD32F2F, 0, 1, 3);
        seedDeck("German", 0xFF1976D2, 0, 2);
        MainActivity main = launchMain();

        assertEquals(2, deckList(main).getAdapter().getItemCount());
        assertEquals("2", text(main, R.id.newcardscount));
        assertEquals("2", text(main, R.id.learncingcardcount));
        assertEquals("1", text(main, R.id.completedcardcount));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.deck_emptyText).getVisibility());
        // Row 0 is French, the first deck seeded. Its count line covers all three of its cards
        // whatever their level.
        View first = row(deckList(main), 0);
        assertEquals("French", ((TextView) first.findViewById(R.id.tv_deckname)).getText().toString());
        assertEquals("Cards: 3", ((TextView) first.findViewById(R.id.tv_cardcount)).getText().toString());
    }

    @Test
    public void searchFiltersDecksByNameAsTyped() {
        seedDeck("French", 0xFFD32F2F);
        seedDeck("German", 0xFF1976D2);
        MainActivity main = launchMain();

        ((EditText) main.findViewById(R.id.et_search_decks)).setText("GER");
        waitFor(() -> deckList(main).getAdapter().getItemCount() == 1);
        assertEquals("German", ((TextView) row(deckList(main), 0).findViewById(R.id.tv_deckname)).getText().toString());

        ((EditText) main.findViewById(R.id.et_search_decks)).setText("");
        waitFor(() -> deckList(main).getAdapter().getItemCount() == 2);
    }

    @Test
    public void createsDeckWithPickedColourAndGoesHome() {
        MainActivity main = launchMain();
        main.findViewById(R.id.fb_createDeck).performClick();
        // The captured intent is reused to launch the editor, so the editor sees the same extras a
        // real start would give it.
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateDeckActivity.class.getName(), create.getComponent().getClassName());

        CreateDeckActivity editor = AppTestSupport.launch(Robolectric.buildActivity(CreateDeckActivity.class, create)).get();
        // a deck needs a name
        editor.findViewById(R.id.bt_savedeck).performClick();
        // The failure shows only as an error set on the name field, and no screen is started.
        assertNotNull(((EditText) editor.findViewById(R.id.et_deckname)).getError());
        assertNull(shadowOf(editor).getNextStartedActivity());

        ((EditText) editor.findViewById(R.id.et_deckname)).setText("Spanish");
        ((EditText) editor.findViewById(R.id.et_decklabel)).setText("verbs");
        editor.findViewById(R.id.bt_pickcolor).performClick();
        // The colour dialog exists only after the click is processed, hence the idle before
        // fetching the latest dialog.
        AppTestSupport.idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // OK without a tap hands the colour the palette marks as selected
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        // Worked picks: OK alone gives rainbow[1]. Tapping the third swatch of the first row
        // (child 2) gives rainbow[2], and that later pick is the one stored.
        int[] rainbow = editor.getResources().getIntArray(R.array.rainbow);
        assertEquals(rainbow[1], ((ColorDrawable) editor.findViewById(R.id.deck_color_preview).getBackground()).getColor());

        editor.findViewById(R.id.bt_pickcolor).performClick();
        AppTestSupport.idle();
        dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The palette is found by walking the dialog's view tree. Its children are rows, so row 0
        // child 2 is the third swatch.
        ColorPickerPalette palette = findPalette(dialog.getWindow().getDecorView());
        ViewGroup firstRow = (ViewGroup) palette.getChildAt(0);
        firstRow.getChildAt(2).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();
        editor.findViewById(R.id.bt_savedeck).performClick();
        // Save finishes the editor once the deck is stored, so the test waits for isFinishing
        // before reading the intent and the database.
        waitFor(editor::isFinishing);

        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries NEWDECK=true. Exactly one deck exists, holding the typed name
        // and label and the second pick, rainbow[2].
        assertTrue(home.getBooleanExtra("NEWDECK", false));
        List<Deck> decks = db(database -> database.deckDao().getAllDecks());
        assertEquals(1, decks.size());
        assertEquals("Spanish", decks.get(0).getDeckName());
        assertEquals("verbs", decks.get(0).getLabel());
        assertEquals(rainbow[2], decks.get(0).getColor());
    }

    /**
     * Depth-first search of a view tree. It returns the view itself if it is a palette, otherwise
     * the first palette found among the children in order, or null when there is none. A view that
     * is not a ViewGroup ends its branch.
     */
    private static ColorPickerPalette findPalette(View view) {
        if (view instanceof ColorPickerPalette) {
            return (ColorPickerPalette) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ColorPickerPalette found = findPalette(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void selectsDecksAndDeletesThemWithTheirCards() throws Exception {
        // Row order follows seeding: French (levels 0, 1), German (3), Italian (0).
        seedDeck("French", 0xFFD32F2F, 0, 1);
        seedDeck("German", 0xFF1976D2, 3);
        seedDeck("Italian", 0xFF388E3C, 0);
        MainActivity main = launchMain();
        RecyclerView list = deckList(main);

        // A long click starts selection mode, and the action mode title is the number of decks
        // selected: 1, then 2.
        row(list, 0).performLongClick();
        assertEquals("1", actionMode(main).getTitle());
        row(list, 1).performLongClick();
        ActionMode mode = actionMode(main);
        assertEquals("2", mode.getTitle());
        // With two decks selected, Edit is hidden.
        assertFalse(mode.getMenu().findItem(R.id.menu_edit).isVisible());

        // Remove deletes French and German. The toast marks the end, by which time the action mode
        // is finished and the field reads null.
        mode.getMenu().performIdentifierAction(R.id.menu_remove, 0);
        waitFor(() -> "Decks Deleted.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(actionMode(main));
        assertEquals(1, list.getAdapter().getItemCount());
        List<Deck> left = db(database -> database.deckDao().getAllDecks());
        assertEquals(1, left.size());
        assertEquals("Italian", left.get(0).getDeckName());
        // Only Italian's single level-0 card is left, so the deleted decks' cards went with them.
        // The totals are 1 new, 0 learning and 0 completed.
        assertEquals(1, (int) db(database -> database.cardDao().getGlobalCardCount(0)));
        assertEquals("1", text(main, R.id.newcardscount));
        assertEquals("0", text(main, R.id.learncingcardcount));
        assertEquals("0", text(main, R.id.completedcardcount));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.deck_emptyText).getVisibility());

        // down to no deck: the empty text shows
        row(list, 0).performLongClick();
        // Removing the last deck drops new to 0. Visibility is awaited because the screen updates
        // after the delete.
        actionMode(main).getMenu().performIdentifierAction(R.id.menu_remove, 0);
        waitFor(() -> main.findViewById(R.id.deck_emptyText).getVisibility() == View.VISIBLE);
        assertEquals("0", text(main, R.id.newcardscount));
    }

    @Test
    public void reloadAfterDeletingTheNewDeckShowsTheEmptyHome() throws Exception {
        seedDeck("Alpha", 0xFFD32F2F);
        // The NEWDECK extra makes this start look like a return from the deck editor.
        Intent fromEditor = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("NEWDECK", true);
        MainActivity main = AppTestSupport.launch(Robolectric.buildActivity(MainActivity.class, fromEditor)).get();
        waitFor(() -> deckList(main).getAdapter() != null);
        // Deletes the only deck; the toast marks the delete as done.
        row(deckList(main), 0).performLongClick();
        actionMode(main).getMenu().performIdentifierAction(R.id.menu_remove, 0);
        waitFor(() -> "Decks Deleted.".equals(ShadowToast.getTextOfLatestToast()));

        // opening Settings saves its defaults, which reloads the home
        RecyclerView.Adapter<?> before = deckList(main).getAdapter();
        AppTestSupport.launch(Robolectric.buildActivity(SettingsActivity.class));
        // The wait passes only when the list holds a different adapter instance from before, which
        // is how the reload is detected.
        waitFor(() -> deckList(main).getAdapter() != before);
        assertEquals(View.VISIBLE, main.findViewById(R.id.deck_emptyText).getVisibility());
        assertEquals("0", text(main, R.id.newcardscount));
    }

    @Test
    public void editsTheOneSelectedDeck() throws Exception {
        seedDeck("French", 0xFFD32F2F);
        // seedDeck returns the new deck's id, used to check the extras and to read the deck back.
        int german = seedDeck("German", 0xFF1976D2);
        MainActivity main = launchMain();

        // Selecting German alone (row 1) keeps Edit visible, and Edit passes German's id as
        // DECK_ID.
        row(deckList(main), 1).performLongClick();
        ActionMode mode = actionMode(main);
        assertTrue(mode.getMenu().findItem(R.id.menu_edit).isVisible());
        mode.getMenu().performIdentifierAction(R.id.menu_edit, 0);
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(CreateDeckActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(german, edit.getIntExtra("DECK_ID", -1));

        CreateDeckActivity editor = AppTestSupport.launch(Robolectric.buildActivity(CreateDeckActivity.class, edit)).get();
        EditText name = editor.findViewById(R.id.et_deckname);
        // The editor fills the name after loading the deck, so the test waits for "German" before
        // typing.
        waitFor(() -> "German".equals(name.getText().toString()));
        name.setText("Deutsch");
        editor.findViewById(R.id.bt_savedeck).performClick();
        waitFor(editor::isFinishing);

        Intent home = shadowOf(editor).getNextStartedActivity();
        // POSITION is the edited deck's row, 1 here. The colour stays the original blue and there
        // are still two decks, so saving updated German instead of adding a deck.
        assertEquals(1, home.getIntExtra("POSITION", -1));
        Deck saved = db(database -> database.deckDao().getDeck(german));
        assertEquals("Deutsch", saved.getDeckName());
        assertEquals(0xFF1976D2, saved.getColor());
        assertEquals(2, db(database -> database.deckDao().getAllDecks()).size());
    }

    @Test
    public void tapOpensTheDeckById() {
        seedDeck("French", 0xFFD32F2F);
        int german = seedDeck("German", 0xFF1976D2);
        MainActivity main = launchMain();

        // A plain click, not a long click, opens the deck screen with both its id and its name as
        // extras.
        row(deckList(main), 1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewDeckActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(german, open.getIntExtra("DECK_ID", -1));
        assertEquals("German", open.getStringExtra("DECK_NAME"));
    }

    @Test
    public void drawerOpensSettingsAndAbout() {
        MainActivity main = launchMain();
        NavigationView nav = main.findViewById(R.id.nav_view);

        // performIdentifierAction runs the drawer item's handler directly. getNextStartedActivity
        // consumes each start, so the second read sees only the About start.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static ListPreference setting(SettingsActivity settings, String key) {
        // The settings screen hosts a framework PreferenceFragment in android.R.id.content. The
        // key must name a ListPreference or the cast fails.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        return (ListPreference) fragment.findPreference(key);
    }

    /** As the settings list does when a value is picked. */
    private static void pick(ListPreference preference, String value) {
        // setValue persists the string to the default shared preferences and notifies change
        // listeners, which is what the later assertions observe.
        preference.setValue(value);
    }

    @Test
    public void boxSettingReloadsHomeTotals() {
        // Levels 0, 1, 2, 3 with the box setting untouched: learning is 2 (levels 1 and 2) and
        // completed is 1 (level 3).
        seedDeck("French", 0xFFD32F2F, 0, 1, 2, 3);
        MainActivity main = launchMain();
        assertEquals("2", text(main, R.id.learncingcardcount));
        assertEquals("1", text(main, R.id.completedcardcount));

        SettingsActivity settings = AppTestSupport.launch(Robolectric.buildActivity(SettingsActivity.class)).get();
        // With four boxes, level 3 is no longer the last box. Completed drops to 0 and learning
        // becomes 3 (levels 1, 2, 3).
        pick(setting(settings, "number_of_boxes"), "4");
        waitFor(() -> "0".equals(text(main, R.id.completedcardcount)));
        assertEquals("3", text(main, R.id.learncingcardcount));
        // The value is stored as a string in the default preferences file, whose name is the
        // package name plus "_preferences".
        assertEquals("4", RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString("number_of_boxes", null));
    }

    @Test
    public void reminderSettingReschedulesTheDailyNotification() {
        MainActivity main = launchMain();
        SettingsActivity settings = AppTestSupport.launch(Robolectric.buildActivity(SettingsActivity.class)).get();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager shadowAlarms = shadowOf(alarms);

        // Picking a time twice leaves one scheduled alarm, so a new time replaces the old alarm
        // instead of adding a second.
        pick(setting(settings, "reminder_time"), "07:00");
        pick(setting(settings, "reminder_time"), "18:00");
        assertEquals(1, shadowAlarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowAlarms.getNextScheduledAlarm();
        // The trigger is checked by hour and minute in the local calendar. It must lie after now
        // and repeat every INTERVAL_DAY.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(18, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        PendingIntent operation = alarm.operation;
        // Broadcasting the intent saved in the alarm's PendingIntent plays the alarm firing. After
        // idle, exactly one notification is posted, and its tap intent opens MainActivity.
        Intent fired = shadowOf(operation).getSavedIntent();
        main.sendBroadcast(fired);
        AppTestSupport.idle();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
