/*
 * A Gson model of a company entry that maps the JSON keys "Name" and "ID"; @Expose keeps both when
 * Gson excludes fields without that annotation. ID stays 0 when the key is missing.
 */
package in.velrania.ess.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable, so instances can be passed inside an Intent or a Bundle.
 */
public class CompanyListModel implements Serializable {

    @Expose
    @SerializedName("Name")
    private String Name;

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
    @SerializedName("ID")
    private int ID;
}
