/*
 * Converts a JSON response whose data array holds city_id and city_name pairs into a list of
 * CityInfo.
 */
package com.solrolia.zhaopai.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserCityBean {
	public static ArrayList<CityInfo> setCityInfo(String string) {
		ArrayList<CityInfo> cityInfolist=new ArrayList<CityInfo>();
		try {
			JSONObject dataObject = new JSONObject(string);
			// An empty-string data field returns null instead of an empty list. On a JSONException
			// the entries added so far are returned; for example, if the third entry lacks
			// city_name, the first two come back.
			if (!dataObject.getString("data").equals("")) {
				JSONArray cityArray = dataObject.getJSONArray("data");
				for (int i = 0; i < cityArray.length(); i++) {
					CityInfo cityInfo = new CityInfo();
					JSONObject cityObj = cityArray.getJSONObject(i);
					cityInfo.setCity_id(cityObj
							.getString("city_id"));
					cityInfo.setCity_name(cityObj
							.getString("city_name"));
					cityInfolist.add(cityInfo);
				}
			}else{
				cityInfolist=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cityInfolist;
	}
}
