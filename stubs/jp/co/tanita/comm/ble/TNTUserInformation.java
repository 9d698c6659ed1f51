// Stand-in for the TANITA BLE SDK's user record (one of the scale's four user slots): a plain
// bean with the members the app calls.
package jp.co.tanita.comm.ble;

import java.util.Date;

public class TNTUserInformation {
    private String nickname;
    private Date dateOfBirth;
    private Date date;
    private int gender;
    private int figure;
    private int area;
    private int activityLevel;
    private int stepsDistinctionLevel;
    private String height;
    private String tare;
    private String weight;
    private String bodyFat;
    private String strideLengthRunning;
    private String strideLengthWalking;

    public TNTUserInformation() {
    }

    TNTUserInformation(TNTUserInformation other) {
        nickname = other.nickname;
        dateOfBirth = other.dateOfBirth == null ? null : new Date(other.dateOfBirth.getTime());
        date = other.date == null ? null : new Date(other.date.getTime());
        gender = other.gender;
        figure = other.figure;
        area = other.area;
        activityLevel = other.activityLevel;
        stepsDistinctionLevel = other.stepsDistinctionLevel;
        height = other.height;
        tare = other.tare;
        weight = other.weight;
        bodyFat = other.bodyFat;
        strideLengthRunning = other.strideLengthRunning;
        strideLengthWalking = other.strideLengthWalking;
    }

    public String getNickname() { return nickname; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public Date getDateOfBirth() { return dateOfBirth; }
    public void setDateOfBirth(Date dateOfBirth) { this.dateOfBirth = dateOfBirth; }
    public Date getDate() { return date; }
    public void setDate(Date date) { this.date = date; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getFigure() { return figure; }
    public void setFigure(int figure) { this.figure = figure; }
    public int getArea() { return area; }
    public void setArea(int area) { this.area = area; }
    public String getHeight() { return height; }
    public void setHeight(String height) { this.height = height; }
    public String getHeightUnit() { return "cm"; }
    public String getTare() { return tare; }
    public void setTare(String tare) { this.tare = tare; }
    public String getTareUnit() { return "kg"; }
    public int getActivityLevel() { return activityLevel; }
    public int getStepsDistinctionLevel() { return stepsDistinctionLevel; }
    public String getWeight() { return weight; }
    public String getWeightUnit() { return "kg"; }
    public String getBodyFat() { return bodyFat; }
    public String getBodyFatUnit() { return "%"; }
    public String getStrideLengthRunning() { return strideLengthRunning; }
    public String getStrideLengthRunningUnit() { return "cm"; }
    public String getStrideLengthWalking() { return strideLengthWalking; }
    public String getStrideLengthWalkingUnit() { return "cm"; }
    public String getUnit() { return "kg"; }
}
