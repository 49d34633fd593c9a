/*
 * Shared constants and mutable static globals. They hold game-state codes 0 to 14, the job codes
 * that ButterThread switches on, collision kinds, float coordinates and fixed integer tables.
 */
package com.obvovex.krishnathebuttereater;

public class Const {

    public static final int state_logo = 0;
    public static final int state_splash = 1;
    public static final int state_loading = 2;
    public static final int state_menu = 3;
    public static final int state_pause = 4;
    public static final int state_gameplay = 5;
    public static final int state_gamewin = 6;
    public static final int state_gamelost = 7;
    public static final int state_help = 8;
    public static final int state_sound = 9;
    public static final int state_score = 10;
    public static final int state_theme = 11;
    public static final int state_exit = 12;
    public static final int state_setting = 13;
    public static final int state_temp = 14;
    /**
     * Job codes matched by ButterThread.run; thread_value must hold one of them before that thread
     * starts.
     */
    public static final int thread_splash = 0;
    public static final int thread_loading = 1;
    public static final int thread_loading_replay = 2;
    /**
     * Not final and shared by all classes; it is 0, the same as thread_splash, until assigned.
     */
    public static int thread_value;
    public static final int collision_butter = 0;
    public static final int collision_bird = 1;
    public static final int collision_crab = 2;
    public static final int collision_blank = 3;
    /**
     * Plain static floats, so every reader and writer shares one copy.
     */
    public static float cursor_y;
    public static float cursor_x;
    public static float kattygrip_x;
    public static float kattygrip_y;
    public static float moti_x;
    public static float moti_y;
    public static float path_start_x;
    public static float path_start_y;
    public static float path_end_x;
    public static float path_end_y;
    /**
     * Five ascending values from 18 to 59, 10 or 11 apart.
     */
    public static int [] wood_pos = {18, 28, 39, 49, 59};
    /**
     * Nine pairs: the first value steps by 49 from 0 to 392 and the second is always 47, e.g.
     * index 2 is {98, 47}.
     */
    public static int[][] buttonstrip = {{0, 47}, {49, 47}, {98, 47}, {147, 47}, {196, 47}, {245, 47}, {294, 47}, {343, 47}, {392, 47}};
    /**
     * Six pairs: the first value steps by 60 from 6 to 306 and the second is always 47.
     */
    public static int[][] potstrip = {{6, 47}, {66, 47}, {126, 47}, {186, 47}, {246, 47}, {306, 47}};
   
}
