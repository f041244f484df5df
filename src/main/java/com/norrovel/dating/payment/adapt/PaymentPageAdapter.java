/*
 * Supplies a ViewPager with one image page per PageInfo entry plus one trailing text page. Image
 * pages come from a recycle list that destroyItem fills and instantiateItem drains, and a layout
 * is inflated only when that list is empty. The text page is inflated fresh each time and kept out
 * of the list by its tag. An entry without a title gets an alternate layout and sets a flag that
 * later gives the text page a dark background and theme-coloured text, so that styling depends on
 * such an entry having been built before the text page.
 */
package com.norrovel.dating.payment.adapt;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.dating.payment.R;
import com.norrovel.dating.payment.model.PageInfo;

import java.util.LinkedList;

public class PaymentPageAdapter extends PagerAdapter {

	/**
	 * Position i shows mPages[i]; position mPages.length is the text page.
	 */
	private PageInfo[] mPages;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Views handed back by destroyItem and reused first-in first-out; text pages are never added.
	 */
	private LinkedList<View> mViews = new LinkedList<View>();
	/**
	 * Set once an untitled entry is inflated and never cleared; read only when the text page is
	 * built.
	 */
	private boolean isSpecail=false;
	
	public PaymentPageAdapter(Context context, PageInfo[] pages) {
		mPages = pages;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// With three entries the pager has four pages: 0 to 2 are images and 3 is text. An empty
		// array still yields the single text page.
		return mPages.length + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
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
			// Highlight styling applies only if an untitled entry was inflated earlier; if the
			// text page is built first, it keeps the layout's default colours.
			if(isSpecail){//高亮
				v.setBackgroundColor(Color.parseColor("#212121"));
				TextView title = (TextView) v.findViewById(R.id.payment_page_text_title);
				TextView content0 = (TextView) v.findViewById(R.id.payment_page_text_content0);
				TextView content1 = (TextView) v.findViewById(R.id.payment_page_text_content1);
				TextView content2 = (TextView) v.findViewById(R.id.payment_page_text_content2);
				TextView content3 = (TextView) v.findViewById(R.id.payment_page_text_content3);
				title.setTextColor(mContext.getResources().getColor(R.color.text_theme));
				content0.setTextColor(mContext.getResources().getColor(R.color.text_theme));
				content1.setTextColor(mContext.getResources().getColor(R.color.text_theme));
				content2.setTextColor(mContext.getResources().getColor(R.color.text_theme));
				content3.setTextColor(mContext.getResources().getColor(R.color.text_theme));
			}
		} else {
			PageInfo p = mPages[position];
			// A reused view keeps the layout it was first inflated with; only the image and, for
			// titled entries, the texts are reset below.
			if (mViews.size() > 0) {
				v = mViews.removeFirst();
			} else {
				// textTitle is a string resource id; zero or less means the entry has no title and
				// gets the alternate layout.
				if(p.textTitle > 0){
					v = mInflater.inflate(R.layout.page_payment, null);
				}else{//高亮
					isSpecail=true;
					v = mInflater.inflate(R.layout.page_payment_gemini, null);
				}
			}
			ImageView iv = (ImageView) v.findViewById(R.id.page_payment_imageview);
			iv.setImageResource(p.imageRes);
			// Untitled entries leave the title and content views as they were.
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
		// Comparing from the constant also handles image pages, whose tag is null.
		if (!"10000".equals(v.getTag())) {
			mViews.add(v);
		}
	}
}
