/*
 * Picks a base directory ending in a slash: the external storage root when its state is mounted,
 * otherwise a fixed folder under the data directory.
 */
package com.cysara.appupdateutil;

import android.os.Environment;

public class FileUtils
{
	public static String getFilePath()
	{
		return hasSDCard()?getSDFilePath():getRootFilePath();
	}

	public static String getSDFilePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
	}
	
	public static String getRootFilePath()
	{
		return Environment.getDataDirectory().getAbsolutePath()+"/data/com.cysara.app/";
	}
	public static boolean hasSDCard()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
}
