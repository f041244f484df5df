/*
 * Shows a two-column grid of meet categories, each with an icon and a red-point badge count.
 * Tapping a cell opens MeetItemActivity, passing the cell position as "meet_type". Badge counts
 * are read from the app's cached NoticeBean, once in initUI and again whenever a NoticeEvent
 * arrives on the event bus. The bus is registered at the end of initUI and unregistered in
 * onDestroy.
 */
package com.norrovel.dating.connection.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrovel.dating.connection.R;
import com.norrovel.dating.connection.adapter.MeetItemAdapter;
import com.norrovel.dating.connection.model.MeetItemBean;
import com.norrovel.dating.connection.util.MeetItemTypeUtil;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.ToolbarActivity;
import com.norrovel.dating.lib.bean.profile.NoticeBean;
import com.norrovel.dating.lib.event.NoticeEvent;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindLayoutById(layoutId = "activity_meet")
public class MeetActivity extends ToolbarActivity implements MeetItemTypeUtil {

	private List<MeetItemBean> mList;
	@BindViewById(id = "rvMeetList")
	private RecyclerView rvMeetList;
	private MeetItemAdapter mAdapter;
	/**
	 * Icons are matched to the entries of R.array.meetItemList by index. The order must stay in
	 * step with that array, with the meet_type cases in MeetItemActivity, and with the fixed badge
	 * positions in getNewNoticeNum.
	 */
	private int[] iconArray = new int[] {
			R.drawable.icon_meet_match,
			R.drawable.icon_meet_visitor,
			R.drawable.icon_meet_you_like,
			R.drawable.icon_meet_like_you,
			R.drawable.icon_meet_super_like_you,
			R.drawable.icon_meet_your_super_like
	};
	protected String[] meetArray;

	@Override
	protected void initTopBar() {
		setCenterTitle(R.string.label_Meet);
	}

	@Override
	protected void initUI() {
		meetArray = ViewUtils.getStringArray(R.array.meetItemList);
		mList = new ArrayList<MeetItemBean>();
		// Each string takes the icon at the same index. A string array longer than iconArray's six
		// entries would throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < meetArray.length; i++) {
			MeetItemBean bean = new MeetItemBean();
			bean.setContent(meetArray[i]);
			bean.setIcon(iconArray[i]);
			mList.add(bean);
		}
		rvMeetList.setLayoutManager(new GridLayoutManager(mContext, 2));
		mAdapter = new MeetItemAdapter(mContext, mList);
		mAdapter.setOnItemClickListener(new MeetItemAdapter.onItemClickListener() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(MeetActivity.this, MeetItemActivity.class);
				// The grid position itself becomes the meet type. For example, tapping the fourth
				// cell (position 3) opens the "Like you" page.
				intent.putExtra("meet_type", position);
				startActivity(intent);
			}
		});
		rvMeetList.setAdapter(mAdapter);

		// Badges are filled before registering for events, so the first render already shows the
		// cached counts.
		getNewNoticeNum();
		EventUtils.registerEventBus(this);
	}

	/**
	 * Writes counts into fixed list slots: 0 match, 1 visitors, 3 likes me, 4 interested. The list
	 * must therefore hold at least five items.
	 */
	protected void getNewNoticeNum() {
		NoticeBean noticeBean = App.getInstance().cache_noticeBean;
		if (noticeBean != null || mList == null) {
			mList.get(0).setRedPointCount(noticeBean.new_meet_count);
			mList.get(3).setRedPointCount(noticeBean.meet_like_me_count);
			// A null interested_count or viewed_count leaves that slot's previous badge count
			// unchanged, rather than clearing it.
			if (noticeBean.interested_count != null) {
				mList.get(4).setRedPointCount(noticeBean.interested_count.getNew_count());
			}
			if (noticeBean.viewed_count != null) {
				mList.get(1).setRedPointCount(noticeBean.viewed_count.getNew_count());
			}

			// A single full refresh redraws all badges after the slot updates above.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void noticeEventListener (NoticeEvent event) {
		// Every NoticeEvent triggers a re-read of the cached NoticeBean; the event object itself
		// is not read.
		getNewNoticeNum();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventUtils.unregisterEventBus(this);
	}
}
