/*
 * Stores the login session, login-name history and saved park points in local DBFlow tables,
 * converting them to and from JSON strings for callers. Session values are read from a single
 * LoginInfo2 row and cached per field in volatile fields. saveSession and clearSession empty that
 * cache so the next getter reloads from the table. History rows carry a date so the newest can be
 * picked, and park points are written asynchronously and returned as a JSON array string.
 */
package com.cytavel.dbbundle.local.impl;

import com.cytavel.dbbundle.local.source.UserInfo2;
import com.cytavel.dbbundle.model.data.LoginAccount;
import com.cytavel.dbbundle.model.data.HistoryColumns;
import com.cytavel.dbbundle.model.data.LoginInfo2;
import com.cytavel.dbbundle.model.data.ParkPoint;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalDataSourceImpl implements UserInfo2 {

    /**
     * A null cache field means not yet loaded, so a value that is null in the table is queried
     * again on every call.
     */
    private volatile String guid;
    private volatile String token;
    private volatile String key;
    private volatile String ticket;
    private volatile String userNewId;

    @Override
    public void saveSession(String sessionJson) {
        try {
            JSONObject sessionObj = new JSONObject(sessionJson);
            LoginInfo2 loginInfo = new LoginInfo2();
            // getString throws when guid, token, key or ticket is missing, which skips the whole
            // save; only userNewId falls back to an empty string.
            loginInfo.setGuid(sessionObj.getString("guid"));
            loginInfo.setToken(sessionObj.getString("token"));
            loginInfo.setKey(sessionObj.getString("key"));
            loginInfo.setTicket(sessionObj.getString("ticket"));
            loginInfo.setUserNewId(sessionObj.has("userNewId") ? sessionObj.getString("userNewId") : "");
            // Earlier LoginInfo2 rows are not deleted here, and the getters read whichever single
            // row querySingle returns.
            loginInfo.save();

            // Runs after save so the next getter reloads the values just stored instead of
            // returning the old cached ones.
            clearCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSessionJson() {
        LoginInfo2 info = new Select().from(LoginInfo2.class).querySingle();
        if (null != info) {
            try {
                JSONObject obj = new JSONObject();
                // Passing null to put removes the key, so a column that is null in the row is left
                // out of the JSON instead of being written as null.
                obj.put("guid", info.getGuid());
                obj.put("key", info.getKey());
                obj.put("token", info.getToken());
                obj.put("ticket", info.getTicket());
                obj.put("userNewId", info.getUserNewId());
                return obj.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public String getToken() {
        if (token == null) {
            // Each load method runs its own single-row query, so reading all five values for the
            // first time costs five queries.
            token = loadToken();
        }
        return token;
    }

    @Override
    public String getGuid() {
        if (guid == null) {
            guid = loadGuid();
        }
        return guid;
    }

    @Override
    public String getKey() {
        if (key == null) {
            key = loadKey();
        }
        return key;
    }

    @Override
    public String getTicket() {
        if (this.ticket == null){
            ticket = loadTicket();
        }
        return this.ticket;
    }

    @Override
    public String getUserNewId() {
        if (this.userNewId == null){
            userNewId = loadUserNewId();
        }
        return this.userNewId;
    }


    private String loadToken() {
        LoginInfo2 info = new Select().from(LoginInfo2.class).querySingle();
        if (null != info) {
            return info.getToken();
        }
        return null;
    }

    private String loadGuid() {
        LoginInfo2 info = new Select().from(LoginInfo2.class).querySingle();
        if (null != info) {
            return info.getGuid();
        }
        return null;
    }

    private String loadKey() {
        LoginInfo2 info = new Select().from(LoginInfo2.class).querySingle();
        if (null != info) {
            return info.getKey();
        }
        return null;
    }

    private String loadTicket() {
        LoginInfo2 info = new Select().from(LoginInfo2.class).querySingle();
        if (null != info) {
            return info.getTicket();
        }
        return null;
    }

    private String loadUserNewId() {
        LoginInfo2 info = new Select().from(LoginInfo2.class).querySingle();
        if (null != info) {
            return info.getUserNewId();
        }
        return null;
    }

    @Override
    public void clearSession() {
        // Deletes every LoginInfo2 row, then drops the cache so the getters return null instead of
        // stale values.
        Delete.tables(LoginInfo2.class);
        clearCache();
    }

    @Override
    public void saveHistory(String history) {
        LoginAccount account = new LoginAccount();
        // Each call inserts a new row, so repeated saves of the same account leave duplicates; the
        // date lets getLatestHistory pick the newest.
        account.setDate(new Date());
        account.setAccount(history);
        account.save();
    }

    @Override
    public void clearHistory() {
        Delete.tables(LoginAccount.class);
    }


    @Override
    public String getLatestHistory() {
        LoginAccount account =
                new Select().from(LoginAccount.class).orderBy(HistoryColumns.date, false).querySingle();
        if (null != account && account.exists()) {
            return account.getAccount();
        }
        return null;
    }

    @Override
    public void saveParkPoint(String pointJson) {
        try {
            JSONObject pointJo = new JSONObject(pointJson);
            // A name given as a JSON number does not match String, so it falls back to an empty
            // string.
            String name = optValue(String.class, pointJo, "name","");
            String address = optValue(String.class, pointJo, "address","");
            // A lat of 0 is stored when the key is missing or not a number; an integer such as 30
            // is read as a double.
            double lat = pointJo.optDouble("lat", 0D);
            double lng = pointJo.optDouble("lng", 0D);
            // An evBikePark given as the string "true" is a String, not a Boolean, so it is stored
            // as false.
            boolean evBikePark = optValue(Boolean.class, pointJo, "evBikePark",false);
            String guid = optValue(String.class, pointJo, "guid","");

            ParkPoint point = new ParkPoint();
            point.setName(name);
            point.setAddress(address);
            point.setLat(lat);
            point.setLng(lng);
            point.setEvBikePark(evBikePark);
            point.setGuid(guid);
            // Saves asynchronously, so the call returns before the row is written and an immediate
            // getParkPointsJson may not include it.
            point.async().save();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void clearParkPoints() {
        Delete.tables(ParkPoint.class);
    }

    @Override
    public String getParkPointsJson() {
        List<ParkPoint> points =
                new Select().from(ParkPoint.class).queryList();
        List<String> pointJsonArr = new ArrayList<String>();
        if (points.size() > 0) {
            for (ParkPoint p : points) {
                try {
                    JSONObject pointJo = new JSONObject();
                    pointJo.put("name", p.getName());
                    pointJo.put("address", p.getAddress());
                    // put throws for a NaN or infinite double; the catch then drops only that
                    // point, and the other points are still returned.
                    pointJo.put("lat", p.getLat());
                    pointJo.put("lng", p.getLng());
                    pointJo.put("evBikePark", p.isEvBikePark());
                    pointJo.put("guid",p.getGuid());
                    pointJsonArr.add(pointJo.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // List.toString wraps the JSON object strings in brackets joined by commas, so two points
        // give [{...}, {...}] and no points give [].
        return pointJsonArr.toString();
    }

    private void clearCache() {
        guid = null;
        token = null;
        key = null;
        ticket = null;
        userNewId = null;
    }

    // Returns the value only when its JSON type matches the requested class exactly
    private <T> T optValue(Class<T> clazz, JSONObject jo, String key, T defaultValue){
        if(null == jo){
            return defaultValue;
        }
        try {
            if(jo.has(key)){
                Object obj = jo.get(key);
                // For example, a JSON 1 parsed as Integer never matches Double.class, and a JSON
                // null (JSONObject.NULL) matches no requested class.
                if(obj.getClass() == clazz){
                    return (T) obj;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;

    }

}
