/*
 * Binds up to four user profiles into rows, each showing an avatar, a name, up to three badge
 * icons and a follow button, and reports taps to an OnItemClickListener by row position. The
 * holder's constructor wires its annotated fields and click method through MasonViewUtils.
 * onBindViewHolder then fills those views and stores the row's position in the holder, so
 * onClickEvent can report which row was tapped. Whether a follow tap means follow or unfollow is
 * read back from the button's current label, which the bind step sets from getIsFollow.
 */
package com.norrovel.dating.basic.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.lib.bean.profile.UserProfileItemBean;
import com.norrovel.dating.lib.manager.PhotoLoader;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.lib.viewinject.utils.MasonViewUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import retrofit2.Call;

public class MostBlogOwnerAdapter extends RecyclerView.Adapter<MostBlogOwnerAdapter.MostBlogOwnerHolder> {

  /**
   * Caps the number of rows; getItemCount returns the smaller of the list size and this value, so
   * a list of 7 shows 4 rows and a list of 2 shows 2.
   */
  private final int MAX_ITEM = 4;

  private Context mContext;
  private LayoutInflater mLayoutInflater;
  private List<UserProfileItemBean> mProfileList;
  private Call followCall;
  private OnItemClickListener onItemClickListener;

  public MostBlogOwnerAdapter(Context context, List<UserProfileItemBean> list) {
    this.mContext = context;
    this.mProfileList = list;
    mLayoutInflater = LayoutInflater.from(context);
  }

  public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
    this.onItemClickListener = onItemClickListener;
  }

  @NonNull
  @Override
  public MostBlogOwnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View rootView = mLayoutInflater.inflate(R.layout.item_most_blog_owner, parent, false);
    MostBlogOwnerHolder viewHolder = new MostBlogOwnerHolder(rootView);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(@NonNull MostBlogOwnerHolder holder, int position) {
    // Holders are reused across rows, so the position is overwritten on every bind to keep click
    // reports pointing at the row now shown.
    holder.position = position;

    UserProfileItemBean item = mProfileList.get(position);
    PhotoLoader.setUserAvatar(holder.sdvPhoto, item.getGender(), item.getPicture(), 300, false, false);
    holder.tvName.setText(item.getUsername());

    // The income badge needs both the flag "1" and the app_is_mm resource bool to be true;
    // otherwise it is hidden.
    if (item.getIncome_verify().equals("1") && ViewUtils.getBoolean(R.bool.app_is_mm)) {
      holder.ivVerify.setVisibility(View.VISIBLE);
    } else {
      holder.ivVerify.setVisibility(View.GONE);
    }

    if (item.getPhoto_verify().equals("1")) {
      holder.ivPhoto.setVisibility(View.VISIBLE);
    } else {
      holder.ivPhoto.setVisibility(View.GONE);
    }

    if (item.isGolden()) {
      holder.ivGold.setVisibility(View.VISIBLE);
    } else {
      holder.ivGold.setVisibility(View.GONE);
    }

    // Each branch sets the enabled state, label and background together so a recycled holder never
    // keeps another row's follow state. The label set here is what onClickEvent compares to decide
    // between follow and cancel.
    if (item.getIsFollow() == 1) {
      holder.tvFollow.setEnabled(false);
      holder.tvFollow.setText(ViewUtils.getString(R.string.label_following));
      holder.lnlFollow.setBackground(ViewUtils.getDrawable(R.drawable.shape_item_blog_owner_bottom_selected_bg));
    } else {
      holder.tvFollow.setEnabled(true);
      holder.tvFollow.setText(ViewUtils.getString(R.string.label_follow));
      holder.lnlFollow.setBackground(ViewUtils.getDrawable(R.drawable.shape_item_blog_owner_bottom_normal_bg));
    }
  }

  @Override
  public int getItemCount() {
    return mProfileList.size() < MAX_ITEM ? mProfileList.size() : MAX_ITEM;
  }

  public class MostBlogOwnerHolder extends RecyclerView.ViewHolder {
    @BindViewById
    LinearLayout lnlContent;
    @BindViewById
    ImageView ivPhoto;
    @BindViewById
    SimpleDraweeView sdvPhoto;
    @BindViewById
    ImageView ivVerify;
    @BindViewById
    TextView tvName;
    @BindViewById
    ImageView ivGold;
    @BindViewById
    LinearLayout lnlFollow;
    @BindViewById
    TextView tvFollow;

    int position;

    public MostBlogOwnerHolder(View itemView) {
      super(itemView);

      // Binds the @BindViewById fields and the @OnClickEvent method to views inside itemView; the
      // fields are only usable after this call.
      MasonViewUtils.getInstance(mContext).inject(this, itemView);
    }

    @OnClickEvent(ids = {
            "lnlContent",
            "lnlFollow"
    })
    public void onClickEvent(View view) {
      // Taps are dropped when no listener is set or when ViewUtils.isFastClick reports a repeat
      // tap.
      if (onItemClickListener == null || ViewUtils.isFastClick()) {
        return;
      }
      int id = view.getId();
      if (id == R.id.lnlContent) {
        onItemClickListener.onItemClick(position);
      } else if (id == R.id.lnlFollow) {
        // A label equal to the follow string sends onFollowClick; any other label, such as the
        // following string, sends onCancelFollowCLick.
        String content = tvFollow.getText().toString();
        if (content.equals(ViewUtils.getString(R.string.label_follow))) {
          onItemClickListener.onFollowClick(position);
        } else {
          onItemClickListener.onCancelFollowCLick(position);
        }
      }
    }
  }

  public interface OnItemClickListener {
    void onItemClick(int position);

    void onFollowClick(int position);

    void onCancelFollowCLick(int position);
  }
}
