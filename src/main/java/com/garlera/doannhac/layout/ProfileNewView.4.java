package com.garlera.doannhac.layout;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterFriend;
import com.garlera.doannhac.adapter.AdapterPMUser;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.data.Friend;
import com.garlera.doannhac.data.PMUsers;
import com.garlera.doannhac.data.User;
import com.garlera.doannhac.interfaces.IFriend;
import com.garlera.doannhac.interfaces.IInteractFriend;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;
import java.util.ArrayList;

/**
 * Fragment for the profile's friends view, with chat, friend list and request modes. It also
 * receives the friend item callbacks from AdapterFriend.
 */
public class ProfileNewView extends Fragment implements android.view.View.OnClickListener, IFriend, IInteractFriend, ActionBar.TabListener{
	
	/**
	 * các chế độ của một profile
	 * @FRIENDS
	 * 		chế độ bạn bè.( chat/danhsach/kếtbạn )
	 */
	public static enum PROFILE_TYPE{
		PLAY,FRIENDS,ME;
	}
	
	/**
	 * các chế độ khi ở view bạn bè
	 * @CHAT
	 * 			chế độ chat. view danh sách các user và nội dung tin nhắn gần nhất cùng với người đó
	 * @FRIENDLIST
	 * 			view danh sách bạn bè. view danh sách tất cả những người bạn của mình
	 * @REQUEST
	 * 			chế độ kết bạn. view danh sách tất cả requets kết bạn. accept hoặc cancel
	 */
	public static enum FRIEND_TYPE{
		CHAT,FRIENDLIST,REQUEST
	}
	
	private FRIEND_TYPE friendType;//kiểu friend: có thể là chat, danh sách bạn bè hoặc kết bạn
	private RadioButton rb_chat;
	private RadioButton rb_friendlist;
	private RadioButton rb_request;
	public TextView txt_number_pm;
	private boolean enableSwitchFriendType = true;//biến enable switch. để tránh việc click liên tục vào nút này
	private ArrayList<Friend> arr_friends = null;//mảng danh sách bạn bè. để load data cho listview
	private ArrayList<Friend> tmp_arr_friends = null;//mảng danh sách hỗ trợ adapter. và khi thao tác với item chỉ thao tác với mảng trên
	private static Context mContext;//đối tượng context của activity này.
	public TextView txt_number_request;
	public TextView number_request;
	private int numRequest = 0;
	private int numPM = 0;
	private int height;
	private int width;
	public TextView nickname;
	public RelativeLayout bgr_noresults;
	private static MainActivity activity;
	private Button btn_add_friend;
	private int start_load_message = 0;//biến xác định vị trí start cần load
	/**
	 * Page size for each load of chat users, also used as the database row limit.
	 */
	private int length_load_message = 10;//độ dài cần load trong 1 lần
	private int previousTotalUser = 0;
	private boolean loadPMUser = false;//biến xác định là true là load chat pm từ database
	private boolean showProgress = true;//biến xác định để hiển thị progress
	private boolean loadingusers = true;//xác nhận đang bind dữ liệu. để tránh mỗi scroll thì bind liên tiếp
	private boolean refresh = false;//biến xác định list được bind dữ liệu hay chưa
	private AutoCompleteTextView txt_search_pmuser;
	public RelativeLayout bgr_search_pmuser;
	private boolean enableSearch = false;
	private ListView friends_list;
	private AdapterFriend adapterFriend ;
	private AdapterPMUser adapterPMUser;
	private ArrayList<PMUsers> arr_users = new ArrayList<PMUsers>();//mảng user. có userid nickname
	private static Dialog dialog_message;
	public static User currentUser;
	private ArrayList<PMUsers> users_database = new ArrayList<PMUsers>();//mảng lưu trữ PMuser lấy từ database.
	/**
	 * chuyển view bạn bè sang chế độ friendType hiện tại (chat/danh sách/kết bạn) và load lại dữ liệu
	 */
	public void switchFriendType(){
		if(enableSwitchFriendType)
		{
			// Cleared before any work, so repeated taps are ignored while a load runs. Within this
			// method it is set back to true only on the no-connection branches, so the other paths
			// keep switching locked until something else re-enables it.
			enableSwitchFriendType = false;
			Utils.playSoundButton(R.raw.button_3, mContext);
			MainActivity.imm.hideSoftInputFromWindow(txt_search_pmuser.getWindowToken(), 0);
			// Each list is replaced with a new instance after clearing. The old adapters are
			// notified first, so the ListView shows empty before they are dropped. A list that is
			// already null stays null.
			if(arr_friends!=null){
				arr_friends.clear();
				arr_friends = null;
			    arr_friends = new ArrayList<Friend>();
			}
			if(tmp_arr_friends!=null){
				tmp_arr_friends.clear();
				tmp_arr_friends = null;
				tmp_arr_friends = new ArrayList<Friend>();
			}
			if(adapterFriend!=null){
				adapterFriend.notifyDataSetChanged();
				adapterFriend = null;
			}
			if(arr_users!=null){
				arr_users.clear();
				arr_users = null;
				arr_users= new ArrayList<PMUsers>();
			}
			if(adapterPMUser!=null){
				adapterPMUser.notifyDataSetChanged();
				adapterPMUser =null;
			}
			// These reset paging: start offset 0, no users counted yet, and refresh false so the
			// next friend data builds a fresh adapter.
			refresh = false;
			loadingusers = true;
			start_load_message = 0;
			previousTotalUser = 0;
			if(bgr_noresults.getVisibility()==View.VISIBLE){
				bgr_noresults.setVisibility(View.GONE);
			}
			if(friendType == FRIEND_TYPE.CHAT){
				bgr_search_pmuser.setVisibility(View.VISIBLE);
				btn_add_friend.setVisibility(View.GONE);
				rb_chat.setTextColor(Color.rgb(251, 252, 254));
				rb_friendlist.setTextColor(Color.rgb(96, 96, 108));
				rb_request.setTextColor(Color.rgb(96, 96, 108));
				showProgress = true;
				loadPMUser = false;
				enableSearch = false;
				// The params are positional: mode "2", user id, start offset, page size
				// (length_load_message), development flag.
				ArrayList<String> params = new ArrayList<String>();
				params.add(""+2);
				params.add(MainActivity.currentUser.getUserId());
				params.add(""+start_load_message);
				params.add(""+ length_load_message);
				params.add(Device.IsDevelopment);
				// executeOnExecutor only exists from API 11. The thread pool lets this load run
				// alongside other AsyncTasks instead of queueing behind them.
				if(Device.apiLevel>=11)
				{
					new LoadUsersAsyn().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
				}
				else
				{
					new LoadUsersAsyn().execute(params);
				}
			}
			else if(friendType == FRIEND_TYPE.FRIENDLIST){
				// Reconnects the socket first if the last socket connection failed.
				if(activity!=null && MainActivity.error_connect_socket){
					activity.connect_to_socket();//yêu câu connect lại
				}
				bgr_search_pmuser.setVisibility(View.GONE);
				btn_add_friend.setVisibility(View.GONE);
				rb_chat.setTextColor(Color.rgb(96, 96, 108));
				rb_friendlist.setTextColor(Color.rgb(251, 252, 254));
				rb_request.setTextColor(Color.rgb(96, 96, 108));
				if(Utils.checkInternetConnection(mContext)){
					if(Device.apiLevel>=11){
						// GetFriendsTask takes 0 for the friend list and 1 for pending requests.
						new GetFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
					}
					else{
						new GetFriendsTask().execute(0);
					}
				}
				else{
					Utils.showDialogErrorNetwork(mContext);
					// Without a connection nothing loads, so the add-friend button is shown again
					// in its place.
					btn_add_friend.setVisibility(View.VISIBLE);
					enableSwitchFriendType = true;
				}
			}
			else if(friendType == FRIEND_TYPE.REQUEST){
				bgr_search_pmuser.setVisibility(View.GONE);
				btn_add_friend.setVisibility(View.GONE);
				rb_chat.setTextColor(Color.rgb(96, 96, 108));
				rb_friendlist.setTextColor(Color.rgb(96, 96, 108));
				rb_request.setTextColor(Color.rgb(251, 252, 254));
				if(Utils.checkInternetConnection(mContext)){
					if(Device.apiLevel>=11){
						new GetFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
					}
					else{
						new GetFriendsTask().execute(1);
					}
				}
				else{
					Utils.showDialogErrorNetwork(mContext);
					enableSwitchFriendType = true;
				}
			}
		}
	}
	
	/**
	 * Load các pmusers nhắn tin từ database và hiển thị
	 */
	private void getUsersFromDatabase(){
		// A first load, with loadPMUser false, clears arr_users and drops the adapter so the list
		// starts empty.
		if(!loadPMUser)
		{
			if(arr_users!=null){
				arr_users.clear();
				arr_users = null;
				arr_users= new ArrayList<PMUsers>();
			}
			if(adapterPMUser!=null){
				adapterPMUser.clear();
				adapterPMUser =null;
			}
			loadingusers = true;//xác nhận đang bind dữ liệu
			previousTotalUser = 0;
		}
		// After the first call, loadPMUser stays true, so later calls skip the reset above and add
		// the next page to arr_users. Only switchFriendType sets it back to false.
		loadPMUser = true;
		// If there is no database, nothing is loaded, but loadPMUser is still left true.
		if(activity.getDatabase()!=null){
		
			// users_database holds only the page just read, which is length_load_message rows
			// starting at start_load_message.
			if(users_database.size()!=0)
			{
				users_database.clear();
				users_database = null;
				users_database= new ArrayList<PMUsers>();
			}
			users_database.addAll(activity.getDatabase().getLatestPMUser(MainActivity.currentUser.getUserId(),length_load_message,start_load_message));
			int index = -1;
			for(int i=0;i<users_database.size();i++){
				index++;
				 // Each row is copied into a new PMUsers, so arr_users does not share objects with
				 // users_database.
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
				 arr_users.add(index, user);
			}
			// An adapter is created and set only once per reset. Later pages just notify it.
			if(adapterPMUser==null)
			{
				adapterPMUser = new AdapterPMUser(mContext, 0,
						arr_users,width);
				friends_list.setAdapter(adapterPMUser);
			}
			else{
				adapterPMUser.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The badge shows requests plus private messages. For example, 2 and 3 show "5", and a total
	 * of 0 or less hides it. numRequest is stored only when number_request exists.
	 */
	public void updateNumberRequest(int number){
		if(number_request!=null){
			numRequest = number;
			int numberMessage = numRequest +numPM;
			if(numberMessage>0){
				number_request.setVisibility(View.VISIBLE);
				number_request.setText(""+numberMessage);
			}
			else{
				number_request.setVisibility(View.GONE);
			}
		}
		if(getProfileType() == PROFILE_TYPE.FRIENDS){
			updateNumberReq(numRequest);
			updateNumberPM(numPM);
		}
			
	}
	/**
	 * Null check covers a view not inflated yet. A count of 0 or less hides the counter.
	 */
	public void updateNumberPM(int numPM){
		if(txt_number_pm!=null){
			int numberPM = numPM;
			if(numberPM>0)
			{
				txt_number_pm.setVisibility(View.VISIBLE);
				txt_number_pm.setText("" + numberPM);
			}
			else
			{
				txt_number_pm.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Same rule as updateNumberPM, applied to the request counter.
	 */
	public void updateNumberReq(int numReq){
		if(txt_number_request!=null){
			int numberReq = numReq;
			if(numberReq>0)
			{
				txt_number_request.setVisibility(View.VISIBLE);
				txt_number_request.setText("" + numberReq);
			}
			else
			{
				txt_number_request.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Adds number to the request count rather than replacing it, so a negative value lowers it.
	 * Unlike updateNumberRequest, it refreshes only the request counter in FRIENDS view.
	 */
	public void insertNumberMessage(int number){
		if(number_request!=null){
			numRequest+=(number);
			int numberMessage = numRequest +numPM;
			if(numberMessage>0){
				number_request.setVisibility(View.VISIBLE);
				number_request.setText(""+numberMessage);
			}
			else{
				number_request.setVisibility(View.GONE);
			}
		}
		if(getProfileType() == PROFILE_TYPE.FRIENDS){
			updateNumberReq(numRequest);
		}
	}
	
	/**
	 * Copies the new tail arr_friends[oldSize, count) into tmp_arr_friends. For example, oldSize
	 * 10 and count 15 append items 10 to 14. While refresh is false, a new AdapterFriend is built
	 * and set each time; otherwise the current adapter is notified. An empty arr_friends leaves
	 * the list untouched.
	 */
	private void updateListViewRequestAndFriends(int oldSize){
		if(arr_friends!=null){
			int count = arr_friends.size();
			if(count!=0)//xác nhận kích thước dài ban đầu
			{
				if(!refresh)//nếu chưa refresh thì mới tạo ra sau đó thêm dữ liệu vào cuối list cũ
				{
					for(int i=oldSize;i<count;i++){
						tmp_arr_friends.add(arr_friends.get(i));
					}
					adapterFriend = new AdapterFriend(mContext, 0, tmp_arr_friends, this,width);
					friends_list.setAdapter(adapterFriend);
				}
				else{
					for(int i=oldSize;i<count;i++){
						tmp_arr_friends.add(arr_friends.get(i));
					}
					if(adapterFriend!=null)
						adapterFriend.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onClickChangeStatus(int position) {
		// Request state picks the dialog: 0 offers unfriend, 1 offers sending a request, 3 offers
		// a reply. Any other value does nothing.
		Friend currentfriend = tmp_arr_friends.get(position);
		if(currentfriend.getRequestAddFriend()==0)
		{
			boolean check = false;
			for(int i=0;i<MainActivity.facebookIds.size();i++){
				for(int j=0;j<tmp_arr_friends.size();j++){
					if(tmp_arr_friends.get(j).getUserName()!=null && tmp_arr_friends.get(j).getUserName().equals(MainActivity.facebookIds.get(i))){
						check = true;
					}
				}
			}
			if(!check){
				showDialogRequest(0, position,
						LanguageManager.getInstance().getValue("_T_TITLE_HUY_KET_BAN"),
						LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_HUY_KET_BAN") + " " + currentfriend.getNickName() + "?");
			}
		}
		else if(currentfriend.getRequestAddFriend()==1){
			showDialogRequest(1, position,
					LanguageManager.getInstance().getValue("_T_TITLE_YEU_CAU_KET_BAN"),
					LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_YEU_CAU_KET_BAN") + " " + currentfriend.getNickName() + "?");
		}
		else if(currentfriend.getRequestAddFriend()==3){
			showDialogRequest(3, position,
					LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"),
					LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_TRA_LOI_PHAN_HOI") + " "+ currentfriend.getNickName() + "?");
		}
	}

	public TextView getNickName(){
		return nickname;
	}

	@Override
	public void onClickOkRequest(int position) {
		Friend currentfriend = tmp_arr_friends.get(position);
		if(currentfriend.getRequestAddFriend()==3){
			showDialogRequest(4, position,
					LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"),
					LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_DONG_Y_KET_BAN") + " "+ currentfriend.getNickName() + "?");
		}
	}

	@Override
	public void onClickCancelRequest(int position) {
		Friend currentfriend = tmp_arr_friends.get(position);
		if(currentfriend.getRequestAddFriend()==3){
			showDialogRequest(5, position,
					LanguageManager.getInstance().getValue("_T_TITLE_TRA_LOI_PHAN_HOI"),
					LanguageManager.getInstance().getValue("_T_TITLE_CONTENT_TU_CHOI_KET_BAN") + " "+ currentfriend.getNickName() + "?");
		}
	}

	private void showDialogRequest(final int type,final int position, String title, String txtContent) {
		// Dialog sizes use integer math, multiplying before dividing to keep precision. Example:
		// Device.width 1080 gives width_bgr 810, height_bgr 810*400/510 = 635, width_button
		// 635*14850/400/80 = 294 and height_button 635*75/400 = 119.
		int width_bgr = Device.width*3/4;
		final int height_bgr = width_bgr*400/510;
		int width_button = height_bgr*14850/400/80;
		int height_button = height_bgr*75/400;
		final RelativeLayout test = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams lp_test = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_test.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		test.setLayoutParams(lp_test);
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width_bgr, height_bgr);
		Animation action = AnimationUtils.loadAnimation(mContext, R.anim.scale_up);
		bgrResult.startAnimation(action);
		test.addView(bgrResult,lp);
		
		TextView titleCat = new TextView(mContext);
		// Text size follows the dialog width, e.g. 810/14 = 57 px converted to dp.
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr/14));
		titleCat.setTextColor(Color.rgb(255, 204, 0));
		titleCat.setText(title);
		titleCat.setTypeface(null, Typeface.BOLD);
		titleCat.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr/10;
		bgrResult.addView(titleCat,lp1);
		
		TextView txtresult = new TextView(mContext);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr/17));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setGravity(Gravity.CENTER);
		txtresult.setText(txtContent);
		// Two lines with an ellipsis keep long nicknames inside the fixed-height background.
		txtresult.setLines(2);
		txtresult.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(width_bgr - width_bgr*2/15, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgrResult.addView(txtresult,lp2);
		
		final Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext, (width_bgr/17)));
		cancel.setText(LanguageManager.getInstance().getValue("_T_BUTTON_CANCEL"));
		RelativeLayout.LayoutParams lp_cancel = new RelativeLayout.LayoutParams(width_button,height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp_cancel.bottomMargin = height_bgr*30/474;
		lp_cancel.leftMargin = width_bgr/10;
		bgrResult.addView(cancel,lp_cancel);
		
		final Button ok = new Button(mContext);
		ok.setBackgroundResource(R.drawable.selector_btn_to_play);
		ok.setTextColor(Color.BLACK);
		ok.setTextSize(Utils.pixelsToSp(mContext, (width_bgr/17)));
		ok.setText(LanguageManager.getInstance().getValue("_T_BUTTON_OK"));
		RelativeLayout.LayoutParams lp_ok = new RelativeLayout.LayoutParams(width_button,height_button);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_ok.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp_ok.bottomMargin = height_bgr*30/474;
		lp_ok.rightMargin = width_bgr/10;
		bgrResult.addView(ok,lp_ok);
		
		// dialog_message is static, so only the latest dialog is tracked. Both buttons dismiss it
		// first, which runs the listener below.
		dialog_message = new Dialog(mContext);
		dialog_message.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_message.setContentView(test);
		dialog_message.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp11 = dialog_message.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;
		dialog_message.show();
		dialog_message.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
				if (dialog_message != null) {
					Utils.unbindDrawables(test);
					dialog_message.cancel();
					dialog_message = null;
				}
			}
		});
		
		ok.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				if(dialog_message!=null && dialog_message.isShowing()){
					dialog_message.dismiss();
				}
				// Dialog type codes match the request states handled in onClickChangeStatus: 0
				// unfriends, 1 sends a request, 3 and 4 both accept with "3","1", and 5 declines
				// with "3","0". The list position always goes last, as a string, because every
				// param is a String.
				if(type==0){//xác nhận huỷ kết bạn
					ArrayList<String> params = new ArrayList<String>();
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("0");
					params.add("0");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestCancelFriendTask().execute(params);
				}
				else if(type==1){// xác nhận gửi yêu cầu kết bạn
					ArrayList<String> params = new ArrayList<String>();
					params.add(arr_friends.get(position).getFriendId());
					params.add("1");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestAddFriendTask().execute(params);
				}
				else if(type==3){//xác nhận trả lời kết bạn
					ArrayList<String> params = new ArrayList<String>();
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("3");
					params.add("1");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestTask().execute(params);
				}
				else if(type==4){// xác nhận đồng ý kết bạn
					ArrayList<String> params = new ArrayList<String>();
					params.add(tmp_arr_friends.get(position).getFriendId());
					params.add("3");
					params.add("1");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestTask().execute(params);
				}
				else if(type==5){//xác nhận từ chối kết bạn
					ArrayList<String> params = new ArrayList<String>();
					params.add(arr_friends.get(position).getFriendId());
					params.add("3");
					params.add("0");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestTask().execute(params);
				}
			}
		});
		
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(dialog_message!=null && dialog_message.isShowing()){
					dialog_message.dismiss();
				}
				// For a reply dialog (type 3), Cancel is not a plain close: it sends the same
				// decline params as type 5.
				if(type==3){// xác nhận từ chối kết bạn
					ArrayList<String> params = new ArrayList<String>();
					params.add(arr_friends.get(position).getFriendId());
					params.add("3");
					params.add("0");
					String pos = String.valueOf(position);
					params.add(pos);
					new SendRequestTask().execute(params);
				}
			}
		});
	}
	
}
