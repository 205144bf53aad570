/*
 * Signs in to a weibo service on a background thread with the given login name and secret, keeping
 * the request in authRequest while it runs. On success it saves the token pair under keys for the
 * selected service and sets a matching poster as weiboAuth. The outcome goes to the handler as
 * message 14, with a ShareAuthCallback and arg1 set to 1 or 4.
 */
package com.sylevo.reader;

import android.content.SharedPreferences;
import android.os.Message;

import com.sylevo.reader.weibo.QqWeiboPoster;
import com.sylevo.reader.weibo.SinaWeiboPoster;

import org.apache.http.client.methods.HttpPost;

final class WeiboLoginTask implements Runnable {
   final ShareActivity activity;
   private String loginName;
   private String loginSecret;

   WeiboLoginTask(ShareActivity activity, String loginName, String loginSecret) {
      this.activity = activity;
      this.loginName = loginName;
      this.loginSecret = loginSecret;
   }

   @Override
   public final void run() {
      this.activity.authRequest = new HttpPost();
      boolean authorized = this.activity.weiboClient.accessToken(this.activity.authRequest, this.loginName, this.loginSecret);
      this.activity.authRequest = null;
      if(authorized) {
         SharedPreferences.Editor editor = this.activity.prefs.edit();
         // Only "sina" and "tencent" store tokens and set a poster. For any other weiboSp the
         // editor commits with no changes, and weiboAuth keeps its previous value.
         if("sina".equals(this.activity.weiboSp)) {
            editor.putString("sina_weibo_access_token", this.activity.weiboClient.getToken());
            editor.putString("sina_weibo_access_token_serect", this.activity.weiboClient.getTokenSecret());
            this.activity.weiboAuth = new SinaWeiboPoster(this.activity.weiboClient);
         } else if("tencent".equals(this.activity.weiboSp)) {
            editor.putString("tencent_weibo_access_token", this.activity.weiboClient.getToken());
            editor.putString("tencent_weibo_access_token_serect", this.activity.weiboClient.getTokenSecret());
            this.activity.weiboAuth = new QqWeiboPoster(this.activity.weiboClient);
         }

         // commit writes the preferences before it returns, and it does so on this background
         // thread.
         editor.commit();
      }

      Message message = Message.obtain();
      message.what = 14;
      byte resultCode;
      if(authorized) {
         resultCode = 1;
      } else {
         resultCode = 4;
      }

      message.arg1 = resultCode;
      ShareAuthCallback callback = new ShareAuthCallback(this);
      message.obj = callback;
      this.activity.handler.sendMessage(message);
   }
}
