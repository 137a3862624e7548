/*
 * Plain holder for a level's id, grid number and level time, with setters and public fields.
 */
package taltetra.wordmapp.puzzle.methods;

public class Level {
    private String id;
    public int gridNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGridNum(int gridNum) {
        this.gridNum = gridNum;
    }



    /**
     * Public like gridNum, so callers can read it directly.
     */
    public long levelTime;

    public void setLevelTime(long levelTime) {
        this.levelTime = levelTime;
    }
}
