package com.alrenex.foradayapp;

import android.content.Context;

import com.alrenex.foradayapp.activity.BaseActivity;
import com.alrenex.foradayapp.model.ClockEvent;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.SetOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules of the event store that every job rests on, through ClockEvent's own calls.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRulesTest {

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

    assertEquals(List.of("Standup"), titlesOn(DAY));
  }

  @Test
  public void anUpdateMergesAndKeepsOtherFields() {
    ClockEvent event = new ClockEvent("a", DAY, 540, 600, 0, "Standup");
    event.updateFirestore(mContext);
    Note note = new Note();
    note.setNote("bring notes");
    event.getDocumentReference().set(note, SetOptions.merge());

    event.setTitle("Daily standup");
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

    ClockEvent.deleteFirebase("a");
    AppTestSupport.idle(100);

    assertEquals(List.of("Review"), titlesOn(DAY));
  }
}
