/*
 * Chooses one ad unit ID from Config.AD_ID_FEED_ARR. If the first entry contains ':', entries are
 * read as "type:id_id…". The last entry whose text contains the requested type supplies the list,
 * split on '_'. Otherwise the array is used as it is. Then either the last ID or a random earlier
 * one is returned.
 */
package com.gallavik.ad;

import com.gallavik.Config;
import com.gallavik.utils.LogUtils;

public class AdUtils {
    public static final String feedIdTypeSquare = "square";
    public static final String feedIdTypeSplash = "splash";
    public static final String feedIdTypeNative = "native";
    public static final String feedIdTypeBanner = "banner";

    public static String getFeedId(String feedIdType, boolean needUseLastId) {
        String feedId = "";
        int len = Config.AD_ID_FEED_ARR.length;
        // An empty array returns the string "0".
        if (len == 0) {
            LogUtils.d("getFeedId." + "id is null");
            return "0";
        }
        String[] idArr = Config.AD_ID_FEED_ARR;
        // The format is decided by the first entry alone. If no entry matches the type, idArr
        // stays the raw array, "type:" prefixes included.
        if (Config.AD_ID_FEED_ARR[0].contains(":")) {
            LogUtils.d("getFeedId." + "id type is " + feedIdType);
            for (int i = 0; i < len; i++) {
                String s = Config.AD_ID_FEED_ARR[i];
                if (s.contains(feedIdType)) {
                    // For example, "banner:111_222_333" yields {"111","222","333"}.
                    String id = s.split(":")[1];
                    if (id.contains("_")) {
                        idArr = id.split("_");
                    } else {
                        idArr = new String[]{id};
                    }

                }
            }
        }
        len = idArr.length;
        if (needUseLastId) {
            LogUtils.d("getFeedId." + "needUseLastId");
            feedId = idArr[len - 1];
        } else {
            //不是必须使用最后一个id，随机取前面的id
            if (len > 1) {
                int h;
                if (len > 2) {
                    LogUtils.d("getFeedId." + "idArr.length-2");
                    // With three or more IDs the last two are never picked; with exactly three, h
                    // is always 0, giving "111".
                    h = (int) (Math.random() * (idArr.length -2));
                } else {
                    LogUtils.d("getFeedId." + "idArr.length-1");
                    h = (int) (Math.random() * idArr.length - 1);
                }
                feedId = idArr[h];
            } else if (len == 1) {
                LogUtils.d("getFeedId." + "idArr[0]");
                feedId = idArr[0];
            } else {
                // Reached when splitting leaves no IDs, for example an id made only of
                // underscores.
                LogUtils.d("getFeedId." + "AD_ID_FEED");
                feedId = Config.AD_ID_FEED;
            }
        }
        return feedId;
    }
}
