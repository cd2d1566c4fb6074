/*
 * Wraps Download with a progress dialog and a status-bar notification, and forwards every outcome
 * to one caller callback. start stores the target, creates the download and the dialog, and begins
 * the download with overwrite on, so an existing file is always replaced. The caller callback
 * receives Integer percentages and the strings finish, error and cancel. start must run before
 * cancel, because cancel needs the download that start creates.
 */
package com.cysara.appupdateutil;

import android.content.Context;

public class DownloadService implements ProgressBarDialog.OnCancelListener{
	private NotificationHelper notificationHelper;
	private int percent=0;
	private DownloadCallback mcallback;
	private Context mcontext;
	private String url,fileName,filePath;
	private ProgressBarDialog progressBarDialog;
	 Download load;
	public DownloadService(Context context){
		this.mcontext=context;
		notificationHelper=new NotificationHelper(mcontext);
	}
	public void setName(String name){notificationHelper.setName(name);}
	public void setLogo(int Logo){notificationHelper.setLogo(Logo);}
	public void start(Context context,String url,String filename,String filepath,
					  DownloadCallback callback,boolean showProgressBar) {
		this.url=url;
		this.fileName=filename;
		this.filePath=filepath;
		addCallback(callback);
		load=new Download(context,this.url,filepath,fileName);
		progressBarDialog = new ProgressBarDialog(context);
		progressBarDialog.setOnCancelListener(this);
		if (showProgressBar) {
			progressBarDialog.show();
		}

			load.onStart(new DownloadCallback() {
				@Override
				public void OnBackResult(Object result) {
					// Only code 2 counts as success. Code 4 dismisses the dialog and reports
					// error, then cancel. Every other code, including 0, reports error.
					switch ((int)result) {
						case 0:
							setErrorNotification();
							break;
						case 500:
							setErrorNotification();
							break;
						case 2://下载成功
							setFinishNotification();
							mcallback.OnBackResult("finish");
							break;
						case 4:
							setDownErrorNotification();
							if(progressBarDialog.isShowing()){
								progressBarDialog.dismiss();
							}
							mcallback.OnBackResult("cancel");
							break;
						case 404:
							setErrorNotification();
							break;
						default:
							setErrorNotification();
							break;
					}
				}
			}, new DownloadingCallback() {
				@Override
				public void OnStart() {
					// This is invoked from the download's worker thread, so the notification
					// update and the callback happen off the main thread.
					setUpNotification();
					percent=0;
					update();
				}

				@Override
				public void OnFinish() {
					// This runs before the result code is handled, so callers see 100 even when
					// the download failed.
					percent=100;
					if(progressBarDialog.isShowing()){
						progressBarDialog.dismiss();
					}
					update();
				}

				@Override
				public void OnDownloading(Object result) {
					int percent=(int) result;
					//进度比上次多出2以上时才更新
					if((percent-DownloadService.this.percent)>2){
						DownloadService.this.percent=percent;
						if(progressBarDialog.isShowing())	{
							progressBarDialog.setProgressBar(DownloadService.this.percent);
						}
						update();
					}
				}
			}, true);
	}
	public void addCallback(DownloadCallback callback){
		mcallback=callback;
	}
	private void update(){
		notificationHelper.updateProgress(percent);
		mcallback.OnBackResult(percent);
	}
	private void setUpNotification(){
		notificationHelper.showNotification();
	}
	private void setErrorNotification(){
		notificationHelper.dismissNotification();
		mcallback.OnBackResult("error");
	}
	private void setDownErrorNotification(){
		notificationHelper.dismissNotification();
		mcallback.OnBackResult("error");
	}
	private void setFinishNotification(){
		notificationHelper.setFinishNotificationView(filePath+fileName);
	}
	@Override
	public void onCancel() {
		cancel();
	}

	public void cancel() {
		// Error is reported before the task is cancelled and cancel after it, so the caller
		// receives both strings.
		setDownErrorNotification();
		load.cancelDownLoad();
		mcallback.OnBackResult("cancel");
	}
}
