/*
 * Wraps the parsed settings JSON. The constructor builds the menu rows eagerly from the required
 * "items" array. Every other getter reads its key from the JSON again on each call, so a later
 * change to the same JSONObject shows up through the getters.
 */
package com.evtatec.project.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's settings, as PushApplication reads them from the shipped settings file.
 */
public class AppData {
	private final JSONObject settings;
	private final List<LeftItem> items = new ArrayList<LeftItem>();

	public AppData(JSONObject settings) throws JSONException {
		this.settings = settings;
		// Each item needs name, url and type, or the constructor throws JSONException. Rows keep
		// the array's order.
		JSONArray array = settings.getJSONArray("items");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			items.add(new LeftItem(item.getString("name"), item.getString("url"), item.getInt("type")));
		}
	}

	/**
	 * optInt returns 0 for a missing or non-numeric key, so an absent setting always reads as 0.
	 */
	public int getLeft() { return settings.optInt("left"); }
	public int getAdapter() { return settings.optInt("adapter"); }
	public int getTrefresh() { return settings.optInt("trefresh"); }
	public int getBar() { return settings.optInt("bar"); }
	public int getTitle() { return settings.optInt("title"); }
	public int getShare() { return settings.optInt("share"); }
	public int getPush() { return settings.optInt("push"); }
	public int getSplashNum() { return settings.optInt("splashNum"); }
	public int getTongJi() { return settings.optInt("tongJi"); }
	public int getBottom() { return settings.optInt("bottom"); }
	public int getShowPic() { return settings.optInt("showPic"); }
	public int getShowFlag() { return settings.optInt("showFlag"); }
	public List<LeftItem> getItems() { return items; }
}
