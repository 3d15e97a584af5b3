/*
 * Downloads a URL into a file as an AsyncTask. onPreExecute records the start time and notifies
 * the listener. doInBackground streams the body in 1 KB chunks and publishes the bytes read and
 * the total length. onProgressUpdate turns those into a percent and a speed, and onPostExecute
 * reports success or failure.
 */
package com.braretix.headline.download.task;

import android.os.AsyncTask;

import com.obdeno.common.prefs.LogUtil;
import com.obdeno.common.util.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void,Integer,Boolean>{

	private String url;
	private File file;
	private long startTime;
	private DownloadListener listener;
	
	/**
	 * Creates the parent directories and deletes any old file first; an exception here, such as
	 * from a file with no parent, is printed and ignored.
	 */
	public DownloadTask(String url,File file, DownloadListener callback){
		this.url = url;
		this.listener = callback;
		this.file = file;
		try{
			file.getParentFile().mkdirs();
			if(file.exists()){
				file.delete();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	protected Boolean doInBackground(Void... params) {
		LogUtil.log("down url = "+url);
		HttpURLConnection connection = null;
		InputStream input = null;
		FileOutputStream output = null;
		boolean success = false;
		try{
			URL url = new URL(this.url);
			connection = (HttpURLConnection) url.openConnection();
			int len = connection.getContentLength();
			// The body is written only when the server reports a positive content length; an
			// unknown length of -1, or 0, returns false without touching the file.
			if(len>0){
				input = connection.getInputStream();
				// a missing stream still counts as a finished download
				if (input != null) {
					output = new FileOutputStream(file);
					int count =0;
					byte[] buffer = new byte[1024];    
					int readed = 0;
					while ((readed = (input.read(buffer))) != -1) {
						output.write(buffer, 0, readed);
						count+=readed;
						publishProgress(count,len);
					} 
				}
				if (output != null) {
					output.flush();
				}
				// Success is set even if no input stream was obtained, matching the comment above.
				success = true;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			Utility.closeQuietly(output);
			Utility.closeQuietly(input);
			if (connection != null) connection.disconnect();
		}
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(result){
			if(listener!=null){
				listener.onSuccess();
			}
		}else{
			if(listener!=null){
				listener.onFailure();
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		if(listener!=null&&values!=null&&values.length>=2){
			int current = values[0];
			int total= values[1];
			// The total is always positive because progress is published only when len > 0, so 512
			// of 2048 bytes gives 25.
			int progress = (int)((float)current * 100f / total);
			long time = (System.currentTimeMillis() - startTime) / 1000;
			// An elapsed time under one second counts as one second to avoid dividing by zero;
			// speed is bytes per second, so 3000 bytes after 2 s gives 1500.
			time = time ==0 ? time +1:time;
			long speed = current / time;
			listener.onProgress(progress,speed);
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		startTime = System.currentTimeMillis();
		if(listener!=null){
			listener.onStart();
		}
	}
	
}
