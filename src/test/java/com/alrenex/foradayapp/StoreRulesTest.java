/*
 * Writes ClockEvents through ClockEvent's own calls and reads them back from the in-memory store,
 * checking day queries, merging updates, deletes by id, the deleted mark and where a moved Google
 * Calendar instance lands. read runs a query and idles so its success listener fills the list
 * before returning, and titlesOn maps a day query to titles. setUp empties the stores and gives
 * BaseActivity.mEmail a value before any test calls into ClockEvent.
 */
package com.alrenex.foradayapp;

import android.content.Context;

import com.alrenex.foradayapp.activity.BaseActivity;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.util.DayUtil;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the event store that the app rests on, through ClockEvent's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

  /**
   * Passed as a dayYear value as it stands; the tests only need DAY, DAY - 1 and DAY + 1 to be
   * different days.
   */
  private static final int DAY = 2026351;
  private final Context mContext = RuntimeEnvironment.getApplication();

  /** A document field that ClockEvent does not know. */
  public static class Note {
    private String mNote;
    public Note() {}
    public String getNote() { return mNote; }
    public void setNote(String note) { mNote = note; }
  }

  @Before
  public void setUp() {
    AppTestSupport.resetStores();
    BaseActivity.mEmail = "tester@foraday.local";
  }

  private <T> List<T> read(Query query, Class<T> type) {
    List<T> result = new ArrayList<>();
    // The list is filled only by the success listener; if the query fails or has not answered
    // within the idle, read returns an empty list and a caller's get(0) throws.
    query.get().addOnSuccessListener(snapshot -> result.addAll(snapshot.toObjects(type)));
    AppTestSupport.idle(100);
    return result;
  }

  private List<String> titlesOn(int dayYear) {
    List<String> titles = new ArrayList<>();
    for (ClockEvent event : read(ClockEvent.getClockEventsForDayYearQuery(dayYear), ClockEvent.class)) {
      titles.add(event.getTitle());
    }
    return titles;
  }

  @Test
  public void theDayQueryFindsOnlyThatDaysEvents() {
    new ClockEvent("a", DAY, 540, 600, 0, "Standup").updateFirestore(mContext);
    new ClockEvent("b", DAY + 1, 540, 600, 0, "Tomorrow").updateFirestore(mContext);
    AppTestSupport.idle(100);

    // The event on DAY + 1 must not come back from DAY's query.
    assertEquals(List.of("Standup"), titlesOn(DAY));
  }

  @Test
  public void anUpdateMergesAndKeepsOtherFields() {
    ClockEvent event = new ClockEvent("a", DAY, 540, 600, 0, "Standup");
    event.updateFirestore(mContext);
    Note note = new Note();
    note.setNote("bring notes");
    // Writes a field that ClockEvent does not map, with merge so the event's own fields stay.
    event.getDocumentReference().set(note, SetOptions.merge());

    event.setTitle("Daily standup");
    // This second write must merge: the new title is stored, and the note written in between
    // survives it.
    event.updateFirestore(mContext);
    AppTestSupport.idle(100);

    assertEquals(List.of("Daily standup"), titlesOn(DAY));
    assertEquals("bring notes", read(ClockEvent.getClockEventsCollectionReference(), Note.class).get(0).getNote());
  }

  @Test
  public void aDeleteByIdRemovesItsEventOnly() {
    new ClockEvent("a", DAY, 540, 600, 0, "Standup").updateFirestore(mContext);
    new ClockEvent("b", DAY, 840, 900, 0, "Review").updateFirestore(mContext);
    AppTestSupport.idle(100);

    // Deletes by document id alone; "b" on the same day must stay.
    ClockEvent.deleteFirebase("a");
    AppTestSupport.idle(100);

    assertEquals(List.of("Review"), titlesOn(DAY));
  }

  @Test
  public void aDeletedMarkReadsBack() {
    ClockEvent event = new ClockEvent("a", DAY, 540, 600, 0, "Standup");
    event.setIsDeleted(true);
    event.updateFirestore(mContext);
    AppTestSupport.idle(100);

    // The deleted mark is stored as a field and read back true, and get(0) finding the event shows
    // the document itself stays.
    assertTrue(read(ClockEvent.getClockEventsCollectionReference(), ClockEvent.class).get(0).getIsDeleted());
  }

  private static EventDateTime at(Calendar day, int hourOfDay) {
    // Cloned so the caller's Calendar is not changed; the seconds and milliseconds stay as they
    // were in day.
    Calendar time = (Calendar) day.clone();
    time.set(Calendar.HOUR_OF_DAY, hourOfDay);
    time.set(Calendar.MINUTE, 0);
    return new EventDateTime().setDateTime(new DateTime(time.getTimeInMillis()));
  }

  @Test
  public void aMovedCalendarInstanceIsStoredAtItsOwnTime() {
    Calendar day = DayUtil.getCalendarFromDayYear(DAY);
    Calendar dayBefore = DayUtil.getCalendarFromDayYear(DAY - 1);
    // Originally at 9 on the day before, the instance was moved to 14 to 15 on DAY; the stored
    // event must follow start and end, giving DAY, 840 (14 * 60) and 900 (15 * 60).
    Event moved = new Event().setSummary("Moved").setOriginalStartTime(at(dayBefore, 9))
        .setStart(at(day, 14)).setEnd(at(day, 15));
    ClockEvent.createNewGoogleCalendarClockEvent(mContext, moved);
    AppTestSupport.idle(100);

    ClockEvent stored = read(ClockEvent.getClockEventsCollectionReference(), ClockEvent.class).get(0);
    assertEquals(List.of(DAY, 840, 900), List.of(stored.getDayYear(), stored.getStartMinutes(), stored.getEndMinutes()));
  }
}
