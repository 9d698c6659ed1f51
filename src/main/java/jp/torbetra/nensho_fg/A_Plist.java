/*
 * Loads a property-list XML file from the app's assets and offers typed getters over the resulting
 * untyped map. read_plist_xml optionally picks a language-specific file from the saved
 * "language_mode" profile, joins the file's lines and hands the text to the xmlwise parser,
 * returning null if reading or parsing fails. The getters then read single keys from that map or
 * from nested maps, substituting defaults for missing keys.
 */
package jp.torbetra.nensho_fg;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class A_Plist {
    /**
     * With perLanguage set, the asset path is folder + "/" + prefix + fileName, so "menu.plist" in
     * "data" becomes "data/en_p_menu.plist" when language_mode is 2 and "data/ja_p_menu.plist" for
     * any other mode. The result is null when the asset cannot be opened or parsed.
     */
    public static Map read_plist_xml(Context context , String folder , String fileName , boolean perLanguage)
    {
        Map map = null;
        String prefix = "";

        if( perLanguage ){
	        if( Integer.parseInt( A_NenshoUtil.load_profile( context , "language_mode" , "0" ) ) == 2 ){
	            prefix = "en_p_";
	    	}else{
	    		prefix = "ja_p_";
	    	}
        }

        InputStream stream = null;
        try {
            stream = context.getApplicationContext().getAssets().
                    open( folder + "/" + prefix + fileName );
            BufferedReader bufReader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            String line;
            StringBuilder builder = new StringBuilder();
            // Lines are joined without their line breaks before parsing.
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);
            }
            // plistをデータパースしてMapを取得
            map = Plist.fromXml( builder.toString() );
            stream.close();
        } catch (XmlParseException e) {
            e.printStackTrace();
			// The parse error text is stored under "error_read_plist" so it can be read back after
			// the failure; an IOException is only printed.
			String errors = "   " + e.getMessage();
			A_Data.saveStringData(context, "error_read_plist" , errors );
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null)
                    stream.close();
            } catch (Exception ignored) {
            }
        }
		return map;
    }
    public static ArrayList getArray( Map object , String key )
    {
    	return (ArrayList) object.get( key );
    }
    /**
     * The int is boxed to an Integer key, so it only matches maps keyed by Integer values.
     */
    public static ArrayList getArray( Map object , int index )
    {
    	return (ArrayList) object.get( index );
    }
    public static String getString( Map object , String key )
    {
    	// Values are cast to String, so these getters expect the plist to hold the entry as a
    	// string; a missing key gives the empty string.
    	if( (String) object.get(key) == null ){
    		return "";
    	}
    	return (String) object.get(key);
    }
    public static Map getDic( Map object , String key )
    {
    	return (Map) object.get( key );
    }
    public static String getString( Map object , String key , String value )
    {
    	if( (String) object.get(key) == null ){
    		return value;
    	}
    	return (String) object.get(key);
    }
    public static Integer getInteger( Map object , String key )
    {
    	// A missing key gives 0; a present value is parsed as a decimal integer and throws
    	// NumberFormatException if it is not one.
    	if( (String) object.get(key) == null ){
    		return 0;
    	}
    	return Integer.parseInt( (String) object.get(key) );
    }
    public static Integer getInteger( Map object , String key , int value )
    {
    	if( (String) object.get(key) == null ){
    		return value;
    	}
    	return Integer.parseInt( (String) object.get(key) );
    }
    public static Boolean getBoolean( Map object , String key )
    {
    	if( (String) object.get(key) == null ){
    		return false;
    	}
    	// Only the text "true", in any letter case, yields true; any other present value yields
    	// false.
    	return Boolean.parseBoolean( (String) object.get(key) );
    }
    public static Float getFloat( Map object , String key , float value )
    {
    	if( (String) object.get( key ) == null ){
    		return value;
    	}
    	return Float.parseFloat( (String) object.get(key) );
    }
    /**
     * Unlike the other getters, this one casts straight to Number and returns null for a missing
     * key.
     */
    public static Number getNumber( Map object , String key )
    {
    	return (Number) object.get( key );
    }
}
