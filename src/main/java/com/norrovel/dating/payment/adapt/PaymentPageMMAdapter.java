/*
 * Drives a ViewPager with one image page per PageInfo entry followed by a single text page. Image
 * pages share one layout and are recycled through a list: destroyItem appends detached pages and
 * instantiateItem takes from the front before inflating. The text page is inflated fresh on each
 * build, gets its own fourth-line string and theme colour on the title and all four body lines,
 * and has that fourth line's container made visible. Entry titles and contents are applied only
 * for a positive title resource id.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.LinkedList;

public class PaymentPageMMAdapter extends PagerAdapter {

	private PageInfo[] mPages;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Pool of detached image pages; the tagged text page is never put here.
	 */
	private LinkedList<View> mViews = new LinkedList<View>();
	private boolean isSpecail=false;
	
	public PaymentPageMMAdapter(Context context, PageInfo[] pages) {
		mPages = pages;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The extra page is the text page at index mPages.length.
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
			v = mInflater.inflate(R.layout.page_payment_text, null);
			// the text page is tagged so it is never recycled
			v.setTag("10000");
			container.addView(v);
			TextView title = (TextView) v.findViewById(R.id.payment_page_text_title);
			TextView content0 = (TextView) v.findViewById(R.id.payment_page_text_content0);
			TextView content1 = (TextView) v.findViewById(R.id.payment_page_text_content1);
			TextView content2 = (TextView) v.findViewById(R.id.payment_page_text_content2);
			TextView content3 = (TextView) v.findViewById(R.id.payment_page_text_content3);
			// This variant replaces the fourth line's text and, after colouring, forces its parent
			// container visible, so all four body lines show.
			content3.setText(R.string.payment_page_text_content3_mm);
			title.setTextColor(mContext.getResources().getColor(R.color.text_theme));
			content0.setTextColor(mContext.getResources().getColor(R.color.text_theme));
			content1.setTextColor(mContext.getResources().getColor(R.color.text_theme));
			content2.setTextColor(mContext.getResources().getColor(R.color.text_theme));
			content3.setTextColor(mContext.getResources().getColor(R.color.text_theme));
			((View)content3.getParent()).setVisibility(View.VISIBLE);
		} else {
			PageInfo p = mPages[position];
			if (mViews.size() > 0) {
				// Reuse first, then inflate; every image page uses the same layout, so reuse never
				// mixes layouts.
				v = mViews.removeFirst();
			} else {
				v = mInflater.inflate(R.layout.page_payment_taurus, null);
			}
			ImageView iv = (ImageView) v.findViewById(R.id.page_payment_imageview);
			iv.setImageResource(p.imageRes);
			// Positive title id means text is present; otherwise the title and content views keep
			// their old text.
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
		// Text pages are dropped rather than pooled, so each visit builds a new one.
		if (!"10000".equals(v.getTag())) {
			mViews.add(v);
		}
	}
}
