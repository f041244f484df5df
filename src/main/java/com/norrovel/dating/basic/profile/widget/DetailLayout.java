/*
 * Renders the detail section of a dating profile as four summary sentences: living-with,
 * appearance card, background and lifestyle. Each sentence is built by joining display text for
 * stored answer codes looked up through MustacheManager, and on the viewer's own profile an "add
 * ..." prompt lists the unanswered fields. initUI sets edit controls and icons from isOwnProfile
 * and profileType, then initData reads userProfileBean and calls showLivingWith, showCard,
 * showBackground and showLifeStyle in that order. changeProfileShow and updateMyProfile change the
 * shared userProfileBean and redraw only the sections they affect, and clicks open edit screens
 * that carry that bean under the key "user_profile".
 */
package com.norrovel.dating.basic.profile.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.dating.basic.R;
import com.norrovel.dating.basic.profile.activity.EditLivingWithActivity;
import com.norrovel.dating.basic.profile.manager.QuestionManager;
import com.norrovel.dating.lib.bean.profile.UserProfileAboutBean;
import com.norrovel.dating.lib.bean.profile.UserProfileDetailBean;
import com.norrovel.dating.lib.event.UpdateMyProfileEvent;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.ActivityUtils;
import com.norrovel.dating.lib.utils.StringUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.ThemeImageView;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;

/**
 * Relies on the inherited isOwnProfile, profileType, userProfileBean and mContext; the show*
 * methods read isOwnProfile and profileType, so initUI-style flags must be set before data is
 * rendered.
 */
public class DetailLayout extends BaseLayout  {


  /**
   * The living-with sentence goes into one of two rows. This one, holding tvLiveWith, is used for
   * PROFILE_TYPE_OWN_ARIES and for the other-profile default text, and it opens
   * EditLivingWithActivity when clicked.
   */
  @BindViewById
  private LinearLayout lnlLivingWith;
  /**
   * Holds tvViruses, the living-with sentence row for every profile type except
   * PROFILE_TYPE_OWN_ARIES, plus tvEmptyViruses for the add prompt.
   */
  @BindViewById
  private LinearLayout lnlViruses;
  @BindViewById
  private LinearLayout lnlCard;
  @BindViewById
  private LinearLayout lnlHome;
  @BindViewById
  private LinearLayout lnlPositiveFor;
  @BindViewById
  private LinearLayout lnlLifestyle;


  /**
   * Shown when no living-with row is drawn, so the next section still has a separator above it.
   */
  @BindViewById
  private View detailDivide;
  @BindViewById
  private View liveWtihDivide;
  @BindViewById
  private View positiveForDivide;

  @BindViewById
  private ImageView ivEditDetails;
  @BindViewById
  private ThemeImageView ivCard;
  @BindViewById
  private ThemeImageView ivHome;
  @BindViewById
  private ThemeImageView ivLifeStyle;
  @BindViewById
  private TextView tvLiveWith;
  @BindViewById
  private TextView tvViruses;
  @BindViewById
  private TextView tvCard;
  @BindViewById
  private TextView tvHome;
  @BindViewById
  private TextView tvLifeStyle;
  @BindViewById
  private TextView tvEdit;

  /**
   * The four tvEmpty* views show label_detail_add followed by the comma-joined labels of
   * unanswered fields; they are made visible only on the viewer's own profile.
   */
  @BindViewById
  private TextView tvEmptyViruses;
  @BindViewById
  private TextView tvEmptyCard;
  @BindViewById
  private TextView tvEmptyHome;
  @BindViewById
  private TextView tvEmptyLifeStyle;

  @BindViewById
  private TextView tvLiveWithTitle;
  @BindViewById
  private TextView tvPositiveForEdit;
  @BindViewById
  private TextView tvLiveWithEdit;
  @BindViewById
  private TextView tvPositiveFor;

  /**
   * Shared lookup object, taken once in the constructor, whose per-question helpers turn stored
   * codes into display text and classify codes as blank, other, average and so on.
   */
  private MustacheManager mMustacheManager;

  /**
   * The three constructors chain to the full one, so mMustacheManager is set whichever one the
   * inflater or code calls.
   */
  public DetailLayout(@NonNull Context context) {
    this(context, null);
  }

  public DetailLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DetailLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                      @AttrRes int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mMustacheManager = MustacheManager.getInstance();
  }

  /**
   * Inflated with a null root and attachToRoot false, so the view is returned unattached and the
   * XML root's layout_* attributes are not resolved against a parent here.
   */
  @Override
  protected View getLayoutView() {
    View view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_profile_detail, null, false);
    return view;
  }

  /**
   * Sets edit affordances and icon styling from isOwnProfile and profileType; it touches no
   * profile data, so it can run before userProfileBean is filled.
   */
  @Override
  public void initUI() {
    if (isOwnProfile) {
      // Aries own profiles swap the single edit icon for per-row text edit links and drop the two
      // row dividers.
      if (profileType == PROFILE_TYPE_OWN_ARIES) {
        ivEditDetails.setVisibility(View.GONE);
        liveWtihDivide.setVisibility(GONE);
        positiveForDivide.setVisibility(GONE);
        tvLiveWithEdit.setVisibility(VISIBLE);
        tvPositiveForEdit.setVisibility(VISIBLE);
      } else {
        ivEditDetails.setVisibility(View.VISIBLE);
      }
      // tvEdit follows ownership alone: visible on the viewer's own profile, gone on anyone
      // else's; setEditVisibly can override it later.
      tvEdit.setVisibility(VISIBLE);

    } else {
      if (profileType == PROFILE_TYPE_OTHER_ARIES) {
        liveWtihDivide.setVisibility(GONE);
        positiveForDivide.setVisibility(GONE);
      }
      ivEditDetails.setVisibility(View.GONE);
      tvEdit.setVisibility(View.GONE);
    }

    //Change image
    if (profileType == PROFILE_TYPE_OTHER_GEMINI) {
      ivHome.setVisibility(GONE);
      ivCard.setVisibility(GONE);
      ivLifeStyle.setVisibility(GONE);
    } else if (profileType == PROFILE_TYPE_OTHER_ARIES || profileType == PROFILE_TYPE_OWN_ARIES) {
      ivCard.clearColorFilter();
      ivHome.clearColorFilter();
      ivLifeStyle.clearColorFilter();
    }
  }

  /**
   * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to the edit label
   * only, leaving ivEditDetails unchanged.
   */
  public void setEditVisibly(int visibly) {
    tvEdit.setVisibility(visibly);
  }

  /**
   * Does nothing when userProfileBean is null, so every section keeps its inflated state until
   * data arrives.
   */
  @Override
  public void initData() {

    if (userProfileBean != null) {

      // Both flags lead to the same living-with rendering. When neither is set, or the profile
      // has no about section, the detail divider shows instead.
      if (ViewUtils.getBoolean(R.bool.profile_living_with) && userProfileBean.getAbout() != null){
        showLivingWith(userProfileBean.getAbout().getDisability(),userProfileBean.getAbout().getPositive_for());

      }else if (ViewUtils.getBoolean(R.bool.has_my_role) && userProfileBean.getAbout() != null) {
        showLivingWith(userProfileBean.getAbout().getDisability(),userProfileBean.getAbout().getPositive_for());

      } else {
        detailDivide.setVisibility(VISIBLE);
      }

      // The card, background and lifestyle sections are drawn even when about is null, because
      // they read only the detail part of the bean.
      showCard(userProfileBean.getDetail());

      // An empty distance is passed when about is null.
      String distance="";
      if(userProfileBean.getAbout()!=null){
        distance= userProfileBean.getAbout().getDistance();
      }
      showBackground(userProfileBean.getDetail(), distance);
      showLifeStyle(userProfileBean.getDetail());

    }
  }



  /**
   * Builds the living-with sentence from a numeric disability code and a positive-for code, and
   * decides which row, divider and add prompt show. An empty living code returns early after
   * showing the divider for other profiles, leaving both rows as they were.
   */
  private void showLivingWith(String living,String positivie) {
    if (TextUtils.isEmpty(living)) {
      if (!isOwnProfile) {
        detailDivide.setVisibility(VISIBLE);
      }
    } else {
      String titile = ViewUtils.getString(R.string.label_living_with);
      // The constructor requires living to be a decimal integer string, so any other non-empty
      // value throws NumberFormatException. The looked-up names come back separated by newlines,
      // and the liveWithNoParenthese pass runs before any splitting.
      String tempLivingWith = mMustacheManager.getDisability().getMustacheDataAll(new Integer(living),";","");
      tempLivingWith = StringUtils.liveWithNoParenthese(tempLivingWith);
      String tip = "";
      // Only the viewer's own profile gets the title prefix and natural-language joining; for
      // other profiles tempLivingWith keeps its raw line-broken form.
      if (isOwnProfile) {
        if (!TextUtils.isEmpty(tempLivingWith)) {
          if (tempLivingWith.contains("\n")) {
            String[] arrayLivingWith = tempLivingWith.split("\\n");
            // With three or more entries the last is joined with " and ": for lines "A", "B" and
            // "C" the result is the title, then " A, B and C". With exactly two entries they are
            // joined by a comma only, as the title plus " A, B".
            if (arrayLivingWith.length > 2) {
              for (int i = 0; i < arrayLivingWith.length; i++) {
                if (i == 0) {
                  tempLivingWith = titile + " " + arrayLivingWith[0].trim();
                } else if (i == arrayLivingWith.length - 1) {
                  tempLivingWith = tempLivingWith + " and " + arrayLivingWith[i].trim();
                } else {
                  tempLivingWith = tempLivingWith + ", " + arrayLivingWith[i].trim();
                }
              }
            } else if (arrayLivingWith.length == 2) {
              tempLivingWith = titile + " " + arrayLivingWith[0].trim() + ", "
                  + arrayLivingWith[1].trim();
            }
          } else {
            tempLivingWith = titile + " " + tempLivingWith;
          }

        } else {
          // An own profile whose code maps to no text records the living-with label as the first
          // missing item of the prompt.
          tip = tip + ViewUtils.getString(R.string.label_living_with);
        }
      }

      // When positive-for is supported, the separate positive-for row is hidden and the answer is
      // merged into the living-with sentence or listed as missing in tip.
      if (ViewUtils.getBoolean(R.bool.app_support_positive_for)) {
        lnlPositiveFor.setVisibility(GONE);
        if (!TextUtils.isEmpty(positivie)) {
          String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
          MustacheManager.MustacheBeenPositiveFor mustacheManagerBeenPositiveFor = mMustacheManager.getBeenPositiveFor();
          String positiviefor = mustacheManagerBeenPositiveFor.getData(positivie);
          // The answer counts as missing when its text is empty or the default placeholder, when
          // its code is blank, or when there is no living-with text to append to. In those cases
          // the been-positive-for label is added to tip, after ", " if tip already holds an item.
          if (TextUtils.isEmpty(positiviefor) || dataDefaultStr.equals(positiviefor) || TextUtils.isEmpty(tempLivingWith) || mustacheManagerBeenPositiveFor.isBlank(positivie)) {
            if (!TextUtils.isEmpty(tip)) {
              tip = tip + ", ";
            }
            tip = tip + ViewUtils.getString(R.string.label_been_positive_for);
          } else if (mustacheManagerBeenPositiveFor.isExactYears(positivie)) {
            if(("-3").equals(positivie)) {
              tempLivingWith = tempLivingWith + ", Positive and " + StringUtils.firstLowcase(positiviefor.trim());
            }else {
              tempLivingWith = tempLivingWith + ", Positive for " + StringUtils.firstLowcase(positiviefor.trim());
            }
          } else {
            tempLivingWith = tempLivingWith + ", " + StringUtils.firstLowcase(positiviefor.trim());
          }

        } else {
          if (!TextUtils.isEmpty(tip)) {
            tip = tip + ", ";
          }
          tip = tip + ViewUtils.getString(R.string.label_been_positive_for);
        }

        // The prompt appears only on the viewer's own profile and only when tip is non-empty;
        // otherwise tvEmptyViruses is hidden.
        if (isOwnProfile && !TextUtils.isEmpty(tip)) {
          tvEmptyViruses.setText(ViewUtils.getString(R.string.label_detail_add) + " " + tip);
          tvEmptyViruses.setVisibility(VISIBLE);
        } else {
          tvEmptyViruses.setVisibility(GONE);
        }
      }

      if (!TextUtils.isEmpty(tempLivingWith)) {
        // Only PROFILE_TYPE_OWN_ARIES puts the text in the clickable lnlLivingWith row and hides
        // lnlViruses; every other type shows it in lnlViruses and hides lnlLivingWith.
        if (profileType == PROFILE_TYPE_OWN_ARIES) {
          tvLiveWith.setText(tempLivingWith);
          lnlLivingWith.setVisibility(VISIBLE);
          lnlLivingWith.setClickable(true);
          lnlViruses.setVisibility(GONE);
        } else {
          tvViruses.setText(tempLivingWith);
          lnlViruses.setVisibility(VISIBLE);
          lnlLivingWith.setVisibility(GONE);
        }
        // When living-with rows cannot be hidden and the text equals
        // browse_default_living_with_value, tvLiveWith is cleared and lnlLivingWith hidden;
        // lnlViruses is left as set above.
        if (!ViewUtils.getBoolean(R.bool.can_hide_living) &&
            tempLivingWith.equals(ViewUtils.getString(R.string.browse_default_living_with_value))) {
          tvLiveWith.setText("");
          lnlLivingWith.setVisibility(GONE);
        }
      } else {
        // No living-with text. For other profiles with can_hide_living set, the default text is
        // shown unclickable unless has_my_role is set, in which case the divider shows instead;
        // without can_hide_living the row is cleared and the divider shows.
        if (!isOwnProfile) {
          if (ViewUtils.getBoolean(R.bool.can_hide_living)) {
            if (!ViewUtils.getBoolean(R.bool.has_my_role)) {
              tvLiveWith.setText(R.string.default_live_with_value);
              lnlLivingWith.setVisibility(VISIBLE);
              lnlLivingWith.setClickable(false);
            } else {
              lnlLivingWith.setVisibility(GONE);
              detailDivide.setVisibility(VISIBLE);
            }
          } else {
            tvLiveWith.setText("");
            lnlLivingWith.setVisibility(GONE);
            detailDivide.setVisibility(VISIBLE);
          }

          lnlViruses.setVisibility(GONE);
        } else {
          lnlViruses.setVisibility(GONE);
          // On own profiles only the Aries type keeps a clickable living-with row, filled with the
          // default text so the user can tap to set it.
          if (profileType == PROFILE_TYPE_OWN_ARIES) {
            lnlLivingWith.setVisibility(VISIBLE);
            tvLiveWith.setText(R.string.default_live_with_value);
            lnlLivingWith.setClickable(true);
          } else {
            lnlLivingWith.setVisibility(GONE);
          }
        }

      }
    }
  }

  /**
   * Writes the positive-for text into tvPositiveFor only when it is non-empty, not the default
   * placeholder and its code is not blank. In that case it hides lnlPositiveFor.
   */
  private void showPositiveFor(String positiviefor) {

    String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);
    MustacheManager.MustacheBeenPositiveFor mMustacheManagerBeenPositiveFor = mMustacheManager.getBeenPositiveFor();

    String positiviefors = mMustacheManagerBeenPositiveFor.getData(positiviefor);
    if (!TextUtils.isEmpty(positiviefors) && !dataDefaultStr.equals(positiviefors) && !mMustacheManagerBeenPositiveFor.isBlank(positiviefor)) {
      lnlPositiveFor.setVisibility(GONE);
      tvPositiveFor.setText(positiviefors);
    }
  }

  /**
   * Builds the appearance sentence in a fixed order: transgender, height, body, eyes, hair, sign,
   * personality. Each answered field is appended with ", " and each unanswered one is added to the
   * empty list. A null detail leaves every field unanswered.
   */
  private void showCard(UserProfileDetailBean detail) {
    // card collects shown answers and empty collects labels of missing ones; each is prefixed with
    // ", " only when already non-empty, so neither starts with a separator.
    String card = "";
    String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);

    String empty = "";

    if (ViewUtils.getBoolean(R.bool.profile_transgender)) {
      // Transgender is read only when the profile_transgender flag is on. Because it is the first
      // field, its text and label are appended without a separator check.
      String typeStr = detail == null ? "" : detail.getBasics().getTransgender_type();
      typeStr = mMustacheManager.getTransgender().getData(typeStr);
      if (!TextUtils.isEmpty(typeStr) && !dataDefaultStr.equals(typeStr)) {
        card = card + typeStr;
      } else {
        empty = empty + ViewUtils.getString(R.string.label_transgender);
      }
    }

    // A null detail feeds "" to getData, so height follows the placeholder/empty path into the
    // missing list. The same holds for every field below.
    String height = detail == null ? "" : detail.getBasics().getHeight();
    height = mMustacheManager.getHeight().getData(height);
    if (!TextUtils.isEmpty(height) && !dataDefaultStr.equals(height)) {
      if (!TextUtils.isEmpty(card)) {
        card = card + ", ";
      }
      card = card + height;
    } else {
      if (!TextUtils.isEmpty(empty)) {
        empty = empty + ", ";
      }
      empty = empty + ViewUtils.getString(R.string.label_height);
    }

    String body = detail == null ? "" : detail.getBasics().getBody_type();
    String bodys = mMustacheManager.getBodyType().getData(body);

    // Body type needs non-empty, non-default text and a non-blank code. An average code gets "
    // build" appended, so an average answer reads as its trimmed text followed by " build".
    if (!TextUtils.isEmpty(bodys) && !dataDefaultStr.equals(bodys)
        && !mMustacheManager.getBodyType().isBlank(body)) {
      if (!TextUtils.isEmpty(card)) {
        card = card + ", ";
      }
      if (mMustacheManager.getBodyType().isAverage(body)) {
        card = card + bodys.trim() + " build";
      } else {
        card = card + bodys.trim();
      }

    } else {
      if (!TextUtils.isEmpty(empty)) {
        empty = empty + ", ";
      }
      empty = empty + ViewUtils.getString(R.string.label_body_type);
    }

    String color = detail == null ? "" : detail.getBasics().getEyes_color();
    String eyes = mMustacheManager.getEyeColor().getData(color);
    // Eye and hair colours whose code is "other" are listed as missing rather than shown, and
    // shown colours get " eyes" or " hair" appended.
    if (!TextUtils.isEmpty(eyes) && !mMustacheManager.getEyeColor().isOther(color) &&
        !dataDefaultStr.equals(eyes) && !mMustacheManager.getEyeColor().isBlank(color)) {
      if (!TextUtils.isEmpty(card)) {
        card = card + ", ";
      }
      card = card + eyes + " eyes";
    } else {
      if (!TextUtils.isEmpty(empty)) {
        empty = empty + ", ";
      }
      empty = empty + ViewUtils.getString(R.string.label_eyes_color);
    }

    String hairColor = detail == null ? "" : detail.getBasics().getHair_color();
    String hairColors = mMustacheManager.getHairColor().getData(hairColor);
    if (!TextUtils.isEmpty(hairColors) && !mMustacheManager.getHairColor().isOther
        (hairColor) && !dataDefaultStr.equals(hairColors) && !mMustacheManager.getHairColor().isBlank(hairColor)) {
      if (!TextUtils.isEmpty(card)) {
        card = card + ", ";
      }
      card = card + hairColors.trim() + " hair";
    } else {
      if (!TextUtils.isEmpty(empty)) {
        empty = empty + ", ";
      }
      empty = empty + ViewUtils.getString(R.string.label_hair_color);
    }

    String astrologicalSign = "";
    if (detail != null) {
      astrologicalSign = detail.getPersonalinfo().getAstrological_sign();
    }
    // An empty sign code goes straight to the missing list without a lookup; a non-empty code is
    // checked for empty, default or blank text as the other fields are.
    if(!TextUtils.isEmpty(astrologicalSign)) {
      String sign = mMustacheManager.getAstrologicalSign().getData(astrologicalSign);
      if (!TextUtils.isEmpty(sign) && !dataDefaultStr.equals(sign)
          && !mMustacheManager.getAstrologicalSign().isBlank(astrologicalSign)) {
        if (!TextUtils.isEmpty(card)) {
          card = card + ", ";
        }
        card = card + sign;
      } else {
        if (!TextUtils.isEmpty(empty)) {
          empty = empty + ", ";
        }
        empty = empty + ViewUtils.getString(R.string.label_astrological_sign);
      }
    }else {
      if (!TextUtils.isEmpty(empty)) {
        empty = empty + ", ";
      }
      empty = empty + ViewUtils.getString(R.string.label_astrological_sign);
    }

    String personality = "";
    if (detail != null) {
      personality = detail.getPersonalinfo().getPersonality();
    }
    if (!TextUtils.isEmpty(personality)) {
      // The looked-up personality can be a comma list, which is rejoined with " and " before the
      // last entry: "kind,funny,calm" becomes "kind, funny and calm".
      String personality1 = mMustacheManager.getPersonality().getData(personality, 1);
      if (!TextUtils.isEmpty(personality1) && !dataDefaultStr.equals(personality1)
          && !mMustacheManager.getPersonality().isBlank(personality)) {
        if (!TextUtils.isEmpty(card)) {
          card = card + ", ";
        }
        if (!TextUtils.isEmpty(personality1) && personality1.contains(",")) {
          String[] arrayApparance = personality1.split(",");
          for (int i = 0; i < arrayApparance.length; i++) {
            if (i == 0) {
              personality1 = arrayApparance[0].trim();
            } else if (i == arrayApparance.length - 1) {
              personality1 = personality1 + " and " + arrayApparance[i].trim();
            } else {
              personality1 = personality1 + ", " + arrayApparance[i].trim();
            }
          }
        }
        card = card + personality1;
      } else {
        if (!TextUtils.isEmpty(empty)) {
          empty = empty + ", ";
        }
        empty = empty + ViewUtils.getString(R.string.label_personality);
      }
    } else {
      if (!TextUtils.isEmpty(empty)) {
        empty = empty + ", ";
      }
      empty = empty + ViewUtils.getString(R.string.label_personality);
    }

    // tvEmptyCard shows only on the viewer's own profile and only when at least one field is
    // missing.
    if (isOwnProfile && !TextUtils.isEmpty(empty)) {
      tvEmptyCard.setText(ViewUtils.getString(R.string.label_detail_add) + " " + empty);
      tvEmptyCard.setVisibility(VISIBLE);
    } else {
      tvEmptyCard.setVisibility(GONE);
    }

    // With no card text the row stays visible on the viewer's own profile so its add prompt can be
    // seen, and is hidden for other profiles.
    if (!TextUtils.isEmpty(card)) {
      tvCard.setText(card.trim());
      tvCard.setVisibility(VISIBLE);
      lnlCard.setVisibility(VISIBLE);
    } else {
      tvCard.setVisibility(GONE);
      if (isOwnProfile) {
        lnlCard.setVisibility(VISIBLE);
      } else {
        lnlCard.setVisibility(GONE);
      }
    }
  }


  /**
   * Builds the background sentence from ethnicity, optional religion, education, languages and
   * optional politics, in that order, plus a missing-field list for the own-profile prompt.
   */
  private void showBackground(UserProfileDetailBean detail,String distanceStr) {
    String background = "";
    String dataDefaultStr = ViewUtils.getString(com.norrovel.dating.lib.R.string.mustache_data_default_value);
    String empty = "";
    String ethnicityStr = "";
    if (detail != null) {
      ethnicityStr = detail.getBasics().getEthnicity();
    }

    // An "other" ethnicity goes to the missing list. A non-other code whose text is empty, default
    // or blank is skipped outright, appearing neither in the sentence nor in the prompt.
    if (!mMustacheManager.getEthnicity().isOther(ethnicityStr)) {
      String ethnicity = mMustacheManager.getEthnicity().getData(ethnicityStr);
      if (TextUtils.isEmpty(ethnicity) || dataDefaultStr.equals(ethnicity) ||
          mMustacheManager.getEthnicity().isBlank(ethnicityStr)) {
      } else {
        background = background + ethnicity;
      }
    } else {
      empty = empty + ViewUtils.getString(R.string.label_ethnicity);
    }

    // Religion is considered only when app_support_religion is on; "other" and blank codes are
    // both treated as missing.
    if (ViewUtils.getBoolean(R.bool.app_support_religion)) {
      String religionStr = "";
      if (detail != null) {
        religionStr = detail.getPersonalinfo().getReligion();
      }
      if (!mMustacheManager.getReligion().isOther(religionStr) &&
          !mMustacheManager.getReligion().isBlank(religionStr)
          ) {
        String religion = mMustacheManager.getReligion().getData(religionStr);
        if (!TextUtils.isEmpty(religion) && !dataDefaultStr.equals(religion)) {
          // background is trimmed before the emptiness test, so a whitespace-only ethnicity text
          // does not trigger a leading separator.
          if (!TextUtils.isEmpty(background.trim())) {
            background = background + ", ";
          }
          background = background + religion;
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_religion);
        }
      } else {
        if (!TextUtils.isEmpty(empty)) {
          empty = empty + ", ";
        }
        empty = empty + ViewUtils.getString(R.string.label_religion);
      }
    }

    String educationStr = "";
    if (detail != null) {
      educationStr = detail.getPersonalinfo().getEducation();
    }
    // Education lists "other" codes as missing, and also codes whose text is empty, default or
    // blank.
    if (!mMustacheManager.getEducation().isOther(educationStr)) {
      String education = mMustacheManager.getEducation().getData(educationStr);
      if (!TextUtils.isEmpty(education) && !dataDefaultStr.equals(education)
          && !mMustacheManager.getEducation().isBlank(educationStr)) {
        if (!TextUtils.isEmpty(background.trim())) {
          background = background + ", ";
        }
        background = background + education;
      } else {
        if (!TextUtils.isEmpty(empty)) {
          empty = empty + ", ";
        }
        empty = empty + ViewUtils.getString(R.string.label_education);
      }
    } else {
      if (!TextUtils.isEmpty(empty)) {
        empty = empty + ", ";
      }
      empty = empty + ViewUtils.getString(R.string.label_education);
    }

    String language = "";
    if (detail != null) {
      language = detail.getPersonalinfo().getLanguage();
    }
    if (!TextUtils.isEmpty(language) && !mMustacheManager.getLanguage().isBlank(language)) {
      // language must parse as an integer, or Integer.valueOf throws NumberFormatException. The
      // names come back ";"-separated: "English;French;Spanish" becomes "Speaks English, French
      // and Spanish", and a single name becomes "Speaks English".
      String languages = mMustacheManager.getLanguage().getMustacheDataStrAll(
          Integer.valueOf(language), ";", "");

      if (!TextUtils.isEmpty(languages)) {
        String speakString = "Speaks ";
        if (languages.contains(";")) {
          String[] arrayLanguage = languages.split(";");
          for (int i = 0; i < arrayLanguage.length; i++) {
            if (i == 0) {
              languages = arrayLanguage[0].trim();
            } else if (i == arrayLanguage.length - 1) {
              languages = languages + " and " + arrayLanguage[i].trim();
            } else {
              languages = languages + ", " + arrayLanguage[i].trim();
            }
          }
        }
        if (!TextUtils.isEmpty(background)) {
          background = background + ", ";
        }
        languages = speakString + languages.trim();
        background = background + languages;
      } else {
        if (!TextUtils.isEmpty(empty)) {
          empty = empty + ", ";
        }
        empty = empty + ViewUtils.getString(R.string.label_languages);
      }
    } else {
      if (!TextUtils.isEmpty(empty)) {
        empty = empty + ", ";
      }
      empty = empty + ViewUtils.getString(R.string.label_languages);
    }

    // Politics is considered only when the political-beliefs flag is on. Empty, blank and "other"
    // codes go to the missing list, while a non-other code with empty or default text is skipped
    // silently. Shown text gets " in politics" appended.
    if (ViewUtils.getBoolean(R.bool.app_support_political_beliefs)) {
      String politicsStr = "";
      if (detail != null) {
        politicsStr = detail.getPersonalinfo().getPolitical();
      }
      if (!TextUtils.isEmpty(politicsStr) && !mMustacheManager.getPolitical().isBlank
          (politicsStr)) {
        if (!mMustacheManager.getPolitical().isOther(politicsStr)) {
          String politics = mMustacheManager.getPolitical().getData(politicsStr);
          if (!TextUtils.isEmpty(politics) && !dataDefaultStr.equals(politics)) {
            if (!TextUtils.isEmpty(background)) {
              background = background + ", ";
            }
            background = background + politics.trim() + " in politics";
          }
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_political_beliefs);
        }
      } else {
        if (!TextUtils.isEmpty(empty)) {
          empty = empty + ", ";
        }
        empty = empty + ViewUtils.getString(R.string.label_political_beliefs);
      }
    }

    // tvEmptyHome and the section visibility follow the same rules as the card: the prompt only on
    // own profiles, and the row kept for own profiles even when the sentence is empty.
    if (isOwnProfile && !TextUtils.isEmpty(empty)) {
      tvEmptyHome.setText(ViewUtils.getString(R.string.label_detail_add) + " " + empty);
      tvEmptyHome.setVisibility(VISIBLE);
    } else {
      tvEmptyHome.setVisibility(GONE);
    }

    if (!TextUtils.isEmpty(background)) {
      tvHome.setText(background);
      tvHome.setVisibility(VISIBLE);
      lnlHome.setVisibility(VISIBLE);
    } else {
      tvHome.setVisibility(GONE);
      if (isOwnProfile) {
        lnlHome.setVisibility(VISIBLE);
      } else {
        lnlHome.setVisibility(GONE);
      }
    }
  }

  /**
   * Builds the lifestyle sentence in work, starting with occupation and followed by the flagged
   * money, car, drinking, smoking, music, children and pets fields. A null detail changes nothing,
   * so the section keeps its previous content.
   */
  private void showLifeStyle(UserProfileDetailBean detail) {
    if (detail != null) {

      String work = "";
      String dataDefaultStr = ViewUtils.getString(R.string.mustache_data_default_value);


      String empty = "";

      String occupation = detail.getPersonalinfo().getOccupation();
      // Occupation is always first, so it adds no separator. Empty, blank and "other" codes are
      // listed as missing, while a non-other code with empty or default text is dropped without a
      // prompt.
      if (!TextUtils.isEmpty(occupation) && !mMustacheManager.getOccupation().isBlank(occupation)) {
        if (!mMustacheManager.getOccupation().isOther(occupation)) {
          String worker = mMustacheManager.getOccupation().getData(occupation);
          if (!TextUtils.isEmpty(worker) && !dataDefaultStr.equals(worker)) {
            boolean isNoSpecial = false;

            // Student, model, retired, self-employed and teacher occupations show their text as
            // is; every other occupation is prefixed with "Specializes in ".
            if (mMustacheManager.getOccupation().isStudent(occupation)
                || mMustacheManager.getOccupation().isModel(occupation)
                || mMustacheManager.getOccupation().isRetired(occupation)
                || mMustacheManager.getOccupation().isSelfEmployed(occupation)
                || mMustacheManager.getOccupation().isTeacher(occupation)) {
              isNoSpecial = true;
            }
            if (isNoSpecial) {
              work = work + worker;
            } else {
              work = work + "Specializes in " + worker;
            }
          }
        } else {
          empty = empty + ViewUtils.getString(R.string.label_occupation);
        }
      } else {
        empty = empty + ViewUtils.getString(R.string.label_occupation);
      }

      if (ViewUtils.getBoolean(R.bool.app_support_income)) {
        String income1 = detail.getWorth().getIncome();
        if (!TextUtils.isEmpty(income1)) {
          String income = income1;
          income = mMustacheManager.getIncome().getData(income);
          if (!TextUtils.isEmpty(income) && !dataDefaultStr.equals(income)) {
            if (!TextUtils.isEmpty(work)) {
              work = work + ", ";
            }
            // The classification checks use the raw code income1, not the looked-up text. Average
            // and not-disclosed codes get fixed phrases, heir and net-assets codes show their text
            // alone, and the rest read "Annual income " plus the text with its first letter
            // lowered.
            if (mMustacheManager.getIncome().isAverage(income1)) {
              work = work + "Average annual income";
            } else if (mMustacheManager.getIncome().isNotToDisclose(income1)) {
              work = work + "Prefers not to disclose annual income";
            } else if (mMustacheManager.getIncome().isAnHeir(income1)
                || mMustacheManager.getIncome().isNetAssests(income1)) {
              work = work + income;
            } else {
              work = work + "Annual income " + StringUtils.firstLowcase(income);
            }
          } else {
            if (!TextUtils.isEmpty(empty)) {
              empty = empty + ", ";
            }
            empty = empty + ViewUtils.getString(R.string.label_income);
          }
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_income);
        }
      }

      if (ViewUtils.getBoolean(R.bool.app_support_net_worth)) {
        String netWorth1 = detail.getWorth().getNet_worth();
        if (!TextUtils.isEmpty(netWorth1)) {
          String netWorth = netWorth1;
          netWorth = mMustacheManager.getNetWorth().getData(netWorth);

          if (!TextUtils.isEmpty(netWorth) && !dataDefaultStr.equals(netWorth)) {
            if (!TextUtils.isEmpty(work)) {
              work = work + ", ";
            }
            // A prefer-not-to-disclose code gets a fixed phrase; any other code reads "Net worth "
            // followed by the looked-up text with a lowercase first letter.
            if (mMustacheManager.getNetWorth().isPreferNotToDisclose(netWorth1)) {
              work = work + "Prefers not to disclose net worth";
            } else {
              work = work + "Net worth " + StringUtils.firstLowcase(netWorth);
            }
          } else {
            if (!TextUtils.isEmpty(empty)) {
              empty = empty + ", ";
            }
            empty = empty + ViewUtils.getString(R.string.label_net_worth);
          }
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_net_worth);
        }
      }

      if (ViewUtils.getBoolean(R.bool.app_need_car_owner)) {
        String carOwner = detail.getOther().getCar_owner();
        // The car text is looked up with the car-brand "other" key excluded, so an answer that
        // yields no text or has a blank code is listed as missing. Shown text is prefixed with
        // "Has ".
        String ownerStr = mMustacheManager.getCarBrand().getDataShowExcludeKey(carOwner, mMustacheManager.getCarBrand().getOtherKey());
        if (!TextUtils.isEmpty(ownerStr) && !mMustacheManager.getCarBrand().isBlank(carOwner)) {
          if (!TextUtils.isEmpty(work)) {
            work = work + ", ";
          }
          work = work + "Has " + ownerStr;
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_car_owner);
        }
      }


      String drinking = detail.getLifestyle().getDrinking();
      if (!TextUtils.isEmpty(drinking) && !mMustacheManager.getDrinking().isBlank(drinking)) {
        String drinkings = mMustacheManager.getDrinking().getData(drinking);
        if (!TextUtils.isEmpty(drinkings) && !dataDefaultStr.equals(drinkings)) {
          if (!TextUtils.isEmpty(work)) {
            work = work + ", ";
          }
          // Recognised drinking codes are replaced by fixed English phrases, and an unrecognised
          // code falls back to the looked-up text. Smoking below follows the same pattern.
          if (mMustacheManager.getDrinking().isTryToQuit(drinking)) {
            work = work + "Trying to quit drinking";
          } else if (mMustacheManager.getDrinking().isDontDrink(drinking)) {
            work = work + "Doesn't drink";
          } else if (mMustacheManager.getDrinking().isDrinkSocially(drinking)) {
            work = work + "Drinks socially";
          } else if (mMustacheManager.getDrinking().isDrinkRegularly(drinking)) {
            work = work + "Drinks regularly";
          } else {
            work = work + drinkings;
          }

        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_drinking);
        }
      } else {
        if (!TextUtils.isEmpty(empty)) {
          empty = empty + ", ";
        }
        empty = empty + ViewUtils.getString(R.string.label_drinking);
      }

      String smoking = detail.getLifestyle().getSmoking();
      if (!TextUtils.isEmpty(smoking) && !mMustacheManager.getSmoking().isBlank(smoking)) {
        String smokings = mMustacheManager.getSmoking().getData(smoking);
        if (!TextUtils.isEmpty(smokings) && !dataDefaultStr.equals(smokings)) {
          if (!TextUtils.isEmpty(work)) {
            work = work + ", ";
          }
          if (mMustacheManager.getSmoking().isTryToQuit(smoking)) {
            work = work + "Trying to quit smoking";
          } else if (mMustacheManager.getSmoking().isDontSmoke(smoking)) {
            work = work + "Doesn't smoke";
          } else if (mMustacheManager.getSmoking().isSmokeSocially(smoking)) {
            work = work + "Smokes socially";
          } else if (mMustacheManager.getSmoking().isSmokeRegularly(smoking)) {
            work = work + "Smokes regularly";
          } else {
            work = work + smokings;
          }
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_smoking);
        }
      } else {
        if (!TextUtils.isEmpty(empty)) {
          empty = empty + ", ";
        }
        empty = empty + ViewUtils.getString(R.string.label_smoking);
      }

      if (ViewUtils.getBoolean(R.bool.app_support_music)) {
        String musicType = detail.getPersonalinfo().enjoy_music;
        if (!TextUtils.isEmpty(musicType) && !mMustacheManager.getMusic().isBlank(musicType)) {
          // musicType must parse as an integer, or Integer.parseInt throws NumberFormatException.
          // The chosen genres come back on a single line from the ";"-separated lookup.
          String music = mMustacheManager.getMusic().getAllMustacheDataSingleLine(
              Integer.parseInt(musicType), ";", "");
          if (!TextUtils.isEmpty(music) && !dataDefaultStr.equals(music)) {
            if (!TextUtils.isEmpty(work)) {
              work = work + ", ";
            }
            work = work + "Likes " + music;
            // " Musics" is added unless the text ends with "Music": "Pop Music" has "Music" at
            // index 4, which equals its length 9 minus 5, so nothing is added. "Jazz" has no match
            // (-1 against -1), so it becomes "Likes Jazz Musics".
            if (music.lastIndexOf("Music") != music.length() - 5) {
              work = work + " Musics";
            }
          } else {
            if (!TextUtils.isEmpty(empty)) {
              empty = empty + ", ";
            }
            empty = empty + ViewUtils.getString(R.string.label_music);
          }
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_music);
        }

      }

      if (ViewUtils.getBoolean(R.bool.app_support_have_children)) {
        String childStr = detail.getLifestyle().getHave_children();
        if (!TextUtils.isEmpty(childStr) && !mMustacheManager.getHaveChildren().isBlank(childStr)) {

          String child = mMustacheManager.getHaveChildren().getData(childStr);
          if (!TextUtils.isEmpty(child) && !dataDefaultStr.equals(child)) {
            if (!TextUtils.isEmpty(work)) {
              work = work + ", ";
            }
            // Each recognised have-children code maps to a fixed sentence; any other code shows
            // its looked-up text unchanged.
            if (mMustacheManager.getHaveChildren().isNo(childStr)) {
              work = work + "Doesn't have children";
            } else if (mMustacheManager.getHaveChildren().isNoButPartenerHave(childStr)) {
              work = work + "Doesn't have children, but fine if my partner has children";
            } else if (mMustacheManager.getHaveChildren().isHaveOne(childStr)) {
              work = work + "Has one child";
            } else if (mMustacheManager.getHaveChildren().isHaveAdult(childStr)) {
              work = work + "Has adult (or grown) children";
            } else if (mMustacheManager.getHaveChildren().isWantMore(childStr)) {
              work = work + "Has children, and wants more";
            } else if (mMustacheManager.getHaveChildren().isYesLiveAtHome(childStr)) {
              work = work + "Has children, and they live at home";
            } else if (mMustacheManager.getHaveChildren().isYesLiveAwayHome(childStr)) {
              work = work + "Has children, and they live away from home";
            } else if (mMustacheManager.getHaveChildren().isYesLiveAtHomeSomeTimes(childStr)) {
              work = work + "Has children, and they live at home sometimes";
            } else {
              work = work + child;
            }

          } else {
            if (!TextUtils.isEmpty(empty)) {
              empty = empty + ", ";
            }
            empty = empty + ViewUtils.getString(R.string.label_have_children);
          }
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_have_children);
        }
      }

      if (ViewUtils.getBoolean(R.bool.app_support_want_children)) {
        String wantChildStr = detail.getLifestyle().getWant_children();
        if (!TextUtils.isEmpty(wantChildStr) && !mMustacheManager.getWantChildren().isBlank(wantChildStr)) {

          String wantChild = mMustacheManager.getWantChildren().getData(wantChildStr);
          if (!TextUtils.isEmpty(wantChild) && !dataDefaultStr.equals(wantChild)) {
            if (!TextUtils.isEmpty(work)) {
              work = work + ", ";
            }
            // Want-children codes are checked in order: undecided, yes, no, and
            // no-but-partner-may-have. Anything else falls back to the looked-up text.
            if (mMustacheManager.getWantChildren().isUndecided(wantChildStr)) {
              work = work + "Undecided if wants children";
            } else if (mMustacheManager.getWantChildren().isYes(wantChildStr)) {
              work = work + "Wants children";
            } else if (mMustacheManager.getWantChildren().isNo(wantChildStr)) {
              work = work + "Doesn't want children";
            } else if (mMustacheManager.getWantChildren().isNoButParerHave(wantChildStr)) {
              work = work + "Doesn't want children, but fine if my partner has children";
            } else {
              work = work + wantChild;
            }
          } else {
            if (!TextUtils.isEmpty(empty)) {
              empty = empty + ", ";
            }
            empty = empty + ViewUtils.getString(R.string.label_want_children);
          }
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_want_children);
        }
      }

      if (ViewUtils.getBoolean(R.bool.app_support_have_pets)) {
        String petStr = detail.getLifestyle().getHave_pets();
        if (!TextUtils.isEmpty(petStr) && !mMustacheManager.getHavePets().isBlank(petStr)) {
          String pet = mMustacheManager.getHavePets().getData(petStr);
          if (!TextUtils.isEmpty(pet) && !dataDefaultStr.equals(pet)) {
            if (!TextUtils.isEmpty(work)) {
              work = work + ", ";
            }
            // Pet answers use string resources named after each classification rather than inline
            // phrases; an unrecognised code shows its looked-up text.
            if (mMustacheManager.getHavePets().isNo(petStr)) {
              work = work + ViewUtils.getString(R.string.isNo);
            } else if (mMustacheManager.getHavePets().isNoButWant(petStr)) {
              work = work + ViewUtils.getString(R.string.isNoButWant);
            } else if (mMustacheManager.getHavePets().isNoAndDontWant(petStr)) {
              work = work + ViewUtils.getString(R.string.isNoAndDontWant);
            } else if (mMustacheManager.getHavePets().isNoAllergic(petStr)) {
              work = work + ViewUtils.getString(R.string.isNoAllergic);
            } else if (mMustacheManager.getHavePets().isHaveOne(petStr)) {
              work = work + ViewUtils.getString(R.string.isHaveOne);
            } else if (mMustacheManager.getHavePets().isHaveFew(petStr)) {
              work = work + ViewUtils.getString(R.string.isHaveFew);
            } else if (mMustacheManager.getHavePets().isYesWantMore(petStr)) {
              work = work + ViewUtils.getString(R.string.isYesWantMore);
            } else {
              work = work + pet;
            }
          } else {
            if (!TextUtils.isEmpty(empty)) {
              empty = empty + ", ";
            }
            empty = empty + ViewUtils.getString(R.string.label_have_pets);
          }
        } else {
          if (!TextUtils.isEmpty(empty)) {
            empty = empty + ", ";
          }
          empty = empty + ViewUtils.getString(R.string.label_have_pets);
        }
      }

      if (isOwnProfile && !TextUtils.isEmpty(empty)) {
        tvEmptyLifeStyle.setText(ViewUtils.getString(R.string.label_detail_add) + " " + empty);
        tvEmptyLifeStyle.setVisibility(VISIBLE);
      } else {
        tvEmptyLifeStyle.setVisibility(GONE);
      }

      // As in the other sections, an empty sentence still leaves the row visible on own profiles
      // for the add prompt.
      if (!TextUtils.isEmpty(work)) {
        tvLifeStyle.setText(work);
        tvLifeStyle.setVisibility(VISIBLE);
        lnlLifestyle.setVisibility(VISIBLE);
      } else {
        tvLifeStyle.setVisibility(GONE);
        if (isOwnProfile) {
          lnlLifestyle.setVisibility(VISIBLE);
        } else {
          lnlLifestyle.setVisibility(GONE);
        }
      }
    }
  }

  /**
   * Bound to the root and living-with views. A fast second tap or a missing context returns early,
   * so no screen opens twice.
   */
  @OnClickEvent(ids = {"lnlRootView", "lnlLivingWith"})
  public void onClick(View v) {
    if (ViewUtils.isFastClick() || mContext == null) {
      return;
    }
    int id = v.getId();
    // Tapping the section root opens the details editor by name only on the viewer's own profile;
    // other profiles ignore the tap.
    if (id == R.id.lnlRootView) {
      if (isOwnProfile) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_profile", userProfileBean);
        ActivityUtils.getInstance().openPage(mContext, "DetailsEditActivity", bundle);
      }
    } else if (id == R.id.lnlLivingWith) {
      Bundle bundle = new Bundle();
      bundle.putSerializable("user_profile", userProfileBean);
      ActivityUtils.getInstance().switchActivity(mContext,EditLivingWithActivity.class, bundle);
    }
  }

  /**
   * Requires userProfileBean to be non-null, since each non-null part is stored back into it.
   * about is rendered and stored first so its distance is available when the background is
   * redrawn; a null part leaves that section and the bean unchanged.
   */
  public void changeProfileShow(UserProfileDetailBean detail, UserProfileAboutBean about) {

    String distanceStr = "";
    if (about != null) {
      showLivingWith(about.getDisability(),about.getPositive_for());

      userProfileBean.setAbout(about);
      distanceStr = about.getDistance();
    }

    if (detail != null) {
      showCard(detail);
      showBackground(detail, distanceStr);
      showLifeStyle(detail);
      userProfileBean.setDetail(detail);
    }

  }

  /**
   * Applies one edited answer from the event to the own profile's stored detail and redraws only
   * the section that shows it. Non-own profiles and a null bean are ignored, and a non-null
   * getDetail() is required for every detail field.
   */
  public void updateMyProfile(UpdateMyProfileEvent event) {
    if (isOwnProfile) {
      if (userProfileBean != null) {
        String distance="";
        if(userProfileBean.getAbout()!=null){
          distance= userProfileBean.getAbout().getDistance();
        }

        // The ifs are not chained, so every action string is compared against each question name.
        // Each one that matches writes event.content into its field and redraws that field's
        // section.
        if (event.action.equals(QuestionManager.Question.Height.toString())) {
          userProfileBean.getDetail().getBasics().setHeight(event.content);
          showCard(userProfileBean.getDetail());
        }

        if (event.action.equals(QuestionManager.Question.Ethnicity.toString())) {
          userProfileBean.getDetail().getBasics().setEthnicity(event.content);
          showBackground(userProfileBean.getDetail(),distance);
        }

        if (event.action.equals(QuestionManager.Question.Eyes.toString())) {
          userProfileBean.getDetail().getBasics().setEyes_color(event.content);
          showCard(userProfileBean.getDetail());
        }

        if (event.action.equals(QuestionManager.Question.Hair.toString())) {
          userProfileBean.getDetail().getBasics().setHair_color(event.content);
          showCard(userProfileBean.getDetail());
        }

        if (event.action.equals(QuestionManager.Question.Body.toString())) {
          userProfileBean.getDetail().getBasics().setBody_type(event.content);
          showCard(userProfileBean.getDetail());
        }

        if (event.action.equals(QuestionManager.Question.Smoker.toString())) {
          userProfileBean.getDetail().getLifestyle().setSmoking(event.content);
          showLifeStyle(userProfileBean.getDetail());
        }
        if (event.action.equals(QuestionManager.Question.Drinker.toString())) {
          userProfileBean.getDetail().getLifestyle().setDrinking(event.content);
          showLifeStyle(userProfileBean.getDetail());
        }

        if (event.action.equals(QuestionManager.Question.HaveChildren.toString())) {
          userProfileBean.getDetail().getLifestyle().setHave_children(event.content);
          showLifeStyle(userProfileBean.getDetail());
        }

        if (event.action.equals(QuestionManager.Question.WantChildren.toString())) {
          userProfileBean.getDetail().getLifestyle().setWant_children(event.content);
          showLifeStyle(userProfileBean.getDetail());
        }

        if (event.action.equals(QuestionManager.Question.Pets.toString())) {
          userProfileBean.getDetail().getLifestyle().setHave_pets(event.content);
          showLifeStyle(userProfileBean.getDetail());
        }

        if (event.action.equals(QuestionManager.Question.Language.toString())) {
          userProfileBean.getDetail().getPersonalinfo().setLanguage(event.content);
          showBackground(userProfileBean.getDetail(),distance);
        }

        if (event.action.equals(QuestionManager.Question.Education.toString())) {
          userProfileBean.getDetail().getPersonalinfo().setEducation(event.content);
          showBackground(userProfileBean.getDetail(),distance);
        }

        if (event.action.equals(QuestionManager.Question.Occupation.toString())) {
          userProfileBean.getDetail().getPersonalinfo().setOccupation(event.content);
          showLifeStyle(userProfileBean.getDetail());
        }

        if (event.action.equals(QuestionManager.Question.Religion.toString())) {
          userProfileBean.getDetail().getPersonalinfo().setReligion(event.content);
          showBackground(userProfileBean.getDetail(),distance);
        }

        if (event.action.equals(QuestionManager.Question.PoliticalBeliefs.toString())) {
          userProfileBean.getDetail().getPersonalinfo().setPolitical(event.content);
          showBackground(userProfileBean.getDetail(),distance);
        }

        // The distance is stored only when about exists; the background is redrawn either way,
        // using the stored value or "".
        if (event.action.equals(QuestionManager.Question.Distance.toString())) {
          if(userProfileBean.getAbout()!=null){
            userProfileBean.getAbout().setDistance(event.content);
            distance= userProfileBean.getAbout().getDistance();
          }
          showBackground(userProfileBean.getDetail(),distance);
        }

        // Income is written into the worth group and shown through the lifestyle section, which is
        // where showLifeStyle reads it.
        if (event.action.equals(QuestionManager.Question.Income.toString())) {
          userProfileBean.getDetail().getWorth().setIncome(event.content);
          showLifeStyle(userProfileBean.getDetail());
        }

      }

    } else {
      return;
    }
  }

}
