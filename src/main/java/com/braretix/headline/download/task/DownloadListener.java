/*
 * Listener with empty default hooks, so callers override only the download events they need.
 */
package com.braretix.headline.download.task;

public class DownloadListener {
	
	
	public void onStart() {
	}
	
	public void onProgress(int progress,long speed) {
	}
	
	public void onFailure(){
	}
	
	public void onSuccess(){
	}

}
