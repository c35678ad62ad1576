/*
 * Saves the chosen image paths as one comma-joined string under ConfigUtil.C_SELECTED_IMAGES and
 * reads them back as a list.
 */
package com.galleno.imagechooser.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

public class Util {

    public static ArrayList<String> getSeletedImages(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        String info = ConfigUtil.getInstance(context).get(ConfigUtil.C_SELECTED_IMAGES);
        if (!TextUtils.isEmpty(info)) {
            // Empty pieces are dropped, so the saver's trailing comma adds nothing: "a.jpg,b.jpg,"
            // gives [a.jpg, b.jpg].
            String[] imgArr = info.split(",");
            for (String img : imgArr) {
                if (!TextUtils.isEmpty(img)) {
                    result.add(img);
                }
            }
        }

        return result;
    }

    public static void saveSelectedImags(Context context, ArrayList<String> imgList) {
        // A null list stores an empty string, which reads back as an empty list.
        if (imgList == null) {
            ConfigUtil.getInstance(context).save(ConfigUtil.C_SELECTED_IMAGES, "");
        } else {
            StringBuffer result = new StringBuffer("");
            for (String img : imgList) {
                // Every entry gets a trailing comma, so [a.jpg] is saved as "a.jpg,".
                result.append(img).append(",");
            }
            ConfigUtil.getInstance(context).save(ConfigUtil.C_SELECTED_IMAGES, result.toString());
        }
    }

}
