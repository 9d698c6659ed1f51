/*
 * Turns Bluetooth LE callback data from the TNT device library into readable lines in the Android
 * debug log. Each public static method takes the arguments of one library event (connection,
 * disconnection, signal strength, user info, UUID save, measurement count, measurement result) and
 * prints a block: separator lines, the peripheral's name and address when it is non-null, the raw
 * status and error codes, then the payload fields with their units. Every line goes through the
 * private log helpers. The class keeps no state, and the methods can be called in any order. In
 * the branches that check codes, an error code of -1, often together with a status of 0, selects
 * the success branch that prints the payload.
 */
package jp.torbetra.nensho_fg;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.List;

import jp.co.tanita.comm.ble.TNTBLEManager;
import jp.co.tanita.comm.ble.TNTBLEPeripheral;
import jp.co.tanita.comm.ble.TNTDeviceInformation;
import jp.co.tanita.comm.ble.TNTMeasurementInformation;
import jp.co.tanita.comm.ble.TNTUserInformation;

public class TANITA_Log {
    /**
     * One shared tag for every line, so filtering logcat by this tag shows the whole output of the
     * class and nothing else from it.
     */
    private static final String TAG = "Comment";

    // The flag is ignored; every message is logged.
    private static synchronized void log(String str, boolean li) {
        // The lock covers only a single line, so the multi-line blocks of two callbacks running at
        // the same time on different threads can still interleave in the log.
        Log.d(TAG, str);
    }

    /**
     * Forwards with true; because the flag has no effect, this overload and the two-argument form
     * give identical output.
     */
    private static void log(String str) {
        log(str, true);
    }

    /**
     * The device block appears only for a non-null peripheral, but the error code is printed in
     * every case. The method receives no signal-strength value, so none is logged.
     */
    public static void onRssiUpdated(TNTBLEPeripheral peripheral, int error) {

        if (peripheral != null) {
            log("  [Device]");
            log("	Name: " + peripheral.getName());
            log("	Addr: " + peripheral.getAddress());
        }

        //実行結果記録
        log(" error: " + error);
    }

    /**
     * The state code is printed as a raw integer between two separators, with no mapping to a
     * name.
     */
    public static void onTNTBLEManagerStateUpdated(int mCurrentState) {
        log("---------------------------------------");
        log("state updated: " + mCurrentState);
        log("---------------------------------------");
    }

    /**
     * Only whether the manager is present is noted; none of its contents are printed.
     */
    public static void onTNTBLEPeripheralDisconnected(TNTBLEManager manager, TNTBLEPeripheral peripheral, int error) {
        log("---------------------------------------", false);
        if (manager != null) {
            log("onTNTBLEPeripheralDisconnected  manager is not null", false);
        }
        if (peripheral != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
        }

        // The error code is wrapped in parentheses, so an error of 5 gives "disconnected(5)".
        log("disconnected(" + error + ")");
        log("---------------------------------------", false);
    }

    /**
     * Same layout as the disconnect handler, with "failed to connect" and the error code in place
     * of "disconnected".
     */
    public static void onTNTBLEPeripheralConnectionFailed(TNTBLEManager manager, TNTBLEPeripheral peripheral, int error) {
        log("---------------------------------------", false);
        if (manager != null) {
            log("onTNTBLEPeripheralConnectionFailed  manager is not null", false);
        }
        if (peripheral != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
        }

        log("failed to connect(" + error + ")");
        log("---------------------------------------", false);
    }

    /**
     * The block opens with the "connected" banner. The manager argument is never read.
     */
    public static void onTNTBLEPeripheralConnected(TNTBLEManager manager, TNTBLEPeripheral peripheral, TNTDeviceInformation info) {
        log("---------------------------------------", false);

        log(" connected", false);
        log("---------------------------------------", false);

        // The peripheral's name and address are printed only inside this branch, so with null info
        // the log shows "no device information" and no device identity.
        if (info != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
            log("  [DeviceInfo]", false);
            // Values that carry a unit, battery level and measurement timeout here, are printed as
            // value, a space, then the unit string.
            log("	Battery Lv: " + info.getBatteryLevel() + " " + info.getBatteryLevelUnit(), false);
            log("	Bluetooth Address: " + info.getBluetoothAddress(), false);
            log("	Country: " + info.getCountry(), false);
            log("	Firmware Version: " + info.getFirmwareVersion(), false);
            log("	ISMNModel: " + info.getISMNModel(), false);
            log("	ISMNVendor: " + info.getISMNVendor(), false);
            log("	MAX Person Memory: " + info.getMaxPersonMemory(), false);
            log("	Measure timeout: " + info.getMeasurementTimeout() + " " + info.getMeasurementTimeoutUnit(), false);
            log("	Model name: " + info.getModelName(), false);
            log("	MYH Serial number: " + info.getMYHSerialNumber(), false);
            log("	Software version: " + info.getSoftwareVersion(), false);
            log("	Unit: " + info.getUnit(), false);
        } else {
            log("  no device information");
        }
        log("---------------------------------------");
    }

    /**
     * The savedIndex argument is shown under the label "status"; no separate status code is passed
     * to this handler.
     */
    public static void onUserInformationSaved(TNTBLEPeripheral peripheral, TNTUserInformation userInfo, int savedIndex, int error) {
        TNTUserInformation info = null;

        if (peripheral != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
        }

        log("[RECV] onUserInformationSaved");
        log(" status: " + savedIndex + " error: " + error);

        // The new user's fields are printed only when savedIndex is 0 and error is -1; any other
        // pair logs just the codes and the closing separator.
        if (savedIndex == 0 && error == -1) {
            info = userInfo;

            log("  [New user information]", false);
            log("	date: " + info.getDate(), false);
            log("	nickname: " + info.getNickname(), false);
            log("	fugure: " + info.getFigure(), false);
            log("	area: " + info.getArea());
            // A null birth date prints as "null"; otherwise it is formatted as year/month/day, so
            // a date of 1 April 1990 prints "1990/04/01".
            log("	dateOfBirth: " + (info.getDateOfBirth() == null ? null : DateFormat.format("yyyy/MM/dd", info.getDateOfBirth())));
            log("	Activity level: " + info.getActivityLevel());
            log("	Body fat: " + info.getBodyFat() + " " + info.getBodyFatUnit());
            log("	Gender: " + info.getGender());
            log("	Height: " + info.getHeight() + " " + info.getHeightUnit());
            log("	Weight: " + info.getWeight() + " " + info.getWeightUnit());
            log("	Step distinction level: " + info.getStepsDistinctionLevel());
            log("	Stride length running: " + info.getStrideLengthRunning() + " " + info.getStrideLengthRunningUnit());
            log("	Stride length walking: " + info.getStrideLengthWalking() + " " + info.getStrideLengthWalkingUnit());
            log("	Tare: " + info.getTare() + " " + info.getTareUnit());
            log("	Unit: " + info.getUnit());
        }
        log("---------------------------------------");
    }

    /**
     * counts is used only in the header label of the user block and has no effect on which branch
     * runs.
     */
    public static void onUserInformationRetrieved(TNTBLEPeripheral peripheral, TNTUserInformation  userInfo, int status, int error, int counts) {
        TNTUserInformation info = null;


        if (peripheral != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
        }

        log("[RECV] onUserInformationRetrieved");
        log(" status: " + status + " error: " + error);

        // Both status 0 and error -1 are needed to enter the success branch; any other pair logs
        // only the failure line and a separator.
        if ((status == 0) && (error == -1)) {
            info = userInfo;

            if (info != null) {
                // The header carries the counts argument, so counts 3 prints "[User information :
                // User_3]".
                log("  [User information : User_" + counts + "]", false);
                log("	date: " + info.getDate(), false);
                log("	nickname: " + info.getNickname(), false);
                log("	fugure: " + info.getFigure(), false);
                log("	area: " + info.getArea());
                log("	dateOfBirth: " + (info.getDateOfBirth() == null ? null : DateFormat.format("yyyy/MM/dd", info.getDateOfBirth())));
                log("	Activity level: " + info.getActivityLevel());
                log("	Body fat: " + info.getBodyFat() + " " + info.getBodyFatUnit());
                log("	Gender: " + info.getGender());
                log("	Height: " + info.getHeight() + " " + info.getHeightUnit());
                log("	Weight: " + info.getWeight() + " " + info.getWeightUnit());
                log("	Step distinction level: " + info.getStepsDistinctionLevel());
                log("	Stride length running: " + info.getStrideLengthRunning() + " " + info.getStrideLengthRunningUnit());
                log("	Stride length walking: " + info.getStrideLengthWalking() + " " + info.getStrideLengthWalkingUnit());
                log("	Tare: " + info.getTare() + " " + info.getTareUnit());
                log("	Unit: " + info.getUnit());
            } else {
                log("  User information empty");
            }
            // A blank line separates the field dump from the completion message that ends a
            // successful retrieval.
            log("");
            log("User information retrieval completed");
            log("---------------------------------------");

        } else {
            log("Failed to retrieve user info");
            log("---------------------------------------");
        }
    }

    /**
     * The settings object is read only on success, to print the UUID it reports as previously
     * saved. The status code is logged but never tested.
     */
    public static void onUUIDSaved(TNTBLEPeripheral peripheral, int UUIDIndex, int status, int error, TANITA_Settings mSettings) {
        if (peripheral != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
        }

        log("[RECV] onUUIDSaved");
        log(" status: " + status + " error: " + error);

        // Success needs error -1 and UUIDIndex 0. A non-zero index and a different error code both
        // lead to the same "Failed to save UUID" line.
        if (error == -1) {
            if (UUIDIndex == 0) {
                log("  UUID saved: " + mSettings.getPrevSavedUUID());
            } else {
                log("  Failed to save UUID");
            }
        } else {
            log("  Failed to save UUID");
        }
        log("---------------------------------------");
    }

    public static void onDisconnectionRequested(TNTBLEPeripheral peripheral, int status, int error) {

        // The block opens with a blank line and a separator and has no closing separator, so the
        // next block's opening lines mark where this one ends.
        log("");
        log("---------------------------------------");
        if (peripheral != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
        }
        log("onDisconnectionRequested");
        log("status: " + status + " error: " + error);
    }

    // 測定回数取得
    public static void onMeasurementCountRetrieved(TNTBLEPeripheral peripheral, int number, int status, int error) {
        // Uses the same open-ended layout as the disconnection handler: a blank line and a
        // separator up front, and nothing after the result line.
        log("");
        log("---------------------------------------");
        if (peripheral != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
        }
        log("onMeasurementCountRetrieved");
        log("status: " + status + " error: " + error);

        // The count is printed only when status is 0 and error is -1; any other pair logs the
        // failure line and never prints the number.
        if (status == 0 && error == -1) {
            log("  count = " + number);
        } else {
            log("failed to retrieve measurement count");
        }
    }

    public static void onMeasurementFinished(TNTBLEPeripheral peripheral, int status, int error) {
        log("");
        log("---------------------------------------");
        if (peripheral != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
        }
        log("onMeasurementFinished");
        log("status: " + status + " error: " + error);
        // The success branch is empty, so a successful measurement logs only the device block and
        // the two code lines, and only a failure adds a line.
        if ((status == 0) && (error == -1)) {

        } else {
            log("measurement failed");
        }
    }

    /**
     * The index is printed as "number", and the status is printed but never tested; only the error
     * code selects between the payload dump and the failure line.
     */
    public static void onMeasurementInformationRetrievedLog(TNTBLEPeripheral peripheral, int index, TNTMeasurementInformation measurementInfo, int status, int error) {
        int counter;

        log("");
        log("---------------------------------------");
        if (peripheral != null) {
            log("  [Device]", false);
            log("	Name: " + peripheral.getName(), false);
            log("	Addr: " + peripheral.getAddress(), false);
        }
        log("onMeasurementInformationRetrieved");
        log("status: " + status + " error: " + error);
        // With error -1 the index is printed even when the measurement object turns out to be
        // null.
        if (error == -1) {
            log("  number: " + index);

            // A null measurement object logs "Measurement info empty" in place of every field.
            if (measurementInfo != null) {
                log("  [Measurement info]");

                log("	Date: " + measurementInfo.getDate());

                List<String> actyL = measurementInfo.getActivityEnergyExpenditureLivingArray();

                // counter restarts at 0 before each list, so each series is numbered from zero; a
                // list of three values prints "Data 0", "Data 1" and "Data 2" under its heading.
                counter = 0;
                log("	ActivityEnergyExpenditureLiving: ");
                for (String val : actyL) {
                    // The unit getter is called again for each element, and the same unit string
                    // is appended to every value in the series.
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getActivityEnergyExpenditureLivingUnit());
                    counter++;
                }
                List<String> actyR = measurementInfo.getActivityEnergyExpenditureRunningArray();

                counter = 0;
                log("	ActivityEnergyExpenditureRunning: ");
                for (String val : actyR) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getActivityEnergyExpenditureRunningUnit());
                    counter++;
                }

                List<String> actyW = measurementInfo.getActivityEnergyExpenditureWalkingArray();

                counter = 0;
                log("	ActivityEnergyExpenditureWalking: ");
                for (String val : actyW) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getActivityEnergyExpenditureWalkingUnit());
                    counter++;
                }

                log("	ActivityLevel: " + measurementInfo.getActivityLevel());

                // Scalar metrics print as value plus unit, followed where present by a separate
                // judgement line that has no unit.
                log("	Basal metabolic rate: " + measurementInfo.getBasalMetabolicRate() + " " + measurementInfo.getBasalMetabolicRateUnit());
                log("	Basel metabolic rate judgement: " + measurementInfo.getBasalMetabolicRateJudgement());

                log("	Body fat: " + measurementInfo.getBodyFat() + " " + measurementInfo.getBodyFatUnit());
                log("	Body fat judgement: " + measurementInfo.getBodyFatJudgement());

                log("	BMI: " + measurementInfo.getBodyMassIndex());
                log("	BMI judge: " + measurementInfo.getBodyMassIndexJudgement());

                log("	Body water: " + measurementInfo.getBodyWater() + " " + measurementInfo.getBodyWaterUnit());

                log("	Bone mass: " + measurementInfo.getBoneMass() + " " + measurementInfo.getBoneMassUnit());
                log("	Bone mass judgement: " + measurementInfo.getBoneMassJudgement());

                List<String> phyexL = measurementInfo.getBurningFatLivingArray();

                counter = 0;
                log("	Burning fat living: ");
                for (String val : phyexL) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getBurningFatLivingUnit());
                    counter++;
                }
                List<String> phyexR = measurementInfo.getBurningFatRunningArray();

                counter = 0;
                log("	Burning fat running: ");
                for (String val : phyexR) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getBurningFatRunnuingUnit());
                    counter++;
                }
                List<String> phyexW = measurementInfo.getBurningFatWalkingArray();

                counter = 0;
                log("	Burning fat walking: ");
                for (String val : phyexW) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getBurningFatWalkingUnit());
                    counter++;
                }

                log("	figure: " + measurementInfo.getFigure());

                log("	Height: " + measurementInfo.getHeight() + " " + measurementInfo.getHeightUnit());

                // Foot impedance is printed as R and X pairs at two frequencies, each value with
                // its own unit getter.
                log("	Impedance foot 50KHz R: " + measurementInfo.getImpedanceFoot50kHzR() + " " + measurementInfo.getImpedanceFoot50kHzRUnit());
                log("	Impedance foot 50KHz X: " + measurementInfo.getImpedanceFoot50kHzX() + " " + measurementInfo.getImpedanceFoot50kHzXUnit());
                log("	Impedance foot 6.25KHz R: " + measurementInfo.getImpedanceFoot6_25kHzR() + " " + measurementInfo.getImpedanceFoot6_25kHzRUnit());
                log("	Impedance foot 6.25KHz X: " + measurementInfo.getImpedanceFoot6_25kHzX() + " " + measurementInfo.getImpedanceFoot6_25kHzXUnit());

                log("	Metabolic age: " + measurementInfo.getMetabolicAge());

                log("	Muscle mass: " + measurementInfo.getMuscleMass() + " " + measurementInfo.getMuscleMassUnit());
                log("	Muscle mass judgement: " + measurementInfo.getMuscleMassJudgement());
                log("	Muscle mass score: " + measurementInfo.getMuscleMassScore());

                // Resting metabolism is a per-element series like the energy and fat-burning lists
                // above, numbered from 0 with its unit after each value.
                List<String> rest = measurementInfo.getRestingMetabolismArray();

                counter = 0;
                log("	Resting metaboliim: ");
                for (String val : rest) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getRestingMetabolismUnit());
                    counter++;
                }
                // stepsL is filled from the running-steps array and is printed under "Steps
                // running".
                List<String> stepsL = measurementInfo.getStepsRunningArray();

                counter = 0;
                log("	Steps running: ");
                for (String val : stepsL) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getStepsRunningUnit());
                    counter++;
                }
                // stepsR is filled from the walking-steps array and is printed under "Steps
                // walking".
                List<String> stepsR = measurementInfo.getStepsWalkingArray();

                counter = 0;
                log("	Steps walking: ");
                for (String val : stepsR) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getStepsWalkingUnit());
                    counter++;
                }
                log("	Stride length running: " + measurementInfo.getStrideLengthRunning() + " " + measurementInfo.getStrideLengthRunningUnit());
                log("	Stride length walking: " + measurementInfo.getStrideLengthWalking() + " " + measurementInfo.getStrideLengthWalkingUnit());

                log("	Temperature: " + measurementInfo.getTemperature() + " " + measurementInfo.getTemperatureUnit());

                // The three time series (living, running, walking) follow the same reset-counter
                // pattern, each with its own unit getter.
                List<String> timeLiving = measurementInfo.getTimeLivingArray();

                counter = 0;
                log("	Time living: ");
                for (String val : timeLiving) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getTimeLivingUnit());
                    counter++;
                }
                List<String> timeRunning = measurementInfo.getTimeRunningArray();

                counter = 0;
                log("	Time running: ");
                for (String val : timeRunning) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getTimeRunningUnit());
                    counter++;
                }

                // 歩行時間取得
                List<String> timeWalking = measurementInfo.getTimeWalkingArray();

                counter = 0;
                log("	Time walking: ");
                for (String val : timeWalking) {
                    log("		Data " + counter + ": " + val + " " + measurementInfo.getTimeWalkingUnit());
                    counter++;
                }

                // 内臓脂肪面積
                log("	Visceral fat: " + measurementInfo.getVisceralFat() + " " + measurementInfo.getVisceralFatUnit());

                // 内臓脂肪判定
                log("	Visceral fat judgement: " + measurementInfo.getVisceralFatJudgement());

                // weight
                log("	Weight: " + measurementInfo.getWeight() + " " + measurementInfo.getWeightUnit());

                // weight zero
                log("	Weight zero: " + measurementInfo.getWeightZero() + " " + measurementInfo.getWeightZeroUnit());
            } else {
                // Reached with error -1 but no measurement object; the failure line below is
                // printed only for other error codes.
                log("  Measurement info empty");
            }
        } else {
            // Any error other than -1 ends up here, whatever the status, and no measurement fields
            // are printed.
            log("failed to retrieve measurement info");
        }
    }
}
