/*
 * Holds a title, a description and a checked flag for one row, all private and changed only
 * through the setters.
 */
package circle.game.pojo;

public class SettingRow {

    private boolean isCheck;
    private String title, description;

    public SettingRow(String title, String description, boolean isCheck) {

        this.isCheck = isCheck;
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Named getIsCheck rather than isCheck, matching setIsCheck; callers look the flag up by these
     * two names.
     */
    public boolean getIsCheck() {
        return isCheck;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
