/*
 * Lists where a joystick may be anchored; each constant carries its own name as a string, so
 * settings text can be mapped back with fromValue.
 */
package com.zenletor.xraydroid.commons.view.joystick;

public enum JoystickPosition {

    LEFT_TOP("LEFT_TOP"), LEFT_MIDDLE("LEFT_MIDDLE"), LEFT_BOTTOM("LEFT_BOTTOM"), RIGHT_TOP("RIGHT_TOP"), RIGHT_MIDDLE("RIGHT_MIDDLE"), RIGHT_BOTTOM(
            "RIGHT_BOTTOM"), TOP_MIDDLE("TOP_MIDDLE"), BOTTOM_MIDDLE("BOTTOM_MIDDLE"),

    AUTOMATIC("AUTOMATIC");

    private String position;

    private JoystickPosition(String pos) {
        this.position = pos;
    }

    /**
     * @return this.position
     */
    public String getPosition() {
        return position;
    }

    /**
     * Matching is exact and case-sensitive, and null or unknown text yields RIGHT_BOTTOM.
     */
    public static JoystickPosition fromValue(String str) {
        JoystickPosition pos = RIGHT_BOTTOM;

        if (str != null) {
            for (JoystickPosition r : values()){
                if (str.equals(r.getPosition())) {
                    pos = r;
                    break;
                }
            }
        }

        return pos;
    }
}
