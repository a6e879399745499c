package com.zenvovel.asdk.track.entity.game;

/**
 * An unlocked achievement with the role that unlocked it.
 */
public class AchievementUnlocked {
    private String achievement_id;
    private RoleInfo role_info;

    public AchievementUnlocked(String achievementId, RoleInfo roleInfo) {
        achievement_id = achievementId;
        role_info = roleInfo;
    }
}
