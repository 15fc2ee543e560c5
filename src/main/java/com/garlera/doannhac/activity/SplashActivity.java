/*
 * Runs at launch, locked to portrait. It reads the product type from the app's manifest meta-data,
 * builds the external-storage paths, then starts an UpdateDatabase task off the main thread. That
 * task creates the category, mp3 and image folders, copies the bundled category file to storage if
 * it is absent, and on a first launch imports its categories into the database. When the task
 * ends, MainActivity is started and this activity finishes. The context, paths, preferences,
 * editor and db are static fields that are set before the task reads them.
 */
package com.garlera.doannhac.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garlera.doannhac.data.Category;
import com.garlera.doannhac.data.Constants;
import com.garlera.doannhac.data.Device;
import com.garlera.doannhac.sqlite.DatabaseHandler;
import com.garlera.doannhac.utils.Utils;
import com.minotro.musicquizen.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity{
	/**
	 * Set to this activity in onCreate; the background task uses it to open the database and to
	 * copy the raw resource.
	 */
	public static Context mContext;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;
    
    ImageView img_disc;
    Animation animation;
    private RelativeLayout rlContent;
    /**
     * Assigned only on a first launch in doInBackground, and readJSONFile writes through it, so it
     * must be set before that call.
     */
    static DatabaseHandler db;
    public static String sdcardPath;
    public static String sdcardPathMp3;
    public static String sdcardPathImage;
    static String password = "CHANGE_ME_PASSWORD";
    public static String category_file_path;
    private int productTypeCountry=-1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Device.init(this);
        // If the app has no meta-data bundle, the exception is caught and productTypeCountry stays
        // -1. A missing product_type key reads as 0. The value is handed on to
        // Constants.productTypeCountry, which every screen reads.
        try {
			ApplicationInfo ai=mContext.getPackageManager().getApplicationInfo(Device.packageName, PackageManager.GET_META_DATA);
			int productType=ai.metaData.getInt("product_type");
			productTypeCountry=productType;
			Constants.productTypeCountry=productTypeCountry;
			// the product's country: 0 is the Vietnamese product, 1 the English one
			Constants.countrycode = productType == 0 ? "vn" : "gb";
        } catch (Exception e) {
        	e.printStackTrace();
        } 
        
        // Each path is external storage plus /data/<Device.packageName>/ plus a subfolder; the
        // folder paths end in a slash so file names can be appended directly.
        category_file_path=Environment.getExternalStorageDirectory()+"/data/"+Device.packageName+"/category/categories_info.plist";
 		sdcardPath = Environment.getExternalStorageDirectory()+"/data/"+Device.packageName+"/category/";
 		sdcardPathMp3 = Environment.getExternalStorageDirectory()+"/data/"+Device.packageName+"/mp3/";
 		sdcardPathImage = Environment.getExternalStorageDirectory()+"/data/"+Device.packageName+"/image/";
        initUI();
        // Both must be set before execute below, since doInBackground reads and writes the
        // first_open_app flag through them.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = SplashActivity.preferences.edit();
		new UpdateDatabase().execute();
	}
    
    public void initUI(){
    	
    	
    }
    
    public class UpdateDatabase extends AsyncTask<Void, Void, Void>{
    	/**
    	 * Set true whenever the preference is empty; it stays true even if the import throws,
    	 * though the flag is not saved then.
    	 */
    	boolean the_first_open_app=false;
    	@Override
    	protected Void doInBackground(Void... params) {
			 	File info = new File(sdcardPath);
				if(!info.exists()){
					info.mkdirs();
				}
				
				File fileMp3=new File(sdcardPathMp3);
				if(!fileMp3.exists()){
					fileMp3.mkdirs();
				}
				
				File fileImage=new File(sdcardPathImage);
				if(!fileImage.exists()){
					fileImage.mkdirs();
				}
				
				// An empty .nomedia file tells the Android media scanner to skip the folder, so
				// the mp3 and image files stay out of the device's media library.
				File file = new File(sdcardPathMp3+".nomedia");
		        try {
		            if (!file.exists())
		                    file.createNewFile();
		        } catch (IOException e1) {
		        	e1.printStackTrace();
		        }
		        
		        File fileNomediaImage = new File(sdcardPathImage+".nomedia");
		        try {
		            if (!fileNomediaImage.exists())
		                    fileNomediaImage.createNewFile();
		        } catch (IOException e1) {
		        	e1.printStackTrace();
		        }
		        
		        try {
		 			File file_plist = new File(category_file_path);
		 			// The bundled copy is written only when no file is present, so a file already
		 			// on storage is kept and read as it is.
		 			if(!file_plist.exists()){
		 				Utils.copyfilefromresourcetosdcard(mContext, R.raw.categories_info, category_file_path);
		 			}
		 		} catch (IOException e) {
		 			e.printStackTrace();
		 		}
		        
		        // "TRUE" is saved only after readJSONFile returns; if opening the database or
		        // reading the file throws first, the flag stays empty and the next launch tries
		        // the import again.
		        if (preferences.getString("first_open_app", "").equals("")) {
		        	the_first_open_app = true;
		        	try {
		        		db = new DatabaseHandler(mContext);
		        		byte[] byte_content=Utils.readFileFromSdcard(category_file_path);
		       			readJSONFile(byte_content);
		        		
		        		editor.putString("first_open_app", "TRUE");
		        		editor.commit();
					} catch (Exception e) {
						
						e.printStackTrace();
					} 
		        }
		        
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		super.onPostExecute(result);
    		try {
    			// A returning user sees the splash for 2000 ms; on a first launch MainActivity
    			// opens as soon as the import is done.
    			if (the_first_open_app==false) {
    				Handler mHandler = new Handler();
    			    Runnable Enabler = new Runnable(){
    	            	public void run(){
    	                	startMainActivity();   	    
    	            	} 
    	        	};
    	        	mHandler.postDelayed(Enabler, 2000);
    			} else {
    				startMainActivity();
    			}
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    	}
    }
    /**
     * Finishing removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    public void startMainActivity() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        SplashActivity.this.startActivity(i);
        SplashActivity.this.finish();
        onDestroy();
    }
    /**
     * Passes the bytes through Utils.decryptXOR, parses the result as a JSON array, and inserts
     * one Category per element from its CategoryID int and CategoryName string. Any exception,
     * such as a missing key, ends the loop and is only printed, so categories already inserted
     * stay in the database.
     */
    public static void readJSONFile(byte[] data){
        try {
        	byte[] result=Utils.decryptXOR(data);
	    	JSONArray jArrCategories = new JSONArray(new String(result));
	    	for(int i = 0; i < jArrCategories.length(); i++){
				
	    		JSONObject jobjCategory = jArrCategories.getJSONObject(i);
	    		
	    		Category category = new Category();
	    		category.setCategoryId(jobjCategory.getInt("CategoryID"));
	    		category.setCategoryTitle(jobjCategory.getString("CategoryName"));
				
	    		db.createCategory(category);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    }
    @Override
    protected void onStop() {
    	super.onStop();
    }
    @Override
    public void onBackPressed() {
    	
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	System.gc();
    }
}
