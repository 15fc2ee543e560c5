/*
 * Builds and runs a sign-up screen as a support Fragment. newInstance stores the callback in
 * static state, and onAttach accepts only a MainActivity as the shared context. onCreateView
 * inflates the layout, and initUI adds, in code, a header with a back button and title, a note,
 * four text fields and a submit button, all sized from Device.width and Device.height. onClick
 * checks the fields in order and passes the nickname, lower-cased email and password to the
 * IRegister callback, or asks it to go back. onDestroy releases drawables and weak references, and
 * it resets the static callback, context and view only when the fragment being destroyed is the
 * one newInstance last created.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.interfaces.IRegister;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Serves as its own click listener for both the back button and the submit button, and tells them
 * apart by view id in onClick.
 */
public class RegisterView extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance of this fragment shares one context. onAttach sets it, and
     * onDestroy nulls it only for the instance newInstance last created.
     */
    private static Context mContext;
    /**
     * Set only by newInstance. onCreateView builds the UI only while this is non-null; otherwise
     * it returns the static view as it stands.
     */
    private static RegisterView instance = null;
    /**
     * Receives onclickBack and onClickRegister. Being static, each call to newInstance replaces it
     * for all instances.
     */
    private static IRegister iRegister = null;

    /**
     * Public and static, so it outlives a single fragment. onCreateView unbinds the drawables of
     * the previous tree before it inflates a new one.
     */
    public static ViewGroup view = null;
    private RelativeLayout main = null;
    private static WeakReference<RelativeLayout> wrMainViewRegister = null;
    /**
     * Screen size copied from Device in onCreateView, and every pixel size in initUI is derived
     * from these two values.
     */
    private int width = 0,height = 0;
    /**
     * Shared size of the four text fields, computed at the start of initUI.
     */
    private int width_edt = 0,height_edt = 0;
    // -----------Header------------
    private static final int RL_HEADER_ID = 201;
    /**
     * These ids feed both the RelativeLayout.BELOW chain and the switch in onClick, so each must
     * stay unique within main.
     */
    private static final int BTN_BACK_ID = 202;
    private int height_header = 0;
    private RelativeLayout rlHeader = null;
    private static WeakReference<RelativeLayout> wrRlHeader = null;

    private Button btnBack = null;
    private TextView tvTitle = null;
    // -----------End Header------------

    // -----------Note:------------
    private TextView note = null;
    private static WeakReference<TextView> wrNotes = null;
    // ----------------------------

    // ------EditText Nick name -----
    private static final int ID_EDITTEXT_NICKNAME = 204;
    private static WeakReference<EditText> wrNickName = null;

    // ------EditText Email -----
    private static final int ID_EDITTEXT_EMAIL = 203;
    private static WeakReference<EditText> wrEmail = null;

    // ----EditText Password -----
    private static final int ID_EDITTEXT_PASSWORD = 205;
    private static WeakReference<EditText> wrPassWord = null;

    // ---EditText Retype Password -----
    private static final int ID_RETYPE_EDITTEXT_PASSWORD = 207;
    private static WeakReference<EditText> wrRetypePassWord = null;

    // -------- Button Register-----------
    private static final int ID_BUTTON_REGISTER = 206;
    private static WeakReference<Button> wrBtnLogin = null;

    // ---------------------------------------------------------------
    private Button btn_login = null;
    private EditText edt_nickname = null;
    private EditText edt_email = null;
    private EditText edt_password = null;
    private EditText retype_edt_password = null;

    @Override
    public void onAttach(Activity activity) {
        // Any other host activity is rejected before super.onAttach runs, so the fragment never
        // attaches without a MainActivity context.
        if (activity instanceof MainActivity) {
            mContext = (MainActivity) activity;
        } else {
            throw new NullPointerException("mContext Register View null...........");
        }
        super.onAttach(activity);
    }
    /**
     * Overwrites the static instance and callback, so the most recent call wins even if an earlier
     * fragment is still alive.
     */
    public static Fragment newInstance(IRegister mRegister) {
        instance = new RegisterView();
        iRegister = mRegister;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Releases the drawables of a tree built by an earlier onCreateView (possibly by another
        // instance) before the static view is replaced.
        if (view != null) {
            Utils.unbindDrawables(view);
        }
        if (instance != null) {
            width = Device.width;
            height = Device.height;
            // Inflated with a null parent, so the root is not attached here; the fragment manager
            // adds the returned view.
            view = (ViewGroup) inflater.inflate(R.layout.fragment_register, null);
            /** Initial all UI */
            main = (RelativeLayout) view.findViewById(R.id.main_register);
            // Weak reference to main; clearWeakReferenceRegisterView drops it later.
            wrMainViewRegister = new WeakReference<>(main);
            main.setBackgroundResource(R.drawable.login_bgr);
            initUI();
        }
        return view;
    }

    private void initUI() {
        // ---------------------HEADER:-----------------
        height_header = height * 90 / 1136;
        width_edt = width * 5/6;
        height_edt = width_edt * 50/231;

        rlHeader = new RelativeLayout(mContext);
        wrRlHeader = new WeakReference<>(rlHeader);
        rlHeader.setId(RL_HEADER_ID);
        // The header spans the full width at the top of main. The form below is placed by its own
        // top margins and BELOW rules, not relative to this header.
        RelativeLayout.LayoutParams lpRlHeader = new RelativeLayout.LayoutParams(width, height_header);
        rlHeader.setLayoutParams(lpRlHeader);
        main.addView(rlHeader);
        // Button Back
        btnBack = new Button(mContext);
        btnBack.bringToFront();
        btnBack.setId(BTN_BACK_ID);
        btnBack.setBackgroundResource(R.drawable.selected_back_btn);
        btnBack.setOnClickListener(this);
        // A square that scales with screen height, for example 1920/15 = 128 px. It is centered
        // vertically and stays at the header's left edge.
        RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(height/15, height/15);
        lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
        btnBack.setLayoutParams(lpBtnBack);
        rlHeader.addView(btnBack);

        // TvTitle
        tvTitle = new TextView(mContext);
        tvTitle.bringToFront();
        // The size is computed in pixels from the height (1920/21 = 91 px) and converted with
        // Utils.pixelsToSp, because setTextSize expects sp.
        tvTitle.setTextSize(Utils.pixelsToSp(mContext, height / 21));
        tvTitle.setTextColor(Color.WHITE);
        tvTitle.setTypeface(null, Typeface.BOLD);
        tvTitle.setText(LanguageManager.getInstance().getValue("_T_TITLE_REGISTER"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        tvTitle.setEllipsize(TextUtils.TruncateAt.END);
        // Half the screen width and centered. Together with the single-line and ellipsize settings
        // above, long translations end in an ellipsis instead of wrapping.
        RelativeLayout.LayoutParams lpTvTitle = new RelativeLayout.LayoutParams(width/2, height/12);
        lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setLayoutParams(lpTvTitle);
        rlHeader.addView(tvTitle);
        // -----------------END HEADER------------------

        // ---------note---------------
        note = new TextView(mContext);
        wrNotes = new WeakReference<>(note);
        note.setTextSize(Utils.pixelsToSp(mContext, width / 22));
        note.setTextColor(Color.WHITE);
        note.setText(LanguageManager.getInstance().getValue("_T_TITLE_NOTE_REGISTER"));
        note.setGravity(Gravity.CENTER);
        note.setSingleLine(true);
        note.setEllipsize(TextUtils.TruncateAt.END);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for the height. The full-width note sits
        // height/9 from the top, above the nickname field.
        RelativeLayout.LayoutParams lp_note = new RelativeLayout.LayoutParams(width, -2);
        lp_note.topMargin = height / 9;
        lp_note.addRule(RelativeLayout.CENTER_HORIZONTAL);
        note.setLayoutParams(lp_note);
        main.addView(note);
        // ------------note----------------------

        // ------EditText Nickname -----
        edt_nickname = new EditText(mContext);
        wrNickName = new WeakReference<>(edt_nickname);
        edt_nickname.setId(ID_EDITTEXT_NICKNAME);
        edt_nickname.setHint(LanguageManager.getInstance().getValue("_T_HINT_NICKNAME"));
        edt_nickname.setHintTextColor(Color.WHITE);
        edt_nickname.setTextColor(Color.WHITE);
        edt_nickname.setBackgroundResource(R.drawable.login_email_bgr);
        edt_nickname.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        // IME_ACTION_NEXT lets the keyboard move focus on to the next field. The two password
        // fields do not set it.
        edt_nickname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edt_nickname.setSingleLine();
        edt_nickname.setFocusableInTouchMode(true);
        edt_nickname.setPadding(width / 20, 0, width / 20, 0);
        RelativeLayout.LayoutParams lp_nickname = new RelativeLayout.LayoutParams(width_edt, height_edt);
        lp_nickname.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Only this field is placed by an absolute margin (height/5, so 384 px at 1920). The
        // email, password, retype field and button hang below it through BELOW rules, so changing
        // this margin moves the whole column.
        lp_nickname.topMargin = height / 5;
        main.addView(edt_nickname, lp_nickname);

        // White cursor drawable set through the hidden TextView field
        try {
            // mCursorDrawableRes is a non-public TextView field reached by reflection to make the
            // cursor white. If the lookup or write throws, the exception is swallowed and the
            // default cursor stays.
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(edt_nickname, R.drawable.cursor_white);
        } catch (Exception ignored) {
        }

        // ------EditText Email -----
        edt_email = new EditText(mContext);
        wrEmail = new WeakReference<>(edt_email);
        edt_email.setId(ID_EDITTEXT_EMAIL);
        edt_email.setHint(LanguageManager.getInstance().getValue("_T_HINT_EMAIL"));
        edt_email.setHintTextColor(Color.WHITE);
        edt_email.setTextColor(Color.WHITE);
        edt_email.setBackgroundResource(R.drawable.login_email_bgr);
        edt_email.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        edt_email.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        edt_email.setSingleLine();
        edt_email.setFocusableInTouchMode(true);
        edt_email.setPadding(width / 20, 0, width / 20, 0);
        RelativeLayout.LayoutParams lp_edt_email = new RelativeLayout.LayoutParams(width_edt, height_edt);
        lp_edt_email.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Stacks the email field directly under the nickname field, with no margin between them.
        lp_edt_email.addRule(RelativeLayout.BELOW,ID_EDITTEXT_NICKNAME);
        main.addView(edt_email, lp_edt_email);

        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(edt_email, R.drawable.cursor_white);
        } catch (Exception ignored) {
        }
        // ----Edt Password----
        edt_password = new EditText(mContext);
        wrPassWord = new WeakReference<>(edt_password);
        // Masks only the displayed characters; getText still returns the plain password that
        // onClick compares and passes on.
        edt_password.setTransformationMethod(new PasswordTransformationMethod());
        edt_password.setId(ID_EDITTEXT_PASSWORD);
        edt_password.setHint(LanguageManager.getInstance().getValue("_T_HINT_PASSWORD"));
        edt_password.setHintTextColor(Color.WHITE);
        edt_password.setTextColor(Color.WHITE);
        edt_password.setBackgroundResource(R.drawable.login_email_bgr);
        edt_password.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        edt_password.setFocusableInTouchMode(true);
        edt_password.setPadding(width / 20, 0, width / 20, 0);
        RelativeLayout.LayoutParams lp_edt_password = new RelativeLayout.LayoutParams(width_edt, height_edt);
        lp_edt_password.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Keeps the column order: nickname, email, password, retype, button.
        lp_edt_password.addRule(RelativeLayout.BELOW,ID_EDITTEXT_EMAIL);
        main.addView(edt_password, lp_edt_password);

        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(edt_password, R.drawable.cursor_white);
        } catch (Exception ignored) {
        }
        // ---EditText Retype Password -----
        retype_edt_password = new EditText(mContext);
        wrRetypePassWord = new WeakReference<>(retype_edt_password);
        // Masked like the first password so the two can be compared as typed text in onClick.
        retype_edt_password.setTransformationMethod(new PasswordTransformationMethod());
        retype_edt_password.setId(ID_RETYPE_EDITTEXT_PASSWORD);
        retype_edt_password.setHint(LanguageManager.getInstance().getValue("_T_RETYPE_HINT_PASSWORD"));
        retype_edt_password.setHintTextColor(Color.WHITE);
        retype_edt_password.setTextColor(Color.WHITE);
        retype_edt_password.setBackgroundResource(R.drawable.login_email_bgr);
        retype_edt_password.setTextSize(Utils.pixelsToSp(mContext, width / 21));
        retype_edt_password.setFocusableInTouchMode(true);
        retype_edt_password.setPadding(width / 20, 0, width / 20, 0);
        RelativeLayout.LayoutParams lp_retype_edt_password = new RelativeLayout.LayoutParams(width_edt, height_edt);
        lp_retype_edt_password.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Placed under the password field; the button below anchors to this field's id.
        lp_retype_edt_password.addRule(RelativeLayout.BELOW,ID_EDITTEXT_PASSWORD);
        main.addView(retype_edt_password, lp_retype_edt_password);

        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(retype_edt_password, R.drawable.cursor_white);
        } catch (Exception ignored) {
        }

        // Despite its name, this is the submit button for registration, identified by
        // ID_BUTTON_REGISTER.
        btn_login = new Button(mContext);
        wrBtnLogin = new WeakReference<>(btn_login);

        btn_login.setId(ID_BUTTON_REGISTER);
        btn_login.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_REGISTER"));
        btn_login.setTextColor(Color.WHITE);
        btn_login.setOnClickListener(this);
        btn_login.setTypeface(null, Typeface.BOLD);
        btn_login.setBackgroundResource(R.drawable.selected_button_login);
        btn_login.setTextSize(Utils.pixelsToSp(mContext, width / 18));
        // setAllCaps exists only from API 14, so older devices skip it and keep the default caps
        // behaviour.
        if (Device.apiLevel >= 14) btn_login.setAllCaps(false);
        // For width 720 this gives 720*3/5 = 432 px wide and 180*720/5/231 = 112 px high, with a
        // top gap of height/20 under the retype field.
        RelativeLayout.LayoutParams lp_btn_login = new RelativeLayout.LayoutParams(width * 3 / 5, 180 * width / 5 / 231);
        lp_btn_login.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp_btn_login.addRule(RelativeLayout.BELOW,ID_RETYPE_EDITTEXT_PASSWORD);
        lp_btn_login.topMargin = height/20;
        main.addView(btn_login, lp_btn_login);
    }

    @Override
    public void onDestroy() {
        // When a view was built, its drawables are released; the static weak references are
        // dropped, and the current fragment also releases the static fields it owns.
        if (view != null) {
            Utils.unbindDrawables(view);
            view.removeAllViews();
        }
        Utils.unbindDrawables(main);
        clearWeakReferenceRegisterView();
        // This guard stops an older fragment that is destroyed after a newer newInstance call from
        // nulling the callback, context and view that the newer fragment still uses.
        if (instance == this) {
            instance = null;
            iRegister = null;
            mContext = null;
            view = null;
        }
        super.onDestroy();
    }

    /**
     * Uses the static input manager from MainActivity with each field's window token. It needs
     * initUI to have run, because the fields are null before that.
     */
    public void hideSoftInput() {
        MainActivity.imm.hideSoftInputFromWindow(edt_nickname.getWindowToken(), 0);
        MainActivity.imm.hideSoftInputFromWindow(edt_email.getWindowToken(), 0);
        MainActivity.imm.hideSoftInputFromWindow(edt_password.getWindowToken(), 0);
        MainActivity.imm.hideSoftInputFromWindow(retype_edt_password.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // The click sound plays for every click, before the id is checked and before any
        // validation.
        Utils.playSoundButton(R.raw.button_3, mContext);
        switch (v.getId()) {
            case BTN_BACK_ID:
                hideSoftInput();
                iRegister.onclickBack();
                break;
            case ID_BUTTON_REGISTER:
                // Network is checked before any field. When offline, only the error dialog appears
                // and the input is not examined.
                if (Utils.checkInternetConnection(mContext)) {
                    // Checks run in order: nickname, email, password, retype, then match. The
                    // first failure shows a toast, focuses that field, opens the keyboard and
                    // breaks out of the switch. For example, a nickname of "a" with an empty email
                    // stops at the email step. A value of only spaces counts as filled.
                    if (edt_nickname.getText().toString().equals("")) {
                        Toast.makeText(mContext,
                                LanguageManager.getInstance().getValue("_T_TITLE_FILL_NICKNAME"),
                                Toast.LENGTH_SHORT).show();
                        edt_nickname.requestFocus();
                        MainActivity.imm.showSoftInput(edt_nickname, 0);
                        break;
                    } else if (edt_email.getText().toString().equals("")) {
                        Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_TITLE_FILL_EMAIL"), Toast.LENGTH_SHORT).show();
                        edt_email.requestFocus();
                        MainActivity.imm.showSoftInput(edt_email, 0);
                        break;
                    } else if (edt_password.getText().toString().equals("")) {
                        Toast.makeText(mContext,
                                LanguageManager.getInstance().getValue("_T_TITLE_FILL_PASSWORD"),
                                Toast.LENGTH_SHORT).show();
                        edt_password.requestFocus();
                        MainActivity.imm.showSoftInput(edt_password, 0);
                        break;

                    } else if (retype_edt_password.getText().toString().equals("")) {
                        Toast.makeText(mContext, LanguageManager.getInstance()
                                        .getValue("_T_TITLE_FILL_RETYPE_PASSWORD"),
                                Toast.LENGTH_SHORT).show();
                        retype_edt_password.requestFocus();
                        MainActivity.imm.showSoftInput(retype_edt_password, 0);
                        break;
                    }else if(!edt_password.getText().toString().equals(retype_edt_password.getText().toString())){
                        Toast.makeText(mContext, LanguageManager.getInstance()
                                        .getValue("_T_TITLE_FILL_RETYPE_PASSWORD"),
                                Toast.LENGTH_SHORT).show();
                        retype_edt_password.requestFocus();
                        MainActivity.imm.showSoftInput(retype_edt_password, 0);
                        break;
                    }
                    if (!edt_nickname.getText().toString().equals("")
                            && !edt_email.getText().toString().equals("")
                            && !edt_password.getText().toString().equals("")
                         ) {
                        boolean check = Utils.isValidEmail(edt_email.getText());
                        if (check) {
                            iRegister.onClickRegister(edt_nickname.getText().toString(),
                                    edt_email.getText().toString().toLowerCase(), edt_password.getText().toString());
                        } else {
                            Toast.makeText(mContext,
                                    LanguageManager.getInstance().getValue("_T_TITLE_INVALID_EMAIL"),
                                    Toast.LENGTH_SHORT).show();
                            edt_email.requestFocus();
                            MainActivity.imm.showSoftInput(edt_email, 0);
                        }
                    }
                } else {
                    // Shows the network error dialog through Utils; the screen stays as it is and
                    // nothing is sent to the callback.
                    Utils.showDialogErrorNetwork(mContext);
                }
            default:
                break;

        }
    }

    /**
     * Static, so it clears the weak references no matter which instance built them. Each reference
     * is cleared and then nulled, so a second call does nothing. The static view, the instance
     * fields and the callback are left untouched.
     */
    public static void clearWeakReferenceRegisterView() {
        if (wrRlHeader != null) {
            wrRlHeader.clear();
            wrRlHeader = null;
        }
        if (wrNotes != null) {
            wrNotes.clear();
            wrNotes = null;
        }
        if (wrNickName != null) {
            wrNickName.clear();
            wrNickName = null;
        }
        if (wrEmail != null) {
            wrEmail.clear();
            wrEmail = null;
        }
        if (wrPassWord != null) {
            wrPassWord.clear();
            wrPassWord = null;
        }
        if (wrRetypePassWord != null) {
            wrRetypePassWord.clear();
            wrRetypePassWord = null;
        }
        if (wrBtnLogin != null) {
            wrBtnLogin.clear();
            wrBtnLogin = null;
        }
        if (wrMainViewRegister != null) {
            wrMainViewRegister.clear();
            wrMainViewRegister = null;
        }
    }
}
