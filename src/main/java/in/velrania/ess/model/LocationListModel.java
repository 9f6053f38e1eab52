/*
 * A Serializable record of one geo-fenced location and the employee, branch and organisation
 * fields tied to it, with a plain getter and setter for each field. Every numeric id and code is
 * stored as a float rather than an int. Nothing here validates values or keeps fields consistent
 * with one another.
 */
package in.velrania.ess.model;

import java.io.Serializable;

public class LocationListModel implements Serializable {
    private float Mode;
    private String ErrMsg;
    /**
     * Float IDs hold whole numbers exactly only up to 16,777,216 (2^24); for example, 16,777,217
     * is stored as 16,777,216, so two large IDs can compare equal.
     */
    private float UserID;
    private float LocationID;
    private String LocationName;
    /**
     * Float latitude keeps about 7 significant digits: between 8 and 16 degrees one step is 2^-20,
     * about 0.00000095 degrees or 0.1 m.
     */
    private float Latitude;
    /**
     * Between 64 and 128 degrees one longitude step is 2^-17, about 0.0000076 degrees or roughly
     * 0.85 m at the equator.
     */
    private float Longitude;
    private String LocationAddress;
    /**
     * Radius is a float and is not checked for sign or range.
     */
    private float Radius;
    private String Remarks;
    /**
     * Active defaults to false until it is set.
     */
    private boolean Active;
    private float Status;
    private float UserRole;
    private float EmployeeID;
    private float CompanyID;
    private float ZoneID;
    private String EmployeeCode;
    private String EmployeeName;
    private float BranchID;
    private String BranchName;
    private float DepartmentID;
    private float EmpGroupID;
    private float DesignationID;
    private float JobRoleID;
    private float ShiftID;
    private float DivisionID;
    private float JobType;
    private float EmploymentType;
    private String AlphaValue;

    /**
     * Each getter returns its field as stored, so numeric IDs reach callers as floats and need an
     * explicit cast before use as an int.
     */
    public float getMode(){ return Mode; }
    public String getErrMsg(){ return ErrMsg; }
    public float getUserID(){ return UserID; }
    public float getLocationID() { return LocationID; }
    public String getLocationName() { return LocationName; }
    public float getLatitude(){ return Latitude; }
    public float getLongitude(){ return Longitude; }
    public String getLocationAddress(){ return LocationAddress; }
    public float getRadius(){ return Radius; }
    public String getRemarks(){ return Remarks; }
    public boolean getActive(){ return Active; }
    public float getStatus() { return Status; }
    public float getUserRole(){ return UserRole; }
    public float getEmployeeID() { return EmployeeID; }
    public float getCompanyID(){ return CompanyID; }
    public float getZoneID() { return ZoneID; }
    public String getEmployeeCode(){ return EmployeeCode; }
    public String getEmployeeName() { return EmployeeName; }
    public float getBranchID(){ return BranchID; }
    public String getBranchName() { return BranchName; }
    public float getDepartmentID(){ return DepartmentID; }
    public float getEmpGroupID() { return EmpGroupID; }
    public float getDesignationID(){ return DesignationID; }
    public float getJobRoleID() { return JobRoleID; }
    public float getShiftID(){ return ShiftID; }
    public float getDivisionID() { return DivisionID; }
    public float getJobType(){ return JobType; }
    public float getEmploymentType() { return EmploymentType; }
    public String getAlphaValue(){ return AlphaValue; }
    /**
     * The setters assign without checks, so a caller can store NaN, negative IDs or coordinates
     * outside ±90/±180.
     */
    public void setMode(float value) { this.Mode = value; }
    public void setErrMsg(String value) { this.ErrMsg = value; }
    public void setUserID(float value) { this.UserID = value; }
    public void setLocationID(float value) { this.LocationID = value; }
    public void setLocationName(String value) { this.LocationName = value; }
    public void setLatitude(float value) { this.Latitude = value; }
    public void setLongitude(float value) { this.Longitude = value; }
    public void setLocationAddress(String value) { this.LocationAddress = value; }
    public void setRadius(float value) { this.Radius = value; }
    public void setRemarks(String value) { this.Remarks = value; }
    public void setActive(boolean value) { this.Active = value; }
    public void setStatus(float value) { this.Status = value; }
    public void setUserRole(float value) { this.UserRole = value; }
    public void setEmployeeID(float value) { this.EmployeeID = value; }
    public void setCompanyID(float value) { this.CompanyID = value; }
    public void setZoneID(float value) { this.ZoneID = value; }
    public void setEmployeeCode(String value) { this.EmployeeCode = value; }
    public void setEmployeeName(String value) { this.EmployeeName = value; }
    public void setBranchID(float value) { this.BranchID = value; }
    public void setBranchName(String value) { this.BranchName = value; }
    public void setDepartmentID(float value) { this.DepartmentID = value; }
    public void setEmpGroupID(float value) { this.EmpGroupID = value; }
    public void setDesignationID(float value) { this.DesignationID = value; }
    public void setJobRoleID(float value) { this.JobRoleID = value; }
    public void setShiftID(float value) { this.ShiftID = value; }
    public void setDivisionID(float value) { this.DivisionID = value; }
    public void setJobType(float value) { this.JobType = value; }
    public void setEmploymentType(float value) { this.EmploymentType = value; }
    public void setAlphaValue(String value) { this.AlphaValue = value; }
}
