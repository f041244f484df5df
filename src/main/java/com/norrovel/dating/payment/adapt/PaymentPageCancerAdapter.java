/*
 * Feeds a ViewPager with one image page per PageInfo entry and a final text page, the image pages
 * all using one layout and recycled through a list that destroyItem fills and instantiateItem
 * drains. The text page is inflated anew on every build. Its title is set from a string resource
 * and centred, its text is coloured white, its fourth body line is hidden, and its third line is
 * shown only when a boolean resource is true. Image pages show title and content from PageInfo
 * resource ids only when the title id is positive.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.LinkedList;

public class PaymentPageCancerAdapter extends PagerAdapter {

	private PageInfo[] mPages;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Detached image pages waiting for reuse, taken from the front; the tagged text page never
	 * enters it.
	 */
	private LinkedList<View> mViews = new LinkedList<View>();
	private boolean isSpecail=false;
	
	public PaymentPageCancerAdapter(Context context, PageInfo[] pages) {
		mPages = pages;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One page per entry plus the text page, so an empty array still gives a count of one.
		return mPages.length + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v;
		TextView tv;
		if (position == mPages.length) {
			v = mInflater.inflate(R.layout.page_payment_text_cancer, null);
			// the text page is tagged so it is never recycled
			v.setTag("10000");
			container.addView(v);
			TextView title = (TextView) v.findViewById(R.id.payment_page_text_title);
			title.setText(R.string.payment_page_title0);
			title.setGravity(Gravity.CENTER);
			TextView content0 = (TextView) v.findViewById(R.id.payment_page_text_content0);
			TextView content1 = (TextView) v.findViewById(R.id.payment_page_text_content1);
			TextView content2 = (TextView) v.findViewById(R.id.payment_page_text_content2);
			TextView content3 = (TextView) v.findViewById(R.id.payment_page_text_content3);
			// Title is full white and body lines a lighter white, read from resources on each
			// build since this page is never reused.
			title.setTextColor(mContext.getResources().getColor(R.color.white));
			content0.setTextColor(mContext.getResources().getColor(R.color.white80));
			content1.setTextColor(mContext.getResources().getColor(R.color.white80));
			content2.setTextColor(mContext.getResources().getColor(R.color.white80));
			content3.setTextColor(mContext.getResources().getColor(R.color.white80));
			// The fourth line is always hidden, so at most three body lines remain.
			content3.setVisibility(View.GONE);
			// When has_hide_online_status is false the third line is hidden too, leaving only
			// content0 and content1.
			if(!ViewUtils.getBoolean(R.bool.has_hide_online_status)){
				content2.setVisibility(View.GONE);
			}
		} else {
			PageInfo p = mPages[position];
			// Reused views already carry the image-page layout, so only their image and texts need
			// resetting.
			if (mViews.size() > 0) {
				v = mViews.removeFirst();
			} else {
				v = mInflater.inflate(R.layout.page_payment_cancer, null);
			}
			ImageView iv = (ImageView) v.findViewById(R.id.page_payment_imageview);
			iv.setImageResource(p.imageRes);
			// A positive title id means the entry has text; otherwise the title and content views
			// keep their previous text.
			if(p.textTitle > 0){//有值
				tv = (TextView) v.findViewById(R.id.payment_page_title);
				TextView content = (TextView) v.findViewById(R.id.payment_page_content);
				tv.setText(p.textTitle);
				content.setText(p.textContent);
			}
			container.addView(v);
		}
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = (View) object;
		container.removeView(v);
		// Only untagged image pages return to the pool; the text page is discarded.
		if (!"10000".equals(v.getTag())) {
			mViews.add(v);
		}
	}
}
