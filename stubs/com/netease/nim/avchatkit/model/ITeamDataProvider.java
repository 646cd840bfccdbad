package com.netease.nim.avchatkit.model;

/**
 * Stand-in for the call kit's team name provider type (com.netease.nim.avchatkit.model.ITeamDataProvider).
 */
public interface ITeamDataProvider {
    String getDisplayNameWithoutMe(String teamId, String account);

    String getTeamMemberDisplayName(String teamId, String account);
}
