/*
 * Turns JSON arrays of records into column-shaped model objects. Each method walks its array once,
 * in order, reads fixed keys from every object and appends each value to its own Vector, so index
 * i of every filled vector describes the i-th record. The vectors are then handed to the model's
 * constructor. The methods share no state and can be called in any order. Outside the guarded day
 * and coordinate reads, a missing key makes org.json throw JSONException, which ends the whole
 * parse with no partial result.
 */
package com.zaldelix.kpi.utils;

import com.zaldelix.kpi.model.ModelBranch;
import com.zaldelix.kpi.model.ModelCountry;
import com.zaldelix.kpi.model.ModelEmbassy;
import com.zaldelix.kpi.model.ModelGarage;
import com.zaldelix.kpi.model.ModelISure;
import com.zaldelix.kpi.model.ModelNewsPromotion;
import com.zaldelix.kpi.model.ModelPlanPolicy;
import com.zaldelix.kpi.model.ModelPlanPrice;
import com.zaldelix.kpi.model.ModelProvince;
import com.zaldelix.kpi.model.ModelProvinceBrand;
import com.zaldelix.kpi.model.ModelViewCarNumber;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parsers {
	
	// ===================================== CarNumber
	public static ModelViewCarNumber parseModelViewCarNumber(
			JSONArray jsArrCarNumber) throws JSONException {
		// Three parallel string columns from "ID", "date_claim" and "number_claim". An empty array
		// yields a model with three empty vectors.
		Vector<String> id = new Vector<String>();
		Vector<String> date_claim = new Vector<String>();
		Vector<String> number_claim = new Vector<String>();
		JSONObject jsBranch;

		// One object per pass. getJSONObject throws if an element is not an object, so a mixed
		// array fails as a whole.
		for (int i = 0; i < jsArrCarNumber.length(); i++) {
			jsBranch = jsArrCarNumber.getJSONObject(i);
			id.add(jsBranch.getString("ID"));
			date_claim.add(jsBranch.getString("date_claim"));
			number_claim.add(jsBranch.getString("number_claim"));
		}

		return new ModelViewCarNumber(id, date_claim, number_claim);
	}
	
	// ===================================== Province
	public static ModelProvince parseModelProvince(JSONArray jsArrProvince)
			throws JSONException {
		// Reads the PROVINCE_* keys plus "GEO_ID". Each column stays in the array's order, with no
		// sorting or removal of duplicates.
		Vector<String> id = new Vector<String>();
		Vector<String> code = new Vector<String>();
		Vector<String> name_th = new Vector<String>();
		Vector<String> name_en = new Vector<String>();
		Vector<String> geo_id = new Vector<String>();
		JSONObject jsBranch;

		for (int i = 0; i < jsArrProvince.length(); i++) {
			jsBranch = jsArrProvince.getJSONObject(i);
			id.add(jsBranch.getString("PROVINCE_ID"));
			code.add(jsBranch.getString("PROVINCE_CODE"));
			name_th.add(jsBranch.getString("PROVINCE_NAME"));
			name_en.add(jsBranch.getString("PROVINCE_NAME_ENG"));
			geo_id.add(jsBranch.getString("GEO_ID"));
		}

		return new ModelProvince(id, code, name_th, name_en, geo_id);
	}
	
	// ===================================== District
	public static ModelProvince parseModelDistrict(JSONArray jsArrDistrict)
			throws JSONException {
		// Districts reuse ModelProvince. The AMPHUR_* keys fill the same id, code and name slots
		// that provinces use, so any code reading a province model can read this result the same
		// way.
		Vector<String> id = new Vector<String>();
		Vector<String> code = new Vector<String>();
		Vector<String> name_th = new Vector<String>();
		Vector<String> name_en = new Vector<String>();
		Vector<String> geo_id = new Vector<String>();
		JSONObject jsBranch;

		for (int i = 0; i < jsArrDistrict.length(); i++) {
			jsBranch = jsArrDistrict.getJSONObject(i);
			// Only the key names differ from parseModelProvince. "GEO_ID" is read under the same
			// name in both.
			id.add(jsBranch.getString("AMPHUR_ID"));
			code.add(jsBranch.getString("AMPHUR_CODE"));
			name_th.add(jsBranch.getString("AMPHUR_NAME"));
			name_en.add(jsBranch.getString("AMPHUR_NAME_ENG"));
			geo_id.add(jsBranch.getString("GEO_ID"));
		}

		return new ModelProvince(id, code, name_th, name_en, geo_id);
	}

	// ===================================== Country
	public static ModelCountry parseModelCountry(JSONArray jsArrCountry)
			throws JSONException {
		// The Thai name column comes from "Country" and the English one from "Country_Eng". Both
		// keys are required on every element.
		Vector<String> id = new Vector<String>();
		Vector<String> name_th = new Vector<String>();
		Vector<String> name_en = new Vector<String>();

		JSONObject jsBranch;

		for (int i = 0; i < jsArrCountry.length(); i++) {
			jsBranch = jsArrCountry.getJSONObject(i);
			id.add(jsBranch.getString("ID"));
			name_th.add(jsBranch.getString("Country"));
			name_en.add(jsBranch.getString("Country_Eng"));
		}

		return new ModelCountry(id, name_th, name_en);
	}

	// ===================================== PlanPrice
	public static ModelPlanPrice parseModelPlanPrice(JSONArray jsArrPlanPrice)
			throws JSONException {
		// Day ranges become two Integer columns, while every price column is kept as the raw
		// string from the JSON.
		Vector<String> id = new Vector<String>();
		Vector<Integer> dayStart = new Vector<Integer>();
		Vector<Integer> dayEnd = new Vector<Integer>();
		Vector<String> domesticEco = new Vector<String>();
		Vector<String> domesticCare = new Vector<String>();
		Vector<String> interEco = new Vector<String>();
		Vector<String> visa = new Vector<String>();
		Vector<String> visaPlus = new Vector<String>();
		Vector<String> visaElite = new Vector<String>();

		JSONObject jsBranch;

		for (int i = 0; i < jsArrPlanPrice.length(); i++) {
			jsBranch = jsArrPlanPrice.getJSONObject(i);
			id.add(jsBranch.getString("ID"));

			// "Day" holds a range such as "1-4": the split gives ["1","4"], so dayStart gets 1 and
			// dayEnd gets 4. A missing key, a value without a dash or a non-numeric part throws
			// inside this block. The catch then swallows that error instead of failing the parse.
			try {
				String[] arrDay = jsBranch.getString("Day").split("-");
				dayStart.add(Integer.parseInt(arrDay[0]));
				dayEnd.add(Integer.parseInt(arrDay[1]));
			} catch (Exception e) {
				// The catch appends 366 to dayStart and 367 to dayEnd. Callers comparing a day
				// count against these ranges see these values for any row whose "Day" could not be
				// read.
				dayStart.add(366);
				dayEnd.add(367);
			}

			// These reads sit outside the try, so a missing price key still aborts the parse with
			// JSONException.
			domesticEco.add(jsBranch.getString("DomesticEco"));
			domesticCare.add(jsBranch.getString("DomesticCare"));
			interEco.add(jsBranch.getString("InterEco"));
			visa.add(jsBranch.getString("Visa"));
			visaPlus.add(jsBranch.getString("VisaPlus"));
			visaElite.add(jsBranch.getString("VisaElite"));
		}

		return new ModelPlanPrice(id, dayStart, dayEnd, domesticEco,
				domesticCare, interEco, visa, visaPlus, visaElite);
	}

	// ===================================== PlanPolicy
	public static ModelPlanPolicy parseModelPlanPolicy(
			JSONArray jsArrPlanPolicy) throws JSONException {
		// All nine fields, "YEAR" included, are kept as strings. Nothing here is converted to a
		// number.
		Vector<String> id = new Vector<String>();
		Vector<String> plancode = new Vector<String>();
		Vector<String> channelcode = new Vector<String>();
		Vector<String> year = new Vector<String>();
		Vector<String> domestic_eco = new Vector<String>();
		Vector<String> domestic_care = new Vector<String>();
		Vector<String> visa = new Vector<String>();
		Vector<String> visa_plus = new Vector<String>();
		Vector<String> visa_elite = new Vector<String>();

		JSONObject jsBranch;

		for (int i = 0; i < jsArrPlanPolicy.length(); i++) {
			jsBranch = jsArrPlanPolicy.getJSONObject(i);
			id.add(jsBranch.getString("ID"));
			plancode.add(jsBranch.getString("PLANCODE"));
			channelcode.add(jsBranch.getString("CHANNELCODE"));
			year.add(jsBranch.getString("YEAR"));
			domestic_eco.add(jsBranch.getString("DOMESTIC_ECO"));
			domestic_care.add(jsBranch.getString("DOMESTIC_CARE"));
			visa.add(jsBranch.getString("VISA"));
			visa_plus.add(jsBranch.getString("VISA_PLUS"));
			visa_elite.add(jsBranch.getString("VISA_ELITE"));
		}

		return new ModelPlanPolicy(id, plancode, channelcode, year,
				domestic_eco, domestic_care, visa, visa_plus, visa_elite);
	}

	// ===================================== Isure
	public static ModelISure parseModelIsure(JSONArray jsArrIsure)
			throws JSONException {
		// Contact fields are plain strings. Only latitude and longitude become Doubles, through
		// the guarded reads below.
		Vector<String> id = new Vector<String>();
		Vector<String> name = new Vector<String>();
		Vector<String> province = new Vector<String>();
		Vector<String> address = new Vector<String>();
		Vector<String> phone = new Vector<String>();
		Vector<String> phone_Call = new Vector<String>();
		Vector<String> fax = new Vector<String>();
		Vector<String> email = new Vector<String>();

		Vector<Double> latitude = new Vector<Double>();
		Vector<Double> longitude = new Vector<Double>();

		Vector<String> dateCreated = new Vector<String>();

		JSONObject jsBranch;

		for (int i = 0; i < jsArrIsure.length(); i++) {
			jsBranch = jsArrIsure.getJSONObject(i);
			id.add(jsBranch.getString("ID"));
			name.add(jsBranch.getString("Name"));
			province.add(jsBranch.getString("Province"));
			address.add(jsBranch.getString("Address"));
			phone.add(jsBranch.getString("Phone"));
			phone_Call.add(jsBranch.getString("Phone_Call"));
			fax.add(jsBranch.getString("Fax"));
			email.add(jsBranch.getString("Email"));

			// A coordinate is parsed only when the key exists, is not JSON null and is not an
			// empty string. Otherwise 0.0 is appended, so a row without a location still gets an
			// entry in the coordinate column. A non-numeric text such as "n/a" still passes the
			// guard and makes getDouble throw.
			if (jsBranch.has("Latitude") == true
					&& jsBranch.isNull("Latitude") == false
					&& jsBranch.getString("Latitude").equals("") == false) {
				latitude.add(jsBranch.getDouble("Latitude"));
			} else {
				latitude.add(0.0);
			}

			// Longitude follows the same three-step guard as latitude. The two are decided
			// separately, so one can be 0.0 while the other is real.
			if (jsBranch.has("Longitude") == true
					&& jsBranch.isNull("Longitude") == false
					&& jsBranch.getString("Longitude").equals("") == false) {
				longitude.add(jsBranch.getDouble("Longitude"));
			} else {
				longitude.add(0.0);
			}

			// "Date_Created" is required and kept as text, with no date parsing.
			dateCreated.add(jsBranch.getString("Date_Created"));
		}

		return new ModelISure(id, name, province, address, phone, phone_Call,
				fax, email, latitude, longitude, dateCreated);
	}

	// ===================================== Garage
	public static ModelGarage parseModelGarage(JSONArray jsArrGarage)
			throws JSONException {
		// Same shape as parseModelIsure, with an added "Brand" column and no "Email".
		Vector<String> id = new Vector<String>();
		Vector<String> name = new Vector<String>();
		Vector<String> province = new Vector<String>();
		Vector<String> address = new Vector<String>();
		Vector<String> brand = new Vector<String>();
		Vector<String> phone = new Vector<String>();
		Vector<String> phone_Call = new Vector<String>();
		Vector<String> fax = new Vector<String>();

		Vector<Double> latitude = new Vector<Double>();
		Vector<Double> longitude = new Vector<Double>();

		Vector<String> dateCreated = new Vector<String>();

		JSONObject jsBranch;

		for (int i = 0; i < jsArrGarage.length(); i++) {
			jsBranch = jsArrGarage.getJSONObject(i);
			id.add(jsBranch.getString("ID"));
			name.add(jsBranch.getString("Name"));
			province.add(jsBranch.getString("Province"));
			address.add(jsBranch.getString("Address"));
			brand.add(jsBranch.getString("Brand"));
			phone.add(jsBranch.getString("Phone"));
			phone_Call.add(jsBranch.getString("Phone_Call"));
			fax.add(jsBranch.getString("Fax"));

			// The same guard and 0.0 fallback as in parseModelIsure apply to garage coordinates.
			if (jsBranch.has("Latitude") == true
					&& jsBranch.isNull("Latitude") == false
					&& jsBranch.getString("Latitude").equals("") == false) {
				latitude.add(jsBranch.getDouble("Latitude"));
			} else {
				latitude.add(0.0);
			}

			if (jsBranch.has("Longitude") == true
					&& jsBranch.isNull("Longitude") == false
					&& jsBranch.getString("Longitude").equals("") == false) {
				longitude.add(jsBranch.getDouble("Longitude"));
			} else {
				longitude.add(0.0);
			}

			dateCreated.add(jsBranch.getString("Date_Created"));
		}

		return new ModelGarage(id, name, province, address, brand, phone,
				phone_Call, fax, latitude, longitude, dateCreated);
	}

	/**
	 * Collects one string column, and type picks which key is read. Types 1 or 2 read "Province",
	 * 3 reads "Brand", and 4, 5 or 6 read "Name". Any other type reads nothing, so the model gets
	 * an empty vector whatever the array holds. For example, type 3 over two objects with brands
	 * "A" and "B" yields ["A","B"], and duplicates are kept.
	 */
	public static ModelProvinceBrand parseModelProvinceBrand(int type, JSONArray jsArrProvinceBrand)
			throws JSONException {
		Vector<String> provinceBrand = new Vector<String>();

		JSONObject jsBranch;

		for (int i = 0; i < jsArrProvinceBrand.length(); i++) {
			jsBranch = jsArrProvinceBrand.getJSONObject(i);
			if(type == 1 || type == 2){
				provinceBrand.add(jsBranch.getString("Province"));
			} else if(type == 3){
				provinceBrand.add(jsBranch.getString("Brand"));
			} else if(type == 4 || type == 5 || type == 6){
				provinceBrand.add(jsBranch.getString("Name"));
			}
		}

		return new ModelProvinceBrand(provinceBrand);
	}
	
	
	// ===================================== Embassy
	public static ModelEmbassy parseModelEmbassy(JSONArray jsArrEmbassy)
			throws JSONException {
		// Twelve string columns, each required on every element, including "Website" and "Type".
		Vector<String> id = new Vector<String>();
		Vector<String> country = new Vector<String>();
		Vector<String> type = new Vector<String>();
		Vector<String> name = new Vector<String>();
		Vector<String> city = new Vector<String>();
		Vector<String> address = new Vector<String>();
		Vector<String> phone = new Vector<String>();
		Vector<String> phone_Call = new Vector<String>();
		Vector<String> fax = new Vector<String>();
		Vector<String> email = new Vector<String>();
		Vector<String> website = new Vector<String>();
		Vector<String> dateCreated = new Vector<String>();

		JSONObject jsBranch;

		for (int i = 0; i < jsArrEmbassy.length(); i++) {
			jsBranch = jsArrEmbassy.getJSONObject(i);
			id.add(jsBranch.getString("ID"));
			country.add(jsBranch.getString("Country"));
			type.add(jsBranch.getString("Type"));
			name.add(jsBranch.getString("Name"));
			city.add(jsBranch.getString("City"));
			address.add(jsBranch.getString("Address"));
			phone.add(jsBranch.getString("Phone"));
			phone_Call.add(jsBranch.getString("Phone_Call"));
			fax.add(jsBranch.getString("Fax"));
			email.add(jsBranch.getString("Email"));
			website.add(jsBranch.getString("Website"));
			dateCreated.add(jsBranch.getString("Date_Created"));
		}

		return new ModelEmbassy(id, country, type, name, city, address, phone,
				phone_Call, fax, email, website, dateCreated);
	}
	
	// ===================================== NewsPromotion
	public static ModelNewsPromotion parseModelNewsPromotion(JSONArray jsArrNewsPromotion)
			throws JSONException {
		Vector<String> id = new Vector<String>();
		Vector<String> bigImageName = new Vector<String>();
		Vector<Boolean> enabled = new Vector<Boolean>();
		Vector<String> dateCreated = new Vector<String>();

		JSONObject jsBranch;

		for (int i = 0; i < jsArrNewsPromotion.length(); i++) {
			jsBranch = jsArrNewsPromotion.getJSONObject(i);
			id.add(jsBranch.getString("ID"));
			bigImageName.add(jsBranch.getString("big_image_name"));
					
			// Only the text "YES", in any letter case, counts as enabled. So "yes" gives true,
			// while "true", "1" or "" give false. A missing "enabled" key still throws.
			if(jsBranch.getString("enabled").equalsIgnoreCase("YES")){
				enabled.add(true);
			} else {
				enabled.add(false);
			}
			// The key here is lower-case "date_created", unlike the "Date_Created" read by the
			// other parsers.
			dateCreated.add(jsBranch.getString("date_created"));
		}

		return new ModelNewsPromotion(id, bigImageName, enabled, dateCreated);
	}
	

	// ===================================== Branch
	public static ModelBranch parseModelBranch(String lang,
			JSONArray jsArrBranch) throws JSONException {
		// Branch and address columns depend on lang, while the remaining columns are
		// language-independent.
		Vector<String> id = new Vector<String>();
		Vector<String> branch = new Vector<String>();
		Vector<String> address = new Vector<String>();
		Vector<String> addressTh = new Vector<String>();
		Vector<String> phone = new Vector<String>();
		Vector<String> phone_Call = new Vector<String>();
		Vector<String> fax = new Vector<String>();

		Vector<Double> latitude = new Vector<Double>();
		Vector<Double> longitude = new Vector<Double>();

		Vector<String> dateCreated = new Vector<String>();

		JSONObject jsBranch;

		for (int i = 0; i < jsArrBranch.length(); i++) {
			jsBranch = jsArrBranch.getJSONObject(i);
			id.add(jsBranch.getString("ID"));

			// lang must equal the TH value exactly to read "Branch" and "Address". Any other
			// value, including an empty string, selects the "_eng" keys, which then must be
			// present.
			if (lang.equals(Enum.LANG.TH.getValue())) {
				branch.add(jsBranch.getString("Branch"));
				address.add(jsBranch.getString("Address"));
			} else {
				branch.add(jsBranch.getString("Branch_eng"));
				address.add(jsBranch.getString("Address_eng"));
			}
			
			// addressTh always comes from "Address" whatever lang is. When lang is TH, address and
			// addressTh therefore hold the same text.
			addressTh.add(jsBranch.getString("Address"));
			phone.add(jsBranch.getString("Phone"));
			phone_Call.add(jsBranch.getString("Phone_Call"));
			fax.add(jsBranch.getString("Fax"));

			dateCreated.add(jsBranch.getString("Date_Created"));
		}

		return new ModelBranch(id, branch, address, addressTh, phone,
				phone_Call, fax, latitude, longitude, dateCreated);
	}
}
