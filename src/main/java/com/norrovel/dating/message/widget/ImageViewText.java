/*
 * A compound view that inflates layout_textandimage into itself and exposes an image view and a
 * caption. The XML attributes itbackground and ittextColor are read as resource ids. When present,
 * they set the content background and the caption colour. Both setters return this, so calls can
 * be chained.
 */
package com.norrovel.dating.message.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.message.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageViewText extends LinearLayout{

    private SimpleDraweeView mImageView;
    private TextView mTextView;
    private LinearLayout ll_content;
    public ImageViewText(Context context) {
        super(context);
        initView(context,null);
    }

    public ImageViewText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }


    public ImageViewText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);

    }

    /**
     * Every constructor ends here. When attrs is null, as with the one-argument constructor,
     * obtainStyledAttributes returns no values and both ids fall back to 0.
     */
    private void initView(Context context,AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.layout_textandimage,this);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        mImageView = (SimpleDraweeView) findViewById(R.id.sdvPhoto);
        mTextView = (TextView) findViewById(R.id.tvContent);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.ImageViewText);
        // A value of 0 means the attribute was not given, so the layout's own background and text
        // colour are kept.
        int background =  typedArray.getResourceId(R.styleable.ImageViewText_itbackground,0);
        int textcolor = typedArray.getResourceId(R.styleable.ImageViewText_ittextColor,0);

        typedArray.recycle();

        if(background != 0){
            ll_content.setBackgroundDrawable(ViewUtils.getDrawable(background));
        }
        if(textcolor != 0){
            mTextView.setTextColor(ViewUtils.getColor(textcolor));
        }

    }

    /**
     * Returns this for chaining, for example view.setText(name).setImageURI(uri).
     */
    public ImageViewText setText(String text){
        this.mTextView.setText(text);
        return this;
    }

    public ImageViewText setImageURI(Uri uri){
        this.mImageView.setImageURI(uri);
        return this;
    }
}
