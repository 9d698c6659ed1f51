// Stand-in for xmlwise's Plist (library not served): hands the parsing on to dd-plist and gives the
// xmlwise types: dict -> HashMap, array -> ArrayList, string -> String, integer -> Integer/Long,
// real -> Double, true/false -> Boolean, date -> Date, data -> byte[].
package xmlwise;

import com.dd.plist.NSArray;
import com.dd.plist.NSData;
import com.dd.plist.NSDate;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.NSString;
import com.dd.plist.XMLPropertyListParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Plist {
	private Plist() {
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Object> fromXml(String xml) throws XmlParseException {
		Object root;
		try {
			root = convert(XMLPropertyListParser.parse(xml.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new XmlParseException("Failed to parse plist: " + e.getMessage(), e);
		}
		if (!(root instanceof Map))
			throw new XmlParseException("Plist root is not a dict", null);
		return (Map<String, Object>) root;
	}

	private static Object convert(NSObject object) {
		if (object instanceof NSDictionary) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, NSObject> entry : ((NSDictionary) object).entrySet())
				map.put(entry.getKey(), convert(entry.getValue()));
			return map;
		}
		if (object instanceof NSArray) {
			ArrayList<Object> list = new ArrayList<Object>();
			for (NSObject item : ((NSArray) object).getArray())
				list.add(convert(item));
			return list;
		}
		if (object instanceof NSString)
			return ((NSString) object).getContent();
		if (object instanceof NSNumber) {
			NSNumber number = (NSNumber) object;
			switch (number.type()) {
			case NSNumber.BOOLEAN:
				return number.boolValue();
			case NSNumber.INTEGER:
				long value = number.longValue();
				return value == (int) value ? Integer.valueOf((int) value) : Long.valueOf(value);
			default:
				return number.doubleValue();
			}
		}
		if (object instanceof NSDate)
			return ((NSDate) object).getDate();
		if (object instanceof NSData)
			return ((NSData) object).bytes();
		return object == null ? null : object.toJavaObject();
	}
}
