package com.brisaro.common.util;

import com.brisaro.common.platform.responses.GeneralUserLightResponse;

/**
 * A player's name: the in-app name, or the first name when no in-app name is set.
 */
public class UserName {

    public static String getName (GeneralUserLightResponse user) {
        return user.inapp_name != null ? user.inapp_name : user.fname;
    }

    /**
     * The name for showing, never null.
     */
    public static String getDisplayName (GeneralUserLightResponse user) {
        String name = getName (user);
        return name != null ? name : "";
    }
}
