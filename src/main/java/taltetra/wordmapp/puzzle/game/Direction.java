package taltetra.wordmapp.puzzle.game;

/**
 * The eight directions a word runs in, clockwise from NORTH. Rows grow downwards, so NORTH is up.
 */
public enum Direction {
    NORTH, NORTH_EAST, EAST, SOUTH_EAST, SOUTH, SOUTH_WEST, WEST, NORTH_WEST;

    public boolean isUp() {
        return this == NORTH || this == NORTH_EAST || this == NORTH_WEST;
    }

    public boolean isDown() {
        return this == SOUTH || this == SOUTH_EAST || this == SOUTH_WEST;
    }

    public boolean isLeft() {
        return this == WEST || this == NORTH_WEST || this == SOUTH_WEST;
    }

    public boolean isRight() {
        return this == EAST || this == NORTH_EAST || this == SOUTH_EAST;
    }

    public boolean isAngle() {
        return ordinal() % 2 == 1;
    }

    /**
     * Rotation for canvas.rotate, clockwise on the screen where y points down: EAST 0, SOUTH 90,
     * WEST 180, NORTH 270.
     */
    public float getAngleDegree() {
        return (ordinal() * 45 + 270) % 360;
    }

    /**
     * The nearest direction to an angle counter-clockwise from EAST with y pointing up, as atan2
     * gives it: 0 is EAST, PI / 2 is NORTH, -PI / 2 is SOUTH.
     */
    public static Direction getDirection(float radians) {
        int stepsCounterClockwise = Math.round(radians / (float) (Math.PI / 4));
        return values()[Math.floorMod(2 - stepsCounterClockwise, 8)];
    }
}
