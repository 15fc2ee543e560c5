/*
 * Builds a login screen as a support Fragment: it inflates a base layout, then adds every control
 * in code and sizes each one from the device's screen width and height. The controls are a header
 * with a back button and title, a panel holding email and password fields with login and register
 * buttons, two orange buttons, and an image at the bottom. Clicks go through onClick to the ILogin
 * callback passed to newInstance. A static flag on MainActivity lets one click through and keeps
 * later clicks out until the flag is set again. The context, callback, root view and weak
 * references are static, and onDestroy unbinds drawables and clears most of them.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.interfaces.ILogin;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class LoginView extends Fragment implements View.OnClickListener {
	
	/**
	 * View ids given to the controls built in code, so that RelativeLayout BELOW rules and the
	 * onClick switch can refer to them; they must stay distinct from one another.
	 */
	public static final int ID_FACEBOOK_BUTTON = 100;
	public static final int ID_BUTTON_VODANH = 101;
	public static final int ID_EDITTEXT_EMAIL = 102;
	public static final int ID_EDITTEXT_PASSWORD = 103;
	public static final int ID_BUTTON_LOGIN = 104;
	public static final int ID_BUTTON_REGISTER = 105;
	public static final int BTN_BACK_ID = 106;
	public static final int ID_BEAR = 107;
	public static final int RL_HEADER_ID = 108;
	public static final int ID_BGR_LOGIN_EMAIL = 109;
	
	
	/**
	 * Set by newInstance; onCreateView builds the UI only when this is non-null, so a LoginView
	 * created any other way gets no controls.
	 */
	private  static LoginView instance;
	/**
	 * Set in onAttach and nulled in onDestroy; every view, toast, sound and network check in this
	 * class uses it.
	 */
	private  static Context mContext;
	
	/**
	 * Static, so each call to newInstance replaces the callback for every LoginView.
	 */
	private  static ILogin ilogin;
	
	private RelativeLayout main;
	
	/**
	 * Root view returned by onCreateView; onDestroy nulls it after unbinding its drawables.
	 */
	public static ViewGroup view;
	
	
	
	private Button btnBack;
	private RelativeLayout rlHeader;
	public static Button btn_fb;
	private Button btn_vodanh;
	private Button btn_login;
	private Button btn_register;
	private ImageView img_bear;
	private EditText edt_email;
	private EditText edt_password;
	private RelativeLayout bgr_login_email;
	
	/**
	 * Pixel sizes derived in initUI from width and height; they are filled only once onCreateView
	 * has copied the screen size.
	 */
	private int width_btn_fb;
	private int height_btn_fb;
	private int height_header;
	
	private int width_edt;
	private int height_edt;
	
	private int height;
	private int width ;
	
	
	
	/**
	 * Weak handles to the built views, kept in static fields; clearWeakReferenceLoginView clears
	 * and nulls each one.
	 */
	private static WeakReference<RelativeLayout> wrMainLoginView;
	private static WeakReference<Button> wrButtonFb,wrButtonVodanh;
	private static WeakReference<ImageView> wrImgBear;
	private static WeakReference<RelativeLayout> wrRlHeader, wrBgrLoginEmail;
	@Override
	public void onAttach(Activity activity) {
		// Only a MainActivity is accepted; any other host throws before super.onAttach runs, so
		// the fragment never attaches to it.
		if(activity instanceof MainActivity)
		{
			mContext=activity;
		}
		else
		{
			throw new NullPointerException("mContext Login View null...........");
		}
		super.onAttach(activity);
	}
	
	/**
	 * Must be called before the view is created, because onCreateView checks the static instance
	 * and the callback is read on every click.
	 */
	public static Fragment newInstance(ILogin ilog)
	{
		instance =new LoginView();
		ilogin=ilog;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// When no instance was made through newInstance, nothing is inflated and the method
		// returns whatever the static view already holds, which is null unless an earlier call set
		// it.
		if(instance!=null)
		{
			// The screen size is copied before initUI because all of its dimensions are computed
			// from these two fields.
			width=Device.width;
			height=Device.height;
		view = (ViewGroup) inflater.inflate(R.layout.fragment_login, null);
		
		
		main=(RelativeLayout) view.findViewById(R.id.main_login);
		wrMainLoginView= new WeakReference<RelativeLayout>(main);
		
		main.setBackgroundResource(R.drawable.login_bgr);
		
		//draw UI
		initUI();
		// This runs after initUI because edt_email exists only after that call; the empty default
		// means no text is set when no email was saved under "email_newest".
		String email = MainActivity.preferences.getString("email_newest", "");
		if(!email.equals(""))
			edt_email.setText(email);
		}
		return view;
	}
	
	


	private void initUI() {
		// Integer math truncates each result; for a 720x1280 screen, width_btn_fb=432,
		// height_btn_fb=(341280/5)/449=152, height_header=128000/1136=112, width_edt=540 and
		// height_edt=32400/231=140.
		width_btn_fb = width * 3 / 5;
		height_btn_fb = (width * 474 / 5) / 449;
		
		height_header = height * 100 / 1136;
		
		width_edt = width * 6 / 8;
		height_edt = width_edt * 60 / 231;
		
		rlHeader = new RelativeLayout(mContext);
		wrRlHeader = new WeakReference<RelativeLayout>(rlHeader);
		// The header needs this id so that the email panel's BELOW rule can place the panel under
		// it.
		rlHeader.setId(RL_HEADER_ID);
		RelativeLayout.LayoutParams lpRlHeader = new RelativeLayout.LayoutParams(width,height_header);
		rlHeader.setLayoutParams(lpRlHeader);
		main.addView(rlHeader);
		
		
		btnBack = new Button(mContext);
		btnBack.bringToFront();
		btnBack.setId(BTN_BACK_ID);
		btnBack.setBackgroundResource(R.drawable.selected_back_btn);
		btnBack.setOnClickListener(this);
		// Square back button, height/15 on each side (85 px at a height of 1280), centred
		// vertically in the header.
		RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(height/15,height/15);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setLayoutParams(lpBtnBack);
		rlHeader.addView(btnBack);
		
		TextView tvTitle = new TextView(mContext);
		tvTitle.bringToFront();
		// Utils.pixelsToSp turns the pixel value into the sp units that setTextSize expects, so
		// the text scales with screen height.
		tvTitle.setTextSize(Utils.pixelsToSp(mContext, height/22));
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setTypeface(null, Typeface.BOLD);
		tvTitle.setText(LanguageManager.getInstance().getValue("_T_BUTTON_LOGIN"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setSingleLine(true);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams lpTvTitle = new RelativeLayout.LayoutParams(width/2,height/12);
		lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(lpTvTitle);
		rlHeader.addView(tvTitle);
		
		bgr_login_email= new RelativeLayout(mContext);
		wrBgrLoginEmail = new WeakReference<RelativeLayout>(bgr_login_email);
		bgr_login_email.setId(ID_BGR_LOGIN_EMAIL);
		bgr_login_email.setBackgroundResource(R.drawable.bgr_login_email);
		// The panel is height/30 wider than the fields, which leaves a small side margin; its
		// height wraps the fields and buttons added to it.
		RelativeLayout.LayoutParams lp_bgr_login_email = new RelativeLayout.LayoutParams(width_edt + height/30, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_bgr_login_email.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_bgr_login_email.addRule(RelativeLayout.BELOW,RL_HEADER_ID);
		lp_bgr_login_email.topMargin = height /30;
		main.addView(bgr_login_email, lp_bgr_login_email);
		
		
		edt_email = new EditText(mContext);
		edt_email.setId(ID_EDITTEXT_EMAIL);
		edt_email.setHint(LanguageManager.getInstance().getValue("_T_HINT_EMAIL"));
		edt_email.setHintTextColor(Color.WHITE);
		edt_email.setTextColor(Color.WHITE);
		edt_email.setBackgroundResource(R.drawable.login_email_bgr);
		edt_email.setTextSize(Utils.pixelsToSp(mContext, width/20));
		edt_email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		edt_email.setSingleLine();
		edt_email.setFocusableInTouchMode(true);
		Drawable icon = mContext.getResources().getDrawable(R.drawable.mail );
		// getDrawable returns the icon wrapped by the ScaleDrawable. setBounds is required because
		// setCompoundDrawables draws using the bounds already set on the drawable; the icon is a
		// width/10 square, 72 px at a width of 720.
		Drawable drawable = new ScaleDrawable(icon, 0, width/10, width/10).getDrawable();
        drawable.setBounds(0, 0, width/10, width/10);
		edt_email.setCompoundDrawables(drawable, null, null, null);
		RelativeLayout.LayoutParams lp_edt_email = new RelativeLayout.LayoutParams(width_edt, height_edt);
		lp_edt_email.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_edt_email.topMargin = height /80;
		// The email field has no BELOW rule, so it sits at the top of the panel, height/80 below
		// its edge.
		bgr_login_email.addView(edt_email, lp_edt_email);
		
		
		// Reflection sets TextView's private cursor resource to a white cursor; any failure, such
		// as a missing field, is swallowed and the default cursor stays.
		try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(edt_email,R.drawable.cursor_white);
        } catch (Exception ignored) {
        }
		
		edt_password = new EditText(mContext);
		// Masks the typed characters; the field's text still holds the plain password that onClick
		// reads.
		edt_password.setTransformationMethod(new PasswordTransformationMethod());
		edt_password.setId(ID_EDITTEXT_PASSWORD);
		edt_password.setHint(LanguageManager.getInstance().getValue("_T_HINT_PASSWORD"));
		edt_password.setHintTextColor(Color.WHITE);
		edt_password.setTextColor(Color.WHITE);
		edt_password.setBackgroundResource(R.drawable.login_email_bgr);
		edt_password.setTextSize(Utils.pixelsToSp(mContext, width/20));
		edt_password.setFocusableInTouchMode(true);
		icon = mContext.getResources().getDrawable(R.drawable.password);
		drawable = new ScaleDrawable(icon, 0, width/10, width/10).getDrawable();
        drawable.setBounds(0, 0, width/10, width/10);
		edt_password.setCompoundDrawables(drawable, null, null, null);
		RelativeLayout.LayoutParams lp_edt_password = new RelativeLayout.LayoutParams(width_edt, height_edt);
		lp_edt_password.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Stacked directly under the email field through the field's id.
		lp_edt_password.addRule(RelativeLayout.BELOW,ID_EDITTEXT_EMAIL);
		bgr_login_email.addView(edt_password, lp_edt_password);
		
		try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(edt_password,R.drawable.cursor_white);
        } catch (Exception ignored) {
        }
		
		btn_login = new Button(mContext);
		btn_login.setId(ID_BUTTON_LOGIN);
		btn_login.setText(LanguageManager.getInstance().getValue("_T_BUTTON_LOGIN"));
		btn_login.setTextColor(Color.WHITE);
		Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-BoldItalic.ttf");
		btn_login.setTypeface(null, Typeface.BOLD);
		btn_login.setBackgroundResource(R.drawable.selected_button_login);
		btn_login.setOnClickListener(this);
		btn_login.setTextSize(Utils.pixelsToSp(mContext, width/18));
		// setAllCaps exists only from API level 14, so older devices skip this call and keep the
		// default caps style.
		if(Device.apiLevel >= 14){
			btn_login.setAllCaps(false);
		}
		// The login button is 3/5 of the field width and 9/11 of the field height: 324x114 px at a
		// width of 720.
		RelativeLayout.LayoutParams lp_btn_login = new RelativeLayout.LayoutParams(width_edt * 3 / 5,height_edt * 9 / 11);
		lp_btn_login.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_btn_login.addRule(RelativeLayout.BELOW,ID_EDITTEXT_PASSWORD);
		lp_btn_login.topMargin = width/40;
		bgr_login_email.addView(btn_login, lp_btn_login);
		
		btn_register = new Button(mContext);
		btn_register.setId(ID_BUTTON_REGISTER);
		btn_register.setText(LanguageManager.getInstance().getValue("_T_BUTTON_REGISTER"));
		// Styled as a text link: amber text, transparent background and no padding, sized to wrap
		// its text.
		btn_register.setTextColor( Color.rgb(255, 202, 0));
		btn_register.setOnClickListener(this);
		btn_register.setTextSize(Utils.pixelsToSp(mContext, width/21));
		btn_register.setPadding(0, 0, 0, 0);
		btn_register.setBackgroundColor(Color.TRANSPARENT);
		if(Device.apiLevel >= 14){
			btn_register.setAllCaps(false);
		}
		RelativeLayout.LayoutParams lp_btn_register=  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_btn_register.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_btn_register.addRule(RelativeLayout.BELOW,ID_BUTTON_LOGIN);
		bgr_login_email.addView(btn_register, lp_btn_register);
		
		
		
		btn_fb = new Button(mContext);
		wrButtonFb = new WeakReference<Button>(btn_fb);
		btn_fb.setId(ID_FACEBOOK_BUTTON);
		btn_fb.setBackgroundResource(R.drawable.selected_orange_button);
		btn_fb.setText(LanguageManager.getInstance().getValue("_T_TITLE_FACEBOOK"));
		btn_fb.setTextColor(Color.WHITE);
		btn_fb.setTextSize(Utils.pixelsToSp(mContext, width/21));
		btn_fb.setTypeface(null, Typeface.BOLD);
		btn_fb.setOnClickListener(this);
		btn_fb.setGravity(Gravity.CENTER);
		if(Device.apiLevel >= 14){
			btn_fb.setAllCaps(false);
		}
		// With a 720x1280 screen this button is 540+85=625 px wide and 105 px tall, and its top
		// margin is 152*24/148=24 px.
		RelativeLayout.LayoutParams lp_btn_fb = new RelativeLayout.LayoutParams(width_edt + height/15,height_edt * 3 / 4);
		// getId() here returns ID_BGR_LOGIN_EMAIL, set on the panel above, so the button sits
		// below the whole panel.
		lp_btn_fb.addRule(RelativeLayout.BELOW,bgr_login_email.getId());
		lp_btn_fb.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_btn_fb.topMargin = (height_btn_fb * 24) / 148;
		main.addView(btn_fb, lp_btn_fb);
		
		btn_vodanh = new Button(mContext);
		wrButtonVodanh = new WeakReference<Button>(btn_vodanh);
		btn_vodanh.setId(ID_BUTTON_VODANH);
		btn_vodanh.setBackgroundResource(R.drawable.selected_orange_button);
		btn_vodanh.setText(LanguageManager.getInstance().getValue("_T_TITLE_ANONYMOUS"));
		btn_vodanh.setTextColor(Color.WHITE);
		btn_vodanh.setTypeface(null, Typeface.BOLD);
		btn_vodanh.setTextSize(Utils.pixelsToSp(mContext, width/21));
		btn_vodanh.setOnClickListener(this);
		btn_vodanh.setGravity(Gravity.CENTER);
		if(Device.apiLevel >= 14){
			btn_vodanh.setAllCaps(false);
		}
		RelativeLayout.LayoutParams lp_btn_vodanh = new RelativeLayout.LayoutParams(width_edt + height/15,height_edt * 3 / 4);
		// Placed under the Facebook button, with the same size and margin.
		lp_btn_vodanh.addRule(RelativeLayout.BELOW,ID_FACEBOOK_BUTTON);
		lp_btn_vodanh.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_btn_vodanh.topMargin = (height_btn_fb * 24) / 148;
		main.addView(btn_vodanh, lp_btn_vodanh);
		
		img_bear = new ImageView(mContext);
		wrImgBear = new WeakReference<ImageView>(img_bear);
		img_bear.setId(ID_BEAR);
		img_bear.setBackgroundResource(R.drawable.bear_login);
		// Width is width*2/3/3 and height keeps a 178:254 ratio: at a width of 720 this gives
		// 160x228 px, pinned to the bottom centre.
		RelativeLayout.LayoutParams lp_img_bear = new RelativeLayout.LayoutParams(width * 2/ 3 / 3, width * 2/ 3 / 3 * 254 / 178);
		lp_img_bear.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_img_bear.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		main.addView(img_bear, lp_img_bear);
		
	}
	@Override
	public void onDestroy() {
		// Each built view is unbound first, then the containers and the root, after which the weak
		// references and the static view, button and context are nulled; instance and ilogin are
		// left as they are.
		Utils.unbindDrawablesAView(btnBack);
		Utils.unbindDrawablesAView(btn_login);
		Utils.unbindDrawablesAView(btn_fb);
		Utils.unbindDrawablesAView(btn_register);
		Utils.unbindDrawablesAView(btn_vodanh);
		
		Utils.unbindDrawablesAView(rlHeader);
		Utils.unbindDrawablesAView(bgr_login_email);
		
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		clearWeakReferenceLoginView();
		view = null;
		btn_fb = null;
		mContext = null;
		super.onDestroy();
	}

	public void hideSoftInput() 
	{
		// Both fields must exist, so this is valid only after initUI; each field's own window
		// token is passed to the shared MainActivity input manager.
		MainActivity.imm.hideSoftInputFromWindow(edt_email.getWindowToken(), 0);
		MainActivity.imm.hideSoftInputFromWindow(edt_password.getWindowToken(), 0);		
	}
	@Override
	public void onClick(View v) {
		// Works as a one-shot gate: the flag is closed at once so repeated taps are ignored. Each
		// failure branch below reopens it, while the register and back branches leave it closed.
		if(MainActivity.isClickButtonInLoginView)
		{
			MainActivity.isClickButtonInLoginView = false;
			MainActivity.isClickButtonLogin = true;
			// The sound plays for every accepted click, before the click is dispatched by id.
			Utils.playSoundButton(R.raw.button_3, mContext);
			switch (v.getId()) {
			case ID_FACEBOOK_BUTTON:
				// Network-dependent actions check connectivity first; without it an error dialog
				// is shown and the gate reopens so the user can try again.
				if (Utils.checkInternetConnection(mContext)) {
					ilogin.onclickFacebook();
					// autologin is set only after the callback has been given the action.
					MainView.autologin = true;;
				} else {
					Utils.showDialogErrorNetwork(mContext);
					MainActivity.isClickButtonInLoginView = true;
				}
								
				break;

			case ID_BUTTON_VODANH:
				if (Utils.checkInternetConnection(mContext)) {
					ilogin.onclickVodanh();
					MainView.autologin = true;;
				} else {
					Utils.showDialogErrorNetwork(mContext);
					MainActivity.isClickButtonInLoginView = true;
				}
				
				break;

			case ID_BUTTON_LOGIN:
				if (Utils.checkInternetConnection(mContext)) {
					// The email is checked before the password, so with both empty only the email
					// prompt appears; the chosen field gets focus and the soft keyboard.
					if (edt_email.getText().toString().equals("")) {
						MainActivity.isClickButtonInLoginView = true;
						Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_EMAIL"),
								Toast.LENGTH_LONG).show();
						edt_email.requestFocus();
						MainActivity.imm.showSoftInput(edt_email, 0);
					} else if (edt_password.getText().toString().equals("")) {
						MainActivity.isClickButtonInLoginView = true;
						Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_PASSWORD"),
								Toast.LENGTH_LONG).show();
						edt_password.requestFocus();
						MainActivity.imm.showSoftInput(edt_password, 0);
					} else {
						if (!edt_email.getText().toString().equals("") && !edt_password.getText().toString().equals("")) {
							boolean check = false;
							CharSequence email = edt_email.getText();
							// Checks the email format; non-empty text that is not a valid address
							// takes the else branch and reopens the gate.
							check = Utils.isValidEmail(email);
							if (check) 
							{						
								// Arguments are the lowercased email, the MD5 of the password,
								// then the raw password, in that order.
								ilogin.onclickLogin(edt_email.getText().toString().toLowerCase(),
										Utils.md5(edt_password.getText().toString()),
										edt_password.getText().toString());
								MainView.autologin = true;
							} 
							else 
							{
								MainActivity.isClickButtonInLoginView = true;
								Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_INVALID_EMAIL"),
									Toast.LENGTH_LONG).show();
								edt_email.requestFocus();
								MainActivity.imm.showSoftInput(edt_email, 0);							
							}
						}	
					}
				} else {
					Utils.showDialogErrorNetwork(mContext);
					MainActivity.isClickButtonInLoginView = true;
				}
				
				break;
			// Register and back are dispatched without a connectivity check.
			case ID_BUTTON_REGISTER:
				ilogin.onclickRegister();
				break;
				
			case BTN_BACK_ID:
				// The keyboard is hidden before leaving so it does not stay open over the next
				// screen.
				hideSoftInput();
				ilogin.onclickBackLogin();
				break;

			default:
				break;
			}
		}
		
	}

	/**
	 * Each reference is checked for null before it is cleared and nulled, so calling this again,
	 * or before initUI, does nothing more.
	 */
	public static void clearWeakReferenceLoginView()
	{
		if(wrRlHeader!=null)
		{
			wrRlHeader.clear();
			wrRlHeader=null;
		}
		
		if(wrBgrLoginEmail!=null)
		{
			wrBgrLoginEmail.clear();
			wrBgrLoginEmail=null;
		}
		
		if(wrButtonFb!=null)
		{
			wrButtonFb.clear();
			wrButtonFb=null;
		}
		
		if(wrButtonVodanh!=null)
		{
			wrButtonVodanh.clear();
			wrButtonVodanh=null;
		}
		
		if(wrImgBear!=null)
		{
			wrImgBear.clear();
			wrImgBear=null;
		}
		
		if(wrMainLoginView!=null)
		{
			wrMainLoginView.clear();
			wrMainLoginView=null;
		}
		
	}
}
