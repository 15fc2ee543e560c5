/*
 * Shows the current user's recent private-message rows in a paged list with a search bar, and lets
 * the user open a row or delete its conversation. The first page is requested when the enter
 * animation ends: LoadUsersAsyn asks the server for a page and stores each row in the local
 * database, and if that fails getUsersFromDatabase shows the same page from the database instead.
 * Typing schedules a SearchTask one second after the last keystroke, and its results replace the
 * list. EndlessScrollListener then asks for the next 20 rows from whichever source the list is
 * showing. All of these share arr_users, the adapter, the paging offset and the loadPMUser flag,
 * which is true while the list shows message rows and false while it shows search results or waits
 * for a fresh reload.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterPMUser;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.Message;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.interfaces.IFriendList;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Log;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendList extends Fragment implements OnClickListener
{
	/**
	 * View ids run consecutively from this base, so each built view has a distinct id for the
	 * RelativeLayout BELOW rules and for the switch in onClick.
	 */
	private final static int FRIENDLISTVIEW_HEADER_ID =3480;
	private final static int ID_BTN_CLOSE_FRIENDLIST_VIEW = FRIENDLISTVIEW_HEADER_ID + 1;
	private final static int ID_LIST_USER = FRIENDLISTVIEW_HEADER_ID + 2;
	private final static int ID_SEARCH = FRIENDLISTVIEW_HEADER_ID + 3;
	private final static int BTN_CANCEL_FRIENDLIST_ID = FRIENDLISTVIEW_HEADER_ID + 4;
	private final static int ID_BGR_NOINTERNET = FRIENDLISTVIEW_HEADER_ID + 5;
	
	/**
	 * Static, so the context, the root view and the layouts below are shared by every FriendList
	 * object; onAttach and onCreateView overwrite them.
	 */
	private static Context mContext;
	public static ViewGroup view;
	public static RelativeLayout rlHeader_friendlistview ;
	private Button btnClose;
	private TextView tvTitle;
	public static RelativeLayout bgr_search;
	private AutoCompleteTextView textSearch;
	private ImageView clearbtn;
    private Button btnCancel;
    private ListView list_users;
    public static RelativeLayout main;
    /**
     * Paging offset shared by the server page, the database page and the search page;
     * refreshFriendList, a new search and clearing the search text reset it to 0.
     */
    private int start_load_message = 0;
    /**
     * Page size sent to the server, the database query and the search; EndlessScrollListener
     * advances the offset by a literal 20, which matches this value.
     */
    private int length_load_message = 20;
    /**
     * Rows shown by the adapter. A reset swaps in a new list and drops the adapter, because the
     * adapter is built around the list object it was given.
     */
    private ArrayList<PMUsers> arr_users = new ArrayList<PMUsers>();
    /**
     * The database rows that getUsersFromDatabase appended last; a later server page removes that
     * many rows from the end of arr_users before appending its own.
     */
    private ArrayList<PMUsers> users_database = new ArrayList<PMUsers>();
    private AdapterPMUser adapterPMUser;
    public static RelativeLayout bgr_no_internet;
    /**
     * Screen size copied from Device in onCreateView; every size in initUI is a fraction of these.
     */
    private static int height_header,height,width;
    private Handler mHandlerSearchTask = new Handler();
    private Runnable Enabler;
    /**
     * loadingusers is true while EndlessScrollListener waits for the list to grow; loading is true
     * while a LoadUsersAsyn runs and blocks the cancel button.
     */
    private boolean loadingusers = true,loading = false;
    /**
     * List size when the last page request was made; the scroll listener re-arms only once
     * arr_users grows past it.
     */
    private int previousTotalUser = 0;

    /**
     * Set by newInstance and read by the click handlers, so newInstance must run before the
     * fragment is shown.
     */
    private static IFriendList iFriendList;
	private static FriendList instance;
	private static MainActivity activity;
	/**
	 * showProgress makes the next LoadUsersAsyn show a progress dialog once and then clears
	 * itself.
	 */
	private boolean loadPMUser = false,showProgress = true;
	/**
	 * Rejects any host other than MainActivity by throwing, since the rest of the class reads
	 * MainActivity's static user and input manager.
	 */
	public void onAttach(Activity activity)
	{
		if(activity instanceof MainActivity)
		{
			mContext = activity;
		}
		else
		{
			throw new NullPointerException("mContext MessageView null...........");
		}
		super.onAttach(activity);
	}

    /**
     * Stores the callback and activity in static fields and returns a new fragment; onCreateView
     * only builds the UI once this has run.
     */
    public static Fragment newInstance(IFriendList iFriend,MainActivity act)
    {
        instance = new FriendList();
        iFriendList = iFriend;
        activity = act;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Without newInstance no UI is built and the static view, possibly null or left from an
        // earlier fragment, is returned.
        if (instance != null)
        {
    		width = Device.width;
			height = Device.height;
    		view = (ViewGroup) inflater.inflate(R.layout.fragment_friendlist, null);
            main = (RelativeLayout) view.findViewById(R.id.main_friendlist_view);
            main.setBackgroundColor(Color.rgb(202, 196, 180));
             initUI();
        }
        return view;
    }
    
    /**
     * Starts the first page load only after the enter animation ends, so network work and list
     * building do not compete with the transition.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
    {
    	Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
    	
    	// On API levels below 11 none of this runs, so no first page is loaded here.
    	if(Build.VERSION.SDK_INT >= 11)
			{
    	        // super returns null for a transition given as a resource id, so it is loaded here
    	        // to attach the listener below.
    	        if (animation == null && nextAnim != 0)
    	        {
    	            animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
    	        }
    	 
    	        if (animation != null)
    	        {
    	            // A hardware layer is used only while the animation runs and is dropped in
    	            // onAnimationEnd; the try there covers the view being gone by then.
    	            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
    	            animation.setAnimationListener(new AnimationListener()
    	            {
    	                @Override
    	                public void onAnimationStart(Animation animation) {}
    	 
    	                @Override
    	                public void onAnimationRepeat(Animation animation) {}
    	 
    	                @Override
    	                public void onAnimationEnd(Animation animation)
    	                {
    	                	try
    	                	{
    	                         getView().setLayerType(View.LAYER_TYPE_NONE, null);
							}
    	                	catch (Exception e)
							{
								e.printStackTrace();
							}
    	                    // Only an entering animation loads data; loadPMUser false makes the
    	                    // task treat its result as a fresh list and clear whatever rows are
    	                    // already shown.
    	                    if(null != instance && enter == true)
    	                    {
    	                    	showProgress = true;
	    	                    // The order must match LoadUsersAsyn.doInBackground: game id, user
	    	                    // id, offset, page size, development flag.
	    	                    ArrayList<String> params = new ArrayList<String>();
	    	                    params.add(String.valueOf(2));
	    	                    params.add(MainActivity.currentUser.getUserId());
	    	                    params.add(String.valueOf(start_load_message));
	    	                    params.add(String.valueOf(length_load_message));
	    	                    params.add(Device.IsDevelopment);
	    	                    loadPMUser = false;
	    	                    LoadUsersAsyn loadusers = new LoadUsersAsyn();
	    	                    loadusers.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
                            }
    	                    
    	                }
    	            });
    	        }
			}
    	 
    	        return animation;
    	    }
    
	/**
	 * Builds the whole view tree in code: header, search bar, a no-internet banner, then the list,
	 * each anchored BELOW the one before it.
	 */
	private void initUI()
	{
		// With height 1920 the header is 192 px tall and the close button is 192*3/5 = 115 px
		// square.
		height_header = height/10;
		rlHeader_friendlistview = new RelativeLayout(mContext);
		rlHeader_friendlistview.setId(FRIENDLISTVIEW_HEADER_ID);
		rlHeader_friendlistview.setBackgroundResource(R.drawable.bgr_nickname_message);
		LayoutParams lpRlHeader = new LayoutParams(width, height_header);
		rlHeader_friendlistview.setLayoutParams(lpRlHeader);
		main.addView(rlHeader_friendlistview);
		
		btnClose =new Button(mContext);
		btnClose.bringToFront();
		btnClose.setId(ID_BTN_CLOSE_FRIENDLIST_VIEW);
		btnClose.setBackgroundResource(R.drawable.close_btn_ip6);
		btnClose.setOnClickListener(this);
		LayoutParams lpBtnBack = new LayoutParams(height_header*3/5, height_header*3/5);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		lpBtnBack.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lpBtnBack.leftMargin = width / 30;
		btnClose.setLayoutParams(lpBtnBack);
		rlHeader_friendlistview.addView(btnClose);
		
		tvTitle = new TextView(mContext);
		tvTitle.setTextSize(Utils.pixelsToSp(mContext, height/25));
		tvTitle.setTextColor(Color.rgb(8, 43, 87));
		tvTitle.setGravity(Gravity.CENTER_VERTICAL);
		tvTitle.setSingleLine(true);
		tvTitle.setText(LanguageManager.getInstance().getValue("_T_TITLE_FRIENDLIST"));
		LayoutParams lpTvTitle = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(lpTvTitle);
		rlHeader_friendlistview.addView(tvTitle);
		
		//search bar
		bgr_search = new RelativeLayout(mContext);
		bgr_search.setBackgroundColor(Color.rgb(201, 202, 206));
		bgr_search.setId(ID_SEARCH);
		// The search bar is height/12 tall; the text field and cancel button are height/12 -
		// (height*2/12)/8 high, so with height 1920 this is 160 - 40 = 120 px, which leaves a 20
		// px margin above and below.
		RelativeLayout.LayoutParams bgr_searchLP = new RelativeLayout.LayoutParams(width, height/12);
		bgr_searchLP.addRule(RelativeLayout.BELOW, rlHeader_friendlistview.getId());
		main.addView(bgr_search, bgr_searchLP);
		
		textSearch = new AutoCompleteTextView(mContext);
		textSearch.setBackgroundResource(R.drawable.bgr_search_pmuser);
		textSearch.setHint(LanguageManager.getInstance().getValue("_T_TITLE_HINT_SEARCH"));
		textSearch.setHintTextColor(Color.rgb(142, 142, 144));
		textSearch.setThreshold(1);
		textSearch.setSingleLine();
		textSearch.setImeOptions(EditorInfo.IME_ACTION_DONE);
		textSearch.setTextColor(Color.rgb(142, 142, 144));
		textSearch.setTextSize(Utils.pixelsToSp(mContext, Device.width / 21));
		// The right padding of width/10 keeps the typed text clear of the clear button drawn over
		// the field's right end.
		textSearch.setPadding(width/26, 0, width/10, 0);
		// Width is the screen minus three margins of width/30 and the cancel button; with width
		// 1080 and height 1920 that is 1080 - 108 - 120 = 852 px.
		RelativeLayout.LayoutParams textSearchLP = new RelativeLayout.LayoutParams(
				width - width*3/30 - (height/12 - (height*2/12)/8), height/12 - (height*2/12)/8);
		textSearchLP.addRule(RelativeLayout.CENTER_VERTICAL);
		textSearchLP.leftMargin = width/30;
		bgr_search.addView(textSearch, textSearchLP);
		// best-effort: set a black cursor through the hidden TextView field
		try {	
        	Field f;
			f = TextView.class.getDeclaredField("mCursorDrawableRes");
        	f.setAccessible(true);
			f.set(textSearch, R.drawable.cursor_black);
		} catch (Exception e1) {
		}  
		
		btnCancel = new Button(mContext);
		btnCancel.bringToFront();
		btnCancel.setId(BTN_CANCEL_FRIENDLIST_ID);
		btnCancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL_CHALLENGE"));
		btnCancel.setTextSize(Utils.pixelsToSp(mContext, width/22));
		btnCancel.setTextColor(Color.WHITE);
		btnCancel.setPadding(0, 0, 0, 0);
		btnCancel.setBackgroundResource(R.drawable.transparency);
		btnCancel.setOnClickListener(this);
		btnCancel.setGravity(Gravity.CENTER);
		LayoutParams lpBtnCancel = new LayoutParams(height/12 - (height * 2 / 12) / 8, height/12 - (height * 2 / 12) / 8);
		lpBtnCancel.addRule(RelativeLayout.CENTER_VERTICAL);
		lpBtnCancel.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpBtnCancel.rightMargin = width / 30;
		btnCancel.setLayoutParams(lpBtnCancel);
		bgr_search.addView(btnCancel);
		
		clearbtn = new ImageView(mContext);
		clearbtn.setBackgroundResource(R.drawable.clear_btn);
		clearbtn.setVisibility(View.GONE);
		RelativeLayout.LayoutParams clearbtnLP = new RelativeLayout.LayoutParams(width/15, width/15);
		// Puts the clear button inside the field's right padding: with width 1080 and height 1920
		// the margin is 72 + 120 + (108 - 72)/2 = 210 px from the right edge, centred in the 108
		// px padding.
		clearbtnLP.rightMargin = width*2/30 + 
								 (height/12 - (height*2/12)/8) + 
								 (width/10 - width/15)/2;
		clearbtnLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		clearbtnLP.addRule(RelativeLayout.CENTER_VERTICAL);
		bgr_search.addView(clearbtn,clearbtnLP);
		clearbtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Emptying the text also fires onTextChanged, which cancels any pending search and
				// resets the offset; the keyboard is then shown again for new input.
				if(!textSearch.getText().toString().equals(""))
				{
					textSearch.setText("");
					clearbtn.setVisibility(View.GONE);
					MainActivity.imm.showSoftInput(textSearch, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		
		//tab no internet
		bgr_no_internet = new RelativeLayout(mContext);
		// Hidden at first; LoadUsersAsyn.onPostExecute toggles it after each page load.
		bgr_no_internet.setId(ID_BGR_NOINTERNET);
		bgr_no_internet.setVisibility(View.GONE);
		bgr_no_internet.setBackgroundColor(Color.rgb(244, 167, 73));
		RelativeLayout.LayoutParams lp_bgr_no_internet = new RelativeLayout.LayoutParams(width, width/13);
		lp_bgr_no_internet.addRule(RelativeLayout.BELOW,ID_SEARCH);
		main.addView(bgr_no_internet, lp_bgr_no_internet);
		
		TextView icon = new TextView(mContext);
		icon.setTextColor(Color.RED);
		icon.setGravity(Gravity.CENTER);
		icon.setTextSize(Utils.pixelsToSp(mContext, width/25));
		icon.setPadding(0, 0, 0, 0);
		icon.setBackgroundResource(R.drawable.bgr_send_message_failed);
		icon.setText("!");
		RelativeLayout.LayoutParams lp_icon = new RelativeLayout.LayoutParams(width/20, width/20);
		lp_icon.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_icon.leftMargin = width/60;
		bgr_no_internet.addView(icon,lp_icon);
		
		TextView no_internet = new TextView(mContext);
		no_internet.setTextColor(Color.WHITE);
		no_internet.setGravity(Gravity.CENTER);
		no_internet.setTextSize(Utils.pixelsToSp(mContext, width/25));
		no_internet.setPadding(0, 0, 0, 0);
		no_internet.setText(LanguageManager.getInstance().getValue("_T_TITLE_NOINTERNET_CHAT"));
		RelativeLayout.LayoutParams lp_no_internet = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp_no_internet.addRule(RelativeLayout.CENTER_VERTICAL);
		lp_no_internet.leftMargin = width/15 + width/30;
		bgr_no_internet.addView(no_internet,lp_no_internet);
		
		list_users = new ListView(mContext);
		list_users.setId(ID_LIST_USER);
		Drawable dr =  mContext.getResources().getDrawable(R.drawable.divider_friend_list);
		list_users.setDivider(dr);
		list_users.setDividerHeight(1);
		list_users.setFooterDividersEnabled(false);
		list_users.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams lp_list_users = new RelativeLayout.LayoutParams(
				width, height - height_header);
		// When the banner is GONE, RelativeLayout follows the banner's own BELOW rule, so the list
		// sits right under the search bar.
		lp_list_users.addRule(RelativeLayout.BELOW, ID_BGR_NOINTERNET);
		main.addView(list_users,lp_list_users);
		list_users.setOnScrollListener(new EndlessScrollListener());
		// A long press vibrates for 50 ms and asks to delete the whole conversation with that
		// row's user; returning true stops a normal click from firing as well.
		list_users.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(50);
				showDialogDeleteMessage(arr_users.get(position));
				return true;
			}
			
		});
		
		// The keyboard and suggestions are closed before the callback, which opens the
		// conversation for the tapped row.
		list_users.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				textSearch.dismissDropDown();
				MainActivity.imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
				iFriendList.onClickPMUser(arr_users.get(position));
			}
		});
		
		textSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					textSearch.dismissDropDown();
					MainActivity.imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
				}
				// Returning false lets the default Done handling run as well.
				return false;
			}
		});
		
		textSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each keystroke cancels the pending search and schedules a new one, so a search
				// runs only one second after the user stops typing.
				if(!s.toString().equals(""))
				{
					clearbtn.setVisibility(View.VISIBLE);
            		if (Enabler != null) {
            			mHandlerSearchTask.removeCallbacks(Enabler);
					}
            			
            		// Without a connection an error dialog is shown and no search is scheduled.
            		if(!Utils.checkInternetConnection(mContext))
                    {
                        Utils.showDialogErrorNetwork(mContext);
                    }
                    else
                    {
                        searchTask();
                    }
				}
				else
				{
					// Emptying the text hides the clear button, withdraws the pending search and
					// resets paging; it does not reload the list.
					clearbtn.setVisibility(View.GONE);
					if (Enabler != null) {
						mHandlerSearchTask.removeCallbacks(Enabler);
					}
					start_load_message = 0;
				}
			}
		});
	}
	
	@Override
	public void onDestroy()
	{
		// Releases the drawables of every built view and empties the shared root view, so that
		// view cannot be reused after the fragment is destroyed.
		Log.i("unbindDrawablesAView friendlist");
		Utils.unbindDrawablesAView(btnClose);
		Utils.unbindDrawablesAView(rlHeader_friendlistview);
		Utils.unbindDrawablesAView(clearbtn);
		Utils.unbindDrawablesAView(bgr_search);
		Utils.unbindDrawablesAView(bgr_no_internet);
		Utils.unbindDrawablesAView(list_users);
		Utils.unbindDrawablesAView(main);
		Utils.unbindDrawablesAView(view);
		view.removeAllViews();
		super.onDestroy();
	}
	
	/**
	 * Deletion runs only after the user confirms; cancel just closes the dialog.
	 */
	private void showDialogDeleteMessage(final PMUsers pmUser)
    {
    	AlertDialog.Builder builder = new Builder(mContext);
        builder.setTitle(LanguageManager.getInstance().getValue("_T_TITLE_DELETE_MESSAGE"));
        builder.setMessage(LanguageManager.getInstance().getValue("_T_CONTENT_DELETE_MESSAGE"));
        builder.setPositiveButton(LanguageManager.getInstance().getValue("_T_BUTTON_OK"),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ArrayList<PMUsers> params = new ArrayList<PMUsers>();
				params.add(pmUser);
				DeleteMessageAsyn delete = new DeleteMessageAsyn();
				delete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		});
        builder.setNegativeButton(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"),
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

        AlertDialog dialog = builder.create();
        dialog.show();
    }
	
	/**
	 * Deletes the whole conversation between the current user and one row's user on the server
	 * and, if that works, in the local database and the list.
	 */
	public class DeleteMessageAsyn extends AsyncTask<ArrayList<PMUsers>, Void, Void>
	{
		Object response;
		String responsefromGS;
		String result;
		String reason;
		String fromUserId,toUserId;

		boolean deleteSuccess = false;
		int arr_size = 0;
		
		PMUsers pmuser = new PMUsers();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.showProgressDialog(mContext, 
					LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
		}

		@Override
		protected Void doInBackground(ArrayList<PMUsers>... params) {
			try {
				pmuser = params[0].get(0);
				fromUserId = MainActivity.currentUser.getUserId();
				toUserId = params[0].get(0).getUserId();
				// The "-1" pair and the -1L pair in onPostExecute are passed the same way to the
				// server and to the database deletion.
				response = ConnectionManager.deleteMessage(fromUserId, toUserId, "-1", "-1", 2,Device.IsDevelopment);
				if(response != null){
					responsefromGS = (String)response;
					try {
			    	    // The reply is Base64 text holding UTF-8 JSON; a missing Result or Reason
			    	    // key throws a JSONException, which leaves deleteSuccess false.
			    	    byte[] data = Base64.decode(responsefromGS, Base64.DEFAULT);
			    	    String text = new String(data, "UTF-8");
			    	    JSONObject jobj = new JSONObject(text);
			    	    result = jobj.getString("Result");
			    	    reason = jobj.getString("Reason");
			    	    if(result.equals("Success"))
			    	    {
				    	    deleteSuccess = true;
			    	    }
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Utils.releaseProgressDialog();
			// Any failure, including a null reply, only shows a toast, and the row stays in the
			// list.
			if(deleteSuccess)
			{
				if (activity.getDatabase() != null) {
					activity.getDatabase().deleteMessage(-1L, -1L, fromUserId, toUserId);
				}
				// pmuser is the object taken from arr_users when the row was long-pressed, so it
				// is removed by matching that element.
				arr_users.remove(pmuser);
				adapterPMUser.notifyDataSetChanged();
			}
			else
			{
				Toast.makeText(
						mContext,
						LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"),
						Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Loads one page of recent private-message rows from the server, writes each row and its last
	 * message to the local database, then shows the page or falls back to the database.
	 */
	public class LoadUsersAsyn extends AsyncTask<ArrayList<String>, Void, Void>
	{
		Object response;
	    String responseSendPMfromGS;
	    String resultSendPM;
	    String reasonSendPM,UserId,GameId,Start,Length,IsDevelopment;
	    boolean received = false;
	    boolean reset = false;
	    ArrayList<PMUsers> tmp_arr_users = new ArrayList<PMUsers>();
	    ArrayList<String> arrparams = new ArrayList<String>();
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// loading stays true until onPostExecute, which blocks the cancel button in onClick
			// meanwhile.
			loading = true;
			// Records whether this load started a fresh list; onPostExecute uses it to drop a
			// paging result that arrived after a search switched the list mode.
			reset = !loadPMUser;
			if(showProgress == true)
			{
				showProgress = false;
				Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
			}
		}

		@Override
		protected Void doInBackground(ArrayList<String>... params)
		{
			// The list built by refreshFriendList, onCreateAnimation or EndlessScrollListener is
			// read by position.
			arrparams = params[0];
			GameId = params[0].get(0);
			UserId = params[0].get(1);
			Start = params[0].get(2);
			Length = params[0].get(3);
			IsDevelopment = params[0].get(4);

			response = ConnectionManager.getPMUser(GameId, UserId, Start, Length, IsDevelopment);
			if(response != null){
				try {
					responseSendPMfromGS = (String)response;
		    	    byte[] data = Base64.decode(responseSendPMfromGS, Base64.DEFAULT);
		    	    String text = new String(data, "UTF-8");
					JSONObject jobj = new JSONObject(text);
					resultSendPM = jobj.getString("Result");
					reasonSendPM = jobj.getString("Reason");
					// Rows are built only for a Success reply that contains RecentPM; any other
					// reply leaves received false, so onPostExecute falls back to the database.
					if(resultSendPM.equals("Success") && jobj.has("RecentPM"))
					{
						received = true;
						JSONArray messages = jobj.getJSONArray("RecentPM");
						for(int i = 0; i < messages.length(); i++)
						{
							JSONObject messageObj = messages.getJSONObject(i);
							PMUsers user = new PMUsers();
							
							if (messageObj.has("UserId"))
							{
								String userId = messageObj.getString("UserId");
								if (userId != null) {
									 user.setUserId(userId);
								}
							}
							if (messageObj.has("NickName"))
							{
								String nickname = messageObj.getString("NickName");
								if (nickname != null) {
									user.setNickName(nickname);
								}
							}
							if (messageObj.has("AvatarUrl")) {
								String avatar = messageObj.getString("AvatarUrl");
								if (avatar != null) {
									user.setAvatarUrl(avatar);
								}
							}
							if (messageObj.has("Level"))
							{
								String level = messageObj.getString("Level");
								if (level != null) {
									user.setLevel(level);
								}
							}

							if(messageObj.has("Point"))
							{
								String point = messageObj.getString("Point");
								user.setPoint(point);
							}
							
							Message message = new Message();
							
							if (messageObj.has("FromUserId"))
							{
								String fromUserId = messageObj.getString("FromUserId");
								if (fromUserId != null)
								{
									user.setFromUserId(fromUserId);
									message.setFromUserId(fromUserId);
								}

							}
							if (messageObj.has("ToUserId"))
							{
								String toUserId = messageObj.getString("ToUserId");
								if (toUserId != null)
								{
									user.setToUserId(toUserId);
									message.setToUserId(toUserId);
								}
							}
							if (messageObj.has("Content"))
							{
								String content = messageObj.getString("Content");
								if (content != null)
								{
									user.setContent(content);
									message.setMessage(content);
								}
							}
							if (messageObj.has("Time"))
							{
								String time = messageObj.getString("Time");
								if (time != null)
								{
									user.setTime(time);
									message.setTime(time);
								}
							}
							// A NumberPM of 0 marks the stored message as read and any other count
							// as unread.
							if (messageObj.has("NumberPM"))
							{
								int numberPM = messageObj.getInt("NumberPM");
								user.setNumberPM(numberPM);
								if (numberPM == 0) {
									message.setReaded(1);
								}
								else{
									message.setReaded(0);
								}
							}
							//insert database
							if (user != null)
							{
								// The database insert happens here on the worker thread, even for
								// a page whose result onPostExecute later drops.
								tmp_arr_users.add(user);
								if (activity.getDatabase() != null) {
									activity.getDatabase().insertPMUser(user);
								}
							}
							if (message != null) {
								if (activity.getDatabase() != null) {
									activity.getDatabase().insertMessage(message);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			Utils.releaseProgressDialog();
			// A paging load, not a fresh one, whose mode was switched to search meanwhile: its
			// rows are discarded so they are not mixed into search results.
			if(reset == false && loadPMUser == false)
			{
				loading = false;
				return;
			}
			if(response != null)
			{
				if(received == true)
				{
					// A fresh load clears the old rows and adapter and re-arms the scroll listener
					// before adding the first page.
					if(loadPMUser == false)
					{
						if (arr_users != null) {
							arr_users.clear();
							arr_users = null;
							arr_users = new ArrayList<PMUsers>();
						}
						if (adapterPMUser != null) {
							adapterPMUser.clear();
							adapterPMUser = null;
						}
						loadingusers = true;
						previousTotalUser = 0;
					}
					loadPMUser = true;
					
					// Removes from the end as many rows as the last database fallback added. For
					// example, a fallback page of 20 rows followed by a server page removes those
					// 20 rows, then appends the server rows.
					if(arr_users.size() != 0)
					{
						for(int i = 0; i < users_database.size() && arr_users.size() != 0;i++)
						{
							arr_users.remove(arr_users.size() - 1);
						}
					}
					users_database.clear();
					
					// The server rows are appended in reply order; the PMUsers built here is never
					// added, and each original row is appended instead.
					for(int i = 0; i < tmp_arr_users.size(); i++)
					{
						PMUsers user = new PMUsers();
						user.setFromUserId(tmp_arr_users.get(i).getFromUserId());
						user.setToUserId(tmp_arr_users.get(i).getToUserId());
						user.setContent(tmp_arr_users.get(i).getContent());
						user.setTime(tmp_arr_users.get(i).getTime());
						user.setNumberPM(tmp_arr_users.get(i).getNumberPM());
						user.setUserId(tmp_arr_users.get(i).getUserId());
						user.setNickName(tmp_arr_users.get(i).getNickName());
						user.setAvatarUrl(tmp_arr_users.get(i).getAvatarUrl());
						user.setLevel(tmp_arr_users.get(i).getLevel());
						user.setPoint(tmp_arr_users.get(i).getPoint());
						arr_users.add(tmp_arr_users.get(i));
					}
					// A new adapter is built whenever a reset dropped it, so it always wraps the
					// current arr_users object.
					if (adapterPMUser == null)
					{
						adapterPMUser = new AdapterPMUser(mContext, 0, arr_users, width);
						list_users.setAdapter(adapterPMUser);
					}
					else
					{
						adapterPMUser.notifyDataSetChanged();
					}
				}
				else
				{
					getUsersFromDatabase();
				}
			}
			else
			{
				getUsersFromDatabase();
			}
			
			// The banner reflects connectivity at the moment each load ends, whatever source the
			// rows came from.
			if(!Utils.checkInternetConnection(mContext))
	    	{
	    		if(bgr_no_internet.getVisibility() == View.GONE)
	    		{
	    			bgr_no_internet.setVisibility(View.VISIBLE);
	    		}
	    	}
	    	else
	    	{
	    		if(bgr_no_internet.getVisibility() == View.VISIBLE)
	    		{
	    			bgr_no_internet.setVisibility(View.GONE);
	    		}
	    	}
			loading = false;
		}
	}
	
	/**
	 * Shows the database page at the current offset, used when the server reply is missing or
	 * unusable; it resets the list only when a fresh load was requested.
	 */
	private void getUsersFromDatabase()
	{
		if(loadPMUser == false)
		{
			if (arr_users != null) {
				arr_users.clear();
				arr_users = null;
				arr_users = new ArrayList<PMUsers>();
			}
			if (adapterPMUser != null) {
				adapterPMUser.clear();
				adapterPMUser = null;
			}
			loadingusers = true;
			previousTotalUser = 0;
		}
		loadPMUser = true;
		if(activity.getDatabase() != null)
		{
			// users_database is replaced rather than appended to, so it always holds exactly the
			// rows of the last fallback page.
			if (users_database.size() != 0) {
				users_database.clear();
				users_database = null;
				users_database = new ArrayList<PMUsers>();
			}
			// Note the argument order: the page size comes before the offset.
			users_database.addAll(activity.getDatabase().getLatestPMUser
					(MainActivity.currentUser.getUserId(), length_load_message, start_load_message));
			// Copies each database row into a new PMUsers before adding it, so arr_users does not
			// share objects with users_database.
			for(int i = 0; i < users_database.size(); i++)
			{
				PMUsers user = new PMUsers();
				user.setFromUserId(users_database.get(i).getFromUserId());
				user.setToUserId(users_database.get(i).getToUserId());
				user.setContent(users_database.get(i).getContent());
				user.setTime(users_database.get(i).getTime());
				user.setNumberPM(users_database.get(i).getNumberPM());
				user.setUserId(users_database.get(i).getUserId());
				user.setNickName(users_database.get(i).getNickName());
				user.setAvatarUrl(users_database.get(i).getAvatarUrl());
				user.setLevel(users_database.get(i).getLevel());
				user.setPoint(users_database.get(i).getPoint());
				arr_users.add(user);
			}
			if (adapterPMUser == null)
			{
				adapterPMUser = new AdapterPMUser(mContext, 0, arr_users, width);
				list_users.setAdapter(adapterPMUser);
			}
			else
			{
				adapterPMUser.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Debounces the search: each call replaces Enabler, and onTextChanged removes the previous one
	 * first, so only the last keystroke's search runs.
	 */
	private void searchTask()
    {
        Enabler = new Runnable()
        {
            @Override
            public void run()
            {
            	// Setting loadPMUser true makes SearchTask.onPreExecute clear the current list, so
            	// a new search starts from an empty list at offset 0.
            	loadPMUser = true;
            	start_load_message = 0;
                SearchTask searchTask = new SearchTask();
                // The text is read when the delay ends, not when the search was scheduled.
                searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, textSearch.getText().toString());
            }
        };
        mHandlerSearchTask.postDelayed(Enabler, 1000);
    }
	
	 /**
	  * Fetches one page of search results for the given text and appends it to arr_users; paging
	  * reuses it with a higher offset and the list left as it is.
	  */
	 private class SearchTask extends AsyncTask<String, Void, Void>
	    {
	        ArrayList<Friend> arr_friends = new ArrayList<Friend>();

	        protected void onPreExecute() {
	            super.onPreExecute();
	            // Only a new search (loadPMUser true) clears the list; a paging call arrives with
	            // false and appends.
	            if(loadPMUser == true)
				{
					if (arr_users != null) {
						arr_users.clear();
						arr_users = null;
						arr_users = new ArrayList<PMUsers>();
					}
					if (adapterPMUser != null) {
						adapterPMUser.clear();
						adapterPMUser = null;
					}
					loadingusers = true;
					previousTotalUser = 0;
				}
				loadPMUser = false;
	        }

	        @Override
	        protected Void doInBackground(String... params)
	        {
	            arr_friends = ConnectionManager.searchFriends(MainActivity.currentUser.getUserId(), params[0], true, true,start_load_message,length_load_message);
	            return null;
	        }

	        @Override
	        protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				// Results are dropped if the list went back to message mode while the request ran.
				if(loadPMUser == false)
				{
					if(arr_friends != null)
					{
						for(int i = 0; i < arr_friends.size();i++)
						{
							PMUsers user = new PMUsers();
							user.setAvatarUrl(arr_friends.get(i).getAvatarUrl());
							user.setLevel(String.valueOf(arr_friends.get(i).getLevel()));
							user.setNickName(arr_friends.get(i).getNickName());
							// A search result has no message fields; its friend id becomes the
							// row's user id.
							user.setUserId(arr_friends.get(i).getFriendId());
							user.setPoint(arr_friends.get(i).getPoint());
							arr_users.add(user);
						}
						if (adapterPMUser == null)
						{
							adapterPMUser = new AdapterPMUser(mContext, 0, arr_users, width);
							list_users.setAdapter(adapterPMUser);
						}
						else
						{
							adapterPMUser.notifyDataSetChanged();
						}
					}
				}
			}
	    }
	
	/**
	 * Every click first hides the keyboard.
	 */
	@Override
	public void onClick(View v) {
		this.hiddenKeyboard();
		switch (v.getId()) {
			case ID_BTN_CLOSE_FRIENDLIST_VIEW:
				iFriendList.onClickCloseFriendList();
				break;
			case BTN_CANCEL_FRIENDLIST_ID:
				// Ignored while a LoadUsersAsyn runs, so two reloads cannot fill the list at once.
				if(loading == false)
				{
					// Clearing the text also resets the offset through onTextChanged; the pending
					// search is then removed before the reload.
					textSearch.setText("");
					if(Enabler != null)
					{
						mHandlerSearchTask.removeCallbacks(Enabler);
					}
					refreshFriendList();
				}
				break;
	
			default:
				break;
		}
	}
	
	public void hiddenKeyboard()
	{
		MainActivity.imm.hideSoftInputFromWindow(textSearch.getWindowToken(), 0);
	}
	
	/**
	 * Requests the next page when the user scrolls within visibleThreshold rows of the end, using
	 * arr_users' size rather than the adapter's count.
	 */
	private class EndlessScrollListener implements OnScrollListener
	{
		// minimum số lượng item để phát hiện khi tải thêm
		private int visibleThreshold = 7;

		public EndlessScrollListener()
		{

		}

		public EndlessScrollListener(int visibleThreshold) {
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
							 int visibleItemCount, int totalItemCount) {

			int s = arr_users.size();
			// Lists shorter than one page never request more, since a short page means there is
			// nothing further to load.
			if(s >= length_load_message)
			{
				// Re-arms only after the list has grown past its size at the last request, so one
				// request is sent per new page.
				if (loadingusers == true && s > previousTotalUser && s != 0) {
					loadingusers = false;
					previousTotalUser = s;
				}
				// For example, with 20 rows, 10 visible and the first visible at index 3, 20 - 10
				// = 10 <= 3 + 7, so the next page is requested.
				if (!loadingusers && (s - visibleItemCount) <= (firstVisibleItem + visibleThreshold) && s != 0)
				{
					loadingusers = true;
					// The source follows the list mode: message rows page through LoadUsersAsyn,
					// search results through SearchTask with the current text.
					if(loadPMUser == true)
					{
						start_load_message += 20;
						ArrayList<String> params = new ArrayList<String>();
						params.add(String.valueOf(2));
						params.add(MainActivity.currentUser.getUserId());
						params.add(String.valueOf(start_load_message));
						params.add(String.valueOf(length_load_message));
						params.add(Device.IsDevelopment);
						LoadUsersAsyn loadusers = new LoadUsersAsyn();
						loadusers.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
					}
					else
					{
						start_load_message += 20;
                        SearchTask searchTask = new SearchTask();
                        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,textSearch.getText().toString());
					}
				}
			}
        }

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
	}
	
	/**
	 * Reloads the first page of message rows; loadPMUser false makes LoadUsersAsyn replace the
	 * list, and no progress dialog appears unless showProgress is still set.
	 */
	public void refreshFriendList()
	{
		start_load_message = 0;
		loadPMUser = false;
		ArrayList<String> params = new ArrayList<String>();
		params.add(String.valueOf(2));
		params.add(MainActivity.currentUser.getUserId());
		params.add(String.valueOf(start_load_message));
		params.add(String.valueOf(length_load_message));
		params.add(Device.IsDevelopment);
		Utils.playSoundButton(R.raw.chat_2, mContext);
		LoadUsersAsyn loadusers = new LoadUsersAsyn();
		loadusers.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
