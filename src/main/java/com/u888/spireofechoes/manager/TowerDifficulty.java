package com.u888.spireofechoes.manager;

/**
 * Difficulty of a tower run. It decides what a death in the run costs.
 */
public enum TowerDifficulty {
    /**
     * Keep this order. TowerSessionManager indexes its time and health tables by ordinal.
     */
    EASY,
    NORMAL,
    HARD,
    HELL
}
