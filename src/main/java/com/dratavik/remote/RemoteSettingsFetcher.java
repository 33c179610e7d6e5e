/*
 * Loads a per-package JSON settings file on a background thread, either from an http URL or from a
 * local file path. It then publishes the first parsed entry as the shared settings in
 * PushAppAppManager and may replace the ad unit IDs held in ADConfig. The caller gets no result or
 * callback, so other code sees these static fields change only once the thread has finished. Any
 * exception inside the thread is caught and logged.
 */
package com.dratavik.remote;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dratavik.ad.ADConfig;
import com.dratavik.ad.PushAppAppManager;
import com.dratavik.apppush.Util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;

//
//    设置文件名称规则:<android应用包名>.json
//
public class RemoteSettingsFetcher {

    protected static final boolean DEBUG = true;

    protected static final String TAG = "RemoteSettingsFetcher";
    protected static String JSON_FILE_NAME = "settings.json";

	/**
	 * Returns at once. The file name is set before the thread starts so that the thread builds its
	 * URL from it; for example, package a.b gives a.b.json.
	 */
	public static void FeatchJsonAsync(final Context context){
		JSON_FILE_NAME = context.getPackageName().toString()+".json";

		Thread fetchThread = new Thread(){
			
			public void run(){
				Log.d("MainActivity", "start RemoteSettingsFetcher");
				
				GsonBuilder gsonb = new GsonBuilder();
				Gson gson = gsonb.create();
				String url = new RemoteGetter().address() + "/" + JSON_FILE_NAME;
				Log.d("MainActivity", "start RemoteSettingsFetcher" + " url : " + url);
				File localSaved = new File(context.getFilesDir(),JSON_FILE_NAME);
				try {
					String jsonText;
					if(url.startsWith("http"))
					{
						jsonText = Util.getTextFromUrlAndSave2AppData(context,url,JSON_FILE_NAME);
					}
					else
					{
						// 非http地址按本地文件读取
						URI source = URI.create(url);
						String path = source.getPath();
						FileInputStream local = new FileInputStream(path);
						byte[] bytes = Util.inputStreamToBytes(local);
						jsonText = new String(bytes,"UTF-8");
					}


                        // Empty text skips parsing entirely.
                        if(jsonText.length()>0)
                        {
                            // The fetched text becomes the t_pushApp value so Gson can map it onto
                            // RemoteSettingsList; for example, [{"remaining":"x"}] becomes
                            // {"t_pushApp":[{"remaining":"x"}]}.
                            jsonText = String.format("{\"t_pushApp\":%1$s}", jsonText);
                            RemoteSettingsList rs = gson.fromJson(jsonText, RemoteSettingsList.class);

                            if(DEBUG)
                            {
                                Log.d(TAG, "get " + JSON_FILE_NAME + "  :" + rs.t_pushApp.get(0).toString());
                            }
                            PushAppAppManager.sRemoteSettings = rs.t_pushApp.get(0);

                            //没有remaining属性时使用默认值
                            if (PushAppAppManager.sRemoteSettings.remaining == null)
                            {
                                // When remaining is missing, a fixed default is used and the ID
                                // overrides below are skipped.
                                PushAppAppManager.sRemoteSettings.remaining = "chartboost";
                            }
                            else
                            {
                                // A new ID is accepted only when its length equals the current
                                // ID's length.
                                if(PushAppAppManager.sRemoteSettings.admob_banner_id!=null && PushAppAppManager.sRemoteSettings.admob_banner_id.length()== ADConfig.ADMOB_BANNER_ID.length()) {
                                    ADConfig.ADMOB_BANNER_ID = PushAppAppManager.sRemoteSettings.admob_banner_id;
                                    Log.d(TAG, "set  ADMOB_BANNER_ID:"   + ADConfig.ADMOB_BANNER_ID);
                                }

                                if(PushAppAppManager.sRemoteSettings.admob_inter_id!=null&& PushAppAppManager.sRemoteSettings.admob_inter_id.length()== ADConfig.ADMOB_INTERSTITIAL_ID.length()){
                                    ADConfig.ADMOB_INTERSTITIAL_ID = PushAppAppManager.sRemoteSettings.admob_inter_id;
                                    Log.d(TAG, "set  ADMOB_INTERSTITIAL_ID :"  + ADConfig.ADMOB_INTERSTITIAL_ID);
                                }
                            }
                        }


					}catch (Exception e) {
						// Network, file, parse and empty-list errors all end here, and the thread
						// then exits.
						Log.d(TAG, " error get " + JSON_FILE_NAME + e.getMessage());
						e.printStackTrace();
					}
			}
		};
		fetchThread.start();
	}
	
}
