/*
 * A Gson model of one footer menu entry that maps the JSON keys "URL", "Name" and "ID" through
 * @SerializedName. @Expose keeps all three fields when Gson excludes unannotated ones, and ID
 * stays 0 when absent.
 */
package in.velrania.ess.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FooterMenuList implements Serializable {

    /**
     * URL is plain text as received; nothing here checks or parses it.
     */
    @Expose
    @SerializedName("URL")
    private String URL;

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
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("ID")
    private int ID;

}
