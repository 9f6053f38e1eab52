/*
 * A Gson model of geo-location permissions made of four boolean flags, each mapped to the JSON key
 * of the same name.
 */
package in.velrania.ess.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GeoPermitModel implements Serializable {

    public boolean getActivated() {
        return Activated;
    }

    public void setActivated(boolean activated) {
        Activated = activated;
    }

    public boolean getAddLocation() {
        return AddLocation;
    }

    public void setAddLocation(boolean addLocation) {
        AddLocation = addLocation;
    }

    public boolean getDeleteLocation() {
        return DeleteLocation;
    }

    public void setDeleteLocation(boolean deleteLocation) {
        DeleteLocation = deleteLocation;
    }

    /**
     * Every flag is public and also has a getter and setter, so callers can read it either way; a
     * flag that is missing from the JSON stays false.
     */
    @Expose
    @SerializedName("Activated")
    public boolean Activated;
    @Expose
    @SerializedName("AddLocation")
    public boolean AddLocation;
    @Expose
    @SerializedName("DeleteLocation")
    public boolean DeleteLocation;

    public boolean getEmpActivated() {
        return EmpActivated;
    }

    public void setEmpActivated(boolean EmpActivated) {
        this.EmpActivated = EmpActivated;
    }

    /**
     * EmpActivated is parsed and exposed like the other three flags.
     */
    @Expose
    @SerializedName("EmpActivated")
    public boolean EmpActivated;

}
