/*
 * Fills a multi-slot avatar view from a comma-separated URL string and a count. asyncLoadDrawable
 * clears the view and asks urlList for at most five slot entries, padded with "default" markers.
 * It puts a grey placeholder in each slot, then either starts an asynchronous load through the
 * shared ImageLoader or sets the default icon at once. The fields urlstr and avatarView keep the
 * latest call's list and view, and the load callbacks read them when they fire. One instance
 * reused for another view therefore resolves late results against the newest list and view.
 */
package com.pelmemex.mobile.reps_mobile_android.chat.tools;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;

import cn.brimenex.compositionavatar.CompositionAvatarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.application.SystemApplication;
import com.pelmemex.mobile.reps_mobile_android.common.tools.Tools;

import java.util.ArrayList;

/**
 * Loads up to five avatar images into a composition avatar view.
 */
public class BindingUtil {
    /**
     * Built once per instance: memory and disk caching, the gray image for empty, failed and
     * in-progress loads, and RGB_565 bitmaps.
     */
    private DisplayImageOptions options;
    private ArrayList<String> urlstr;
    private CompositionAvatarView avatarView;

    public BindingUtil() {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.mipmap.gray)
                .showImageOnFail(R.mipmap.gray)
                .showImageOnLoading(R.mipmap.gray)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new BitmapDisplayer() {
                    // Empty displayer: loaded bitmaps reach the avatar view only through the
                    // listener in asyncLoadDrawable.
                    @Override
                    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                    }
                })
                .build();
    }

    public void asyncLoadDrawable(final CompositionAvatarView views, String logourl, String count) {
        // Removes drawables from an earlier binding so that slots beyond the new list do not keep
        // old images.
        if (views.getDrawableSize() > 0) {
            views.clearDrawable();
        }
        urlstr = urlList(logourl, count);
        avatarView = views;
        int length = Math.min(urlstr.size(), 5);
        for (int i = 0; i < length; i++) {
            final String url = urlstr.get(i);
            // Entries rejected by Tools.isEmpty get no drawable, which leaves slot i unset.
            if (!Tools.isEmpty(url)) {
                views.addDrawable(i, new ColorDrawable(0xFFDDDDDD));
                // Any entry containing http, https included, is fetched. The "default" padding and
                // any other strings take the local icon in the else branch without a network call.
                if (url.contains("http")) {
                    ImageLoader.getInstance().loadImage(url, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // Every slot whose URL matches gets the result, so duplicate URLs
                            // each fill their own slot. A URL that is not in the current list is
                            // ignored.
                            if (urlstr.contains(s)) {
                                for (int j = 0; j < urlstr.size(); j++) {
                                    if (urlstr.get(j).equals(s)) {
                                        boolean avatorsuccess = avatarView.addDrawable(j, SystemApplication.getInstance().getResources().getDrawable(R.mipmap.message_default));
                                        Log.i("BindingUtil", "onLoadingFailed is result:" + avatorsuccess);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // Works like the failure path, but each matching slot gets the loaded
                            // bitmap; the boolean from addDrawable is only logged.
                            if (urlstr.contains(s)) {
                                for (int j = 0; j < urlstr.size(); j++) {
                                    if (urlstr.get(j).equals(s)) {
                                        boolean avatorsuccess = avatarView.addDrawable(j, new BitmapDrawable(bitmap));
                                        Log.i("BindingUtil", "onLoadingComplete is result:" + avatorsuccess);
                                    }
                                }
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            // A cancelled load ends like a failed one, with the default message
                            // icon in each matching slot.
                            if (urlstr.contains(s)) {
                                for (int j = 0; j < urlstr.size(); j++) {
                                    if (urlstr.get(j).equals(s)) {
                                        boolean avatorsuccess = avatarView.addDrawable(j, SystemApplication.getInstance().getResources().getDrawable(R.mipmap.message_default));
                                        Log.i("BindingUtil", "onLoadingCancelled is result:" + avatorsuccess);
                                    }
                                }
                            }
                        }
                    });
                } else {
                    views.addDrawable(i, SystemApplication.getInstance().getResources().getDrawable(R.mipmap.message_default));
                }

            }
        }
    }

    /**
     * Returns at most five entries. "a,b" with count "4" gives [a, b, default, default]; "a" with
     * count "9" gives a plus four defaults; an empty logoUrl with count "3" gives three defaults.
     * A non-numeric count makes Integer.parseInt throw NumberFormatException.
     */
    private ArrayList<String> urlList(String logoUrl, String count) {
        ArrayList<String> lists = new ArrayList<>();
        if (!Tools.isEmpty(logoUrl)) {
            // String.split drops trailing empty pieces, so "a,b," yields two entries, while ",a"
            // keeps an empty first entry.
            if (logoUrl.contains(",")) {
                // can split
                String[] urls = logoUrl.split(",");
                for (int i = 0; i < urls.length; i++) {
                    lists.add(urls[i]);
                    // Stops after index 4, so seven URLs keep only the first five.
                    if (i == 4) {
                        break;
                    }
                }
            } else {
                lists.add(logoUrl);
            }
            if (!Tools.isEmpty(count)) {
                if (lists.size() < 5) {
                    // When count is below the list size, num turns negative and nothing is added;
                    // three URLs with count "2" stay three.
                    if (lists.size() != Integer.parseInt(count)) {
                        int num = 0;
                        if (Integer.parseInt(count) > 5) {
                            num = 5 - lists.size();
                        } else {
                            num = Integer.parseInt(count) - lists.size();
                        }
                        if (num > 0) {
                            for (int i = 0; i < num; i++) {
                                lists.add("default");
                            }
                        }
                    }
                }
            }
        } else {
            if (!Tools.isEmpty(count)) {
                if (Integer.parseInt(count) > 0) {
                    int defaultnum = Math.min(5, Integer.parseInt(count));
                    for (int i = 0; i < defaultnum; i++) {
                        lists.add("default");
                    }
                } else {
                    // A count of zero or less still yields five defaults, the same as a missing
                    // count.
                    for (int i = 0; i < 5; i++) {
                        lists.add("default");
                    }
                }

            } else {
                for (int i = 0; i < 5; i++) {
                    lists.add("default");
                }
            }
        }

        return lists;
    }
}
