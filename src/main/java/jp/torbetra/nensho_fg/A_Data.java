/*
 * Typed save and load helpers over two private SharedPreferences files, called with the caller's
 * context. The file named by PREFS_NAME holds ints, booleans, floats, strings and string lists.
 * The "intent_value" file holds only strings, which the intent loaders parse back into numbers.
 * Each save ends with commit, so it is written before the method returns.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class A_Data {
    private static final String PREFS_NAME = "jp.torbetra.nensho_fg";
    public static void saveIntData(Context context,String mapKey,int mapData){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(mapKey, mapData);
        editor.commit();

    }
    public static void saveBooleanData(Context context,String mapKey,boolean mapData){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(mapKey, mapData);
        editor.commit();

    }
    public static int loadIntData(Context context,String mapKey){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives 0; the overload below lets the caller choose the default.
        return settings.getInt(mapKey, 0);
    }
    public static boolean loadBooleanData(Context context,String mapKey){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(mapKey, false);
    }
    public static boolean loadBooleanData(Context context,String mapKey,boolean defaultValue){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getBoolean(mapKey, defaultValue);
    }
    public static int loadIntData(Context context,String mapKey,int def_data){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getInt(mapKey,def_data);
    }

    public static void saveFloatData(Context context,String mapKey,float mapData){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putFloat(mapKey, mapData);
        editor.commit();

    }

    public static float loadFloatData(Context context,String mapKey){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(mapKey, 0.0f);
    }

    public static void saveStringData(Context context,String mapKey,String mapData){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(mapKey,mapData);
        editor.commit();
    }

    public static String loadStringData(Context context,String mapKey){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key gives an empty string, not null.
        return settings.getString(mapKey, "");
    }
    public static String loadStringData(Context context,String mapKey,String def){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return settings.getString(mapKey, def);
    }

    /**
     * Stores the size under "sizeofdata_"+mapKey and each element under mapKey followed by its
     * index. Keys can overlap: mapKey "a" at index 11 and mapKey "a1" at index 1 both write "a11".
     * A shorter list saved later leaves the old higher entries in place, but the stored size stops
     * them from being read.
     */
    public static void save_arraylist(Context context,ArrayList<String> data,String mapKey){
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt("sizeofdata_"+mapKey,  data.size());
        for(int i=0;i<data.size();i++)
        {
            editor.putString(mapKey+i,data.get(i));
        }
        editor.commit();
    }

    public static ArrayList<String> load_arraylist(Context context,String mapKey)
    {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        int value = settings.getInt("sizeofdata_"+mapKey,-1);
        ArrayList<String> arrayList= new ArrayList<String>();
        // A list that was never saved (-1) and a saved empty list (0) both load as null, not as an
        // empty list.
        if (value <1)
            return null;


        for(int i=0;i<value;i++)
        {
            // An element whose key is missing loads as "".
            String ret = settings.getString(mapKey+i,"");
            arrayList.add(ret);
        }
        return arrayList;
    }
    //インテントデータのフラッシュストレージ保存用
    public static void save_intent(Context context,String key,String data){
        SharedPreferences settings = context.getSharedPreferences("intent_value", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString(key, data);
        editor.commit();
    }
    public static String load_intent(Context context,String key){
        SharedPreferences settings = context.getSharedPreferences("intent_value", Context.MODE_PRIVATE);
        return settings.getString(key, "");
    }
    /**
     * Missing or empty values parse as 0; any other text that is not an integer makes parseInt
     * throw NumberFormatException.
     */
    public static int load_intent_int(Context context,String key){
        SharedPreferences settings = context.getSharedPreferences("intent_value", Context.MODE_PRIVATE);
        String data =  settings.getString(key, "0");
        if (data==null)
            data = "0";
        else if (data.equals(""))
            data = "0";

        return Integer.parseInt(data);
    }
    /**
     * Same fallback as load_intent_int; text that is not a number makes parseFloat throw
     * NumberFormatException.
     */
    public static float load_intent_float(Context context,String key){
        SharedPreferences settings = context.getSharedPreferences("intent_value", Context.MODE_PRIVATE);
        String data =  settings.getString(key, "0");
        if (data==null)
            data = "0";
        else if (data.equals(""))
            data = "0";

        return Float.parseFloat(data);
    }
}
