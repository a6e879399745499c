package com.zenvovel.asdk.track.entity.game;

/**
 * A finished tutorial step: the guide id and the module id within it.
 */
public class TutorialCompleted {
    private String completed_id;
    private String completed_sub_id;

    public TutorialCompleted(String completedId, String completedSubId) {
        completed_id = completedId;
        completed_sub_id = completedSubId;
    }
}
