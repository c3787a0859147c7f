/*
 * Singleton that keeps the ad list and its images, caching each image as <id>.jpeg and the list as
 * ad_list.txt in one directory. It refreshes both from the server, picks the next cached image to
 * put into an ImageView, and fetches a door ad for a key. The list lives in adList, read lazily
 * from the file when absent. A fetched ad goes to showAd, which posts AdDisplayTask on the main
 * thread; that task and the dialogs read and write the package-private adShown, count and
 * dialogFragment fields. Login events force a refresh and delete events cancel a pending ad
 * request.
 */
package com.dorsario.lock.ad;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.ImageView;

import app.event.EventBus;
import app.rx.AppSchedulers;
import app.shared.base.util.AppUtils;
import com.dorsario.lock.service.util.DateUtils;
import core.toolkit.base.util.StoragePaths;

import com.bumptech.glide.Glide;
import com.dorsario.baselib.network.HttpClientFactory;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.lock.ad.bean.AdBean;
import com.dorsario.lock.ad.bean.AdTypeInfo;
import com.dorsario.lock.ad.bean.RedPackageBean;
import com.dorsario.lock.ad.bean.UserAdList;
import com.dorsario.lock.events.ad.AdDialogEvent;
import com.dorsario.lock.home.MainActivity;
import com.dorsario.lock.key.bean.KeyBean;
import com.dorsario.lock.login.LoginBeanHolder;
import com.dorsario.lock.message.events.DeleteEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.library.util.GsonHolder;
import com.dorsario.lock.util2.NotificationHelper;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscription;

public class AdManager {
   private static AdManager instance = null;
   private final File adDir;
   /**
    * In-memory ad list; null until fetched or read from ad_list.txt, and an empty list after a
    * failed refresh.
    */
   private UserAdList adList;
   private Subscription adSubscription;
   private Subscription imageSubscription;
   DialogFragment dialogFragment = null;
   boolean adShown = false;
   /**
    * Last result of requestAdForKey, or null when no ad was usable or the request failed.
    */
   private AdTypeInfo pendingBean;
   /**
    * Retry counter for AdDisplayTask, reset by showAd.
    */
   int count;

   private AdManager() {
      this.adDir = new File(StoragePaths.adDir);
      if(!this.adDir.exists()) {
         this.adDir.mkdirs();
      }

      // Each login event forces a refresh regardless of the day check, and each delete event
      // cancels any in-flight ad request.
      EventBus.getDefault().observe(LoginBeanHolder.class).subscribe((event) -> {
         this.refreshAdList(true);
      });
      EventBus.getDefault().observe(DeleteEvent.class).subscribe((event) -> {
         this.unsubscribeAd();
      });
   }

   public static AdManager getInstance() {
      // Double-checked creation: the outer check skips the lock once the instance exists.
      if(instance == null) {
         synchronized(AdManager.class) {
            if(instance == null) {
               instance = new AdManager();
            }
         }
      }

      return instance;
   }

   // Returns the index of the next ad after index whose image is cached, starting downloads for missing ones.
   private int findNextCachedAd(int startIndex, int index) {
      // An empty or missing list returns -1 without touching the disk.
      if(this.adList != null && this.adList.ads != null && this.adList.ads.size() != 0) {
         int size = this.adList.ads.size();
         // An out-of-range start, such as a saved index of -1, resets both values to size - 1 so
         // the scan begins at index 0 and ends at size - 1.
         if(startIndex < 0 || startIndex >= size) {
            startIndex = size - 1;
            index = startIndex;
         }

         // Walks forward with wrap-around, one full circle at most. Example with 3 ads and start
         // 1: checks 2, then 0, then 1; if none is cached it returns -1 after starting a download
         // for each of the three.
         while(true) {
            ++index;
            int current = index;
            if(index >= size) {
               current = 0;
            }

            AdBean bean = this.adList.ads.get(current);
            String fileName = "" + bean.id + ".jpeg";
            if((new File(this.adDir, fileName)).exists()) {
               return current;
            }

            // The download is not waited for, so an ad fetched here only becomes eligible on a
            // later call.
            HttpClientFactory.download(bean.ImageURL, new File(this.adDir, fileName)).subscribeOn(AppSchedulers.getComputeScheduler()).subscribe((result) -> {

            }, (error) -> {

            });
            if(current == startIndex) {
               break;
            }

            index = current;
         }
      }

      return -1;
   }

   /**
    * Example: title "A" with content "B" gives "A:B"; empty or null content leaves the title as
    * is.
    */
   private static String joinTitle(String title, String content) {
      if(!TextUtils.isEmpty(content)) {
         title = "" + title + ":" + content;
      }

      return title;
   }

   // Reads the ad list cached in ad_list.txt, or returns null when there is none.
   private Observable<UserAdList> loadAdListFromFile() {
      final File file = new File(this.adDir, "ad_list.txt");
      return file.exists()?Observable.fromCallable(new Callable<UserAdList>() {
         @Override
         public UserAdList call() throws Exception {
            FileReader reader = null;

            try {
               reader = new FileReader(file);
               // Also stores the parsed list in adList, so later calls use it instead of
               // re-reading the file.
               adList = GsonHolder.getDefault().fromJson(reader, UserAdList.class);
               return adList;
            } finally {
               if(reader != null) {
                  try {
                     reader.close();
                  } catch (Exception ignored) {
                  }
               }
            }
         }
      }):null;
   }

   public void showNotice(Context context) {
      // Cancels the red packet notification posted by showRedPacketNotification, which uses the
      // same id 1072.
      NotificationHelper.cancelNotification(context, 1072);
   }

   public void unsubscribeImage() {
      if(this.imageSubscription != null && !this.imageSubscription.isUnsubscribed()) {
         this.imageSubscription.unsubscribe();
         this.imageSubscription = null;
      }

   }

   public void unsubscribeAd() {
      if(this.adSubscription != null && !this.adSubscription.isUnsubscribed()) {
         this.adSubscription.unsubscribe();
         this.adSubscription = null;
      }

   }

   public DialogFragment getDialogFragment() {
      return this.dialogFragment;
   }

   public int getAdDelay() {
      // startAdTime is scaled by 1000; with no list loaded the result is 3 * 1000 = 3000.
      return 1000 * (this.adList != null?this.adList.startAdTime:3);
   }

   public void setAdShown(boolean adShown) {
      this.adShown = adShown;
   }

   public void refreshAdList(boolean force) {
      long lastCheckTime = AppPreferences.getLastCheckStartAdIndexTime(TerminusApplication.getInstance());
      // Runs when forced or when the last successful check was not on today's date; the time mark
      // is only written after a successful response.
      if(force || !DateUtils.isSameDay(System.currentTimeMillis(), lastCheckTime)) {
         // Snapshot of cached images taken before the request; it decides both which stale files
         // are deleted and which ads still need a download.
         final File[] cachedFiles = this.adDir.listFiles((dir, name) -> name.endsWith(".jpeg"));
         ApiClient.getInstance().getCommunityApi().getUserAdList(0).subscribeOn(AppSchedulers.getComputeScheduler()).flatMap((response) -> {
            if(response.isSuccess()) {
               AppPreferences.markLastCheckStartAdIndexTime(TerminusApplication.getInstance());
               this.adList = response.data;
               if(this.adList != null && this.adList.ads != null) {
                  ArrayList<AdBean> ads = this.adList.ads;
                  ArrayList<String> fileNames = new ArrayList<>();
                  Iterator<AdBean> iterator = ads.iterator();

                  while(iterator.hasNext()) {
                     // Names follow the <id>.jpeg scheme used for every cached image.
                     fileNames.add(iterator.next().id + ".jpeg");
                  }

                  // delete cached images of ads that are no longer in the list
                  Observable.from(cachedFiles).filter((file) -> {
                     return !fileNames.contains(file.getName());
                  }).subscribe((rx.functions.Action1<File>) File::delete);
               }

               FileWriter writer = null;

               try {
                  // The list is persisted so loadAdListFromFile can serve it later; each ad is
                  // then emitted for the download steps.
                  writer = new FileWriter(new File(this.adDir, "ad_list.txt"));
                  GsonHolder.getDefault().toJson(response.data, writer);
                  return Observable.from(response.data.ads);
               } catch (Exception e) {
                  return Observable.error(e);
               } finally {
                  if(writer != null) {
                     try {
                        writer.close();
                     } catch (IOException e) {
                        e.printStackTrace();
                     }
                  }

               }
            } else {
               return Observable.error(new Exception("GetUserADList error code: " + response.errorCode));
            }
         }).filter((bean) -> {
            // Keeps ads whose image path is not found in the snapshot by binary search; only those
            // are downloaded.
            return Arrays.binarySearch(cachedFiles, new File(this.adDir, "" + bean.id + ".jpeg")) < 0;
         }).flatMap((bean) -> {
            return HttpClientFactory.download(bean.ImageURL, new File(this.adDir, "" + bean.id + ".jpeg"));
         }).subscribe((result) -> {

         }, (error) -> {
            // Any failure, whether request, error code, write or download, leaves an empty list in
            // memory and removes ad_list.txt, so later lookups use the empty list rather than the
            // file.
            this.adList = new UserAdList();
            (new File(this.adDir, "ad_list.txt")).delete();
         });
      }

   }

   public void requestAdForKey(final KeyBean key) {
      // Cancels any earlier request and forgets its result so only the latest key's ad can be
      // shown.
      this.unsubscribeAd();
      this.pendingBean = null;
      Observable<UserAdList> source;
      // Uses the in-memory list when present, otherwise the file; with neither, source is null and
      // the final else branch runs.
      if(this.adList == null) {
         source = this.loadAdListFromFile();
      } else {
         source = Observable.just(this.adList);
      }

      if(source != null) {
         this.adSubscription = source.flatMap((list) -> {
            // An ad is requested only when the list carries macs; otherwise the chain fails into
            // the error handler.
            if(list != null && list.macs != null) {
               return ApiClient.getInstance().getCommunityApi().getAd(2, key.id, key.type, key.getNoColonMac());
            }
            return Observable.error(new NullPointerException("userADList: " + list));
         }).map((response) -> {
            Object data = response.data;
            AdTypeInfo info = (AdTypeInfo)data;
            if(data != null) {
               int adType = info.adType;
               // Types 1 and 2 carry an image ad and type 3 a red packet; any other type is
               // dropped after dismissing the announcement callback or clearing announceFlag.
               if(adType != 1 && adType != 2) {
                  if(adType == 3) {
                     info.extra = GsonHolder.getDefault().fromJson(info.details, RedPackageBean.class);
                  } else {
                     Activity topActivity = AppUtils.getTopActivity();
                     if(topActivity != null && topActivity instanceof MainActivity) {
                        MainActivity.AnnounceCallback callback = ((MainActivity)topActivity).getAnnounceCallback();
                        if(callback != null) {
                           callback.onAnnounceDismissed();
                        }
                     } else if(!MainActivity.announcePending) {
                        // announceFlag is cleared here only when no announcement is pending; the
                        // error paths below clear it unconditionally.
                        MainActivity.announceFlag = false;
                     }

                     info = null;
                  }
               } else {
                  AdBean adBean = GsonHolder.getDefault().fromJson(info.details, AdBean.class);
                  // load the ad image synchronously before the ad is shown
                  Future future = Glide.with(TerminusApplication.getInstance()).load(adBean.ImageURL).asBitmap()
                          .into(adBean.Width, adBean.Height);
                  // future.get() blocks until Glide loads the bitmap at the ad's Width x Height;
                  // this runs on the compute scheduler, not the main thread. A load failure drops
                  // the ad.
                  try {
                     adBean.mBitmap = (Bitmap)future.get();
                     info.extra = adBean;
                  } catch (Exception e) {
                     info = null;
                  }
               }

               if(info != null) {
                  int shownType = info.adType;
                  // Coupon and red packet ads announce themselves with an AdDialogEvent before
                  // being shown.
                  if(shownType == 2 || shownType == 3) {
                     EventBus.getDefault().post(new AdDialogEvent());
                  }
               }
            } else {
               Activity topActivity = AppUtils.getTopActivity();
               if(topActivity != null && topActivity instanceof MainActivity) {
                  MainActivity.AnnounceCallback callback = ((MainActivity)topActivity).getAnnounceCallback();
                  if(callback != null) {
                     callback.onAnnounceDismissed();
                  }
               } else if(!MainActivity.announcePending) {
                  MainActivity.announceFlag = false;
               }
            }

            // A null here is passed on as an item and handled by the subscriber.
            return info;
         }).subscribeOn(AppSchedulers.getComputeScheduler()).subscribe((info) -> {
            // Runs on a background thread; showAd posts to the main looper, so the display itself
            // happens on the main thread.
            this.pendingBean = info;
            // Skipped while another ad is on screen; the result still stays in pendingBean.
            if(info != null && !this.adShown) {
               this.showAd(this.pendingBean);
            }
         }, (error) -> {
            this.pendingBean = null;
            Activity topActivity = AppUtils.getTopActivity();
            if(topActivity != null && topActivity instanceof MainActivity) {
               MainActivity.AnnounceCallback callback = ((MainActivity)topActivity).getAnnounceCallback();
               if(callback != null) {
                  callback.onAnnounceDismissed();
               }
            } else {
               MainActivity.announceFlag = false;
            }
         });
      } else {
         // With no list anywhere, the announcement is handled the same way as on error.
         Activity topActivity = AppUtils.getTopActivity();
         if(topActivity != null && topActivity instanceof MainActivity) {
            MainActivity.AnnounceCallback callback = ((MainActivity)topActivity).getAnnounceCallback();
            if(callback != null) {
               callback.onAnnounceDismissed();
            }
         } else {
            MainActivity.announceFlag = false;
         }
      }

   }

   public boolean showRedPacketNotification(Context context, String url) {
      String title = context.getString(R.string.open_door_envelope);
      String content = context.getString(R.string.unclaimed_red_envelope);
      // Tapping opens MainActivity on tab 1 with the red packet url as an extra.
      Intent intent = new Intent(context, MainActivity.class);
      intent.putExtra("extra.change_tab", 1);
      intent.putExtra("red_package_url", url);
      // 1072 serves as both request code and notification id, matching showNotice.
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 1072, intent, 1073741824);
      NotificationHelper.notify(context, 0, joinTitle(title, content), title, content, pendingIntent, 1072);
      return true;
   }

   final void showAd(AdTypeInfo info) {
      // Reset so each new ad gets the full retry budget; AdDisplayTask must run on the main thread
      // because it touches activities and fragments.
      this.count = 0;
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(new AdDisplayTask(this, info, handler));
   }

   public void loadAdImage(final ImageView view, final AdManager.AdImageCallback callback) {
      long startTime = System.currentTimeMillis();
      Observable<UserAdList> source;
      if(this.adList == null) {
         source = this.loadAdListFromFile();
      } else {
         source = Observable.just(this.adList);
      }

      if(source != null) {
         this.imageSubscription = source.map((list) -> {
            // The scan starts after the last shown index, so successive calls rotate through
            // cached ads; the chosen index is saved only when one is found.
            int savedIndex = AppPreferences.getStartAdIndex(TerminusApplication.getInstance());
            int index = this.findNextCachedAd(savedIndex, savedIndex);
            if(index >= 0) {
               // Uses adList rather than list; when the file source is used, its callable has
               // already assigned adList.
               String fileName = "" + this.adList.ads.get(index).id + ".jpeg";
               Bitmap bitmap = BitmapFactory.decodeFile((new File(this.adDir, fileName)).getPath());
               AppPreferences.setStartAdIndex(TerminusApplication.getInstance(), index);
               return bitmap;
            } else {
               return null;
            }
         }).subscribeOn(AppSchedulers.getIoScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe((bitmap) -> {
            if(bitmap != null) {
               view.setImageBitmap(bitmap);
               if(callback != null) {
                  // Looks up the ad by the index just saved, which is the one whose bitmap was
                  // decoded.
                  callback.onAdLoaded(this.adList.ads.get(AppPreferences.getStartAdIndex(TerminusApplication.getInstance())));
               }
            }
         }, (error) -> {

         });
      }
   }

   public interface AdImageCallback {
      void onAdLoaded(AdBean ad);
   }
}
