/*
 * Builds the display tables and row lists behind the TANITA screens: lookup maps from numeric
 * judgement codes to labels, and ordered TANITA_Item rows for a measurement, a user profile, graph
 * item choices and manual input. It also builds maps from item keys to code strings and to range
 * names. getMeasure_ITEMS builds the judgement tables through getMeaInfoJudgement and turns each
 * int judgement from the measurement into a label by looking up its decimal string. Item keys such
 * as "weight" or "bodyFat" are shared across the lists and the two key maps, so a key chosen from
 * the graph list can be looked up in both maps. No state is kept between calls, and each method
 * returns newly built collections.
 */
package jp.torbetra.nensho_fg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.tanita.comm.ble.TNTMeasurementInformation;
import jp.co.tanita.comm.ble.TNTUserInformation;
import jp.torbetra.nensho_fg.utils.A_DateUtil;

/**
 * Every member is a static factory, and the class holds no fields.
 */
public class TANITA_Data {

    /**
     * Returns a map from table name to a map from code string to label, rebuilt on each call so a
     * caller can change the result without affecting later calls. Keys are strings, so a numeric
     * code must become text such as "3" before lookup.
     */
    public static HashMap<String, HashMap<String, String>> getMeaInfoJudgement(){

        HashMap<String, HashMap<String, String>> judgements =new HashMap<String, HashMap<String, String>>();

        HashMap<String, String> bodyMassIndexJudgement =new HashMap<String, String>();
        bodyMassIndexJudgement.put("1", "やせ");
        bodyMassIndexJudgement.put("2", "普通");
        bodyMassIndexJudgement.put("3", "肥満度1");
        bodyMassIndexJudgement.put("4", "肥満度2以上");
        judgements.put("bodyMassIndexJudgement", bodyMassIndexJudgement);

        HashMap<String, String> bodyFatJudgement =new HashMap<String, String>();
        bodyFatJudgement.put("1", "やせ");
        bodyFatJudgement.put("2", "-標準");
        bodyFatJudgement.put("3", "+標準");
        bodyFatJudgement.put("4", "軽肥満");
        bodyFatJudgement.put("5", "肥満");
        judgements.put("bodyFatJudgement", bodyFatJudgement);

        HashMap<String, String> figure =new HashMap<String, String>();
        figure.put("0", "標準");
        figure.put("1", "アスリート");
        judgements.put("figure", figure);

        // Unlike the other tables, this one is keyed by signed scores from -4 to 4, folded into
        // three labels. getMeasure_ITEMS does not read it, nor the figure table.
        HashMap<String, String> muscleMassScore =new HashMap<String, String>();
        muscleMassScore.put("-4", "少ない");
        muscleMassScore.put("-3", "少ない");
        muscleMassScore.put("-2", "少ない");
        muscleMassScore.put("-1", "標準");
        muscleMassScore.put("0", "標準");
        muscleMassScore.put("1", "標準");
        muscleMassScore.put("2", "多い");
        muscleMassScore.put("3", "多い");
        muscleMassScore.put("4", "多い");
        judgements.put("muscleMassScore", muscleMassScore);

        HashMap<String, String> muscleMassJudgement =new HashMap<String, String>();
        muscleMassJudgement.put("1", "少ない");
        muscleMassJudgement.put("2", "標準");
        muscleMassJudgement.put("3", "多い");
        judgements.put("muscleMassJudgement", muscleMassJudgement);

        HashMap<String, String> boneMassJudgement =new HashMap<String, String>();
        boneMassJudgement.put("1", "少ない");
        boneMassJudgement.put("2", "やや少ない");
        boneMassJudgement.put("3", "標準");
        boneMassJudgement.put("4", "多い");
        judgements.put("boneMassJudgement", boneMassJudgement);

        HashMap<String, String> visceralFatJudgement =new HashMap<String, String>();
        visceralFatJudgement.put("1", "標準");
        visceralFatJudgement.put("2", "やや過剰");
        visceralFatJudgement.put("3", "過剰");
        judgements.put("visceralFatJudgement", visceralFatJudgement);

        // Codes 1 to 6 share the first label, 7 to 10 the second and 11 to 16 the third, so
        // sixteen codes reduce to three bands.
        HashMap<String, String> basalMetabolicRateJudgement =new HashMap<String, String>();
        basalMetabolicRateJudgement.put("1", "少ない");
        basalMetabolicRateJudgement.put("2", "少ない");
        basalMetabolicRateJudgement.put("3", "少ない");
        basalMetabolicRateJudgement.put("4", "少ない");
        basalMetabolicRateJudgement.put("5", "少ない");
        basalMetabolicRateJudgement.put("6", "少ない");
        basalMetabolicRateJudgement.put("7", "標準");
        basalMetabolicRateJudgement.put("8", "標準");
        basalMetabolicRateJudgement.put("9", "標準");
        basalMetabolicRateJudgement.put("10", "標準");
        basalMetabolicRateJudgement.put("11", "多い");
        basalMetabolicRateJudgement.put("12", "多い");
        basalMetabolicRateJudgement.put("13", "多い");
        basalMetabolicRateJudgement.put("14", "多い");
        basalMetabolicRateJudgement.put("15", "多い");
        basalMetabolicRateJudgement.put("16", "多い");
        judgements.put("basalMetabolicRateJudgement", basalMetabolicRateJudgement);

        // Codes 1 to 2, 3 to 7 and 8 to 9 form the three bands.
        HashMap<String, String> muscleQualityJudgement =new HashMap<String, String>();
        muscleQualityJudgement.put("1", "低い");
        muscleQualityJudgement.put("2", "低い");
        muscleQualityJudgement.put("3", "標準");
        muscleQualityJudgement.put("4", "標準");
        muscleQualityJudgement.put("5", "標準");
        muscleQualityJudgement.put("6", "標準");
        muscleQualityJudgement.put("7", "標準");
        muscleQualityJudgement.put("8", "高い");
        muscleQualityJudgement.put("9", "高い");
        judgements.put("muscleQualityJudgement", muscleQualityJudgement);

        return judgements;
    }

    /**
     * Builds seventeen measurement rows, indexed 0 to 16, pairing each value with its unit and
     * item key. Each judgement row holds the label rather than the raw code.
     */
    public static ArrayList<TANITA_Item> getMeasure_ITEMS( TNTMeasurementInformation data ){
        /*
        * 使わない項目
        * utcTime
        *
        * */

        HashMap<String, HashMap<String, String>> judgements = getMeaInfoJudgement();
        ArrayList<TANITA_Item> ITEMS = new ArrayList<TANITA_Item>();
        ITEMS.add( new TANITA_Item().init( 0, "体重", data.getWeight(), data.getWeightUnit(), "weight"));
        ITEMS.add( new TANITA_Item().init( 1, "BMI", data.getBodyMassIndex(), "", "bodyMassIndex" ));

        // The int code is joined to "" to form the lookup key. For example, a judgement of 3
        // becomes "3" and shows the third BMI label, while a code absent from the table, such as
        // 0, gives a null display value.
        String disp_bodyMassIndexJudgement = judgements.get("bodyMassIndexJudgement").get( "" + data.getBodyMassIndexJudgement());
        ITEMS.add( new TANITA_Item().init( 2, "BMI判定", disp_bodyMassIndexJudgement, "", "bodyMassIndexJudgement" ));
        ITEMS.add( new TANITA_Item().init( 3, "体脂肪率", data.getBodyFat(), data.getBodyFatUnit(), "bodyFat" ));
        String disp_bodyFatJudgement = judgements.get("bodyFatJudgement").get( "" + data.getBodyFatJudgement() );
        ITEMS.add( new TANITA_Item().init( 4, "体脂肪率判定", disp_bodyFatJudgement, "", "bodyFatJudgement"));
        ITEMS.add( new TANITA_Item().init( 5, "体水分率", data.getBodyWater(), data.getBodyWaterUnit(), "bodyWater" ));
        ITEMS.add( new TANITA_Item().init( 6, "筋肉量", data.getMuscleMass(), data.getMuscleMassUnit(), "muscleMass" ));
        String disp_muscleMassJudgement = judgements.get("muscleMassJudgement").get( "" + data.getMuscleMassJudgement() );
        ITEMS.add( new TANITA_Item().init( 7, "筋肉量判定", disp_muscleMassJudgement, "", "muscleMassJudgement"));
        ITEMS.add( new TANITA_Item().init( 8, "推定骨量", data.getBoneMass(), data.getBoneMassUnit(),"boneMass" ));
        String disp_boneMassJudgement = judgements.get("boneMassJudgement").get( "" + data.getBoneMassJudgement() );
        ITEMS.add( new TANITA_Item().init( 9, "骨量判定", disp_boneMassJudgement, "", "boneMassJudgement" ));
        ITEMS.add( new TANITA_Item().init( 10, "内臓脂肪レベル", data.getVisceralFat(), data.getVisceralFatUnit(),"visceralFat" ));
        String disp_visceralFatJudgement = judgements.get("visceralFatJudgement").get( "" + data.getVisceralFatJudgement() );
        ITEMS.add( new TANITA_Item().init( 11, "内臓脂肪レベル判定", disp_visceralFatJudgement, "", "visceralFatJudgement"));
        ITEMS.add( new TANITA_Item().init( 12, "基礎代謝量", data.getBasalMetabolicRate(), data.getBasalMetabolicRateUnit(),"basalMetabolicRate" ));
        String disp_basalMetabolicRateJudgement = judgements.get("basalMetabolicRateJudgement").get( "" + data.getBasalMetabolicRateJudgement() );
        ITEMS.add( new TANITA_Item().init( 13, "基礎代謝量判定", disp_basalMetabolicRateJudgement, "", "basalMetabolicRateJudgement" ));
        // Metabolic age and muscle quality are ints, so they are turned into strings here, with
        // fixed units rather than units read from the measurement.
        ITEMS.add( new TANITA_Item().init( 14, "体内年齢", data.getMetabolicAge() + "", "歳","metabolicAge" ));
        ITEMS.add( new TANITA_Item().init( 15, "筋質点数", data.getMuscleQuality() + "", "点","muscleQuality" ));
        String disp_muscleQualityJudgement = judgements.get("muscleQualityJudgement").get( "" + data.getMuscleQualityJudgement() );
        ITEMS.add( new TANITA_Item().init( 16, "筋質判定", disp_muscleQualityJudgement, "", "muscleQualityJudgement" ));

        return ITEMS;
    }

    /**
     * Lists the items that can be chosen for a graph, all with empty values. Row 0 with key "non"
     * stands for no selection, and every key here has an entry in both getMeasureParam and
     * getValueRangeList.
     */
    public static ArrayList<TANITA_Item> getGraph_ITEMS( ){

        ArrayList<TANITA_Item> ITEMS = new ArrayList<TANITA_Item>();
        ITEMS.add( new TANITA_Item().init(0, "[非選択]", "", "", "non"));
        ITEMS.add( new TANITA_Item().init( 1, "体重", "",  "", "weight"));
        ITEMS.add( new TANITA_Item().init( 2, "BMI", "", "", "bodyMassIndex" ));
        ITEMS.add( new TANITA_Item().init( 3, "体脂肪率", "", "%",  "bodyFat" ));
        ITEMS.add( new TANITA_Item().init( 4, "筋肉量", "", "",  "muscleMass" ));
        ITEMS.add( new TANITA_Item().init( 5, "推定骨量", "", "","boneMass" ));
        ITEMS.add( new TANITA_Item().init( 6, "内臓脂肪レベル", "", "","visceralFat" ));
        ITEMS.add( new TANITA_Item().init( 7, "基礎代謝量","", "", "basalMetabolicRate" ));
        ITEMS.add( new TANITA_Item().init( 8, "体内年齢", "", "","metabolicAge" ));
        ITEMS.add( new TANITA_Item().init( 9, "体水分率", "","", "bodyWater" ));
        ITEMS.add( new TANITA_Item().init( 10, "筋質点数", "","", "muscleQuality" ));
        ITEMS.add( new TANITA_Item().init( 11, "総消費エネルギー量", "", "", "allActivityConsumedEnergy" ));
        ITEMS.add( new TANITA_Item().init( 12, "腹筋回数", "", "","situpsCount" ));
        ITEMS.add( new TANITA_Item().init( 13, "スクワット回数", "", "","squatsCount" ));
        ITEMS.add( new TANITA_Item().init( 14, "腕立て伏せ回数", "", "","pushupsCount" ));
        ITEMS.add( new TANITA_Item().init( 14, "背筋回数", "", "","backEXCount" ));

        return ITEMS;
    }

    /**
     * Builds seven profile rows for a user, turning the birth date, gender, figure and area codes
     * into text; these rows carry no item key.
     */
    public static ArrayList<TANITA_Item> getUser_ITEMS( TNTUserInformation data ){
        /*
        * 使わないアイテム
        *   userNo
        *   friendId
        *   uuid
        *   avgDepositCount
        *
        * */

        Calendar date = Calendar.getInstance();
        // A slot without a birth date keeps today's date.
        if (data.getDateOfBirth() != null) date.setTime(data.getDateOfBirth());

        ArrayList<TANITA_Item> ITEMS = new ArrayList<TANITA_Item>();
        // Region labels indexed by area codes 0 to 4.
        String[] areas = {
                "北海道",               //0,
                "東北",                 //1,
                "本州（東北除く）＋四国",  //2,
                "九州",                 //3,
                "沖縄"                  //4
        };

        {
            // A null nickname changes the gender on the passed-in object itself, so this block
            // must run before disp_gender is computed.
            String disp_nickname = data.getNickname();
            if ( disp_nickname == null ){
                data.setGender(1);
            }
        }

        ITEMS.add( new TANITA_Item().init( 0, "ニックネーム", data.getNickname(), "", ""));
        // Shows the birth date, or today's date when none is set, as year/month/day.
        ITEMS.add( new TANITA_Item().init( 1, "生年月日", A_DateUtil.day_format(date,"yyyy/MM/dd"), "", ""));

        // Only 0 gives the first label; any other gender value, including 1, gives the second.
        String disp_gender = ( data.getGender() == 0 )? "男性":"女性";
        ITEMS.add( new TANITA_Item().init( 2, "性別", disp_gender, "", ""));

        // The figure follows the same rule: 0 shows the standard label and any other value the
        // athlete label. The figure table in getMeaInfoJudgement holds the same two labels but is
        // not used here.
        String disp_figure = ( data.getFigure() == 0 )? "標準":"アスリート";
        ITEMS.add( new TANITA_Item().init( 3, "体型", disp_figure, "", ""));

        ITEMS.add( new TANITA_Item().init( 4, "身長", data.getHeight(), data.getHeightUnit(),  "", "","90","220"));
        ITEMS.add( new TANITA_Item().init( 5, "スマフォの重さ", data.getTare(), data.getTareUnit(),  "", "","0","2"));

        // 範囲外の地域は先頭の地域として表示する
        String disp_area = areas[0];
        if (data.getArea() > -1 && data.getArea() < areas.length) {
            disp_area = areas[data.getArea()];
        }
        ITEMS.add( new TANITA_Item().init( 6, "使用する地域", disp_area, "", "" ));

        return ITEMS;
    }

    /**
     * Rows for manual entry of nine measurement values. Each has an empty value, a fixed unit, its
     * item key, and three further strings handed to the eight-argument init.
     */
    public static ArrayList<TANITA_Item> getMeasureInput_ITEMS( ){
        ArrayList<TANITA_Item> ITEMS = new ArrayList<TANITA_Item>();
        ITEMS.add( new TANITA_Item().init( 0, "体重", "",  "kg", "weight", "0.00", "2", "201.6"));
        ITEMS.add( new TANITA_Item().init( 1, "体脂肪率", "", "%", "bodyFat", "0.0", "5", "75" ));
        ITEMS.add( new TANITA_Item().init( 2, "筋肉量", "", "kg",  "muscleMass", "0.00", "2", "201.6" ));
        ITEMS.add( new TANITA_Item().init( 3, "内臓脂肪レベル", "", "LEVEL", "visceralFat", "0.0", "1", "59" ));
        ITEMS.add( new TANITA_Item().init( 4, "推定骨量", "", "kg", "boneMass","0.00", "0.30", "7.00" ));
        ITEMS.add( new TANITA_Item().init( 5, "基礎代謝量","", "kcal", "basalMetabolicRate", "0", "1", "9999" ));//とりあえず最大9999
        ITEMS.add( new TANITA_Item().init( 6, "体水分率", "", "%", "bodyWater","0.0", "1", "80" ));
        ITEMS.add( new TANITA_Item().init( 7, "体内年齢", "", "歳", "metabolicAge","0", "1", "90" ));
        ITEMS.add( new TANITA_Item().init( 8, "筋質点数", "", "点",  "muscleQuality","0", "1", "99" ));

        return ITEMS;
    }

    /**
     * Maps each item key to a code string, including "non" and the judgement keys, so every key
     * used by getMeasure_ITEMS and getGraph_ITEMS has an entry.
     */
    public static HashMap<String, String> getMeasureParam(){
        HashMap<String,String> params = new HashMap<String,String>();

        params.put("non", "7FFE");

        params.put("weight", "6021");
        params.put("bodyMassIndex", "6056");
        params.put("bodyMassIndexJudgement", "6076");
        params.put("bodyFat", "6022");
        params.put("bodyFatJudgement", "6070");
        params.put("bodyWater", "602B");
        params.put("muscleMass", "6023");
        params.put("muscleMassJudgement", "6024");
        params.put("boneMass", "6029");
        params.put("boneMassJudgement", "605A");
        params.put("visceralFat", "6025");
        params.put("visceralFatJudgement", "607D");
        params.put("basalMetabolicRate","6027");
        params.put("basalMetabolicRateJudgement","602F");
        params.put("metabolicAge", "6028");
        params.put("muscleQuality", "605B");
        params.put("muscleQualityJudgement", "607E");
        params.put("allActivityConsumedEnergy", "7FFF");
        // The four exercise counts map to the short codes "0" to "3", not four-character codes
        // like the others.
        params.put("situpsCount", "0" );
        params.put("squatsCount", "1" );
        params.put("pushupsCount", "2" );
        params.put("backEXCount",  "3" );

        return params;
    }

    /**
     * Maps each graphable item key to a range name. Judgement keys are absent, so looking one up
     * returns null.
     */
    public static HashMap<String, String> getValueRangeList(){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("non", "eDec");
        params.put("weight", "eWeight");
        params.put("bodyMassIndex", "eFlt1");
        params.put("bodyFat", "eWeight");
        params.put("muscleMass", "eFlt1");
        params.put("boneMass", "eWeight");
        params.put("visceralFat", "eDec");
        params.put("basalMetabolicRate","eDec");
        params.put("metabolicAge", "eDec");
        params.put("bodyWater", "eDec");
        params.put("muscleQuality", "eDec");
        params.put("allActivityConsumedEnergy", "eDec");
        params.put("situpsCount", "eDec" );
        params.put("pushupsCount", "eDec" );
        params.put("squatsCount", "eDec" );
        params.put("backEXCount",  "eDec" );

        return params;
    }
}
