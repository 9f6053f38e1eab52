/*
 * A Gson model of a top-level menu entry, with the JSON keys "URL", "Name" and "ID" and a nested
 * "SubMenu" list. Each child is a SubMenu holding its own URL, name, ID and ParentID. All fields
 * carry @Expose, so a Gson that excludes unannotated fields still maps them.
 */
package in.velrania.ess.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MenuListModel implements Serializable {

    /**
     * SubMenu stays null, not empty, when the JSON has no "SubMenu" key.
     */
    @Expose
    @SerializedName("SubMenu")
    private List<SubMenu> SubMenu;

    public List<SubMenu> getSubMenu() {
        return SubMenu;
    }

    public void setSubMenu(List<SubMenu> subMenu) {
        SubMenu = subMenu;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    @Expose
    @SerializedName("URL")
    private String URL;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("ID")
    private int ID;

    /**
     * A static nested class, so Gson can create it without an outer MenuListModel instance.
     */
    public static class SubMenu {
        public String getURL() {
            return URL;
        }

        public void setURL(String URL) {
            this.URL = URL;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getParentID() {
            return ParentID;
        }

        public void setParentID(int parentID) {
            ParentID = parentID;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        @Expose
        @SerializedName("URL")
        private String URL;
        @Expose
        @SerializedName("Name")
        private String Name;
        /**
         * Nothing here checks ParentID against an enclosing entry's ID; it stays 0 when the key is
         * missing.
         */
        @Expose
        @SerializedName("ParentID")
        private int ParentID;
        @Expose
        @SerializedName("ID")
        private int ID;
    }
}
