package com.netease.nim.uikit.business.team.helper;

import com.netease.nim.uikit.business.uinfo.UserInfoHelper;

/**
 * Stand-in for the UI kit's team name helper (com.netease.nim.uikit.business.team.helper.TeamHelper):
 * there are no teams here, so members are shown by their user name.
 */
public class TeamHelper {

    public static String getDisplayNameWithoutMe(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }

    public static String getTeamMemberDisplayName(String teamId, String account) {
        return UserInfoHelper.getUserDisplayName(account);
    }
}
