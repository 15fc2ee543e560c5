/*
 * Fetches the notification list through ConnectionManager on a background thread and reports the
 * outcome to an optional delegate. execute() runs on the thread-pool executor when ResourceManager
 * reports API level 11 or higher, and falls back to the default execute otherwise. Only a null
 * result counts as an error, so a false result still reaches onGetListNotificationsSuccess. With a
 * null delegate the task runs but reports nothing.
 */
package com.norrolin.ppclinkads.sample.android.Notifications;

import android.content.Context;
import android.os.AsyncTask;

import com.norrolin.ppclinkads.sample.android.utils.ConnectionManager;
import com.norrolin.ppclinkads.sample.android.utils.ResourceManager;

public class GetListNotificationsTask extends AsyncTask<Void, Void, Boolean> {
    
    private Context mContext;
    private GetListNotificationsDelegate delegate;

    public GetListNotificationsTask(Context ctx,
                                    GetListNotificationsDelegate getListNotificationsDelegate) {
        mContext = ctx;
        this.delegate = getListNotificationsDelegate;
    }

    /**
     * The thread-pool executor lets this task run alongside other AsyncTasks instead of waiting
     * behind them in the default serial queue.
     */
    public void execute() {
        if (ResourceManager.getInstance().apiLevel >= 11) {
            this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            super.execute();
        }
    }
 
    @Override
    protected Boolean doInBackground(Void... params) {
        // The boxed result is passed unchanged to onPostExecute, where only null selects the error
        // callback.
        return ConnectionManager.getListNotifications(mContext);
    }
 
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
 
    @Override
    protected void onPostExecute(Boolean result) {

        if(result == null) {
            if(this.delegate != null) {
                this.delegate.onGetListNotificationsError();
            }
        }
		else {
			if (this.delegate != null) {
			    this.delegate.onGetListNotificationsSuccess();
            }
        }

        super.onPostExecute(result);
    }

    public interface GetListNotificationsDelegate {
        public void onGetListNotificationsSuccess();
        public void onGetListNotificationsError();
    }
}
