package com.mpaas.mriver.integration.audio;

/**
 * Audios play state
 */
public enum PlayerState {
    /**
     * Audio in preparing
     */
    PREPARING,
    /**
     * Audio in playing
     */
    PLAYING,
    /**
     * Audio already pause
     */
    PAUSING,
    /**
     * Audio stopped
     */
    STOPPED,
    /**
     * Audio play complete
     */
    COMPLETE,
    /**
     * Player state error
     */
    ERROR
}
