// Stand-in for the TANITA BLE SDK's measurement record. The values are those of one line of the
// run's readings file (see Scale), keyed by the getter names without "get" (weight, bodyFat,
// bodyFatJudgement, ...); a value not given is null (0 for the int getters, an empty list for the
// arrays, whose items are written a|b|c). Units may be given as e.g. weightUnit=kg.
package jp.co.tanita.comm.ble;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class TNTMeasurementInformation {
    private final Map<String, String> values;
    private final Date date;

    TNTMeasurementInformation(Map<String, String> values, Date date) {
        this.values = values;
        this.date = date;
    }

    private String text(String key) {
        return values.get(key);
    }

    private String unit(String key, String unit) {
        String given = values.get(key + "Unit");
        return given == null ? unit : given;
    }

    private int number(String key) {
        String value = values.get(key);
        return value == null ? 0 : Integer.parseInt(value);
    }

    private List<String> list(String key) {
        String value = values.get(key);
        return value == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(value.split("\\|")));
    }

    public Date getDate() { return date; }
    public int getFigure() { return number("figure"); }
    public int getActivityLevel() { return number("activityLevel"); }
    public String getHeight() { return text("height"); }
    public String getHeightUnit() { return unit("height", "cm"); }
    public String getWeight() { return text("weight"); }
    public String getWeightUnit() { return unit("weight", "kg"); }
    public String getWeightZero() { return text("weightZero"); }
    public String getWeightZeroUnit() { return unit("weightZero", "kg"); }
    public String getBodyMassIndex() { return text("bodyMassIndex"); }
    public int getBodyMassIndexJudgement() { return number("bodyMassIndexJudgement"); }
    public String getBodyFat() { return text("bodyFat"); }
    public String getBodyFatUnit() { return unit("bodyFat", "%"); }
    public int getBodyFatJudgement() { return number("bodyFatJudgement"); }
    public String getBodyWater() { return text("bodyWater"); }
    public String getBodyWaterUnit() { return unit("bodyWater", "%"); }
    public String getMuscleMass() { return text("muscleMass"); }
    public String getMuscleMassUnit() { return unit("muscleMass", "kg"); }
    public int getMuscleMassJudgement() { return number("muscleMassJudgement"); }
    public int getMuscleMassScore() { return number("muscleMassScore"); }
    public String getBoneMass() { return text("boneMass"); }
    public String getBoneMassUnit() { return unit("boneMass", "kg"); }
    public int getBoneMassJudgement() { return number("boneMassJudgement"); }
    public String getVisceralFat() { return text("visceralFat"); }
    public String getVisceralFatUnit() { return unit("visceralFat", ""); }
    public int getVisceralFatJudgement() { return number("visceralFatJudgement"); }
    public String getBasalMetabolicRate() { return text("basalMetabolicRate"); }
    public String getBasalMetabolicRateUnit() { return unit("basalMetabolicRate", "kcal"); }
    public int getBasalMetabolicRateJudgement() { return number("basalMetabolicRateJudgement"); }
    public int getMetabolicAge() { return number("metabolicAge"); }
    public int getMuscleQuality() { return number("muscleQuality"); }
    public int getMuscleQualityJudgement() { return number("muscleQualityJudgement"); }
    public String getImpedanceFoot50kHzR() { return text("impedanceFoot50kHzR"); }
    public String getImpedanceFoot50kHzRUnit() { return unit("impedanceFoot50kHzR", "ohm"); }
    public String getImpedanceFoot50kHzX() { return text("impedanceFoot50kHzX"); }
    public String getImpedanceFoot50kHzXUnit() { return unit("impedanceFoot50kHzX", "ohm"); }
    public String getImpedanceFoot6_25kHzR() { return text("impedanceFoot6_25kHzR"); }
    public String getImpedanceFoot6_25kHzRUnit() { return unit("impedanceFoot6_25kHzR", "ohm"); }
    public String getImpedanceFoot6_25kHzX() { return text("impedanceFoot6_25kHzX"); }
    public String getImpedanceFoot6_25kHzXUnit() { return unit("impedanceFoot6_25kHzX", "ohm"); }
    public String getTemperature() { return text("temperature"); }
    public String getTemperatureUnit() { return unit("temperature", "C"); }
    public String getStrideLengthRunning() { return text("strideLengthRunning"); }
    public String getStrideLengthRunningUnit() { return unit("strideLengthRunning", "cm"); }
    public String getStrideLengthWalking() { return text("strideLengthWalking"); }
    public String getStrideLengthWalkingUnit() { return unit("strideLengthWalking", "cm"); }
    public List<String> getActivityEnergyExpenditureLivingArray() { return list("activityEnergyExpenditureLiving"); }
    public String getActivityEnergyExpenditureLivingUnit() { return unit("activityEnergyExpenditureLiving", "kcal"); }
    public List<String> getActivityEnergyExpenditureRunningArray() { return list("activityEnergyExpenditureRunning"); }
    public String getActivityEnergyExpenditureRunningUnit() { return unit("activityEnergyExpenditureRunning", "kcal"); }
    public List<String> getActivityEnergyExpenditureWalkingArray() { return list("activityEnergyExpenditureWalking"); }
    public String getActivityEnergyExpenditureWalkingUnit() { return unit("activityEnergyExpenditureWalking", "kcal"); }
    public List<String> getBurningFatLivingArray() { return list("burningFatLiving"); }
    public String getBurningFatLivingUnit() { return unit("burningFatLiving", "g"); }
    public List<String> getBurningFatRunningArray() { return list("burningFatRunning"); }
    public String getBurningFatRunnuingUnit() { return unit("burningFatRunning", "g"); }
    public List<String> getBurningFatWalkingArray() { return list("burningFatWalking"); }
    public String getBurningFatWalkingUnit() { return unit("burningFatWalking", "g"); }
    public List<String> getRestingMetabolismArray() { return list("restingMetabolism"); }
    public String getRestingMetabolismUnit() { return unit("restingMetabolism", "kcal"); }
    public List<String> getStepsRunningArray() { return list("stepsRunning"); }
    public String getStepsRunningUnit() { return unit("stepsRunning", "steps"); }
    public List<String> getStepsWalkingArray() { return list("stepsWalking"); }
    public String getStepsWalkingUnit() { return unit("stepsWalking", "steps"); }
    public List<String> getTimeLivingArray() { return list("timeLiving"); }
    public String getTimeLivingUnit() { return unit("timeLiving", "min"); }
    public List<String> getTimeRunningArray() { return list("timeRunning"); }
    public String getTimeRunningUnit() { return unit("timeRunning", "min"); }
    public List<String> getTimeWalkingArray() { return list("timeWalking"); }
    public String getTimeWalkingUnit() { return unit("timeWalking", "min"); }
}
