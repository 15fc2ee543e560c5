/*
 * Shows the list of music categories as a fragment of MainActivity. newInstance stores the
 * activity, the ICategory callback and a category list in static fields, with an "all" entry of id
 * -10 put first. onCreateView then builds the header, list and banner area in code, sorts the list
 * by id and binds it to an AdapterCategory. Row taps and the back button go to the ICategory
 * callback, and a tap is ignored while MainActivity's backCategory or clickCategory flag is set.
 * Most state is static and shared, so newInstance must run before onCreateView, and onAttach must
 * have stored the context before any view or dialog is built.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterCategory;
import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.interfaces.ICategory;
import com.garlera.doannhac.interfaces.IDeleteMp3Category;
import com.garlera.doannhac.utils.DisplayUtils;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;
import com.minotro.musicquizen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MusicCategory extends Fragment implements View.OnClickListener, IDeleteMp3Category {

	/**
	 * Fixed view ids: onClick matches BTN_BACK_ID, and ID_MESSAGE_DIALOG anchors the dialog
	 * message below its title.
	 */
	private static final int BTN_BACK_ID = 551;
	private static final int RL_HEADER_ID = 550;
	private static final int ID_DIALOG = 552;
	private static final int ID_MESSAGE_DIALOG = 553;
	private static final int ID_TXTRESULT_DIALOG = 554;
	
	public static RelativeLayout main;
	public static ViewGroup view;
	/**
	 * Row index of the last category tapped, or -1 until a tap.
	 */
	public static int index_current_category = -1;
	private RelativeLayout rlHeader_musiccategory;
	private RelativeLayout footerview;
	private Button btnBack;
	private TextView tvTitle;
	public static ListView categories_list;
	public static AdapterCategory adapter;
	/**
	 * Row 0 is the "all" entry, followed by the categories passed in; onCreateView sorts it by id.
	 */
	public static ArrayList<Category> allcategories = new ArrayList<>();
	private int width_btn, height_btn, width, height, height_header;
	private static ICategory iCategory;
	private static Context mContext;
	/**
	 * Set by newInstance; onCreateView builds nothing while it is null.
	 */
	private static MusicCategory instance = null;
	private static MainActivity activity;
	
	public static RelativeLayout rlBannerView;
	
	/**
	 * Weak references to the list and root layout, dropped in clearWRMusicCategory.
	 */
	private static WeakReference<ListView> wrListCategory;
	private static WeakReference<RelativeLayout> wrMainMusicCaterogy;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// Only a MainActivity is accepted. Its context is kept statically for building views and
		// dialogs and for playing sounds. Any other host fails with a NullPointerException.
		if(activity instanceof MainActivity)
		{
			mContext = activity;
		}
		else
		{
			throw new NullPointerException("mContext null...........");
		}
    	super.onAttach(activity);
	}
	
	/**
	 * Rebuilds the static list: first the "all" entry, then each category from arr_cat in its
	 * given order. Sorting happens later, in onCreateView.
	 */
	public static Fragment newInstance(MainActivity act, ArrayList<Category> arr_cat, ICategory _icategory) {
		instance = new MusicCategory();
		iCategory = _icategory;
		activity = act;
		Category tonghop = new Category();
		tonghop.setCategoryId(-10);
		tonghop.setCategoryTitle(LanguageManager.getInstance().getValue("_T_TITLE_CATEGORY_ALL"));
		allcategories.clear();
		allcategories = new ArrayList<>();
		allcategories.add(tonghop);
		for(int i = 0; i < arr_cat.size(); i++)
		{
			allcategories.add(arr_cat.get(i));
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Releases the drawables of a view left by an earlier instance before the static field is
		// replaced.
		if(view != null)
		{
			Utils.unbindDrawables(view);
		}
		// Without a prior newInstance call nothing is built, and the earlier view, possibly null,
		// is returned.
		if(instance != null)
		{
			width = Device.width;
			height = Device.height;
			// Button size for the adapter's rows is four fifths of the screen width, with the
			// height at a fixed ratio. For width 1080, width_btn is 864 and height_btn is
			// 864*200/567 = 304 after integer division.
			width_btn = (width * 4) / 5;
			height_btn = (width_btn * 200) / 567;
			view = (ViewGroup) inflater.inflate(R.layout.fragment_category, null);
			main = (RelativeLayout) view.findViewById(R.id.main_category);
			main.setBackgroundResource(R.drawable.login_bgr);
			
			wrMainMusicCaterogy = new WeakReference<RelativeLayout>(main);
			
			// initUI must run before the adapter is set because it creates categories_list.
			initUI();
			
			// Sorts by id ascending, so the "all" entry with id -10 comes before every category
			// whose id is above -10.
			Collections.sort(allcategories, new IdCategoryComparator());
			
		    adapter = new AdapterCategory(mContext, 0, allcategories, width_btn, height_btn, MusicCategory.this);
		    categories_list.setAdapter(adapter);
		    
			categories_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
					
						// The footer view sits at position allcategories.size(), so this check
						// ignores taps on it; with 5 entries, the footer is position 5 and is
						// rejected. Taps are also ignored while either navigation flag is set.
						if (arg2 < allcategories.size() && !MainActivity.backCategory && !MainActivity.clickCategory) {
							if (!Utils.checkInternetConnection(mContext)) {
								Utils.showDialogErrorNetwork(mContext);
							}
							else
							{
								Utils.playSoundButton(R.raw.button_3, mContext);
								// Set before the callback, so further row taps and the back button
								// are ignored until the flag is cleared.
								MainActivity.clickCategory = true;
								index_current_category = arg2;
								iCategory.onClickCategory(allcategories.get(arg2));
							}
						}
				}
			});
			
			// Hands the banner container created in initUI to the activity to fill with an ad.
			if(this.getLayoutBannerView() != null)
			{
				if(activity != null)
				{
					activity.addAdsBanner(this.getLayoutBannerView());
				}
			}
		}
		return view;
		
	}
	
	/**
	 * Refills the same list object in place, so the adapter already bound to it shows the new rows
	 * after notifyDataSetChanged. No sort is done here, so rows keep the order of arrs after the
	 * "all" entry.
	 */
	public void updateCategory(ArrayList<Category> arrs)
	{
		Category tonghop = new Category();
		tonghop.setCategoryId(-10);
		tonghop.setCategoryTitle(LanguageManager.getInstance().getValue("_T_TITLE_CATEGORY_ALL"));
		allcategories.clear();
		allcategories.add(tonghop);
		int size = arrs.size();
		for(int i = 0;i < size; i++)
		{
			allcategories.add(arrs.get(i));
		}
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public Animation onCreateAnimation(final int transit, final boolean enter, final int nextAnim) {
	    // Render the view on a hardware layer while the transition animation runs
	    Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
	    // Hardware layers exist only from API 11, so older devices get the animation unchanged.
	    if(Build.VERSION.SDK_INT >= 11)
	    {
		    // When the base class gives no animation, the resource in nextAnim is loaded instead;
		    // zero means no animation.
		    if(anim == null && nextAnim != 0) {
		        anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		    }
		    if(anim != null)
		    {
		        getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
		        anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// getView() can return null once the view is gone; the exception is caught
						// so the end of the animation cannot crash.
						try
						{
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
						}
						catch(Exception e)
						{e.printStackTrace();};
					}
				});
		    }
	    }

	    return anim;
	}
	
	@Override
	public void onDestroyView() {
		// Drops the weak references and strips the static view's children and drawables before the
		// base class tears the view down.
		clearWRMusicCategory();
		super.onDestroyView();
	}
	
	private void initUI()
	{
		// The header takes a tenth of the screen height. With height 1920 it is 192 px, and the
		// back button is a square of 192*3/5 = 115 px.
		height_header = (height / 10);
		rlHeader_musiccategory = new RelativeLayout(mContext);
		rlHeader_musiccategory.setId(RL_HEADER_ID);
		LayoutParams lpRlHeader = new LayoutParams(width, height_header);
		rlHeader_musiccategory.setLayoutParams(lpRlHeader);
		main.addView(rlHeader_musiccategory);
		//------------------------------BUTTON BACK------------------------//
		btnBack = new Button(mContext);
		btnBack.bringToFront();
		btnBack.setId(BTN_BACK_ID);
		btnBack.setBackgroundResource(R.drawable.selected_back_btn);
		btnBack.setOnClickListener(this);
		LayoutParams lpBtnBack = new LayoutParams((height_header * 3) / 5, (height_header * 3) / 5);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setLayoutParams(lpBtnBack);
		rlHeader_musiccategory.addView(btnBack);
		
		//---------------------------TITLE-------------------------------//
		tvTitle = new TextView(mContext);
		tvTitle.bringToFront();
		// The title size is height/24 pixels converted to sp, which is 80 px for height 1920.
		tvTitle.setTextSize(Utils.pixelsToSp(mContext,height / 24));
		tvTitle.setTextColor(Color.WHITE);
		tvTitle.setText(LanguageManager.getInstance().getValue("_T_TITLE_CATEGORY"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setSingleLine(true);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams lpTvTitle = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpTvTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitle.setLayoutParams(lpTvTitle);
		rlHeader_musiccategory.addView(tvTitle);
		categories_list = new ListView(mContext);
		wrListCategory = new WeakReference<ListView>(categories_list);
		categories_list.setSelector(getResources().getDrawable(R.drawable.transparency));
		categories_list.setDivider(null);
		categories_list.setDividerHeight(0);
		// The list fills the height below the header. A top margin equal to the header height
		// places it there, since no rule puts the list below the header.
		LayoutParams lp_listview = new LayoutParams(LayoutParams.WRAP_CONTENT, height - height_header);
		lp_listview.topMargin = height_header;
		lp_listview.addRule(RelativeLayout.CENTER_HORIZONTAL);
		main.addView(categories_list, lp_listview);
		
		footerview = new RelativeLayout(mContext);
		// An empty footer the size of the ad area adds space after the last row, so that row can
		// scroll above the banner pinned to the bottom of main.
		AbsListView.LayoutParams lpfooterView = new AbsListView.LayoutParams(Device.ads_width, Device.ads_height);
		footerview.setLayoutParams(lpfooterView);
		categories_list.addFooterView(footerview);
		//------ban quang cao----------------------//
		rlBannerView = new RelativeLayout(mContext);
		// The banner container is sized by ResourceManager's ad dimensions and centred at the
		// bottom; the activity adds its content in onCreateView.
		LayoutParams lpRlBannerView = new LayoutParams(ResourceManager.getInstance().advWidth, ResourceManager.getInstance().advHeight);
		lpRlBannerView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lpRlBannerView.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlBannerView.setLayoutParams(lpRlBannerView);
		main.addView(rlBannerView);
	}
	
	/**
	 * Raw Comparator that casts both arguments to Category and orders by id ascending. It returns
	 * 0 for equal ids, so ties keep their prior order because Collections.sort is stable.
	 */
	private static class IdCategoryComparator implements Comparator {
	    public int compare(Object p1, Object p2) {
	    	Category c1 = (Category) p1;
	    	Category c2 = (Category) p2;
	    	return ((c1.getCategoryId() < c2.getCategoryId()) ? -1 : (c1.getCategoryId() > c2.getCategoryId()) ? 1 : 0);
	    }
	}
	
	/**
	 * Builds and shows a message dialog in code; mContext must already be set by onAttach. Sizes
	 * scale from screen width, multiplying before dividing. For width 1080, width_bgr is 810,
	 * height_bgr is 372*810/511 = 589, and the close button is 292 by 95*589/474 = 118.
	 */
	public static void showDialog(String title, String message1, String message2) {
		int width_bgr = 3 * Device.width / 4;
		int height_bgr = 372 * width_bgr / 511;
		int width_button = (height_bgr * 18810 / 474) / 80;
		int height_button = 95 * height_bgr / 474;
		
		RelativeLayout test = new RelativeLayout(mContext);
		test.setId(ID_DIALOG);
		RelativeLayout content = new RelativeLayout(mContext);
		LayoutParams lp_content = new LayoutParams(width_bgr, height_bgr);
		test.addView(content, lp_content);
		test.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.scale_up));
		
		RelativeLayout bgrResult = new RelativeLayout(mContext);
		bgrResult.setBackgroundResource(R.drawable.alert_bgr);
		// The background is shrunk on both axes by (width_bgr/7)/3, which is 38 px for width_bgr
		// 810. It is pinned bottom-left inside the larger content box.
		LayoutParams lp = new LayoutParams(width_bgr - (width_bgr / 7) / 3, height_bgr - (width_bgr / 7) / 3);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		content.addView(bgrResult, lp);

		TextView titleCat = new TextView(mContext);
		titleCat.setId(ID_MESSAGE_DIALOG);
		titleCat.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 12));
		titleCat.setTextColor(Color.rgb(255, 252, 0));
		titleCat.setText(title);
		titleCat.setTypeface(null, Typeface.BOLD);
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp1.topMargin = height_bgr / 10;
		bgrResult.addView(titleCat, lp1);

		TextView txtresult = new TextView(mContext);
		txtresult.setId(ID_TXTRESULT_DIALOG);
		txtresult.setTextSize(DisplayUtils.pixelsToDp(width_bgr / 15));
		txtresult.setTextColor(Color.WHITE);
		txtresult.setGravity(Gravity.CENTER);
		// message1 is shown when there is no internet connection, message2 otherwise.
		if (!Utils.checkInternetConnection(mContext)) 
		{
			txtresult.setText(message1);
		} 
		else 
		{
			txtresult.setText(message2);
		}
		LayoutParams lp2 = new LayoutParams(width_bgr - (width_bgr * 2) / 15, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.BELOW, ID_MESSAGE_DIALOG);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp2.topMargin = height_bgr / 15;
		bgrResult.addView(txtresult, lp2);

		Button cancel = new Button(mContext);
		cancel.setBackgroundResource(R.drawable.selector_btn_to_play);
		cancel.setTextColor(Color.BLACK);
		cancel.setTextSize(Utils.pixelsToSp(mContext,width_bgr / 17));
		cancel.setText(LanguageManager.getInstance().getValue("_T_TITLE_BUTTON_CLOSE"));
		LayoutParams lp_cancel = new LayoutParams(width_button, height_button);
		lp_cancel.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp_cancel.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp_cancel.bottomMargin = 30 * height_bgr / 474;
		bgrResult.addView(cancel, lp_cancel);

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(test);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));;
		WindowManager.LayoutParams lp11 = dialog.getWindow().getAttributes();
		lp11.height = height_bgr;
		lp11.width = width_bgr;
		dialog.show();
		// The dialog is final so this anonymous listener can dismiss it.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	public static void showDialogConfirm(String string, String sorry, String string2, final int position) {
		
		
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button's id is handled. It uses the same flag guard as row taps and sets
		// backCategory before the callback, so repeated taps are ignored.
		switch (v.getId()) {
		case BTN_BACK_ID:
			if (!MainActivity.backCategory && !MainActivity.clickCategory)
			{
				Utils.playSoundButton(R.raw.button_3, mContext);
				MainActivity.backCategory = true;
				iCategory.onClickBackCategory();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void deletemp3(final int position) {
		showDialogConfirm(LanguageManager.getInstance().getValue("_T_UPDATE_DATA_TITLE"), LanguageManager.getInstance().getValue("_T_TITLE_DELETE_ALL_MP3_CATEGORY"), LanguageManager.getInstance().getValue("_T_TITLE_DELETE_ALL_MP3_CATEGORY"), position);
	}
	
	/**
	 * Static cleanup used by onDestroyView. After clearing both weak references it unbinds and
	 * empties view, so view must already have been inflated.
	 */
	public static void clearWRMusicCategory()
	{
		if(wrListCategory != null)
		{
			wrListCategory.clear();
			wrListCategory = null;
		}
		if(wrMainMusicCaterogy != null)
		{
			wrMainMusicCaterogy.clear();
			wrMainMusicCaterogy = null;
		}
		Utils.unbindDrawables(view);
		view.removeAllViewsInLayout();
	}
	
	/**
	 * Returns the banner container from the last initUI run, or null before any view was built.
	 */
	public static RelativeLayout getLayoutBannerView()
	{
		return rlBannerView;
	}
}
