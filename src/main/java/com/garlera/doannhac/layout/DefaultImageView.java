/*
 * Shows a fragment where the user picks an avatar from a list of URLs fetched from a server.
 * onCreateView inflates the layout and builds, in code, a header with a back button and a title,
 * and below it a three-column grid. The avatar URLs are fetched into arrs by a background task,
 * which starts only after the enter animation ends. Picking a cell passes that URL to
 * ProfileNewView's avatar editor and to MainActivity's static fields, then returns control through
 * the IDefaultImage callback, which the back button also calls. newInstance must run before the
 * fragment is shown, because it sets the static instance and callback that creation and clicks
 * rely on.
 */
package com.garlera.doannhac.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlera.doannhac.activity.MainActivity;
import com.garlera.doannhac.adapter.AdapterDefaultAvatar;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.interfaces.IDefaultImage;
import com.garlera.doannhac.utils.ConnectionManager;
import com.garlera.doannhac.utils.LanguageManager;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.util.ArrayList;

public class DefaultImageView extends Fragment {
	public static final int ID_GRIDVIEW = 2;
	/**
	 * Set by newInstance; onCreateView and the animation end handler do nothing while it is null.
	 */
	private static DefaultImageView instance;
	private static Context mContext;
	/**
	 * Static, so it is shared by every instance; onDestroyView unbinds its drawables and clears
	 * it.
	 */
	public static ViewGroup view;
	public static RelativeLayout main;
	public static final int DEFAULTIMAGE_HEADER_ID = 0;
	public static final int DEFAULTIMAGE_BTN_BACK_ID = 1;
	private int width, height, height_header;
	private RelativeLayout rlHeader_helpview;
	private GridView gridView;
	/**
	 * Filled on the background thread by GetDefaultAvatar and read on the main thread by the
	 * adapter and the grid click handler, where a cell's position indexes it.
	 */
	ArrayList<String> arrs = new ArrayList<String>();
	private Button btnBack;

	/**
	 * Static callback set by newInstance; both the back button and a grid selection call its
	 * onClickBackDefaultImage.
	 */
	private static IDefaultImage iDefaultImage;

	@Override
	public void onDestroyView() {
		Utils.unbindDrawables(view);
		view = null;
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		// Only a MainActivity host is accepted; attaching to any other activity throws.
		if (activity instanceof MainActivity)
			mContext = (MainActivity) activity;
		else
			throw new NullPointerException("mContext AchievementView null...........");
		super.onAttach(activity);
	}

	public static Fragment newInstance(IDefaultImage iDef) {
		instance = new DefaultImageView();
		iDefaultImage = iDef;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a prior newInstance call nothing is inflated, and the method returns whatever
		// the static view field already holds, possibly null.
		if (instance != null) {
			width = Device.width;
			height = Device.height;
			view = (ViewGroup) inflater.inflate(R.layout.fragment_default_image, null);
			main = (RelativeLayout) view.findViewById(R.id.main_default_image_view);
			main.setBackgroundResource(R.drawable.waiting_bgr);

			initUI();
		}
		return view;
	}

	@Override
	public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		// Below API 11 the superclass result is returned unchanged with no listener attached, so
		// the avatar download never starts there.
		if (Build.VERSION.SDK_INT >= 11) {
			if (animation == null && nextAnim != 0) {
				animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			}
			if (animation != null) {
				try {
					// A hardware layer is kept only while the animation runs and is dropped in
					// onAnimationEnd; getView() can be null at these points, hence the catch
					// blocks.
					getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						try {
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (instance != null) {
							// Only an entering animation starts the download, so the exit
							// animation does not fetch again.
							if (enter) {
								// Lay ve thiet lap default avatar
								new GetDefaultAvatar().execute();
							}
						}
					}

				});
			}
		}
		return animation;
	}

	// ------------------------------------- OTHER -----------------------//
	private void initUI() {
		// The header is a tenth of the screen height. For example, a height of 1920 px gives a 192
		// px header, a 115 px square back button (3/5 of the header), and a grid starting 192 px
		// from the top.
		height_header = height / 10;

		rlHeader_helpview = new RelativeLayout(mContext);
		rlHeader_helpview.setId(DEFAULTIMAGE_HEADER_ID);
		RelativeLayout.LayoutParams lpRlHeader = new RelativeLayout.LayoutParams(width, height_header);
		rlHeader_helpview.setLayoutParams(lpRlHeader);
		main.addView(rlHeader_helpview);

		btnBack = new Button(mContext);
		btnBack.bringToFront();
		btnBack.setId(DEFAULTIMAGE_BTN_BACK_ID);
		btnBack.setBackgroundResource(R.drawable.selected_back_btn);
		RelativeLayout.LayoutParams lpBtnBack = new RelativeLayout.LayoutParams(height_header * 3 / 5,
				height_header * 3 / 5);
		lpBtnBack.addRule(RelativeLayout.CENTER_VERTICAL);
		btnBack.setLayoutParams(lpBtnBack);
		rlHeader_helpview.addView(btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Utils.playSoundButton(R.raw.button_3, mContext);
				iDefaultImage.onClickBackDefaultImage();
			}
		});

		TextView tvTitle = new TextView(mContext);
		tvTitle.bringToFront();
		// The title size is a 24th of the screen height in pixels, converted to sp.
		tvTitle.setTextSize(Utils.pixelsToSp(mContext, height / 24));
		tvTitle.setTypeface(null, Typeface.BOLD);
		tvTitle.setTextColor(Color.rgb(253, 192, 15));
		tvTitle.setText(LanguageManager.getInstance().getValue("_T_TITLE_12_CONGIAP"));
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setSingleLine(true);
		tvTitle.setEllipsize(TextUtils.TruncateAt.END);
		RelativeLayout.LayoutParams lpTvTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lpTvTitle.addRule(RelativeLayout.CENTER_IN_PARENT);
		lpTvTitle.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvTitle.setLayoutParams(lpTvTitle);
		rlHeader_helpview.addView(tvTitle);

		gridView = new GridView(mContext);
		gridView.setId(ID_GRIDVIEW);
		gridView.setNumColumns(3);
		RelativeLayout.LayoutParams lp_gridView = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp_gridView.topMargin = height_header;
		gridView.setLayoutParams(lp_gridView);
		main.addView(gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes arrs, so the grid's adapter must be built on this same
				// list, as onPostExecute does.
				ProfileNewView.getAvatarEdit().setUrlAvatar(arrs.get(arg2));
				ProfileNewView.getAvatarEdit().setUrlAvatar();
				MainActivity.newAvatarUrl = arrs.get(arg2);
				iDefaultImage.onClickBackDefaultImage();
				// Set after the callback returns; the chosen URL is already stored in
				// newAvatarUrl.
				MainActivity.changeProfile = true;
			}
		});
	}

	@Override
	public void onDestroy() {
		Utils.unbindDrawablesAView(btnBack);
		Utils.unbindDrawablesAView(rlHeader_helpview);
		Utils.unbindDrawablesAView(gridView);
		Utils.unbindDrawablesAView(main);
		super.onDestroy();
	}

	public static void clearWeakReferenceAchiView() {
	}

	// ------------------------------------- DOWNLOAD DATA -----------------------//
	private class GetDefaultAvatar extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utils.showProgressDialog(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_GET_RANKING"));
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Results are appended to arrs, not swapped in. A null result leaves arrs as it was,
			// so on a first load onPostExecute finds it empty and shows the error toast.
			ArrayList<String> arr = ConnectionManager.getDefaultAvatar();
			if (arr != null)
				arrs.addAll(arr);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The dialog opened in onPreExecute is released before either branch runs.
			Utils.releaseProgressDialog();
			if (arrs.size() != 0) {
				// Each cell gets a third of the screen width, matching the three grid columns.
				AdapterDefaultAvatar adapter = new AdapterDefaultAvatar(mContext, 0, arrs, width / 3);
				gridView.setAdapter(adapter);
			} else {
				Toast.makeText(mContext, LanguageManager.getInstance().getValue("_T_MESSAGE_ERROR_LOGIN"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
