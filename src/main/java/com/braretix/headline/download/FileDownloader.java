/*
 * Starts a background download of a URL into a file on the shared thread pool executor, so several
 * downloads can run at the same time. An empty URL or a null file returns silently without any
 * listener callback, and an exception while starting is printed and swallowed.
 */
package com.braretix.headline.download;

import android.os.AsyncTask;

import com.braretix.headline.download.task.DownloadListener;
import com.braretix.headline.download.task.DownloadTask;
import com.braretix.headline.utils.UrlUtil;

import java.io.File;

/**
 * 文件下载器
 */
public class FileDownloader {

    public static void download(String url,File file,DownloadListener listener){
        if(UrlUtil.isEmpty(url) || file == null){
            return ;
        }
        DownloadTask downTask=new DownloadTask(url,file,listener);
        try{
            downTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
