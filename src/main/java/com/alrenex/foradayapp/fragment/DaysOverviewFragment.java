/*
 * A panel listing the signed-in user's days. It slides in from the right, can be dragged right to
 * dismiss, and opens a MarkProgressFragment with a day's events when a row is tapped. onCreateView
 * binds the views, sets an adapter over mClockDays and starts initFirebase, which loads the user
 * record and then each of the user's days, adding and sorting them as replies arrive. onResume
 * posts initShowFragment so it runs after layout, when widths are known. The root touch listener
 * measures drags from the DOWN point: a move shifts the container and changes the backdrop's
 * alpha, and UP either dismisses the panel through finishFragment or returns it through
 * restoreMainContainer.
 */
package com.alrenex.foradayapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.eddie_utils.Etils;
import com.alrenex.foradayapp.ForadayApplication;
import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.adapter.PreviewClockDaysAdapter;
import com.alrenex.foradayapp.model.ClockDay;
import com.alrenex.foradayapp.model.ClockEvent;
import com.alrenex.foradayapp.model.User;
import com.alrenex.foradayapp.util.Lawg;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class DaysOverviewFragment extends Fragment {

  public static final String MARK_PROGRESS_FRAGMENT = "mark_progress_fragment_tag";

  private static final Lawg L = Lawg.newInstance(DaysOverviewFragment.class.getSimpleName());

  private static final float BLACK_BACKGROUND_START_ALPHA = 0f;
  /**
   * The backdrop's alpha while the panel rests fully shown; START_ALPHA is used when the panel
   * leaves.
   */
  private static final float BLACK_BACKGROUND_END_ALPHA = 0.5f;

  private final boolean DEBUG_TOUCH_LISTENER = false;

  private PreviewClockDaysAdapter mPreviewClockDaysAdapter;
  @BindView(R.id.days_list_view) ListView mClockDaysListView;
  @BindView(R.id.black_transp_background) View mBlackTranspBackground;

  private List<ClockDay> mClockDays;
  private ViewGroup mMainContainer;
  private FragmentManager mSupportFragmentManager;
  private ClockActivity mClockActivity;
  private Handler mHandler;
  private View mRootView;
  /**
   * -1 marks the width as not yet measured; it is filled on the first touch, after layout has run.
   */
  private float mMainContainerWidth = -1;

  public DaysOverviewFragment() {
    // The list is created once per fragment instance, and both the adapter and the Firebase
    // callbacks add to and read this same list.
    mClockDays = new ArrayList<>();
  }

  public static DaysOverviewFragment newInstance() {
    DaysOverviewFragment fragment = new DaysOverviewFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
    }
    // The host must be a ClockActivity, or this cast throws ClassCastException.
    mClockActivity = (ClockActivity) getActivity();
    mSupportFragmentManager = mClockActivity.getSupportFragmentManager();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.fragment_days_overview, container, false);
    ButterKnife.bind(this, mRootView);
    mHandler = new Handler(Looper.getMainLooper());

    // The adapter shows mClockDays itself, with today's row outlined as the selected day.
    mPreviewClockDaysAdapter = new PreviewClockDaysAdapter(mClockActivity, mClockDays,
        ClockDay.createKey(ClockActivity.mEncodedEmail, new Date()));
    mClockDaysListView.setAdapter(mPreviewClockDaysAdapter);
    // Called after the adapter is created, because its callbacks call notifyDataSetChanged and
    // sort on mPreviewClockDaysAdapter.
    initFirebase();

    final DatabaseReference rootReference = ForadayApplication.getRootReference();

    mClockDaysListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position can index mClockDays directly because ArrayAdapter.sort reorders this same
        // list in place.
        ClockDay clockDay = mClockDays.get(position);
        final Set<String> clockEventKeys = clockDay.getClockEvents().keySet();

        final List<ClockEvent> clockEvents = new ArrayList<>();
        // A one-element array serves as a counter that the anonymous listeners can change;
        // Firebase delivers these callbacks on the main thread.
        final int[] replyCount = {0};
        for (final String clockEventKey : clockEventKeys) {
          // Only the callback for the last reply to arrive, whatever its key, opens
          // MarkProgressFragment. A day with no events opens nothing.
          rootReference
              .child("clockEvents")
              .child(clockEventKey)
              .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                  // clockEvents fills in the order the replies arrive. A key whose event node is
                  // already gone adds nothing.
                  ClockEvent clockEvent = dataSnapshot.getValue(ClockEvent.class);
                  if (clockEvent != null) clockEvents.add(clockEvent);
                  // Null replies are counted too. For example, with three keys where one event is
                  // gone, the third reply opens the fragment with two events.
                  if (++replyCount[0] == clockEventKeys.size()) {
                    Fragment markProgressFragment = new MarkProgressFragment(clockEvents);
                    FragmentTransaction transaction = mSupportFragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, markProgressFragment, MARK_PROGRESS_FRAGMENT);
                    // Added to the back stack so that Back returns to this list.
                    transaction.addToBackStack(null);
                    transaction.commit();
                  }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                  L.e("onCancelled() while getting the clock events for each clock day");
                }
              });
        }
      }
    });

    mMainContainer = mRootView.findViewById(R.id.main_container);

    mRootView.setOnTouchListener(new View.OnTouchListener() {
      // Raw screen coordinates of the last DOWN, or -1 before any DOWN has arrived.
      float startingX = -1f;
      float startingY = -1f;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        // Compared with the DOWN position; it is only read on UP.
        boolean wasDraggedLeft = (x < startingX) ? true : false;
        if (mMainContainerWidth == -1f) mMainContainerWidth = mMainContainer.getWidth();
        switch (event.getAction()) {
          case MotionEvent.ACTION_DOWN:
            if (DEBUG_TOUCH_LISTENER) L.d("onTouch() got DOWN");
            startingX = x;
            startingY = y;
            break;
          case MotionEvent.ACTION_MOVE:
            if (DEBUG_TOUCH_LISTENER) L.d("onTouch() got MOVE");
            float displacementX = x - startingX;
            // A drag to the left is clamped to zero, so the container never moves left of its
            // resting place.
            if (displacementX < 0) displacementX = 0;
            mMainContainer.setTranslationX(displacementX);
            // For example, a width of 600 and a drag of 150 give a travel of 0.25, so 0.75 is
            // mapped from the range [0,1] onto the backdrop's alpha range.
            final float travelPercentage = displacementX / mMainContainerWidth;
            final float mainContainerAlpha = 1f - travelPercentage;
            final float blackTranparencyAlpha = Etils.mapValue(
                1f - travelPercentage,
                0f,
                1f,
                BLACK_BACKGROUND_START_ALPHA,
                BLACK_BACKGROUND_END_ALPHA);
            mBlackTranspBackground.setAlpha(blackTranparencyAlpha);
            if (DEBUG_TOUCH_LISTENER) L.d("main cont alpha: " + mainContainerAlpha + ", blackTransAlpha: " + blackTranparencyAlpha);
            break;
          case MotionEvent.ACTION_UP:
            if (DEBUG_TOUCH_LISTENER) L.d("onTouch() got UP");
            // A tap means UP arrived at exactly the DOWN coordinates, with no movement at all.
            boolean wasSingleTap = (x == startingX && y == startingY);
            // The tap must land in the strip at the left of the root that is as wide as the root
            // minus the container.
            boolean wasSingleTapNotOnMainContainer = (wasSingleTap && startingX < mRootView.getWidth() - mMainContainer.getWidth()) ? true : false;
            if (wasSingleTapNotOnMainContainer) {
              finishFragment();
            } else {
              if (wasDraggedLeft) {
                restoreMainContainer();
              } else { // It's OK to use rawX with a ScaleX that's less than 1 because rawX returns coordinates of the top left.
                // For example, with a width of 600, a release 250px right of DOWN exceeds 200 and
                // dismisses the panel, while a release at 150px returns it.
                boolean isXGreaterThanOneThird = (x - startingX > mMainContainerWidth * 1 / 3.0f) ? true : false;
                if (isXGreaterThanOneThird) {
                  finishFragment();
                } else {
                  restoreMainContainer();
                }
              }
            }
            break;
        }
        return true; // Must set to true to keep receiving the rest of the gesture
      }
    });

    return mRootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    // must postpone until resume so that the view size will be calculated
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        initShowFragment();
      }
    });
  }

  /**
   * Reads users/<encoded email> once, then reads each day key listed under it from
   * clockDays/<key>, also once each.
   */
  private void initFirebase() {
    DatabaseReference userReference = ForadayApplication.getFirebaseDatabase().getReference("users");
    userReference.child(ClockActivity.mEncodedEmail).addListenerForSingleValueEvent(new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot dataSnapshot) {
        User user = dataSnapshot.getValue(User.class);

        DatabaseReference clockDayReference = ForadayApplication.getRootReference();
        Set<String> days = user.getClockDays().keySet();
        for (String day : days) {
          clockDayReference.child("clockDays").child(day).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
              ClockDay clockDay = dataSnapshot.getValue(ClockDay.class);
              // Days arrive in reply order, so the list is sorted again after each one is added.
              mClockDays.add(clockDay);
              mPreviewClockDaysAdapter.notifyDataSetChanged();
              // ArrayAdapter.sort sorts the backing list, which is mClockDays, in place.
              mPreviewClockDaysAdapter.sort(new Comparator<ClockDay>() {
                @Override
                public int compare(ClockDay lhs, ClockDay rhs) {
                  int[] lhsYearDay = lhs.deconstructDayYearKey();
                  int[] rhsYearDay = rhs.deconstructDayYearKey();

                  int lhsDayValue = lhsYearDay[0];
                  int lhsYearValue = lhsYearDay[1];
                  int rhsDayValue = rhsYearDay[0];
                  int rhsYearValue = rhsYearDay[1];
                  // Year is weighted by 1000, which is larger than any day-of-year gap. Negating
                  // the result puts the newest day first: day 10 of year 2 against day 300 of year
                  // 1 gives -290 + 1000 = 710, negated to -710, so the day in year 2 comes first.
                  int valueToCompare = ((lhsDayValue - rhsDayValue) * 1) + ((lhsYearValue - rhsYearValue) * 1000);

                  return -valueToCompare;
                }
              });
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
              L.e("onCancelled() while trying to get clock day");
            }
          });
        }
      }

      @Override
      public void onCancelled(DatabaseError databaseError) {
        L.e("onCancelled() while trying to get the user");
      }
    });
  }

  private void restoreMainContainer() {
    // Animates the panel back to its resting position at full opacity and returns the backdrop to
    // its shown alpha.
    mMainContainer.animate().translationX(0).alpha(1);
    mBlackTranspBackground.animate().alpha(BLACK_BACKGROUND_END_ALPHA);
  }

  /**
   * Places the container its own width plus 30dp to the right, then animates it into place. The
   * width must be measured first, which is why onResume posts this call.
   */
  public void initShowFragment() {
    final float mainContainerWidth = mMainContainer.getWidth();
    final int pixelsBetweenRightSideOfScreen = Etils.dpToPx(30);
    final float distanceToEdgeOfScreen = mainContainerWidth + pixelsBetweenRightSideOfScreen;
    mMainContainer.setTranslationX(distanceToEdgeOfScreen);
    restoreMainContainer();
  }

  public void finishFragment() {
    final float mainContainerWidth = mMainContainer.getWidth();
    final int pixelsBetweenRightSideOfScreen = Etils.dpToPx(30);
    final float distanceToEdgeOfScreen = mainContainerWidth + pixelsBetweenRightSideOfScreen;
    // Slides out over 300ms, and the fragment is removed only after the animation ends.
    mMainContainer.animate().translationX(distanceToEdgeOfScreen).setDuration(300)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            mSupportFragmentManager.beginTransaction().remove(DaysOverviewFragment.this).commit();
          }
        });
    // The backdrop fades to START_ALPHA at the same time as the slide.
    mBlackTranspBackground.animate().alpha(BLACK_BACKGROUND_START_ALPHA);
  }

}
