/*
 * Screen listing past days. onCreateView binds the views, then init installs a ProgressDaysAdapter
 * in the recycler view with a top-to-bottom linear layout, and setListeners wires the back arrow
 * to ClockActivity.switchToClockFragment. onAttach stores the host as a ClockActivity before any
 * view exists, so the back-arrow click can reach it.
 */
package com.alrenex.foradayapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alrenex.foradayapp.R;
import com.alrenex.foradayapp.activity.ClockActivity;
import com.alrenex.foradayapp.progress_screen.ProgressDaysAdapter;
import com.alrenex.foradayapp.util.Lawg;

public class ProgressFragment extends Fragment {

    private static final Lawg L = Lawg.newInstance(ProgressFragment.class.getSimpleName());

    @BindView(R.id.progress_days_recyclerview)
    RecyclerView mProgressDaysRecyclerView;
    @BindView(R.id.back_to_clock_fragment_arrow)
    View mBackToClockFragmentButton;
    @BindView(R.id.past_days_title)
    View mPastDaysTitle;

    private Context mContext;
    private View mRootView;
    private Activity mActivity;
    private ProgressDaysAdapter mProgressDaysAdapter;
    private ClockActivity mClockActivity;

    /**
     * The arguments bundle is empty; this is only a factory for a new instance.
     */
    public static Fragment newInstance() {
        Fragment fragment = new ProgressFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_progress, container, false);
        ButterKnife.bind(this, mRootView);
        // Binding comes first because init and setListeners both use the bound fields.
        init();
        setListeners();
        return mRootView;
    }

    private void init() {
        mActivity = getActivity();
        mContext = getContext();

        // The adapter is created without arguments; the rows come from ProgressDaysAdapter itself.
        mProgressDaysAdapter = new ProgressDaysAdapter();
        mProgressDaysRecyclerView.setAdapter(mProgressDaysAdapter);
        // VERTICAL with reverseLayout false lists items from top to bottom.
        mProgressDaysRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }

    private void setListeners() {
        mBackToClockFragmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClockActivity is set in onAttach, which runs before onCreateView, so it is
                // already set when this listener can fire.
                mClockActivity.switchToClockFragment();
            }
        });
        mPastDaysTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The cast uses getActivity, not the context parameter. A host that is not a ClockActivity is
     * rethrown with a clearer message.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mClockActivity = (ClockActivity) getActivity();
        } catch (ClassCastException exception) {
            throw new ClassCastException("Activity must be type ClockActivity");
        }
    }
}
