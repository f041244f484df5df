/*
 * Opens one meet category page, chosen by the integer "meet_type" extra that MeetActivity sends as
 * the grid position. getExtraData reads that number into meetType. initTopBar and initUI both
 * switch on it: one picks the title, the other picks the fragment added to meet_item_container.
 * The visitors, likes-me and faved-me fragments receive this activity as their
 * OnPageLoadedListener. When one of them reports a load, the activity posts a new NoticeEvent on
 * the default EventBus, so subscribers such as MeetActivity re-read their badge counts.
 */
package com.norrovel.dating.connection.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.callback.OnPageLoadedListener;
import com.norrovel.dating.connection.fragment.MatchFragment;
import com.norrovel.dating.connection.fragment.YouLikeFragment;
import com.norrovel.dating.connection.fragment.leo.FavedMeFragmentLeo;
import com.norrovel.dating.connection.fragment.leo.MyFavesFragmentLeo;
import com.norrovel.dating.connection.fragment.leo.VisitorsFragmentLeo;
import com.norrovel.dating.connection.fragment.leo.WhoLikeMeFragmentLeo;
import com.norrovel.dating.connection.util.MeetItemTypeUtil;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;

import org.greenrobot.eventbus.EventBus;

@BindLayoutById(layoutId = "activity_meet_item")
public class MeetItemActivity extends ToolbarActivity implements MeetItemTypeUtil, OnPageLoadedListener {

	/**
	 * Holds the value of the "meet_type" extra. Both switches below depend on getExtraData having
	 * filled it first.
	 */
	private int meetType;

	@Override
	protected void initTopBar() {
		// Cases 0 to 5 follow the order of the grid in MeetActivity. Any other value sets no
		// title.
		switch (meetType) {
			case 0:
				setCenterTitle(ViewUtils.getString(R.string.label_Meet_Match));
				break;
			case 1:
				setCenterTitle(ViewUtils.getString(R.string.label_Meet_Visitor));
				break;
			case 2:
				setCenterTitle(ViewUtils.getString(R.string.label_Meet_You_like));
				break;
			case 3:
				setCenterTitle(ViewUtils.getString(R.string.label_Meet_Like_you));
				break;
			case 4:
				setCenterTitle(ViewUtils.getString(R.string.label_Extra_liked_you));
				break;
			case 5:
				setCenterTitle(ViewUtils.getString(R.string.label_Your_extra_likes));
				break;
		}
	}

	@Override
	protected void initUI() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// A value outside 0 to 5 adds no fragment, and the empty transaction below commits with no
		// effect.
		switch (meetType) {
			case 0:
				MatchFragment matchFragment = new MatchFragment();
				transaction.add(R.id.meet_item_container, matchFragment);
				break;
			case 1:
				VisitorsFragmentLeo visitorsFragmentLeo = new VisitorsFragmentLeo();
				// Only cases 1, 3 and 4 register a load listener, so only those pages trigger the
				// badge refresh in onPageLoaded.
				visitorsFragmentLeo.setListener(this);
				transaction.add(R.id.meet_item_container, visitorsFragmentLeo);
				break;
			case 2:
				YouLikeFragment youLikeFragment = new YouLikeFragment();
				transaction.add(R.id.meet_item_container, youLikeFragment);
				break;
			case 3:
				WhoLikeMeFragmentLeo whoLikeMeFragmentLeo = new WhoLikeMeFragmentLeo();
				whoLikeMeFragmentLeo.setListener(this);
				transaction.add(R.id.meet_item_container, whoLikeMeFragmentLeo);
				break;
			case 4:
				FavedMeFragmentLeo favedMeFragmentLeo = new FavedMeFragmentLeo();
				favedMeFragmentLeo.setListener(this);
				transaction.add(R.id.meet_item_container, favedMeFragmentLeo);
				break;
			case 5:
				MyFavesFragmentLeo myFavesFragmentLeo = new MyFavesFragmentLeo();
				transaction.add(R.id.meet_item_container, myFavesFragmentLeo);
				break;
		}
		// commitAllowingStateLoss lets the add run even after the state was saved. The transaction
		// is then not part of the saved state.
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void getExtraData() {
		super.getExtraData();
		Intent intent = getIntent();
		// A missing extra falls back to 0, which opens the Match page.
		meetType = intent.getIntExtra("meet_type", 0);
	}

	@Override
	public void onPageLoaded(NoticeEvent noticeEvent) {
		// The incoming event is ignored, and a new empty NoticeEvent is posted. Subscribers use it
		// only as a signal to reload counts from the cache.
		EventBus.getDefault().post(new NoticeEvent());
	}
}
