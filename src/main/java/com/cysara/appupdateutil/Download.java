/*
 * Downloads a URL into a file on an AsyncTask and reports progress and a numeric result through
 * two callbacks supplied to onStart. onStart must run before cancelDownLoad, because onStart
 * creates the task. The worker thread builds the target from path plus name, calls the loading
 * callback's OnStart, then streams the response into the file while publishing percentages.
 * onPostExecute maps a null result to 0 and passes the code on: 2 means written, 0 means a non-OK
 * response or an I/O failure, 3 means the file was kept, and 4 means cancelled before starting.
 */
package com.cysara.appupdateutil;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Download {
	private Context mContext;
	private File mFile;

	private DownloadingCallback loading;
	private DownloadCallback callback;
	private LoadAsyn loadasyn;
	private String mUrl;
	private String mPath;
	private String mName;
	private boolean overwrite=false;
	public Download(Context context,String url,String path,String name){
		mContext=context;
		mUrl=url;
		mPath=path;
		mName=name;
	}
	public void cancelDownLoad(){
		// Passing false lets a read already in progress finish; the copy loop checks isCancelled
		// before each read and then stops.
		loadasyn.cancel(false);
	}
	public void onStart(DownloadCallback callback,DownloadingCallback loading,boolean overwrite){
		this.callback=callback;
		this.loading=loading;
		this.overwrite=overwrite;
		loadasyn=new LoadAsyn(mContext);
		loadasyn.execute();
	}
	private class LoadAsyn extends AsyncTask<Void,Integer,Integer>{
		private Context context;
		public LoadAsyn(Context context){
			this.context=context;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			if(isCancelled()){
				return 4;
			}
			// Path and name are joined directly, so the path needs its own trailing separator.
			mFile=new File(mPath+mName);
			// Download unless the file already exists and overwriting is off
			if(overwrite||mFile.exists()==false){
				int CurrentProgress=0;
				// This call runs on the worker thread, not on the main thread.
				loading.OnStart();
				try {
					URL url=new URL(mUrl);
					Log.d("Download", mUrl);
					HttpURLConnection conn=(HttpURLConnection) url.openConnection();
					conn.connect();
					int length=conn.getContentLength();
					if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){

						try (InputStream is=conn.getInputStream()) {
						File file=new File(FileUtils.getFilePath()+"/moral/download");
						if(!file.exists()){
							file.mkdir();
						}
						try (FileOutputStream fos=new FileOutputStream(mFile)) {
						byte[] buf=new byte[1024];
						int numread=0;
						while(!isCancelled()&&(numread=is.read(buf))>0){
							CurrentProgress+=numread;
							// Float division keeps the ratio from truncating to zero: 1024 bytes
							// of 2048 gives 50.
							int progress=(int) ((float)CurrentProgress/length*100);
							publishProgress(progress);
							Log.d("Download", progress+"--->>>>>");
							fos.write(buf, 0, numread);
						}
						}
						}
						return 2;
					}
					return 0;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();

				}
				return null;
			}else{
				return 3;
			}
		}
		@Override
		protected void onCancelled() {
			// Once the task is cancelled, AsyncTask calls this instead of onPostExecute, and the
			// partly written file is removed.
			if(mFile!=null){
				mFile.delete();
			}
			super.onCancelled();
		}
		@Override
		protected void onPostExecute(Integer result) {
			loading.OnFinish();
			if(result==null){
				callback.OnBackResult(0);
			}else{
				callback.OnBackResult(result);
			}
			super.onPostExecute(result);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			loading.OnDownloading(values[0]);
			super.onProgressUpdate(values);
		}
	}
}
