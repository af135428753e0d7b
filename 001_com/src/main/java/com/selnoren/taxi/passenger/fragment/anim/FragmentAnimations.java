/*
 * Holds named integer constants for fragment animations, in blank-line separated groups of three,
 * four, four, two, two and two.
 */
package com.selnoren.taxi.passenger.fragment.anim;

public class FragmentAnimations {

    public static final int fragmentAnimRes1 = 2130968576;
    public static final int fragmentAnimRes2 = 2130968577;
    public static final int fragmentAnimRes3 = 2130968578;

    /**
     * In this group and the next, the values do not rise with the name suffix, so refer to each
     * constant by name and never derive one from another.
     */
    public static final int fragmentAnimRes4 = 2130968594;
    public static final int fragmentAnimRes5 = 2130968597;
    public static final int fragmentAnimRes6 = 2130968596;
    public static final int fragmentAnimRes7 = 2130968595;

    public static final int fragmentAnimRes8 = 2130968598;
    public static final int fragmentAnimRes9 = 2130968601;
    public static final int fragmentAnimRes10 = 2130968600;
    public static final int fragmentAnimRes11 = 2130968599;

    public static final int fragmentAnimRes12 = 2130968608;
    public static final int fragmentAnimRes13 = 2130968609;

    public static final int fragmentAnimRes14 = 2130968606;
    public static final int fragmentAnimRes15 = 2130968607;

    public static final int fragmentAnimRes16 = 2130968604;
    public static final int fragmentAnimRes17 = 2130968605;

}
