/*
 * Installs an image adapter on a banner, which shows one picture for each string in the given
 * list. A string that begins with http or file is loaded through Glide using the supplied context,
 * and any other string is read as a drawable resource id.
 */
package com.eltatra.business.map.banner;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.cytavel.magiccube.widget.banner.Banner;
import com.cytavel.magiccube.widget.banner.adapter.BannerImageAdapter;
import com.cytavel.magiccube.widget.banner.holder.BannerImageHolder;

import java.util.List;

//初始化banner
public class BannerHelper {

    public static void setBannerImages(final Banner muralBanner, final Context context, List<String> images) {
        muralBanner.setAdapter(new BannerImageAdapter<String>(images) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                bindImage(holder, data, position, size);
            }

            public void bindImage(BannerImageHolder holder, String path, int position, int size) {
                if (path.startsWith("http") || path.startsWith("file")) {
                    Glide.with(context)
                            .load(path)
                            .into(holder.imageView);
                } else {
                    // Not a URL: treat the value as a drawable resource id
                    try {
                        // A numeric string is used directly as the resource id. A string that is
                        // not an integer throws, and the exception is ignored, which leaves the
                        // image view unchanged.
                        int image = Integer.parseInt(path);
                        holder.imageView.setImageResource(image);
                    } catch (Exception e) {
                    }
                }
            }
        }, true);
    }
}
