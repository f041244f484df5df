/*
 * Drives the sign-in entry screen: it shows the login, register and Facebook buttons according to
 * boolean resources, blocks registration until the terms checkbox is ticked (its state is cached
 * under cache_key_sa), and turns the two agreement labels in the protocol text into tappable
 * links. A Facebook tap starts FbOauthActivity for a result. On RESULT_OK, FBLogin reads the Graph
 * profile into the FacebookBean singleton and sends the id and token to the backend. The backend
 * reply then opens Main, sends the user to Register, or shows a restore-account dialog, depending
 * on the error code. When the signed-in user has no pictures, the Facebook profile picture is
 * fetched again and uploaded. In debug builds a click may instead pick a server environment and
 * restart the process.
 */
package com.norrovel.dating.sign.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.am.utility.cache.ACache;
import com.norrovel.dating.lib.activity.FbOauthActivity;
import com.norrovel.dating.lib.analysis.AnalyticsHelper;
import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.app.BaseActivity;
import com.norrovel.dating.lib.bean.BaseBean;
import com.norrovel.dating.lib.bean.NewAllPhotosBean;
import com.norrovel.dating.lib.bean.facebook.FacebookBean;
import com.norrovel.dating.lib.bean.profile.UserBean;
import com.norrovel.dating.lib.clickable.MasonClickableSpan;
import com.norrovel.dating.lib.config.ActivityIntentConfig;
import com.norrovel.dating.lib.config.IntentExtraDataKeyConfig;
import com.norrovel.dating.lib.config.PageConfig;
import com.norrovel.dating.lib.dialog.CustomAlertDialog;
import com.norrovel.dating.lib.dialog.CustomProgressDialog;
import com.norrovel.dating.lib.event.AvatarUpdatedEvent;
import com.norrovel.dating.lib.http.CustomCallBack;
import com.norrovel.dating.lib.http.RestClient;
import com.norrovel.dating.lib.mustache.listener.OnMustacheDataPickedListener;
import com.norrovel.dating.lib.mustache.manager.MustacheManager;
import com.norrovel.dating.lib.utils.EventUtils;
import com.norrovel.dating.lib.utils.Flog;
import com.norrovel.dating.lib.utils.ProgressDialogUtil;
import com.norrovel.dating.lib.utils.ToastUtils;
import com.norrovel.dating.lib.utils.ViewUtils;
import com.norrovel.dating.lib.viewinject.annotation.BindLayoutById;
import com.norrovel.dating.lib.viewinject.annotation.BindViewById;
import com.norrovel.dating.lib.viewinject.annotation.OnClickEvent;
import com.norrovel.dating.sign.R;
import com.norrovel.dating.sign.http.HttpApiClient;
import com.norrovel.dating.sign.model.RegisterBean;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

@BindLayoutById(layoutId = "activity_sign_splash")
public class SplashActivity extends BaseActivity implements ActivityIntentConfig,IntentExtraDataKeyConfig,PageConfig{

	@BindViewById
	private Button btnLogin;
	@BindViewById
	private Button btnRegister;
	@BindViewById
	private LoginButton btnLoginWithFacebook;
	
	@BindViewById(id = "facebook_tip")
	private View mFacebookTip;
	@BindViewById
	private CheckBox cbAgreement;
	@BindViewById
	private TextView tv_protocol;
	@BindViewById
	private ImageView img_splash;
	
	/**
	 * mPageViews is the backing list that PageAdapter reads, so it must be filled before an
	 * adapter built on it is attached.
	 */
	private ImageView[] tips;
	private List<View> mPageViews = new ArrayList<>();
	
	private CustomProgressDialog loadingDialog;
	
	private String facebookId,name,email,birthday,avator,gender;
	/**
	 * Holds the profile GraphRequest built in FBLogin, so the request outlives the method call.
	 */
	private GraphRequest request;
	private boolean isFacebookLoginSuccess = false;
	private boolean hasFacebookButton;
	
	/**
	 * Backend Facebook-login call kept so onDestroy can cancel it if the activity goes away while
	 * it is in flight.
	 */
	private Call call;

	private Dialog mRestoreAccountDialog;

	private boolean isUseFacebookLogin = false;
	
	public static final int RESULT_CODE_FB = 20010;
    /**
     * Request code passed to startActivityForResult in loginWithFacebook and matched again in
     * onActivityResult; both sites must use the same value.
     */
    private static final int FB_ACTIVITY_REQUEST_CODE = 1000;

	@Override
	protected void getExtraData() {
		 Intent it = getIntent();
		if(it == null){
         isUseFacebookLogin = false;
		}else{
 		isUseFacebookLogin =	it.getBooleanExtra("is_use_facebook_login",false);
		}
	}

	@Override
	protected void initUI() {
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so older devices keep an opaque status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		checkHashKey();
		initView();
		// initAgreement throws when either label text is not found in the protocol text (indexOf
		// returns -1 and setSpan rejects a negative start); catching here leaves the text plain
		// instead of crashing the screen.
		try {
			initAgreement(tv_protocol,ViewUtils.getColor(R.color.protocol_text_color));
		} catch (Exception e) {
			// ignore
		}

		// Seeded from a resource default; the checkbox listener and onResume then keep it in step
		// with the checkbox.
		isAgreedAgreement = ViewUtils.getBoolean(R.bool.default_agree_agreement);

		// Simulates a tap on the Facebook button when the launching intent asked for Facebook
		// login; it runs after isAgreedAgreement is set, although the Facebook path does not check
		// it.
		if(isUseFacebookLogin && btnLoginWithFacebook != null){
			btnLoginWithFacebook.performClick();
		}

		// Runs after initView, so only_facebook_sign_up hides the register button even when
		// splash_has_signup_button made it visible.
		if(ViewUtils.getBoolean(R.bool.only_facebook_sign_up)){
			btnRegister.setVisibility(View.GONE);
		}

		if(btnLoginWithFacebook != null){
			btnLoginWithFacebook.setTypeface(btnLoginWithFacebook.getTypeface(), Typeface.NORMAL);
		}

		if(cbAgreement != null){
			cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					ACache mCache = ACache.get(App.getInstance());
					// Stored as the string "true" or "false"; onResume compares against "true", so
					// a missing or empty entry reads as unchecked.
					mCache.put("cache_key_sa", isChecked + "");
					AnalyticsHelper.logEvent("CheckBox_Agreement_RS3");
					isAgreedAgreement = isChecked;
				}
			});

		}
	}
	private void initView() {
		// The Facebook button is visible only when splash_has_face_book_button is true and
		// show_new_facebook_btn is false. The tip view follows hasFacebookButton alone, so with
		// both flags true the tip shows while the button is hidden.
		boolean hasSignUpButton = ViewUtils
				.getBoolean(R.bool.splash_has_signup_button);
		btnRegister.setVisibility(hasSignUpButton ? View.VISIBLE : View.GONE);

		if(btnLoginWithFacebook != null) {
			hasFacebookButton = ViewUtils
					.getBoolean(R.bool.splash_has_face_book_button);
			if (hasFacebookButton) {
				if (ViewUtils.getBoolean(R.bool.show_new_facebook_btn)) {
					btnLoginWithFacebook.setVisibility(View.GONE);
				} else {
					btnLoginWithFacebook.setVisibility(View.VISIBLE);
				}
			} else {
				btnLoginWithFacebook.setVisibility(View.GONE);
			}

			if(mFacebookTip != null){
				mFacebookTip.setVisibility(hasFacebookButton ? View.VISIBLE : View.GONE);
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(cbAgreement != null){
			// setChecked fires the listener only when the state actually changes, so restoring the
			// cached value re-logs the analytics event and rewrites the cache only on a change.
			ACache mCache = ACache.get(App.getInstance());
			String isSAChecked = mCache.getAsString("cache_key_sa");
			cbAgreement.setChecked(!TextUtils.isEmpty(isSAChecked) && isSAChecked.equals("true"));
		}

		// The conflict flag is cleared right after handling, so loginConflict runs once per
		// flagged session rather than on every resume.
		if(App.getCurrentUser() != null && App.getCurrentUser().isConflict()){
			HttpApiClient.loginConflict(this);
			App.getCurrentUser().setConflict(false);
		}

		// Clears any Facebook SDK session each time the screen returns. onActivityResult runs
		// before onResume, so FBLogin has already captured the current token by the time this
		// logout happens.
		try {
			LoginManager.getInstance().logOut();
		} catch (Exception e) {
			Flog.d(TAG,"logOut exception:"+e.getMessage());
		}

	}
	
	@OnClickEvent(ids = "fragmentWarn")
	public void onSAClick(View v){
		// Toggling the checkbox rather than the flag lets the checkbox listener update
		// isAgreedAgreement and the cache in one place.
		cbAgreement.setChecked(!isAgreedAgreement);
	}

	@Override
	@OnClickEvent(ids = { "btnLogin", "btnLoginWithFacebook", "btnRegister" })
	public void onClick(View v) {
		String env = ACache.get(mContext).getAsString("mason_env");

		// In debug builds with environment switching, the first button click while no mason_env is
		// stored opens the environment picker instead of the normal action. Once a key is saved,
		// clicks go straight to doClickAction.
		if(App.IS_DEBUG && App.IS_SUPPORT_CHANGE_ENV && TextUtils.isEmpty(env)){
			setEnvironment(v);
		}else{
			doClickAction(v);
		}
	}

	private void doClickAction(View v){
		int id = v.getId();
		if (id == R.id.btnLogin) {
			AnalyticsHelper.logEvent("v_greeting_click_signin");
				Bundle bd = new Bundle();
				bd.putCharSequence("extra_open_from","Splash");
				bd.putCharSequence("login_type","login_type_normal");
				bd.putInt("target_tab",1);
				openPage("Login", bd);

		} else if (id == R.id.btnLoginWithFacebook) {
			AnalyticsHelper.logEvent("v_greeting_click_facebook");

			loginWithFacebook();
		} else if (id == R.id.btnRegister) {
			// Registration is refused while the agreement is not accepted; login and Facebook
			// login are not gated here.
			if(!isAgreedAgreement){
				ToastUtils.textToast(R.string.tips_agreement_is_requested);
				return ;
			}
			AnalyticsHelper.logEvent("v_greeting_click_createNewAccout");
			FacebookBean fb = FacebookBean.getInstance();
			// Clears stale Facebook profile data unless a Facebook login already succeeded in this
			// activity, so a normal registration does not inherit another flow's fields.
			if(!isFacebookLoginSuccess){
				if(fb != null)
					fb.clear();
			}
			RegisterBean rb = RegisterBean.getInstance();
			if (rb != null)
				rb.clear();

			openPage("Register");
		}
	}

	private void loginWithFacebook(){

		AnalyticsHelper.logEvent("Button_Sign Up With FaceBook_Launch");

		// Resets any partially filled registration data before the Facebook flow starts.
		RegisterBean rb = RegisterBean.getInstance();
		if (rb != null)
			rb.clear();

		Bundle bundle = new Bundle();
		bundle.getInt("ImageSelectorCallFrom",-1);
		Intent intent = new Intent(this, FbOauthActivity.class).putExtras(bundle);
		startActivityForResult(intent,FB_ACTIVITY_REQUEST_CODE);
	}

	private void setEnvironment(final View v){
		MustacheManager.MustacheEnvironment environment = MustacheManager.getInstance().getEnvironment();
		// With no environment configured the picker is not shown, so the click produces no action
		// at all.
		if(environment != null){
			environment.showDataPickDialog(getSupportFragmentManager(),R.string.label_choose_environment, false, new OnMustacheDataPickedListener() {
				@Override
				public void onMustacheDataPicked(Set<Map.Entry<String, String>> selectDataSet, String selectKeys, String selectValues, int selectKeysTotal) {
					Intent intent = getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(getBaseContext().getPackageName());
					// FLAG_ONE_SHOT with an RTC alarm 500 ms ahead relaunches the app's launcher
					// activity once after System.exit kills the process. The chosen key is written
					// to the cache before exit so the new process can read it.
					PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
							PendingIntent.FLAG_ONE_SHOT);
					AlarmManager mgr = (AlarmManager) SplashActivity.this.getSystemService(Context.ALARM_SERVICE);
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 500, restartIntent); 

					ACache.get(mContext).put("mason_env", selectKeys);
					System.exit(0);
				}

				@Override
				public void back() {
					// Dismissing the picker without a choice falls back to the normal action of
					// the button that was tapped.
					doClickAction(v);
				}
			});
		}
	}

	private void showDialogRestoreAccount(){
		mRestoreAccountDialog = new Dialog(mContext,R.style.Transparent);
		mRestoreAccountDialog.setContentView(R.layout.dialog_account_restore);
		mRestoreAccountDialog.show();
	}
	
	private void checkHashKey(){
		// Digests each signing certificate; the result is not used
		try {
		    PackageInfo info = getPackageManager().getPackageInfo(
		            getPackageName(), 
		            PackageManager.GET_SIGNATURES);
		    for (Signature signature : info.signatures) {
		        MessageDigest md = MessageDigest.getInstance("SHA");
		        md.update(signature.toByteArray());
		        }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	
	@Override
	protected void onDestroy() {
		// Cancels the pending backend login so no request remains in flight for a destroyed
		// activity.
		if (call != null)
			call.cancel();

		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case FB_ACTIVITY_REQUEST_CODE:
			// RESULT_OK starts the Graph profile request; a cancel without data does nothing.
			if(resultCode == Activity.RESULT_OK){
				FBLogin();
			}else if(resultCode == Activity.RESULT_CANCELED && data != null){
				// A missing error code defaults to 404, so a cancel carrying data but no code also
				// shows the network-error alert; its OK button only closes it.
				int code = data.getIntExtra("extra_facebook_login_error_code",404);
				if(code == 404){
					(new CustomAlertDialog(this)).builder()
							.setTitle(R.string.mason_app_name)
							.setMsg(R.string.tips_network_error_with_facebook)
							.setPositiveButton(R.string.label_ok, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							}).show();
				}
			}
			break;
		default:
			break;
		}
	}

	
	@Override

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public class PageAdapter extends PagerAdapter {
		public int getCount() {
			// Page count tracks mPageViews directly, so views must be added or removed there
			// before calling notifyDataSetChanged.
			return mPageViews.size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view is its own key object, so identity comparison matches a page to its
			// view.
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// A view can have only one parent, so it must be removed here before instantiateItem
			// can add it again.
			container.removeView((View) object);
		}

		public View instantiateItem(ViewGroup container, final int position) {
			View v = mPageViews.get(position);
			container.addView(v);
			return v;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the ViewPager drop and rebuild every page on each data-set
			// change instead of reusing positions.
			return POSITION_NONE;
		}
	}
	
	
	private void FBLogin(){
		
    	// Read before the async request, so the token used by the callback does not depend on
    	// later logouts.
    	AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
		
		request = GraphRequest.newMeRequest(
				mAccessToken,
		        new GraphRequest.GraphJSONObjectCallback() {
		                    
					@Override
		            public void onCompleted(
		                    JSONObject object,
		                    GraphResponse response) {
		            	
		            	// The Graph callback can arrive after the user left the screen; it stops
		            	// early then, and also when the profile JSON is null, before any dialog is
		            	// shown.
		            	if (mActivity == null || mActivity.isFinishing()) {
		            		return;
						}
		            	
		            	if (object == null){
		            		return;
						}
		            	Flog.d(TAG, "FBLogin object:"+object);
		                
		                loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
				        loadingDialog.show();
		                
		                facebookId = object.optString("id");
						name = object.optString("first_name") + object.optString("last_name");
						
						email = object.optString("email");
			            
			            birthday = object.optString("birthday");
			            
			            gender = object.optString("gender");
			            
			            try {
							avator = object.getJSONObject("picture").getJSONObject("data").optString("url");
						} catch (JSONException e) {
							e.printStackTrace();
						}
			              
			            
			            FacebookBean fb = FacebookBean.getInstance();
			            fb.setFacebook_id(facebookId);
			            fb.setName(name);
			            fb.setEmail(email);
			            fb.setBirthday(birthday);
			            fb.setGender(gender);
			            fb.setAvator(avator);
			            fb.setFacebook_token(mAccessToken.getToken());


						// With isLogin false, this only stores the picture URL into FacebookBean
						// for later registration; nothing is uploaded.
						getFacebookUserPictureAsync(facebookId,false);


						// The Facebook id and token go to the backend with two empty trailing
						// arguments.
						call = HttpApiClient.loginFB(facebookId, fb.getFacebook_token(), "", "");
				        call.enqueue(new CustomCallBack<UserBean>() {
				        	@Override
							public void onSuccess(Call<UserBean> call, UserBean userBean) {
				    			isFacebookLoginSuccess = true;
				    			userBean.setFacebookToken(fb.getFacebook_token());
				    			saveUser(userBean);
								// A user with no pictures gets the Facebook picture fetched again,
								// this time with isLogin true, which uploads it to the profile.
								if(userBean.getComplete_profile_info().getPictures().size()==0){
									getFacebookUserPictureAsync(facebookId,true);
								}
								openPage("Main", null);
								finish();
							}
				        	
				        	@Override
							public void onFailure(Call<UserBean> call, Throwable t) {
				        		super.onFailure(call, t);
				        		isFacebookLoginSuccess = false;
				        		ToastUtils.textToast(mContext, R.string.tips_facebook_login_failed);
				        		loadingDialog.dismiss();
				    		}
				        	
				        	@Override
							public void onFinish(Call<UserBean> call) {
				        		super.onFinish(call);
				        		loadingDialog.dismiss();
				    		}
				        	
				    		@Override
				    		public void onError(BaseBean errorBean) {
				    			isFacebookLoginSuccess = false;
								// Error 109 opens Register flagged as coming from Facebook,
								// keeping the FacebookBean data. Error 107 shows the
								// restore-account dialog. Any other error shows the server
								// message. The last two cases also log out of Facebook.
								if (errorBean.getErrcode().equals("109")) {
									Bundle bd = new Bundle();
									bd.putBoolean("extra_is_from_facebook_re", true);
									openPage("Register", bd);
								}else if("107".equals(errorBean.getErrcode())){
									showDialogRestoreAccount();
									LoginManager.getInstance().logOut();
								}else{
									ToastUtils.textToast(mContext, errorBean.getErrmsg());
									LoginManager.getInstance().logOut();
								}
								loadingDialog.dismiss();
				    		}
				        });
		            }
		        });
		        Bundle parameters = new Bundle();
		        parameters.putString("fields", "id,first_name,email,birthday,gender");
		        request.setParameters(parameters);
		        request.executeAsync();
		        
	}

	private void uploadPublicPhotos(String url) {
		// This dialog is local and separate from the loadingDialog field. When called after the
		// login path has already called finish(), isFinishing() is true, so it is neither shown
		// nor dismissed.
		final CustomProgressDialog loadingDialog = ProgressDialogUtil.getCustomProgressDialog(mContext);
		if (!isFinishing()) {
			loadingDialog.show();
		}
		Call<NewAllPhotosBean> call = RestClient.uploadPhotoFromUrl(url);
		call.enqueue(new CustomCallBack<NewAllPhotosBean>() {
			@Override
			public void onSuccess(Call<NewAllPhotosBean> call, NewAllPhotosBean response) {
				// Appends the uploaded pictures to the current user and persists them; the avatar
				// event is posted only when the list ends up non-empty.
				App.getCurrentUser().getComplete_profile_info().getPictures().addAll(response.getPicture());
				App.saveUser();
				if(App.getCurrentUser().getComplete_profile_info().getPictures() != null && App.getCurrentUser().getComplete_profile_info().getPictures().size() >= 1) {
					EventUtils.post(new AvatarUpdatedEvent(false));
				}
			}

			@Override
			public void onFailure(Call<NewAllPhotosBean> call, Throwable t) {
				super.onFailure(call, t);
			}

			@Override
			public void onError(BaseBean errorBean) {
				ToastUtils.textToast(mContext, errorBean.getErrmsg());
			}

			@Override
			public void onFinish(Call<NewAllPhotosBean> call) {
				super.onFinish(call);
				if (!isFinishing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	private void getFacebookUserPictureAsync(String userId, final Boolean isLogin) {
		// A null or empty id sends no request, and nothing in FacebookBean changes.
		if (userId != null && userId.length() != 0) {
			Bundle bundle = new Bundle();
			// redirect=false makes the picture endpoint return JSON (data.url and
			// data.is_silhouette) instead of redirecting to the image bytes; 720x720 is the
			// requested size.
			bundle.putBoolean("redirect", false);
			bundle.putString("height", "720");
			bundle.putString("type", "normal");
			bundle.putString("width", "720");
			GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + userId +"/picture", bundle, HttpMethod.GET,new GraphRequest.Callback() {
				public void onCompleted(GraphResponse response) {
					if(response != null){
						if(response.getError() == null){
							JSONObject responseJsonObject = response.getJSONObject();
							if(responseJsonObject != null){
								try {
									JSONObject dataJsonObject = responseJsonObject.getJSONObject("data");
									boolean is_silhouette = dataJsonObject.getBoolean("is_silhouette");
									String imgUrl = dataJsonObject.getString("url");

									// A silhouette is the default placeholder picture, so the
									// avatar is cleared and nothing is uploaded in either mode.
									if(!is_silhouette){
										if(isLogin){
											uploadPublicPhotos(imgUrl);
										}else {
											FacebookBean.getInstance().setAvator(imgUrl);
										}
									}else{
										FacebookBean.getInstance().setAvator("");
									}
								} catch (Exception e) {
									Log.i("FaceBook","get user facebook photos error 4" + e.getStackTrace().toString());
								}
							}
						}
					}
				}
			});
			graphRequest.executeAsync();
		}
	}

	protected boolean isAgreedAgreement = false;//记录原始同意状态
	/**
	 * Both span listeners open Settings with the same extra_target_page value and differ only in
	 * target_tab and the logged event.
	 */
	protected MasonClickableSpan.OnClickListener onPrivacyPolicyClick = new MasonClickableSpan.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			b.putInt("extra_target_page", 274);
			b.putInt("target_tab", 273);
			openPage("Settings", b);
			AnalyticsHelper.logEvent("privacy_policy_page_open");
		}
	};
	protected MasonClickableSpan.OnClickListener onServiceAgreementClick = new MasonClickableSpan.OnClickListener() {
		@Override
		public void onClick(View v) {
			Bundle b = new Bundle();
			b.putInt("extra_target_page", 274);
			b.putInt("target_tab", 272);
			openPage("Settings", b);
			AnalyticsHelper.logEvent("service_agreement_page_open");
		}
	};

	@Override
	public void onBackPressed() {
		// Back goes to App.appExit() instead of the default back behaviour.
		App.appExit();
	}

	protected void initAgreement(TextView tvAgreement,int color){

		// Links are placed by searching the TextView's current text for the two label strings, so
		// the layout text must contain them exactly as the string resources define them.
		String str = tvAgreement.getText().toString();

		SpannableString spannableInfo = new SpannableString(str);

		String serviceAgreement = ViewUtils.getString(R.string.label_service_agreement);
		String privacyPolicy = ViewUtils.getString(R.string.label_privacy_policy);

		int serviceIndex = str.indexOf(serviceAgreement);
		int privacyIndex = str.indexOf(privacyPolicy);

		// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the link. If the two
		// labels overlap in the text, both spans still apply to the shared characters.
		spannableInfo.setSpan(new MasonClickableSpan(color, ViewUtils.getBoolean(R.bool.app_sa_is_underline_text), onServiceAgreementClick), serviceIndex, serviceIndex +  serviceAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableInfo.setSpan(new MasonClickableSpan(color, ViewUtils.getBoolean(R.bool.app_sa_is_underline_text), onPrivacyPolicyClick), privacyIndex, privacyIndex +  privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvAgreement.setText(spannableInfo);
		// LinkMovementMethod is what routes taps to the clickable spans; without it the spans
		// render but do nothing.
		tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
