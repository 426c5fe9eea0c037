/*
 * Turns a JSON response string into parallel String arrays held in public static fields, which
 * other code reads after calling one of the parse methods. Each parse method expects a top-level
 * object with a "data" array, plus "sub_data" for parseSubcatsAndPlaces, reallocates its own group
 * of arrays to that array's length, and fills index i from the i-th object. Arrays in one group
 * share indices, so entry i across them describes one record. Because the fields are static, every
 * parser instance writes the same arrays and each call replaces the previous results for its
 * group; parseCatList and parseSubcatsAndPlaces both write zeroValues.
 */
package com.melvotec.mn.Wain.parse;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances carry only the response text; results go to the static fields, so the parser object
 * can be dropped after a parse call.
 */
public class ResponseParser {
	
	/**
	 * Raw JSON text from the constructor; each parse method parses it anew, so several parse
	 * methods may run on one instance.
	 */
	private String response;
	private JSONArray dataArray = null;
	/**
	 * Filled by parseCatList, one entry per "data" object.
	 */
	public static String[] primaryNames;
	public static String[] nameEnglish;
	public static String[] imagePaths;
	public static String[] classNames;
	public static String[] subclassList;
	public static String[] classArList;
	public static String[] subclassArList;
	public static String[] xCoords;
	public static String[] yCoords;
	public static String[] locationNames;
	/**
	 * Filled by parseSubcatsAndPlaces from "Rate"; parseCatList writes the same key into rates
	 * instead.
	 */
	public static String[] ratings;
	public static String[] rates;
	public static String[] uids;
	public static String[] uids2;
	public static String[] arabicLocNames;
	public static String[] locAnames2;
	/**
	 * Written by both parseCatList and parseSubcatsAndPlaces from key "0", so it holds whichever
	 * ran last, sized to that call's "data" array.
	 */
	public static String[] zeroValues;
	/**
	 * This array, subclasses and subclassZeroes are indexed by "sub_data" entries, not "data"
	 * entries, and can differ in length from the arrays after them.
	 */
	public static String[] subclassArs;
	public static String[] subclasses;
	public static String[] subclassZeroes;
	public static String[] names;
	public static String[] nameEs;
	public static String[] imgPaths;
	public static String[] classes;
	public static String[] classArNames;
	public static String[] subclassNames;
	public static String[] subclassArNames;
	public static String[] xs;
	public static String[] ys;
	public static String[] locNames;
	
	/**
	 * Filled by parseEvents.
	 */
	public static String[] eventIds;
	public static String[] eventNames;
	public static String[] organizers;
	public static String[] eventPhotos;
	public static String[] eventKinds;
	public static String[] eventLocNames;
	public static String[] eventPhones;
	public static String[] eventEmails;
	public static String[] eventStartDates;
    public static String[] eventInsertionDates;
    public static String[] eventDescriptions;
    public static String[] eventSponsors;
    public static String[] eventXs;
    public static String[] eventYs;
    
    /**
     * Filled by parseProperties.
     */
    public static String[] propertyIds;
    public static String[] propertyNames;
    public static String[] propertyOwners;
    public static String[] propertyPhotos;
    public static String[] propertyTypes;
    public static String[] propertyAreas;
    public static String[] propertyPhones1;
    public static String[] propertyPhones2;
    public static String[] propertyXs;
    public static String[] propertyYs;
    public static String[] propertyBathrooms;
    public static String[] propertyRooms;
    public static String[] propertyDescriptions;
    public static String[] propertyKitchens;
    public static String[] propertyPrices;
    
    /**
     * Filled by parseReviews.
     */
    public static String[] reviewIds;
    public static String[] reviewTexts;
    public static String[] reviewLikes;
    public static String[] reviewDislikes;
    public static String[] reviewDates;
    public static String[] reviewUsernames;
    public static String[] reviewUrls;
   
	
	public ResponseParser(String response){
		this.response = response;
		
	}
	
	/**
	 * Allocates all its arrays before reading any entry, so an empty "data" array leaves them
	 * empty rather than null. If the text is not a JSON object or lacks "data", the exception
	 * comes before allocation and the arrays keep the previous call's values.
	 */
	public void parseCatList(){
		JSONObject json;
		try{
			json = new JSONObject(response);
			JSONArray dataArray = json.getJSONArray("data");
			primaryNames =  new String[dataArray.length()];
			nameEnglish = new String[dataArray.length()];
			imagePaths = new String[dataArray.length()];
			classNames = new String[dataArray.length()];
			subclassList = new String[dataArray.length()];
			classArList = new String[dataArray.length()];
			subclassArList = new String[dataArray.length()];
			xCoords = new String[dataArray.length()];
			yCoords = new String[dataArray.length()];
			locationNames = new String[dataArray.length()];
			rates = new String[dataArray.length()];
			uids = new String[dataArray.length()];
            arabicLocNames = new String[dataArray.length()];
            zeroValues = new String[dataArray.length()];
			if (dataArray.length() ==  0){
				
			}else{
				for (int i = 0;i < dataArray.length();i++){
					json = dataArray.getJSONObject(i);
					Log.d("alrspppp", json.toString());
					// getString throws when a key is missing, which ends the whole loop: records
					// before the failing one are complete, the failing one is partly filled, and
					// later ones stay null. With 3 records and "Rate" missing in the second, index
					// 0 is full, index 1 has only the fields read before "Rate", and index 2 is
					// all null. Non-string values are converted, so a numeric Rate 4 is stored as
					// "4".
					primaryNames[i] = json.getString("Name");
					nameEnglish[i] = json.getString("Name_E");
					imagePaths[i] = json.getString("img_path");
					classNames[i] = json.getString("Class");
					classArList[i] = json.getString("Class_AR");
					subclassList[i] = json.getString("Subclass");
					subclassArList[i] = json.getString("Subclass_AR");
					xCoords[i] = json.getString("X");
					yCoords[i] = json.getString("Y");
					rates[i] = json.getString("Rate");
					locationNames[i] = json.getString("Loc_Name");
					uids[i] = json.getString("uid");
					arabicLocNames[i] = json.getString("Loc_Aname");
					zeroValues[i] = json.getString("0");
				}
			}
		}catch(JSONException e){
			// Failures are only printed and no caller is told, so readers must cope with stale,
			// empty or partly null arrays.
			e.printStackTrace();
		}
		
		
		
	}
	
	
/**
 * Reads "sub_data" before "data" and allocates both groups before either loop runs. A missing
 * "data" key therefore leaves the "sub_data" arrays allocated but holding only nulls, and a
 * failure inside the "sub_data" loop skips the "data" loop, leaving its new arrays all null.
 */
public void parseSubcatsAndPlaces(){
    	
    	JSONObject json;
		try {
			json = new JSONObject(response);
			JSONArray subArray = json.getJSONArray("sub_data");
			subclassArs = new String[subArray.length()];
			subclasses = new String[subArray.length()];
			subclassZeroes = new String[subArray.length()];
			JSONObject json2;
			JSONArray dataArray = json.getJSONArray("data");
			names = new String[dataArray.length()];
			nameEs = new String[dataArray.length()];
			imgPaths = new String[dataArray.length()];
			classes = new String[dataArray.length()];
			classArNames = new String[dataArray.length()];
			subclassNames = new String[dataArray.length()];
			subclassArNames = new String[dataArray.length()];
			xs = new String[dataArray.length()];
			ys = new String[dataArray.length()];
			ratings = new String[dataArray.length()];
			locNames = new String[dataArray.length()];
			uids2 = new String[dataArray.length()];
			locAnames2 = new String[dataArray.length()];
			// Reassigns zeroValues, replacing what parseCatList stored there.
			zeroValues = new String[dataArray.length()];
			if (subArray.length() ==  0){
				
			}else{
				for (int i = 0;i < subArray.length();i++){
					json = subArray.getJSONObject(i);
					Log.d("alrsp", json.toString());
					subclassArs[i] =  json.getString("Subclass_AR");
					subclasses[i] = json.getString("Subclass");
					subclassZeroes[i] = json.getString("0");
				}
			}
	
			if (dataArray.length() == 0){
				
			}else{
				// Reads the same keys as parseCatList but into the second set of arrays, with
				// "Rate" going to ratings and "uid" to uids2.
				for (int i = 0;i < dataArray.length();i++){
					json2 = dataArray.getJSONObject(i);
					Log.d("alrsp", json2.toString());
					names[i] = json2.getString("Name");
					nameEs[i] = json2.getString("Name_E");
					imgPaths[i] = json2.getString("img_path");
					classes[i] = json2.getString("Class");
					classArNames[i] = json2.getString("Class_AR");
					subclassNames[i] = json2.getString("Subclass");
					subclassArNames[i] = json2.getString("Subclass_AR");
					xs[i] = json2.getString("X");
					ys[i] = json2.getString("Y");
					ratings[i] = json2.getString("Rate");
					locNames[i] = json2.getString("Loc_Name");
					uids2[i] = json2.getString("uid");
					locAnames2[i] = json2.getString("Loc_Aname");
					zeroValues[i] = json2.getString("0");
				}
				
				
				
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	
    	
    }

/**
 * Same pattern over "data" with event keys. Keys are matched exactly, so "Loc_name" here differs
 * in case from the "Loc_Name" read by the place parsers.
 */
public void parseEvents(){
		
		JSONObject json;
		try{
			json = new JSONObject(response);
			JSONArray dataArray = json.getJSONArray("data");
			eventIds = new String[dataArray.length()];
			eventNames = new String[dataArray.length()];
			organizers = new String[dataArray.length()];
			eventPhotos = new String[dataArray.length()];
			eventKinds = new String[dataArray.length()];
			eventLocNames = new String[dataArray.length()];
			eventPhones = new String[dataArray.length()];
			eventEmails = new String[dataArray.length()];
			eventStartDates = new String[dataArray.length()];
			eventInsertionDates = new String[dataArray.length()];
			eventDescriptions = new String[dataArray.length()];
			eventSponsors = new String[dataArray.length()];
			eventXs = new String[dataArray.length()];
			eventYs = new String[dataArray.length()];
			if (dataArray.length() == 0){
				
			}
			else{
				for (int i = 0;i < dataArray.length();i++){
					json = dataArray.getJSONObject(i);
					Log.d("alrsp", json.toString());
					eventIds[i] = json.getString("id");
					eventNames[i] =  json.getString("name");
					organizers[i] = json.getString("organizer");
					eventPhotos[i] = json.getString("photos");
					eventKinds[i] = json.getString("kind");
					eventLocNames[i] = json.getString("Loc_name");
					eventPhones[i]  = json.getString("phone");
					eventEmails[i] = json.getString("email");
					eventStartDates[i] = json.getString("start_date");
					eventInsertionDates[i] = json.getString("insertion_date");
					eventDescriptions[i] = json.getString("description");
					eventSponsors[i] = json.getString("sponser");
					eventXs[i] = json.getString("X");
					eventYs[i] = json.getString("Y");
				}
				
				
				
			}
			
			
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}

/**
 * Same pattern as the other parsers, except that "photo" is itself parsed as JSON; if its text is
 * not a JSON array, the JSONArray constructor throws and parsing stops at that record.
 */
public void parseProperties(){
	
	JSONObject json;
	try {
		json = new JSONObject(response);
		JSONArray dataArray = json.getJSONArray("data");
		propertyIds = new String[dataArray.length()];
		propertyPhotos = new String[dataArray.length()];
		propertyOwners = new String[dataArray.length()];
		propertyNames = new String[dataArray.length()];
		propertyTypes = new String[dataArray.length()];
		propertyAreas = new String[dataArray.length()];
		propertyPhones1 = new String[dataArray.length()];
		propertyPhones2 = new String[dataArray.length()];
		propertyXs = new String[dataArray.length()];
		propertyYs = new String[dataArray.length()];
		propertyBathrooms = new String[dataArray.length()];
		propertyRooms = new String[dataArray.length()];
		propertyDescriptions = new String[dataArray.length()];
		propertyKitchens = new String[dataArray.length()];
		propertyPrices = new String[dataArray.length()];
		if (dataArray.length() == 0){
			
		}else{
			for (int i =0;i < dataArray.length();i++){
				json = dataArray.getJSONObject(i);
				Log.d("alrsp", json.toString());
				propertyIds[i] = json.getString("id");
				propertyNames[i] = json.getString("name");
				propertyOwners[i] = json.getString("owner");
				// "photo" holds a JSON array as text; only its first entry is kept.
				JSONArray propertyPhotoArray = new JSONArray(json.getString("photo"));
				// An empty list counts as one empty path, so the listing and those after it are kept.
				if (propertyPhotoArray.length() == 0) propertyPhotoArray.put("");
				// After the padding above, index 0 always exists: an empty list stores "", and
				// ["a.jpg","b.jpg"] stores "a.jpg".
				propertyPhotos[i] = propertyPhotoArray.getString(0);
				Log.d("zait", propertyPhotoArray.getString(0));
				propertyTypes[i] = json.getString("type");
				propertyAreas[i] = json.getString("area");
				propertyPhones1[i] = json.getString("phone1");
				propertyPhones2[i] = json.getString("phone2");
				propertyXs[i] = json.getString("X");
				propertyYs[i] = json.getString("Y");
				propertyBathrooms[i] = json.getString("bathrooms");
				propertyRooms[i] = json.getString("rooms");
				propertyDescriptions[i] = json.getString("description");
				propertyKitchens[i] = json.getString("kitchens");
				propertyPrices[i] = json.getString("price");
			}
		}
		
	
		
		
		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
}

/**
 * Same pattern for reviews. Like and dislike counts are kept as text, so a numeric 12 becomes "12"
 * and readers must parse it before doing arithmetic.
 */
public void parseReviews(){
	
	JSONObject json;
	try {
		json = new JSONObject(response);
		JSONArray dataArray = json.getJSONArray("data");
		reviewUsernames = new String[dataArray.length()];
		reviewDates = new String[dataArray.length()];
		reviewDislikes = new String[dataArray.length()];
		reviewLikes = new String[dataArray.length()];
		reviewTexts = new String[dataArray.length()];
		reviewIds = new String[dataArray.length()];
		reviewUrls = new String[dataArray.length()];
		
		if (dataArray.length() == 0){
			
		}else{
			for (int i = 0;i < dataArray.length();i++){
				json = dataArray.getJSONObject(i);
				Log.d("review", json.toString());
				reviewUsernames[i] = json.getString("username");
				reviewDates[i] = json.getString("date");
				reviewLikes[i] = json.getString("like_no");
				reviewDislikes[i] = json.getString("dislike_no");
				reviewTexts[i] = json.getString("review");
				reviewUrls[i] = json.getString("url");
				reviewIds[i] = json.getString("id");
			}
		}
		
		
		
		
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
	
}

}
