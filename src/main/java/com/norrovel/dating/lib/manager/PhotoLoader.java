/*
 * Binds avatars and other photos to Fresco drawee views, choosing a remote URL, a bundled
 * placeholder resource or both. Remote URLs usually pass through getUrl, which appends a width
 * parameter scaled by screen density; most loads then build an ImageRequest with ResizeOptions and
 * a controller that reuses the view's old controller. The many setUserAvatar overloads lead into
 * two setUserAvatarWithTag bodies, one taking a circle flag and one taking RoundingParams, and
 * both fall back to setDefaultAvatar when the URL is empty, malformed or the profile is hidden.
 * Placeholder choice depends on gender, tested through MustacheManager's gender checks, and on a
 * boolean resource that selects SVG or raster drawables. Most view methods edit the view's current
 * hierarchy in place and set it back, so settings from an earlier call persist unless overwritten.
 * The crop and origin methods load non-avatar pictures with caller-supplied default drawables.
 */
package com.norrovel.dating.lib.manager;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.bean.PictureBean;
import com.norrovel.dating.lib.listener.ImageLoadListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.BitmapUtil;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.view.frescoView.ZoomableDraweeView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * All fields and methods are static. The only shared state is the background drawable, so callers
 * need no instance.
 */
public class PhotoLoader {
    /**
     * getUrl treats these sizes as density-independent units when it builds the server width.
     * ResizeOptions receive the same values unscaled as pixels, so one value plays both roles in a
     * single request.
     */
    public static final int PX_500 = 500;
    public static final int PX_400 = 400;
    public static final int PX_300 = 300;
    public static final int PX_200 = 200;
    public static final int PX_150 = 150;
    public static final int PX_100 = 100;
    public static final int PX_60 = 60;

    /**
     * A single ColorDrawable is created when the class first loads, using the silver colour
     * resource read through ViewUtils. It is reused as the background layer of every hierarchy
     * this class sets a background on.
     */
    private static ColorDrawable backgroundDrawable = new ColorDrawable(ViewUtils.getColor(R.color.silver));

    /**
     * Returns the URL with a width query parameter in physical pixels. A null URL yields an empty
     * string rather than null, and later TextUtils.isEmpty checks treat that as missing.
     */
    public static String getUrl(String imageUrl, int px) {
        String s;
        if (imageUrl == null) {
            s = "";
        } else {
            // The width is px times the screen density, truncated by the int cast. For example, px
            // 100 at density 2.0 gives 200, px 150 at density 1.5 gives 225, and px 60 at density
            // 2.75 gives 165.
            int width = (int) (px * ScreenUtils.getDensity(App.getInstance()));
            // A URL that already has a query string gets the width joined with an ampersand, so
            // "a.jpg?v=3" becomes "a.jpg?v=3&w=200"; otherwise a question mark starts the query.
            // An existing w parameter is kept, so a URL passed through here twice carries two.
            if (imageUrl.contains("?")) {
                s = imageUrl + "&w=" + width;
            } else {
                s = imageUrl + "?w=" + width;
            }
        }
        return s;
    }

    /**
     * Convenience form that treats the profile as visible.
     */
    public static int getPlaceHolderAvatar(String gender, int size) {
        return getPlaceHolderAvatar(gender, false, size);
    }

    /**
     * Picks a rectangular SVG placeholder for a gender. Size is compared with PX_500, but both
     * sides of every comparison assign the same resource, so only gender and the hidden flag
     * affect the result.
     */
    public static int getPlaceHolderAvatar(String gender, boolean isProfileHidden, int size) {
        int imageRes = R.drawable.svg_man; // if noting above , return male
                                           // avater
        if (size < PX_500) {
            imageRes = R.drawable.svg_man;
        } else {
            imageRes = R.drawable.svg_man;
        }

        MustacheManager mMustacheManager = MustacheManager.getInstance();
        // A hidden profile or a null or empty gender wins before any gender test and gives the
        // hide-profile image. Genders are then tested in the order male, female, couple; a gender
        // matching none keeps the man image set above.
        if (isProfileHidden || TextUtils.isEmpty(gender)) {
            imageRes = R.drawable.svg_hide_profile;
        } else if (mMustacheManager.getGender().isMale(gender)) {
            if (size < PX_500) {
                imageRes = R.drawable.svg_man;
            } else {
                imageRes = R.drawable.svg_man;
            }
        } else if (mMustacheManager.getGender().isFemale(gender)) {
            if (size < PX_500) {
                imageRes = R.drawable.svg_woman;
            } else {
                imageRes = R.drawable.svg_woman;
            }
        } else if (mMustacheManager.getGender().isCouple(gender)) {
            if (size < PX_500) {
                imageRes = R.drawable.svg_couple;
            } else {
                imageRes = R.drawable.svg_couple;
            }
        }
        return imageRes;
    }

    /**
     * Circular placeholder with the profile treated as visible.
     */
    public static int getCircelPlaceHolderAvatar(String gender, int size) {
        return getCircelPlaceHolderAvatar(gender, false, size);
    }

    /**
     * Circular counterpart of getPlaceHolderAvatar. When the app_icon_support_svg boolean resource
     * is false, it returns the raster drawable from getPlaceHolderAvatarWithoutSVG, so callers can
     * receive a raster resource from this method.
     */
    public static int getCircelPlaceHolderAvatar(String gender, boolean isProfileHidden, int size) {
        if (!ViewUtils.getBoolean(R.bool.app_icon_support_svg)) {
            return getPlaceHolderAvatarWithoutSVG(gender, isProfileHidden, size);
        }
        int imageRes = R.drawable.svg_man_circel; // if noting above , return
                                                  // male avater
        if (size < PX_500) {
            imageRes = R.drawable.svg_man_circel;
        } else {
            imageRes = R.drawable.svg_man_circel;
        }

        MustacheManager mMustacheManager = MustacheManager.getInstance();
        // Unlike getPlaceHolderAvatar, this method does not single out an empty gender. Only
        // isProfileHidden selects the hidden image; an empty gender goes through the gender checks
        // and falls back to the man circle if none match.
        if (isProfileHidden) {
            imageRes = R.drawable.svg_hide_profile_circel;
        } else if (mMustacheManager.getGender().isMale(gender)) {
            if (size < PX_500) {
                imageRes = R.drawable.svg_man_circel;
            } else {
                imageRes = R.drawable.svg_man_circel;
            }
        } else if (mMustacheManager.getGender().isFemale(gender)) {
            if (size < PX_500) {
                imageRes = R.drawable.svg_woman_circel;
            } else {
                imageRes = R.drawable.svg_woman_circel;
            }
        } else if (mMustacheManager.getGender().isCouple(gender)) {
            if (size < PX_500) {
                imageRes = R.drawable.svg_couple_circel;
            } else {
                imageRes = R.drawable.svg_couple_circel;
            }
        }
        return imageRes;
    }

    /**
     * Raster placeholder choice for when SVG drawables are not used. Hidden profiles get the
     * failed-avatar drawable. Genders map as in the SVG version, and unmatched genders, including
     * empty ones since emptiness is not checked, fall back to the male drawable. Size again does
     * not change the pick.
     */
    public static int getPlaceHolderAvatarWithoutSVG(String gender, boolean isProfileHidden, int size) {
        int imageRes = R.drawable.main_avartar_male; // if noting above ,
                                                     // return male avater
        if (size < PX_500) {
            imageRes = R.drawable.main_avartar_male;
        } else {
            imageRes = R.drawable.main_avartar_male;
        }

        MustacheManager mMustacheManager = MustacheManager.getInstance();
        if (isProfileHidden) {
            imageRes = R.drawable.main_avartar_failed;
        } else if (mMustacheManager.getGender().isMale(gender)) {
            if (size < PX_500) {
                imageRes = R.drawable.main_avartar_male;
            } else {
                imageRes = R.drawable.main_avartar_male;
            }
        } else if (mMustacheManager.getGender().isFemale(gender)) {
            if (size < PX_500) {
                imageRes = R.drawable.main_avartar_female;
            } else {
                imageRes = R.drawable.main_avartar_female;
            }
        } else if (mMustacheManager.getGender().isCouple(gender)) {
            if (size < PX_500) {
                imageRes = R.drawable.main_avartar_couple;
            } else {
                imageRes = R.drawable.main_avartar_couple;
            }
        }
        return imageRes;
    }

    /**
     * Circular default avatar at PX_100 for a visible profile.
     */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender) {
        setDefaultAvatar(view, gender, true, PX_100);
    }

    /**
     * Always circular at PX_100; only the hidden flag is passed through.
     */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender, boolean isProfileHidden) {
        setDefaultAvatar(view, gender, true, isProfileHidden, PX_100);
    }

    /**
     * Default avatar with the hidden flag off.
     */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender, boolean isCircle, int size) {
        setDefaultAvatar(view, gender, isCircle, false, size);
    }

    /**
     * Shows a gender placeholder in place of a remote photo. Circular requests use
     * getCircelPlaceHolderAvatar and round the hierarchy; other requests use getPlaceHolderAvatar
     * over the silver background. Both paths force the CENTER_CROP scale type.
     */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender, boolean isCircle,
            boolean isProfileHidden, int size) {
        int imageRes = 0;
        if (isCircle) {
            imageRes = getCircelPlaceHolderAvatar(gender, isProfileHidden, size);
        } else {
            imageRes = getPlaceHolderAvatar(gender, isProfileHidden, size);
        }
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // set scaletype with CENTER_CROP to fit imageview
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // RoundingParams are written back only when round-as-circle was off. An already circular
        // hierarchy keeps its existing RoundingParams object untouched.
        if (isCircle) {
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            if (!roundingParams.getRoundAsCircle()) {
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
            }
            // The circular resource is set both as the hierarchy placeholder and as the view's
            // image resource. When the SVG resource flag is false, these calls show the raster
            // avatar, which is still clipped by the circle rounding set above.
            hierarchy.setPlaceholderImage(getCircelPlaceHolderAvatar(gender, isProfileHidden, size));
            view.setImageResource(getCircelPlaceHolderAvatar(gender, isProfileHidden, size));
            view.setHierarchy(hierarchy);
        } else {
            hierarchy.setBackgroundImage(backgroundDrawable);
            hierarchy.setPlaceholderImage(imageRes, ScalingUtils.ScaleType.CENTER_CROP);
            view.setHierarchy(hierarchy);
            // Setting an empty URI replaces whatever image request the view held, so a photo
            // loaded by an earlier call does not stay over the placeholder.
            view.setImageURI(Uri.parse(""));
        }

    }

    public static void setImage(SimpleDraweeView view, @DrawableRes int drawableResource,
            RoundingParams roundingParams) {
        int height = view.getHeight();
        int width = view.getWidth();
        // A view not yet laid out reports 0 for height and width. Each zero dimension falls back
        // to PX_100 on its own, so a view 300 wide but 0 high gives width 300 and height 100.
        if (height == 0) {
            height = PX_100;
        }
        if (width == 0) {
            width = PX_100;
        }

        // setImageURI starts a load right away. The controller set at the end replaces it with one
        // that carries resize options and tap-to-retry, and passes the current controller to
        // setOldController.
        view.setImageURI(Uri.parse("res://" + view.getContext().getPackageName() + "/" + drawableResource));
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(
                        Uri.parse("res://" + view.getContext().getPackageName() + "/" + drawableResource))
                .setResizeOptions(new ResizeOptions(height, width)).build();

        GenericDraweeHierarchy hierarchy = view.getHierarchy();

        // The caller's RoundingParams replace whatever rounding the hierarchy had.
        hierarchy.setRoundingParams(roundingParams);
        view.setHierarchy(hierarchy);

        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request).setTapToRetryEnabled(true).setOldController(view.getController()).build();

        view.setHierarchy(hierarchy);
        view.setController(controller);
    }

    /**
     * Shows the signed-in user's avatar as a circle, with SVG fallbacks and no tag.
     */
    public static void setMyAvatar(SimpleDraweeView view) {
        setMyAvatar(view, null, true, true);
    }

    /**
     * Same, with the caller choosing the circle shape.
     */
    public static void setMyAvatar(SimpleDraweeView view, boolean isCircle) {
        setMyAvatar(view, null, isCircle, true);
    }

    /**
     * A placeHolder of -1 means no explicit placeholder, so the placeholder is chosen by gender.
     */
    public static void setMyAvatar(@NonNull SimpleDraweeView view, String tag, boolean isCircle,
            boolean defaultImageNeedSVG) {
        setMyAvatar(view, tag, isCircle, defaultImageNeedSVG, -1);
    }

    /**
     * Loads the current user's avatar from getMyAvatarUrl. A non-empty tag is stored on the view
     * under R.id.pic_tag. An explicit placeHolder resource is used only for circular views;
     * non-circular views keep the gender-based placeholder set below.
     */
    public static void setMyAvatar(@NonNull SimpleDraweeView view, String tag, boolean isCircle,
            boolean defaultImageNeedSVG, int placeHolder) {
        if (!TextUtils.isEmpty(tag)) {
            view.setTag(R.id.pic_tag, tag);
        }
        String imageUrl = getMyAvatarUrl();
        // A missing or malformed URL shows the default avatar. With SVG allowed, the circle flag
        // is honoured. Without SVG, the raster setDefaultAvatar overload is used with
        // getRoundingParams, which always rounds to a circle whatever isCircle says.
        if (TextUtils.isEmpty(imageUrl) || !URLUtil.isValidUrl(imageUrl)) {
            if (defaultImageNeedSVG) {
                setDefaultAvatar(view, App.getCurrentUser().getGender(), isCircle, PX_100);
            } else {
                setDefaultAvatar(view, App.getCurrentUser().getGender(), getRoundingParams(), false, PX_100);
            }
        } else {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            // set background with light gray color
            hierarchy.setBackgroundImage(backgroundDrawable);
            // The rectangular SVG placeholder is set first; the circular branch below may replace
            // it.
            hierarchy.setPlaceholderImage(getPlaceHolderAvatar(App.getCurrentUser().getGender(), PX_100));
            if (defaultImageNeedSVG) {
                // With SVG, the failure image is the man drawable regardless of gender. Without
                // SVG, it follows the user's gender through the raster chooser.
                hierarchy.setFailureImage(R.drawable.svg_man);
            } else {
                hierarchy.setFailureImage(getPlaceHolderAvatarWithoutSVG(App.getCurrentUser().getGender(), false, PX_100));
            }
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }
            // For non-circular views the RoundingParams fetched above are not written back, so any
            // rounding already on the hierarchy remains.
            if (isCircle) {
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                if (placeHolder == -1) {
                    if (defaultImageNeedSVG) {
                        hierarchy.setPlaceholderImage(getCircelPlaceHolderAvatar(App.getCurrentUser().getGender(), PX_100));
                    } else {
                        hierarchy.setPlaceholderImage(
                                getPlaceHolderAvatarWithoutSVG(App.getCurrentUser().getGender(), false, PX_100));
                    }
                } else {
                    hierarchy.setPlaceholderImage(placeHolder);
                }
            }
            view.setHierarchy(hierarchy);
            // The requested width is PX_100 scaled by density, for example 200 on a density 2.0
            // screen. This path sets no ResizeOptions.
            view.setImageURI(getUrl(imageUrl, PX_100));
        }
    }

    /**
     * Returns a new circular RoundingParams on each call, so a caller can change it without
     * affecting other callers.
     */
    public static RoundingParams getRoundingParams() {
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        return roundingParams;
    }

    /**
     * Derives the current user's avatar URL from the first picture in their complete profile info.
     * It returns null when the list is null or empty, when the first picture's full URL is null,
     * or when that picture is marked deleted. Otherwise a non-empty icon URL is preferred and the
     * full URL is the fallback. A picture with an icon but no full URL therefore still yields
     * null.
     */
    public static String getMyAvatarUrl() {
        String imageUrl = null;
        if (App.getCurrentUser().getComplete_profile_info().getPictures() != null
                && App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
            if (App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getPicture() == null) {
                imageUrl = null;
            } else {
                if (App.getCurrentUser().getComplete_profile_info().getPictures().get(0).isDeleted()) {
                    imageUrl = null;
                } else {
                    if (!TextUtils.isEmpty(
                            App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getIcon())) {
                        imageUrl = App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getIcon();
                    } else {
                        imageUrl = App.getCurrentUser().getComplete_profile_info().getPictures().get(0).getPicture();
                    }
                }
            }
        }
        return imageUrl;
    }

    /**
     * Circular avatar at the default size, with no username match, no grayscale and the profile
     * visible.
     */
    public static void setUserAvatar(@NonNull SimpleDraweeView view, String gender, String url) {
        setUserAvatarWithTag(view, gender, url, 0, true, "", false);
    }

    public static void setUserAvatar(@NonNull SimpleDraweeView view, String gender, String url, boolean isProfileHidden) {
        setUserAvatarWithTag(view, gender, url, 0, true, "", false, isProfileHidden);
    }

    /**
     * isCirle selects a circle; when false, the hierarchy keeps its current shape.
     */
    public static void setUserAvatar(@NonNull SimpleDraweeView view, String gender, String url, boolean isProfileHidden,
            boolean isCirle) {
        setUserAvatarWithTag(view, gender, url, 0, isCirle, "", false, isProfileHidden);
    }

    /**
     * The userName is checked against the special account names before any URL is used.
     */
    public static void setUserAvatar(@NonNull SimpleDraweeView view, String gender, String url, String userName) {
        setUserAvatarWithTag(view, gender, url, 0, true, userName, false);
    }

    public static void setUserAvatar(@NonNull SimpleDraweeView view, String gender, String url, String userName,
            boolean isProfileHidden) {
        setUserAvatarWithTag(view, gender, url, 0, true, userName, false, isProfileHidden);
    }

    /**
     * Explicit pixel size; a zero or negative size becomes PX_100 downstream.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, int px, String url) {
        setUserAvatarWithTag(view, gender, url, px, true, "", false);
    }

    /**
     * Treats the profile as visible and passes no controller listener.
     */
    public static void setUserAvatarWithTag(SimpleDraweeView view, String gender, String url, int px, boolean isCirle,
            String userName, boolean blackWhite) {
        setUserAvatarWithTag(view, gender, url, px, isCirle, userName, blackWhite, false);
    }

    /**
     * Main avatar binder for the circle-flag variant. Checks run in this order: a null view
     * returns; three account names, compared case-insensitively, get fixed images; an empty or
     * malformed URL or a hidden profile gets the default avatar; only then is a remote image
     * loaded.
     */
    public static void setUserAvatarWithTag(@NonNull SimpleDraweeView view, String gender, String imageUrl, int px,
            boolean isCirle, String userName, boolean blackWhite, boolean isProfileHidden,
            ControllerListener controllerListener) {
        ImageRequestBuilder requestBuilder;

        if (view == null) {
            return;
        }

        // A size of zero or less falls back to PX_100 for both the request width and the decode
        // size.
        if (px <= 0) {
            px = PX_100;
        }

        // The special names get a bundled image through setImageResource, and the hierarchy and
        // controller are left as they were.
        if ("support".equalsIgnoreCase(userName)) {
            view.setImageResource(R.drawable.support_avatar);
        } else if ("LiveSupport".equalsIgnoreCase(userName)) {
            view.setImageResource(R.drawable.livesupport_avatar);
        } else if ("MMCounselor".equalsIgnoreCase(userName)) {
            view.setImageResource(R.drawable.mm_counselor_avatar);
        } else if (TextUtils.isEmpty(imageUrl) || !URLUtil.isValidUrl(imageUrl) || isProfileHidden) {
            setDefaultAvatar(view, gender, isCirle, isProfileHidden, px);
        } else {
            if (px < 1) {
                px = PX_100;
            }
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            // set background with light gray color
            hierarchy.setBackgroundImage(backgroundDrawable);
            // set scaletype with CENTER_CROP to fit imageview
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            hierarchy.setPlaceholderImage(getPlaceHolderAvatar(gender, px), ScalingUtils.ScaleType.CENTER_CROP);

            // The server width is px times density, while ResizeOptions use raw px. With px 100 at
            // density 3.0, the server is asked for w=300 and the decode is limited to 100 by 100.
            requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(imageUrl, px)))
                    .setResizeOptions(new ResizeOptions(px, px));
            RoundingParams roundingParams = hierarchy.getRoundingParams();
            if (roundingParams == null) {
                roundingParams = new RoundingParams();
            }

            // Only the circular path forces round-as-circle and swaps in the circular placeholder.
            // A non-circular call leaves any existing rounding on the hierarchy in place.
            if (isCirle) {
                roundingParams.setRoundAsCircle(true);
                hierarchy.setRoundingParams(roundingParams);
                hierarchy.setPlaceholderImage(getCircelPlaceHolderAvatar(gender, px), ScalingUtils.ScaleType.CENTER_CROP);
            }
            view.setHierarchy(hierarchy);

            // The grayscale branch adds BitmapUtil's black-and-white postprocessor and builds its
            // controller without the controllerListener. The listener is therefore attached only
            // on the colour branch.
            if (blackWhite) {
                requestBuilder.setPostprocessor(BitmapUtil.getBlackWhitePostprocessor());
                ImageRequest request = requestBuilder.build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setTapToRetryEnabled(true).setOldController(view.getController())
                        .build();

                view.setController(controller);

            } else {
                ImageRequest request = requestBuilder.build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                        .setTapToRetryEnabled(true).setOldController(view.getController())
                        .setControllerListener(controllerListener).build();

                view.setController(controller);
            }
        }
    }

    /**
     * Same as the listener form, with a null listener.
     */
    public static void setUserAvatarWithTag(@NonNull SimpleDraweeView view, String gender, String imageUrl, int px,
            boolean isCirle, String userName, boolean blackWhite, boolean isProfileHidden) {
        setUserAvatarWithTag(view, gender, imageUrl, px, isCirle, userName, blackWhite, isProfileHidden, null);
    }

    /**
     * RoundingParams form that uses SVG defaults.
     */
    public static void setUserAvatarWithTag(@NonNull SimpleDraweeView view, String gender, String imageUrl, int px,
            RoundingParams roundingParams, String userName, boolean blackWhite, boolean isProfileHidden) {
        setUserAvatarWithTag(view, gender, imageUrl, px, roundingParams, userName, blackWhite, isProfileHidden, true);
    }

    /**
     * Chooses between the full picture and the icon by size, then loads through the RoundingParams
     * variant. At PX_300 or more the full picture is preferred. Below that the icon is preferred,
     * and a full-picture fallback is first narrowed with getUrl at PX_60.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picBean, int imageSize,
            boolean isCircle, boolean blackWhite, boolean isProfileHidden, boolean defaultImageSVG) {
        String imageUrl = null;

        if (imageSize >= PX_300) {
            if (picBean != null && !TextUtils.isEmpty(picBean.getPicture())) {
                imageUrl = picBean.getPicture();
            } else if (picBean != null && !TextUtils.isEmpty(picBean.getIcon())) {
                imageUrl = picBean.getIcon();
            }
        } else {
            if (picBean != null && !TextUtils.isEmpty(picBean.getIcon())) {
                imageUrl = picBean.getIcon();
            } else if (picBean != null && !TextUtils.isEmpty(picBean.getPicture())) {
                // The later load calls getUrl again, so a width is appended twice. For example,
                // picture "p.jpg" at density 2.0 with imageSize 0 becomes "p.jpg?w=120" here and
                // "p.jpg?w=120&w=200" when loaded.
                imageUrl = getUrl(picBean.getPicture(), PX_60);
            }
        }

        // The view's own RoundingParams object is reused, and its circle flag is changed in place;
        // setRoundAsCircle returns the same object for chaining. A new object is made only when
        // the hierarchy has none.
        RoundingParams roundingParams = view.getHierarchy().getRoundingParams();
        if (roundingParams == null) {
            roundingParams = new RoundingParams();
        }
        setUserAvatarWithTag(view, gender, imageUrl, imageSize,
                roundingParams.setRoundAsCircle(isCircle), "", blackWhite, isProfileHidden,
                defaultImageSVG);
    }

    /**
     * Form without a controller listener.
     */
    public static void setUserAvatarWithTag(@NonNull SimpleDraweeView view, String gender, String imageUrl, int px,
            RoundingParams roundingParams, String userName, boolean blackWhite, boolean isProfileHidden,
            boolean defaultImageSVG) {
        setUserAvatarWithTag(view, gender, imageUrl, px, roundingParams, userName, blackWhite, isProfileHidden,
                defaultImageSVG, null);
    }

    /**
     * Main avatar binder for the RoundingParams variant. It checks in the same order as the
     * circle-flag variant, but rounding comes from the caller and the default avatar can be raster
     * when defaultImageSVG is false.
     */
    public static void setUserAvatarWithTag(@NonNull SimpleDraweeView view, String gender, String imageUrl, int px,
            RoundingParams roundingParams, String userName, boolean blackWhite, boolean isProfileHidden,
            boolean defaultImageSVG, ControllerListener controllerListener) {
        ImageRequestBuilder requestBuilder;

        if (view == null) {
            return;
        }

        if (px <= 0) {
            px = PX_100;
        }

        if ("support".equalsIgnoreCase(userName)) {
            view.setImageResource(R.drawable.support_avatar);
        } else if ("LiveSupport".equalsIgnoreCase(userName)) {
            view.setImageResource(R.drawable.livesupport_avatar);
        } else if ("MMCounselor".equalsIgnoreCase(userName)) {
            view.setImageResource(R.drawable.mm_counselor_avatar);
        } else if (TextUtils.isEmpty(imageUrl) || !URLUtil.isValidUrl(imageUrl) || isProfileHidden) {
            // The circular shape is read from the passed RoundingParams; null counts as not
            // circular.
            boolean isCircle = false;
            if (roundingParams != null) {
                isCircle = roundingParams.getRoundAsCircle();
            }

            // SVG defaults use only the circle flag, so corner radii or other settings in
            // roundingParams are not applied. Raster defaults apply the full RoundingParams as
            // given.
            if (defaultImageSVG) {
                setDefaultAvatar(view, gender, isCircle, isProfileHidden, px);
            } else {
                setDefaultAvatar(view, gender, roundingParams, isProfileHidden, px);
            }

        } else {
            if (px < 1) {
                px = PX_100;
            }
            // The caller's RoundingParams, possibly null, replace the hierarchy's rounding. The
            // silver background and CENTER_CROP are then applied, all before the placeholder is
            // chosen.
            GenericDraweeHierarchy hierarchy = view.getHierarchy();

            // set roundingParams
            hierarchy.setRoundingParams(roundingParams);
            // set background with light gray color
            hierarchy.setBackgroundImage(backgroundDrawable);
            // set scaletype with CENTER_CROP to fit imageview
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

            // isProfileHidden is always false on this path, because a hidden profile took the
            // default branch above, so the raster chooser always returns a gender image here. Both
            // shapes use the same raster chooser; only the SVG placeholders differ by shape.
            if (roundingParams == null || !roundingParams.getRoundAsCircle()) {
                if (defaultImageSVG) {
                    hierarchy.setPlaceholderImage(getPlaceHolderAvatar(gender, px), ScalingUtils.ScaleType.CENTER_CROP);
                } else {
                    hierarchy.setPlaceholderImage(getPlaceHolderAvatarWithoutSVG(gender, isProfileHidden, px),
                            ScalingUtils.ScaleType.CENTER_CROP);
                }
            } else {
                if (defaultImageSVG) {
                    hierarchy.setPlaceholderImage(getCircelPlaceHolderAvatar(gender, px),
                            ScalingUtils.ScaleType.CENTER_CROP);
                } else {
                    hierarchy.setPlaceholderImage(getPlaceHolderAvatarWithoutSVG(gender, isProfileHidden, px),
                            ScalingUtils.ScaleType.CENTER_CROP);
                }
            }

            // Request width and decode size follow the same density rule as in the circle-flag
            // variant.
            requestBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(imageUrl, px)))
                    .setResizeOptions(new ResizeOptions(px, px));

            view.setHierarchy(hierarchy);

            // As in the other variant, the controllerListener is attached only when no grayscale
            // postprocessor is requested.
            if (blackWhite) {
                requestBuilder.setPostprocessor(BitmapUtil.getBlackWhitePostprocessor());
                ImageRequest request = requestBuilder.build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request).setTapToRetryEnabled(true).setOldController(view.getController())
                        .build();
                view.setController(controller);

            } else {
                ImageRequest request = requestBuilder.build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                        .setTapToRetryEnabled(true).setOldController(view.getController())
                        .setControllerListener(controllerListener).build();
                view.setController(controller);
            }
        }
    }

    /**
     * Raster default avatar with caller-supplied rounding. Hidden profiles and null or empty
     * genders get the failed-avatar drawable. Otherwise male, female and couple are tested in that
     * order, and unmatched genders fall back to male. The size argument does not affect the
     * choice.
     */
    public static void setDefaultAvatar(SimpleDraweeView view, String gender, RoundingParams roundingParams,
            boolean isProfileHidden, int size) {

        int imageRes = R.drawable.main_avartar_male; // if noting above , return
                                                     // male avater

        MustacheManager mMustacheManager = MustacheManager.getInstance();
        if (isProfileHidden || TextUtils.isEmpty(gender)) {
            imageRes = R.drawable.main_avartar_failed;
        } else if (mMustacheManager.getGender().isMale(gender)) {
            imageRes = R.drawable.main_avartar_male;
        } else if (mMustacheManager.getGender().isFemale(gender)) {
            imageRes = R.drawable.main_avartar_female;
        } else if (mMustacheManager.getGender().isCouple(gender)) {
            imageRes = R.drawable.main_avartar_couple;
        }

        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        hierarchy.setRoundingParams(roundingParams);
        // The resource becomes both the placeholder and the view's image resource, and the empty
        // URI then replaces any earlier image request.
        hierarchy.setPlaceholderImage(imageRes);
        view.setImageResource(imageRes);
        view.setHierarchy(hierarchy);
        view.setImageURI(Uri.parse(""));
    }

    /**
     * Circular avatar at the default size.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picBean) {
        setUserAvatar(view, gender, picBean, 0, true);
    }

    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picBean, boolean isCircle) {
        setUserAvatar(view, gender, picBean, 0, isCircle);
    }

    /**
     * Circular colour avatar that honours the hidden flag.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, boolean isProfileHidden,
            PictureBean picBean) {
        setUserAvatar(view, gender, picBean, 0, true, false, isProfileHidden);
    }

    public static void setUserAvatar(SimpleDraweeView view, String gender, boolean isProfileHidden,
            PictureBean picBean, boolean isCircle) {
        setUserAvatar(view, gender, picBean, 0, isCircle, false, isProfileHidden);
    }

    /**
     * Colour image with the profile visible.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picBean, int imageSize,
            boolean isCircle) {
        setUserAvatar(view, gender, picBean, imageSize, isCircle, false);
    }

    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picBean, int imageSize,
            boolean isCircle, boolean blackWhite) {
        setUserAvatar(view, gender, picBean, imageSize, isCircle, blackWhite, false);
    }

    /**
     * Uses the same size rule as the RoundingParams picture variant but passes a plain circle flag
     * to the circle-flag setUserAvatarWithTag. A full-picture fallback below PX_300 therefore ends
     * up with two width parameters.
     */
    public static void setUserAvatar(SimpleDraweeView view, String gender, PictureBean picBean, int imageSize,
            boolean isCircle, boolean blackWhite, boolean isProfileHidden) {
        String imageUrl = null;

        if (imageSize >= PX_300) {
            if (picBean != null && !TextUtils.isEmpty(picBean.getPicture())) {
                imageUrl = picBean.getPicture();
            } else if (picBean != null && !TextUtils.isEmpty(picBean.getIcon())) {
                imageUrl = picBean.getIcon();
            }
        } else {
            if (picBean != null && !TextUtils.isEmpty(picBean.getIcon())) {
                imageUrl = picBean.getIcon();
            } else if (picBean != null && !TextUtils.isEmpty(picBean.getPicture())) {
                imageUrl = getUrl(picBean.getPicture(), PX_60);
            }
        }

        setUserAvatarWithTag(view, gender, imageUrl, imageSize, isCircle, "", blackWhite, isProfileHidden);
    }

    /**
     * Always prefers the full picture over the icon, whatever imageSize is, then loads it circular
     * and in colour with imageSize as the pixel size.
     */
    public static void setBigUserAvatar(SimpleDraweeView view, String gender, PictureBean pictureBean, int imageSize) {
        String imageUrl = null;

        if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getPicture())) {
            imageUrl = pictureBean.getPicture();
        } else if (pictureBean != null && !TextUtils.isEmpty(pictureBean.getIcon())) {
            imageUrl = pictureBean.getIcon();
        }

        setUserAvatarWithTag(view, gender, imageUrl, imageSize, true, "", false);
    }

    /**
     * Loads a URL at PX_100 with no listener.
     */
    public static void setCropPictureSmall(SimpleDraweeView view, String url, Drawable defaultDrawable) {
        setCropPicture(view, url, PX_100, null, defaultDrawable);
    }

    /**
     * Prefers the full picture over the icon and loads it at PX_400.
     */
    public static void setCropPictureMedium(SimpleDraweeView view, PictureBean picBean, Drawable defaultDrawable) {
        String imageUrl = null;
        if (picBean != null && !TextUtils.isEmpty(picBean.getPicture())) {
            imageUrl = picBean.getPicture();
        } else if (picBean != null && !TextUtils.isEmpty(picBean.getIcon())) {
            imageUrl = picBean.getIcon();
        }
        setCropPicture(view, imageUrl, PX_400, null, defaultDrawable);
    }

    /**
     * Same picture choice as setCropPictureMedium, but the corners are rounded.
     */
    public static void setCropRoundPictureMedium(SimpleDraweeView view, PictureBean picBean, Drawable defaultDrawable) {
        String imageUrl = null;
        if (picBean != null && !TextUtils.isEmpty(picBean.getPicture())) {
            imageUrl = picBean.getPicture();
        } else if (picBean != null && !TextUtils.isEmpty(picBean.getIcon())) {
            imageUrl = picBean.getIcon();
        }
        setCropRoundPicture(view, imageUrl, PX_400, null, defaultDrawable);
    }

    /**
     * Loads a picture with the given drawable as placeholder and failure image; when none is
     * given, the profile header background colour is used. An empty URL only sets that drawable as
     * the view's background and issues no request, so an image already loaded in the view stays.
     */
    public static void setCropPicture(SimpleDraweeView view, String url, @NonNull Integer pictureSize,
            BaseControllerListener controllerListener, Drawable defaultDrawable) {
        if (defaultDrawable == null) {
            defaultDrawable = ViewUtils.getDrawable(R.color.userprofiel_head_background);
        }
        if (TextUtils.isEmpty(url)) {
            view.setBackgroundDrawable(defaultDrawable);
        } else {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            hierarchy.setPlaceholderImage(defaultDrawable);
            hierarchy.setFailureImage(defaultDrawable);
            // set background with light gray color
            hierarchy.setBackgroundImage(backgroundDrawable);
            view.setHierarchy(hierarchy);
            // With a listener, the request carries square ResizeOptions of pictureSize. Without
            // one, setImageURI loads the same density-scaled URL and requests no decode size.
            if (controllerListener != null) {
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(url, pictureSize)))
                        .setResizeOptions(new ResizeOptions(pictureSize, pictureSize)).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener).setTapToRetryEnabled(true)
                        .setOldController(view.getController()).setImageRequest(request).build();
                view.setController(controller);
            } else {
                view.setImageURI(getUrl(url, pictureSize));
            }
        }
    }

    /**
     * Loads the URL unchanged, without a width parameter, and decodes it at the view's current
     * size. A transparent drawable is the default placeholder and failure image; a null or empty
     * URL only sets that drawable as the background.
     */
    public static void setOriginPicture(SimpleDraweeView view, String imageUrl, Drawable defaultDrawable) {
        if (defaultDrawable == null) {
            defaultDrawable = ViewUtils.getDrawable(R.color.transparent);
        }
        if (imageUrl == null || "".equals(imageUrl)) {
            view.setBackgroundDrawable(defaultDrawable);
        } else {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            // When the view has no hierarchy, a new one is built with the placeholder, failure
            // image and silver background. An existing hierarchy keeps its own background and has
            // only the placeholder and failure image replaced.
            if (hierarchy == null) {
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources());
                // set background with light gray color
                hierarchy = builder.setPlaceholderImage(defaultDrawable).setFailureImage(defaultDrawable)
                        .setBackground(backgroundDrawable).build();
            } else {
                hierarchy.setPlaceholderImage(defaultDrawable);
                hierarchy.setFailureImage(defaultDrawable);
            }
            view.setHierarchy(hierarchy);
            int height = view.getHeight();
            int width = view.getWidth();
            // Each unmeasured dimension falls back to PX_500. For example, a view 720 wide but not
            // yet measured in height decodes at 720 by 500.
            if (height == 0) {
                height = PX_500;
            }
            if (width == 0) {
                width = PX_500;
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setResizeOptions(new ResizeOptions(width, height)).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setTapToRetryEnabled(true).setOldController(view.getController())
                    .build();

            view.setController(controller);
        }
    }

    /**
     * Loads the image with no resize options, so the view's size does not limit the decode. The
     * listener below then reshapes the view to match the picture.
     */
    public static void setOriginPictureUnfixedSize(final SimpleDraweeView view, String imageUrl, Drawable defaultDrawable) {
        if (defaultDrawable == null) {
            defaultDrawable = ViewUtils.getDrawable(R.color.transparent);
        }
        if (imageUrl == null || "".equals(imageUrl)) {
            view.setBackgroundDrawable(defaultDrawable);
        } else {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            if (hierarchy == null) {
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources());
                // set background with light gray color
                hierarchy = builder.setPlaceholderImage(defaultDrawable).setFailureImage(defaultDrawable)
                        .setBackground(backgroundDrawable).build();
            } else {
                hierarchy.setPlaceholderImage(defaultDrawable);
                hierarchy.setFailureImage(defaultDrawable);
            }
            view.setHierarchy(hierarchy);
            // resize the view to the loaded image's aspect ratio
            ImageLoadListener mImageLoadListener = new ImageLoadListener() {
                // When the final image is set, its width divided by its height becomes the view's
                // aspect ratio, so the view's height follows the picture. For example, an 800 by
                // 600 image gives 1.333.
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    draweeView.setAspectRatio((float) imageInfo.getWidth() / imageInfo.getHeight());
                }

                // A failure leaves the view's aspect ratio unchanged.
                @Override
                public void onFailure(String id, Throwable throwable) {
                }
            };
            // The listener reaches the view through its draweeView field. The field is assigned
            // here, before the controller is built, so it is set by the time a result can arrive.
            mImageLoadListener.draweeView = view;

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setControllerListener(mImageLoadListener).setImageRequest(request).setTapToRetryEnabled(true)
                    .setOldController(view.getController()).build();

            view.setController(controller);
        }
    }

    /**
     * Same steps as setOriginPicture for a ZoomableDraweeView: the raw URL, a decode at the view's
     * size with PX_500 for unmeasured sides, and a transparent default.
     */
    public static void setOriginBigPicture(ZoomableDraweeView view, String imageUrl, Drawable defaultDrawable) {
        if (defaultDrawable == null) {
            defaultDrawable = ViewUtils.getDrawable(R.color.transparent);
        }
        if (imageUrl == null || "".equals(imageUrl)) {
            view.setBackgroundDrawable(defaultDrawable);
        } else {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            if (hierarchy == null) {
                GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(view.getResources());
                // set background with light gray color
                hierarchy = builder.setPlaceholderImage(defaultDrawable).setFailureImage(defaultDrawable)
                        .setBackground(backgroundDrawable).build();
            } else {
                hierarchy.setPlaceholderImage(defaultDrawable);
                hierarchy.setFailureImage(defaultDrawable);
            }
            view.setHierarchy(hierarchy);
            int height = view.getHeight();
            int width = view.getWidth();
            if (height == 0) {
                height = PX_500;
            }
            if (width == 0) {
                width = PX_500;
            }
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                    .setResizeOptions(new ResizeOptions(width, height)).build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setTapToRetryEnabled(true).setOldController(view.getController())
                    .build();

            view.setController(controller);
        }
    }

    /**
     * Zoomable-view overload that ignores the view's size. The URL gets a width of PX_500 times
     * density, and the decode is limited to 500 by 500. Only the failure image is changed on the
     * hierarchy, and an empty URL sets the default drawable as the background.
     */
    public static void setOriginPicture(ZoomableDraweeView view, String imageUrl, Drawable defaultDrawable) {

        if (defaultDrawable == null) {
            defaultDrawable = ViewUtils.getDrawable(R.color.transparent);
        }

        int px = PX_500;
        if (TextUtils.isEmpty(imageUrl)) {
            view.setBackground(defaultDrawable);
        } else {
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(imageUrl, px)))
                    .setResizeOptions(new ResizeOptions(px, px)).build();

            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            // set failure image
            hierarchy.setFailureImage(R.drawable.image_crack_in_details, ScalingUtils.ScaleType.CENTER_CROP);

            // The controller is built before the hierarchy is set back, and both are applied to
            // the view one after the other.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setTapToRetryEnabled(true).setOldController(view.getController())
                    .build();

            view.setHierarchy(hierarchy);
            view.setController(controller);
        }
    }

    /**
     * Rounded-corner crop loader, called from setCropRoundPictureMedium, with a fixed corner
     * radius of 10. Unlike setCropPicture, it always builds an explicit request with square
     * ResizeOptions of pictureSize, adds the listener only when one is given, and sets no silver
     * background.
     */
    private static void setCropRoundPicture(SimpleDraweeView view, String url, @NonNull Integer pictureSize,
            BaseControllerListener controllerListener, Drawable defaultDrawable) {
        if (defaultDrawable == null) {
            defaultDrawable = ViewUtils.getDrawable(R.color.userprofiel_head_background);
        }
        if (TextUtils.isEmpty(url)) {
            view.setBackground(defaultDrawable);
        } else {
            GenericDraweeHierarchy hierarchy = view.getHierarchy();
            hierarchy.setPlaceholderImage(defaultDrawable);
            hierarchy.setFailureImage(defaultDrawable);
            // Rounding Corners
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(10.0f);
            hierarchy.setRoundingParams(roundingParams);
            view.setHierarchy(hierarchy);

            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(getUrl(url, pictureSize)))
                    .setResizeOptions(new ResizeOptions(pictureSize, pictureSize)).build();
            DraweeController controller;
            if (controllerListener != null) {
                controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener)
                        .setTapToRetryEnabled(true).setOldController(view.getController()).setImageRequest(request)
                        .build();
            } else {
                controller = Fresco.newDraweeControllerBuilder().setTapToRetryEnabled(true)
                        .setOldController(view.getController()).setImageRequest(request).build();
            }
            view.setController(controller);
        }
    }
}
