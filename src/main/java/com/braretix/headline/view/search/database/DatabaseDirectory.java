package com.braretix.headline.view.search.database;

import android.os.Environment;

import com.braretix.headline.AppConstants;

import java.io.File;

/**
 * Fixes the database folder path and creates it when the class is first loaded.
 */
public class DatabaseDirectory {
    public static final String databasePath;
    static{
        databasePath = "/data/data/" + AppConstants.packageName + "/databases";
        // wait until external storage is mounted, giving up when interrupted; only a path on
        // external storage needs it
        while (databasePath.startsWith(Environment.getExternalStorageDirectory().getPath())
                && !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                try {
                    Thread.sleep(500);
                }catch (InterruptedException e){
                    e.printStackTrace();
                    break;
                }
        }
        File dir = new File(databasePath);
        if(!dir.exists()) dir.mkdirs();
    }

}
