/*
 * A plain reason entry holding a name, an id and a default-selected flag. The getters and setters
 * call them contact name and id, but they read and write the ReasonName and ReasonID fields.
 */
package in.velrania.ess.model;

public class Lists {
    private String ReasonName;
    private int ReasonID;
    private boolean DefaultSelected;


    public Lists(){}
    
    /**
     * This two-argument form leaves DefaultSelected false; use the three-argument form to
     * preselect an entry.
     */
    public Lists(String contact_name, int contact_id) {
        ReasonName = contact_name;
        ReasonID = contact_id;
    }
    public Lists(String contact_name, int contact_id,boolean DefaultSelected) {
        ReasonName = contact_name;
        ReasonID = contact_id;
        this.DefaultSelected = DefaultSelected;
    }

    public String getContact_name() {
        return ReasonName;
    }

    public void setContact_name(String contact_name) {
        ReasonName = contact_name;
    }

    public int getContact_id() {
        return ReasonID;
    }

    public void setContact_id(int contact_id) {
        ReasonID = contact_id;
    }

    public boolean isDefaultSelected() {
        return DefaultSelected;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        DefaultSelected = defaultSelected;
    }

    /**
     * Views that render items through toString show the reason name; when no name was set, this
     * returns null.
     */
    @Override
    public String toString() {
        return ReasonName;
    }
}
