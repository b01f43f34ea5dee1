/*
 * Shows a full-screen splash for 1.5 seconds and then opens MainActivity. On the first launch
 * only, it also posts an AppIdRequest through a newly started Volley queue, with
 * SplashSuccessListener and SplashErrorListener handling the reply. First launch is tracked by the
 * "is_first_time" flag in a preference file named after the package.
 */
package com.dalmevia.babypics.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.handlers.AppIdRequest;
import app.handlers.SplashErrorListener;
import app.handlers.SplashSuccessListener;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.dalmevia.babypics.R;

import java.io.File;

public class SplashActivity extends AppCompatActivity{
   public String baseUrl="http://api.example/ws/service/";
   public StringRequest request;
   public RequestQueue requestQueue;
   /**
    * Static, so other code can reach the same preferences after onCreate has set them.
    */
   public static SharedPreferences prefs;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.activity_splash);
      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);


      prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);
      boolean ft = prefs.getBoolean("is_first_time", true);
      // on the first launch only, register the install with the server
      if (ft) {
         Network network = new BasicNetwork(new HurlStack());
         // The Volley cache lives in the "volley" folder of the cache directory. start() launches
         // the queue's dispatchers before the request is added.
         RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(this.getCacheDir(), "volley")), network);
         queue.start();
         requestQueue=queue;
           // The system property "babypics.baseUrl" points it elsewhere (the stand-in in stubs/server).
           baseUrl=System.getProperty("babypics.baseUrl", baseUrl);
           request= new AppIdRequest(this,Request.Method.POST,baseUrl+"storeGCM/example_app",new SplashSuccessListener(SplashActivity.this),new SplashErrorListener(SplashActivity.this));
         requestQueue.add(request);
         // The flag is cleared as soon as the request is queued, whatever the server answers, so
         // later launches never send it. commit() writes it synchronously.
         prefs.edit().putBoolean("is_first_time", false).commit();
      }
      // If this activity is not the root of its task, it closes at once without starting
      // MainActivity.
      if(!this.isTaskRoot()) {
         this.finish();
      } else {
         (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
               SplashActivity.this.startActivity(new Intent( SplashActivity.this, MainActivity.class));
                SplashActivity.this.finish();
            }
         }, 1500L);
      }

   }
}
