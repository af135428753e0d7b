/*
 * Enumerates entrance points with codes 1 to 8 in declaration order, each paired with a lowercase
 * label spelling its constant name; getCode and getLabel expose both values.
 */
package unnamed;

/**
 * 游戏在App中的入口
 */

public enum  EntranceType {

    MENU_BANNER(1, "menu_banner"),
    WAIT(2, "wait"),
    FOUND(3, "found"),
    FOOTBAR_GAME(4, "footbar_game"),
    FOOTBAR_FOOD(5, "footbar_food"),
    MENU_GAME(6, "menu_game"),
    SHORTCUT_GAME(7, "shortcut_game"),
    MENU_FOUND(8, "menu_found");


    private int code;
    private String label;

    private EntranceType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return this.code;
    }

    public String getLabel() {
        return this.label;
    }

}
